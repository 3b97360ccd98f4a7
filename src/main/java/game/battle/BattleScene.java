/*
 * Base battle scene: it holds the shared battle state (roles, shapes, monitor, equipped skills,
 * round info), a game-state flag and the current input mode. Most hooks here are empty or return
 * null, such as getMap, getBattleUI, getTopBtns, initGameover, doingGaming and eventCallback. The
 * battle type sits in a static field, so the most recently constructed scene decides what
 * getBattleType and getGameCX report for every caller. Helper methods drive SoundManager,
 * skill-resource downloads through SkillRes, and timeout setup on the BattleController singleton.
 */
package game.battle;

import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.SkillRes;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.attack.skill.base.SkillResDownloadInfo;
import game.battle.fighter.BattleRoles;
import game.battle.map.BaseMap;
import game.battle.monitor.Monitor;
import game.battle.shape.Shapers;
import game.battle.ui.BattleTopUI;
import game.battle.ui.draw.BattleTimeout;
import game.battle.ui.topviews.BattleTopBtns;
import game.data.GameOverData;
import game.data.RoundInfo;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.net.handler.BattleHandler;
import xyj.net.handler.HandlerManage;
import xyj.service.SoundManager;
import xyj.window.Activity;

/**
 * 战场控制器
 */
public class BattleScene extends Activity implements IEventCallback {
	
	/**
	 * Static, so it is shared by every BattleScene instance, and each constructor call overwrites
	 * it.
	 */
	protected static byte battleType;//战场类型
	protected BattleRoles roles;//角色集
	protected Shapers elements;//元素集
	protected Monitor monitor;//监视器
	protected EquipedSkills skills;//角色技能
	protected BattleSkills battleSkills;// 战场技能
	/** 游戏状态 */
	public static final byte FLAG_GAMEOVER = 1;			//游戏已结束
	protected static final byte FLAG_GAMING = 0;			//游戏运行中
	protected static final byte FLAG_EXIT = 3;			//退出状态，切换整个游戏场景		
	protected byte flag;								//状态标志
	/**
	 * Starts as PRESS_NULL, which the constructor sets.
	 */
	protected int pressType;							//操作动作
	/** 角色动作 */
	protected static final byte PRESS_NULL = -1;			//无输入动作
	protected static final byte PRESS_MONITOR = 1;			//监视器操作
	protected static final byte PRESS_EFFECTS_CONTROL = 2;	//效果控制
	protected static final byte PRESS_HERO_MOVE = 3;		//角色行动
	protected static final byte PRESS_POWER_ATTACK = 4;		//力量攻击
	protected static final byte PRESS_VS = 5;				//胜负结算
	protected static final byte PRESS_DEAD = 6; 			//角色死亡
	protected static final byte PRESS_STRENGTH = 7;
	protected static final byte PRESS_MAP = 8; 			// 地图
	protected static final byte PRESS_MENU = 9; 			// 菜单
	
	public boolean battleMenuDrawSelected;				// 战斗菜单界面是否被选中
	protected RoundInfo roundInfo;
	public static byte STEP_MAX = 41;
	protected boolean doneDestroy; // 资源是否销毁

	/**
	 * Constructs the scene and runs the no-argument init before returning it, so callers get an
	 * initialized scene; the static battleType changes as a side effect.
	 */
	public static BattleScene create(byte battleType) {
		BattleScene bc = new BattleScene(battleType);
		bc.init();
		return bc;
	}
	
	public BattleScene(byte battleType) {
		Debug.v("BattleController....");
		BattleScene.battleType = battleType;
		pressType = PRESS_NULL;
	}

	
	@Override
	public void init() {
		super.init();
	}

	/**
	 * 初始化
	 * 
	 * @param step
	 * @return 当前步骤
	 */
	public int init(int step) {
		// The base implementation does no work and reports the given step back unchanged.
		return step;
	}

