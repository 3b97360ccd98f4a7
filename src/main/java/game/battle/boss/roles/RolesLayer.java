/*
 * Draws the main layer of the battle roles through BattleRoles.draw. It uses z-order 40, so it
 * sits below RolesUpperLayer at 60.
 */
package game.battle.boss.roles;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;

import game.battle.fighter.BattleRoles;

public class RolesLayer extends Layer {

	private BattleRoles roles;
	
	public static RolesLayer create(BattleRoles roles){
		RolesLayer rl = new RolesLayer();
		rl.init(roles);
		return rl;
	}
	
	protected void init(BattleRoles roles) {
		super.init();
		setZOrder(40);
		
		this.roles = roles;
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		
		roles.draw(g);
	}
	
}
