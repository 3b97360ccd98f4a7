/*
 * Keeps a content node's scroll offset between zero and content size minus viewport size, driven
 * by touch drags, flings and automatic scrolling. Touch calls (touchBegan, touchMove, touchEnd)
 * change nextOff directly or leave a speed behind. updating, called once per frame, decays that
 * speed into nextOff, clamps the result in correctOff, moves scrollNode and reports the node
 * position to the IScrolling callback. Past an edge, drags count half and a running fling slows at
 * INSET_RATIO. At rest the node is then either snapped back or animated back by a tagged MoveTo
 * whose end callback clears the bounce flags. The direction bits choose the axes: 2 is vertical
 * and 1 is horizontal.
 */
package xyj.window.control.scroll;

import com.qq.engine.action.Action;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

public class TouchScroll {

    protected Node scrollNode = Layer.create();

    private IScrolling scrolling;
    /**
     * nextOff collects drag, fling and auto movement, and updating writes it to the node position.
     */
    protected PointF curOff, nextOff;

    /**
     * Last touchMove delta per axis, which touchEnd reuses as the fling speed.
     */
    protected float offx, offy;
    public SizeF contentSize, scrollSize;
    /**
     * Set once a drag passes the 10-pixel start threshold; isInterruptOther reports it.
     */
    protected boolean isMoveScroll;
    private PointF touchPoint;
    /**
     * Copy of nextOff clamped by correctOff, used as the snap or bounce target.
     */
    protected PointF rightPosition;
    /**
     * Set by correctOff when nextOff lies beyond any edge on either axis.
     */
    protected boolean outBounds;
    /**
     * While the bounce MoveTo runs, updating follows the node instead of moving it.
     */
    protected boolean bouncing;// 弹回
    private float speedx, speedy;
    protected boolean touching;
    private static final float SCROLL_DEACCEL_RATE = 0.95f;
    /**
     * Per-frame multiplier on the fling speed: SCROLL_DEACCEL_RATE after a fling starts,
     * INSET_RATIO while a fling is out of bounds.
     */
    private float currentRate;
    private static final int MAX_SPEED = 50;
    /**
     * Identifies the bounce action so touchBegan and setHasOutBoundsAnimi can stop it.
     */
    private static final int ACTION_TAG = 2;
    private static final float BOUNCE_DURATION = 0.15f;
    private static final float INSET_RATIO = 0.2f;
    protected int direction;
    protected boolean hasOutBoundsAnimi;
    protected boolean scrollEnable;
    /**
     * Cached result of checkScrollEnabled, recomputed whenever a size setter runs.
     */
    protected boolean isCanScroll;
    /**
     * In auto mode the fixed scrollAutoSpeedX and scrollAutoSpeedY are added to nextOff each frame
     * in place of the fling speed.
     */
    protected boolean scrollAuto;
    protected float scrollAutoSpeedX;
    protected float scrollAutoSpeedY;

    public TouchScroll(SizeF contentSize, SizeF scrollSize, IScrolling scrolling) {
        // Defaults to direction 2, vertical only.
        this(contentSize, scrollSize, scrolling, 2);
    }

    public TouchScroll(SizeF contentSize, SizeF scrollSize, IScrolling scrolling, int direction) {
        this.scrolling = scrolling;
        curOff = PointF.zeroPoint();
        nextOff = PointF.zeroPoint();
        this.contentSize = SizeF.create(contentSize);
        this.scrollSize = SizeF.create(scrollSize);
        scrollNode.setContentSize(contentSize);
        scrollNode.onEnter();
        touchPoint = PointF.zeroPoint();
        rightPosition = PointF.zeroPoint();
        this.direction = direction;
        hasOutBoundsAnimi = true;
        scrollEnable = true;
        isCanScroll = checkScrollEnabled();
    }

    public TouchScroll(IScrolling scrolling) {
        this(SizeF.create(0.0f, 0.0f), SizeF.create(0.0f, 0.0f), scrolling);
    }

    /**
     * The node is positioned here each frame; the touch handlers only change nextOff or the speed.
     */
    public void updating(float dt) {
        if (scrollEnable) {
            PointF p = scrollNode.getPosition();
            if (isCanScroll) {
                calcOffBySpeed();
                this.correctOff();
                // While bouncing, the MoveTo owns the node, so nextOff is synced to where the
                // action has put it and a later drag continues from there.
                if (!bouncing) {
                    scrollNode.setPosition(this.nextOff.x, this.nextOff.y);
                } else {
                    this.nextOff.x = p.x;
                    this.nextOff.y = p.y;
                }
                scrolling.scroll(p.x, p.y);
            } else if (p.x != 0 || p.y != 0) {
                this.nextOff.x = 0;
                p.x = 0;
                this.nextOff.y = 0;
                p.y = 0;
                scrolling.scroll(p.x, p.y);
            }
        }

    }

    /**
     * True only for vertical scrolling at rest inside bounds, with the node at or beyond the
     * bottom offset (contentSize.height minus scrollSize.height).
     */
    public boolean scrollBottom() {
        return (direction & 2) != 0 && speedx == 0 && speedy == 0 && !outBounds
                && this.scrollNode.getPosition().y >= contentSize.height - scrollSize.height;
    }

