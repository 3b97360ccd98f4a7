/*
 * Shows the post-battle result panel: win or lose and battle-type marks, the player's role, six
 * reward counters and three totals that count up, and award icons that appear one by one. create
 * wraps construction in a LoadActivity, so init runs inside the loader's load step. The panel
 * closes once, through the countdown timer, a three-second clock in update, a button, or back.
 * close then moves on to the guide's next step, the card flip in GameFlop, or the end of the
 * battle.
 */
package game.battle.monitor.gameover;

import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.Timer;
import com.qq.engine.action.instant.VisibleAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.FadeIn;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import game.battle.BattleController;
import game.battle.BattleScene;
import game.battle.BattleView;
import game.battle.guide.BattleGuide;
import game.data.GameOverData;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.game.GameController;
import xyj.game.commonui.BattleStrings;
import xyj.game.commonui.BattleViewBg;
import xyj.game.firsttimelogin.SceneSelection;
import xyj.game.resource.show.RoleShowBg;
import xyj.game.role.show.RoleShowSelf;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.NumberImage;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.NumbersLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 战斗完成后的结算界面
 * 
 */
public class GameResultView extends Activity implements IUpdateCallback, IEventCallback, IUIWidgetInit {
	/**
	 * Number of ticks before updateCallback closes the view.
	 */
	private static final byte COUNTDOWN = 3;
	private UIEditor uiEditor;

	private static short[] gameResultIcosUEKey = new short[] { 4, 5 };
	private static short[] gameBattleTypeIcosUEKey = new short[] { 18, 19 }; // 竞技场或其他战斗类型的标志图片
	/**
	 * Widget keys for the six counters, filled in update in this order: base exp, gold and honor,
	 * then extra exp, gold and honor.
	 */
	private static short[] gameResule = new short[] {
		35,36,37,38,39,40
	};
	/**
	 * Widget keys for the three totals: exp, gold and honor.
	 */
	private static short[] gameResule2 = new short[] {
		41,42,43
	};
	/**
	 * Widget keys of the four award icons, matched by position to gd.awards.
	 */
	private static short[] gameAdd = new short[] {
		6,7,8,9
	};

	private NumbersLable countdownLable; // 倒计时

	private boolean isWin, isArena;
	private OverRes overRes;
	private GameOverData gd;
	
	private BattleViewBg resuleBg;
	private int countdownTime; // 倒计时值

	private Timer countdownTimer;
	private RoleShowBg roleBg;
	private RoleShowSelf roleShow;
	private TextLable nameLable;
	
	private int []rewardValues;
	private NumbersLable []rewardLables;

	// 动态标识 key
	private short[] titleKeys = new short[] {
		18,19
	};

	public static Activity create(final GameOverData gd) {
		return LoadActivity.create(new ILoading() {
			GameResultView grv = null;

			public float loading() {
				return grv.getLoadProgress();
			}

			public Activity load() {
				grv = new GameResultView();
				grv.init(gd);
				return grv;
			}
		});
	}

