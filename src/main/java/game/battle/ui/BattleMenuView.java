/*
 * Builds a yes/no style query box whose text depends on the battle type and, for pvp, on the
 * joined room's model, then shows it on the battle scene. The box's answer comes back to
 * eventCallback: event 0 leaves the battle through BattleController, and event 1 clears the
 * scene's battleMenuDrawSelected flag. show keeps no reference, so the object is reachable only as
 * the box's callback.
 */
package game.battle.ui;

import com.qq.engine.utils.Debug;

import game.battle.BattleController;
import game.battle.BattleScene;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.BattleStrings;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.control.popbox.MessageBox;

public class BattleMenuView implements IEventCallback {
	
	private BattleScene battle;
	private MessageBox mb;
	
	public static void show(BattleScene battle){
		new BattleMenuView(battle);
	}
	
	public BattleMenuView(BattleScene battle){
		this.battle = battle;
		StringBuffer sb = new StringBuffer();
		// A battle type other than 0–3 leaves the text empty.
		switch (BattleScene.getBattleType()) {
		case 0:// pve
			sb.append(Strings.getString(BattleStrings.android_id_battle_menu3));
			break;
		case 1:// pvp
			{
			if(HandlerManage.getRoomHandler().joinRoom.model == 1){
				sb.append(Strings.getString(BattleStrings.android_id_battle_menu1));
			}else{
				sb.append(Strings.getString(BattleStrings.android_id_battle_menu2));
			}
		}
			break;
		case 2:// 竞技场pve
			sb.append(Strings.getString(BattleStrings.android_id_battle_menu1));
			break;
		case 3:// 竞技场pvp
			sb.append(Strings.getString(BattleStrings.android_id_battle_menu1));
			break;
		}
		
		mb = MessageBox.createQuery(sb.toString());
		mb.setIEventCallback(this);
		battle.show(mb);
		
	}

	private void exit() {
		BattleController.getInstance().menuExit();
		Debug.i("BattleMenu  exite battle");
	}

	public void eventCallback(EventResult result, Object sender) {
		// Event values other than 0 and 1 are ignored.
		if (result.event == 0) {
			exit();
		} else if (result.event == 1) {
			battle.battleMenuDrawSelected = false;
		}
	}

}
