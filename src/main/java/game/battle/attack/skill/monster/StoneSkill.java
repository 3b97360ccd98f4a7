/*
 * Drops a stone prop at a point given in the packet. The constructor stores that point in
 * drawX/drawY and queues the fixed animation and image downloads into the inherited da/di. doing()
 * faces the point, pans to the role and plays the action animation, then pans to the point. It
 * builds a Shaper there from da/di that fades in from alpha 0, and destroys the skill more than
 * 600 ms later by wall clock.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.CameraChecker;
import game.battle.action.shape.ActionFadeShaper;
import game.battle.fighter.BattleFighter;
import game.battle.monitor.ActionData;
import game.battle.shape.Shaper;
import game.battle.shape.Shapers;

import xyj.data.room.ShaperDao;
import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;

/** 石头技能（落石效果） */
public class StoneSkill extends DownloadSkill {
	
	private CameraChecker check;
	private byte step;
	private long time;
	private ActionData action;
	
	public StoneSkill(BattleFighter role, ActionData action, Packet p) {
		super(role, (byte) -2, (byte) -1);
		this.action = action;
		this.drawX = p.decodeShort();
		this.drawY = p.decodeShort();
		da = new DownloadAnimiInfo(
				 (byte) 10, "805.ani");
		this.di = new DownloadPackerImage(
				true, (byte) 7, "805.png");
		DoingManager.getInstance().put(da);
		DoingManager.getInstance().put(di);
		visible = false;
		Debug.i("StoneSkill...");
	}

	@Override
	public void doing() {
		if (step == 0) {
			// Direction 0 when the drop point is at or left of the role, 1 otherwise.
			role.setDirect(drawX <= role.getDrawX() ? (byte) 0 : (byte) 1);
			role.getMap().moveCamera(role);
			check = new CameraChecker(600);
			step++;
		} else if (step == 1) {
			if (check.check()) {
				
				role.getRoleAnimi().setFlag(action.getAnimiAction());
				step ++;
			}
		} else if (step == 2) {
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			if (ap.isLast()) {
				role.getRoleAnimi().setFlag((byte) 0);
				role.getMap().moveCamera(drawX, drawY, (byte)-1);
				check = new CameraChecker(600);
				step++;
			}
		} else if (step == 3) {
			if (check.check()) {
				// The prop's data gets id -1 and is placed at the drop point.
				ShaperDao evo = new ShaperDao();
				evo.id = -1;
				evo.x = (short) drawX;
				evo.y = (short) drawY;
				evo.shaperType = 1;
				evo.isAnimi = true;
				evo.visible = true;
				final Shaper er = new Shaper(evo, di, da);
				er.init();
				// The Shaper now holds both downloads, so the skill drops its own references.
				di = null;
				da = null;
				// Starts fully transparent before the fade action is attached.
				er.setAlpha(0);
				er.setAction(new ActionFadeShaper(er, true));
				Shapers.getInstance().add(er);
				time = System.currentTimeMillis();
				step ++;
			}
		} else if (step == 4) {
			// Wall-clock wait measured from when the Shaper was added.
			if (System.currentTimeMillis() - time > 600) {
				destroy();
			}
		}
		
	}
	
	@Override
	public void draw(Graphics g) {
	}
}