	protected void init(final GameOverData gd) {
		super.init();
		this.gd = gd;
		overRes = new OverRes(loaderManager);
		resuleBg = BattleViewBg.create_2();
		addChild(resuleBg);

		// Each tick runs updateCallback, but only while update passes dt to the timer.
		countdownTimer = Timer.create(this, 1);
		countdownTime = COUNTDOWN;

		// countdownTime and roleBg are ready before the editor is created with this as widget
		// initialiser, because UIWidgetInit cases 14 and 34 read them.
		roleBg = RoleShowBg.create(HeroData.getInstance().fighting, HeroData.getInstance().guildName);
		roleShow = RoleShowSelf.create_2();
		roleShow.setPosition(roleBg.getRolePosition().x, roleBg.getRolePosition().y);

		nameLable = roleShow.getNameLable();
		nameLable.setPosition(roleBg.getRoleNamePosition().x - roleBg.getRolePosition().x, roleBg.getRoleNamePosition().y
		                + 3 - roleBg.getRolePosition().y);
		roleBg.addChild(roleShow);

		uiEditor = UIEditor.create("ui/reward", this);
		uiEditor.setEventCallback(this);
		uiEditor.setPosition(size.width / 2.0f - uiEditor.getSize().width / 2.0f, size.height / 2.0f
		                - uiEditor.getSize().height / 2.0f);

		isWin = gd.win;
		// Battle type 1 counts as arena and decides which of keys 18 and 19 is shown.
		isArena = BattleView.getBattleType() == 1;
		uiEditor.getWidget(gameResultIcosUEKey[0]).layer.setVisible(isWin);
		uiEditor.getWidget(gameResultIcosUEKey[1]).layer.setVisible(!isWin);
		uiEditor.getWidget(gameBattleTypeIcosUEKey[0]).layer.setVisible(isArena);
		uiEditor.getWidget(gameBattleTypeIcosUEKey[1]).layer.setVisible(!isArena);
		
		// All counters start at 0; update raises them.
		rewardLables = new NumbersLable[gameResule.length];
		rewardValues = new int[gameResule.length];
		UEWidget wi;
		Rectangle rect;
		for ( int i=0;i<rewardLables.length;++i ) {
			wi = uiEditor.getWidget(gameResule[i]);
			rect = wi.getRect();
			rewardLables[i] = overRes.numbers.createNumberLayer(5, 0, 1,
					rect.w/2, rect.h/2, 96);
			wi.layer.addChild(rewardLables[i]);
		}
		
		rewardLables2 = new NumbersLable[gameResule2.length];
		rewardValues2 = new int[gameResule2.length];
		for ( int i=0;i<rewardLables2.length;++i ) {
			wi = uiEditor.getWidget(gameResule2[i]);
			rect = wi.getRect();
			NumbersLable nl = overRes.numbers.createNumberLayer(8, 0, 1,
					rect.w/2, rect.h/2, 96);
			// 取数字图中索引 10 的字符放在数字左侧
			NumberImage sf = overRes.numbers.getNumberImageFrame(8);
			Sprite sp = Sprite.create(sf.img, new RectangleF(sf.width * 10, 0, sf.width, sf.img.getHeight()));
			sp.setPosition(-sp.getWidth() + 5.0f, sp.getHeight() / 2.0f - 2.0f);
			nl.addChild(sp);
			rewardLables2[i] = nl;
			wi.layer.addChild(rewardLables2[i]);
		}
		
		addChild(uiEditor);

		// Shows key 18 for battle type 1 and key 19 otherwise, the same pair as
		// gameBattleTypeIcosUEKey; here the type is read from BattleScene.
		int index = BattleScene.getBattleType() == 1 ? 0 : 1;
		for (int i = 0; i < titleKeys.length; i++) {
			wi = uiEditor.getWidget(titleKeys[i]);
			wi.layer.setVisible(i == index);
		}
		
		int addIndex = 0;
		for ( int i=0;i<gameAdd.length;++i ) {
			wi = uiEditor.getWidget(gameAdd[i]);
			Node node = wi.layer;
			node.setAnchor(96); 
			node.setPosition(wi.getRect().x + wi.getRect().w/2, wi.getRect().y + wi.getRect().h/2);
			
			// Awards not earned stay visible but grey; earned ones stay hidden until their action
			// runs.
			if ( !gd.awards[i] ) {
				node.setGray(true);
				continue;
			}
			node.setVisible(false);
			node.setAlpha(200);
			node.setScale(2,2);
			
			// Each earned award waits 0.5 s plus 0.3 s for every earned award before it, then
			// appears at scale 2 and alpha 200, shrinks to 1 and fades in over 0.3 s. Example:
			// awards true, false, true, true start at 0.5, 0.8 and 1.1 s.
			IntervalAction action = ActionSequence.create( 
			DelayAction.create_2(0.5f + addIndex * 0.3f),
			VisibleAction.create(true),
			ScaleTo.create(0.3f, 1, 1),
			FadeIn.create_2(0.3f) );
			node.runAction(action);
			addIndex++;
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Restarts the three-second close clock and the count-up when the view is entered rather
		// than when it was built.
		time = 0;
		dick = 0;
	}

	/**
	 * Fills editor widgets by key: panel boxes for 0, 1, 2, 12 and 34 (34 also holds the role
	 * display), the countdown for 14, and hides 32 and 33.
	 */
	public void UIWidgetInit(final UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 0: {
			BoxesLable bl = BoxesLable.create(overRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		}
		case 1: {
			BoxesLable bl = BoxesLable.create(overRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		}
		case 2: {
			BoxesLable bl = BoxesLable.create(overRes.imgBox05, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		}
		case 12: {
			BoxesLable bl = BoxesLable.create(overRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		}
		case 14: {
			countdownLable = overRes.numbers.createNumberLayer(7, countdownTime, 1, rect.w / 2,
			                rect.h / 2, 96);
			widget.layer.addChild(countdownLable);
			break;
		}
		case 32: {
			widget.layer.setVisible(false);
			break;
		}
		case 33: {
			widget.layer.setVisible(false);
			break;
		}
		case 34: {
			BoxesLable bl = BoxesLable.create(overRes.imgBox10, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			widget.layer.addChild(roleBg);
			break;
		}
		}
	}
	
	private float dickTime;
	private int dick; //跳数
	private float time = 0;
	public void update(float dt) {
		super.update(dt);
		countdownTimer.update(dt);
		time += dt;
		// After three seconds close is called and time jumps far negative so this branch does not
		// repeat; close also ignores repeated calls.
		if ( time > 3 ) {
			time  = -1000000;
			close();
		}
		
		// 跳数
		dickTime += dt;
		// Counters step every 0.1 s over ten ticks. Example: baseExp 250 shows 25, 50 … 250 at
		// tick 10, where they stop.
		if ( dickTime <= 0.1f ) return;
		if ( dick >= 10 ) return;
		dickTime = 0;
		
		dick++;
		// Integer division truncates the steps: baseJinbi 7 shows 0, 1, 2, 2, 3 and so on up to 7.
		rewardValues[0] = dick * gd.baseExp / 10;
		rewardValues[1] = dick * gd.baseJinbi / 10;
		rewardValues[2] = dick * gd.baseHonor / 10;
		rewardValues[3] = dick * gd.extraExp / 10;
		rewardValues[4] = dick * gd.extraJinbi / 10;
		rewardValues[5] = dick * gd.extraHonor / 10;
		
		// 合计
		rewardValues2[0] = rewardValues[0] + rewardValues[3];
		rewardValues2[1] = rewardValues[1] + rewardValues[4];
		rewardValues2[2] = rewardValues[2] + rewardValues[5];
		
		for ( int i=0;i<rewardLables.length;++i ) {
			rewardLables[i].setNum(rewardValues[i]);
		}
		
		for ( int i=0;i<rewardLables2.length;++i ) {
			rewardLables2[i].setNum(rewardValues2[i]);
		}
	}
	
	private int []rewardValues2;
	private NumbersLable []rewardLables2;

	/**
	 * Back closes immediately, like the countdown.
	 */
	public void back() {
		close();
	}
	
	private boolean closed;

	/**
	 * Runs once; later calls return at once. In the battle guide, map 1 requests the next scene
	 * with the guide's map index; other maps show a message and call gotoController((byte) 0).
	 */
	private void close() {
		if (closed) {
			return;
		}
		closed = true;
		BattleGuide guide = BattleGuide.getInstance();
		if(guide.isEnable()){
			byte mapindex = guide.mapIndex;
			Debug.w("GameResult.doingExit:guide over mapindex = " ,mapindex);
			if(guide.mapIndex == 1){
				guide.doneFirstMonster = false;
				SceneSelection.getInstance().reqNextScene(mapindex);
			}else {
				MessageManager.getInstance().addMessageItem(
				                new MessageItemString(Strings.getString(BattleStrings.android_id_battle_gameresult)));
				GameController.getInstance().gotoController((byte) 0);
			}

		}else{
			// With drops, battle type 1 uses twelve cards when there are at least two items, and
			// other battles use twelve in a boss room. Without drops the battle ends here.
			if (gd.lotteryItemsCount > 0) {
				if (BattleScene.getBattleType() == 1) {
					if(gd.lotteryItemsCount>=2){
						replace(GameFlop.create(gd, true));
					} else {
						replace(GameFlop.create(gd));
					}
				} else {
					if (HandlerManage.getRoomHandler().joinRoom.pd.boss) {
						// 魔王掉落
						replace(GameFlop.create(gd, true));

					} else {
						replace(GameFlop.create(gd));
					}
				}
			} else {
				BattleController.getInstance().battleFinsih();
			}
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			// Editor values 31 and 32 both close the panel.
			if (result.value == 31 || result.value == 32) {
				close();
			}
		}
	}

	 /**
	  * countdownTime goes from 3 to 2, then 1, then reaches 0 on the third tick, which closes the
	  * panel.
	  */
	 public void updateCallback(final float dt) {
		countdownTime--;
		// close may be called again on later ticks but acts only once; the displayed value is clamped at zero.
		if (countdownTime <= 0) {
			close();
		}
		countdownTime = countdownTime < 0 ? 0 : countdownTime;
		countdownLable.setNum(countdownTime);

	}
}
