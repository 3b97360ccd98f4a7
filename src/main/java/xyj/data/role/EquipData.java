/*
 * Holds a character's five equipment keys, indexed by the POS_ constants, along with weapon
 * layering and fashion-visibility flags. Keys either come from a packet in slot order or start
 * empty. getEquipKey turns an empty cloth or head key into a gender default, and getSuffix maps a
 * strengthening level to a weapon resource suffix. copy and equals duplicate or compare all five
 * keys and both flags.
 */
package xyj.data.role;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

/**
 * 装备数据
 */
public class EquipData {

	public static final byte POS_CLOTH = 0;
	public static final byte POS_WEAPON = 1;
	public static final byte POS_HEAD 	= 2;
	public static final byte POS_FASHION = 3;
	public static final byte POS_PET = 4;
	public static final byte POS_COUNT = 5;
	/**男衣服**/
	public static final String DEFAULT_YIFU_MAN 	= "male_b";
	/**女衣服**/
	public static final String DEFAULT_YIFU_WOMAN = "female_b";
	/**男帽子**/
	public static final String DEFAULT_MAOZI_MAN 	= "male_h";
	/**女帽子**/
	public static final String DEFAULT_MAOZI_WOMAN 	= "female_h";
	/**
	 * 装备 key 集合
	 */
	public String[] keys = new String[POS_COUNT];
	/**
	 * 武器是否显示在前
	 */
	public byte weaponFront;
	/**
	 * 时装是否显示
	 */
	public boolean drawFashionDress;
	
	/**武器强化资源后缀**/
	public static final String WEAPON_STRENGTH_SUFFIX_LV1 = "_lv1";
	public static final String WEAPON_STRENGTH_SUFFIX_LV2 = "_lv2";
	public static final String WEAPON_STRENGTH_SUFFIX_LV3 = "_lv3";

	public EquipData() {
		keys[0] = "";
		keys[1] = "";
		keys[2] = "";
		keys[3] = "";
		keys[4] = "";
	}

	/**
	 * Slot order on the wire is cloth, weapon, head, fashion, pet, then the weaponFront byte and
	 * the fashion flag.
	 */
	public EquipData(Packet p) {
		keys[0] = p.decodeString();
		keys[1] = p.decodeString();
		keys[2] = p.decodeString();
		keys[3] = p.decodeString();
		keys[4] = p.decodeString();
		weaponFront = p.decodeByte();
		drawFashionDress = p.decodeBoolean();
		this.update();
	}

	public void update() {
	}

	public EquipData copy() {
		EquipData ed = new EquipData();
		// A separate array, so setEquipKey on the copy leaves this instance's keys unchanged.
		ed.keys = new String[POS_COUNT];
		ed.keys[0] = keys[0];
		ed.keys[1] = keys[1];
		ed.keys[2] = keys[2];
		ed.keys[3] = keys[3];
		ed.keys[4] = keys[4];
		ed.weaponFront = weaponFront;
		ed.drawFashionDress = drawFashionDress;
		return ed;
	}
	
	public String getEquipKey(int pos, byte gender) {
		String key;
		if (pos < keys.length && pos >= 0) {
			key = keys[pos];
			// Empty keys fall back only for cloth and head: gender 0 picks the male default and
			// any other value the female one, while other slots return the empty key.
			if (key.length() == 0) {
				if (pos == POS_CLOTH) {
					if (gender == 0) {
						key = DEFAULT_YIFU_MAN;
					} else {
						key = DEFAULT_YIFU_WOMAN;
					}
				} else if (pos == POS_HEAD) {
					if (gender == 0) {
						key = DEFAULT_MAOZI_MAN;
					} else {
						key = DEFAULT_MAOZI_WOMAN;
					}
				}
			}
		} else {
			Debug.e("EquipData setEquipKey error pos=" + pos + "  gender="
					+ gender);
			key = "";
		}
		return key;
	}

	public void setEquipKey(byte pos, String key) {
		if (pos < keys.length && pos > -1) {
			keys[pos] = key;
		} else {
			Debug.e("EquipData setEquipKey error pos=" + pos + "  key=" + key);
		}
	}
	
	public static String getSuffix(int level){
		// Levels 6-8 give _lv1, 9-11 give _lv2, 12 and up give _lv3, and 5 or less give nothing;
		// for example, level 10 gives _lv2.
		if(level > 5 && level < 9){
			return WEAPON_STRENGTH_SUFFIX_LV1;
		}else if(level > 8 && level < 12){
			return WEAPON_STRENGTH_SUFFIX_LV2;
		}else if(level > 11){
			return WEAPON_STRENGTH_SUFFIX_LV3;
		}
		return "";
	}
	
	public boolean isCanShowFashion(){
		// Fashion shows only when the flag is on and the fashion slot holds a non-empty key.
		return drawFashionDress && hasFashion(); 
	}
	
	public boolean hasFashion(){
		String pos = keys[EquipData.POS_FASHION];
		return pos != null && pos.length() != 0;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if (o instanceof EquipData) {
			EquipData ed = (EquipData)o;
			if ((ed.drawFashionDress != drawFashionDress  || weaponFront != ed.weaponFront)) {
				return false;
			}
			boolean isEqual = true;
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] != null && ed.keys[i] != null) {
					if (!keys[i].equals(ed.keys[i])) {
						isEqual = false;
					}
				} else {
					// any missing key counts as a mismatch
					isEqual = false;
				}
			}
			return isEqual;
		} else {
			// Objects that are not EquipData fall back to Object.equals.
			return super.equals(o);
		}
	}
}
