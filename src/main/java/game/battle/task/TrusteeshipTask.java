/*
 * Passes a trusteeship count to the hero, retrying on each call until HeroRole.getInstance returns
 * a hero.
 */
package game.battle.task;

import game.battle.fighter.HeroRole;

public class TrusteeshipTask extends Task {
	
	private int trusteeshipCount;

	public TrusteeshipTask(int trusteeshipCount) {
		this.trusteeshipCount = trusteeshipCount;
	}
	
	@Override
	public boolean doTask() {
		HeroRole hero = HeroRole.getInstance();
		boolean result = false;
		if(hero != null) {
			hero.setTrusteeshipCount(trusteeshipCount);
			result = true;
		}
		return result;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
