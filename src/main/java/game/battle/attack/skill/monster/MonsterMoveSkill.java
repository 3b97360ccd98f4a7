/*
 * Moves a group of roles, read from a packet, to new positions and angles. A charge animation
 * plays on the attacker, and two overlay animations are drawn over each moved role. doing() runs
 * steps 0 to 9, one per call: camera on the attacker, charge flag 8, reset to flag 0, camera to
 * the chosen role, then relocate and hide all roles. After that come the camera again, the first
 * overlay, unhiding, the second overlay and destroy. draw paints the current overlay at every
 * listed role's visible position while ap is set.
 */
package game.battle.attack.skill.monster;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.net.Packet;

import game.battle.CameraChecker;
import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;

import xyj.resource.animi.AnimiActor;
import xyj.resource.download.DownloadAnimiInfo;
import xyj.service.DoingManager;

public class MonsterMoveSkill extends Skill 
{

	/**
	 * Read from the packet option byte; it sizes all four parallel arrays.
	 */
	private byte rolesCount;
	private BattleFighter roles[];
	private short rolesX[];
	private short rolesY[];
	private short rolesAngle[];
	
	private CameraChecker screenTimeout;

	private DownloadAnimiInfo da;
	private DownloadAnimiInfo da2;
	/**
	 * Current overlay actor; it is advanced by hand in steps 7 and 9 and read by draw.
	 */
	private AnimiActor ap;
	
	private BattleFighter cameraRole;
	
	private byte step;
	
	public MonsterMoveSkill(BattleFighter role,Packet p) {
		super(role,(byte) -2,(byte) -1);
		rolesCount = p.getOption();
		roles = new BattleFighter[rolesCount];
		rolesX = new short[rolesCount];
		rolesY = new short[rolesCount];
		rolesAngle = new short[rolesCount];
		for(int i=0;i<rolesCount;i++)
		{
			// Each entry is an int id, then short x, y and angle, in that order.
			int tempid = p.decodeInt();
			roles[i] = BattleRoles.getInstance().get(tempid);
			rolesX[i] = p.decodeShort();
			rolesY[i] = p.decodeShort();
			rolesAngle[i] = p.decodeShort();
		}
		
		da = new DownloadAnimiInfo((byte) 8,
				"mbz.ani2");
		da2 = new DownloadAnimiInfo((byte) 8,
				"qingyan.ani2");
		
		DoingManager.getInstance().put(da);
		DoingManager.getInstance().put(da2);
	}

	@Override
	public void setXY() {
		drawX = role.getDrawX();
		drawY = role.getY();
	}

	@Override
	public void doing() {
		switch(step)
		{
			case 0:
				// The skill itself is passed, so the drawX/drawY set by setXY or in steps 3 and 5
				// decide the target.
				role.getMap().moveCamera(this);
				screenTimeout = new CameraChecker(1000);
				step ++;
				break;
			case 1:	//角色播放蓄力状态技能动画
				if(screenTimeout.check())
				{
					role.getRoleAnimi().setFlag((byte) 8);
					step ++;
				}
				break;
			case 2: 
				if(role.getRoleAnimi().getPlayer().isLast())
				{
					role.getRoleAnimi().setFlag((byte)0);
					step ++;
				}
				break;
			case 3:
				// The camera point follows each role until a HeroRole has been assigned, so it
				// lands on the first hero, or on the last role if there is none. Example: roles
				// [monster, hero, monster] pick index 1.
				boolean findhero = false;
				for(int i=0;i<rolesCount;i++)
				{
					if(!findhero)
					{
						drawX = roles[i].getDrawX();
						drawY = roles[i].getY();
						cameraRole = roles[i];
					}
					if(roles[i] instanceof HeroRole)
						findhero = true;
				}
				role.getMap().moveCamera(this);
				screenTimeout = new CameraChecker(700);
				step ++;
				break;
			case 4:
				if(screenTimeout.check())
				{
					for(int i=0;i<rolesCount;i++)
					{
						// The fighter is placed at the packet coordinates, then the role is
						// refreshed from that centre and hidden until step 8.
						roles[i].getFighterMoving().init(rolesX[i], rolesY[i]);
						roles[i].getFighterMoving().updateRoleByCenter();
						roles[i].setAngle(rolesAngle[i]);
						roles[i].setHide(true);
					}
					step ++;
				}
				break;
			case 5:
				// The camera role is read again because its position changed in step 4.
				drawX = cameraRole.getDrawX();
				drawY = cameraRole.getY();
				role.getMap().moveCamera(this);
				screenTimeout = new CameraChecker(700);
				step ++;
				break;
			case 6:
				if(screenTimeout.check())
				{
					ap = AnimiActor.create(da.getAnimi());
					ap.setDuration(2);
					
					step ++;
				}
				break;
			case 7:
				// next(false) moves the overlay one frame per call; the step ends on its last
				// frame.
				ap.next(false);
				if(ap.isLast())
					step ++;
				break;
			case 8:
				ap = null;
				// Roles are shown again before the second overlay starts.
				for(int i=0;i<rolesCount;i++)
					roles[i].setHide(false);
				ap = AnimiActor.create(da2.getAnimi());
				ap.setDuration(2);
				step ++;
				break;
			case 9:
				ap.next(false);
				if(ap.isLast())
				{
					destroy();
					step ++;
				}
				break;
		}
	}

	@Override
	public void draw(Graphics g) {
		if(ap != null)
		{
			for(int i=0;i<rolesCount;i++)
			{
				// Visible coordinates are used so the overlay follows each role's on-screen
				// position.
				int sx = roles[i].getVisibleX();
				int sy = roles[i].getVisibleY();
				ap.draw(g, sx, sy);
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		return da.isDownloaded()&&da2.isDownloaded();
	}

	@Override
	public void destroy() {
		super.destroy();
		da.destroy();
		da2.destroy();
		
	}

}
