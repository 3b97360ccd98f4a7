/*
 * A meteor shower decoded from a network packet, holding one impact point and a hit list per
 * meteor. doing runs a stage machine: load resources and pan the camera, create actors once the
 * camera settles, play the opening action, fly each meteor in from above, then impact with
 * craters, damage and sound. A 200 ms pause follows before it destroys itself. The first actor and
 * first motion decide every stage change, and draw places each actor at its motion position,
 * mirrored on the map's left half.
 */
package game.battle.attack.skill.special;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.effect.RoleDamageEffect;
import game.battle.map.BattleMapControl;
import game.battle.utils.motion.StepMotion;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;
import xyj.service.SoundManager;

/**
 * 陨石
 */
public class MeteoriteSkill extends Skill {
	private Image img, img2;
	private AnimiInfo animi;
	private DownloadImage diBombHole, diBombVein;
	/**
	 * Outer indices are per meteor; inner arrays of rolemapid and damage are per hit.
	 */
	private short[] bombx, bomby;
	private byte[] hurtcount;
	private byte[][] rolemapid;
	private short[][] damage;

	private byte count, step;
	private AnimiActor[] aps;
	private StepMotion[] sms;
	private CameraChecker check;
	private boolean doneDamage;
	/**
	 * Number of bomb sounds played so far, capped at count.
	 */
	private byte doneSound;
	private long time;

	/**
	 * @param packet
	 *            网络包
	 */
	public MeteoriteSkill(Packet packet) {
		super(null, (byte) -1, (byte) -1);
		// Packet layout: count byte, then per meteor an x short, a y short, a hit-count byte and
		// that many (map id byte, damage short) pairs; the reads must keep this order.
		count = packet.decodeByte();
		bombx = new short[count];
		bomby = new short[count];

		this.sms = new StepMotion[count];
		this.hurtcount = new byte[count];
		this.rolemapid = new byte[count][];
		this.damage = new short[count][];
		int tempstep = 0;
		for (int i = 0; i < count; i++) {
			bombx[i] = packet.decodeShort();
			bomby[i] = packet.decodeShort();

			int flyx = bombx[i];
			// 陨石的下落要偏出一些
			if (isAnimiMirror(bombx[i])) {
				flyx -= (bomby[i] - 50) / 3;
			} else {
				flyx += (bomby[i] - 50) / 3;
			}

			int flyy = 50;

			// The step count comes from the first meteor only and is shared, e.g. y 350 gives
			// 300/50 = 6 steps, at least 1.
			if (tempstep == 0) {
				tempstep = Math.max(Math.abs(flyy - bomby[i]) / 50, 1);
			}

			this.sms[i] = new StepMotion(flyx, flyy, bombx[i], bomby[i],
					tempstep);

			hurtcount[i] = packet.decodeByte();
			this.rolemapid[i] = new byte[hurtcount[i]];
			this.damage[i] = new short[hurtcount[i]];
			for (int j = 0; j < hurtcount[i]; j++) {
				rolemapid[i][j] = packet.decodeByte();
				damage[i][j] = packet.decodeShort();
			}
		}

		aps = new AnimiActor[count];

		byte bomb = 1;

		diBombHole = new DownloadImage((byte) 15,
				bomb + "_hole.png");
		diBombVein = new DownloadImage((byte) 15, bomb
				+ "_vein.png");
		DoingManager.getInstance().put(diBombHole);
		DoingManager.getInstance().put(diBombVein);

		// The middle meteor (index 2 of 5) is where the camera pans.
		int centerIndex = count / 2;
		this.drawX = bombx[centerIndex];
		this.drawY = bomby[centerIndex];

		Debug.d("MeteoriteSkill....count = ", count);
	}

