/*
 * A lightning strike at a fixed map point, run by doing as three stages. It shows the strike
 * effect, then the bomb effect once that ends, and when the bomb effect ends it cuts a hole,
 * applies damage and destroys itself. Its visuals live in the UIEffets layer, so draw has nothing
 * to paint.
 */
package game.battle.attack.skill.player;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.Skill;
import game.battle.attack.skill.bomb.DamageModule;
import game.battle.fighter.BattleFighter;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.game.resource.ThunderRes;
import xyj.resource.animi.AnimiActor;

/**
 * 雷电
 */
public class ThunderSkill extends Skill {
	private UIPlayerAnimiActor se;
	/**
	 * Stage index 0–2, advanced only inside doing.
	 */
	private byte step;

	/**
	 * @param role
	 *            出招者
	 */
	public ThunderSkill(BattleFighter role, int x, int y) {
		super(role, (byte) 99, (byte) 99);
		drawX = x;
		drawY = y;

		// Hole and vein images are retained here for the bombHole call in the last stage.
		imgBombHole = ThunderRes.diBombHole.getImg().retain();
		imgBombVein = ThunderRes.diBombVein.getImg().retain();

		skillDamage = new DamageModule(role, this, 1.0f);
		setStart(true);
		map.addHoleSkill(this);

	}

	@Override
	public void doing() {
		try {
			Debug.d("ThunderSkill.doing:step = ", step);
			if (step == 0) {
				AnimiActor player = AnimiActor.create(ThunderRes.daLightEffect
						.getAnimi());
				se = new UIPlayerAnimiActor(drawX, drawY, player, (byte) 0,
						direct == 0? true : false);
				UIEffets.getInstance().add(se);
				step++;
			} else if (step == 1) {
				// Waits for the strike effect to finish before starting the bomb effect.
				if (se.isOver()) {
					AnimiActor player = AnimiActor
							.create(ThunderRes.daLightBombEffect.getAnimi());
					se = new UIPlayerAnimiActor(drawX, drawY, player, (byte) 0,
							direct == 0? true : false);
					UIEffets.getInstance().add(se);
					step++;
				}
			} else if (step == 2) {
				if (se.isOver()) {
					bombHole(drawX, drawY);
					skillDamage.doingForPlayer();
					destroy();
					Debug.d("ThunderSkill.doing:destroy");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Debug.initError(e, false);
		}
	}

	@Override
	public boolean isDownloaded() {
		// Nothing is downloaded; all resources come from ThunderRes.
		return true;
	}

	@Override
	public void draw(Graphics g) {

	}
}
