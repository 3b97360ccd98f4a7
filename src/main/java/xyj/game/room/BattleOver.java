/*
 * Static hooks run at the start and end of a battle. battleInit hides the bottom box, hides the
 * channel menu bar for channel IDs 1003, 1004 and 1006, and reports a dungeon start to
 * TalkingDataServerBase. battleOver shows the bar again and picks the next controller and screen
 * from WaitBattleView.BATTLE_MODE, dupType, isRemoveGame and isWin, also reporting dungeon
 * completion or failure. battleResClean turns message, guide and level-up handling back on. isWin
 * has to be set before battleOver runs.
 */
package xyj.game.room;

import android.service.picPick.AndroidAppStart;

import game.battle.BattleScene;
import game.battle.BattleView;

import xyj.data.duplicate.MainlandDatas;
import xyj.data.role.RoleTipVo;
import xyj.data.role.RoleTipVos;
import xyj.game.GameController;
import xyj.game.commonui.BattleStrings;
import xyj.game.commonui.bottombox.BottomBoxView;
import xyj.game.role.challenge.ChallengeView;
import xyj.game.role.competition.CompetitionControl;
import xyj.game.role.levelup.LevelupManage;
import xyj.game.room.controller.RoomController;
import xyj.game.square.CitySquare;
import xyj.game.square.towerin.TowerInView;
import xyj.game.view.SystemOpenManager;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.resource.Strings;
import xyj.service.TalkingDataServerBase;
import xyj.service.channel.ChannelServer;
import xyj.utils.GameUtils;
import xyj.window.control.message.MessageManager;

public class BattleOver {

	/**
	 * Re-allows queued messages, the end-of-guide display and level-up handling, clears pending
	 * text input, and unpauses and shows the bottom box.
	 */
	public static void battleResClean() {
		MessageManager.getInstance().setCanDoNext(true);
		AndroidAppStart.getInstance().cleanInputAndEdit();
		GameController.getInstance().setCanShowGuideOver(true);
		LevelupManage.getInstance().setCanDo(true);
		BottomBoxView.getInstance().setPause(false);
		BottomBoxView.getInstance().setVisible(true);
	}

	public static void battleInit() {
		BottomBoxView.getInstance().setVisible(false);
		// 隐藏menu 按钮
		switch (ChannelServer.getRealChannelID()) {
		case 1003:
		case 1004:
		case 1006:
			ChannelServer.channel.hideMenuBar();
			break;
		default:
			break;
		}
		beginDup();
	}

	/**
	 * Read by battleOver in mode 3 and in the default branch, where it picks between completion
	 * and failure reports and decides whether to add a tip.
	 */
	public static boolean isWin;

	/**
	 * Battle type 0 in mode 3 gives "通天塔:" plus the map name; other modes give
	 * "副本:name_difficulty_关卡N" with N = pd.index + 1 (index 0 gives 关卡1); type 2 gives the
	 * tutorial name. Any other type gives "", which makes all three reporters skip. The name is
	 * rebuilt on every call from the RoomHandler's current room.
	 */
	private static String getDupTalingName() {
		RoomHandler roomHandler = HandlerManage.getRoomHandler();
		byte battleType = BattleScene.getBattleType();

		String dupName = "";
		if (battleType == 0) {
			if (WaitBattleView.BATTLE_MODE == 3) {
				dupName = "通天塔:" + roomHandler.gameMapShowName;
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("副本:").append(roomHandler.gameMapShowName);
				sb.append("_").append(
						MainlandDatas.getDifStr(roomHandler.joinRoom.dupDif));
				sb.append("_关卡").append(roomHandler.joinRoom.pd.index + 1);
				dupName = sb.toString();
			}
		} else if (battleType == 2) {
			StringBuffer sb = new StringBuffer();
			sb.append("新手:").append(Strings.getString(BattleStrings.android_id_battle_lib));
			dupName = sb.toString();
		}
		return dupName;
	}

	private static void beginDup() {
		String dupName = getDupTalingName();
		if (dupName.length() > 0)
			TalkingDataServerBase.getInstance().onBeginDup(dupName);
	}

	private static void completedDup() {
		String dupName = getDupTalingName();
		if (dupName.length() > 0)
			TalkingDataServerBase.getInstance().onCompletedDup(dupName);
	}

