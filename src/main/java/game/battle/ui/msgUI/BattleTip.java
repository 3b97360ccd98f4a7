/*
 * Shows hit tips as images that slide in from the right edge, stack vertically without
 * overlapping, and fade out. add places a new tip, doing advances and removes finished tips, and
 * draw renders them. setCanDisappear stamps a time, and only tips created before that time may
 * fade.
 */
package game.battle.ui.msgUI;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.guide.BattleGuide;

import java.util.ArrayList;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;

/**
 * 战斗显示Tip
 */
public class BattleTip {

	public static final byte TYPE_HIT_PERFECT = 0;
	public static final byte TYPE_HIT_HUIXIN = 3;
	public static final byte TYPE_HIT_BACK = 4;
	public static final byte TYPE_HIT_AUTO_GUIDE = 5;

	private static BattleTip instance;

	public static BattleTip getInstance() {
		if (instance == null) {
			instance = new BattleTip();
		}
		return instance;
	}

	private ArrayList<TipItem> tips;
	/**
	 * Stays 0 until setCanDisappear runs, so until then no tip can fade.
	 */
	private long time;

	private BattleTip() {
		tips = new ArrayList<BattleTip.TipItem>();
	}

	public void clear() {
		for (int i = tips.size() - 1; i >= 0; i--) {
			TipItem ti = tips.get(i);
			tips.remove(i);
			ti.destroy();
		}
	}

	public void add(BattleFighter role, Skill skill, byte tipType) {
		// Any showing tip of the same type blocks a new one, whatever its skill.
		if (exist(skill, tipType)) {
			return;
		}

		// While the battle guide is enabled, only auto-guide tips are added.
		if (tipType != TYPE_HIT_AUTO_GUIDE) {
			// 引导时不显示
			if (BattleGuide.getInstance().isEnable()) {
				return;
			}
		}

		String nickname = role.getNickName();
		{
			switch (tipType) {
			case TYPE_HIT_HUIXIN: {
				String msg = Strings.format(BattleStrings.android_id_battle_tip2, nickname);
			}
				break;
			case TYPE_HIT_PERFECT: {
				String msg = Strings.format(BattleStrings.android_id_battle_tip3, nickname);
			}
				break;
			case TYPE_HIT_AUTO_GUIDE: {
				String msg = Strings.format(BattleStrings.android_id_battle_tip5, nickname);
			}
				break;
			default:
				break;
			}
		}

		TipItem ti = new TipItem(skill, tipType, Screen.HALF_SH);
		{
			// 避开已显示的Tip位置
			int tempy = Screen.HALF_SH - ti.img.getHeight() / 2;
			if (exist(tempy)) {
				int tempy1 = Screen.HALF_SH;
				int offy = ti.img.getHeight() / 2;

				while (true) {
					if (!exist(tempy1 + offy)) {
						ti.y = tempy1 + offy;
						break;
					} else if (!exist(tempy1 - offy - ti.img.getHeight())) {
						ti.y = tempy1 - offy - ti.img.getHeight();
						break;
					}
					offy += ti.img.getHeight();
				}
			} else {
				ti.y = tempy;
			}
		}
		tips.add(ti);
	}

	private boolean exist(Skill skill, byte tipType) {
		for (TipItem ti : tips) {
			if (ti.tipType == tipType) {
				return true;
			}
		}
		return false;
	}

	private boolean exist(int y) {
		for (TipItem ti : tips) {
			// A tip that has faded to 60 alpha or lower no longer holds its row, so a new tip may
			// take the same y.
			if (ti.y == y && ti.alpha > 60) {
				return true;
			}
		}
		return false;
	}

	public void doing() {
		for (int i = tips.size() - 1; i >= 0; i--) {
			TipItem ti = tips.get(i);
			ti.doing();
			if (ti.isOver()) {
				tips.remove(i);
				ti.destroy();
			}
		}
	}

	public void draw(Graphics g) {
		for (TipItem ti : tips) {
			ti.draw(g);
		}
	}

	public void setCanDisappear() {
		time = System.currentTimeMillis();
	}

	private class TipItem {
		/**
		 * Tips stop 288 pixels left of the screen's right edge.
		 */
		private final int MIN_X = Screen.GAME_W - 288;

		public Skill skill;
		public Image img;
		public int x;
		public int y;
		public byte tipType;
		public long createTime = System.currentTimeMillis();
		private int alpha;
		private boolean over;
		private int dick;

		public TipItem(Skill skill, byte tipType, int y) {
			switch (tipType) {
			case TYPE_HIT_BACK:
				this.img = BattleRes.battleMenuPacker.getImage("battle_hitback.png");
				break;
			case TYPE_HIT_HUIXIN:
				this.img = BattleRes.battleMenuPacker.getImage("battle_hithuixin.png");
				break;
			case TYPE_HIT_PERFECT:
				this.img = BattleRes.battleMenuPacker.getImage("battle_hitperfect.png");
				break;
			case TYPE_HIT_AUTO_GUIDE:
				this.img = BattleRes.battleMenuPacker.getImage("battle_hitautoguide.png");
				break;
			}

			this.skill = skill;
			this.tipType = tipType;

			this.x = Screen.GAME_W;
			this.y = y;
			this.alpha = 255;
		}

		public boolean isOver() {
			return over;
		}

		public void doing() {
			if (over) {
				return;
			}

			// Moving 60 per tick, the tip covers the 288 pixels in five ticks, and the last move
			// is clamped to MIN_X.
			if (x >= MIN_X) {
				x -= 60;
				x = Math.max(MIN_X, x);
			}

			// Fading starts once the tip has arrived, its skill is over, and setCanDisappear has
			// been called after it was created. At 30 per tick, 255 reaches 0 on the ninth tick.
			if (x == MIN_X && skill.isOver() && (createTime < time)) {
				alpha = Math.max(alpha - 30, 0);
				if (alpha == 0) {
					over = true;
				}
			}
		}

		public void destroy() {
		}

		public void draw(Graphics g) {
			// Alpha is pushed and popped so the tip's fade does not leak into later drawing.
			g.pushAlpha();
			g.setAlpha(alpha);

			g.drawImage(img, x, y, 10);

			g.popAlpha();
		}
	}
}