	@Override
	public void doing() {
		if (step == 0) {
			animi = AnimiInfo.create("animi/battle_meteorite");
			imgBombHole = diBombHole.getImg().retain();
			imgBombVein = diBombVein.getImg().retain();
			BattleView.getInstance().getMap().moveCamera(drawX, drawY, (byte)(-1));
			check = new CameraChecker(700);
			step++;
		} else if (step == 1) {
			if (check.check()) {
				for (int i = 0; i < count; i++) {
					AnimiActor ap = AnimiActor.create(animi);
					ap.setDuration(2);
					aps[i] = ap;
				}
				step++;
			}
		} else if (step == 2) {
			// The first actor's last frame switches every actor to the next action.
			if (aps[0].isLast()) {
				for (int i = 0; i < count; i++) {
					aps[i].setCurrentAction(1);
				}
				step++;
			} else {
				for (int i = 0; i < count; i++) {
					AnimiActor ap = aps[i];
					ap.next(false);
				}
			}
		} else if (step == 3) {
			// The first motion ending ends the flight for all, since every motion shares the same
			// step count.
			if (sms[0].isOver()) {
				for (int i = 0; i < count; i++) {
					aps[i].setCurrentAction(2);
				}
				step++;
			} else {
				for (int i = 0; i < count; i++) {
					aps[i].nextFrame();
					sms[i].doing();
				}
			}
		} else if (step == 4) {
			for (int i = 0; i < count; i++) {
				AnimiActor ap = aps[i];
				ap.next(false);
			}
			// The crater and damage each fire once, on the frame two before the end, e.g. frame 8
			// of 10.
			if (!doneBombHole
					&& aps[0].getCurrentFrame() + 2 == aps[0]
							.getCurrentFrameCount()) {
				for (int i = 0; i < count; i++) {
					bombHole(bombx[i], bomby[i]);
					doneBombHole = false;
				}
				doneBombHole = true;
			}

			if (!doneDamage
					&& aps[0].getCurrentFrame() + 2 == aps[0]
							.getCurrentFrameCount()) {
				doneDamage = true;
				for (int i = 0; i < count; i++) {
					for (int j = 0; j < hurtcount[i]; j++) {
						BattleFighter tr = BattleRoles.getInstance()
								.getByMapID(rolemapid[i][j]);
						tr.getRoleEffects().add(
								RoleDamageEffect.create(tr, damage[i][j]));
					}
				}
			}

			// From four frames before the end, one sound plays per tick until count sounds have
			// played.
			if (doneSound < count
					&& aps[0].getCurrentFrame() + 4 >= aps[0]
							.getCurrentFrameCount()) {
				SoundManager.getInstance().playEffect(
						SoundManager.ID_BATTLE_BOMB_NORMAL);
				doneSound++;
			}

			if (aps[0].isLast()) {
				// Clearing aps stops drawing; time marks the start of the 200 ms pause.
				aps = null;
				time = System.currentTimeMillis();
				step++;
			}
		} else if (step == 5) {
			if (System.currentTimeMillis() - time > 200) {
				step++;
				destroy();
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		return diBombHole.isDownloaded() && diBombVein.isDownloaded();
	}

	@Override
	public void draw(Graphics g) {
		// Nothing is drawn before the actors exist or after impact.
		if (aps == null) {
			return;
		}
		BattleMapControl map = BattleView.getInstance().getMap();
		for (int i = 0; i < count; i++) {
			if (aps[i] != null) {
				int sx = sms[i].getX() - map.getMapOffX();
				int sy = sms[i].getY() - map.getMapOffY() + 5;
				aps[i].draw(g, sx, sy, isAnimiMirror(bombx[i]));
			}
		}
	}

	private boolean isAnimiMirror(int x) {
		// Meteors left of the map centre are drawn mirrored.
		return x < map.getMapWidth() / 2;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Releases the crater image downloads and any loaded images along with the base cleanup.
		if (diBombHole != null) {
			diBombHole.destroy();
			diBombHole = null;
		}
		if (diBombVein != null) {
			diBombVein.destroy();
			diBombVein = null;
		}
		if (img != null) {
			img.recycle();
			img = null;
		}
		if (img2 != null) {
			img2.recycle();
			img2 = null;
		}
	}
}
