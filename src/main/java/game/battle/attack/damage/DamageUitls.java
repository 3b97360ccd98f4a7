/*
 * Decides whether a bomb at (bombX, bombY) reaches each target and with what hurt, then wraps the
 * result in a DamageData. The bomb point is rotated into the target's frame and its distance to
 * the target's box is compared with a radius chosen by attack type. While the battle guide is
 * enabled, hurt comes from fixed guide values and is applied at once. Otherwise the DamageData is
 * queued in the shared DamageDatas list.
 */
package game.battle.attack.damage;

import com.qq.engine.utils.Debug;

import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;
import game.battle.fighter.BattleRoles;
import game.battle.fighter.HeroRole;
import game.battle.fighter.MonsterFighter;
import game.battle.guide.BattleGuide;
import game.battle.ui.msgUI.BattleTip;
import game.battle.utils.Rectangle2D;

import java.util.ArrayList;

public class DamageUitls {

	private BattleFighter player;
	private Skill skill;
	private int bombX, bombY;
	private float multi;
	private Rectangle2D calculation = new Rectangle2D(0, 0);
	
	public DamageUitls(BattleFighter player, Skill skill, int bombX, int bombY, float multi){
		this.player = player;
		this.skill = skill;
		this.bombX = bombX;
		this.bombY = bombY;
		this.multi = multi;
	}
	
	/**
	 * A role reported as not hurted is only logged; it still goes through attack.
	 */
	public void attack(ArrayList<BattleFighter> roles){
		for(BattleFighter dest : roles){
			
			if (dest.isNotHurted()) {
				Debug.e("DamageCalc.attack....not hurted");
			}
			
			attack(dest);

		}
	}

	public void attack(BattleFighter dest){
	
		if (BattleRoles.getInstance().checkBlockRole(dest)) {
			// 将爆炸点转换到目标角色的旋转坐标系中
			int nx = bombX - dest.getDrawX();
			int ny = bombY - dest.getY();
			// Subtracting the target's angle lets the box stay axis-aligned. Example: angle 90 and
			// a point 10 to the right (10, 0) becomes about (0, -10).
			double ra = Math.atan2(ny, nx) - Math.toRadians(dest.getAngle());
			double sqrt = Math.sqrt(nx * nx + ny * ny);
			nx = (int) (Math.cos(ra) * sqrt);
			ny = (int) (Math.sin(ra) * sqrt);

			// The box spans the width centred on the anchor and runs from -height to 0, so the
			// anchor lies at the middle of its y=0 edge.
			int x = -dest.getWidth() / 2;
			int y = -dest.getHeight();

			calculation.moveTo(x, y);
			calculation.sizeTo(dest.getWidth(), dest.getHeight());

			int distance = calculation.minDistance(nx, ny);
			float bombradius;
			if (skill.getAttackType() == 1) {
				bombradius = player.getPlayer().playerData.weaponBombRadius;
			} else if (skill.getAttackType() == 2) {
				bombradius = player.getPlayer().playerData.angerBombRadius;
			}else{
				// Any other attack type uses a fixed radius of 48.
				bombradius = 48;
			}

			// A distance equal to the radius still counts as a hit.
			if (distance <= bombradius) {
				int hurt;
				// Outside the guide every hit deals 1; the guide branches replace this value.
				hurt = 1;
				if (BattleGuide.getInstance().isEnable()) {
					
					if (dest instanceof MonsterFighter) {
						BattleGuide guide = BattleGuide.getInstance();
						int kr = guide.killRound;
						// Once killRound passes the table, the last entry is reused: with length
						// 3, round 5 reads index 2. Each monster hit moves to the next round.
						if (kr >= guide.killDamages.length) {
							hurt = guide.killDamages[guide.killDamages.length - 1];
						} else {
							hurt = guide.killDamages[kr];
						}

						skill.getAttackType();
						guide.killRound++;
						guide.killDamaged = true;
					} else if (dest instanceof HeroRole) {

						if (skill.getAttackType() == 2) {
							hurt = 480;
						} else {
							hurt = 192;
						}
					}
				}

				// This runs after the guide values, so a target that cannot be damaged gets 0,
				// shows no hurt state or tips, and still gets a DamageData.
				if (dest.isNotDamage()) {
					hurt = 0; // cannot be hurt
				}

				if (hurt > 0) {
					dest.getStateBuff().setHurt(player.getDrawX());
					
					// The back-shot tip appears only outside the guide; the auto-guide tip appears
					// either way. Both show only when the targets are on different teams.
					if (!BattleGuide.getInstance().isEnable()) {
						if (skill.isBackShot()) {
							if (player.getTeamID() != dest.getTeamID())
								BattleTip.getInstance().add(player, skill, (byte) 4);
						}
					}

					if (skill.isAutoGuide()) {
						if (player.getTeamID() != dest.getTeamID())
							BattleTip.getInstance().add(player, skill, (byte) 5);
					}
				}
				
				int damagetimes = 1;
				DamageData di = new DamageData(player, dest, skill, damagetimes, hurt);
				// In the guide the damage is marked real and applied now; otherwise it waits in
				// the shared list.
				if(BattleGuide.getInstance().isEnable()){
					di.isRealData = true;
					di.doDamage();
				}else{
					DamageDatas.getInstance().getDamages().add(di);
				}
				
				Debug.i("DamageCalc.role name = " + dest.getName() + ",hurt = " + hurt);
			}
		}
	
	}
}
