/*
 * Turns touches on one on-screen pad into hero walking and aiming, and limits how far the hero may
 * walk between calls to init. pointerPressed, pointerDragged and pointerReleased map each touch
 * through checkPressIndex to a direction (0 left, 1 right, 2 up, 3 down, -1 none). They pass left
 * and right to update, which starts, redirects or flags an ActionMove to stop. doing, called
 * repeatedly, steps the aim angle while up or down is held, and finishes a flagged stop once the
 * move has run once. checkMoveSX adds up the distance walked and forces waiting past 200, which
 * paintMpBar shows as a shrinking bar; the BattleGuide singleton gates many of these steps and
 * supplies hint text.
 */
package game.battle.attack;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.action.fighter.ActionMove;
import game.battle.action.fighter.ActionWaiting;
import game.battle.fighter.HeroRole;
import game.battle.guide.BattleGuide;
import game.battle.monitor.battleguide.GuideMonitor;
import game.battle.monitor.self.SelfMonitor;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIHeadTextTip;

import xyj.game.commonui.BattleStrings;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiActor;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;

/**
 * 主玩家控制器
 *
 */
public class HeroControl {
	/** 一次移动的距离上限 */
	private static final int MOVE_SX_MAX = 200;
	
	/** 已经运动的距离 */
	private int moveSX;
	
	/** 记录移动前的x坐标 */
	private int oldX;
	
	private BattleView battle;
	
	/** 英雄人物 */
	private HeroRole role;
	
	/**
	 * The move action this controller started and still steers, or null when there is none; update
	 * creates one when null, and checkMoveSX and doing clear it when the move ends.
	 */
	private ActionMove moveCommand;
	
	/** 按下方向区域为true */
	private boolean pressed;
	
	/**
	 * Set when the direction leaves left/right or the touch is released; doing acts on it only
	 * after the current move has run once, then clears it.
	 */
	private boolean stopMove;
	
	/** 当前按下的方向：0左 1右 2上 3下 -1无 */
	private byte direct;
	
	protected Image imgMpBar;
	
	/** 移动是否扣MP减半 */
	private boolean moveUsedMpHalved;	
	
	/**
	 * The single strength tip shown when the walk budget is spent; it is kept so it is added only
	 * once, and the next accepted press removes it.
	 */
	private UIHeadTextTip strengthTip;
	
	/**
	 * Time of the last angle sound, used to play it at most once every 300 ms.
	 */
	private long soundTime;
	
	private AnimiActor animiAngleButton;//角度转换动画
	
	/**
	 * Pad area, read by checkPressIndex for hit testing and by paint to centre the pad animation.
	 */
	public Rectangle touchRect;
	
	/**
	 * Tick counter cycling 0 to 17 while the guide runs and nothing is pressed; ticks 0-8 show the
	 * hint frame and ticks 9-17 show frame 0, so the hint blinks.
	 */
	private int angleFrameDick;
	
	public HeroControl(BattleView battle, HeroRole role) {
		this.battle = battle;
		this.role = role;
		imgMpBar = BattleRes.imgMP;
		
		animiAngleButton = AnimiActor.create(BattleRes.animiBattleMove);
		//设置移动角度可触控区域
		touchRect = new Rectangle(20, 0, 267, 230);
		// Bottom-aligns the pad so its lower edge ends 10 pixels below Screen.GAME_H.
		touchRect.y = Screen.GAME_H - touchRect.h + 10;
		
		// Records the starting x so walked distance is measured from here.
		init();
	}
	
	/**
	 * 切换人物时重新设置人物
	 * @param role
	 */
	public void setRole(HeroRole role) {
		// Only swaps the role; oldX and moveSX still describe the previous role until init is
		// called.
		this.role = role;
	}
	
	/**
	 * Adds the horizontal distance the role was drawn since the last sample to moveSX, skipped
	 * while the guide runs. With the halved flag each sample counts two thirds, so 30 pixels add
	 * 20. Once the total passes 200 and the current action allows interruption, the move is
	 * dropped for ActionWaiting. moveSX is not reset here, so later presses only turn the hero
	 * until init runs.
	 */
	public void checkMoveSX() {
		if (!BattleGuide.getInstance().isEnable()) {
			int nx = role.getDrawX();
			if (nx != oldX) {
				int sx = Math.abs(nx - oldX);
				if (moveUsedMpHalved) {
					sx = (int) (sx / 1.5f);
				}
				moveSX += sx;
				oldX = nx;
				if (moveSX > MOVE_SX_MAX && role.getAction().canDoOther()) {
					moveCommand = null;
					role.setAction(new ActionWaiting(role));
				}
			}
		}
	}
	
