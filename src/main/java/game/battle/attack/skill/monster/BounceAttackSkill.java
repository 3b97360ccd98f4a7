/*
 * Runs a monster melee attack. The attacker fades out, reappears beside its target and plays
 * attack animation flag 7, which sets off damage and a hit effect on the target, then fades back
 * to where it started. setXY picks the landing spot, and doing() walks steps 0 to 11, one stage
 * per call. The oldMap fields carry the start position and angle from step 2 to step 9, and the
 * skill destroys itself once tasks finish and no role has an effect.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.BattleView;
import game.battle.CameraChecker;
import game.battle.action.fighter.ActionFade;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.monitor.play.RoleAttackPlayMonitor;
import game.battle.task.Tasks;
import game.battle.ui.toplayer.UIEffets;
import game.battle.ui.toplayer.UIPlayerAnimiActor;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.DoingManager;
import xyj.service.SoundManager;

/*
 * 怪物的弹砍技能
 */
public class BounceAttackSkill extends Skill {

	public static final String JINSHENGONGJI_IMG = "jinshengongji";
	public static final String JINSHENGONGJI_ANI = "jinshengongji.ani2";
	
	private static final byte MOVE_V = 24;
	
	private DownloadAnimiInfo da;
	/**
	 * Reused timer: 600 before fading out, and 1000 after the move and after the attack.
	 */
	private CameraChecker check;
	
	private BattleFighter targetRole;
	
	private byte step;
	
	/**
	 * Saved in step 2 just before moveTo and restored in step 9.
	 */
	private int oldMapX,oldMapY,oldAngle;
	
	public BounceAttackSkill(BattleFighter role,BattleFighter target) {
		super(role, (byte) -2, (byte) -1);
		
		this.targetRole = target;
		
		da = new DownloadAnimiInfo((byte) 8,
				JINSHENGONGJI_ANI);
		DoingManager.getInstance().put(da);
		
		Debug.v("BounceAttackSkill...");
	}

	@Override
	public void destroy() {
		super.destroy();
		da.destroy();
	}
	
	@Override
	public void setXY() {
		
			// The landing x sits half of both widths plus 10 short of the target, on the
			// attacker's side. It is used only if it lies between the two roles, otherwise the
			// attacker stays put. Example: target at 100 with width 40, attacker at 300 with width
			// 60, gives 100 + (40+60+20)/2 = 160. An attacker at 150 would keep 150.
			if(targetRole.getDrawX() < role.getDrawX()){
				int tx = targetRole.getDrawX() + (targetRole.getWidth() + role.getWidth() + 20) / 2;
				if( tx < role.getDrawX())
					drawX = tx;
				else
					drawX = role.getDrawX();
				drawY = targetRole.getY();
			}else{
				int tx = targetRole.getDrawX() - (targetRole.getWidth() + role.getWidth() + 20) / 2;
				if(tx > role.getDrawX())
					drawX = tx;
				else
					drawX = role.getDrawX();
				drawY = targetRole.getY();
			}
		
	}

	@Override
	public void doing() {
		if(step == 0)
		{
			role.getMap().moveCamera(role);
			check = new CameraChecker(600);
			step++;
		}else if(step == 1)
		{
			if(check.check())
			{
				role.setAction(new ActionFade(role,false));
				step++;
			}
		}else if(step == 2)
		{
			// canDoOther is polled so that the teleport happens only after the fade-out action
			// ends.
			if(role.getAction().canDoOther())
			{
				oldMapX = role.getDrawX();
				oldMapY = role.getY();
				oldAngle = role.getAngle();
				
				// The attacker now stands at drawX, so 0 faces a target at or left of it and 1
				// faces one to the right.
				int direction = targetRole.getDrawX() <= drawX ? 0:1;
				role.setDirect((byte)direction);
				role.moveTo(drawX, drawY);
				role.getMap().moveCamera(role);
				
				check = new CameraChecker(1000);
				step++;
			}
		}else if(step == 3)
		{
			if(check.check())
			{
				role.setAction(new ActionFade(role,true));
				
				step++;
			}else
			{
				role.getMap().moveCamera(role);
			}
		}else if(step == 4)
		{
			if(role.getAction().canDoOther())
			{
				role.getRoleAnimi().setFlag((byte) 7);
				SoundManager.getInstance().playEffect(SoundManager.ID_BATTLE_NEAR_ATTACK);
				
				step++;

			}
		}else if(step == 5)
		{
			role.getMap().moveCamera(role,(byte)-1);
			AnimiActor aa = role.getRoleAnimi().getPlayer();
			// True when the current frame is two less than the frame count, for example frame 8 of
			// a 10-frame animation.
			if(aa.getCurrentFrame() + 2 == aa.getCurrentFrameCount())
			{
				// 攻击的时候，提前移动镜头
				role.getMap().moveCamera(targetRole);
				check = new CameraChecker(1000);
				step ++;

			}
		}else if(step == 6)
		{
			AnimiActor ap_hero = role.getRoleAnimi().getPlayer();
			if(ap_hero.isLast())
			{
				// Assumes the active monitor is a RoleAttackPlayMonitor; any other type makes this
				// cast throw ClassCastException.
				RoleAttackPlayMonitor pa = (RoleAttackPlayMonitor) BattleView
						.getInstance().getMonitor();
				
				// 打伤目标
				pa.setCanDoDamageTask(true);
				
				
				// 被攻击的目标播放受伤状态
				targetRole.getStateBuff().setHurt(role.getDrawX());

				// Each hit builds a fresh actor over the shared downloaded animation.
				AnimiActor seap = AnimiActor.create(da.getAnimi());
				seap.setDuration(2);
				UIPlayerAnimiActor se = new UIPlayerAnimiActor(
						targetRole, seap, 2,false,false);
				UIEffets.getInstance().add(se);
				
				step ++;
			}
		}else if(step == 7)
		{
			role.getMap().moveCamera(role,(byte)-1);
			
			AnimiActor ap = role.getRoleAnimi().getPlayer();
			if(ap.isLast())
			{
				role.getRoleAnimi().setFlag((byte) 0);
				step ++;
				
			}
		}else if(step == 8)
		{
			role.getMap().moveCamera(role,(byte)-1);
			
			// 移动到原来的位置
			role.setAction(new ActionFade(role,false));
			step ++ ;
		}else if(step == 9)
		{
			if(role.getAction().canDoOther())
			{
				role.moveTo(oldMapX, oldMapY);
				
				role.setAngle(oldAngle);
				
				role.setAction(new ActionFade(role,true));
				step ++ ;
			}
		}else if(step == 10)
		{
			role.getMap().moveCamera(role,(byte)-1);
		
			if(role.getAction().canDoOther())
			{
				step ++;
			}
		
		}else if(step == 11)
		{
			// Step 11 is polled until both conditions hold; destroy is never reached while tasks
			// are pending or a role still has an effect.
			if(!Tasks.getInstance().taskFinished(getMonitor()))
				return;
			if(!BattleRoles.getInstance().hasEffect())
				destroy();
		}
	}

	@Override
	public void draw(Graphics g) {
	}

	@Override
	public boolean isDownloaded() {
		return da.isDownloaded();
	}
}
