/*
 * Runs one boss battle scene: init(step) is called with the step it last returned, and each call
 * does one piece of setup (boss data, sounds, map, roles, pets, elements, skills, monitor) or
 * returns the same step while a download is still pending, until step 40 attaches the layers and
 * returns 41. After that update drives doingGaming each frame, advancing game logic and then
 * placing roles, pets, skills and effects against the map offset. The scene shares state through a
 * static instance, the inherited flag (0 while playing, 1 at game over, 3 after cleanup) and
 * singletons such as BattleRoles, Shapers and Tasks. clean releases everything once, guarded by
 * doneDestroy.
 */
package game.battle.boss;

import android.service.picPick.AndroidAppStart;
import android.view.KeyEvent;

import com.qq.engine.GameDriver;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleScene;
import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.SkillRes;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.attack.skill.base.ParaSkill;
import game.battle.boss.elements.ElementsBgLayer;
import game.battle.boss.elements.ElementsFrontLayer;
import game.battle.boss.map.MapBgLayer;
import game.battle.boss.map.MapEndLayer;
import game.battle.boss.map.MapFrontLayer;
import game.battle.boss.map.WorldBossMap;
import game.battle.boss.monitor.BossGameStart;
import game.battle.boss.pet.PetRole;
import game.battle.boss.pet.skill.PetSkillLayer;
import game.battle.boss.roles.RolesLayer;
import game.battle.boss.roles.RolesUpperLayer;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.waiting.CurrentPlayerTask;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.task.Tasks;
import game.battle.ui.BattleMenuView;
import game.battle.ui.msgUI.BattleTip;
import game.battle.ui.msgUI.BottomMessage;
import game.battle.ui.toplayer.UIEffets;
import game.data.GameOverData;
import game.data.WorldBossData;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.data.room.ShaperDao;
import xyj.game.GameController;
import xyj.net.handler.HandlerManage;
import xyj.resource.download.DownloadBins;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.window.control.message.MessageManager;

/**
 * 
 * 这是创建的一个副本的代码部分。如果需要添加新副本，可以参照做。
 * 
 */
public class WorldBossView extends BattleScene{

	private WorldBossData bossData;
	private static WorldBossView instance;
	
	//地图绘制初始化
	public static final byte STEP_MAX = 41; //初始化本场总步骤
	public static final int ORDER_ELEMETS_BG = 20;
	public static final int ORDER_MAP_BG = 10;
	public static final int ORDER_MAP_FRONT = 30;
	public static final int ORDER_MAP_END = 35;
	public static final int ORDER_ROLES_LAYER = 40;
	/**
	 * Shares the value 40 with ORDER_ROLES_LAYER; at step 40 pets is added right after roleLayer.
	 */
	public static final int ORDER_PETROLES = 40;
	public static final int ORDER_ELEMETS_FRONT = 50;
	public static final int ORDER_ROLES_UPPER = 60;
	public static final int ORDER_PET_SKILLS = 70;
	public static final int ORDER_UI = 1000;
	
	private WorldBossMap map;
	private MapBgLayer mapBg; //战场地砖底层图
	private ElementsBgLayer elementsBg;	//动态对象图层 阻挡底图
	private MapFrontLayer mapFront;	//战场地砖前面
	private MapEndLayer mapEnd;	//地砖底层
	private RolesLayer roleLayer;	//攻击者图层
	private PetRoles pets; //宠物角色，现在放这个层级也许不太合适...
	private RolesUpperLayer rolesUpper;	//前显示角色
	private ElementsFrontLayer elementsFront;		//动态对象图层 探雷
	private PetSkillLayer petSkillLayer;//技能层
	private WorldBossRes res;
	private WorldBossUI worldUI;
	/**
	 * Makes clean's teardown block run once; the frame-rate reset and super.clean still run on
	 * every call.
	 */
	private boolean doneDestroy;
	public WorldBossView(byte battleType) {
		super(battleType);
		// The static slot holds the most recently constructed view; WorldBossUI uses it to open
		// the battle menu.
		instance = this;
	}
	


	public static BattleScene create(byte battleType) {
		return create_2(battleType);
	}
	
	/**
	 * @return instance
	 */
	public static WorldBossView getInstance() {
		return instance;
	}
	
	/**
	 * 创建一场战斗的场景，其中的地图，战斗对象，UI都将在战斗中被初始化。
	 * 
	 * @param battleType
	 * @return
	 */
	public static WorldBossView create_2(byte battleType){
		WorldBossView wbv = new WorldBossView(battleType);
		wbv.init();
		return wbv;
	}
	