    /**
     * Named as the callback that closes the bounce sequence in correctOff, so the flags clear once
     * the node reaches rightPosition.
     */
    public void outBoundsActionFinish() {
        outBounds = false;
        bouncing = false;
    }

    private void calcOffBySpeed() {
        // Nothing moves by speed while a finger is down, because touchMove applies the drag
        // directly.
        if (!touching) {
            if (scrollAuto) {
                this.nextOff.x += scrollAutoSpeedX;
                this.nextOff.y += scrollAutoSpeedY;
            } else {
                // Speed decays geometrically and snaps to zero at 0.5 or less. At 0.95, a fling of
                // 50 goes 47.5, 45.125 and so on, and ends after about 90 frames.
                if (Math.abs(speedx) > 0.5f) {
                    speedx *= currentRate;
                } else
                    speedx = 0;
                if (Math.abs(speedy) > 0.5f) {
                    speedy *= currentRate;
                } else
                    speedy = 0;
                this.nextOff.x += speedx;
                this.nextOff.y += speedy;
            }
        }
    }

    /**
     * Offsets are subtracted, so dragging the finger down by 20 lowers nextOff.y by 20. Beyond an
     * edge only half of that, 10, is applied, which gives the drag resistance.
     */
    protected void scroll(float offx, float offy) {
        if (isCanScroll) {
            if (outBounds) {
                offx *= 0.5f;
                offy *= 0.5f;
            }
            this.nextOff.x -= offx;
            this.nextOff.y -= offy;

        }
    }

    /**
     * Ignored while touching, so the drag stays in control.
     */
    public void scrollBy(float offx, float offy) {
        if (!touching)
            scroll(offx, offy);
    }

    /**
     * Treats tox and toy as the far edge to bring into view. With tox 500 and a viewport width of
     * 200, nextOff.x becomes 300. Targets below the viewport size give 0, and correctOff clamps
     * the upper end on the next frame.
     */
    public void scrollTo(float tox, float toy) {
        if (!touching && isCanScroll) {
            this.speedx = 0;
            this.speedy = 0;
            this.nextOff.x = Math.max(0, tox - this.scrollSize.width);
            this.nextOff.y = Math.max(0, toy - this.scrollSize.height);
            Debug.i(this, " cw =", contentSize.width, "  ch=", contentSize.height, " sw="
                    + scrollSize.width, "  sh=" + scrollSize.height, " tox=", tox, " toy=",
                    toy, "  nextOff.x=", nextOff.x, " nextOff.y=", nextOff.y);
        }

    }

    /**
     * Stops any bounce and fling so the finger takes over from the current position; always
     * returns true.
     */
    public boolean touchBegan(int x, int y) {
        touchPoint.x = x;
        touchPoint.y = y;
        isMoveScroll = false;
        offx = offy = 0;
        speedx = speedy = 0;
        scrollNode.stopActionByTag(ACTION_TAG);
        bouncing = false;
        touching = true;
        return true;
    }

    /**
     * Deltas are taken per enabled axis from the last applied point. Until the drag has started,
     * deltas of 10 pixels or less are discarded and touchPoint is not advanced, so small moves add
     * up. From y 100, a move to 105 is ignored and a move to 112 scrolls by 12.
     */
    public void touchMove(int x, int y) {
        boolean move = false;
        offx = 0;
        offy = 0;
        if ((direction & 2) != 0) {
            offy = y - touchPoint.y;
            move = true;
        }
        if ((direction & 1) != 0) {
            offx = x - touchPoint.x;
            move = true;
        }
        if (!isMoveScroll) {
            if (Math.abs(offy) <= 10)
                offy = 0;
            if (Math.abs(offx) <= 10)
                offx = 0;
            if (offx == 0 && offy == 0)
                move = false;
        }

        if (move) {
            scroll(offx, offy);
            touchPoint.y = y;
            touchPoint.x = x;
            isMoveScroll = true;
        }
    }

    /**
     * A release inside bounds turns the last move delta into a fling. Out of bounds no speed is
     * set, so updating bounces or snaps back.
     */
    public void touchEnd(int x, int y) {
        if (!outBounds) {
            scrollSpeed(offx, offy);
        }
        touching = false;
        isMoveScroll = false;
    }

    public boolean isInterruptOther() {
        return isMoveScroll;
    }

    /**
     * Speeds are negated like drag offsets, restart at the 0.95 decay rate and are clamped to
     * MAX_SPEED.
     */
    public void scrollSpeed(float speedx, float speedy) {
        if (isCanScroll) {
            this.currentRate = SCROLL_DEACCEL_RATE;
            this.speedx =-speedx;
            this.speedy =-speedy;
            correctSpeed();
        }
    }

    /**
     * Scrolling is possible only where the content is strictly larger than the viewport on at
     * least one axis.
     */
    public boolean checkScrollEnabled() {
        return checkScrollXEnabled() || checkScrollYEnabled();
    }

    private boolean checkScrollXEnabled() {
        return contentSize.width > scrollSize.width;
    }

