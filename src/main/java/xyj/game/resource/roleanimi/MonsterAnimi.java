/*
 * Monster animation driven by server data in GamePlayerVo. The constructor queues downloads of the
 * monster's image packs and its .ani2 animation data. Once isDownloaded reports that all of them
 * are done, init builds the actor and starts the wait action. Two ActionInfo sets map fighter
 * flags to this monster's own action indices; actionIndex selects the active set, and alterAction
 * swaps between the two. Each tick, doing may switch between wait and ranged wait on a timer, then
 * advances frames through the base class.
 */
package xyj.game.resource.roleanimi;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.utils.Debug;

import xyj.data.room.GamePlayerVo;
import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;

public class MonsterAnimi extends FighterAnimi
{
	protected GamePlayerVo vo;
	/**
	 * There are always exactly two sets, so actionIndex must stay 0 or 1.
	 */
	private ActionInfo[] actions;
	public byte actionIndex;
	/**
	 * Time in milliseconds of the last switch to ranged wait. It starts at 0, so the first
	 * eligible switch happens immediately.
	 */
	private long time;
	private boolean controlByServer;
	private DownloadPackerImage[] di;
	private DownloadAnimiInfo da2;
	private byte diCount;

	public MonsterAnimi(GamePlayerVo vo)
	{
		this.vo = vo;
		this.diCount = vo.imgCount;
		// One image pack is fetched per name in imgNames[0..diCount-1]. The animation data uses
		// the first name, so imgNames needs at least one entry.
		this.di = new DownloadPackerImage[diCount];
		for(int i = 0; i < diCount; i++)
		{
			di[i] = new DownloadPackerImage(true, (byte)5, vo.imgNames[i]);
			DoingManager.getInstance().put(di[i]);
		}
		da2 = new DownloadAnimiInfo((byte)5, vo.imgNames[0] + ".ani2", false);
		DoingManager.getInstance().put(da2);
		initActions();
		Debug.v("MonsterAnimi....animiType = ", vo.animiType);
	}

	private void initActions()
	{
		actions = new ActionInfo[2];
		actions[0] = new ActionInfo();
		actions[1] = new ActionInfo();
		ActionInfo ai;
		GamePlayerVo.AnimiActionInfo aai;
		// Only type 13 fills the sets from vo, taking vo.animiActions in order, which requires
		// animiActionsCount to be at most 2. Any other type logs an error and leaves every index
		// at 0 and doubleWait false.
		switch(vo.animiType)
		{
			case 13:
				for(int i = 0; i < vo.animiActionsCount; i++)
				{
					aai = vo.animiActions[i];
					ai = actions[i];
					ai.doubleWait = aai.doubleWait;
					for(byte j = 0; j < aai.count; j++)
					{
						// Each key/value pair sets the action for the fighter flag with the same
						// number; key 5 (miss) and unknown keys are ignored. Example: keys {0, 8}
						// with values {3, 5} make wait play action 3 and ranged attack play action
						// 5.
						switch(aai.keys[j])
						{
						case 0://待机
							ai.actionWait = aai.values[j];
							break;
						case 1://远程待机
							ai.actionWait1 = aai.values[j];
							break;
						case 2://行走
							ai.actionWalk = aai.values[j];
							break;
						case 3://受击
							ai.actionHurt = aai.values[j];
							break;
						case 4://移动攻击
							ai.actionMoveAndAttack = aai.values[j];
							break;
						case 6://死亡
							ai.actionDead = aai.values[j];
							break;
						case 7://近程攻击
							ai.actionAttackClose = aai.values[j];
							break;
						case 8://远程攻击
							ai.actionAttackLong = aai.values[j];
							break;
						case 9://扩展1
							ai.actionExpand_1 = aai.values[j];
							break;
						case 10://扩展2
							ai.actionExpand_2 = aai.values[j];
							break;
						case 11://扩展3
							ai.actionExpand_3 = aai.values[j];
							break;
						case 12://扩展4
							ai.actionExpand_4 = aai.values[j];
							break;
						}
					}
				}
				break;
			default:

				Debug.e("MonsterAnimi.initActions:animi = " + vo.animiType);
				break;
		}
	}

