/*
 * Keeps a battle map's camera offset, applies a decaying screen shake to it, and answers per-pixel
 * blocking queries against the map's solid and breakable layers. moveCamera sets a clamped
 * destination offset, and doing, called once per frame, eases the current offset toward it unless
 * a touch drag is active or was released less than a second ago. doing then derives the drawn
 * offset by adding any shake, and paint and paintBackground draw with that offset, so they show
 * the state left by the last doing call. Pointer calls must come as press, drag, release, since
 * drag only moves the map after a press inside the screen. In hole mode, active skills punch
 * temporary holes that isBlock treats as open.
 */
package game.battle.map;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.shape.Shapers;

import java.util.ArrayList;

public class BaseMap {

	/**
	 * Camera modes for doing: FOLLOW eases toward the target, while TOUCH and RELEASE leave the
	 * offset to the drag until a second has passed after release.
	 */
	protected static final byte FLAG_FOLLOW = 0;
	protected static final byte FLAG_TOUCH = 1;
	protected static final byte FLAG_RELEASE = 2;

	/** 摄像机最大速度 */
	protected static final int CAMERA_V_MAX = 50;

	/**
	 * Identifies whether the camera last targeted a role or a skill; switching between them resets
	 * the targetFollow flags so the skill re-centring check starts over.
	 */
	protected static final byte TARGET_ID_ROLE = 0;
	protected static final byte TARGET_ID_SKILL = 1;

	protected static final int TARGET_DICK_MAX = 10;

	/** -------------------------1.地图滚动相关--------------------------------- */
	/** 目的地图偏移X */
	protected int followMapOffX;
	/** 目的地图偏移Y */
	protected int followMapOffY;
	/** 当前地图偏移X */
	protected int mapOffX;
	/** 当前地图偏移Y */
	protected int mapOffY;

	/** 实际地图偏移X */
	protected int realMapOffX;
	/** 实际地图偏移Y */
	protected int realMapOffY;

	/** 地图震动x,y */
	protected int viberateX, viberateY;
	/** 地图震动次数 */
	protected int viberateTimes;
	/** 地图震动系数 */
	protected byte viberateStep;

	/** 标志 */
	protected byte flag;
	/** 焦点 */
	protected boolean target;
	/** 当前焦点 */
	protected int targetX;
	/** 当前焦点 */
	protected int targetY;
	/** 焦点ID */
	protected byte targetID;

	/** 是否已经将焦点拉回 */
	protected boolean targetFollowX;

	/** 是否已经将焦点拉回 */
	protected boolean targetFollowY;

	/**
	 * 是否按下
	 */
	private boolean pressed;

	/**
	 * 按下X
	 */
	private int pressedX;

	/**
	 * 按下Y
	 */
	private int pressedY;

	/** 地图(屏幕触摸)动作时间 */
	protected long releaseTime;

	/** 文件描述 */
	protected MapView mapDesc;

	/** 战斗类型 */
	public static byte battleType;

	/** -------------------------破洞模式相关------------------------------------- */

	/**
	 * 该地图是否为破洞模式
	 */
	protected boolean holeMode;

	/** 破洞技能链表 */
	protected ArrayList<Skill> holeSkills;

	public BaseMap() {

	}

	/**
	 * The offsets start at -1,-1 so that initCamera can snap to the first destination instead of
	 * easing in from the map corner.
	 */
	public BaseMap(byte battleType) {
		holeSkills = new ArrayList<Skill>();
		updateSmallMap();
		this.mapOffX = -1;
		this.mapOffY = -1;
		flag = FLAG_FOLLOW;
		// battleType is a static field shared by every map, so the latest map built sets it for
		// all of them.
		BattleMapControl.battleType = battleType;
	}

	public void clean() {
		// The map description is released here, so any paint, doing or isBlock call after clean
		// would need a new one.
		mapDesc.recycle();
		mapDesc = null;
	}

	public void initDoubleShot() {

	}

	public void setBattleTask(String taskdesc) {
	}

	public int getMapID() {
		return 0;
	}

	public void paint(Graphics g) {
		mapDesc.draw(g, realMapOffX, realMapOffY);
	}

	public void paintElementsBackground(Graphics g, Shapers elements) {
		mapDesc.paintElementsBackground(g, elements);
	}

	public void paintAlphaBackground(Graphics g) {
		mapDesc.drawMapTop(g);
	}

