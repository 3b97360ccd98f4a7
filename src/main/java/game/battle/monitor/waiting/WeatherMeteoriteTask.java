/*
 * Task that plays a meteorite or thunder weather event and then settles the fighters. The first
 * call shows the weather tip and registers a MeteoriteSkill built from the packet. The skill
 * starts once the tip ends and its resources are downloaded. When it finishes, skills are cleared,
 * fighters dropped and the hero's position data reset. Later calls resolve cliff falls and the
 * hero's position until fighters can break with no effects, then send the hero's position and
 * check deaths. Finally it requests a position sync and returns true.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.base.BattleSkills;
import game.battle.attack.skill.special.MeteoriteSkill;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.fighter.PlayerRole;
import game.battle.task.Task;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIWeatherTextTip;

import xyj.net.handler.HandlerManage;

/** 陨石雨(雷电)*/

public class WeatherMeteoriteTask extends Task {
	private byte step;
	private Packet packet;
	private MeteoriteSkill meteoriteSkill;
	private UIWeatherTextTip weatherTip;//"陨石雨"，"雷电"的提示板
	private HeroRole hero;
	
	public WeatherMeteoriteTask(Packet packet){
		this.packet = packet;
		hero = HeroRole.getInstance();
		Debug.d("MeteoriteTask....");
	}
	
	@Override
	public boolean doTask() {
		boolean result = false;
		if(step==0){
			weatherTip = new UIWeatherTextTip((short)6);
			UIEffets.getInstance().add(weatherTip);
			meteoriteSkill = new MeteoriteSkill(packet);
			BattleSkills.getInstance().add(meteoriteSkill);
			step++;
		}else if(step==1){
			if(weatherTip.isOver()&&meteoriteSkill.isDownloaded()){
				meteoriteSkill.setStart(true);
				step++;
			}
		}else if(step==2){
			if(meteoriteSkill.isOver()){
				BattleSkills.getInstance().clear();
				BattleRoles.getInstance().dropRoles();
				hero.initPositionData(false, false);
				step++;
			}
		}else if(step==3){
			for(PlayerRole pr : BattleRoles.getInstance().getPlayerRoles()){
				if(pr.checkCliff()){
					// cliff is passed true only when the falling role is the hero.
					pr.cliff(hero==pr);
				}
			}
			
			if(!hero.isDead()){
				hero.updatePositionData(false);
			}
			
			if(BattleRoles.getInstance().canBreak()&&!BattleRoles.getInstance().hasEffect()){
				
				if(!hero.isDead()){
					// Position is reported only for a living hero, and the buffered data is
					// cleared after sending.
					hero.addPositionData(false, true);
					hero.sendPositionToServer();
					hero.clearPositionData();
				}
				BattleRoles.getInstance().checkDead();
				step++;
			}
			result = false;
		}else if(step==4){
			if(BattleRoles.getInstance().canBreak()){
				HandlerManage.getBattleHandler().reqSyncPosition();
				step++;
				result = true;
			}
		}
		return result;	
	}

	@Override
	public int getMonitorFlag() {
		return 2;
	}
	
}
