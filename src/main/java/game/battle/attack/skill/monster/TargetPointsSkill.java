/*
 * Plays a monster effect at several map points read from the packet. The constructor reads a point
 * count with the x/y of each point, an animation name for the inherited da, and image names (an
 * empty name leaves a null slot), queuing every download. doing() pans to the role and plays the
 * action animation, and on its last frame pans to the point nearest the hero. It then enables
 * damage and runs doingSword, which spawns one effect per point with a sound. The skill destroys
 * once every effect is over and no special UI effects remain. isDownloaded combines the inherited
 * check with the image list.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.drawing.Point;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.CameraChecker;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.HeroRole;
import game.battle.monitor.ActionData;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;
import xyj.service.SoundManager;

/** 指定坐标技能(用于怪物) */
public class TargetPointsSkill extends DownloadSkill {

	private int bigStep;
	private byte step;
	private CameraChecker check;
	private UIPlayerAnimiActor[] effects;
	private DownloadPackerImage[] downPackerImages;
	private ActionData action;
	private Point[] points;

	public TargetPointsSkill(ActionData action, BattleFighter role, Packet in) {
		super(role, (byte) -2, (byte) -1);
		
		Debug.d("TargetPointsSkill.create");
		
		byte count = in.decodeByte();
		points = new Point[count];
		
		Debug.d("TargetPointsSkill.count = " + count);
		
		for (int i = 0; i < count; i++) {
			points[i] = new Point();
			points[i].x = in.decodeShort();
			points[i].y = in.decodeShort();
		}
		
		// 播放的特效
		final String ani = in.decodeString();
		// The name is not checked for emptiness here, so an animation download is always queued.
		da = new DownloadAnimiInfo((byte) 8, ani + ".ani2", false);
		DoingManager.getInstance().put(da);

		// pngs
		count = in.decodeByte();
		downPackerImages = new DownloadPackerImage[count];
		for (int i = 0; i < count; i++) {
			final String png = in.decodeString();
			if (png.length() > 0) {
				downPackerImages[i] = new DownloadPackerImage(true, (byte) 8, png);
				DoingManager.getInstance().put(downPackerImages[i]);
			}
		}
		this.action = action;
	}

	@Override
	public void setXY() {
		this.drawX = role.getDrawX();
		this.drawY = role.getY();
	}

	@Override
	public void doing() {
		if (bigStep == 0) {
			role.getMap().moveCamera(role);
			check = new CameraChecker(600);
			bigStep++;
		} else if (bigStep == 1) {
			if (check.check()) {
				role.getRoleAnimi().setFlag(action.getAnimiAction());
				bigStep++;
			}
		} else if (bigStep == 2) {
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			if (ap.isLast()) {
				// With no points the camera is not moved; stage 3 reuses the checker created in
				// stage 0, because none is made here.
				if(points.length > 0){
					final Point point = getNearestPoint();
					role.getMap().moveCamera(point.x, point.y, (byte)-1);
				}
				bigStep++;
			}
		} else if (bigStep == 3) {
			if (check.check()) {
				getMonitor().setCanDoDamageTask(true);
				bigStep++;
			}
		} else {
			doingSword();
		}
		Debug.d("TargetPointsSkill. bigStep=" + bigStep);
	}

	/**
	 * Picks the point with the smallest Euclidean distance to the hero, truncated to int; the
	 * strict comparison keeps the earlier point on ties. For a hero at (100,50), point (130,90) is
	 * at distance 50 and (40,50) at 60, so the first is chosen. The caller only calls this when
	 * points is non-empty.
	 */
	private Point getNearestPoint() {
		final  int x = HeroRole.getInstance().getDrawX();
		final  int y = HeroRole.getInstance().getY();
		int dis = Integer.MAX_VALUE;
		int index = 0;
		for (int i = 0; i < points.length; i++) {
			final int temp = (int) Math.hypot(x - points[i].x, y - points[i].y);
			if (dis > temp) {
				dis = temp;
				index = i;
			}
		}
		return points[index];
	}

	private void doingSword() {
		if (step == 0) {
			effects = new UIPlayerAnimiActor[points.length];
			for (int i = 0; i < points.length; i++) {
				AnimiActor player = AnimiActor.create(da
						.getAnimi());
				// The image array is rebuilt for each point; null slots are passed on as null.
				ImagePacker[] imgs = new ImagePacker[downPackerImages.length];
				for (int j = 0; j < downPackerImages.length; j++) {
					if (downPackerImages[j] != null) {
						imgs[j] = downPackerImages[j].getImg();
					}
				}
				player.setImages(imgs);
				player.setDuration(2);
				UIPlayerAnimiActor se = createEffect(player, points[i].x,
						points[i].y);
				effects[i] = se;
				UIEffets.getInstance().add(se);
			Debug.d("TargetPointsSkill. pointsx="
					+ points[i].x + " pointsy=" + points[i].y);
			}
			SoundManager.getInstance().playEffect(
					SoundManager.ID_BATTLE_BOMB_NORMAL);
			Debug.d("TargetPointsSkill. doingSword=" + step);
			step++;
		} else if (step == 1) {
			// Returning early keeps step at 1 until every effect is over.
			for (int i = 0; i < points.length; i++) {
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

	private UIPlayerAnimiActor createEffect(AnimiActor ap, int x, int y) {
		// The effect is anchored at raw map coordinates rather than at a fighter.
		UIPlayerAnimiActor se = new UIPlayerAnimiActor(x, y, ap, 0, true);
		return se;
	}

	@Override
	public void draw(Graphics g) {
	}

	@Override
	public void destroy() {
		super.destroy();
		da.destroy();
		// Releases each queued image and clears its slot; empty-name slots were never filled.
		for (int i = 0; i < downPackerImages.length; i++) {
			if (downPackerImages[i] != null) {
				downPackerImages[i].destroy();
				downPackerImages[i] = null;
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		boolean downloaded = true;
		for (int i = 0; i < downPackerImages.length; i++) {
			if (downPackerImages[i] != null && !downPackerImages[i].isDownloaded()) {
				downloaded = false;
			}
		}
		// Ready only when the inherited downloads and every non-null image are done.
		return super.isDownloaded() && downloaded;
	}
}