	/**
	 * 按顺序初始化战场，数据，资源（下载），绘制。
	 */
	public int init(int step){
		if (step == 0) {
			//地图数据设置
			bossData = HandlerManage.getPveHandler().bossData;
			CurrentPlayerTask.CURRENT_ROUND_COUNT = 1;
			
			soundResID = SoundManager.ID_BACKGROUND_NEWHAND_GUIDE;
			Debug.d("BattleController initstep soundResID = "+soundResID);
			SoundManager.getInstance().loadSound(soundResID);
			// Cleared here and set back to true in clean.
			MessageManager.getInstance().setCanDoNext(false);
			//战斗对象需要后面下载
			roles = BattleRoles.getInstance();
			elements = Shapers.getInstance();
			skills = EquipedSkills.getInstance();
			battleSkills = BattleSkills.getInstance();
			
			map = new WorldBossMap();
			// Set back to false in clean.
			HandlerManage.getAttachHandler().battleMeg = true;
			step++;
		}else if (step == 1){
			SoundManager.getInstance().loadEffect(SoundManager.ID_TIMEOUT_NORMAL);
			SoundManager.getInstance().loadEffect(SoundManager.ID_GAME_DIALOG);
			step++;
		}else if (step == 2) {
			// Returns 2 unchanged until the map description is downloaded, so the caller keeps
			// retrying this step.
			if(map.getMapDesc().isDownloadedMap()){
				map.getMapDesc().read();
				SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_PRESS_STRENGTH);
				SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_RELEASE_STRENGTH);
				step++;
			}
		}else if (step == 3) {
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_CRITAL);
			SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_SKILL);
			step++;
		}else if (step >= 4 && step < 9) {
			// The step becomes 4 plus the returned progress: a return of 3 gives step 7 and this
			// branch runs again; only a return of 5 or more moves on to step 9.
			step = map.getMapDesc().getDownloadedLayerPercent(5)+4;
			if (map.getMapDesc().isDownloadedLayer()) {
				map.getMapDesc().initLayers();
			}
		}else if (step == 9) {
			res = new WorldBossRes(loaderManager);
			// The pet layer and UI are created here but only attached as children at step 40.
			pets = PetRoles.create_2();
			worldUI = WorldBossUI.create_2();
			step++;
		}else if (step >= 10 && step < 15) {
			// Same progress mapping as the layer download, here onto steps 10 to 15.
			step = map.getMapDesc().getDownloadedImagePercent(5) + 10;
			if (map.getMapDesc().isDownloadedImage()) {
				map.getMapDesc().initImages();
			}
		}else if (step == 15) {
			//地砖各层初始化
			map.getMapDesc().initBitmaps();
			step++;
		}else if(step == 16){
			//初始化各人物的位置及速度
			roles.initRoles(bossData.gamePlayerVos, map);
			// Needs the pet layer from step 9 and the map built at step 0.
			pets.initRoles(bossData.gamePets, map);
			step++;
		}else if(step == 17){
			//初始化battleFighter
			boolean isdownloaded = true;
			// Every fighter's animation must be downloaded before any of them is initialised;
			// otherwise the step stays 17.
			for (BattleFighter role : roles.getRoles()) {
				if (!role.getRoleAnimi().isDownloaded()) {
					isdownloaded = false;
				}
			}
			if (isdownloaded) {
				for (BattleFighter role : roles.getRoles()) {
					role.getRoleAnimi().init();		//角色动画初始化并读写配置
				}
				step++;
			}
		}else if(step >= 18 && step < 22){
			//初始化PetRole
			boolean isdownloaded = true;
			// Counts downloaded pets; if the first pet is not yet downloaded, the count stays 0
			// and the step stays 18.
			int t = 0;
			PetRole pet = null;
			if (pets.getRoles().size() > 0) {
				pet = pets.getRoles().get(0);
			}
			if (pet != null && pet.isDownloaded()) {
				for (PetRole role : pets.getRoles()) {
					if (!role.isDownloaded()) {
						isdownloaded = false;
					} else {
						t++;
					}
				}
			} else {
				isdownloaded = false;
			}
			int count = pets.getRoles().size();
			if (count == 0) {
				step = 22;
			} else {
				// Progress maps onto 18 to 22: with 3 pets and 2 downloaded, 2*4/3 is 2, giving
				// step 20; only when every pet is downloaded does the step reach 22, and in that
				// same call initRes runs for each pet.
				step = (t * 4) / pets.getRoles().size() + 18;
			}
			if (isdownloaded) {
				//初始化PetRole资源
				for (PetRole role : pets.getRoles()) {
					role.initRes();
				}
			}
		} else if (step == 22) {
			// Creates one Shaper per element record from the room handler and adds it to the same
			// Shapers singleton held in elements.
			ArrayList<ShaperDao> vos = HandlerManage
					.getRoomHandler().gameElements;
			for (ShaperDao dao : vos) {
				Shaper er = Shaper.createShaper(dao);
				Shapers.getInstance().getShapers().add(er);
			}
			step++;
		} else if (step == 23) {
			// 探雷等对象动画析构，需要后面释放
			Shapers elements = Shapers.getInstance();
			
			// Waits until every shaper is downloaded, then initialises all of them in one pass.
			boolean success = true;
			for (Shaper er : elements.getShapers()) {
				if (!er.isDownloaded()) {
					success = false;
					break;
				}
			}
			
			if (success) {
				for (Shaper er : elements.getShapers()) {
					er.init();
				}
				step++;
			}
		} else if (step == 24) {
			//开始使用技能
			initSkillRes();
			step++;
		} else if (step >= 25 && step < 30) {
			//下载技能资源
			SkillRes.getInstance().download();
			step = SkillRes.getInstance().getDownloadLength(5) + 25;
		}else if(step == 30){
			Debug.d("BattleController.init:gamestart to do");
			// doingGaming calls monitor.doing on every frame, using the monitor created here.
			monitor = new BossGameStart(this);
			Debug.d("BattleController.init:gamestart done");
			roles.setInit(true);
			
			step++;
		}else if(step == 31){
			for (BattleFighter br : roles.getRoles()) {
				// Each fighter starts its drawing download and faces direction 1; step 32 then
				// waits on those downloads.
				br.initDownload();
				br.setDirect((byte) 1);
			}
			step++;
		}else if (step >= 32 && step < 37) {
			step = roles.getDownloadedLength(5)+32;		//下载绘制资源,需要展示的一定要放到前面。
		}else if(step == 37){
			step++;
		}else if (step == 38){
			// Starts the map download; step 39 holds until it finishes.
			map.download();
			step++;
		}else if (step == 39) {
			if(map.isDownloaded()){
				//=====================初始化完毕
				step ++;
			}
		}else if (step == 40) {
			
			//地砖
			mapFront = MapFrontLayer.create(map);
			// Every drawing layer is created and attached only in this step, after all downloads
			// above are complete.
			addChild(mapFront);
			mapBg = MapBgLayer.create(map);
			
			addChild(mapBg);
			
			elementsBg = ElementsBgLayer.create(elements);
			addChild(elementsBg);
		
			mapEnd = MapEndLayer.create(map);
			
			addChild(mapEnd);
			
			roleLayer = RolesLayer.create(roles);
			addChild(roleLayer);
			addChild(pets);
			
			elementsFront = ElementsFrontLayer.create(elements);
			addChild(elementsFront);
			
			rolesUpper = RolesUpperLayer.create(roles);
			addChild(rolesUpper);
			
			petSkillLayer = PetSkillLayer.create_2();
			addChild(petSkillLayer);
			
			
			addChild(worldUI);
			
			// Tasks are disabled, and flag 0 marks the battle as running for the touch handlers.
			Tasks.getInstance().setCanDo(false);
			flag = 0;
			
			// The battle runs at 25 frames per second; clean sets it back to 20.
			GameDriver.getInstance().setGameFps(25);
			step++;
		}
		
		return step;
	}
	
	//=======================================================stop init=================================================

	/**
	 * 战斗结束，设置结束标志
	 */
	@Override
	public void initGameover(GameOverData gd) {
		// Marks the battle as over with flag 1.
		flag = 1;
	}


	@Override
	public WorldBossMap getMap() {
		return map;
	}
	
	/** 
	 * 清理战斗场景
	 */
	@Override
	public void clean() {
		GameDriver.getInstance().setGameFps(20);
		super.clean();
		
		if(!doneDestroy){
			doneDestroy = true;
			SoundManager.getInstance().stopEffectWithStreamID(soundResID);
			SoundManager.getInstance().unloadSound(soundResID);
			SoundManager.getInstance().unloadSound(SoundManager.ID_GAME_START);
			
			// Flag 3 marks the scene as cleaned up.
			flag = 3;
			HandlerManage.destroyBattleHandler();
			
			HandlerManage.getAttachHandler().battleMeg = false;
			BattleTip.getInstance().clear();
			BottomMessage.getInstance().clear();
			// Clears the map here, before the role, skill and monitor references are dropped.
			cleanMap();
			
			roles = null;
			
			skills = null;
			// Null checks let teardown pass when setup stopped before these were assigned.
			if(battleSkills != null){
				battleSkills.clear();
				battleSkills = null;
			}
			if(monitor != null){			//销毁监视器
				monitor.destroy();
				monitor = null;
			}
			
			UIEffets.getInstance().destroyTopEffects();
			UIEffets.getInstance().destroySpecialEffects();
			
			
			
			SkillRes.getInstance().destroy();
			BattleFighter.clean();
			BattleRoles.getInstance().destroy();
			Shapers.getInstance().clear();
			Tasks.getInstance().clear();
			ParaSkill.clean();
			Debug.v("BattleController.destroy: battleUI");
	
			MessageManager.getInstance().setCanDoNext(true);
			AndroidAppStart.getInstance().cleanInputAndEdit();
			GameController.getInstance().setCanShowGuideOver(true);
			if (res != null) {
				// Also clears WorldBossRes's static slot, so a later WorldBossUI init would see
				// null until a new WorldBossRes is constructed.
				res.recycle();
			}
			System.gc();

		}
		
	}
	
	@Override
	public void update(float dt){
		doingGaming(dt);
	}
	
	protected  void doingGaming(float dt){
		// Logic runs first (messages, roles, elements, monitor, tasks, map, effects), so the
		// positioning calls below read the map offsets after map.doing has run for this frame.
		BattleTip.getInstance().doing();
		
		
		
		BottomMessage.getInstance().doing();
		
		roles.doing(dt);
		elements.doing(dt);
		monitor.doing(dt);
		Tasks.getInstance().doing(monitor);
		
		map.doing();
		
		UIEffets.getInstance().doing(dt);
		
		roles.toScreen(map.getMapOffX(), map.getMapOffY());
		// Pets get the same offsets as roles; PetRoles moves its layer to the negated offset and
		// passes it on to each pet.
		pets.toScreen(map.getMapOffX(), map.getMapOffY());
		battleSkills.toScreen(map);
		UIEffets.getInstance().toScreen(map.getMapOffX(), map.getMapOffY());
		
		
	}
	
	public void cleanMap(){
		// The null check makes a second call do nothing once the map is cleared.
		if(map != null){
			map.clean();
			map = null;
		}
	}
	

	/**
	 * 	触发返回菜单
	 */
	@Override
	public boolean onKeyUp(int keyCode){
		// Only the back key opens the battle menu; every key still returns true.
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			BattleMenuView.show(this);
			battleMenuDrawSelected = true;
		}
		
		return true;
	}
	

	@Override
	public boolean onTouchBegan(int x, int y) {
		// The touch handlers branch on flag, but no case acts yet.
		switch (flag) {
		case 0:
			
			break;

		default:
			break;
		}
		
		return true;
	}

	@Override
	public void onTouchMoved(int x, int y) {
		switch (flag) {
		case 0:
			
			break;

		default:
			break;
		}
	}


	@Override
	public void onTouchEnded(int x, int y) {
		switch (flag) {
		case 0:
			break;
		default:
			break;
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
	}
	
	private void paintDebug(Graphics g) {
		// The overlay covers the whole game screen before the text is drawn.
		g.fillRect(0, 0, Screen.GAME_W, Screen.GAME_H, 0x44, 0);
		int tx = 10;
		int ty = 20;
		// Lines start at (10, 20) and each following line moves down by the medium font height.
		int th = GameUtils.MEDIUM_FONT_HEIGHT;
		g.setTextSizeMedium();
		g.setColor(0xffffff);
		// for debug message
		g.drawString("mapfilename="+HandlerManage.getRoomHandler().gameMapFileName, tx, ty, 20);ty += th;
		g.drawString("DBs="+DownloadBins.getInstance().getWeights(), tx, ty, 20);ty += th;
		g.drawString("Monitor="+monitor.getClass().getName(), tx, ty, 20);ty += th;
		g.drawString("NTask="+Tasks.getInstance().getFirstTask(), tx, ty, 20);
	}
	
	
	
}
