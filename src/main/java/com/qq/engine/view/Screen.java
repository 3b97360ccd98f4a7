/*
 * Constants plus two mutable view sizes. gameConvertToScreenWH reads the current sizes on every
 * call, so its result follows the host's latest setting.
 */
package com.qq.engine.view;

/**
 * Sizes of the game space and of the view it is shown in. The game always lays out in
 * GAME_W x GAME_H; the host sets SCREEN_W and SCREEN_H to the view's size and scales the game to it.
 */
public class Screen {
	public static final int GAME_W = 1280;
	public static final int GAME_H = 720;
	/** Half the game width, the horizontal centre in game coordinates. */
	public static final int HALF_SW = GAME_W / 2;
	/** Half the game height, the vertical centre in game coordinates. */
	public static final int HALF_SH = GAME_H / 2;
	/** The view's width in pixels, set by the host when the view is sized. */
	public static int SCREEN_W = GAME_W;
	/** The view's height in pixels, set by the host when the view is sized. */
	public static int SCREEN_H = GAME_H;

	/**
	 * Converts a length in game units to view pixels, with the smaller of the two axis scales so
	 * the length fits either way. For example 50 on a 640x360 view gives 25.
	 */
	public static int gameConvertToScreenWH(int value) {
		// The ratio is the smaller of the two: 1920x1080 gives 1.5 on both axes, while 1280x1024
		// gives min(1.0, 1.42) = 1.0. Math.round rounds halves up, so 25.5 becomes 26.
		float scale = Math.min(SCREEN_W / (float) GAME_W, SCREEN_H / (float) GAME_H);
		return Math.round(value * scale);
	}
}
