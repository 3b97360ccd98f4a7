/*
 * Plays the opening of a boss battle, one step per doing() call: an idle frame, a pass over the
 * room's camera points, enabling Tasks, waiting for tasks and dialogs to settle, then a centred
 * start animation whose end hands the scene to BossPlayAnimi. The constructor preloads two sounds
 * and moves fighters and shapers to screen coordinates.
 */
package game.battle.boss.monitor;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleScene;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.guide.BattleGuide;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;
import game.battle.task.Tasks;
import game.battle.ui.toplayer.ITopUI;
import game.battle.ui.toplayer.UIAnimiTop;
import game.battle.ui.toplayer.UIEffets;

import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.service.SoundManager;

/**
 * BossGameStart游戏开始
 * GameStart
 */
public class BossGameStart extends BossMonitor {
	
	private Point[] sorted;
	private Rectangle rect;
	
	/**
	 * 开始步骤
	 */
	private int step;
	
	/**
	 * 镜头相关信息
	 * 镜头步骤
	 */
	private int cameraStep;
	
	/**
	 * 镜头时间
	 */
	private int cameraDick;
	
	/**
	 * 当前镜头点索引
	 */
	private int cameraRoleIndex;
	
	private AnimiInfo animiStart;//战斗开始光效
	private ITopUI effect;
	private byte charCount;
	
	public BossGameStart(BattleScene battle) {
		super(battle);
		SoundManager.getInstance().loadEffect(SoundManager.ID_BATTLE_BOMB_FLY);
		SoundManager.getInstance().loadSound(SoundManager.ID_BATTLE_YOUR_TURN);
		
		BattleRoles roles = BattleRoles.getInstance();
		RoomHandler handler = HandlerManage.getRoomHandler();
		// One point per camera entry in the room handler, read from its parallel gameCameraX and
		// gameCameraY arrays.
		sorted = new Point[handler.gameCameraCount];
		for(int i = 0; i < handler.gameCameraCount; i++){
			sorted[i] = new Point(handler.gameCameraX[i], handler.gameCameraY[i]);
		}
		// 镜头点按x排序
		for(int i = 0; i < sorted.length - 1; i++){
			for(int j = i; j < sorted.length - 1; j++){
				if(sorted[j].x > sorted[j + 1].x){
					Point temp = sorted[j];
					sorted[j] = sorted[j + 1];
					sorted[j + 1] = temp;
				}
			}
		}
		initCamera();
		

		// 放置到屏幕
		for(BattleFighter role : roles.getRoles()){
			role.toScreen(battle.getMap().getMapOffX(), battle.getMap().getMapOffY());
		}
		for(Shaper er : Shapers.getInstance().getShapers()){
			er.toScreen(battle.getMap().getMapOffX(), battle.getMap().getMapOffY());
		}
		Debug.d("GameStart.....");
	}

	/**
	 * 是否还有未经过的镜头点
	 */
	private boolean initCamera(){
		// With no camera points this is false from the start, yet step 1 still waits for the map
		// and holds once before moving on.
		return cameraRoleIndex < sorted.length;
	}

	@Override
	public void doing(float dt) {
		if(step == 0){
			step++;
		} else if (step == 1) {
			// Each camera point takes two phases, waiting for the map to report success and then a
			// frame hold; the map check repeats per point.
			if (cameraStep == 0) {
				// 等待地图就绪
				if (battle.getMap().isSuccess()) {
					cameraStep++;
					cameraDick = 0;
				}
			} else if (cameraStep == 1) {
				// 等待停留
				if (cameraDick > 8) {
					cameraRoleIndex++;
					// 监测是否全部结束
					if (initCamera()) {
						cameraStep = 0;
					} else {
						// 如果已经结束,那么进入下一步
						step++;
					}
				} else {
					cameraDick++;
				}
			}
		}else if(step == 2){
			Tasks.getInstance().setCanDo(true);
			step++;
		}else if(step == 3){
			if(Tasks.getInstance().taskFinished(this)){
				BattleRoles roles = BattleRoles.getInstance();
				// The start animation appears only once tasks are done, no fighter has a dialog
				// open and the fighters can break; otherwise step 3 retries next call.
				if(!roles.hasDialog() && roles.canBreak()){ // 需要判断角色的响应
					animiStart = AnimiInfo.create("animi/battle/tx_ui_zhandoukaishi");
					AnimiActor ap = AnimiActor.create(animiStart);
					ap.setDuration(3);
					effect = new UIAnimiTop(ap, Screen.HALF_SW, Screen.HALF_SH);
					UIEffets.getInstance().add(effect);
					step++;
				}
			}
		}else if(step == 4){
			if(effect.isOver()){
				change();
				destroy();
			}
		}
	}
	
	private void change(){
		Debug.d("GameStart...ok");
		battle.setMonitor(new BossPlayAnimi(battle));
	}

	private boolean check(){
		BattleRoles roles = BattleRoles.getInstance();
		return roles.canBreak() && Tasks.getInstance().taskFinished(this) && !roles.hasDialog();
	}

	@Override
	public int getMonitorFlag() {
		return 1;
	}

	@Override
	public void draw(Graphics g) {

	}

	@Override
	public boolean canShowDialog() {
		// Dialogs are allowed from step 1 onward, that is after the first idle frame.
		return step >= 1;
	}

	@Override
	public boolean dialogFocus() {
		// Dialogs take focus only while the battle guide is disabled.
		return !BattleGuide.getInstance().isEnable();
	}

	@Override
	public void destroy() {
		if(animiStart != null){
			animiStart.recycle();
			animiStart = null;
		}
	}
}
