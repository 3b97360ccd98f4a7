/*
 * Extends MonsterFighter, passing the map and player to its constructor and each doing(dt) call
 * straight to the parent.
 */
package game.battle.boss.boss;

import game.battle.fighter.MonsterFighter;
import game.battle.map.BaseMap;

import xyj.data.room.GamePlayerVo;

public class BossRole extends MonsterFighter {

	private long currentTime;
	private long time;
	
	public BossRole(BaseMap map, GamePlayerVo player) {
		super(map, player);
	}
	
	@Override
	public void doing(float dt) {
		super.doing(dt);
	}
	
}
