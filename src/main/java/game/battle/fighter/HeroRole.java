/*
 * Controls the local player's own fighter in battle. The constructor registers it as the static
 * instance, which clean() clears, and reads the aim limits from the weapon in equipped slot 1.
 * drawAngles draws the aiming dial with a stencil so that only the allowed arc shows, along with
 * the barrel and the shot angle in degrees. initPositionData starts the 15-second turn clock, and
 * doingCountdown runs it each frame along with the "your turn" animation. updatePositionData fires
 * selfActionTimeout once time is up, which queues a CancelRoundTask. The trusteeship setters keep
 * the button's icon and counter in step with the trusteeship count.
 */
package game.battle.fighter;

import javax.microedition.khronos.opengles.GL10;

import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.BattleView;
import game.battle.action.fighter.ActionMove;
import game.battle.attack.skill.EquipedSkills;
import game.battle.guide.BattleGuide;
import game.battle.map.BaseMap;
import game.battle.monitor.self.CancelRoundTask;
import game.battle.task.Tasks;

import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.room.GamePlayerVo;
import xyj.resource.animi.AnimiActor;
import xyj.window.control.button.Button;
import xyj.window.control.lable.NumbersLable;

/**
 * 人物角色
 */
public class HeroRole extends PlayerRole
{
	/**
	 * 轮到自己时记录回合开始的时间，超过15秒不操作则强制结束回合
	 */
	private long time;
	/** 是否需要检测时间 */
	private boolean checkTimeout;
	/** 停止倒计时 */
	private boolean stopCountdown;
	/** 本回合超时 */
	private boolean roundTimeOut;
	private Button trusteeshipBtn;
	private Sprite trusteeshipIcon;
	private NumbersLable trusteeshipNum;
	/** 托管次数 */
	private int trusteeshipCount;
	/** 最小角度 */
	private int minAngle;

	/** 最大角度 */
	private int maxAngle;

	/** 相对角度 */
	private int shotRelativeAngle;

	/** 人物角度减45 */
	private int shotDefaultAngle;

	private int oldshotAngle;

	private boolean isFristShot;

	private float angleScale;
	private boolean anglenumberAmplify;
	private float anglenumberScale;

	private BattleView mBattleView;

	private static AnimiActor animiPYourTurn;

	/** 是否正在执行自动打人 */
	private boolean isAutoAttacking;

	public static HeroRole getInstance()
	{
		return instance;
	}

	private static HeroRole instance;

	/**
	 * Without equipped items the range stays 0..90. The relative angle starts centred on the
	 * range: min 0 and max 90 give -(45)+45 = 0, and min 20 and max 80 give -(50)+45 = -5.
	 */
	public HeroRole(BaseMap map, GamePlayerVo player)
	{
		super(map, player);
		instance = this;

		minAngle = 0;
		maxAngle = 90;
		EquipedItems eis = EquipedItems.getInstance();
		if(eis != null)
		{
			ItemValue weapon = eis.getByKey((short) 1);
			minAngle = weapon.getItemBase().getMinAngle();
			maxAngle = weapon.getItemBase().getMaxAngle();
		}

		// The static animation is rebuilt on each construction, so the last hero built owns it.
		animiPYourTurn = AnimiActor.create(BattleRes.animiYourTurn);
		animiPYourTurn.setDuration(2);

		shotRelativeAngle = -((maxAngle + minAngle) / 2) + 45;
		angleScale = 1;
		anglenumberScale = 1;

		mBattleView = BattleView.getInstance();
		isFristShot = true;
	}

	public static void clean()
	{
		instance = null;
		if(animiPYourTurn != null)
		{
			animiPYourTurn = null;
		}
	}

	@Override
	public void doing(float dt)
	{
		// angleScale falls back to 1 by 0.5 per frame, and the stencil part of the dial is drawn
		// only at exactly 1. anglenumberScale steps by whole units between 1 and 2, following
		// anglenumberAmplify.
		super.doing(dt);
		if(angleScale > 1)
		{
			angleScale -= 0.5f;
		}
		if(anglenumberAmplify)
		{
			if(anglenumberScale < 2)
			{
				anglenumberScale += 1;
			}
		}
		else if(anglenumberScale > 1)
		{
			anglenumberScale -= 1;
		}
	}

	/**
	 * This starts the dial's pop-in zoom, which doing() shrinks 3 → 2.5 → 2 → 1.5 → 1 over four
	 * frames.
	 */
	public void setAngleScale()
	{
		angleScale = 3f;
	}

	public void setAnglenumberAmplify(boolean anglenumberAmplify)
	{
		this.anglenumberAmplify = anglenumberAmplify;
	}

