/*
 * Runs a monster skill in which the attacker plays one of its own animation actions, moved forward
 * one stage per call to doing() through the step counter. Step 0 centres the camera on the
 * attacker, waits on a CameraChecker, then invokes the action by index and plays a sound. Step 1
 * waits for that action's last frame, and step 2 waits on a shorter checker before the monitor is
 * allowed to run damage tasks. Step 3 destroys the skill once no special UI effects remain, the
 * monitor's tasks are finished and no role has an effect. The changeanimi flag works beside the
 * steps to put the role's animation back to flag 0.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.Monitor;
import game.battle.task.Tasks;
import game.battle.ui.toplayer.UIEffets;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.resource.download.DownloadPackerImage;
import xyj.service.DoingManager;
import xyj.service.SoundManager;

public class AttackFromActionSkill extends Skill {

	/*
	 * 使用主动方自己动画的技能
	 */
	private BattleFighter[] targetRoles;
	
	/**
	 * Index handed to setInvoke on the role's animation in step 0.
	 */
	private byte actionIndex;
	/**
	 * Stage counter for doing(); it starts at 0 and is only ever incremented.
	 */
	private byte step;
	
	/**
	 * Created in step 0 and replaced in step 1 by a 100 checker that gates step 2.
	 */
	private CameraChecker screenTimeout;
	
	private DownloadAnimiInfo da;
	private DownloadPackerImage di;
	
	/*
	 * actionindex : 使用动画播放的index
	 * targetRole : 目标攻击对象
	 */
	public AttackFromActionSkill(BattleFighter role,
			BattleFighter[] targetRole,byte actionindex) {
		super(role, (byte) -2, (byte) -1);
		
		this.targetRoles = targetRole;
		this.actionIndex = actionindex;
		
		// The download is queued when the skill is built, isDownloaded reports it, and destroy
		// releases it.
		da = new DownloadAnimiInfo((byte) 8,
				"qingwa_bz.ani2");
		DoingManager.getInstance().put(da);

		Debug.d("AttackFromActionSkill.....");
	}

	/**
	 * Set when the action reaches its last frame. It is checked after the step chain on every
	 * call, so if the player still reports its last frame, the reset to flag 0 happens in the same
	 * call.
	 */
	private boolean changeanimi;
	@Override
	public void setXY() {
		drawX = role.getDrawX();
		drawY = role.getY();
	}

	@Override
	public void doing() {
		
		if(step == 0)
		{
			Debug.d("AttackFromActionSkill.....doing");
			// The null check makes the camera move and the timer creation happen only on the first
			// call of step 0.
			if(screenTimeout == null)
			{
				role.getMap().moveCamera(role);
				screenTimeout = new CameraChecker(1000);
			}
			if(screenTimeout.check())
			{
				Debug.d("AttackFromAction actionindex=="+actionIndex);
				role.getRoleAnimi().setInvoke(actionIndex);
				
				SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_NEAR_ATTACK);
				
				step ++;
			}
		}else if(step == 1)
		{
			role.getMap().moveCamera(role,(byte)-1);
			
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			if(ap.isLast())
			{
				changeanimi = true;
				screenTimeout = new CameraChecker(100);
				step ++;
			}
		}else if(step == 2)
		{
			if(targetRoles.length == 1)
				role.getMap().moveCamera(targetRoles[0], (byte)-1);
			if(screenTimeout.check())
			{
				getMonitor().setCanDoDamageTask(true);
				
				for(int i=0;i<targetRoles.length;i++)
				{
				}

				step ++;
			}
		}else if(step == 3)
		{
			// Step 3 cannot finish while changeanimi is set, so the animation reset always comes
			// before destroy.
			if(changeanimi==false)
			{
				if(UIEffets.getInstance().sizeOfSpecial() != 0)
				{
					return;
				}
				Monitor m = BattleView.getInstance().getMonitor();
				if(Tasks.getInstance().taskFinished(m)&& !BattleRoles.getInstance().hasEffect())
					destroy();
			}
		}
		if(changeanimi)
		{
			AnimiActor ap_hero = role.getRoleAnimi().getPlayer();
			if(ap_hero.isLast())
			{
				role.getRoleAnimi().setFlag((byte) 0);
				changeanimi = false;
			}
		}
	}

	@Override
	public void draw(Graphics g) {

	}

	@Override
	public boolean isDownloaded() {
		return da.isDownloaded();
	}

	@Override
	public void destroy() {
		// The base skill is released first, then the downloaded animation.
		super.destroy();
		da.destroy();
	}
}
