/*
 * A ListView that slides a chosen item into a fixed slot inside selectedRect, using a
 * SlideScrollData as its scroll data. createScrollData creates that scroll data and the default
 * slot rectangle. Touch callbacks, slideToIndex, nextTab and prevTab only hand a target to the
 * scroll data or its slide command. getSlideTo turns an item index into the clamped scroll offset
 * that centers the item on the slot, and getSelectIndex does the reverse, finding which child lies
 * under the slot for a given shift. selectedCallback forwards index changes to an optional
 * listener.
 */
package xyj.window.control.scroll.slidetab;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;

import java.util.ArrayList;

import xyj.common.IEventCallback;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IScrolling;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.ScrollData;
import xyj.window.control.scroll.ScrollLayer;

/**
 * 左右晃动切换列表
 */
public class SlideTab extends ListView {

    /** 可见数目 */
    private int showCount = 1;
    /** 可见序号 */
    private int showIndex = 1;

    /**
     * Created once in createScrollData and returned on every later call; slideToIndex, getSlideTo,
     * nextTab and prevTab dereference it, so they need that call to have happened first.
     */
    private SlideScrollData mSlideScrollData;

    /** 被选中框的大小 */
    private RectangleF selectedRect;

    /**
     * Optional; selectedCallback does nothing while it is null.
     */
    private IOnSlideTabChangeListener onSlideTabChangeListener;

    /**
     * 设置可见的数量和居中坐标
     * 
     * @param showCount
     *            可见的数量
     * @param showIndex
     *            居中坐标
     */
    public void setShowIndex(int showCount, int showIndex) {
        // Pairs where showIndex is greater than showCount are ignored and the previous values are
        // kept. The pair picks the showIndex-th (1-based) of showCount equal cells in selectedRect
        // as the slot an item is centered on; for example, 3 and 2 select the middle cell.
        if (showCount >= showIndex) {
            this.showCount = showCount;
            this.showIndex = showIndex;
        }
    }

    /**
     * Returns the SlideTab built by create_3, typed as ListView, so the default align of 2
     * applies.
     */
    public static ListView create(SizeF size, int maxColumns,
            IListItem listItem, IEventCallback eventCallback) {
        return create_3(size, maxColumns, listItem, eventCallback);
    }

    /**
     * Same as above with an explicit align, passed through create_4.
     */
    public static ListView create(SizeF size, int maxColumns,
            IListItem listItem, IEventCallback eventCallback, int align) {
        return create_4(size, maxColumns, listItem, eventCallback, align);
    }

    public static ScrollLayer create(SizeF size, int direction) {
        return create_2(size, direction);
    }

    /**
     * Builds a SlideTab through the base init(size, direction) overload rather than the list-item
     * init used by create_4.
     */
    public static SlideTab create_2(SizeF size, int direction) {
        SlideTab sl = new SlideTab();
        sl.init(size, direction);
        return sl;
    }

    /**
     * 创建列表，使用水平平行滚动
     * 
     * @param size
     *            需要显示的大小
     * @param row
     *            初始数量,水平滚动，行数，垂直滚动列数
     * @param listItem
     *            创建item的接口
     * @param eventCallback
     *            需要回调的事件接口
     * @return 列表
     */
    public static SlideTab create_3(SizeF size, int row, IListItem listItem,
            IEventCallback eventCallback) {
        // Align defaults to 2 here.
        return create_4(size, row, listItem, eventCallback, 2);
    }

    /**
     * @see #create(SizeF, int, IListItem, IEventCallback)
     */
    public static SlideTab create_4(SizeF size, int row, IListItem listItem,
            IEventCallback eventCallback, int align) {
        SlideTab lv = new SlideTab();
        // The event callback is installed before init, so it is already in place while init runs.
        lv.setIEventCallback(eventCallback);
        lv.init(size, row, listItem, align);
        return lv;
    }

    @Override
    protected ScrollData createScrollData(SizeF contentSize, SizeF scrollSize,
            IScrolling scrolling, int align) {
        // The scroll data and the default slot rectangle are each filled only when null. Repeat
        // calls keep the first instance, and a rectangle supplied earlier through setSelectedRect
        // is not overwritten by the full scroll size.
        if (mSlideScrollData == null) {
            mSlideScrollData = new SlideScrollData(contentSize, scrollSize,
                    scrolling, align, this);
        }
        if (selectedRect == null) {
            selectedRect = new RectangleF(0, 0, scrollSize.width,
                    scrollSize.height);
        }
        return mSlideScrollData;
    }

    @Override
    public void resumeItems(int count) {
        if (mSlideScrollData != null) {
            // Clears the slide data's selection to -1 before the base class reloads count items.
            mSlideScrollData.setSelectedIndex(-1);
        }
        super.resumeItems(count);
    }

    /**
     * Overridden with an empty body, so calls have no effect on this list.
     */
    @Override
    public void openKeepSelectState(int selectState) {
    }

    @Override
    public void callback(int index) {
        super.callback(index);
        // touchedIndex is inherited from ListView; -1 means no item was touched, otherwise that
        // item is slid into the slot.
        if (touchedIndex != -1) {
            slideToIndex(touchedIndex);
        }
    }

