package game.battle.fighter;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.EquipedSkills;

import xyj.data.role.HeroData;
import xyj.resource.ImagesUtil;

/**
 * Status icon for a fighter; the skill-disable type also toggles the shared skill lock.
 */
public class RoleBuff {
	private static final String DIR = "bufficon/";
	public Image image;
	public static final byte TYPE_APLUS = 0;// 攻击力提高
	public static final byte TYPE_FIRE = 1;// 着火
	public static final byte TYPE_POISON = 2;// 中毒
	public static final byte TYPE_SHIELD = 3;// 神盾
	public static final byte TYPE_DISABLE_SKILLS = 4;// 禁用技能

	public byte buffType;

	private BattleFighter role;

	public RoleBuff(BattleFighter role,
			byte buffType) {
		this.role = role;
		this.buffType = buffType;
		switch (buffType) {
		case TYPE_APLUS:
			image = ImagesUtil.createImage(DIR + "aplus30.png");
			break;
		case TYPE_FIRE:
			image = ImagesUtil.createImage(DIR + "fire.png");
			break;
		case TYPE_POISON:
			image = ImagesUtil.createImage(DIR + "poison.png");
			break;
		case TYPE_SHIELD:
			image = ImagesUtil.createImage(DIR + "shield.png");
			break;
		case TYPE_DISABLE_SKILLS:
			image = ImagesUtil.createImage(DIR + "mangmuheiye.png");
			Debug.i("Buff roleId = " + role.getID()+"  heroid="+HeroData.getInstance().id);
			// Skills are locked only when the buff's role is the local hero; anyone else's leaves the
			// lock as it is.
			if (role.getID()==HeroData.getInstance().id)
				EquipedSkills.getInstance().setHasSkillDisableBuff(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Removing the local hero's skill-disable buff releases the lock.
	 */
	public void destroy() {
		if (buffType == TYPE_DISABLE_SKILLS && role.getID()==HeroData.getInstance().id)
			EquipedSkills.getInstance().setHasSkillDisableBuff(false);
		if (image != null) {
			image.recycle();
			image = null;
		}
	}

}
