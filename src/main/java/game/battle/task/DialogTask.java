/*
 * Shows one kind of battle dialog chosen by the packet option, decoding the rest of the packet
 * only when doTask runs. While the monitor forbids dialogs, nothing happens and false is returned.
 * Options 2 to 6 add head text, black-screen text, aside text with a delay, passive tips, or a
 * full-screen dialog. Any other option gives the fighter a text bubble.
 */
package game.battle.task;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.PassiveTip;
import game.battle.fighter.dialog.RoleDialog;
import game.battle.fighter.dialog.TextDialog;
import game.battle.monitor.Monitor;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIFullScreenDialog;
import game.battle.ui.toplayer.UIHeadTextTip;
import game.battle.ui.toplayer.UIScreenBlackTip;
import game.battle.ui.toplayer.UISpeakAside;

public class DialogTask extends Task {
	private int roleid;
	private Packet in;
	private byte option;

	public DialogTask(int roleid, Packet in) {
		this.roleid = roleid;
		this.option = in.getOption();
		this.in = in;
		Debug.d("DialogTask....");
	}

	@Override
	public boolean doTask() {
		boolean result = true;
		Monitor monitor = BattleView.getInstance().getMonitor();
		if (monitor.canShowDialog()) {
			if (option == 2) {
				String msg = in.decodeString();
				UIHeadTextTip ht = new UIHeadTextTip(msg);
				UIEffets.getInstance().add(ht, true);
			} else if (option == 3) {
				String msg = in.decodeString();
				UIEffets.getInstance().add(new UIScreenBlackTip(msg));
			} else if (option == 4) {
				String msg = in.decodeString();
				int delay = in.decodeInt();
				UIEffets.getInstance().add(new UISpeakAside(msg, delay));
			} else if (option == 5) {
				BattleFighter role = BattleRoles.getInstance().get(roleid);
				PassiveTip pt = role.getPassiveTip();
				pt.add(in);
			} else if (option == 6) {
				byte count = in.decodeByte();
				String[] strs = in.decodeStrings(count);
				BattleFighter role = BattleRoles.getInstance().get(roleid);
				UIEffets.getInstance().add(new UIFullScreenDialog(role, strs));
			} else {
				BattleRoles roles = BattleRoles.getInstance();
				BattleFighter role = roles.get(roleid);
				// The bubble case returns false while effects run or the fighter already has a
				// dialog, and decodes nothing first, so the packet stays unread for a later call.
				if ((!roles.hasEffect()) && (role.getDialog() == null)) {
					String msg = in.decodeString();
					RoleDialog rd = new TextDialog(role, msg);
					role.setDialog(rd);
					// The camera follows the speaker only when the monitor asks for dialog focus.
					if (monitor.dialogFocus())
						BattleView.getInstance().getMap()
								.moveCamera(role, (byte) -1);
				} else {
					result = false;
				}
			}
			return result;
		}
		return false;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}
}
