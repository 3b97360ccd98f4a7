/*
 * Top battle HUD layer built by a UIEditor layout, kept as a static instance that load sets and
 * clean clears. While the layout is created, UIWidgetInit captures the power and hp bar sprites by
 * widget key. Each frame, update scales them from the battle's old and new strength values and the
 * hero's hp. The layer also precomputes screen rectangles for the skill buttons, blinks an
 * attack-button hint, moves a guide glow along the power bar, and formats the last wind value as
 * text.
 */
package game.battle.ui;

import com.qq.engine.action.Action;
import com.qq.engine.action.instant.VisibleAction;
import com.qq.engine.action.interval.ActionRepeatForever;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.events.Event;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.ImageWidget;
import xyj.window.uieditor.widget.UEWidget;

public class BattleTopUI extends Layer implements IEventCallback, IUIWidgetInit {

	public static final byte BTN_ATTACK = 1;

	/**
	 * Offset added to widget rectangles to turn them into the screen rectangles returned by
	 * getWeaponRect and getAttackBtn.
	 */
	public static Point POSITION = new Point(0, 0);

	private static BattleTopUI instance;
	public UIEditor ue;

	/**
	 * Assigned in UIWidgetInit (keys 5 and 4); update dereferences both every frame.
	 */
	public Sprite lastPowerBarLayer, currentPowerBarLayer;
	private Sprite attackBtnSprite;

	private Sprite hpBarLayer;
	private BattleView battle;
	private AnimiSprite  animiGuang;

	private RectangleF[] skillBtns;

	public int rememberStrengthX;
	public static final short WIDGET_STRENGTH_KEY = 5;
	public boolean pressTip, pressTipFirst;// 字符提示
	public String lastWind;

	/**
	 * Reports a hit for every coordinate.
	 */
	public boolean pressed(int x, int y) {
		return true;
	}

	public static BattleTopUI getInstance() {
		return instance;
	}

	/**
	 * Replaces any previous instance; init also sets it.
	 */
	public static void load(BattleView battle) {
		instance = new BattleTopUI();
		instance.init(battle);
	}

	protected void init(BattleView battle) {
		super.init();
		instance = this;
		this.battle = battle;

		// animiGuang must exist before UIEditor.create, because UIWidgetInit case 4 adds it to the
		// current power bar layer.
		animiGuang = AnimiSprite.create(AnimiInfo
				.create("animi/battle/guide_blue"));
		animiGuang.setDuration(2);
		animiGuang.start();
		animiGuang.setVisible(false);

		ue = UIEditor.create(BattleRes.battleMenuPacker, this);
		ue.setEventCallback(this);

		addChild(ue);

		// 攻击按钮提示
		attackBtnSprite = Sprite.create(BattleRes.imgAttackBtn);
		attackBtnSprite.setAnchor(10);
		ue.getWidget(BTN_ATTACK).layer.addChild(attackBtnSprite);
		attackBtnSprite.setVisible(false);

		ImageWidget iw = ue.getImageWidget(WIDGET_STRENGTH_KEY);
		// The horizontal centre of the strength image widget; for example, module x 100 and clip
		// width 40 give 120.
		rememberStrengthX = (int) (iw.module.x + iw.module.clip.width / 2f);

		pressTip = true;
		pressTipFirst = true;

		// Indices 0–3 step right from widget 10 by its width plus 20 (x 50, width 60 gives 50,
		// 130, 210, 290); the last index uses widget 6.
		skillBtns = new RectangleF[5];
		ue.getRectWidget(11).getRect();
		for (int i = 0; i < skillBtns.length; i++) {
			if (i == (skillBtns.length - 1)) {
				Rectangle rect = ue.getWidget(6).getRect();
				skillBtns[i] = new RectangleF(rect.x + POSITION.x, rect.y
						+ POSITION.y, rect.w, rect.h);
			} else {
				Rectangle rect = ue.getRectWidget(10).getRect();
				skillBtns[i] = new RectangleF(rect.x + POSITION.x + (rect.w+20) * i,
						rect.y + POSITION.y, rect.w, rect.h);
			}
		}

	}

