/*
 * Role that wanders at random across the square. It draws a hero animation with a cloud underneath
 * and a name plate above. Each update runs a move stint of a random number of frames along one
 * axis. A new stint starts only once the animation reaches its last frame. A blocked step ends the
 * stint early.
 */
package xyj.game.square.square.role;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.role.HeroData;
import xyj.data.welcome.RoleVo;
import xyj.game.commonui.res.CommonImages;
import xyj.game.resource.roleanimi.FighterAnimi;
import xyj.game.resource.roleanimi.HeroAnimi;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.utils.GameUtils;

/**
 * 随机走动角色
 * 
 */
public class SquareRole extends Role {
	private FighterAnimi mRoleAnimi;

	private ICheckMove checkMove;
	private AnimiSprite cloudAnimiSp;
	private RoleVo pv;
	// 本次移动剩余帧数
	private int dick;

	public static SquareRole create(RoleVo pv) {
		SquareRole sr = new SquareRole();
		sr.init(pv);
		return sr;
	}

	protected void init(RoleVo pv) {
		super.init();
		this.pv = pv;

		cloudAnimiSp = AnimiSprite
				.create(AnimiInfo.create("animi/citysquare/ui_jsyun"));
		cloudAnimiSp.setPosition(0, 10f);
		cloudAnimiSp.setDuration(2);
		cloudAnimiSp.start();
		addChild(cloudAnimiSp, 1);

		// Hero animation is drawn manually in draw, not added as a child node.
		mRoleAnimi = new HeroAnimi(pv.gender, (byte) 0, pv.equip, false);

		Sprite sp = Sprite.create(CommonImages.getInstance().imgRoleNameBg);
		sp.setPosition(0, -123);
		// Name colour differs when this role's id matches the local hero's id.
		TextLable tl = TextLable.create(pv.name, GFont.create(25,
				pv.id == HeroData.getInstance().id ? 16777113
						: 16777215));
		tl.setPosition(sp.getWidth() / 2.0f, sp.getHeight() / 2.0f);
		sp.addChild(tl);
		addChild(sp);
	}

	protected void initMove() {
		dick = GameUtils.getRnd(30, 100);
		// Odd frame counts prefer horizontal moves of 3 per frame, and even counts prefer vertical
		// moves of 2. If the random multiplier is zero, the other axis is tried, and if both are
		// zero the role stands still for the stint.
		if (dick % 2 == 1) {
			speedy = 0;
			speedx = GameUtils.getRndAt(-1, 1) * 3;
			if (speedx == 0)
				speedy = GameUtils.getRndAt(-1, 1) * 2;
		} else {
			speedx = 0;
			speedy = GameUtils.getRndAt(-1, 1) * 2;
			if (speedy == 0)
				speedx = GameUtils.getRndAt(-1, 1) * 3;
		}

		mRoleAnimi
				.setFlag(dick % 2 == 1 ? (byte) 0 : (byte) 1);
		// The cloud is mirrored while moving left so it faces the travel direction.
		cloudAnimiSp.setScale(speedx < 0 ? -1 : 1, 1);
	}

	public void update(float dt) {
		super.update(dt);

		// A new stint begins only when the previous one is done and the animation can be
		// interrupted.
		if (dick == 0 && isCanBreak())
			initMove();

		if (dick > 0) {
			dick--;
			// A refused step zeroes the counter, so the next stint waits for isCanBreak.
			if (!moving())
				dick = 0;
		}

		mRoleAnimi.doing();
	}

	public boolean checkMove(int mapx, int mapy) {
		// Without a checker, the inherited rule refuses every step.
		return checkMove != null ? checkMove.checkMove(mapx, mapy) : super
				.checkMove(mapx, mapy);
	}

	public void draw(Graphics g) {
		super.draw(g);

		// The animation is shifted 20 pixels toward the facing direction, and the direction byte
		// flips it.
		mRoleAnimi.draw(g, screenx + (speedx < 0 ? -20 : 20), screeny,
				speedx < 0 ? (byte) 0 : (byte) 1,
				0, 255);
	}

	public ICheckMove getCheckMove() {
		return checkMove;
	}

	public void setCheckMove(ICheckMove checkMove) {
		this.checkMove = checkMove;
	}

	public boolean isCanBreak() {
		return mRoleAnimi.getPlayer().isLast();
	}

	@Override
	public void clean() {
		super.clean();
		// Releases the manually managed hero animation together with the node.
		mRoleAnimi.destroy();
	}
}
