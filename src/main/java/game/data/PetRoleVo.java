/*
 * Describes a role placed on the battle map, either decoded from a packet or copied from another
 * role at an offset. getDownloadKey builds the resource key for a display type by adding a suffix
 * to resName.
 */
package game.data;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class PetRoleVo {

	public static final int TYPE_BATTLE = 1;
	
	/**
	 * 出击boss
	 */
	public static final int TYPE_BATTLE_BOSS = 2;

	/**
	 * 携带武器的npc
	 */
	public static final int TYPE_BATTLE_WUQI = 3;

	public static final int TYPE_SHOW = 4;
	
	/**
	 * 玩偶爆炸
	 */
	public static final int TYPE_PET_BOMB = 5;

	public static final String SUFFIX_BATTLE_BOSS = "_boss";

	public static final String SUFFIX_WQ = "_wuqi";
	
	public static final String SUFFIX_PET_BOMB = "_bomb";

	public int roleId;
	
	public String resName;
	
	public int curLife;
	
	public int maxLife;

	public int mapx, mapy;
	
	public short angle;
	
	public String name;

	/**
	 * Wire order: int id, name, resource name, current and max life as ints, then x, y and angle
	 * as shorts.
	 */
	public PetRoleVo(Packet p) {
		roleId = p.decodeInt();
		name = p.decodeString();
		resName = p.decodeString();
		curLife = p.decodeInt();
		maxLife = p.decodeInt();

		mapx = p.decodeShort();
		mapy = p.decodeShort();
		angle = p.decodeShort();
		
		Debug.d(getClass().getName(), " roleId=" + roleId, " name=" + name , " resName=" + resName, "  mapx=" + mapx, " mapy=" + mapy , "angle=" + angle);
	}

	/**
	 * The copy takes the source id plus one and the source name with a suffix. Life is set to 100
	 * of 200, the position is shifted by the offsets, and angle stays zero.
	 */
	public PetRoleVo(PetRoleVo role, int offx, int offy) {
		roleId = role.roleId + 1;
		name = role.name + "宠物";
		resName = role.resName;
		curLife = 100;
		maxLife = 200;
		mapx = role.mapx + offx;
		mapy = role.mapy + offy;
	}

	public String getDownloadKey(int type) {
		String name;
		// Types without a case, such as TYPE_BATTLE and TYPE_SHOW, use resName unchanged; resName
		// "x" with TYPE_BATTLE_BOSS gives "x_boss".
		switch (type) {
		default:
			name = resName;
			break;
		case TYPE_BATTLE_BOSS:
			name = resName + SUFFIX_BATTLE_BOSS;
			break;
		case TYPE_BATTLE_WUQI:
			name = resName + SUFFIX_WQ;
			break;
		case TYPE_PET_BOMB:
			name = resName + SUFFIX_PET_BOMB;
			break;
		}
		return name;
	}

}
