/*
 * A one-method callback that checks a single BattleFighter and returns a boolean.
 */
package game.battle.fighter;

/**
 * 遍历战斗角色列表时的回调接口
 */
public interface ICheckBattleRole
{
	boolean checkBattleRole(BattleFighter battleRole);
}
