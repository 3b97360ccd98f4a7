/*
 * Carries out a player's chosen turn action, either a skill or an item. It passes the ActionData
 * to the current OtherRoundMonitor, sets monitor option 1 and marks the monitor over. setAction
 * must be called before doTask. While a blocking dialog is open or UI effects are still playing,
 * nothing happens and doTask returns false.
 */
package game.battle.monitor.other;

import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.action.fighter.ActionWaiting;
import game.battle.attack.skill.Skill;
import game.battle.attack.skill.base.BattleSkills;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.ActionData;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;

import java.util.ArrayList;

/**
 * 使用于玩家的行为，发动技能或是使用道具
 */
public class RoleAttackTask extends Task {

	private ActionData action;
	
	public RoleAttackTask(){
		Debug.i("AttackTask.AttackTask....");
	}
	
	public void setAction(ActionData action) {
		this.action = action;
	}

	@Override
	public boolean doTask() {
		boolean fit = false;
		if( BattleRoles.getInstance().hasBlockDialog() || !UIEffets.getInstance().isFinished() ){
			return fit;
		}
		
		BattleFighter role = action.getRole();
		switch( action.getOption() ){
		case 1://技能
			ArrayList<Skill> skill = action.getSkill();
			// A skill also needs more than 500 ms since the fighter last walked. RoleArriveCommand
			// refreshes that time on each step of a PlayerRole. Example: with the last walk at
			// t=1000, a check at 1400 fails and a check at 1501 passes.
			if( role.getAction().canDoOther() 
					&& System.currentTimeMillis() - role.getLastWalkTime() > 500
					) {
				// The fighter turns to the direction stored in the first skill of the list.
				role.setDirect(skill.get(0).getDirect());
				BattleSkills.getInstance().setSkillList( skill );
				OtherRoundMonitor oa =  (OtherRoundMonitor) BattleView.getInstance().getMonitor();
				oa.setMonitorOption( (byte) 1 );
				oa.setAction( action );
				oa.setOver(true);
				role.clearSkillEffect();
				fit = true;
			}
			break;
		// Item use skips both the canDoOther check and the walk-time check.
		case 2://使用道具
			OtherRoundMonitor oa =  (OtherRoundMonitor) BattleView.getInstance().getMonitor();
			oa.setMonitorOption( (byte) 1 );
			oa.setAction( action );
			oa.setOver(true);
			fit = true;
			Debug.i("AttackTask.doing UseItem....");
			break;
		default:
			// For any other option the fighter is first forced into waiting before the skills and
			// action are handed to the monitor.
			if( role.getAction().canDoOther() ){
				Debug.i("AttackTask.doing default");
				role.setAction(new ActionWaiting(role));
				BattleSkills.getInstance().setSkillList(action.getSkill());
				OtherRoundMonitor ob =  (OtherRoundMonitor) BattleView.getInstance().getMonitor();
				ob.setMonitorOption( (byte) 1 );
				ob.setAction( action );
				ob.setOver(true);
				role.clearSkillEffect();
				fit = true;
			}
			break;
		}
		return fit;
	}

	@Override
	public int getMonitorFlag() {
		return 8;
	}

}