	/**
	 * 初始化英雄控制器
	 */
	public void init() {
		oldX = role.getDrawX();
		moveSX = 0;
	}
	
	/**
	 * 英雄控制器销毁 
	 */
	public void destroy() {
		
	}
	
	/**
	 * Applies direct. Left or right cancels a pending stop and, if the role is free and alive,
	 * walks under SelfMonitor while budget remains by creating or redirecting moveCommand. It only
	 * turns the hero when the budget is spent (also showing the strength tip) or under any other
	 * monitor. Any other direction only flags an existing move to stop.
	 */
	private void update() {
		if (direct == 0 || direct == 1) {
			stopMove = false;
			if (role.getAction().canDoOther() && !role.isDead()) {
				if (battle.getMonitor() instanceof SelfMonitor) {
					if (moveSX > MOVE_SX_MAX) {
						strengthTip();
						if (moveCommand == null) {
							role.setDirect(direct);
						} else {
							moveCommand.setDirect(direct);
						}
					} else if (moveCommand == null) {
						moveCommand = new ActionMove(direct, role);
						role.setAction(moveCommand);
					} else {
						moveCommand.setDirect(direct);
					}
				} else {
					role.setDirect(direct);
				}
			}
		} else if (moveCommand != null) {
			stopMove = true;
		}
	}
	
	
	
