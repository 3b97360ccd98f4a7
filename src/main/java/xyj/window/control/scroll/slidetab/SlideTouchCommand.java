/*
 * Turns a finished drag into a one-step tab change: on release it measures the drag along the
 * scrolling axis and, past 10 units, moves the SlideCommand's target one index forward or back.
 */
package xyj.window.control.scroll.slidetab;

import xyj.window.control.scroll.command.TouchCommand;

/**
 * item动画命令
 */
public class SlideTouchCommand extends TouchCommand {

    private SlideCommand mSlideCommand;

    /**
     * 0 for no step, 1 to step to the next index, 2 to the previous one.
     */
    private byte touchDirection;

    public SlideTouchCommand(SlideCommand mSlideCommand) {
        remainTime = 80L;
        this.mSlideCommand = mSlideCommand;
    }

    @Override
    public void touchEnd(int x, int y) {
        touching = false;
        gapx = 0;
        gapy = 0;

        // Horizontal wins when both axes scroll.
        if (mScrollData.isHorizontalScroll()) {
            gapx = startx - endx;
        }
        // 支持仅一轴滑动操作
        else if (mScrollData.isVerticalScroll()) {
            gapy = starty - endy;
        }
        touchDirection = 0;
        if (triggerDrag) {
            // Example: startx 200 and endx 150 give gapx 50, so the direction is 1 and the target
            // becomes the current index + 1.
            if (Math.abs(gapx) > 10) {
                touchDirection = (byte) (gapx > 0 ? 1 : 2);
            }
            if (Math.abs(gapy) > 10) {
                touchDirection = (byte) (gapy > 0 ? 1 : 2);
            }
        }

        if (touchDirection == 1) {
            int i = this.mSlideCommand.getCurrentCanChangeIndex();
            this.mSlideCommand.setTargetIndex(i + 1);
        } else if (touchDirection == 2) {
            int i = this.mSlideCommand.getCurrentCanChangeIndex();
            this.mSlideCommand.setTargetIndex(i - 1);
        }

        triggerDrag = false;

        over();
    }
}
