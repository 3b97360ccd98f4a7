/*
 * Applies a boss-battle damage packet: first the hp changes for each listed role, shown as damage
 * or cure effects, then each listed role's anger. doTask only acts when the BossMonitor allows
 * damage tasks and no role effect is still playing; otherwise it returns false. The packet is read
 * in a fixed order: a byte count of (int role id, int hp) entries, then a byte count of (int role
 * id, short anger) entries.
 */
package game.battle.boss.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.boss.WorldBossView;
import game.battle.boss.monitor.BossMonitor;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleCureEffect;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.fighter.effect.RoleTopEffect;
import game.battle.guide.BattleGuide;
import game.battle.task.Task;

public class BossDamageTask extends Task {
	
	private Packet p;

	public BossDamageTask(Packet p) {
		this.p = p;
		Debug.d("BossDamageTask. create.......");
	}

	@Override
	public boolean doTask() {
		boolean done = true;

		BossMonitor monitor = (BossMonitor) WorldBossView.getInstance().getMonitor();
		if (monitor.isCanDoDamageTask() && !BattleRoles.getInstance().hasEffect()) {
			damageEffect(true);
			Debug.d("DamageTask.doTask.....");
		} else {
			done = false;
		}

		return done;
	}

	private void damageEffect(boolean tip) {
		// While the battle guide is on, the packet is never read, so no hp or anger is changed.
		if (BattleGuide.getInstance().isEnable()) {
			return;
		}

		BattleFighter src = BattleRoles.getInstance().getCurrentPlayer();
		byte hurtcount = p.decodeByte();
		for (int i = 0; i < hurtcount; i++) {
			int rid = p.decodeInt();
			int hp = p.decodeInt();

			BattleFighter role = BattleRoles.getInstance().get(rid);
			if (tip) {// 显示提示信息
				// Compares stored hp with the packet hp. For example, stored 500 and packet 320
				// give a 180 damage effect, and equal values add no effect. This branch never
				// calls setHp.
				if (role.getHp() > hp) {// 扣血

					int hurtedhp = role.getHp() - hp;// 实际扣血数值

					RoleTopEffect rd = RoleDamageEffect.create(role, hurtedhp);// 创建掉血动画
					
					RoleDamageEffect.createDamageMessage(src, role, hurtedhp);
					
					role.getRoleEffects().add(rd);

					// 设置受击状态
					if (!role.getStateBuff().isHurt()) {
						role.getStateBuff().setHurt();
					}

					Debug.i("DamageTask...role name = " + role.getName() + " ,hurtedhp = " + hurtedhp);
				} else if (role.getHp() < hp) {// 加血

					int curedhp = hp - role.getHp(); // 实际加血数值

					RoleCureEffect rc = new RoleCureEffect(role, curedhp); // 创建加血动画
					role.getRoleEffects().add(rc);

					Debug.i("DamageTask.curedhp = " + curedhp);
				}
			} else {
				// 直接赋值
				role.setHp(hp < 0 ? 0 : hp);
				Debug.i("DamageTask.hp = " + hp);
			}
		}

		// The anger list follows right after the hp entries, so every hp entry must have been
		// decoded first.
		byte angercount = p.decodeByte();
		for (int i = 0; i < angercount; i++) {
			int rid = p.decodeInt();
			short anger = p.decodeShort();

			BattleFighter role = BattleRoles.getInstance().get(rid);
			role.setAnger(anger);
		}
	}

	@Override
	public int getMonitorFlag() {
		return 1024;
	}

}
