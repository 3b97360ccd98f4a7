/*
 * Fling that decays a per-frame speed, capped to plus or minus MAX_SPEED, until both axes stop.
 * Once the content is out of bounds while moving, decay switches to INSET_RATIO. When the fling
 * stops, over may chain a bounce.
 */
package xyj.window.control.scroll.command;

import com.qq.engine.drawing.PointF;

/**
 * 减速滚动命令
 */
public class SpeedScrollCommand extends ScrollCommand {
    private static final float INSET_RATIO = 0.2f;

    public static final float SCROLL_DEACCEL_RATE = 0.95f;

    public static final int MAX_SPEED = 50;

    public SpeedScrollCommand(float speedx, float speedy) {
        init(speedx, speedy);
    }

    public float speedx, speedy;

    public float currentRate = SCROLL_DEACCEL_RATE;

    public void init(float speedx, float speedy) {
        this.speedx = speedx;
        this.speedy = speedy;
        correctSpeed();
    }

    /**
     * Returns the displacement relative to the current offset, summed per axis: the current speed
     * plus each following decayed speed until one reaches zero.
     */
    public PointF getEndOff() {
        PointF point = new PointF();
        point.x = getDistanceBySpeed(speedx, nextSpeed(speedx));
        point.y = getDistanceBySpeed(speedy, nextSpeed(speedy));
        return point;
    }

    private float getDistanceBySpeed(float prev, float speed) {
        return speed != 0 ? getDistanceBySpeed(prev + speed, nextSpeed(speed)) : prev;
    }

    /**
     * Speeds of 0.5 or less stop outright, which ends the series.
     */
    private float nextSpeed(float speed) {
        return Math.abs(speed) > 0.5f ? currentRate * speed : 0;
    }

    private void correctSpeed() {
        if (speedx != 0)
            speedx = Math.min(MAX_SPEED, Math.abs(speedx)) * (Math.abs(speedx) / (speedx));
        if (speedy != 0)
            speedy = Math.min(MAX_SPEED, Math.abs(speedy)) * (Math.abs(speedy) / (speedy));
    }

    @Override
    public void update(float dt) {
        if (!over) {
            speed();
            super.update(dt);
            if (outbound && (speedx != 0 || speedy != 0)) {
                currentRate = SpeedScrollCommand.INSET_RATIO;
            }
            if (speedx == 0 && speedy == 0) {
                over();
            }
        }

    }

    /**
     * Decays first and then moves, so a speed of 50 first advances by 47.5.
     */
    public void speed() {
        speedx = nextSpeed(speedx);
        speedy = nextSpeed(speedy);
        nextx += speedx;
        nexty += speedy;
    }
}