	public void drawAngles(Graphics g)
	{
		// 新手引导中，未完成对应步骤时不显示角度
		boolean guideshowangle = true;
		// In guide map 1 the dial stays hidden until the guide's doneHat step is done.
		if(BattleGuide.getInstance().isEnable() && (BattleGuide.getInstance().mapIndex == 1))
		{
			if(!BattleGuide.getInstance().doneHat)
			{
				guideshowangle = false;
			}
		}

		if((mAction instanceof ActionMove) || (!BattleView.getInstance().isShowPanel()) || !guideshowangle)
		{
			return;
		}

		g.push();
		// The drawing frame sits on the fighter and is rotated by the body angle. It is mirrored
		// horizontally when direct is 0, so every angle below is in the facing-right frame.
		g.translate(visibleX, visibleY);
		g.rotate(angle);

		if(direct == 0)
		{
			g.scale(-angleScale, angleScale);
		}
		else
		{
			g.scale(angleScale, angleScale);
		}
		g.translate(0, -40);

		g.drawImage(BattleRes.imgAngle1, 0, 0, 96);
		// Flushing here keeps imgAngle1 out of the stencil pass that follows.
		Graphics.renderBatch();

		// Two squares, turned past the max and min limits, write stencil 1. imgAngle2 is then
		// drawn only where the stencil is still 0, so the dial shows just the weapon's range. The
		// square's side is the image diagonal so that it covers the whole image.
		if(angleScale == 1)
		{
			// stencil buffer setting
			g.glClearStencil(0);
			g.glClear(GL10.GL_STENCIL_BUFFER_BIT);
			g.glStencilFunc(GL10.GL_ALWAYS, 1, 0xFF);
			g.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_REPLACE);
			g.glEnable(GL10.GL_STENCIL_TEST);

			// draw mask
			int length = (int) Math.hypot(BattleRes.imgAngle2.getWidth(), BattleRes.imgAngle2.getHeight());
			g.rotate(-maxAngle - 90);
			g.fillRect(0, 0, length, length, 0, 0);
			g.rotate(maxAngle + 90);
			g.rotate(-minAngle);
			g.fillRect(0, 0, length, length, 0, 0);
			g.rotate(minAngle);

			// draw bg
			g.glStencilFunc(GL10.GL_EQUAL, 0, 0xFF);
			g.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);

			g.drawImage(BattleRes.imgAngle2, 0, 0, 12);

			// The batched background must be flushed while the stencil test is still enabled, or
			// it would draw unmasked.
			Graphics.renderBatch();
			g.glDisable(GL10.GL_STENCIL_TEST);

			// 炮口
			int fireAngle = shotRelativeAngle;
			g.rotate(fireAngle);
			g.drawImage(BattleRes.imgAngle3, 30, -30, 12);

			int anglenumber = getShotAngle2();
			// The number is placed past the barrel tip. The rotations and the mirror are then
			// undone so that it reads upright whatever the facing and slope.
			g.translate(BattleRes.imgAngle3.getWidth() + 40, -BattleRes.imgAngle3.getHeight() + 15);
			g.rotate(-fireAngle);
			if(direct == 0)
			{
				g.scale(-1, 1);
			}
			g.rotate(-angle);

