/*
 * Plays a monster skill described by a server packet: the constructor reads the target map IDs, an
 * optional effect animation, a list of image names, an optional screen shake and the move
 * destination, and queues the downloads. doing() is called repeatedly and advances bigStep through
 * five stages. It faces a lone target and pans to the role, plays action 4 while sliding the role
 * frame by frame, then pans to the target (or to drawX/drawY from setXY when there are several)
 * and enables damage. It finishes through doingSword when an effect name was sent, otherwise
 * through doingPlayAct. The read order in the constructor must match the packet layout.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.drawing.Point;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.CameraChecker;
import game.battle.attack.skill.Skill;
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

/** 移动到目标攻击(用于怪物) */
public class MoveToAndAttackSkill extends Skill {
	
	/**
	 * Role position when the move was read; the slide in doing() interpolates from this point.
	 */
	private int startX;
	private int startY;
	
	/** x轴移动距离 **/
	private short moveByX;
	/** y轴移动距离 **/
	private short moveByY;
	/** x轴位移 **/
	private byte rockOffx;
	/** y轴位移 **/
	private byte rockOffy;
	/** 震动次数 **/
	private byte rockTimes;
	/** 移动帧数 **/
	private short stepCount;
	
	/** 是否有目标特效 **/
	private boolean hasAnimi;
	/** 目标人数 **/
	private byte targetCount;
	/**
	 * Holds targetCount IDs, each resolved through BattleRoles whenever a target fighter is
	 * needed.
	 */
	private byte[] targetRolesMapID;
	private DownloadAnimiInfo downAnimiInfo;
	/**
	 * A slot stays null when its name was empty, so every reader must null-check each entry.
	 */
	private DownloadPackerImage[] downPackerImages;
	private UIPlayerAnimiActor[] effects;
	
	/**
	 * Sub-stage of the final phase, set back to 0 when bigStep reaches 4.
	 */
	private byte step;
	private int bigStep;
	private CameraChecker check;
	/** 动作（0=震动） */
	private byte playAct;
	
	public MoveToAndAttackSkill(ActionData action, BattleFighter role, Packet in) {
		super(role, (byte) -2, (byte) -1);
		// Reads the target count first, then exactly that many ID bytes.
		targetCount = in.decodeByte();
		targetRolesMapID = in.decodeBytes(targetCount);
		// 播放的特效
		String ani = in.decodeString();
		// An empty name means no effect, so downAnimiInfo stays null and the skill ends through
		// doingPlayAct.
		hasAnimi = ani.length() > 0;
		if (hasAnimi) {
			downAnimiInfo = new DownloadAnimiInfo((byte) 8,
					ani + ".ani2", false);
			DoingManager.getInstance().put(downAnimiInfo);
		}
		// pngs
		byte count = in.decodeByte();
		downPackerImages = new DownloadPackerImage[count];
		for (int i=0; i<count; i++) {
			String png = in.decodeString();
			// Empty names leave a null slot, so later images keep the index they were read at.
			if (png.length() > 0) {
				downPackerImages[i] = new DownloadPackerImage(
						true, (byte) 8, png);
				DoingManager.getInstance().put(downPackerImages[i]);
			}
		}
		Debug.i("CrowSkill...skillType = " + skillType + ",count = " + targetCount);
		for (int i = 0; i < targetCount; i++) {
			Debug.i("CrowSkill...roleid = " + targetRolesMapID[i]);
		}
		
		// The three shake fields are read only when playAct is 0; in every other case the move
		// destination follows directly.
		playAct = in.decodeByte();
		if (playAct == 0) {
			rockOffx = in.decodeByte();
			rockOffy = in.decodeByte();
			rockTimes = in.decodeByte();
			Debug.i("CrowSkill...rockOffx = " + rockOffx + " rockOffy="+ rockOffy + "  rockTimes="+rockTimes);
		}
		// Must run last because it reads the final two shorts of this skill's data.
		initMove(in);
	}
	
	private void initMove(Packet in) {
		short moveToX = in.decodeShort();
		short moveToY = in.decodeShort();
		// The start uses the role's draw x but its plain y, matching how the slide's target is
		// compared.
		startX = role.getDrawX();
		startY = role.getY();

		// Stored as offsets, for example target x 300 from start 120 gives moveByX 180.
		moveByX = (short) (moveToX - startX);
		moveByY = (short) (moveToY - startY);

		// 获取移动帧数
		AnimiActor ap = role.getRoleAnimi().getPlayer();
		// Frame count of action 4, the same flag set in stage 1, so the slide reaches the
		// destination on the animation's last frame.
		stepCount = (short) ap.getAnimiInfo().getActionFrameCount(4);
	}

	/**
	 * Returns the position of the target with the smallest horizontal distance to the role. The
	 * first target is always taken, and later ones only if strictly closer, so ties keep the
	 * earlier one. For a role at x 100 and targets at 160 and 70, the distances are 60 then 30, so
	 * 70 wins. With a count of 0 the new Point is returned unchanged.
	 */
	private Point getNearest(BattleFighter role, byte count, byte rolesid[]) {
		int dx = 0;
		Point p = new Point();
		for (int i = 0; i < count; i++) {
			BattleFighter br = BattleRoles.getInstance().getByMapID(rolesid[i]);
			int newdx = Math.abs(br.getDrawX() - role.getDrawX());
			if ((newdx < dx) || (i == 0)) {
				dx = Math.abs(br.getDrawX() - role.getDrawX());
				p.x = br.getDrawX();
				p.y = br.getY();
			}
		}
		return p;
	}

