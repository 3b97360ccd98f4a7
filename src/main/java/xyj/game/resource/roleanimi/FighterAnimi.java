/*
 * Base for role and monster animation: it holds one AnimiActor, the current action flag and a
 * pause switch. Subclasses turn a flag into an actor action index in getRealAction and apply it in
 * setFlag. Each tick, doing advances the actor's frames, and draw renders it at a position,
 * facing, angle and alpha. setInvoke forces a one-off raw action under FLAG_INVOKE. setActionFlag,
 * alterAction, setActionIndex and setWaitControlToServer do nothing here, so subclasses override
 * the ones they need.
 */
package xyj.game.resource.roleanimi;

import com.qq.engine.graphics.Graphics;

import xyj.resource.animi.AnimiActor;

/**
 * 角色或者怪物的动画资源类
 * 
 * 
 */
public abstract class FighterAnimi
{
	/**
	 * 角色动作 待机
	 */
	public final static byte FLAG_WAIT = 0;
	/**
	 * 角色动作 远程待机
	 */
	public final static byte FLAG_WAIT1 = 1;
	/**
	 * 角色动作 行走
	 */
	public final static byte FLAG_WALK = 2;
	/**
	 * 角色动作 受击
	 */
	public final static byte FLAG_HURT = 3;
	/**
	 * 角色动作 移动攻击
	 */
	public final static byte FLAG_MOVE_ATTACK = 4;
	/**
	 * 角色动作 闪避
	 */
	public final static byte FLAG_MISS = 5;
	/**
	 * 角色动作 死亡
	 */
	public final static byte FLAG_DEAD = 6;
	/**
	 * 角色动作 近程攻击
	 */
	public final static byte FLAG_ATTACK_CLOSE = 7;
	/**
	 * 角色动作 远程攻击
	 */
	public final static byte FLAG_ATTACK_LONG = 8;
	/**
	 * 角色动作 扩展1(一般为远程攻击等)
	 */
	public final static byte FLAG_EXPAND_1 = 9;
	/**
	 * 角色动作 扩展2(一般为远程攻击等)
	 */
	public final static byte FLAG_EXPAND_2 = 10;
	/**
	 * 角色动作 扩展3(一般为远程攻击等)
	 */
	public final static byte FLAG_EXPAND_3 = 11;
	/**
	 * 角色动作 扩展4(一般为远程攻击等)
	 */
	public final static byte FLAG_EXPAND_4 = 12;
	/**
	 * 角色动作 调用一个瞬时的动作
	 */
	public final static byte FLAG_INVOKE = 127;

	protected AnimiActor player;
	/**
	 * -1 means no action has been set yet, so a subclass's first setFlag with any real flag sees a
	 * change.
	 */
	protected byte flag = -1;
	protected boolean pause;
	protected boolean petShow = true;

	public AnimiActor getPlayer()
	{
		return player;
	}

	public void doing()
	{
		if(pause)
			return;
		// Only wait and walk pass true to next; every other flag, including ranged wait, hurt and
		// FLAG_INVOKE, passes false.
		switch(flag)
		{
			case FLAG_WAIT:
			case FLAG_WALK:
				player.next(true);
				break;
			default:
				player.next(false);
				break;
		}

	}

	public void draw(Graphics g, int x, int y, byte direct, int angle, int alpha)
	{
		draw(g, player, x, y, direct, angle, alpha);
	}

	public void draw(Graphics g, AnimiActor tempplayer, int x, int y, byte direct, int angle, int alpha)
	{
		// Direction 0 is passed to the actor's draw as true, and any other direction as false.
		tempplayer.draw(g, x, y, direct == 0, angle, alpha);
	}

	abstract public int getRealAction(byte flag);

	public void setActionFlag(int flag, byte action)
	{
	}

	public AnimiActor getAnimiPlayerCopy(byte flag)
	{
		// The copy plays the action for the given flag rather than the current one, and takes the
		// source's scale, so it can be drawn apart from player.
		AnimiActor copyplayer = player.getCopy();
		copyplayer.setCurrentAction(getRealAction(flag));
		copyplayer.setScale(player.getScale());
		return copyplayer;
	}

	abstract public void init();

	abstract public boolean isDownloaded();

	abstract public void destroy();

	public byte getFlag()
	{
		return flag;
	}

	abstract public void setFlag(byte flag);

	public void setPause(boolean pause)
	{
		this.pause = pause;
	}

	protected void setDuration()
	{
		player.setDuration(1);
	}

	public void setInvoke(byte action)
	{
		// Sets flag directly, bypassing setFlag and getRealAction, so action must already be a raw
		// actor action index.
		this.flag = FLAG_INVOKE;
		player.setCurrentAction(action);
		setDuration();
	}

	public int getCountdownAttackFrame()
	{
		return 1;
	}

	public int getDuration()
	{
		return player.getDuration();
	}

	public void alterAction()
	{
	}

	public void setActionIndex(byte actionIndex)
	{
	}

	public boolean isDoubleWait()
	{
		return true;
	}

	public void setWaitControlToServer(boolean control)
	{
	}

	public void showPet(boolean show)
	{
		petShow = show;
	}

}
