/*
 * Monitor with flag 1024 that enables the damage-task flag when built and does nothing per frame
 * or when drawing; BossGameStart hands over to it.
 */
package game.battle.boss.monitor;

import com.qq.engine.graphics.Graphics;

import game.battle.BattleScene;

/**
 * 世界BOSS战斗动画
 */
public class BossPlayAnimi extends BossMonitor {

	
	public BossPlayAnimi(BattleScene scene) {
		super(scene);
		setCanDoDamageTask(true);
	}

	@Override
	public void doing(float dt) {
	}

	@Override
	public int getMonitorFlag() {
		return 1024;
	}

	@Override
	public void draw(Graphics g) {
	}

 
}
