package game.battle.boss;

import com.qq.engine.scene.Layer;

import game.battle.boss.pet.PetRole;
import game.battle.map.BaseMap;
import game.data.PetRoleVo;

import java.util.ArrayList;

/**
 * 宠物角色需要在地砖层之上，人物动画层之下，所以通过这个类包底。位置也放在这了
 * 
 * 
 *
 */
public class PetRoles extends Layer{
	/**
	 * Set by init, so it holds the most recently created layer; it stays null until create or
	 * create_2 runs.
	 */
	private static PetRoles instance;
	private ArrayList<PetRole> pets;
	
	public static Layer create(){
		return create_2();
	}

	/**
	 * @return instance
	 */
	public static PetRoles getInstance() {
		return instance;
	}

	/**
	 * @return instance
	 */
	public static PetRoles create_2() {
		PetRoles pet = new PetRoles();
		pet.init();
		return pet;
	}
	
	protected void init() {
		super.init();
		setZOrder(WorldBossView.ORDER_PETROLES);
		instance = this;
		pets = new ArrayList<PetRole>();
	}

	/**
	 * Gives the first pet z-order 0 and each later one 1 lower (0, -1, -2), so earlier pets draw
	 * above later ones inside this layer.
	 */
	public void initRoles(ArrayList<PetRoleVo> petRoles, BaseMap map) {
		int order = 0;
		for (PetRoleVo pet : petRoles) {
			PetRole role = PetRole.create(pet, map);
			role.setMapX(pet.mapx);
			role.setMapY(pet.mapy);
			role.setZOrder(order);
			order--;
			addRole(role);
		}
	}

	public void addRole(PetRole petRole) {
		pets.add(petRole);
		addChild(petRole);
	}
	
	public ArrayList<PetRole> getRoles(){
		return pets;
	}
	
	/** 
	 * 绘制
	 * 
	 * @param mapOffx
	 * @param mapOffy
	 */
	public void toScreen(int mapOffx, int mapOffy) {
		// The layer moves against the map offset, as the map's layers do. Position is written only
		// when it changed, and each pet also gets the same offset.
		int tempx = -mapOffx;
		int tempy = -mapOffy;
		if( getPositionX() != tempx )
			setPositionX(tempx);
		if( getPositionY() != tempy )
			setPositionY(tempy);
		
		for (PetRole pet : pets) {
			pet.toScreen(mapOffx, mapOffy);
		}
	}
}
