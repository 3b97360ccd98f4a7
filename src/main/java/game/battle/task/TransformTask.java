/*
 * Swaps one fighter for another by map id. Once the fighter being hidden has an action that allows
 * others, it is hidden and the other is shown at the packet's point with its anger and HP. Until
 * then doTask returns false.
 */
package game.battle.task;

import com.qq.engine.drawing.Point;
import com.qq.engine.net.Packet;

import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;

public class TransformTask extends Task {

	private byte hideID;
	private byte showID;
	private Point point;
	private short anger;
	private int life;

	public TransformTask(Packet p) {
		hideID = p.decodeByte();
		showID = p.decodeByte();
		// Java evaluates arguments left to right, so x is read before y.
		point = new Point(p.decodeShort(), p.decodeShort());
		anger = p.decodeShort();
		life = p.decodeInt();
	}

	@Override
	public boolean doTask() {
		boolean finished = true;

		BattleFighter hide = BattleRoles.getInstance().getByMapID(hideID);
		if (hide.getAction().canDoOther()) {
			BattleFighter show = BattleRoles.getInstance().getByMapID(showID);
			hide.setVisible(false);
			show.setVisible(true);
			show.setAnger(anger);
			show.setDrawX(point.x);
			show.setDrawY(point.y);
			show.setHp(life);
		} else
			finished = false;

		return finished;
	}

	@Override
	public int getMonitorFlag() {
		return 32768;
	}

}