    private boolean checkScrollYEnabled() {
        return contentSize.height > scrollSize.height;
    }

    /**
     * Builds rightPosition by clamping nextOff per axis to the range 0 to content minus viewport,
     * and sets outBounds. Out of bounds, one of three cases applies. Without bounce animation, or
     * in auto mode, nextOff snaps to rightPosition and the fling stops. At rest, a bounce MoveTo
     * is started once. While the content is still moving, the decay rate becomes INSET_RATIO, so a
     * speed of 50 runs 10, 2, 0.4 and then 0.
     */
    private void correctOff() {

        this.rightPosition.x = this.nextOff.x;
        this.rightPosition.y = this.nextOff.y;
        outBounds = false;
        if (this.nextOff.x > contentSize.width - scrollSize.width) {
            this.outBounds = true;
            this.rightPosition.x = contentSize.width - scrollSize.width;
        }
        if (this.nextOff.x < 0) {
            this.outBounds = true;
            this.rightPosition.x = 0;
        }

        if (this.nextOff.y > contentSize.height - scrollSize.height) {
            this.outBounds = true;
            this.rightPosition.y = contentSize.height - scrollSize.height;
        }
        if (this.nextOff.y < 0) {
            this.outBounds = true;
            this.rightPosition.y = 0;
        }
        if (this.outBounds) {
            // In auto mode, reaching an edge in the direction of travel wraps to the opposite edge
            // if that axis can scroll; only the first matching case in the chain applies per
            // frame.
            if (!hasOutBoundsAnimi || scrollAuto) {
                if (scrollAuto) {
                    if (this.rightPosition.x == 0 && scrollAutoSpeedX < 0) {
                        if (checkScrollXEnabled()) {
                            this.rightPosition.x = contentSize.width - scrollSize.width;
                        }
                    } else if (this.rightPosition.x == contentSize.width - scrollSize.width
                            && scrollAutoSpeedX > 0) {
                        if (checkScrollXEnabled()) {
                            this.rightPosition.x = 0;
                        }
                    } else if (this.rightPosition.y == 0 && scrollAutoSpeedY < 0) {
                        if (checkScrollYEnabled()) {
                            this.rightPosition.y = contentSize.height - scrollSize.height;
                        }
                    } else if (this.rightPosition.y == contentSize.height - scrollSize.height
                            && scrollAutoSpeedY > 0) {
                        if (checkScrollYEnabled()) {
                            this.rightPosition.y = 0;
                        }
                    }

                }
                this.nextOff.x = this.rightPosition.x;
                this.nextOff.y = this.rightPosition.y;
                speedx = 0;
                speedy = 0;

            } else if (speedx == 0 && speedy == 0) {
                // The bouncing flag stops a second action from starting on each frame, and no
                // bounce starts while a finger holds the content.
                if (!bouncing && !touching) {
                    Action ac = ActionSequence.create(
                            MoveTo.create(BOUNCE_DURATION, this.rightPosition),
                            CallbackAction.create(this, "outBoundsActionFinish"));
                    ac.setTag(ACTION_TAG);
                    this.scrollNode.runAction(ac);
                    bouncing = true;
                }
            } else {
                currentRate = INSET_RATIO;
            }

        }

    }

    /**
     * Keeps the sign and caps the magnitude: -80 becomes -50 and 30 stays 30.
     */
    private void correctSpeed() {
        if (speedx != 0)
            speedx = Math.min(MAX_SPEED, Math.abs(speedx)) * (Math.abs(speedx) / (speedx));
        if (speedy != 0)
            speedy = Math.min(MAX_SPEED, Math.abs(speedy)) * (Math.abs(speedy) / (speedy));
    }

    public SizeF getScrollSize() {
        return scrollSize;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Stores the given object itself, whereas the constructor stores a copy.
     */
    public void setScrollSize(SizeF scrollSize) {
        this.scrollSize = scrollSize;
        isCanScroll = checkScrollEnabled();
    }

    public SizeF getContentSize() {
        return contentSize;
    }

    /**
     * Takes only the enabled axes from the argument; the other axes get the viewport size so they
     * cannot scroll. The values are written into the existing contentSize object.
     */
    public void setContentSize(SizeF contentSize) {
        this.contentSize.width = this.scrollSize.width;
        // 纵向
        this.contentSize.height = this.scrollSize.height;
        if ((direction & 2) != 0)
            this.contentSize.height = contentSize.height;
        // 横向
        if ((direction & 1) != 0)
            this.contentSize.width = contentSize.width;
        isCanScroll = checkScrollEnabled();
    }

    public boolean isHasOutBoundsAnimi() {
        return hasOutBoundsAnimi;
    }

    /**
     * Also stops a bounce that is running.
     */
    public void setHasOutBoundsAnimi(boolean hasOutBoundsAnimi) {
        this.hasOutBoundsAnimi = hasOutBoundsAnimi;
        scrollNode.stopActionByTag(ACTION_TAG);
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public boolean isScrollAuto() {
        return scrollAuto;
    }

    public void setScrollAuto(boolean scrollAuto) {
        this.scrollAuto = scrollAuto;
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

    public boolean isTouching() {
        return touching;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

}