	@Override
	public void setXY() {
		Point np = getNearest(role, targetCount, targetRolesMapID);
		this.drawX = np.x;
		this.drawY = np.y;
	}

	@Override
	public void doing() {
		if(bigStep == 0) {
			if (targetCount == 1) {
				BattleFighter tr = BattleRoles.getInstance().getByMapID(targetRolesMapID[0]);
				// The direction is changed only when the x values differ: 0 when the target is to
				// the left, 1 when it is to the right.
				if(tr.getDrawX() != role.getDrawX()) {
					role.setDirect(tr.getDrawX() <= role.getDrawX() ? (byte) 0 : (byte) 1);
				}
			}
			role.getMap().moveCamera(role);
			check = new CameraChecker(600);
			bigStep ++;
		} else if (bigStep == 1) {
			if (check.check()) {
				role.getRoleAnimi().setFlag((byte) 4);
				bigStep ++;
			}
		} else if (bigStep == 2) {
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			int curIndex = ap.getCurrentFrame();
			// Float math keeps the fraction, for example start 120, moveBy 180, frame 6 of 12
			// gives 120 + 180*6/12 = 210.
			int newx = (int) (startX + (moveByX * 1.0f) * curIndex / stepCount);
			int newy = (int) (startY + (moveByY * 1.0f) * curIndex / stepCount);
			role.moveTo(newx, newy);
			
			// On the last frame the role returns to flag 0 and the camera pans to the impact area.
			if (ap.isLast()) {
				role.getRoleAnimi().setFlag((byte) 0);
				if (targetCount == 1) {
					BattleFighter tr = BattleRoles.getInstance().getByMapID(targetRolesMapID[0]);
					tr.getMap().moveCamera(tr);
					check = new CameraChecker(1000);
				} else {
					// With several targets the pan goes to the nearest-target point that setXY
					// stored.
					role.getMap().moveCamera(drawX, drawY, (byte) -1);
					check = new CameraChecker(1000);
				}
				
				bigStep ++;
			}
		} else if (bigStep == 3) {
			if (check.check()) {
				// Lets the monitor apply damage and resets step so the finishing routine starts at
				// its first stage.
				getMonitor().setCanDoDamageTask(true);
				bigStep ++;
				step = 0;
			}
		} else {
			if (hasAnimi) {
				doingSword();
			} else {
				doingPlayAct();
			}
		}
	}
	
	/** 动作 */
	private void doingPlayAct() {
		if (step == 0) {
			if(playAct == 0) {
				// 震动
				role.getMap().startViberate(rockOffx, rockOffy, rockTimes);
			}
			step ++;
		} else if (step == 1) {
			// With any act other than 0 there is no shake to wait for, so the skill ends at once.
			if(playAct == 0) {
				// 等待震动结束
				if (role.getMap().isStill()) {
					destroy();
					// Moving step to 2 makes both branches stop running.
					step++;
				}
			} else {
				destroy();
				step++;
			}
		}
	}
	
	private void doingSword() {
		if (step == 0) {
			// Creates one effect per target, each with a fresh AnimiActor built from the same
			// downloaded animation.
			effects = new UIPlayerAnimiActor[targetCount];
			for (int i = 0; i < targetCount; i++) {
				BattleFighter brole = BattleRoles.getInstance().getByMapID(targetRolesMapID[i]);
				AnimiActor player = AnimiActor.create(downAnimiInfo.getAnimi());

				// The image array is rebuilt for each target; null slots are passed on as null.
				ImagePacker[] imgs = new ImagePacker[downPackerImages.length];
				for (int j = 0; j < downPackerImages.length; j++) {
					if (downPackerImages[j] != null) {
						imgs[j] = downPackerImages[j].getImg();
					}
				}
				player.setImages(imgs);
				player.setDuration(2);
				UIPlayerAnimiActor se = createEffect(player, brole);
				effects[i] = se;
				UIEffets.getInstance().add(se);
			}
			SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_BOMB_NORMAL);
			if(playAct == 0) {
				// 震动
				role.getMap().startViberate(rockOffx, rockOffy, rockTimes);
			}
			step ++;
		} else if (step == 1) {
			// Waits until every target's effect is over and then until UIEffets holds no special
			// effects before destroying.
			for (int i = 0; i < targetCount; i++) {
				UIPlayerAnimiActor se = effects[i];
				if (!se.isOver()) {
					return;
				}
			}
			if (UIEffets.getInstance().sizeOfSpecial() == 0) {
				destroy();
			}
		}
	}

	private UIPlayerAnimiActor createEffect(AnimiActor ap, BattleFighter brole) {
		UIPlayerAnimiActor se = new UIPlayerAnimiActor(brole, ap,
				0, brole.getDrawX() > role.getDrawX(), true);
		return se;
	}
	
	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void destroy() {
		super.destroy();
		if (hasAnimi && downAnimiInfo != null) {
			downAnimiInfo.destroy();
		}
		
		downAnimiInfo = null;
		downPackerImages = null;
	}
	
	@Override
	public boolean isDownloaded() {
		// Without an effect animation the skill is always ready, even if images were queued.
		if (hasAnimi) {
			boolean downloaded = true;
			for (int i=0; i<downPackerImages.length; i++) {
				if (downPackerImages[i] != null && !downPackerImages[i].isDownloaded()) {
					downloaded = false;
				}
			}
			if (downAnimiInfo != null && !downAnimiInfo.isDownloaded()) {
				downloaded = false;
			}
			return downloaded;
		}
		
		return true;
	}
}
