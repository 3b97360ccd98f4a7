/*
 * Extends the camera and blocking map with the data of the current room: it builds the map view
 * from the room handler's file and resource names and reads hole mode and the map effect name. It
 * draws the small map header with battle type, map name, round count and either a double-shot hint
 * or a battle task that blinks for a few frames after being set. In hole mode the map effect
 * animation is fetched through download and waited on with isDownloaded, and the download must be
 * started before isDownloaded is asked, since it reads the effect object that download creates.
 */
package game.battle.map;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.guide.BattleGuide;
import game.battle.monitor.waiting.CurrentPlayerTask;

import xyj.data.duplicate.MainlandDatas;
import xyj.game.commonui.BattleStrings;
import xyj.game.room.WaitBattleView;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.DoingManager;
import xyj.utils.styles.Styles;

public class BattleMapControl extends BaseMap {

	protected String[] map_types;

	protected Styles battleTask;

	protected int mapID;
	protected byte battleTaskDick;

	protected int option;

	protected String mapEffect;
	public DownloadAnimiInfo daMapEffect;

	protected String DOUBLE_SHOT;

	/** 是否有二阶段 */
	protected boolean doubleshotEnable;

	/**
	 * 小地图背景图
	 */
	protected Image imgSmallMapBg;
	public String battleTaskText;

	public BattleMapControl() {
	}

	public BattleMapControl(int option, int mapID, byte battleType) {
		// The super constructor calls the overridden updateSmallMap, so the round text is built
		// once there and again below.
		super(battleType);
		imgSmallMapBg = BattleRes.imgSmallMap;
		DOUBLE_SHOT = Strings.getString(BattleStrings.android_id_battle_doubleshot);
		updateSmallMap();
		this.option = option;
		this.mapID = mapID;
		this.mapDesc = new MapView(this, HandlerManage.getRoomHandler().gameMapFileName, HandlerManage
				.getRoomHandler().gameMapShowName, HandlerManage.getRoomHandler().gameMapResNames);
		holeMode = HandlerManage.getRoomHandler().gameHoleMode;
		if (holeMode) {
			mapEffect = HandlerManage.getRoomHandler().gameMapEffect;
		}
		
		setBattleTask( HandlerManage.getRoomHandler().gameTask);
		
		Debug.i("BattleMap.mapID = " + mapID + ",holemode = " + holeMode);
		// map_types is indexed by battleType in paintSmallMap, and index 3 is used for battle mode
		// 3.
		map_types = new String[] { Strings.getString(BattleStrings.android_id_battle_maptype1),
				Strings.getString(BattleStrings.android_id_battle_maptype2),
				Strings.getString(BattleStrings.android_id_battle_maptype3),
				Strings.getString(BattleStrings.android_id_battle_maptype4) };

	}

	/** 是否有二阶段战斗 */
	@Override
	public void initDoubleShot() {
		this.doubleshotEnable = true;
	}

	/** 任务描述 */
	@Override
	public void setBattleTask(String taskdesc) {
		Debug.d("BattleMap.setBattleTask: taskdesc = " + taskdesc);
		battleTaskText = taskdesc;
		// The task text is laid out at font size 25 within 300 pixels, and the blink counter
		// restarts at 4 each time a task is set.
		battleTask = Styles.parse(taskdesc, GFont.create(25), 300);
		battleTaskDick = (byte) 4;
	}

	@Override
	public void clean() {
		super.clean();
		if (daMapEffect != null) {
			daMapEffect.destroy();
			daMapEffect = null;
		}
	}

	private String roundCountTip;

	@Override
	public void updateSmallMap() {
		// The tip reads as the round label, the current round, a slash and the room's round total,
		// for example 3/10, and is only refreshed when this method runs.
		StringBuffer sb = new StringBuffer(Strings.getString(BattleStrings.android_id_battle_round));
		sb.append(CurrentPlayerTask.CURRENT_ROUND_COUNT);
		sb.append('/');
		sb.append(HandlerManage.getRoomHandler().gameRoundCount);
		roundCountTip = sb.toString();
	}

	@Override
	public void paintSmallMap(Graphics g) {

		int sx = Screen.GAME_W - 318;
		int color1 = 0xff8915, color2 = 0xffd70c, color3 = 0xf1e199;

		g.drawImage(imgSmallMapBg, sx + 2, 2, 10);
		int tx = (Region.isCN() ? 40 : 65);
		int tx2 = (Region.isCN() ? 170 : 195);

		int sx2 = sx + 16;
		int sy2 = 2 + 56;

		int sy3 = 40 + 56;
		g.setTextBold(true);
		g.setTextSize(Region.isCN() ? 25 : 20);
		// Type 1 shows round count and the double-shot hint, type 0 shows round count and the
		// task, and type 2 shows only the task on the first row below the header.
		if (battleType == 1) {
			g.drawString(map_types[battleType], sx + tx, 29, color1, 96);
			g.setTextSize(Region.isCN() ? 25 : 16);
			g.drawString(mapDesc.showName, sx + tx2, 29, color2, 96);
			g.setTextSize(Region.isCN() ? 25 : 20);
			// 显示回合数
			g.drawString(roundCountTip, sx2, sy2, color3, 10);
			// 显示二阶段战斗提示
			if (doubleshotEnable) {
				g.drawString(DOUBLE_SHOT, sx2, sy3, color3, 10);
			}
		} else if (battleType == 0) {
			// In battle mode 3 the fourth map type label is shown; otherwise the difficulty label
			// of the joined room is used.
			if(WaitBattleView.BATTLE_MODE == 3){
				g.drawString(map_types[3], sx + tx, 29, color1, 96);
			}else{
				g.drawString(MainlandDatas.getDifStr(HandlerManage.getRoomHandler().joinRoom.dupDif), sx + tx, 29, color1, 96);
			}
			g.setTextSize(Region.isCN() ? 25 : 16);
			g.drawString(mapDesc.showName, sx + tx2, 29, color2, 96);
			g.setTextSize(Region.isCN() ? 25 : 20);
			// 显示回合数
			g.drawString(roundCountTip, sx2, sy2, color3, 10);
			// 闪烁显示任务内容
			battleTask.drawLine(g, 0, sx2, sy3, battleTaskDick % 2 == 0 ? color3 : 0x000000);
		} else if (battleType == 2) {
			g.drawString(map_types[battleType], sx + tx, 29, color1, 96);
			g.drawString(
					BattleGuide.getInstance().isEnable() ? Strings.getString(BattleStrings.android_id_battle_lib)
							: mapDesc.showName, sx + tx2, 29, color2, 96);
			// 闪烁显示任务内容
			battleTask.drawLine(g, 0, sx2, sy2, battleTaskDick % 2 == 0 ? color3 : 0x000000);
		}
		g.setTextSize(Region.isCN() ? 25 : 20);
		g.setTextBold(false);
	}

	@Override
	public void doing() {
		super.doing();
		if (battleTaskDick > 0) {
			// Counting 4, 3, 2, 1, 0 over successive frames makes the task alternate between the
			// light colour and black, ending on the light colour once it reaches 0.
			battleTaskDick--;
		}
	}

	@Override
	public int getMapID() {
		return mapID;
	}

	@Override
	public void download() {
		if (holeMode) {
			daMapEffect = new DownloadAnimiInfo((byte) 8, mapEffect + ".ani2");
			DoingManager.getInstance().put(daMapEffect);
		}
	}

	/** 资源是否下载完毕 */
	@Override
	public boolean isDownloaded() {
		// Outside hole mode nothing is fetched, so the map counts as ready at once.
		return holeMode ? daMapEffect.isDownloaded() : true;
	}

}
