/*
 * Spotlights a target, either a BattleFighter or a Shaper. Both constructors turn task processing
 * off and move the camera onto the target. doing then polls a CameraChecker, and once it passes,
 * the overlay dims the screen, draws the target and an "attack here" image beside it, and finishes
 * 1500 ms later. Tasks are turned back on only in clean, so the object must be cleaned; UIEffets
 * does this when isOver turns true.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.fighter.BattleFighter;
import game.battle.shape.Shaper;
import game.battle.task.Tasks;

import xyj.resource.animi.AnimiActor;

public class UIAttackHere implements ITopUI {

	/**
	 * Set once the camera check passes. It gates all drawing and marks the start of the 1500 ms
	 * display.
	 */
	private boolean checked;
	private long time;
	private Image img = BattleRes.battleMenuPacker
			.getImage("attackhere.png");
	private BattleFighter fighter;
	private AnimiActor ap;
	private CameraChecker check;

	public UIAttackHere(BattleFighter role) {
		fighter = role;
		ap = role.getRoleAnimi().getAnimiPlayerCopy(
				(byte) 3);
		ap.setScale(role.getScale());
		Tasks.getInstance().setCanDo(false);
		BattleView.getInstance().getMap()
				.moveCamera(role);
		check = new CameraChecker(500);
	}
	
	/**
	 * Set only by the Shaper constructor. In that case fighter stays null, and that null is what
	 * selects the Shaper branches below.
	 */
	private Shaper shaper;
	
	public UIAttackHere(Shaper role) {
		this.shaper = role;
		Tasks.getInstance().setCanDo(false);
		BattleView.getInstance().getMap()
				.moveCamera(shaper.getDrawX(), shaper.getY() + 40, (byte) -1);
		check = new CameraChecker(500);
	}

	public boolean isOver() {
		// Example: the check passes at time t, and the overlay reports over on the first call
		// later than t + 1500 ms.
		return checked && System.currentTimeMillis() - time > 1500;
	}

	public void onDraw(Graphics g) {
		if (fighter != null) {
			if (checked) {
				// A translucent black fill with alpha 0x55 covers the whole game area before the
				// target is drawn on top, so only the target stands out.
				g.fillRect(0, 0, Screen.GAME_W, Screen.GAME_H, 0x55, 0x000000);
				fighter.getRoleAnimi().draw(g, ap, fighter.getVisibleX(),
						fighter.getVisibleY(), fighter.getDirect(),
						fighter.getAngle(), 0xFF);
				// The label is placed 120 px left of and 5 px below the target's visible position.
				// The Shaper branch uses the same offsets.
				g.drawImage(img, fighter.getVisibleX() - 120,
						fighter.getVisibleY() + 5, 0, 0, img.getWidth(),
						img.getHeight());
			}
		} else {
			if (checked) {
				g.fillRect(0, 0, Screen.GAME_W, Screen.GAME_H, 0x55, 0x000000);
				shaper.draw(g);
				g.drawImage(img, shaper.getVisibleX() - 120,
						shaper.getVisibleY() + 5, 0, 0, img.getWidth(),
						img.getHeight());
			}
		}
	}

	public void clean() {
		// Undoes the setCanDo(false) made in both constructors.
		Tasks.getInstance().setCanDo(true);
	}

	public void doing() {
		if (fighter != null) {
			if (!checked) {
				if (check.check()) {
					checked = true;
					time = System.currentTimeMillis();
				}
			} else {
				// The fighter's animation starts stepping only after the camera check, and it
				// loops until isOver.
				ap.next(true);
			}
		} else {
			// The Shaper path has no animation to step; it only starts the timer.
			if (!checked) {
				if (check.check()) {
					time = System.currentTimeMillis();
					checked = true;
				}
			}
		}
	}

	public boolean isInterrupt() {
		return false;
	}

	public boolean onTouchBegan(int x, int y) {
		return false;
	}

	public void onTouchMoved(int x, int y) {
	}

	public void onTouchEnded(int x, int y) {
	}

}
