/*
 * Plays a flower or egg animation thrown by one fighter at another, then shows a result effect
 * over the target and a bottom-bar message. The constructor decodes the action (0 flower, 1 egg),
 * the effect, the target map id and the value. It resolves the source by packet id and the target
 * by map id, and picks the animation by name. doTask steps from playing the animation to adding
 * the result effect once everything on the target has ended. It reports done when the target's
 * effects are empty again.
 */
package game.battle.task;

import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleCureEffect;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.fighter.effect.RoleTextEffect;
import game.battle.fighter.effect.RoleTopEffect;
import game.battle.ui.msgUI.BottomMessage;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;

public class DeadActionTask extends Task {
	private ImagePacker img;
	private BattleFighter srcRole;
	private BattleFighter role;
	private byte effect;
	private byte action;
	private byte rolemapid;
	private short value;
	private AnimiInfo animi;
	private UIPlayerAnimiActor se;
	/**
	 * Progress through doTask, from 0 to 2.
	 */
	private byte step;

	public DeadActionTask(Packet packet) {
		action = packet.getOption();
		effect = packet.decodeByte();
		rolemapid = packet.decodeByte();
		value = packet.decodeShort();
		Debug.d("DeadActionTask....action = ", Byte.valueOf(action),
				", effect = ", Byte.valueOf(effect));

		srcRole = BattleRoles.getInstance().get(packet.getId());

		role = BattleRoles.getInstance().getByMapID(rolemapid);
		// Any action other than 0 or 1 leaves animi null.
		if (action == 0) {
			animi = AnimiInfo.create("deadaction/flower" + effect);
		} else if (action == 1) {
			animi = AnimiInfo.create("deadaction/egg" + effect);
		}
	}

	@Override
	public boolean doTask() {
		boolean result = false;
		if (step == 0) {
			AnimiActor ap = AnimiActor.create(animi, img);
			ap.setDuration(2);
			se = new UIPlayerAnimiActor(role, ap, 0, false, false);
			UIEffets.getInstance().add(se);
			++step;
		} else if (step == 1) {
			// Waits for both the animation and any effects already on the target before adding the
			// result.
			if ((se.isOver()) && (role.getRoleEffects().size() == 0)) {
				StringBuffer sb = new StringBuffer();
				RoleTopEffect rd;
				if (action == 0) {
					// Flower results use color 65280, which is 0x00FF00.
					int color = 65280;
					// Effects 0, 1 and 2 pick the attack, damage and cure results; any other
					// effect falls to crit. Each result is paired with its own bottom message,
					// formatted with the target name, source name and value.
					if (effect == 0) {
						rd = new RoleTextEffect(role, Strings.format(
								BattleStrings.android_id_battle_attack1,
								new Object[] { Short.valueOf(value) }), color);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactiona1,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					} else if (effect == 1) {
						rd = new RoleTextEffect(role, Strings.format(
								BattleStrings.android_id_battle_damage1,
								new Object[] { Short.valueOf(value) }), color);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactiona2,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					} else if (effect == 2) {
						// Effect 2 shows a cure effect carrying the value instead of a text line.
						rd = new RoleCureEffect(role, value);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactiona3,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					} else {
						rd = new RoleTextEffect(role, Strings.format(
								BattleStrings.android_id_battle_crit1,
								new Object[] { Short.valueOf(value) }), color);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactiona4,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					}

				} else {
					// Egg results use color 16711680, which is 0xFF0000.
					int color = 16711680;
					if (effect == 0) {
						rd = new RoleTextEffect(role, Strings.format(
								BattleStrings.android_id_battle_attack2,
								new Object[] { Short.valueOf(value) }), color);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactionb1,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					} else if (effect == 1) {
						rd = new RoleTextEffect(role, Strings.format(
								BattleStrings.android_id_battle_damage2,
								new Object[] { Short.valueOf(value) }), color);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactionb2,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					} else if (effect == 2) {
						// Egg effect 2 shows a damage effect built from the value rather than a
						// text line.
						rd = RoleDamageEffect.create(role, value);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactionb3,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					} else {
						rd = new RoleTextEffect(role, Strings.format(
								BattleStrings.android_id_battle_crit2,
								new Object[] { Short.valueOf(value) }), color);

						sb.append(Strings.format(
								BattleStrings.android_id_battle_deadactionb4,
								new Object[] { role.getNickName(),
										srcRole.getNickName(),
										Short.valueOf(value) }));
					}
				}

				// The message and the effect are added in the same call, and step then advances so
				// this block runs once.
				BottomMessage.getInstance().add(sb.toString());
				role.getRoleEffects().add(rd);

				++step;
			}
		} else if (step == 2) {
			// Reports done only when the effect just added, and any others, have cleared.
			if (role.getRoleEffects().size() == 0) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

	@Override
	public void destroy() {
		// Recycles the image packer if one is held, then drops the reference.
		if (img != null) {
			img.recycle();
		}
		img = null;
	}
}
