/*
 * Scrolls to an absolute offset by turning the target into a delta at initOff.
 */
package xyj.window.control.scroll.command;

/**
 * 移动到命令
 */
public class ScrollToCommand extends ScrollByCommand {

    public ScrollToCommand(float durTime, float tox, float toy) {
        super(durTime, tox, toy);
    }

    public ScrollToCommand(float durTime, float tox, float toy, float rate) {
        super(durTime, tox, toy, rate);
    }

    /**
     * Starting from 120 with a target of 300, durx becomes 180.
     */
    @Override
    public void initOff(float offx, float offy) {
        super.initOff(offx, offy);
        durx -= startx;
        dury -= starty;
    }

}
