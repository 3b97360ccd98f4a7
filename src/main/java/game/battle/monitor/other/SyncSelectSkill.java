/*
 * Announces the current player's skill choice. It moves the camera to the fighter and adds a head
 * text tip naming the fighter. Id 1 also sets skill effect 1, id 2 only shows its text, and any
 * other id sets that skill's effect, calls initSelectSkill and shows text with the skill name. Id
 * 6 additionally switches the battle to a WaitByServer monitor. doTask returns false for any other
 * fighter, or while the fighter's action does not allow another.
 */
package game.battle.monitor.other;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.response.WaitByServer;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;

public class SyncSelectSkill extends Task{
	private int roleid;
	private byte skillid;
	private String skillname;

	public SyncSelectSkill( int roleid, byte skillid, String skillname ){
		super();
		this.roleid = roleid;
		this.skillid = skillid;
		this.skillname = skillname;
	}
	
	@Override
	public boolean doTask() {
		if( roleid == BattleRoles.getInstance().getCurrentPlayerID() ){
			BattleFighter role = BattleRoles.getInstance().get( roleid );
			if( role.getAction().canDoOther() ){
				role.getMap().moveCamera(role);
				if( skillid == 1 ){
					role.initSkillEffect((byte) 1);
					UIEffets.getInstance().add(new UIHeadTextTip( 
							Strings.format( BattleStrings.android_id_battle_useskill1 , role.getName())),true);
				} else if( skillid == 2 ){
					UIEffets.getInstance().add(new UIHeadTextTip( 
							Strings.format(BattleStrings.android_id_battle_useskill2 , role.getName() )),true);
				}else {
					role.initSkillEffect(skillid);
					role.initSelectSkill();
					
					UIEffets.getInstance().add(new UIHeadTextTip( 
							Strings.format( BattleStrings.android_id_battle_useskill3 , role.getName() , skillname) ),  true);
					
					if( skillid == 6 ){
						BattleView battle = BattleView.getInstance();
						battle.setMonitor( new WaitByServer( battle ) );
					}
				}
				return true;
			}
		}
		return false;
	}
	@Override
	public int getMonitorFlag() {
		return 8;
	}

}
