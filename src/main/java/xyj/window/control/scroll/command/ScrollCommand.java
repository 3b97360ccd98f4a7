/*
 * Base of the scroll command state machine held by ScrollData. Each update, the active command
 * computes nextx and nexty, checkBound clamps them or requests a bounce, and scroll pushes the
 * offset to ScrollData with disabled axes zeroed. setmScrollData and initOff must run before
 * update, because update reads mScrollData and starts from the initOff position. gotoCommand
 * replaces a command only once it is over or when the switch is forced, as touchBegan does with
 * the touch command.
 */
package xyj.window.control.scroll.command;

import com.qq.engine.drawing.SizeF;

import xyj.window.control.scroll.ScrollData;

/**
 * 滚动命令
 */
public abstract class ScrollCommand {
    /**
     * Offset last applied; nextx and nexty hold the target for the current update.
     */
    public float offx, offy;

    public float nextx, nexty; // 下个点的坐标

    public ScrollData mScrollData;

    /**
     * Result of the last checkBound, read by subclasses and by over.
     */
    protected boolean outbound; // 出边界

    /**
     * Clamped position, used as the target of the bounce command.
     */
    protected float outboundTox;
    protected float outboundToy;
    
    protected boolean over;
    
    /**
     * Scrolls only when an enabled axis actually changes.
     */
    public void update(float dt) {
        outbound = checkBound();
        if ((mScrollData.isHorizontalScroll() && offx != nextx)
                || (offy != nexty && mScrollData.isVerticalScroll())) {
            this.scroll(nextx, nexty);
        }
    }

    public ScrollData getmScrollData() {
        return mScrollData;
    }

    public void setmScrollData(ScrollData mScrollData) {
        this.mScrollData = mScrollData;
    }

    /**
     * Because next starts equal to the current offset, an update that moves nothing sends no
     * scroll.
     */
    public void initOff(float offx, float offy) {
        this.offx = offx;
        this.offy = offy;
        this.nextx = offx;
        this.nexty = offy;
    }

    public void scroll(float offx, float offy) {
        this.offx = offx;
        this.offy = offy;
        if (!mScrollData.isHorizontalScroll())
            this.offx = 0;
        if (!mScrollData.isVerticalScroll())
            this.offy = 0;
        mScrollData.scroll(this.offx, this.offy);
    }

    protected void gotoOutBoundCommand() {
        OutboundCommand oc = new OutboundCommand(outboundTox, outboundToy);
        gotoCommand(oc);
    }

    public void gotoCommand(ScrollCommand scrollCommand) {
        gotoCommand(scrollCommand, false);
    }

    public void gotoCommand(ScrollCommand scrollCommand, boolean force) {
        if (isCanbreak() || force) {
            mScrollData.setScrollCommand(scrollCommand);
        }
    }

    public void touchBegan(int x, int y) {
        TouchCommand tc = mScrollData.getTouchCommand();
        if (tc != null) {
            tc.touchBegan(x, y);
            gotoCommand(tc, true);
        }
    }

    public void touchMove(int x, int y) {
    }

    public void touchEnd(int x, int y) {
    }

    public boolean isInterruptOther() {
        return false;
    }

    public boolean isCanbreak() {
        return this.over;
    }

    /**
     * The limits are 0 and max(0, content minus viewport), so content smaller than the viewport
     * pins the offset at 0. With bounce animation, the position is left outside and an
     * OutboundCommand is requested, which takes effect only if this command can break. Without it,
     * the offset is clamped at once.
     */
    public boolean checkBound() {
        boolean outBounds = false;
        SizeF contentSize = mScrollData.getContentSize();
        SizeF scrollSize = mScrollData.getScrollSize();
        this.outboundTox = nextx;
        this.outboundToy = nexty;
        float maxOffx = Math.max(0, contentSize.width - scrollSize.width);
        if (this.outboundTox > maxOffx) {
            outBounds = true;
            this.outboundTox = maxOffx;
        }
        if (this.outboundTox < 0) {
            outBounds = true;
            this.outboundTox = 0;
        }

        float maxOffy = Math.max(0, contentSize.height - scrollSize.height);
        if (this.outboundToy > maxOffy) {
            outBounds = true;
            this.outboundToy = maxOffy;
        }
        if (this.outboundToy < 0) {
            outBounds = true;
            this.outboundToy = 0;
        }
        if (this.mScrollData.isHasOutBoundsAnimi()) {
            if (outBounds) {
                gotoOutBoundCommand();
            }
        } else {
            nextx = outboundTox;
            nexty = outboundToy;
        }
        return outBounds;
    }

    /**
     * over is set first so that isCanbreak allows the switch to the bounce when the last update
     * ended out of bounds.
     */
    public void over() {
        this.over = true;
        if (outbound) {
            gotoOutBoundCommand();
        }
       
    }
    
    public boolean isOver() {
        return this.over;
    }
}
