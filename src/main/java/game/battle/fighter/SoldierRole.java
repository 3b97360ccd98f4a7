/*
 * Turns a player record into a monster-animated fighter whose hp, anger, ids and size all read
 * from and write to that record.
 */
package game.battle.fighter;

import game.battle.action.fighter.ActionWaiting;
import game.battle.map.BattleMapControl;

import xyj.data.room.GamePlayerVo;
import xyj.game.resource.roleanimi.MonsterAnimi;

public class SoldierRole extends BattleFighter {
	protected GamePlayerVo player;

	/**
	 * Takes the angle as an argument instead of deriving it. A record with zero or negative hp
	 * gives a fighter that is dead, death over and hidden.
	 */
	public SoldierRole(BattleMapControl map, GamePlayerVo player, short angle) {
		super(map, player.x, player.y, true);
		roleAnimi = new MonsterAnimi(player);
		this.player = player;
		setAction(new ActionWaiting(this));
		setAngle(angle);
		drawHp = this.getHp();
		if (this.getHp() <= 0) {
			this.setDead(true);
			this.setDeadOver(true);
			this.setVisible(false);
		}
	}

	@Override
	public int getID() {
		return player.rid;
	}

	@Override
	public byte getTeamID() {
		return player.teamID;
	}

	@Override
	public int getHp() {
		return player.hp;
	}

	@Override
	public void setHp(int hp) {
		// Same rule as the player fighter: animiAddHp only when hp rises, and hpAnimiIndex 2000
		// when hp is unchanged, else 0.
		this.animiAddHp = player.hp < hp;
		this.hpAnimiIndex= player.hp == hp ? 2000 : 0;
		this.player.hp = hp;
	}

	@Override
	public int getHpMax() {
		return player.hpMax;
	}

	@Override
	public String getName() {
		return player.name;
	}

	@Override
	public int getAnger() {
		return player.anger;
	}

	@Override
	public int getAngerMax() {
		return player.angerMax;
	}

	@Override
	public void setAnger(short anger) {
		player.anger = anger;
	}

	@Override
	public GamePlayerVo getPlayer() {

		return player;
	}

	@Override
	public int getWidth() {
		return player.width;
	}

	@Override
	public int getHeight() {
		return player.height;
	}

	@Override
	public byte getMapID() {
		return player.mapID;
	}

}
