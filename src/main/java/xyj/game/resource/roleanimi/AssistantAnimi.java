/*
 * Fighter animation for a helper that stays idle. It reports itself as already downloaded, and its
 * init, per-tick doing and destroy do nothing, so this class never advances any frames itself.
 */
package xyj.game.resource.roleanimi;

/**
 * 
 * 助战对象的动画张 不做任何动作..一直是待机
 *
 */
public class AssistantAnimi extends FighterAnimi
{
	public AssistantAnimi()
	{
	}

	public static void load()
	{
	}

	public static boolean isDownloaded1()
	{
		return true;
	}

	public static void clean()
	{

	}

	@Override
	public boolean isDownloaded()
	{
		return true;
	}

	@Override
	public void init()
	{

	}

	@Override
	public int getRealAction(byte flag)
	{
		// Only wait, ranged wait and walk map to actions 0, 1 and 2; every other flag yields -1.
		int action = -1;
		switch(flag)
		{
			case FLAG_WAIT:
				action = 0;
				break;
			case FLAG_WAIT1:
				action = 1;
				break;
			case FLAG_WALK:
				action = 2;
				break;
		}
		return action;
	}

	public static final byte FLAG2_APPEAR = 1;
	public static final byte FLAG2_DISAPPEAR = 2;
	@Override
	public void setFlag(byte flag)
	{
		if(this.flag != flag)
		{
			this.flag = flag;
		}
	}

	@Override
	public void doing()
	{

	}

	@Override
	public void destroy()
	{
	}

}
