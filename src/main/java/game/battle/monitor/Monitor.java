/*
 * Base for battle monitors driven by a BattleView. Subclasses implement the per-frame doing and
 * draw methods and report a flag, while the input, dialog and upper-layer drawing hooks have
 * defaults they may override. The over field marks that the monitor has finished.
 */
package game.battle.monitor;

import com.qq.engine.graphics.Graphics;

import game.battle.BattleView;

/**
 * 战斗监视器
 * 
 */
public abstract class Monitor {

    /**
     * Each flag is a single distinct bit, from 1 up to 1 << 10, so they can be combined with OR
     * and tested with AND; FLAG_ALL is bit 15, value 32768.
     */
    public static final int FLAG_GAME_START = 0x01;
    public static final int FLAG_WAITING_NEW_ROUND = 0x01 << 1;
    public static final int FLAG_SELF_ACTION = 0x01 << 2;
    public static final int FLAG_OTHER_ACTION = 0x01 << 3;
    public static final int FLAG_PLAY_ANIMATION = 0x01 << 4;
    public static final int FLAG_GAME_OVER = 0x01 << 5;
    public static final int FLAG_TIMEOUT = 0x01 << 6;
    public static final int FLAG_GUIDE = 0x01 << 7;
    public static final int FLAG_CLIFF = 0x01 << 8;
    public static final int FLAG_RESPONSE = 0x01 << 9;
    public static final int FLAG_WORLD_BOSS = 0x01 << 10;
    public static final int FLAG_ALL = 0x01 << 15;

    protected byte monitorOption;
    protected boolean over;
    protected boolean waitingTrigger;
    protected BattleView battle;

    public Monitor(BattleView battleview) {
        battle = battleview;
    }

    public abstract void doing(float deltatime);

    public abstract void draw(Graphics g);

    public void drawUpper(Graphics g) {
    }

    public boolean canShowDialog() {
        return true;
    }

    public boolean dialogFocus() {
        return true;
    }

    public void keyPressed(int keyCode) {

    }

    public void keyReleased(int keyCode) {

    }

    /**
     * The pointer hooks return false unless a subclass overrides them.
     */
    public boolean pointerPressed(int x, int y) {
        return false;
    }

    public boolean pointerDragged(int x, int y) {
        return false;
    }

    public boolean pointerReleased(int x, int y) {
        return false;
    }

    public abstract int getMonitorFlag();

    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    public void setMonitorOption(byte monitorOption) {
        this.monitorOption = monitorOption;
    }

    public byte getMonitorOption() {
        return monitorOption;
    }

    public void destroy() {
    }

}
