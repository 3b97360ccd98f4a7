/*
 * Holds one passive skill tip and decides when it shows. An attack trigger fires TIP_ATTACK tips,
 * a defend trigger fires TIP_DEFEND or TIP_MISS tips, and a round trigger fires TIP_CURRENT_ROUND
 * tips. Firing adds a TriggerSkillTip to the role and clears enable, so each tip shows at most
 * once. A trigger that does not fire sets attackNow or defendNow, which doTip replays.
 */
package game.battle.fighter;

import com.qq.engine.utils.Debug;

public class PassiveTipVo
{
	public BattleFighter role;

	public String skillName;
	public byte tipType;

	public String imgName;
	public String[] imagesName;

	public boolean imgTip;
	public byte actionIndex;

	public boolean enable;

	private boolean attackNow;
	private boolean defendNow;

	public PassiveTipVo(BattleFighter role)
	{
		this.role = role;
	}

	public void doTip()
	{
		if(tipType == PassiveTip.TIP_DEFEND)
		{
			if(defendNow)
			{
				triggerDefend();
			}
		}
		else
		{
			if(attackNow)
			{
				triggerAttack();
			}
		}
	}

	public void triggerAttack()
	{
		if(enable && (tipType == PassiveTip.TIP_ATTACK))
		{
			role.getTriggerSkillTips().add(new TriggerSkillTip(this));
			enable = false;
		}
		else
		{
			// This is reached for any non-attack tip, and also for an attack tip that is already
			// disabled.
			attackNow = true;
		}
	}

	public void triggerDefend()
	{
		if(enable && ((tipType == PassiveTip.TIP_DEFEND) || (tipType == PassiveTip.TIP_MISS)))
		{
			role.getTriggerSkillTips().add(new TriggerSkillTip(this));
			enable = false;
		}
		else
		{
			defendNow = true;
		}
	}

	public void triggerCurrentRound()
	{
		Debug.d("PassiveTipvo .triggerCurrentRound: name=" + skillName + "  tiptype=" + tipType, " enable=", enable);

		if(enable && (tipType == PassiveTip.TIP_CURRENT_ROUND))
		{
			role.getTriggerSkillTips().add(new TriggerSkillTip(this));
			enable = false;
		}
	}

	public void destroy()
	{
		// Disabling the tip lets PassiveTip.doing remove it on its next pass.
		enable = false;
	}
}
