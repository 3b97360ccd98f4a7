/*
 * Holds one fighter's short-lived states (hurt, ice, faint), an angle lock and its list of
 * RoleBuffs. doing advances the state animations once per tick. draw replaces the body's normal
 * drawing and returns true when it drew anything, with ice taking precedence over hurt. drawUpper
 * adds the faint animation above the head.
 */
package game.battle.fighter;

import com.qq.engine.graphics.Graphics;

import game.battle.attack.skill.SkillRes;

import java.util.ArrayList;

import xyj.resource.animi.AnimiActor;

public class StateBuff {
	private AnimiActor animiHurt, animiIce, animiIceFrozen, animiFaint;
	private boolean hurt, ice, faint;
	private byte iceDick;
	private int hurtDick;
	private BattleFighter role;
	private boolean lockAngle;
	private ArrayList<RoleBuff> buffs;

	public StateBuff(BattleFighter role) {
		this.role = role;
		buffs = new ArrayList<RoleBuff>();
	}

	/**
	 * At most one buff per type; a buff whose type is already present is not added.
	 */
	public void addBuff(RoleBuff buff) {
		for (RoleBuff r : buffs)
			if (buff.buffType == r.buffType) {
				return;
			}
		buffs.add(buff);
	}

	public void destroy() {
		// Walks backward so removal keeps the remaining indexes valid, calling each buff's
		// destroy, then clears faint, ice and hurt.
		for (int i = buffs.size() - 1; i >= 0; i--) {
			RoleBuff buff = buffs.get(i);
			buffs.remove(i);
			buff.destroy();
		}
		destroyFaint();
		destroyIce();
		hurt = false;
	}

	public void removeBuff(byte buffType) {
		for (int i = 0; i < buffs.size(); i++)
			if (buffs.get(i).buffType == buffType) {
				RoleBuff buff = buffs.get(i);
				buffs.remove(i);
				buff.destroy();
			}
	}

	public void doing() {
		// The hurt animation plays once; on its last frame the hurt state ends and the copy is
		// dropped.
		if (hurt) {
			if (animiHurt.isLast()) {
				hurt = false;
				animiHurt = null;
			} else
				animiHurt.next(false);
		}

		if (ice) {
			// Counts ice ticks up to 15; isIceOver turns true from then on.
			if (iceDick < 15)
				iceDick++;
			animiIceFrozen.next(false);
		}
		
		if(faint)
			animiFaint.next(true);
	}

	public void setFaint(boolean faint) {
		if(faint){
			animiFaint=AnimiActor.create(SkillRes.getInstance().getAnimi("xuanyun"));
			this.faint=faint;
		}else destroyFaint();
	}
	private void destroyFaint(){
		animiFaint=null;
		faint = false;
	}

	public boolean isHurt() {
		return hurt;
	}

	public void setHurt(int value) {
		hurt = true;
		// Uses a copy of the role's action 3 animation, scaled to match the role.
		animiHurt = role.getRoleAnimi().getAnimiPlayerCopy(
				(byte) 3);
		animiHurt.setScale(role.getScale());
	}
	public void setHurt() {
		hurt = true;
		animiHurt = role.getRoleAnimi().getAnimiPlayerCopy(
				(byte) 3);
		animiHurt.setScale(role.getScale());
	}

	public boolean isIce() {
		return ice;
	}
	public boolean isIceOver(){
		return ice && iceDick >= 15;
	}

	public void setIce(boolean ice) {
		if (ice) {
			this.ice = ice;
			// The body is frozen on a copy of action 0, with an icefrozen overlay, and the tick
			// counter restarts at 0.
			animiIce = role.getRoleAnimi().getAnimiPlayerCopy(
					(byte) 0); 
			animiIce.setScale(role.getScale());
			animiIceFrozen = AnimiActor.create(SkillRes.getInstance()
					.getAnimi("icefrozen"));
			iceDick = 0;
		} else
			destroyIce();
	}

	private void destroyIce() {
		ice = false;
		animiIce = null;
		animiIceFrozen = null;
	}

	public ArrayList<RoleBuff> getBuffs() {
		return buffs;
	}

	public boolean draw(Graphics g) {
		if (ice) {
			role.getRoleAnimi().draw(g, animiIce, role.getVisibleX(),
					role.getVisibleY(), role.getDirect(), role.getAngle(), 255);
			// The overlay is centred half the role's height above its feet and never mirrored.
			role.getRoleAnimi()
					.draw(g,
							animiIceFrozen,
							role.getVisibleX(),
							role.getVisibleY() - role.getHeight() / 2,
							(byte) 0, role.getAngle(), 255);
			return true;
		} else if (hurt) {
			g.push();
			g.scale(role.getScale(), role.getScale(), role.getVisibleX(),
					role.getVisibleY());
			role.getRoleAnimi().draw(g, animiHurt, role.getVisibleX(),
					role.getVisibleY(), role.getDirect(), role.getAngle(), 255);
			g.pop();
			return true;
		}
		return false;
	}

	public void drawUpper(Graphics g) {
		if (faint) {
			// Drawn 10 pixels below the top of the role's height.
			animiFaint.draw(g, role.getVisibleX(), role.getVisibleY()
					- role.getHeight() + 10, false, role.getAngle());
			return;
		}
	}

	public boolean isLockAngle() {
		return lockAngle;
	}

	public void setLockAngle(boolean lockAngle) {
		this.lockAngle = lockAngle;

	}
	

}
