/*
 * Draws the role graphics that must appear above the main role layer, at z-order 60, above
 * RolesLayer's 40.
 */
package game.battle.boss.roles;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

import game.battle.fighter.BattleRoles;

public class RolesUpperLayer extends Layer {

	private BattleRoles roles;
	
	public static RolesUpperLayer create(BattleRoles roles){
		RolesUpperLayer rl = new RolesUpperLayer();
		rl.init(roles);
		return rl;
	}
	
	protected void init(BattleRoles roles) {
		super.init();
		setZOrder(60);
		
		this.roles = roles;
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		
		roles.drawUpper(g);
		// Dialogs are drawn after the upper graphics so they end up on top of them.
		roles.drawDialog(g);
	}
	
}