	public void playAttackTipAnimi(boolean play) {
		if (play) {
			attackBtnSprite.setVisible(true);
			// 播放闪动动画
			Action ac = attackBtnSprite.getActionByTag(10);
			// The tag lets repeated calls reuse a running blink instead of stacking a second one;
			// a new blink is built only when none exists or it has finished.
			if (ac == null || ac.isDone()) {
				ac = ActionRepeatForever.create(ActionSequence.create(
						VisibleAction.create(true), DelayAction.create_2(0.5f),
						VisibleAction.create(false), DelayAction.create_2(0.5f)));
				ac.setTag(10);
				attackBtnSprite.runAction(ac);
			}
		} else {
			attackBtnSprite.removeActionByTag(10);
			attackBtnSprite.setVisible(false);
		}
	}

	/**
	 * per is a 0–1 fraction of the current bar width; a width of 200 and a per of 0.25 put the
	 * glow at x 50 inside the bar.
	 */
	public void powerBarGuideShow(float per) {

		animiGuang.setVisible(true);
		float x = currentPowerBarLayer.getWidth() * per;/* w * wcent */
		animiGuang.setPositionX(x);
	}

	public void powerBarGuideHide() {
		animiGuang.setVisible(false);
	}

	public UEWidget getWeapon() {
		return ue.getWidget(15);
	}

	public RectangleF[] getWeaponRect() {
		return skillBtns;
	}

	public Rectangle getAttackBtn() {
		UEWidget btn = ue.getWidget(BTN_ATTACK);
		// Returns a new rectangle shifted by POSITION, leaving the widget's own rectangle
		// unchanged.
		Rectangle rect = btn.getRect();
		return new Rectangle(rect.x + POSITION.x, rect.y + POSITION.y, rect.w,
				rect.h);
	}

	@Override
	public void update(float dt) {
		float laststrength = battle.getPowerAttack().getOldStrength();
		// Strengths on a 0–100 scale map to a 0–1 width fraction.
		float lastPer = laststrength / 100;
		lastPowerBarLayer.setPerXY(lastPer, 1.0f);

		float newstrength = battle.getPowerAttack().getNewStrength();
		float newPer = newstrength / 100;
		currentPowerBarLayer.setPerXY(newPer, 1.0f);

		HeroRole hero = HeroRole.getInstance();
		// 34 pixels of the bar are outside the fill range and 17 pixels come before it. A width of
		// 234 with half hp gives hpLength 100 and a per of 117/234 = 0.5; zero hp still leaves
		// 17/width.
		float hpLength = hero.getHp() * 1.0f / hero.getHpMax()
				* (hpBarLayer.getWidth() - (18 + 16));
		float per = (17 + hpLength) / hpBarLayer.getWidth();
		hpBarLayer.setPerx(per);

	}

	public void initWind(int wind) {
		// While the guide is active, lastWind keeps its previous value.
		if (!BattleGuide.getInstance().isEnable()) {
			StringBuffer sb = new StringBuffer();
			sb.append(Strings.getString(BattleStrings.android_id_battle_lastwind));
			int abswind = Math.abs(wind);
			// wind is in tenths: 37 gives "→3.7", -37 gives "←3.7", and 0 takes the left arrow as
			// "←0.0".
			if (wind > 0) {
				sb.append(" →").append(abswind / 10).append(".").append(abswind % 10);
			} else {
				sb.append(" ←").append(abswind / 10).append(".").append(abswind % 10);
			}
			lastWind = sb.toString();
		}
	}

	/*****************************************************************************
	 * 
	 * 以下是实现接口方法
	 ****************************************************************************/

	public void eventCallback(EventResult result, Object sender) {
	}

	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 4:// 当前力量值
			currentPowerBarLayer = (Sprite) widget.layer;
			// Centres the glow vertically on the power bar and adds it with z-order -1.
			animiGuang.setPositionY(rect.h / 2);
			currentPowerBarLayer.addChild(animiGuang, -1);
			break;
		case 5:// 上次力量值
			lastPowerBarLayer = (Sprite) widget.layer;
			break;
		case 9:// 血量
			hpBarLayer = (Sprite) widget.layer;
			break;
		case 13:// 技能说明
			if (!BattleGuide.getInstance().isEnable())
				break;
		}
	}

	/*****************************************************************************
	 * 
	 * 以下是Layer的方法
	 ****************************************************************************/
	@Override
	public void clean() {
		super.clean();
		Debug.i(getClass().getSimpleName(), " clean");
		// After clean, getInstance returns null until load runs again.
		BattleTopUI.instance = null;
	}

	@Override
	public void handle(Event event) {
		// Events reach the children only while the layer is visible.
		if (visible) {
			super.handle(event);
		}
	}

}