	private static void failedDup(String cause) {
		String dupName = getDupTalingName();
		if (dupName.length() > 0)
			TalkingDataServerBase.getInstance().onFailedDup(dupName, cause);
	}

	/**
	 * Modes 2, 3 and 4 go to controller 0 first. isRemoveGame true sends an exit request;
	 * otherwise a mode-specific view is shown in CitySquare with goToRoom false.
	 */
	public static void battleOver(byte dupType, boolean isRemoveGame) {
		// 显示menu 按钮
		switch (ChannelServer.getRealChannelID()) {
		case 1003:
		case 1004:
		case 1006:
			ChannelServer.channel.showMenuBar();
			break;
		default:
			break;
		}
		
		BottomBoxView.getInstance().setVisible(true);
		if (WaitBattleView.BATTLE_MODE == 2) {
			GameController.getInstance().gotoController((byte) 0);
			if (isRemoveGame) {
				// 退出
				HandlerManage.getBattleHandler().reqExit();
			} else {
				// 点击屏幕
				RoomController.goToRoom = false;
				CitySquare.getInstance().show(
						CompetitionControl
								.createCompetitionView(10002));
			}
		} else if (WaitBattleView.BATTLE_MODE == 3) {
			GameController.getInstance().gotoController((byte) 0);
			if (isRemoveGame) {
				HandlerManage.getBattleHandler().reqExit();
				// Leaving a tower battle early is reported as a failure with cause "退出".
				failedDup("退出");
			} else {
				RoomController.goToRoom = false;
				CitySquare.getInstance().show(TowerInView.create_2());
				if (BattleOver.isWin) {
					completedDup();
				} else {
					failedDup("失败");
				}
			}
		} else if (WaitBattleView.BATTLE_MODE == 4) {
			GameController.getInstance().gotoController((byte) 0);
			if (isRemoveGame) {
				HandlerManage.getBattleHandler().reqExit();
			} else {
				RoomController.goToRoom = false;
				CitySquare.getInstance().show(ChallengeView.create_2());
			}
		} else {
			// Default modes by dupType: 1 goes to controller 0 on exit and 2 on a normal end, 0
			// goes to 3 either way, and 3 goes to 0 either way.
			if (isRemoveGame) {
				HandlerManage.getBattleHandler().reqExit();
				if (dupType == 1) {
					BattleView.getInstance().stopSound();
					RoomController.goToRoom = false;
					GameController.getInstance().gotoController((byte) 0);
				} else if (dupType == 0) {
					BattleView.getInstance().stopSound();
					RoomController.goToRoom = true;
					// Marks the exit on MainlandDatas before the switch to controller 3.
					MainlandDatas.getInstance().isExit = true;
					failedDup("退出");
					GameController.getInstance().gotoController(
							(byte) 3);
				} else if (dupType == 3) {
					GameController.getInstance().gotoController(
							(byte) 0);
				}

				// After an exit a tip is always attempted; after a normal end only on a loss.
				addRoleTipVo();
			} else {
				RoomController.goToRoom = true;
				if (dupType == 1) {
					GameController.getInstance().gotoController((byte) 2);
				} else if (dupType == 0) {
					if (isWin) {
						completedDup();
					} else {
						failedDup("失败");
					}
					GameController.getInstance().gotoController(
							(byte) 3);
				} else if (dupType == 3) {
					GameController.getInstance().gotoController(
							(byte) 0);
				}

				if (!isWin) {
					addRoleTipVo();
				}
			}
		}
	}

	/**
	 * A random index above 2 picks tip flag 1, otherwise 2. The tip is queued only if
	 * SystemOpenManager reports its view as open, and a second RoleTipVo with the same flag is the
	 * one added.
	 */
	private static void addRoleTipVo() {
		byte flag = 2;
		int index = GameUtils.getRndAt(1, 6);
		if (index > 2) {
			flag = 1;
		}
		RoleTipVo t = new RoleTipVo(flag);
		byte viewFlag = t.viewFlag;
		boolean isOpen = SystemOpenManager.getInstance().checkOpen(viewFlag,
				false);
		if (isOpen) {
			RoleTipVos.getInstance().addTipVo(new RoleTipVo(flag));
		}
	}
}