	protected void initSkillRes() {
		BattleHandler handler = HandlerManage.getBattleHandler();
		SkillResDownloadInfo[] downloads = handler.skillRes;
		// With no list from the handler, a one-slot array is made so the hit effect still gets
		// downloaded.
		if (downloads == null) {
			downloads = new SkillResDownloadInfo[1];
		} 
		SkillResDownloadInfo hitSkillRes = new SkillResDownloadInfo();
		hitSkillRes.aniName = "hiteffect";
		hitSkillRes.pngNames = new String[1];
		hitSkillRes.pngNames[0]= "hiteffect";
		// The hit effect always goes into the last slot of whichever array is in use; with a
		// handler array of length 3, indices 0 and 1 keep the handler's entries and index 2
		// becomes hiteffect.
		downloads[downloads.length - 1] = hitSkillRes;
		for (int i = 0; i < downloads.length; i++) {
			downloads[i].download();
		}
		// The array is registered only after a download has been started on each entry.
		SkillRes.getInstance().setDownload(downloads);
	}
	
	/**
	 * 初始化结算界面
	 * @param gd
	 */
	public void initGameover(GameOverData gd){
		
	};
	
	public int soundResID;
	/**
	 * Plays soundResID through SoundManager with the flag argument true; stopSound uses the same
	 * field to stop it.
	 */
	public void startSound(){
		SoundManager.getInstance().playSound(soundResID,true);
	}
	public void stopSound(){
		SoundManager.getInstance().stopSound(soundResID);
	}
	/**
	 * Unloads the two battle effect sounds and the your-turn sound; clean only stops the scene's
	 * own soundResID and does not unload it.
	 */
	public void cleanSoundRes(){
		SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_BOMB_FLY);
		SoundManager.getInstance().unloadEffect(SoundManager.ID_BATTLE_NEAR_ATTACK);
		SoundManager.getInstance().unloadSound(SoundManager.ID_BATTLE_YOUR_TURN);
	}
	
	@Override
	public void clean(){
		// The parent cleanup runs first, then the battle sounds are unloaded and the scene sound
		// is stopped.
		super.clean();
		cleanSoundRes();
		stopSound();
	}
	
	protected void doingGaming(float dt) {
	}
    
	/**
	 * 游戏画面中心坐标
	 * @return
	 */
	public int getGameCX(){
		
		// Battle type 0 centers on half the screen width; any other type shifts the center 30
		// units left, so 240 becomes 210 on a 480-wide screen.
		if(battleType == 0){
			return Screen.HALF_SW;
		}else{
			return Screen.HALF_SW - 30;
		}
	}
	
	public Monitor getMonitor() {
		return monitor;
	}

	public void setMonitor(Monitor monitor) {
		// The previous monitor is destroyed before the new one is stored, so only one monitor is
		// held at a time.
		if (this.monitor != null) {
			this.monitor.destroy();
			this.monitor = null;
		}
		this.monitor = monitor;
	}

	/**
	 * 地图
	 * @return
	 */
	public BaseMap getMap() {
		// The base scene has no map, so callers must handle null.
		return null;
	}

	public BattleTopUI getBattleUI(){
		return null;
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		
	}

	public BattleTopBtns getTopBtns(){
		return null;
	}
	
	
	public static byte getBattleType() {
		return battleType;
	}

	public RoundInfo getRoundInfo() {
		return roundInfo;
	}

	public void setRoundInfo(RoundInfo roundInfo) {
		this.roundInfo = roundInfo;
		Debug.d("BattleController.setRoundInfo = " + roundInfo);
	}

	public void setBattleTimeout(BattleTimeout battleTimeout) {
		// Timeout state lives in the BattleController singleton, not in this scene; both timeout
		// methods only forward to it.
		BattleController.getInstance().setBattleTimeout(battleTimeout);							
	}

	public void initTimeout(boolean timeOut) {
		BattleController.getInstance().initTimeout(timeOut);							
	}
 
}