	/**
	 * 根据按下的坐标处理方向输入
	 * @param x
	 * @param y
	 * @return 是否处理了按下
	 */
	public boolean pointerPressed(int x, int y) {
		// Presses count only while the battle panel is shown; otherwise false is returned.
		if (battle.isShowPanel()) {
			direct = checkPressIndex(x, y);
			if(direct == (byte)-1){
				direct = -1;
				pressed = false;
				
				return false;
			}
			// An accepted press dismisses the strength tip, so a later over-budget walk can show
			// it again.
			if (strengthTip != null) {
				strengthTip.actionOver();
				strengthTip = null;
			}
			
			BattleGuide guide = BattleGuide.getInstance();
			// In guide map 1 after doneHat, a press only shows a hint chosen by monster1Visible
			// and falls through to return false without setting pressed.
			if(guide.isEnable() && guide.mapIndex == 1 && guide.doneHat){
				UIHeadTextTip sa = new UIHeadTextTip(guide.monster1Visible?Strings.getString(BattleStrings.android_id_battle_guide1):Strings.getString(BattleStrings.android_id_battle_guide2) );
				UIEffets.getInstance().destroyTopEffects();					
				UIEffets.getInstance().add(sa,true);	
			}else{
				// Up or down: aiming is refused with false when the state buff locks the angle or
				// the guide forbids angle changes.
				if(direct != 0 && direct != 1){ 
					boolean changeangle = true;
					if (role.getStateBuff().isLockAngle()) {
						changeangle = false;
					}
					if(BattleGuide.getInstance().isEnable()){
						if(!BattleGuide.getInstance().canChangeAngle){
							changeangle = false;
							if(guide.mapIndex == 1){
								UIHeadTextTip sa = new UIHeadTextTip(Strings.getString(BattleStrings.android_id_battle_guide6));
								UIEffets.getInstance().destroyTopEffects();					
								UIEffets.getInstance().add(sa,true);
							}
						}
					}
					if(!changeangle){
						direct = -1;
						pressed = false;
						return false;
					}
					
					// Clears the up-arrow blink that paint shows on guide maps other than 1.
					guide.upAngleSplash = false;
				}else{
					// Left or right forbidden by the guide: the press is consumed (true) but only
					// shows a hint picked by map and progress, and nothing moves.
					if(BattleGuide.getInstance().isEnable() && (direct == 0 && !BattleGuide.getInstance().canMoveLeft || direct == 1 && !BattleGuide.getInstance().canMoveRight)){
						direct = -1;
						pressed = false;
						if(guide.mapIndex == 1){							
							UIHeadTextTip sa = new UIHeadTextTip(Strings.getString(BattleStrings.android_id_battle_guide3));
							UIEffets.getInstance().destroyTopEffects();				
							UIEffets.getInstance().add(sa,true);
						}else if(guide.mapIndex == 2 && guide.canChangeAngle && !guide.doneFirstMonster){
							UIHeadTextTip sa = new UIHeadTextTip(Strings.getString(BattleStrings.android_id_battle_guide4));
							UIEffets.getInstance().destroyTopEffects();				
							UIEffets.getInstance().add(sa,true);
						}else{
							UIHeadTextTip sa = new UIHeadTextTip(Strings.getString(BattleStrings.android_id_battle_guide5));
							UIEffets.getInstance().destroyTopEffects();				
							UIEffets.getInstance().add(sa,true);
						}
						
						return true;
					}
				}
				// update starts walking at once; pressed lets doing keep stepping the angle and
				// lets pointerDragged follow the finger.
				update();
				pressed = true;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * While a press is active, re-reads the direction under the finger. Guide-forbidden directions
	 * and points outside the pad become -1, which through update stops a running move but leaves
	 * pressed set, so sliding back onto an allowed sector resumes.
	 */
	public boolean pointerDragged(int x, int y) {
		if (pressed) {
			direct = checkPressIndex(x, y);
			if(direct != (byte)-1){
				if(direct == 0 || direct == 1){
					if(direct == 1){
						if(BattleGuide.getInstance().isEnable() && !BattleGuide.getInstance().canMoveRight){
							direct = -1;
						}
					}else{
						if(BattleGuide.getInstance().isEnable() && !BattleGuide.getInstance().canMoveLeft){
							direct = -1;
						}
					}
				}else{
					if(BattleGuide.getInstance().isEnable() && !BattleGuide.getInstance().canChangeAngle){
						direct = -1;
					}
				}
				update();
			}else{
				direct = -1;
				update();
			}
			return true;
		}
		return false;
	}
	
	/**
	 * While up or down is held, moves the relative aim angle one unit per call, then ends any move
	 * flagged by stopMove.
	 */
	public void doing() {
		if (pressed) {
			if (direct == 2 || direct == 3) {
				int angle = role.getShotRelativeAngle();
				boolean canplaysound = false;
				// Down raises the relative angle and up lowers it, bounded by 45 minus the role's
				// min and max angle: with min 20 and max 80 the range is -35 to 25.
				if (direct == 3) {
					if (angle + 1 <= 90 - role.getMinAngle() - 45) {
						angle += 1f;
						canplaysound = true;
					}
				} else {
					if (angle - 1 >= 90 - role.getMaxAngle() - 45) {
						angle -= 1f;
						canplaysound = true;
					}
				}
				role.setShotRelativeAngle(angle);
				// Plays the sound only when the angle actually changed and more than 300 ms have
				// passed.
				if (canplaysound && System.currentTimeMillis() - soundTime > 300) {
					SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_ANGLE);
					soundTime = System.currentTimeMillis();
				}
				
				// In the guide, reaching a shot angle of 30 ends the press, blocks further angle
				// changes and hands the battle to a GuideMonitor built with 8.
				if(role.getShotAngle2() == 30 && BattleGuide.getInstance().canChangeAngle){//到达30度时进入下一步指引
					this.pressed = false;
					this.direct = -1;
					
					BattleGuide.getInstance().canChangeAngle = false;
					this.battle.setMonitor(new GuideMonitor(this.battle, (byte)8));
				}
				
				role.setAnglenumberAmplify(true);
			}else{
				role.setAnglenumberAmplify(false);
			}
		}else{
			role.setAnglenumberAmplify(false);
		}
		// The action is replaced only while an ActionMove is still current, so any other action
		// set meanwhile is kept.
		if (stopMove && moveCommand != null && moveCommand.isDoingOnce()) {
			if (role.getAction() instanceof ActionMove) {
				role.setAction(new ActionWaiting(role));
			}
			moveCommand = null;
			stopMove = false;
		}
	}
	
	public boolean pointerReleased(int x, int y) {
		// Reports whether this controller owned the touch; stop leaves the move to be ended by
		// doing.
		boolean result = pressed;
		if (pressed) {
			stop();
		}
		return result;
	}
	
	public void stop() {
		pressed = false;
		stopMove = true;
	}
	
	
	/**
	 * 绘制蓝条提示
	 * @param g
	 */
	public void paintMpBar(Graphics g) {
		// Bar width is the remaining budget as a percentage, (200 - moveSX) * 100 / 200, so 50
		// walked gives 75; nothing is drawn while the guide runs.
		if (!BattleGuide.getInstance().isEnable()) {
			int mpx = role.getVisibleX() - 24;
			int mpy = role.getVisibleY() + 15 + GameUtils.MEDIUM_FONT_HEIGHT;
			int mpw = (MOVE_SX_MAX - moveSX) * 100 / MOVE_SX_MAX;
			g.drawImage(BattleRes.imgMPBg, mpx, mpy);
			g.drawImage(imgMpBar, mpx, mpy, 0.0f, 0.0f, mpw, imgMpBar.getHeight());
		}
	}

	/**
	 * While pressed, the held direction picks the pad frame: down 2, up 4, left 3, right 1.
	 * Otherwise the frame is 0, except when the guide blinks a hint frame.
	 */
	public void paint(Graphics g){
		int frame = 0;
		if(pressed){
			switch (direct) {
			case 3:
				frame = 2;
				break;
			case 2:
				frame = 4;
				break;
			case 0:
				frame = 3;
				break;
			case 1:
				frame = 1;
				break;
			default:
				break;
			}
		}else{
			if(BattleGuide.getInstance().isEnable()){
				if(BattleGuide.getInstance().mapIndex == 1){
					// Map 1 blinks the left arrow, or the right one when only that move is
					// allowed.
					this.angleFrameDick = (angleFrameDick + 1) % 18;
					if(this.angleFrameDick/9 == 0){
						if(BattleGuide.getInstance().canMoveLeft){
							frame = 3;							
						}else if(BattleGuide.getInstance().canMoveRight){
							frame = 1;
						}
					}
				}else{
					this.angleFrameDick = (angleFrameDick + 1) % 18;
					if(this.angleFrameDick/9 == 0){
						if(BattleGuide.getInstance().upAngleSplash && !BattleGuide.getInstance().doneFirstMonster){
							frame = 4;
						}
					}
				}
			}
		}
		animiAngleButton.draw(g, touchRect.x + touchRect.w / 2, touchRect.y + touchRect.h / 2, 0, frame, 255);
	}
		

	
	private void strengthTip() {
		if (strengthTip == null) {
			strengthTip = new UIHeadTextTip(Strings.getString(BattleStrings.android_id_battle_guide7));
			UIEffets.getInstance().add(strengthTip, true);
		}
	}
	
	public boolean isMoveUsedMpHalved() {
		return moveUsedMpHalved;
	}

	public void setMoveUsedMpHalved(boolean moveUsedMpHalved) {
		this.moveUsedMpHalved = moveUsedMpHalved;
	}
	
	
	
	/*
	 *	 点与线段的斜率比较，算出在哪个扇形区域方向
	 *         2
	 *         | 
	 *	   0----+----1
	 *         |
	 *         3
	 * */

	public byte checkPressIndex(int x, int y){
		// Splits touchRect along its two diagonals into four triangles meeting at the centre. Each
		// quadrant compares the point's offset ratio with width over height (267/230, about 1.16).
		// Example: offset (50, 200) is bottom-left, and 50 / (230 - 200) = 1.67 > 1.16 gives down
		// (3). A zero divisor yields float Infinity, so top-edge points left of centre read as up
		// and midline points right of centre read as right. Points outside the rect return -1.
		byte dir = -1;
		if(Rectangle.isIn(x,y,touchRect)){
			int sx = x-touchRect.x;
			int sy = y-touchRect.y;
			int hw = touchRect.w >>1;
			int hh = touchRect.h >>1;
			float swp = touchRect.w *1f/touchRect.h;
			if(sx<hw && sy >= hh){
				float xyp = sx *1f/(hh*2 - sy);
				if(xyp > swp)dir = 3;
				else dir = 0;
			}else if(sx<hw && sy < hh){
				float xyp = sx *1f/sy;
				if(xyp > swp)dir = 2;
				else dir = 0;
			}else if(sx>=hw && sy < hh ){
				float xyp = (sx-hw) *1f/(hh-sy);
				if(xyp > swp)dir = 1;
				else dir = 2;
			}else if(sx>=hw && sy >= hh ){
				float xyp = (sx-hw) *1f/(sy-hh);
				if(xyp > swp)dir = 1;
				else dir = 3;
			}
		}
		return dir;
	}
}
