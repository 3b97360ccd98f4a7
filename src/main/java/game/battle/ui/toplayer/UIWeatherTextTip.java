/*
 * Animates a weather banner: the weather image and a looping background animation slide in from
 * the left, pause near the centre, then slide off to the right. The name text stays fixed at the
 * screen centre and moves only with y. doing() advances the position by one frame per call and
 * sets the finished flag. onDraw() paints the current state, and both do nothing without an image.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiActor;

public class UIWeatherTextTip implements ITopUI {

	private boolean over;
	private byte step;
	private long time;
	/**
	 * Each instance creates its own animation player; doing() advances it one frame per call.
	 */
	private AnimiActor weatherBgPlayer = AnimiActor
			.create(BattleRes.animiWeatherTip);
	private short weather;
	private String tip;
	private int x;
	private int y;
	private Image img;

	public UIWeatherTextTip(short weather) {
		this.weather = weather;
		this.tip = null;
		// Only weathers 1, 2, 3 and 8 set an image; all others draw nothing and finish at once,
		// because every step of doing() and onDraw() needs img.
		switch (weather) {
		case 1:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_mirror);
			img = BattleRes.imgWeatherJingzi;
			break;
		case 2:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_thunder);
			img = BattleRes.imgWeatherLeidian;
			break;
		case 3:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_fire);
			img = BattleRes.imgWeatherHuozhu;
			break;
		case 4:
			tip = "";
			break;
		case 5:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_eclipse);
			break;
		case 6:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_meteorite);
			break;
		case 7:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_manna);
			break;
		case 8:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_typhoon);
			img = BattleRes.imgWeatherJufeng;
			break;
		case 9:
			tip = Strings.getString(BattleStrings.android_id_battle_weather_hole);
			break;
		}

		if (img != null) {
			// The image starts one image width to the left of x = 0. The row stays fixed at y =
			// 350.
			x = -img.getWidth();
		}
		y = 350;
	}

	@Override
	public boolean isOver() {
		return this.over;
	}

	@Override
	public void doing() {

		if (img != null) {
			weatherBgPlayer.nextFrame();

			if (step == 0) {
				// The image moves 50 pixels per call until its midpoint reaches 50 left of centre,
				// then x snaps to that point. For an image 200 wide with HALF_SW 400, x goes -200,
				// -150 … up to 250 after 9 calls.
				x += 50;
				if (x + img.getWidth() / 2 >= Screen.HALF_SW - 50) {
					x = Screen.HALF_SW - 50;
					time = System.currentTimeMillis();
					step++;
				}
			} else if (step == 1) {
				// The image drifts 1 pixel per call while the pause lasts just over 1000 ms.
				x += 1;
				if (System.currentTimeMillis() - time > 1000) {
					step++;
				}
			} else if (step == 2) {
				// The image leaves at 70 pixels per call and finishes once x is more than 200
				// beyond the game width. step stays 2, so further calls keep moving it.
				x += 70;
				if (x > Screen.GAME_W + 200) {
					over = true;
				}
			}

		} else {
			over = true;
		}

	}

	@Override
	public void onDraw(Graphics g) {
		if (img != null) {
			// The animation and image share the same position, so they move together.
			weatherBgPlayer.draw(g, x, y);

			g.drawImage(img, x, y, 96);

			g.setTextSizeLarge();
			int tx = Screen.HALF_SW;
			int ty = y + 50;
			g.setColor(0x333333);
			int anchor = 66;
			// outline drawn by offsetting the text in four directions
			g.drawString(tip, tx - 1, ty - 1, anchor);
			g.drawString(tip, tx + 1, ty + 1, anchor);
			g.drawString(tip, tx - 1, ty + 1, anchor);
			g.drawString(tip, tx + 1, ty - 1, anchor);

			g.setColor(0xffffff);
			g.drawString(tip, tx, ty, anchor);

			// Leaves the graphics text size at medium after drawing the large title.
			g.setTextSizeMedium();
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public boolean isInterrupt() {
		return false;
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		return false;
	}

	@Override
	public void onTouchMoved(int x, int y) {
	}

	@Override
	public void onTouchEnded(int x, int y) {
	}
}