	@Override
	public boolean isDownloaded()
	{
		// Ready only when every image pack and the animation data have finished.
		for(int i = 0; i < diCount; i++)
		{
			if(di[i].isDownloaded() == false)
			{
				return false;
			}
		}
		return da2.isDownloaded();
	}

	@Override
	public void init()
	{
		// Call this only after isDownloaded is true. Until then player is null, and setFlag
		// ignores every call.
		player = AnimiActor.create(da2.getAnimi());
		ImagePacker[] imgs = new ImagePacker[diCount];
		for(int i = 0; i < diCount; i++)
		{
			imgs[i] = di[i].getImg();
		}
		player.setImages(imgs);
		// flag is still -1 at this point, so this always applies the wait action.
		setFlag(FLAG_WAIT);
	}

	@Override
	public void setFlag(byte flag)
	{
		// Type 7 rebuilds both sets on every setFlag. Because initActions handles only type 13,
		// this resets them to all zeros and discards any setActionFlag overrides.
		switch(vo.animiType)
		{
			case 7:
				initActions();
				break;
		}
		// The flag is stored only once player exists, so calls made before init are dropped
		// entirely.
		if(this.flag != flag && player != null)
		{
			this.flag = flag;
			int realActionIndex = getRealAction(flag);
			// A negative index, from an unmapped flag or from server data, logs an error and keeps
			// the old action, while flag still records the new value.
			if(realActionIndex > -1)
			{
				player.setCurrentAction(getRealAction(flag));
				setDuration();
			}
			else
			{
				Debug.e(getClass().getName(), "  setFlag   setAction fail realActionIndex=" + realActionIndex);
			}
		}
	}

	@Override
	protected void setDuration()
	{
		// Monsters use duration 2, where the hero skeleton uses 1.
		player.setDuration(2);
	}

	@Override
	public void destroy()
	{
		if(player != null)
		{
			player.getAnimiInfo().recycle();
			player = null;
		}
	}

	@Override
	public void draw(Graphics g, AnimiActor tempplayer, int x, int y, byte direct, int angle, int alpha)
	{
		// headID 16 mirrors the opposite way: direction 1 is passed as true.
		if(vo.headID == 16)
		{
			tempplayer.draw(g, x, y, direct == 1, angle, alpha);

		}
		else
		{
			tempplayer.draw(g, x, y, direct == 0, angle, alpha);
		}
	}

	@Override
	public void doing()
	{
		if(!pause)
		{
			// The automatic wait switching applies only to a double-wait set while the server is
			// not controlling the wait.
			if(actions[actionIndex].doubleWait && !controlByServer)
			{
				if(flag == FLAG_WAIT)
				{
					// After the last frame of a wait, once waitSwitch seconds have passed since
					// the last switch, ranged wait plays. For example, waitSwitch 5 switches at
					// most every 5000 ms, and 0 disables switching.
					if(player.isLast() && vo.waitSwitch > 0)
					{
						if(System.currentTimeMillis() - time > vo.waitSwitch * 1000)
						{
							time = System.currentTimeMillis();
							setFlag(FLAG_WAIT1);
							// Returning skips super.doing, so no frame advances on a switch tick.
							return;
						}
					}
				}
				else if(flag == FLAG_WAIT1)
				{
					// Ranged wait returns to wait as soon as its last frame is reached; no timer
					// applies here.
					if(player.isLast())
					{
						setFlag(FLAG_WAIT);
						return;
					}
				}
			}
		}
		super.doing();
	}

