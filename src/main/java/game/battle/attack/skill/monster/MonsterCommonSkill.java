/*
 * Plays a generic monster skill built entirely from packet data: the targets, an optional effect
 * animation with its image sheets, camera shake settings and an optional move distance. doing()
 * first runs shared stages through bigStep 0 to 3. These turn to a single target, play the role's
 * animation action, optionally shift the role by moveX, move the camera and enable damage. From
 * bigStep 4 on, every call goes to doingSword when an effect animation exists, otherwise to
 * doingPlayAct. Each of those ends in destroy. Download readiness depends on the animation and
 * images only when hasAnimi is set.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.drawing.Point;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.CameraChecker;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.ActionData;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;
import xyj.service.SoundManager;

public class MonsterCommonSkill extends DownloadSkill {

	/**
	 * One slot per image name read from the packet; an empty name leaves its slot null.
	 */
	private DownloadPackerImage[] dis;

	private UIPlayerAnimiActor[] effects;

	/**
	 * 目标个数
	 */
	private byte targetCount;

	private byte[] targetRolesMapID;

	private CameraChecker check;

	private byte step;

	/**
	 * Main stage counter; the step field only counts inside doingSword or doingPlayAct after
	 * bigStep reaches 4.
	 */
	private int bigStep;

	private boolean hasAnimi;
	private boolean isMoving;
	private short moveX;

	private ActionData action;

	/**
	 * 0 means the packet carried shake offsets and times, and the map is shaken with them.
	 */
	private byte playAct;
	private byte rockOffx;
	private byte rockOffy;
	private byte rockTimes;

	public MonsterCommonSkill(ActionData action, BattleFighter role, Packet in) {
		super(role, (byte) -2, (byte) -1);

		// Packet order: target count, that many map-ID bytes, animation name, image count and
		// names, playAct, three shake bytes only when playAct is 0, then a short distance only
		// when the animation action is 4. Reading must follow this exact order.
		targetCount = in.decodeByte();

		targetRolesMapID = in.decodeBytes(targetCount);

		String ani = in.decodeString();
		// An empty name means no effect animation; da stays null and doingPlayAct is used.
		hasAnimi = ani.length() > 0;
		if(hasAnimi)
		{
			da = new DownloadAnimiInfo((byte) 8,
					ani+".ani2",false);
			DoingManager.getInstance().put(da);
		}
		byte count = in.decodeByte();
		dis = new DownloadPackerImage[count];
		for (int i = 0; i < count; i++) {
			String png = in.decodeString();
			if (png.length() > 0) {
				dis[i] = new DownloadPackerImage(true,
						(byte) 8, png);
				DoingManager.getInstance().put(dis[i]);
			}
		}

		Debug.i("CrowSkill...skillType = " + skillType + ",count = "
				+ targetCount);
		for (int i = 0; i < targetCount; i++)
			Debug.i("CrowSkill...roleid = " + targetRolesMapID[i]);
		
		this.action = action;
		
		playAct = in.decodeByte();
		if(playAct == 0)
		{
			rockOffx = in.decodeByte();
			rockOffy = in.decodeByte();
			rockTimes = in.decodeByte();			
			Debug.i("CrowSkill...rockOffx = " + rockOffx + " rockOffy="+rockOffy+"  rockTimes="+rockTimes);

		}
		if(action.getAnimiAction() == 4)
			initMove(in.decodeShort());
	}
	
	private void initMove(short distance)
	{
		isMoving = true;
		moveX = distance;
	}

	/**
	 * Returns the target with the smallest horizontal distance from role, and ties keep the
	 * earlier one. Example: role at 100 with targets at 40 and 130 gives distances 60 then 30, so
	 * 130 is chosen. With count 0 the loop never runs and the fresh Point is returned unchanged.
	 */
	private Point getNearest(BattleFighter role, byte count, byte[] rolesid) {
		int dx = 0;
		Point p = new Point();
		for (int i = 0; i < count; i++) {
			BattleFighter br = BattleRoles.getInstance().getByMapID(rolesid[i]);
			int newdx = Math.abs(br.getDrawX() - role.getDrawX());
			// i == 0 seeds dx, because the starting value 0 would otherwise reject every target.
			if (newdx < dx || i == 0) {
				dx = Math.abs(br.getDrawX() - role.getDrawX());
				p.x = br.getDrawX();
				p.y = br.getY();
			}
		}
		return p;
	}

	@Override
	public void setXY() {
		// drawX/drawY become the camera point for multi-target skills in bigStep 2.
		Point np = getNearest(role, targetCount, targetRolesMapID);
		drawX = np.x;
		drawY = np.y;
	}

	@Override
	public void doing() {
		if (bigStep == 0) {
			// Only a single target sets the facing, and only when x differs: 0 for a target at or
			// left, 1 for one to the right.
			if (targetCount == 1) {
				BattleFighter tr = BattleRoles.getInstance().getByMapID(
						targetRolesMapID[0]);
				if (tr.getDrawX() != role.getDrawX())
					role.setDirect(tr.getDrawX() <= role.getDrawX() ? (byte) 0
							: (byte) 1);
			}
			role.getMap().moveCamera(role);
			check = new CameraChecker(600);
			bigStep++;
		} else if (bigStep == 1) {
			if (check.check()) {
				
				int acIndex = role.getRoleAnimi().getRealAction( action.getAnimiAction());
				
				Debug.e(getClass().getSimpleName()," acIndex = ",acIndex);
				
				role.getRoleAnimi().setFlag(
						action.getAnimiAction());
				bigStep++;
			}
		}else if(bigStep == 2)
		{
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			// moveX is signed, so the shift can go either way; it is applied once, after the
			// action animation's last frame.
			if (ap.isLast()) {
				if(isMoving)
				{
					role.setDrawX(role.getDrawX()+moveX);
				}
				

				if (targetCount == 1) {
					BattleFighter tr = BattleRoles.getInstance().getByMapID(
							targetRolesMapID[0]);

					tr.getMap().moveCamera(tr);
					check = new CameraChecker(1000);
				} else {
					role.getMap().moveCamera(drawX, drawY, (byte)-1);
					check = new CameraChecker(1000);
				}

				bigStep++;
			}
		}else if (bigStep == 3) {
			if (check.check()) {
				getMonitor().setCanDoDamageTask(true);

				bigStep++;
				// step is reset here because both sub-machines start from step 0.
				step = 0;
			}
		}else if(hasAnimi)
		{
			doingSword();	
		}else
		{
			doingPlayAct();	
		}
		
		
		
	}

	private void doingPlayAct() {
		if (step == 0) {
			if(playAct == 0)
				role.getMap().startViberate(rockOffx, rockOffy, rockTimes);
			
			step++;
		} else if (step == 1) {
			// When playAct is not 0 no shake was started, so the skill ends without waiting.
			if (   playAct != 0 
					|| role.getMap().isStill() ) {
				destroy();
				// Advancing past 1 stops further calls from repeating destroy.
				step++;
			}
		}
	}

	
	private void doingSword() {
		if (step == 0) {
			// One effect per target, each with its own actor over the shared animation and with
			// the images in packet order; null slots stay null.
			effects = new UIPlayerAnimiActor[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleFighter brole = BattleRoles.getInstance().getByMapID(
						targetRolesMapID[i]);
				AnimiActor player = AnimiActor.create(da.getAnimi());
				ImagePacker[] imgs = new ImagePacker[dis.length];

				for (int j = 0; j < dis.length; j++) {
					if (dis[j] != null)
						imgs[j] = dis[j].getImg();
				}

				player.setImages(imgs);
				player.setDuration(2);
				UIPlayerAnimiActor se = createEffect(player, brole);
				effects[i] = se;
				UIEffets.getInstance().add(se);
			}
			SoundManager.getInstance().playEffect(
					SoundManager.ID_BATTLE_BOMB_NORMAL);
			
			if(playAct == 0)
				role.getMap().startViberate(rockOffx, rockOffy, rockTimes);
			
			step++;
		} else if (step == 1) {
			boolean finish = true;
			for (int i = 0; i < targetCount; i++) {
				UIPlayerAnimiActor se = effects[i];
				if (!se.isOver()) {
					finish = false;
					break;
				}
			}
			// The effects finishing is not enough: the skill also waits until no special UI
			// effects remain.
			if(UIEffets.getInstance().sizeOfSpecial() !=0)
				return;

			if (finish) {
				destroy();
			}
		}
	}

	private UIPlayerAnimiActor createEffect(AnimiActor ap, BattleFighter brole) {
		UIPlayerAnimiActor se = new UIPlayerAnimiActor(brole, ap, 0,
				brole.getDrawX() > role.getDrawX(), true);
		return se;
	}

	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void destroy() {
		super.destroy();
		// The animation is released only when one was created; DownloadSkill.destroy handles di
		// and di2.
		if (hasAnimi && da != null) {
			da.destroy();
		}
		da = null;
		dis = null;
	}

	@Override
	public boolean isDownloaded() {
		boolean result = true;
		// Without an effect animation the skill counts as ready at once. With one, every non-null
		// image and the base class fields must be ready.
		if (hasAnimi) {
			boolean downloaded = true;
			for (int i = 0; i < dis.length; i++) {
				if (dis[i] != null && !dis[i].isDownloaded())
					downloaded = false;
			}
			if (super.isDownloaded() && downloaded)
				return true;
			else
				return false;
		}
		return result;
	}
}
