/*
 * Battle task that applies property changes sent by the server to one fighter. The packet id picks
 * the fighter, and the option byte gives the count of (property byte, int value) pairs. For
 * property 1 the new hit points are compared with the current ones, and the difference is queued
 * as a damage or cure effect.
 */
package game.battle.monitor.waiting;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleCureEffect;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.fighter.effect.RoleTopEffect;
import game.battle.task.Task;

public class PropChange extends Task {
	private Packet packet;
	
	public PropChange(Packet packet){
		this.packet = packet;
		Debug.i("PropChange.PropChange");
	}

	@Override
	public boolean doTask() {
		BattleFighter role = BattleRoles.getInstance().get(packet.getId());
		byte count = packet.getOption();
		for(int i=0;i<count;i++)
		{
			// Each pair is decoded whatever its property, so the packet stays aligned even for
			// property values the switch ignores.
			byte prop = packet.decodeByte();
			int v = packet.decodeInt();
			switch(prop)
			{
			case 1:
				{
					// Example: hp 100 and v 70 give modify -30, so a damage effect of 30 is
					// queued; v equal to hp gives a cure of 0.
					int modify = v - role.getHp();
					if(modify<0)
					{
						RoleTopEffect rd = RoleDamageEffect.create(role, -modify);
						role.getRoleEffects().add(rd);
					}else
					{
						RoleTopEffect rd = new RoleCureEffect(role, modify);
						role.getRoleEffects().add(rd);
					}
				}
				break;
			}
			Debug.i("PropChange.doTask count ="+count+"  prop="+prop+ " v="+v);
		}
		return true;
	}
	
	@Override
	public int getMonitorFlag() {
		return 2;
	}
	
}
