/*
 * Keeps a fighter's passive skill tips, each decoded from a server packet. Each trigger method is
 * passed on to every tip, and a matching tip queues a TriggerSkillTip on the fighter and disables
 * itself. doing() then drops tips that are no longer enabled. Attack and defend triggers also fire
 * current-round tips.
 */
package game.battle.fighter;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

/**
 * 被动技能提示列表
 */
public class PassiveTip
{
	public static final byte TIP_ATTACK = 0;
	public static final byte TIP_DEFEND = 1;
	public static final byte TIP_CURRENT_ROUND = 2;
	public static final byte TIP_MISS = 3;

	private BattleFighter role;
	private ArrayList<PassiveTipVo> tips;

	public PassiveTip(BattleFighter role)
	{
		this.role = role;
		tips = new ArrayList<PassiveTipVo>();
	}

	public void destroy()
	{
		for(PassiveTipVo tip : tips)
		{
			tip.destroy();
		}
		tips.clear();
	}

	public void doing()
	{
		for(int i = 0; i < tips.size(); i++)
		{
			PassiveTipVo tip = tips.get(i);
			if(!tip.enable)
			{
				// Removing a tip by object shortens the list during the index loop.
				tips.remove(tip);
			}
		}
	}

	public void add(Packet p)
	{
		// The fields are decoded in this order: skill name, tip type, image name. This must match
		// the packet layout. An empty or null image name means a text-only tip.
		PassiveTipVo tip = new PassiveTipVo(role);
		tip.skillName = p.decodeString();
		tip.tipType = p.decodeByte();
		tip.imgName = p.decodeString();
		tip.imgTip = tip.imgName != null && tip.imgName.length() > 0;
		tip.enable = true;
		tip.doTip();

		tips.add(tip);
		Debug.d("PassiveTip.add: tip.tipType = ", tip.tipType, " ,tip.skillName=", tip.skillName,
				"  animiTip=" + tip.imgTip);
	}

	public void triggerAttack()
	{
		for(PassiveTipVo tip : tips)
		{
			tip.triggerAttack();
		}

		triggerCurrentRound();
	}

	public void triggerDefend()
	{
		for(PassiveTipVo tip : tips)
		{
			tip.triggerDefend();
		}

		triggerCurrentRound();
	}

	public void triggerCurrentRound()
	{
		for(PassiveTipVo tip : tips)
		{
			tip.triggerCurrentRound();
		}
		Debug.d("PassiveTip: triggerCurrentRound");
	}
}