			if(anglenumberAmplify)
			{
				g.scale(1.2f, 1.2f);
				g.drawImage(BattleRes.imgAngleNumBg, 0, 0, 96);
				BattleRes.numbers.draw(g, (byte) 5, anglenumber, 0, 0, 96);
			}
			else
			{
				g.drawImage(BattleRes.imgAngleNumBg, 0, 0, 96);
				BattleRes.numbers.draw(g, (byte) 5, anglenumber, 0, 0, 96);
			}
		}

		g.pop();
	}

	@Override
	protected void drawRoleAnimi(Graphics g)
	{
		drawAngles(g);
		super.drawRoleAnimi(g);
	}

	@Override
	public void setAngle(int angle)
	{
		// Setting the angle also moves the shot baseline (body angle minus 45), so the barrel
		// keeps its offset relative to the body on slopes.
		this.angle = angle;
		shotDefaultAngle = angle - 45;
	}

	public int getShotRelativeAngle()
	{
		return shotRelativeAngle;
	}

	public void setShotRelativeAngle(int shotRelativeAngle)
	{
		this.shotRelativeAngle = shotRelativeAngle;
	}

	/**
	 * 根据人物角度和相对角度算出实际角度
	 */
	public int getShotAngle()
	{
		int i;
		if(direct == 0)
		{
			// When direct is 0 this works out to 225 - relative + angle, which mirrors the
			// direct-1 result across the vertical.
			int ra = shotRelativeAngle + shotDefaultAngle - angle;
			i = 180 - ra + angle;
		}
		else
		{
			i = shotRelativeAngle + shotDefaultAngle;
		}
		return i;
	}

	/**
	 * This gives the angle shown on the dial. The raw angle is first wrapped into [-180, 180).
	 * Example with body angle 0 and relative 0: when direct is 1, -45 becomes 45. When direct is
	 * 0, 225 wraps to -135, is shifted to 225, and gives 225 - 180 = 45. Both facings therefore
	 * show 45.
	 */
	public int getShotAngle2()
	{
		int sa = getShotAngle();
		if(sa >= 180)
		{
			sa -= 360;
		}
		else if(sa < -180)
		{
			sa += 360;
		}

		int i;
		if(direct == 1)
		{
			i = -sa;
		}
		else
		{
			if(sa < 0)
			{
				sa += 360;
			}

			i = sa - 180;
		}
		return i;
	}

	public int getOldshotAngle()
	{
		return oldshotAngle;
	}

	public void setOldshotAngle(int oldshotAngle)
	{
		this.oldshotAngle = oldshotAngle;
	}

	/**
	 * The banner is drawn only during steps 1 to 3 of doingCountdown. The seconds number is scaled
	 * about (countdownX, 176) for its shrink-in effect.
	 */
	public void drawCountdown(Graphics g)
	{
		// 动态帧，逐渐移出画面
		if((yourturnStep > 0) && (yourturnStep <= 3))
		{
			animiPYourTurn.draw(g, yourturnX, 260);
		}

		// 数字
		g.push();
		g.scale(countdownScale, countdownScale, countdownX, 176);
		BattleRes.numbers.draw(g, (byte) 1, timeLeft, countdownX, 150, 66);
		g.pop();
	}

	/**
	 * The banner runs as a per-frame state machine. Step 0 centres it and resets the frame. Step 1
	 * waits for the last frame. Step 2 holds for 26 calls. Step 3 slides it left 100 per call
	 * until its right edge (x + 233) is off screen. Step 4 stops it.
	 */
	public void doingCountdown()
	{
		// 更新倒计时
		if(checkTimeout)
		{
			calcTime();
		}

		// 轮到动画效果
		if(yourturnStep == 0)
		{
			yourturnX = Screen.HALF_SW;
			animiPYourTurn.setCurrentFrame(0);
			Debug.e("HeroRole  doing yourturnstep=" + yourturnStep);
			yourturnStep++;
		}
		else if(yourturnStep == 1)
		{
			if(animiPYourTurn.isLast())
			{
				yourturnStep++;
				yourturnDick = 0;
			}
		}
		else if(yourturnStep == 2)
		{
			yourturnDick++;
			if(yourturnDick > 25)
			{
				yourturnStep++;
			}
		}
		else if(yourturnStep == 3)
		{
			yourturnX -= 100;
			if((yourturnX + 233) < 0)
			{
				yourturnStep++;
			}
		}

		// The countdown number eases back to normal size by 0.2 per call and is clamped at 1.
		if(countdownScale > 1)
		{
			countdownScale -= 0.2;
			if(countdownScale < 1)
			{
				countdownScale = 1;
			}
		}

		if((yourturnStep > 0) && (yourturnStep <= 3))
		{
			animiPYourTurn.next(false);
		}
	}

	private void calcTime()
	{
		if(!stopCountdown)
		{
			// The +900 offset means an elapsed time of 0 ms shows 15 and 15000 ms shows 0. The
			// hard timeout in updatePositionData comes about 0.9 s after the display reaches 0
			// (more than 15900 ms). Integer division truncates to whole seconds.
			timeLeft = 15000 - (int) (System.currentTimeMillis() - time)
					+ 900;
			if(timeLeft < 0)
			{
				timeLeft = 0;
			}
			timeLeft /= 1000;
		}
	}

	@Override
	public void initPositionData(boolean checkTimeout, boolean forwardPositionData)
	{
		super.initPositionData(checkTimeout, forwardPositionData);
		// The clock restarts before calcTime, so the first frame of the turn already shows 15.
		time = System.currentTimeMillis();
		this.checkTimeout = checkTimeout;
		stopCountdown = false;
		roundTimeOut = false;

		calcTime();
	}

	public void cancelCheckTimeout()
	{
		checkTimeout = false;
		stopCountdown = false;
	}

	@Override
	public void updatePositionData(boolean send)
	{
		super.updatePositionData(send);
		// No timeout is applied during the battle guide, or while the current action cannot accept
		// another action.
		if(checkTimeout && !BattleGuide.getInstance().isEnable() && getAction().canDoOther())
		{
			if (System.currentTimeMillis() - time > 15900)
			{
				selfActionTimeout();
			}
		}
	}

	/**
	 * This calls super.updatePositionData directly so that the timeout check in the override is
	 * not re-entered. It then locks the power button and queues a round cancel. Clearing
	 * checkTimeout makes this fire only once per turn.
	 */
	public void selfActionTimeout()
	{
		super.updatePositionData(false);
		BattleView.getInstance().getPowerAttack().setCanPress(false);
		Tasks.getInstance().add(new CancelRoundTask());

		checkTimeout = false;
		roundTimeOut = true;
	}

	public boolean isRoundTimeOut()
	{
		return roundTimeOut;
	}

	public void setRoundTimeOut(boolean roundTimeOut)
	{
		this.roundTimeOut = roundTimeOut;
	}

	public int getMinAngle()
	{
		return minAngle;
	}

	public int getMaxAngle()
	{
		return maxAngle;
	}

	/** 绘制蓄力背景 */
	@Override
	protected void drawXuLiBg(Graphics g)
	{
		super.drawXuLiBg(g);

		if(mBattleView.getPowerAttack().isXuli())
		{
			AnimiActor ap;
			// Skill effect type 2 uses the anger variant of the charge background.
			if(skillEffectType == 2)
			{
				ap = mBattleView.getPowerAttack().getAnimiXuliNuQiBg();
			}
			else
			{
				ap = mBattleView.getPowerAttack().getAnimiXuliBg();
			}
			if(ap != null)
			{
				ap.nextFrame();
				ap.draw(g, visibleX, visibleY, false, angle);
			}
		}
	}

	/** 绘制蓄力人物上方 */
	@Override
	protected void drawXuLiUpper(Graphics g)
	{
		super.drawXuLiUpper(g);
		if(mBattleView.getPowerAttack().isXuli())
		{
			AnimiActor ap;
			// The anger variant of the front effect is used only when anger is exactly at its
			// maximum.
			if(getAnger() == getAngerMax())
			{
				ap = mBattleView.getPowerAttack().getAnimiXuliNuQiFront();
			}
			else
			{
				ap = mBattleView.getPowerAttack().getAnimiXuliFront();
			}

			if(ap != null)
			{
				ap.nextFrame();
				ap.draw(g, visibleX, visibleY, false, angle);
			}
		}
	}

	@Override
	public void setAnger(short anger)
	{
		super.setAnger(anger);
		EquipedSkills skills = EquipedSkills.getInstance();
		// The anger skill button is refreshed on every anger change. This needs EquipedSkills to
		// exist.
		skills.initAngerSkillBtn();
	}

	public Button getTrusteeshipBtn()
	{
		return trusteeshipBtn;
	}

	/**
	 * This must be called with a button before setTrusteeshipCount or setTrusteeship, since both
	 * use the icon and label taken from it. The label is the child with tag 10.
	 */
	public void setTrusteeshipBtn(Button trusteeshipBtn)
	{
		this.trusteeshipBtn = trusteeshipBtn;
		if(trusteeshipBtn != null)
		{
			trusteeshipIcon = (Sprite) trusteeshipBtn.getNormal();
			trusteeshipNum = (NumbersLable) trusteeshipBtn.getChildByTag(10);
		}
	}

	public int getTrusteeshipCount()
	{
		return trusteeshipCount;
	}

	public void setTrusteeshipCount(int trusteeshipCount)
	{
		this.trusteeshipCount = trusteeshipCount;

		int count = trusteeshipCount;
		// Counts of zero or below show as 0, and the icon switches to the exhausted image.
		if(this.trusteeshipCount <= 0)
		{
			count = 0;
			trusteeshipIcon.initWithImage(BattleRes.imgTrusteeship03);
		}
		trusteeshipNum.setNum(count);
	}

	@Override
	public boolean isTrusteeship()
	{
		// Trusteeship counts as active only while trusteeship uses remain.
		return isTrusteeship && (trusteeshipCount > 0);
	}

	@Override
	public void setTrusteeship(boolean isTrusteeship)
	{
		this.isTrusteeship = isTrusteeship;

		Image img = null;
		// The exhausted image takes priority over the on/off images whatever the flag says.
		if(trusteeshipCount <= 0)
		{
			img = BattleRes.imgTrusteeship03;
		}
		else if(this.isTrusteeship)
		{
			img = BattleRes.imgTrusteeship02;
		}
		else
		{
			img = BattleRes.imgTrusteeship01;
		}
		if(img != null)
		{
			trusteeshipIcon.initWithImage(img);
		}
	}

	public boolean isFristShot()
	{
		return isFristShot;
	}

	public void setFristShot(boolean isFristShot)
	{
		this.isFristShot = isFristShot;
		if(trusteeshipBtn != null)
		{
			// The trusteeship button is greyed and disabled until the first shot has been taken.
			trusteeshipBtn.setColor(isFristShot() ? Color.GRAY : Color.WHITE);

			trusteeshipBtn.setEnabled(!isFristShot);
		}
	}

	public boolean isAutoAttacking()
	{
		return isAutoAttacking;
	}

	public void setAutoAttacking(boolean isAutoAttacking)
	{
		this.isAutoAttacking = isAutoAttacking;
	}
}
