/*
 * Scrolls continuously at a fixed per-frame speed and wraps around at the edges instead of
 * bouncing. Each update adds the speeds to nextx and nexty before the base update clamps and
 * scrolls. Nothing in update sets over, so this command stays active until a forced switch
 * replaces it.
 */
package xyj.window.control.scroll.command;

import com.qq.engine.drawing.SizeF;

/**
 * 自动滚动
 */
public class AutoScrollCommand extends ScrollCommand {
    protected float scrollAutoSpeedX;
    protected float scrollAutoSpeedY;

    @Override
    public void update(float dt) {
        if (!over) {
            nextx += scrollAutoSpeedX;
            nexty += scrollAutoSpeedY;
            super.update(dt);
        }
    }

    /**
     * Clamps like the base check. When the edge reached lies in the direction of travel on a
     * scrollable axis, it moves nextx or nexty to the opposite end. With a content width of 1000,
     * a viewport of 400 and a speed of 5, nextx 603 becomes 0. Only the first matching case
     * applies per call. Returning false keeps outbound false, so over chains no bounce.
     */
    @Override
    public boolean checkBound() {
        boolean outBounds = false;
        SizeF contentSize = mScrollData.getContentSize();
        SizeF scrollSize = mScrollData.getScrollSize();

        this.outboundTox = nextx;
        this.outboundToy = nexty;
        if (this.outboundTox > contentSize.width - scrollSize.width) {
            outBounds = true;
            this.outboundTox = contentSize.width - scrollSize.width;
        } else if (this.outboundTox < 0) {
            outBounds = true;
            this.outboundTox = 0;
        }

        if (this.outboundToy > contentSize.height - scrollSize.height) {
            outBounds = true;
            this.outboundToy = contentSize.height - scrollSize.height;
        }
        if (this.outboundToy < 0) {
            outBounds = true;
            this.outboundToy = 0;
        }
        
        if (outBounds) {
            if (this.outboundTox == 0 && scrollAutoSpeedX < 0) {
                if (mScrollData.isHorizontalScroll()) {
                    nextx = contentSize.width - scrollSize.width;
                }
            } else if (this.outboundTox == contentSize.width - scrollSize.width
                    && scrollAutoSpeedX > 0) {
                if (mScrollData.isHorizontalScroll()) {
                    nextx = 0;
                }
            } else if (this.outboundToy == 0 && scrollAutoSpeedY < 0) {
                if (mScrollData.isVerticalScroll()) {
                    nexty = contentSize.height - scrollSize.height;
                }
            } else if (this.outboundToy == contentSize.height - scrollSize.height
                    && scrollAutoSpeedY > 0) {
                if (mScrollData.isVerticalScroll()) {
                    nexty = 0;
                }
            }
            
        }

        return false;
    }

    public float getScrollAutoSpeedX() {
        return scrollAutoSpeedX;
    }

    public void setScrollAutoSpeedX(float scrollAutoSpeedX) {
        this.scrollAutoSpeedX = scrollAutoSpeedX;
    }

    public float getScrollAutoSpeedY() {
        return scrollAutoSpeedY;
    }

    public void setScrollAutoSpeedY(float scrollAutoSpeedY) {
        this.scrollAutoSpeedY = scrollAutoSpeedY;
    }

}