	public void paintBackground(Graphics g) {
		mapDesc.drawBackground(g, realMapOffX, realMapOffY);
	}

	public void drawEnd(Graphics g) {
		mapDesc.drawEnd(g);
	}

	public void updateSmallMap() {
	}

	public void paintSmallMap(Graphics g) {
	}

	/**
	 * 获取地图阻挡信息
	 * 
	 * @param mapx
	 *            : 地图坐标x
	 * @param mapy
	 *            : 地图坐标y
	 * @return : 是否阻挡
	 */
	public boolean isBlock(int mapx, int mapy) {
		// Solid pixels are checked first, so a hole skill can never open a solid pixel; it can
		// only open pixels of the broken layer.
		if (mapDesc.layerSolid != null) {
			// The solid layer is stored shifted down by its own mapOffY, so the map y is converted
			// into layer rows; points outside the layer count as open.
			int offy = mapy - mapDesc.layerSolid.mapOffY;
			if (offy >= 0 && offy < mapDesc.layerSolid.layer.height && mapx >= 0
					&& mapx < mapDesc.layerSolid.layer.width) {
				if (mapDesc.layerSolid.getPixel(mapx, offy) != 0) {
					return true;
				}
			}
		}
		if (mapDesc.layerBroken != null) {
			if (holeMode && holeSkills.size() > 0) {
				int imgx, imgy;
				for (Skill skill : holeSkills) {

					// Finished skills are skipped, but they stay in the list until removeHoleSkill
					// or clearHoleSkills is called.
					if (skill.isOver()) { // 该破洞技能已经结束
						Debug.e("BattleMap.isBlock: skill is over");
						continue;
					}

					Image imgbombhole = skill.getImgBombHole();
					// The hole image is centred on the skill's draw point, so this gives the
					// point's position inside the image; with a 40-pixel image at draw x 100, map
					// x 85 becomes image x 5.
					imgx = mapx - (skill.getDarwX() - imgbombhole.getWidth() / 2);
					imgy = mapy - (skill.getDrawY() - imgbombhole.getHeight() / 2);
					if (imgx >= 0 && imgy >= 0 && imgx < imgbombhole.getWidth()
							&& imgy < imgbombhole.getHeight()) {
						if (imgbombhole.getPixel(imgx, imgy) != 0) {
							// Any non-zero hole pixel means open ground, and this returns before
							// the broken layer is looked at.
							return false;
						}
					}
				}
			}
			int offy = mapy - mapDesc.layerBroken.mapOffY;
			if (offy >= 0 && offy < mapDesc.layerBroken.layer.height && mapx >= 0
					&& mapx < mapDesc.layerBroken.layer.width) {
				if (mapDesc.layerBroken.getPixel(mapx, offy) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 移动摄像机跟随目标角色，按角色朝向
	 * 
	 * @param role
	 */
	public void moveCamera(BattleFighter role) {
		moveCamera(role, role.getDirect());
	}

	/**
	 * 移动摄像机跟随目标角色
	 * 
	 * @param role
	 * @param direct
	 *            : 0、1为朝向，其他居中
	 */
	public void moveCamera(BattleFighter role, byte direct) {
		moveCamera(role.getDrawX(), role.getY(), direct);
	}

	public void moveCamera(int mapx, int mapy, byte direct) {
		targetX = mapx;
		targetY = mapy;
		/** 波动主角面朝方向 */
		int x = mapx;
		int y = mapy;
		if (direct == 0) {
			// Direction 0 puts the target five eighths of the way across the screen and direction
			// 1 three eighths, which leaves more room on one side; for an 800-wide screen and x
			// 1000, direction 0 gives offset 500.
			followMapOffX = x - Screen.GAME_W * 5 / 8;
		} else if (direct == 1) {
			followMapOffX = x - Screen.GAME_W * 3 / 8;
		} else {
			followMapOffX = x - Screen.GAME_W / 2;
		}
		followMapOffX = getTrimX(followMapOffX);
		// The target is placed 220 pixels above the bottom edge of the screen before the offset is
		// clamped to the map.
		followMapOffY = y + 220 - Screen.GAME_H;
		followMapOffY = getTrimY(followMapOffY);

		target = true;
		// 初始化摄像机位置
		initCamera();
		// 设置TargetID
		if (targetID != TARGET_ID_ROLE) {
			targetID = TARGET_ID_ROLE;
			targetFollowX = false;
			targetFollowY = false;
		}
	}

	/**
	 * 移动摄像机跟随
	 * 
	 * @param skill
	 */
	public void moveCamera(Skill skill) {
		int x = skill.getDarwX();
		int y = skill.getDrawY();
		targetX = x;
		targetY = y;
		if (targetID != TARGET_ID_SKILL) {
			targetID = TARGET_ID_SKILL;
			targetFollowX = false;
			targetFollowY = false;
		}

		// Skill targets are centred on screen rather than shifted by facing direction, and
		// initCamera is not called, so the camera always eases toward them.
		followMapOffX = x - Screen.HALF_SW;
		followMapOffX = getTrimX(followMapOffX);

		followMapOffY = y - Screen.HALF_SH;
		followMapOffY = getTrimY(followMapOffY);
		target = true;
	}

	/** 开始位置，默认为（-1,-1） */
	private void initCamera() {
		if (mapOffX == -1 && mapOffY == -1) {
			mapOffX = followMapOffX;
			mapOffY = followMapOffY;
		}
	}

	/** 镜头是否到位 */
	public boolean isSuccess() {
		return mapOffX == followMapOffX && mapOffY == followMapOffY;
	}

	public boolean pointerPressed(int px, int py) {
		// 当按下在头像或者技能处,不产生移动
		if (Rectangle.isIn(px, py, Screen.GAME_W - 223, 329, 250, 200)) {
			return false;
		}
		// 当按下在画面部分,产生移动
		else if (Rectangle.isIn(px, py, 0, 0, Screen.GAME_W, Screen.GAME_H)) {
			// The press point is remembered so pointerDragged can move the map by the finger's
			// step between calls; clearing target stops doing from pulling the camera back while
			// touching.
			pressedX = px;
			pressedY = py;
			pressed = true;
			target = false;
			flag = FLAG_TOUCH;
			Debug.w("BattleMap pressed....");
			return true;
		} else {
			return false;
		}
	}

	public boolean pointerDragged(int px, int py) {

		if (pressed) {
			int dx = px - pressedX;
			int dy = py - pressedY;
			// The offset moves against the finger so the map content follows it: dragging 20
			// pixels right lowers mapOffX by 20, then the result is clamped to the map.
			mapOffX -= dx;
			mapOffY -= dy;

			mapOffX = getTrimX(mapOffX);
			mapOffY = getTrimY(mapOffY);

			pressedX = px;
			pressedY = py;
		}
		return pressed;
	}

	public boolean pointerReleased(int px, int py) {
		boolean deal = false;
		if (pressed) {
			pressed = false;
			target = false;
			// The release time starts the one-second wait that doing needs before it returns to
			// FOLLOW mode.
			releaseTime = System.currentTimeMillis();
			flag = FLAG_RELEASE;
			deal = true;
		}
		return deal;
	}

	/**
	 * 目的地点是否在屏幕内
	 * 
	 * @return
	 */
	public boolean targetIsInScreen() {
		return targetIsInScreen(followMapOffX, followMapOffY);
	}

	/**
	 * 指定的偏移x，y是否接近当前偏移
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean targetIsInScreen(int x, int y) {
		// The destination counts as in view when it is within 48 pixels of the current offset on
		// both axes.
		return Math.abs(x - mapOffX) < 48
				&& Math.abs(y - mapOffY) < 48;
	}

	/**
	 * 每帧更新镜头位置与震动
	 * 
	 */
	public void doing() {
		// touch is read before the one-second check, so the frame that switches back to FOLLOW
		// still skips camera easing; target was also cleared by the press, so the camera stays put
		// until a moveCamera call.
		mapDesc.doing();

		boolean touch = flag != FLAG_FOLLOW;
		if (touch && flag == FLAG_RELEASE) {
			long time = System.currentTimeMillis();
			if (time - releaseTime > 1000) {
				flag = FLAG_FOLLOW;
			}
		}

		if (touch || !target) {

		} else {
			int curoffx = followMapOffX;
			int curoffy = followMapOffY;
			// 移动X
			if (mapOffX != curoffx) {
				int dx = curoffx - mapOffX;
				// 最大速度CAMERA_V_MAX
				int absv = Math.abs(dx / 3);
				if (absv < 1) {
					absv = 1;
				} else if (absv > CAMERA_V_MAX) {
					absv = CAMERA_V_MAX;
				}
				int moveX;
				if (dx > 0) {
					moveX = absv;
				} else {
					moveX = -absv;
				}
				mapOffX += moveX;
				// Once a skill target has been brought into view, the camera also keeps it inside
				// the middle third of the screen, pushing the offset so the skill is never nearer
				// than a third of the width to either edge.
				if (targetFollowX) { // 焦点已拉回
					int n = targetX - mapOffX;
					// 跟随目标角色或技能
					if (n < Screen.GAME_W / 3) { // 该点在屏幕左侧
						mapOffX = targetX - Screen.GAME_W / 3;
						mapOffX = getTrimX(mapOffX);
					} else if (n > Screen.GAME_W * 2 / 3) { // 该点在屏幕右侧
						mapOffX = targetX - Screen.GAME_W * 2 / 3;
						mapOffX = getTrimX(mapOffX);
					}
				}
			}

			if (mapOffY != curoffy) {
				if (targetFollowY) { // 焦点已经拉回，地图直接跟随目标移动
					// With targetFollowY set the vertical offset jumps straight to the destination
					// instead of easing, and is then pushed to keep the target in the middle
					// third.
					mapOffY = followMapOffY;
				} else {
					int dy = curoffy - mapOffY;
					// 最大速度CAMERA_V_MAX
					int absv = Math.abs(dy / 3);
					if (absv < 1) {
						absv = 1;
					} else if (absv > CAMERA_V_MAX) {
						absv = CAMERA_V_MAX;
					}
					int moveY = dy > 0 ? absv : -absv;
					mapOffY += moveY;
				}
				if (targetFollowY) {
					int n = targetY - mapOffY;
					// 跟随目标角色或技能
					if (n < Screen.GAME_H / 3) { // 该点在屏幕上方
						mapOffY = targetY - Screen.GAME_H / 3;
						mapOffY = getTrimY(mapOffY);
					} else if (n > Screen.GAME_H * 2 / 3) { // 该点在屏幕下方
						mapOffY = targetY - Screen.GAME_H * 2 / 3;
						mapOffY = getTrimY(mapOffY);
					}
				}
			}
			// Only skill targets switch on the follow flags, and only when the target lies
			// strictly inside the middle third of the screen on that axis; role targets never set
			// them.
			if (targetID == TARGET_ID_SKILL) {
				if (!targetFollowX) {
					int n = targetX - mapOffX;
					if (n > Screen.GAME_W / 3 && n < Screen.GAME_W * 2 / 3) { // 焦点已拉回
						targetFollowX = true;
						Debug.w("BattleMap.targetx is true");
					}
				}

				if (!targetFollowY) {
					int n = targetY - mapOffY;
					if (n > Screen.GAME_H / 3 && n < Screen.GAME_H * 2 / 3) { // 焦点已拉回
						targetFollowY = true;
						Debug.w("BattleMap.targety is true");
					}
				}
			}
		}
		// With no shake left, the drawn offset equals the camera offset, which is what isStill
		// checks.
		if (viberateTimes == 0) {
			realMapOffX = mapOffX;
			realMapOffY = mapOffY;
		} else {
			// 地图震动衰减
			boolean up = viberateStep % 2 == 1;// 向上加还是向下加
			// Odd steps add the shake and even steps subtract it, so the screen swings back and
			// forth around the camera offset.
			if (up) {
				realMapOffX = getTrimX(mapOffX + viberateX);
				realMapOffY = getTrimY(mapOffY + viberateY);
			} else {
				realMapOffX = getTrimX(mapOffX - viberateX);
				realMapOffY = getTrimY(mapOffY - viberateY);
			}
			// The step counts up and, at Byte.MAX_VALUE, steps back by one, so long shakes keep
			// alternating without the byte wrapping.
			viberateStep = (byte) (viberateStep < Byte.MAX_VALUE ? viberateStep + 1 : viberateStep - 1);
			// Each swing shrinks by 1/(step+2): a shake of 30 at step 2 becomes 30 - 7 = 23, then
			// the next swing uses 23.
			viberateX -= viberateX / (viberateStep + 2);
			viberateY -= viberateY / (viberateStep + 2);
			viberateTimes--;
		}
	}

	/**
	 * 模拟地图震动
	 * 
	 * @param vx
	 *            : 地图震动x
	 * @param vy
	 *            : 地图震动y
	 */
	public void setViberate(int vx, int vy) {
		
		if (vx != 0 || vy != 0) {
			// The vector is rescaled so its larger component becomes 30 and keeps its direction:
			// (10,5) gives factor 3 and a shake of (30,15), lasting 6 frames starting with a
			// positive swing.
			float f = Math.max(Math.abs(vx), Math.abs(vy));
			float ff = (float) 30 / f;
			this.viberateX = (int) (vx * ff);
			this.viberateY = (int) (vy * ff);
			this.viberateStep = 1;
			this.viberateTimes = 6;
			Debug.i("BattleMap.viberate x,y = " + viberateX + ","
					+ viberateY);
		}
	}

	public void setViberateShort(int vx, int vy) {
		if (vx != 0 || vy != 0) {
			setViberate(vx, vy);
			// The shake is scaled as in setViberate but lasts a single frame.
			viberateStep = 1;
			viberateTimes = 1;
		}
	}

	public void startViberate(int vx, int vy) {
		// Integer.MAX_VALUE frames keeps the shake going until stopViberate or setViberateTimes
		// ends it.
		startViberate(vx, vy, Integer.MAX_VALUE);
	}

	/**
	 * 初始化画面震动
	 * 
	 * @param vx
	 * @param vy
	 * @param times
	 */
	public void startViberate(int vx, int vy, int times) {
		if (vx == 0 && vy == 0) {
			return;
		}
		this.viberateX = vx;
		this.viberateY = vy;
		// Unlike setViberate, the amplitude is used unscaled and step 0 makes the first swing
		// negative.
		this.viberateStep = 0;
		this.viberateTimes = times;
	}

	/** 停止画面震动 */
	public void stopViberate() {
		viberateTimes = 0;
		viberateStep = 0;
	}

	public void setViberateTimes(int viberateTimes) {
		this.viberateTimes = viberateTimes;
	}

	/** 地图是否静止 */
	public boolean isStill() {
		return realMapOffX == mapOffX && realMapOffY == mapOffY;
	}

	public int getMapOffX() {
		return realMapOffX;
	}

	public int getMapOffY() {
		return realMapOffY;
	}

	public int getMapWidth() {
		return mapDesc.width;
	}

	public int getMapHeight() {
		return mapDesc.height;
	}

	/** 爆洞 */
	public void bombHole(Image holeImg, int x, int y) {
		if (mapDesc.layerBroken != null) {
			mapDesc.layerBroken.bombHole(holeImg, x, y);
		}
	}

	/** 爆裂 */
	public void bombVein(Image veinImg, int x, int y) {
		if (mapDesc.layerBroken != null) {
			mapDesc.layerBroken.bombVein(veinImg, x, y);
		}
	}

	/**
	 * 返回X的真实坐标
	 * 
	 * @param x
	 * @return
	 */
	private int getTrimX(int x) {
		// Keeps the viewport inside the map horizontally, between 0 and the map width minus the
		// screen width.
		if (x < 0) { // x不能小于0
			x = 0;
		} else if (Screen.GAME_W + x > mapDesc.width) { // x   >  mapDesc.width - Screen.GAME_W
			 x =(mapDesc.width - Screen.GAME_W);
		}
		return x;
	}

	/**
	 * 返回Y的真实坐标
	 * 
	 * @param y
	 * @return
	 */
	private int getTrimY(int y) {
		if (y < 0) { // y不能小于0
			y = 0;
		} else if (Screen.GAME_H + y > mapDesc.height) { // y超出地图底部
			y  = mapDesc.height - Screen.GAME_H;
		}
		return y;
	}

	/**
	 * 是否为破洞模式
	 * 
	 * @return
	 */
	public boolean isHoleMode() {
		return holeMode;
	}

	public MapView getMapDesc() {
		return mapDesc;
	}

	public void download() {

	}

	/** 资源是否下载完毕 */
	public boolean isDownloaded() {
		return true;
	}

	public void addHoleSkill(Skill skill) {
		if (isHoleMode()) {
			Debug.d("BattleMap.addHoleSkill: imgBombHole = ",
					skill.getImgBombHole());
			// Skills are only collected in hole mode, so isBlock never sees holes on other maps.
			holeSkills.add(skill);
		}
	}

	public void removeHoleSkill(Skill skill) {
		Debug.d("BattleMap.removeHoleSkill");
		holeSkills.remove(skill);
	}

	public void clearHoleSkills() {
		Debug.d("BattleMap.clearHoleSkills");
		holeSkills.clear();
	}

}
