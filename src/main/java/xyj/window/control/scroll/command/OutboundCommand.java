/*
 * Animates the offset linearly in 0.15 seconds, from its position at initOff to a fixed target.
 */
package xyj.window.control.scroll.command;

/**
 * 越界命令
 */
public class OutboundCommand extends ScrollCommand {
    private static final float BOUNCE_DURATION = 0.15f;
    protected float gotox, gotoy;
    protected float curTime;
    protected float startx, starty;
    protected float durx, dury;
    protected float per;
    public OutboundCommand(float gotox, float gotoy) {
        this.gotox = gotox;
        this.gotoy = gotoy;
    }

    @Override
    public void initOff(float offx, float offy) {
        super.initOff(offx, offy);
        this.startx = offx;
        this.starty = offy;
        this.durx = gotox - startx;
        this.dury = gotoy - starty;
    }

    /**
     * Progress is capped at 1. From 320 to 300, after 0.05 s per is about 0.33 and nextx about
     * 313.3; at 1 the command ends.
     */
    @Override
    public void update(float dt) {
        curTime += dt;
        per = Math.min(1, curTime / BOUNCE_DURATION);
        nextx = per * durx + startx;
        nexty = per * dury + starty;
        super.update(dt);
        if (per == 1)
            over();
    }
    /**
     * Overrides the base so that finishing never chains another bounce.
     */
    @Override
    public void over() {
         over = true;
    }
}
