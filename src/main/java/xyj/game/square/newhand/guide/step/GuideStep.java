/*
 * Base for the on-screen node of one tutorial step: a layer that keeps an animated sprite centred
 * on a target button and watches taps on it. A tap counts only when the open guide's current step
 * equals this node's currentStepType and the tap lands inside the button's world rectangle. When
 * the tap ends, the registered handler gets the step type. A true answer advances NewhandGuide,
 * whose guide then removes this node.
 */
package xyj.game.square.newhand.guide.step;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.control.button.Button;

/**
 * 指引步骤定义
 * 供外界继承
 * 
 */
public abstract class GuideStep extends Layer {
	/**
	 * -1.无步骤
	 * 1.进入竞技场
	 * 2.竞技场面板中创建房间
	 * 3.开始竞技场战斗
	 * 4.打开任务面板
	 * 5.打开技能栏
	 * 6.打开锻造
	 * 7.开启背包
	 * 8.点击任务-出现跳转按键
	 * 9.任务奖励面板-点击确定
	 * 10.开启背包-选择武器
	 * 11.穿戴武器
	 * 12.技能栏-学习技能
	 * 13.副本面板中选择关卡
	 * 14.锻造中选择石头
	 * 15.锻造中选择武器
	 * 16.强化
	 * 17.进入副本
	 * 18 alert内点击播放
	 * 19 套石点击
	 */
	public static final short GUIDE_STEP_NULL = -1;
	/**
	 * Step type codes stored in Guide.steps and in currentStepType; nodes match steps only by
	 * equal value, so each code must stay distinct. GUIDE_STEP_NULL equals the -1 that getCurStep
	 * returns when no guide is open.
	 */
	public static final short GUIDE_STEP_CREATE_ARENA_ROOM = 2;
	public static final short GUIDE_STEP_START_ARENA_BATTLE = 3;
	public static final short GUIDE_STEP_OPEN_TASK = 4;
	public static final short GUIDE_STEP_OPEN_SKILL = 5;
	public static final short GUIDE_STEP_OPEN_SMITHY = 6;
	public static final short GUIDE_STEP_OPEN_BAG = 7;
	public static final short GUIDE_STEP_TASK_JUMP = 8;
	public static final short GUIDE_STEP_TASK_AWARD = 9;
	public static final short GUIDE_STEP_SELECT_WEAPON = 10;
	public static final short GUIDE_STEP_EQUIP_WEAPON = 11;
	public static final short GUIDE_STEP_STUDY_SKILL = 12;
	public static final short GUIDE_STEP_DUP_SELECT = 13;
	public static final short GUIDE_STEP_SMITHY_SELECT_STONE = 14;
	public static final short GUIDE_STEP_SMITHY_SELECT_WEAPON = 15;
	public static final short GUIDE_STEP_SMITHY_STRENGTH = 16;
	public static final short GUIDE_STEP_ENTER_DUP = 17;
	
	public static final short GUIDE_STEP_SMITHY_CLICK_STONE = 18;// 18 alert内点击播放
	public static final short GUIDE_STEP_SMITHY_PUT = 19; // 19 套石点击
	public static final short GUIDE_STEP_ENTER_ARENA = 1;// 进入竞技场
	
	protected static final byte ACTION_TOP = 0;
	protected static final byte ACTION_RIGHT_TOP = 1;
	protected static final byte ACTION_RIGHT = 2;
	protected static final byte ACTION_RIGHT_BOTTOM = 3;
	protected static final byte ACTION_BOTTOM = 4;
	protected static final byte ACTION_LEFT_BOTTOM = 5;
	protected static final byte ACTION_LEFT = 6;
	protected static final byte ACTION_LEFT_TOP = 7;
	
	public static final short GUIDE_STATE_START = 1; // 开始状态		
	public static final short GUIDE_STATE_PAUSE = 2; // 暂停状态
	public static final short GUIDE_STATE_STOP =  3;// 停止状态
	
	protected Button btn;
	public int currentStepType; //当前步骤的类型。
	protected IGuideStepHandle handle; //处理点击新手指引	
	protected boolean pressOk;//是否点击btn	
	protected AnimiSprite animiSprite;//动画	
	protected boolean active;//激活
	protected int currentState;//当前状态
	protected TextLable tl;
	protected boolean show;
	protected GuideStep() {
	
	}

	protected void init(Button btn) {
		super.init();
		// 注册事件监听
		setTouchEnabled(true);
		this.btn = btn;
		// Every step shares this sprite and subclasses pick an action on it, so they must call
		// super.init first.
		animiSprite = AnimiSprite.create(AnimiInfo.create("animi/citysquare/ui_tishi_jt"));
		animiSprite.setDuration(2);
		animiSprite.start();
		addChild(animiSprite);
	}
	
	public boolean isStart(){
		return currentState == GUIDE_STATE_START;
	}

	public boolean isPause(){
		return currentState == GUIDE_STATE_PAUSE;
	}
	public boolean isStop(){
		return currentState == GUIDE_STATE_STOP;
	}
	/**
	 * 进入下一步
	 */
	public void nextStep(){
		// Goes through the singleton, so the advance applies to whatever guide is current.
		NewhandGuide.getInstance().nextStep();
	}
	/**
	 * 检查当前步骤是否需要指引
	 * @return
	 */
	protected boolean checkIsCurrentStepGuide(){
		boolean z = false;
		NewhandGuide guide = NewhandGuide.getInstance();
		if (guide.isGuideOpen()) {
			int step = guide.getCurStep();
			// The -1 test means a node whose type is -1 never matches.
			if (step != -1 && step == currentStepType) {
				z = true;
			}
		}
		return z;
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		if(btn != null)
			updatePosition();
	}
	
	protected void updatePosition(){
		RectangleF rect = btn.getWorldRect();
		// Centre of the button's world rectangle, refreshed every frame: x 100, y 40, width 80,
		// height 30 puts the sprite at (140, 55).
		animiSprite.setPosition(rect.x + rect.width/2, rect.y + rect.height/2);
	}
	
	/**
	 * 当前步骤点击完成操作
	 * 
	 */
	protected void stepCallOk(){
		if(handle != null){
			// With no handler, a tap selects and unselects the button but never advances the
			// guide.
			boolean ok = handle.guideHandle(currentStepType);//处理完stepCallOk后进入下一步
			if(ok)
				nextStep();
		}
	}
	
	@Override
	public boolean onTouchBegan(int x, int y) {
		// Reset first, so a touch outside the button or on a step that is not current cannot
		// finish a stale press.
		pressOk = false;
		if(btn != null ){
			if (checkIsCurrentStepGuide()) {
				pressOk = RectangleF.isIn(x, y, btn.getWorldRect());
				if (pressOk) {
					btn.selected();
				}
			}
		}
		// Returns whether the press was accepted; onTouchEnded acts only when it was.
		return pressOk;
	}
	
	@Override
	public void onTouchEnded(int x, int y) {
		super.onTouchEnded(x, y);
		// Unselected on every touch end, even when the press was not accepted.
		if(btn != null)
			btn.unselected();
		if(pressOk){
			stepCallOk();
			// Cleared after the callback so one press runs stepCallOk at most once.
			pressOk = false;
		}
	}

	@Override
	public void onTouchInterrupted() {
		super.onTouchInterrupted();
		// An interrupted touch drops the pending press, so no step callback follows.
		pressOk = false;
	}
	public IGuideStepHandle getHandle() {
		return handle;
	}
	public void setHandle(IGuideStepHandle handle) {
		this.handle = handle;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
}
