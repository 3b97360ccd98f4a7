/*
 * Moves the offset by a fixed delta over durTime, eased as progress to the power 1/rate, and
 * finishes when progress reaches 1.
 */
package xyj.window.control.scroll.command;

/**
 * 按偏移滚动命令
 */
public class ScrollByCommand extends ScrollCommand {

    protected float curTime;
    protected float startx, starty;
    protected float durx, dury;
    protected float per;
    protected float durTime;
    protected float outboundScale;
    protected float currentRate;
    public ScrollByCommand(float durTime, float dx, float dy) {
        this(durTime, dx, dy, 1);
    }

    public ScrollByCommand(float durTime, float dx, float dy, float rate) {
        this.durx = dx;
        this.dury = dy;
        this.durTime = durTime;
        this.outboundScale = 1;
        this.currentRate = rate;
    }

    @Override
    public void initOff(float offx, float offy) {
        super.initOff(offx, offy);
        this.startx = offx;
        this.starty = offy;
    }

    /**
     * With rate 2, a quarter of the time covers half the distance. While the previous update was
     * out of bounds, easing is dropped and elapsed time is sped up by a factor that triples each
     * frame (3, 9, 27). Each step is also lengthened by itself divided by that factor, so the
     * command ends within a few frames and hands over to the bounce. Without bounce animation, the
     * full delta is applied in one update.
     */
    @Override
    public void update(float dt) {
        if (mScrollData.isHasOutBoundsAnimi()) {
            if (outbound) {
                outboundScale *= 3.0f;
            } else
                outboundScale = 1;
            if (outbound)
                dt *= outboundScale;
            this.curTime += dt;
            per = Math.min(1, curTime / durTime);
            if (!outbound)
                per = (float) Math.pow(per, 1 / currentRate);
            nextx = per * durx + startx;
            nexty = per * dury + starty;
            if (outbound) {
                float addx = nextx - offx;
                float addy = nexty - offy;
                nextx += addx / outboundScale;
                nexty += addy / outboundScale;
            }
        } else {
            per = 1;
            nextx = durx + startx;
            nexty = dury + starty;
        }
        super.update(dt);
        if (per == 1)
            over();
    }
}
