/*
 * Base for the boss-battle monitors: keeps the BattleScene, passes null to Monitor, and holds a
 * damage-task flag that subclasses such as BossPlayAnimi switch on.
 */
package game.battle.boss.monitor;

import game.battle.BattleScene;
import game.battle.monitor.Monitor;

public abstract class BossMonitor extends Monitor {

	protected BattleScene battle;
	
	protected boolean canDoDamageTask;
	
	public BossMonitor(BattleScene battle) {
		super(null);
		this.battle = battle;
	}
	
	public boolean isCanDoDamageTask() {
		return canDoDamageTask;
	}

	public void setCanDoDamageTask(boolean canDoDamageTask) {
		this.canDoDamageTask = canDoDamageTask;
	} 
	
}
