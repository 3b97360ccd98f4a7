/*
 * Shows an anger gauge button: a background sprite, a bar whose vertical fill comes from
 * setBarProgress, and two looping animations that run while the gauge is full.
 * playerAngerFireAnimi starts a drain in which per falls from 100 to 0. The Timer, created with
 * this object as its callback, drives updateCallback, and update copies per into the bar's fill.
 * setEnabled decides which of the bar and the animations are visible from the enabled, full and
 * draining states.
 */
package game.battle.ui;

import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.control.button.Button;

public class AngerSkillBtn extends Button implements IUpdateCallback {

	private Sprite angerBg;
	private Sprite angerBar;
	private AnimiSprite animiSprite;
	private AnimiSprite animiSpriteBg;
	private boolean isFull;

	private boolean playFullAni;

	private Timer aniTime;
	/**
	 * per is the drain level (100 down to 0) and step is the amount removed per tick. Because step
	 * grows by STEP_RATE before each subtraction, the drain speeds up: 100 → 94.5 → 88.45 →
	 * 81.795.
	 */
	private float per, step;
	private static float STEP_RATE = 1.1f;

	public static AngerSkillBtn create(Image imgBg, Image imgBar,
			AnimiInfo animi, AnimiInfo animiBg) {
		AngerSkillBtn as = new AngerSkillBtn();
		as.init(imgBg, imgBar, animi, animiBg);
		return as;
	}

	protected void init(Image imgBg, Image imgBar, AnimiInfo animi,
			AnimiInfo animiBg) {
		super.init();

		setContentSize(imgBar.getWidth(), imgBar.getHeight());

		animiSpriteBg = AnimiSprite.create(animiBg);
		animiSpriteBg.setPosition(size.width / 2f, size.height / 2f - 27);
		animiSpriteBg.setDuration(2);
		addChild(animiSpriteBg);

		angerBg = Sprite.create(imgBg);
		angerBg.setAnchor(10);
		addChild(angerBg);

		angerBar = Sprite.create(imgBar);
		angerBar.setPositionY(imgBg.getHeight());
		angerBar.setAnchor(12);
		addChild(angerBar);

		animiSprite = AnimiSprite.create(animi);
		animiSprite.setPosition(size.width / 2f - 3, size.height / 2f - 53);
		animiSprite.setDuration(2);
		addChild(animiSprite);

		// The 0.03-second timer is advanced only from update while a full bar is draining.
		aniTime = Timer.create(this, 0.03f);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Draining needs both flags; if the gauge is not full, per stays where it was and
		// playFullAni stays true.
		if (playFullAni) {
			if (isFull) {
				aniTime.update(dt);
				// per 100 gives -1, the same negative fraction that setBarProgress(1) sets for a
				// full bar.
				angerBar.setPery(-per / 100);
				if (per == 0) {
					playFullAni = false;
				}
			}
		}
	}

	@Override
	public void selected(boolean playEffect) {
		super.selected(playEffect);
		if (isFull) {
			setScale(0.9f, 0.9f);
		}
	}

	@Override
	public void unselected() {
		super.unselected();
		setScale(1f, 1f);
	}

	public void setBarProgress(float per) {
		isFull = per >= 1;

		// This negates the parameter, not the field, so the drain level in the per field is
		// untouched.
		per = -1 * per;
		angerBar.setPerXY(1, per);

		Debug.e("AngerSkillBtn  setBarProgress  per=" + per);

		// Starting the animations does not show them here; setEnabled controls their visibility
		// when full.
		if (isFull) {
			animiSprite.start();
			animiSpriteBg.start();
		} else {
			animiSprite.stop();
			animiSprite.setVisible(false);
			animiSpriteBg.stop();
			animiSpriteBg.setVisible(false);
		}
	}

	public void playerAngerFireAnimi(boolean play) {
		playFullAni = play;
		if (playFullAni) {
			// Resets the drain to its starting speed and level, and hides the main animation while
			// the bar empties.
			step = 5f;
			per = 100;
			animiSprite.stop();
			animiSprite.setVisible(false);
		} else {
			// Stopping clears per, but update no longer reads it because playFullAni is false.
			per = 0;
		}
	}

	public void updateCallback(float dt) {
		step *= STEP_RATE;
		per -= step;
		if (per < 0) {
			per = 0;
		}
	}

	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);

		 // The bar stays visible while draining even if disabled; the main animation shows only
		 // when enabled, full and not draining.
		 angerBar.setVisible(playFullAni || isEnabled);
		animiSprite.setVisible(!playFullAni && isEnabled && isFull);
		animiSpriteBg.setVisible((playFullAni || isEnabled) && isFull);
	}

}
