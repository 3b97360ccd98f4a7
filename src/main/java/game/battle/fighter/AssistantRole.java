/*
 * A helper fighter shown beside the player. It takes an id and name, draws an AssistantAnimi with
 * its name and any dialog, and reports fixed values for the rest. Hp and anger read 0 and their
 * setters ignore input, the player is null, the map id is -1, and the size is 64 by 50. It is
 * created as a non-enemy on team 0, facing direct 1.
 */
package game.battle.fighter;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.guide.BattleGuide;
import game.battle.map.BattleMapControl;

import xyj.data.room.GamePlayerVo;
import xyj.game.resource.roleanimi.AssistantAnimi;
import xyj.utils.UIUtil;

/**
 * 援助的人物
 */
public class AssistantRole extends BattleFighter {
	
	private int roleid;
	private String name;
	
	public AssistantRole(BattleMapControl map, int mapX, int mapY, int roleid, String name) {
		super(map, mapX, mapY, false);
		Debug.d("AssistantRole.....");
		
		this.roleid = roleid;
		this.name = name;
		
		this.setEnemy(false);
		setAngle(0);
		
		roleAnimi = new AssistantAnimi();
		roleAnimi.init();
		
		visible = true;
		direct = 1;
	}

	@Override
	public int getID() {
		return roleid;
	}

	@Override
	public byte getTeamID() {
		return 0;
	}

	@Override
	public int getHp() {
		return 0;
	}

	@Override
	public int getHpMax() {
		return 0;
	}

	@Override
	public void setHp(int hp) {
	}

	@Override
	public int getAnger() {
		return 0;
	}

	@Override
	public int getAngerMax() {
		return 0;
	}

	@Override
	public void setAnger(short anger) {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public GamePlayerVo getPlayer() {
		return null;
	}

	@Override
	public int getWidth() {
		return 64;
	}

	@Override
	public int getHeight() {
		return 50;
	}

	@Override
	public void draw(Graphics g) {
		g.push();
		g.scale(1f, 1f, visibleX, visibleY);
		roleAnimi.draw(g, visibleX, visibleY, direct, angle, 255);
		g.pop();

		// draw name
		UIUtil.drawTraceString(g, getName(), 1, visibleX,
				visibleY + 8, 0x00FFFFFF, 0, 66);
		// display dialog
		if (dialog != null) {
			dialog.draw(g);
		}
	}

	@Override
	public void drawUpper(Graphics g) {

	}

	@Override
	public void doing(float dt) {
		// Actions, animation and dialog advance only while visible, so a hidden assistant stays
		// frozen.
		if (visible) {
			mAction.doing();
			roleAnimi.doing();

			if (dialog != null) {
				dialog.doing();
			}
		}
	}

	/**
	 * 获取地图ID
	 */
	@Override
	public byte getMapID() {
		return -1;
	}

	@Override
	public void toScreen(int mapOffX, int mapOffY) {
		super.toScreen(mapOffX, mapOffY);
		if (BattleGuide.getInstance().isEnable()) {
			// While the battle guide is enabled, the assistant is drawn 100 pixels above its
			// converted map position.
			visibleY -= 100;
		}
	}

}
