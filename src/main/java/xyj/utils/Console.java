/*
 * Singleton on-screen log. add appends a line and drops the oldest once the list holds more than
 * maxCount lines. When Debug.CONSOLE_ENABLE is set, draw dims the whole screen and paints the
 * lines top-down from (2,2). Both methods lock the list, so adds and draws on different threads
 * don't interleave.
 */
package xyj.utils;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import java.util.ArrayList;

public class Console {

    private static Console instance;

    private Console() {
    }

    public static Console getInstance() {
        if (instance == null) {
            instance = new Console();
        }
        return instance;
    }

    private ArrayList<String> strings = new ArrayList<String>();
    /**
     * The number of medium-font lines that fit on the screen; for example, GAME_H 720 with a
     * 30-pixel line height gives 24.
     */
    private int maxCount = Screen.GAME_H / GameUtils.MEDIUM_FONT_HEIGHT;

    public void add(String item) {
        synchronized (strings) {
            strings.add(item);
            if (strings.size() > maxCount) {
                strings.remove(0);
            }
        }
    }

    public void draw(Graphics g) {
        if (Debug.CONSOLE_ENABLE) {
            synchronized (strings) {
                g.fillRect(0, 0, Screen.GAME_W, Screen.GAME_H, 0x44, 0);
                int th = GameUtils.MEDIUM_FONT_HEIGHT;
                int tx = 2, ty = 2;
                for (String item : strings) {
                    g.drawString(item, tx, ty, 0xffffff);
                    ty += th;
                }
            }
        }
    }
}