    /**
     * 
     * @param index
     *            被选择的序号
     */
    public void slideToIndex(int index) {
        // Only records the target on the slide data; the movement itself is carried out there.
        mSlideScrollData.setTargetIndex(index);
    }

    public PointF getSlideTo(int index) {
        // Indices outside 0..count-1 yield null instead of an offset.
        if (index >= count || index <= -1) {
            return null;// 不会移动后return
        }

        // 新的居中点
        float cx = selectedRect.x + selectedRect.width
                * (showIndex * 1.0f / showCount - 1.0f / (showCount * 2));
        float cy = selectedRect.y + selectedRect.height
                * (showIndex * 1.0f / showCount - 1.0f / (showCount * 2));

        // Children are looked up by tag, so each item must be tagged with its index;
        // getSelectIndex instead returns a position in the child list.
        Node move = scrollLayer.getChildByTag(index);

        // 当前crollto
        PointF cs = PointF.zeroPoint();
        // 这个地方需要除以2
        if (mSlideScrollData.isHorizontalScroll()) {
            cs.x = move.getPositionX() + move.getWidth() / 2.0f - cx;
        }
        if (mSlideScrollData.isVerticalScroll()) {
            cs.y = move.getPositionY() + move.getHeight() / 2.0f - cy;
        }

        // Clamps to the scroll range [0, content size - view size]. With content 1000 wide and a
        // view 300 wide, a cs.x of 300 stays and 800 becomes 700.
        if (cs.x < 0) {
            cs.x = 0;
        }
        // If the content is smaller than the view, this bound is negative and, being checked after
        // the zero clamp, it decides the result.
        if (cs.x > contentSize.width - mScrollData.getScrollSize().width) {
            cs.x = contentSize.width - mScrollData.getScrollSize().width;
        }
        if (cs.y < 0) {
            cs.y = 0;
        }
        if (cs.y > contentSize.height - mScrollData.getScrollSize().height) {
            cs.y = contentSize.height - mScrollData.getScrollSize().height;
        }
        return cs;
    }

    /**
     * 计算坐标居中被选中的序号
     * 
     * @param dx
     * @param dy
     * @return
     */
    public int getSelectIndex(float dx, float dy) {
        // Returns the position in the child list, not the tag, of the first visible child that
        // contains the shifted slot center, or -1 if none does.
        ArrayList<Node> nodes = scrollLayer.getChildrens();
        if (nodes != null) {
            // 新的居中点
            float cx = selectedRect.x
                    + selectedRect.width
                    * (showIndex * 1.0f / showCount - 1.0f / (showCount * 2))
                    + dx;
            float cy = selectedRect.y
                    + selectedRect.height
                    * (showIndex * 1.0f / showCount - 1.0f / (showCount * 2))
                    + dy;
            boolean isHs = isHorizontalScroll();
            boolean isVs = isVerticalScroll();
            Node node;
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                node = nodes.get(i);
                if (node.isVisible()) {
                    // When both axes scroll, the point must lie inside the child's rectangle; with
                    // one axis, only that coordinate is tested; if neither axis scrolls, no child
                    // matches and -1 is returned. Bounds are inclusive, so a point on a shared
                    // edge picks the earlier child in list order.
                    if (isHs && isVs) {
                        if(cx >= node.getPositionX()
                                && cx <= node.getPositionX() + node.getWidth()
                                && cy <= node.getPositionY()
                                        + node.getHeight()
                                && cy >= node.getPositionY()){
                            return i;
                        }
                        continue;
                    } else if (isHs) {
                        if(cx >= node.getPositionX()
                                && cx <= node.getPositionX() + node.getWidth()){
                            return i;
                        }
                        continue;
                    } else if (isVs) {
                        if (cy <= node.getPositionY()
                                + node.getHeight()
                                && cy >= node.getPositionY()) {
                            return i;
                        }
                        continue;
                    }
                }
            }
        }
        return -1;
    }

    public IOnSlideTabChangeListener getOnSlideTabChangeListener() {
        return onSlideTabChangeListener;
    }

    public void setOnSlideTabChangeListener(
            IOnSlideTabChangeListener onSlideTabChangeListener) {
        this.onSlideTabChangeListener = onSlideTabChangeListener;
    }

    /**
     * 选择状态改变的时候才触发
     * 
     * @param beforeIndex
     * @param afterIndex
     */
    public void selectedCallback(int beforeIndex, int afterIndex) {
        // With no listener set, the change is dropped.
        if (onSlideTabChangeListener != null) {
            onSlideTabChangeListener.onSlideTabChangeListener(beforeIndex,
                    afterIndex);
        }
    }

    public RectangleF getSelectedRect() {
        return selectedRect;
    }

    /**
     * Set before createScrollData runs, the custom rectangle is kept; set later, it changes the
     * slot used by getSlideTo and getSelectIndex on their next call.
     */
    public void setSelectedRect(RectangleF selectedRect) {
        this.selectedRect = selectedRect;
    }

    public void nextTab() {
        // Delegates to the slide command held by the slide data; prevTab below does the same in
        // the other direction.
        mSlideScrollData.getmSlideCommand().next();
    }

    public void prevTab() {
        mSlideScrollData.getmSlideCommand().prev();
    }
}