	@Override
	public int getRealAction(byte flag)
	{
		// Values come from the active set; miss, invoke and any unknown flag return -1.
		byte action = -1;
		switch(flag)
		{
			case FighterAnimi.FLAG_WAIT:
				action = actions[actionIndex].actionWait;
				break;
			case FighterAnimi.FLAG_WAIT1:
				action = actions[actionIndex].actionWait1;
				break;
			case FighterAnimi.FLAG_WALK:
				action = actions[actionIndex].actionWalk;
				break;
			case FighterAnimi.FLAG_HURT:
				action = actions[actionIndex].actionHurt;
				break;
			case FighterAnimi.FLAG_MOVE_ATTACK:
				action = actions[actionIndex].actionMoveAndAttack;
				break;
			case FighterAnimi.FLAG_DEAD:
				action = actions[actionIndex].actionDead;
				break;
			case FighterAnimi.FLAG_ATTACK_CLOSE:
				action = actions[actionIndex].actionAttackClose;
				break;
			case FighterAnimi.FLAG_ATTACK_LONG:
				action = actions[actionIndex].actionAttackLong;
				break;
			case FighterAnimi.FLAG_EXPAND_1:
				action = actions[actionIndex].actionExpand_1;
				break;
			case FighterAnimi.FLAG_EXPAND_2:
				action = actions[actionIndex].actionExpand_2;
				break;
			case FighterAnimi.FLAG_EXPAND_3:
				action = actions[actionIndex].actionExpand_3;
				break;
			case FighterAnimi.FLAG_EXPAND_4:
				action = actions[actionIndex].actionExpand_4;
				break;
		}
		return action;
	}

	@Override
	public void alterAction()
	{
		// Toggles between the two sets: 0 becomes 1 and 1 becomes 0. The playing action is not
		// re-applied until setFlag receives a different flag.
		actionIndex = (byte)((actionIndex + 1) % 2);
	}

	@Override
	public void setActionIndex(byte actionIndex)
	{
		this.actionIndex = actionIndex;
	}

	@Override
	public boolean isDoubleWait()
	{
		return actions[actionIndex].doubleWait;
	}

	@Override
	public void setWaitControlToServer(boolean control)
	{
		this.controlByServer = control;
	}

	@Override
	public void setActionFlag(int flag, byte action)
	{
		// Overrides the active set's action for one flag without changing the action that is
		// playing; a later type-7 setFlag discards the override.
		switch(flag)
		{
			case FighterAnimi.FLAG_WAIT:
				actions[actionIndex].actionWait = action;
				break;
			case FighterAnimi.FLAG_WAIT1:
				actions[actionIndex].actionWait1 = action;
				break;
			case FighterAnimi.FLAG_WALK:
				actions[actionIndex].actionWalk = action;
				break;
			case FighterAnimi.FLAG_HURT:
				actions[actionIndex].actionHurt = action;
				break;
			case FighterAnimi.FLAG_MOVE_ATTACK:
				actions[actionIndex].actionMoveAndAttack = action;
				break;
			case FighterAnimi.FLAG_DEAD:
				actions[actionIndex].actionDead = action;
				break;
			case FighterAnimi.FLAG_ATTACK_CLOSE:
				actions[actionIndex].actionAttackClose = action;
				break;
			case FighterAnimi.FLAG_ATTACK_LONG:
				actions[actionIndex].actionAttackLong = action;
				break;
			case FighterAnimi.FLAG_EXPAND_1:
				actions[actionIndex].actionExpand_1 = action;
				break;
			case FighterAnimi.FLAG_EXPAND_2:
				actions[actionIndex].actionExpand_2 = action;
				break;
			case FighterAnimi.FLAG_EXPAND_3:
				actions[actionIndex].actionExpand_3 = action;
				break;
			case FighterAnimi.FLAG_EXPAND_4:
				actions[actionIndex].actionExpand_4 = action;
				break;
		}
	}

	/**
	 * Per-set action indices for each fighter flag; unset fields stay 0 and doubleWait stays
	 * false.
	 */
	public class ActionInfo
	{
		private byte actionWait;
		private byte actionWait1;
		private byte actionWalk;
		private byte actionHurt;
		private byte actionMoveAndAttack;
		private byte actionDead;
		private byte actionAttackClose;
		private byte actionAttackLong;
		private byte actionExpand_1;
		private byte actionExpand_2;
		private byte actionExpand_3;
		private byte actionExpand_4;
		private boolean doubleWait;
	}

}
