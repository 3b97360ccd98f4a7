/*
 * Keeps at most one button of the layer chosen, held in selectTab. A press highlights the button
 * under the finger as selectBtn and sets touchState to 1. Sliding 5 or more units onto another
 * spot drops that press. Release makes the pressed button the choice or, if it already was and was
 * confirmed, clears it, then reports selectTab to the callback. setSelectBtn and cancelSelectedBtn
 * change the choice from code without the callback.
 */
package xyj.game.square.smithy;

import com.qq.engine.drawing.PointF;
import com.qq.engine.utils.Debug;

import xyj.common.IEventCallback;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;

/**
 * 
 * 单选按钮组：选中一个按钮时取消其他按钮的选中状态，再次点击已选中的按钮则取消选中
 *
 */
public class CheckButtonGroup extends ButtonLayer {

    /**
     * setSelectBtn leaves this flag alone, so whether the next tap on a button chosen from code
     * clears it or only confirms it depends on the earlier touch.
     */
    private boolean isTabSelected;
    private Button selectTab;// 选择的选项卡按钮

    /**
     * Same as create_2, but typed as the base ButtonLayer.
     */
    public static ButtonLayer create(IEventCallback callback) {
        return create_2(callback);
    }
    
    public static CheckButtonGroup create_2(IEventCallback callback) {
        CheckButtonGroup tl = new CheckButtonGroup();
        tl.init();
        tl.setIEventCallback(callback);
        return tl;
    }

    /**
     * Does nothing when no button has the flag or it is already chosen; otherwise the old choice
     * is unselected first so only one button shows as selected.
     */
    public void setSelectBtn(int selectBtnFlag) {
        Button btn = getButtonByFlag(selectBtnFlag);
        if (null != btn && btn != selectTab) {
            if (null != selectTab) {
                this.selectTab.unselected();
            }
            this.selectTab = btn;
            this.selectTab.selected(false);
        }
    }

    public void cancelSelectedBtn() {
        if (null != selectTab) {
            selectTab.unselected();
            this.selectTab = null;
        }

    }

    /**
     * Gives the chosen button's flag, not its position, or -1 when none is chosen.
     */
    public int getSelectedIndex() {
        if (null != selectTab) {
            return selectTab.getFlag();
        }
        return -1;
    }

    @Override
    public boolean onTouchBegan(int x, int y) {
        Debug.i(this, " x=" + x, "  y=" + y);

        // Ignores a new press while one is tracked (touchState 1) or while the layer is hidden or
        // disabled.
        if (touchState != 0 || !visible || !isEnable)
            return false;

        selectBtn = getTouchedButton(new PointF(x, y));

        if (selectBtn != null) {
            selectBtn.selected();

            beganPoint.x = x;
            beganPoint.y = y;
            touchState = 1;
            return true;
        }

        return false;
    }

    @Override
    public void onTouchMoved(int x, int y) {

        if (touchState == 1) {
            // Press at (10,10) and finger at (13,14) gives 5 and counts as a move; (13,13) gives
            // about 4.24 and is ignored.
            float move = (float) Math.hypot(x - beganPoint.x, y - beganPoint.y);

            if (move >= 5.0F) {// 触摸有效的偏移
                Button curBtn = getTouchedButton(new PointF(x, y));

                // 不是同一个按钮
                if (curBtn != selectBtn) {
                    if (null != selectBtn) {
                        selectBtn.unselected();
                        // Sliding off the chosen button also clears the choice, and no callback
                        // follows because selectBtn becomes null.
                        if (selectTab == selectBtn) {
                            selectTab = null;
                            isTabSelected = false;
                        }
                    }

                    selectBtn = null;
                }
            }
        }
    }

    @Override
    public void onTouchEnded(int x, int y) {

        if (touchState == 1) {

            if (null != selectBtn) {

                if (selectTab != selectBtn) {// 之前没有选中过
                    if (null != selectTab) {
                        selectTab.unselected();
                    }
                    selectTab = selectBtn;
                    isTabSelected = true;
                } else {
                    // A second tap on a confirmed choice clears it, so the callback then receives
                    // null.
                    if (isTabSelected) {
                        if (null != selectTab) {
                            selectTab.unselected();
                        }
                        isTabSelected = false;
                        selectTab = null;
                    } else {
                        // 再次点击确定選中
                        isTabSelected = true;
                    }
                }

                selectBtn = null;
                this.callback(selectTab, false);
            }
            touchState = 0;
        }
    }

    @Override
    public void onTouchInterrupted() {
        super.onTouchInterrupted();
        if (null != selectBtn) {
            // The chosen button keeps its highlight; only a pending press on another button is
            // undone.
            if (selectBtn != selectTab) {
                selectBtn.unselected();
            }
        }
        selectBtn = null;// 触摸被中断，不再是选中的按钮了！

        touchState = 0;
    }
}
