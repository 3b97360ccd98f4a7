/*
 * Battle monitor that runs between rounds. Its constructor resets the selected equipped skills,
 * turns off the map background alpha and lets the battle tip disappear. On each frame it runs and
 * draws the battle skills unless a story dialog blocks them. Once the monitor is over, it hands
 * control to SelfMonitor when the current player ID is the hero's, or to OtherRoundMonitor
 * otherwise.
 */
package game.battle.monitor.waiting;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.attack.skill.EquipedSkills;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.Monitor;
import game.battle.monitor.other.OtherRoundMonitor;
import game.battle.monitor.self.SelfMonitor;
import game.battle.ui.msgUI.BattleTip;

public class WaitingNewRound extends Monitor {

	private BattleRoles roles;
	
	/**是否需要检测是否有剧情对话*/
	private boolean checkdialog;
	
	public WaitingNewRound(BattleView battle) {
		this(battle,true);
	}
	
	/**
	 * 
	 * @param battle
	 * @param checkdialog 当前是否需要检测是否有对话
	 */
	public WaitingNewRound(BattleView battle,boolean checkdialog){
		super(battle);
		this.checkdialog = checkdialog;
		roles = BattleRoles.getInstance();
		EquipedSkills.getInstance().initSelected();
		battle.getMap().getMapDesc().setBackgroundAlphaEnable(false);
		BattleTip.getInstance().setCanDisappear();
		
		Debug.i("WaitingNewRound.WaitingNewRound.................");
	}
	
	@Override
	public void doing(float dt) {
		// When checkdialog is false the dialog check is skipped, so skills keep running even if a
		// blocking dialog exists.
		boolean blockbln=false;
		if(checkdialog){
			blockbln=roles.hasBlockDialog();
		}
		if(!blockbln){
			BattleSkills.getInstance().doing(true, false);
			
			// The next monitor is chosen only after skills have been advanced for this frame.
			if(isOver()) {
				int currentid = roles.getCurrentPlayerID();
				if(currentid==roles.getHero().getID()){
					Debug.i("WaitingNewRound:I am hero currentid = "+currentid);
					battle.setMonitor(new SelfMonitor(battle));
				}
				else{
					Debug.i("WaitingNewRound:other action currentid = "+currentid);
					battle.setMonitor(new OtherRoundMonitor(battle));
				}
			}
		}
	}
	@Override
	public int getMonitorFlag(){
		return 2;
	}
	
	@Override
	public void draw(Graphics g) {
		BattleSkills.getInstance().draw(g);
	}

}
