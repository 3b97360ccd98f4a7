/*
 * Holds the local player's profile as one lazily created shared instance, filled from server
 * packets. setData decodes a full snapshot field by field in a fixed order, while updateProperty
 * reads an int bitmask and then decodes only the flagged fields, in ascending TProperty bit order.
 * After each field updateProperty changes, it calls every registered IHeroDelegate with that
 * field's bit. Both decoders must read values in the exact order the packet carries them, since
 * each read advances the same stream. clean() tears down the avatar and listeners and drops the
 * instance, so the next getInstance() starts from an empty object.
 */
package xyj.data.role;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.citysuqare.RDetData;
import xyj.data.item.EquipedItems;
import xyj.data.rank.RankVos;
import xyj.data.role.avatar.SelfAvatar;
import xyj.data.room.RoomConfig;
import xyj.resource.avatar.AvatarDownloadBin;
import xyj.service.TalkingDataServerBase;
import xyj.service.channel.ChannelServer;

/**
 * 自身信息
 * 
 */
public class HeroData {

	/**
	 * Shared instance; clean() sets it back to null.
	 */
	private static HeroData hero;

	public static final byte GENDER_MAN = 0;
	public static final byte GENDER_WOMAN = 1;
	public static final short MAX_LEVEL = 50;
	/** vip最大值 */
	public static final byte MAX_VIP_LEVEL = 9;

	/** 帮派创建等级 */
	public static byte CREATE_DUILD_LEVEL = 15;
	/** 上传相片 等级限制 */
	public static final byte UPLOAD_PHOTO_LEVEL = 14;
	/** 开放技能天赋等级 */
	public static final byte OPEN_SKILL_TIANFU_LEVEL = 19;

	/** id */
	public int id;
	public String name;
	public short level;
	public int gold;
	public int tili;
	public int tiliMax;
	public byte gender;
	public int silver;
	public int copper;
	public String simpleArea;
	public byte winRate;
	public int fighting;
	public byte vipLevel;
	/** 声望 */
	public int shengwang;
	/** 战魂值 */
	public int zhanhun;
	/** 战功 */
	public int battlePoint;
	/** 天赋 */
	public int talentPoint;
	/** 最高战功 */
	public int highestBattlePoint;
	/** 神石 */
	public int shenshi;
	public int ranking;
	public int exp;
	/** 最高经验值 */
	public int maxExp;
	public int attack;
	public int defense;
	public short agility;
	public short luck;
	public short hurt;
	public short armor;
	/** 暴击 */
	public short cirt;
	/** 忽视攻击 */
	public short ignoreDefAtt;
	/** 忽视防御 */
	public short ignoreDefAttDam;
	/** 血量 */
	public int life;
	/** 必杀 */
	public short bisha;
	/** 攻速 */
	public short ias;
	/** 换购积分 */
	public int integral;

	/**
	 * Replaced with a new EquipData on every setData; it stays null until the first snapshot, so
	 * setEquipDataKey needs setData to have run.
	 */
	public EquipData equip;
	/** 是否设置战网密码 */
	public boolean isSetBagPassword;
	/** 是否是vip */
	public boolean isVip;
	/** 设置状态 */
	public short setState;
	/** 有家族名称代表有家族，没有就没有家族 */
	public String guildName;
	/** 结婚状态 */
	public byte marryStatus;
	/** 买体力的价格 */
	public short tiliBuyPrice;
	/** 买体力的价值 */
	public short tiliBuyValue;
	/** 剩余免费寻物次数 */
	public short freeFotteryCount;
	// 战网头像
	public AvatarDownloadBin smallAvatar;
	/** 抽奖剩余次数 */
	public short lotteryCount;
	/**
	 * Filled only by setRDetData, independently of the main snapshot.
	 */
	public RDetData rDetData;
	/** 增加一次攻击技能次数 */
	public byte addAttackSkillCount;
	/** 回血技能次数 */
	public byte addHPSkillCount;
	/** 增加攻击力技能次数 */
	public byte addPowerSkillCount;

	/**
	 * Listeners are called in registration order; the list accepts duplicates, so a listener added
	 * twice is called twice per change.
	 */
	private ArrayList<IHeroDelegate> delegates = new ArrayList<IHeroDelegate>();

	/**
	 * Creates the instance on first use without any locking.
	 */
	public static HeroData getInstance() {
		if (hero == null) {
			hero = new HeroData();
		}
		return hero;
	}

	private HeroData() {
	}

	// ***********************************************************************************
	/** 设置数据 */
	public void setData(Packet in) {
		// The id comes from the packet header via getId(); every later value is decoded
		// sequentially from the body.
		id = in.getId();
		name = in.decodeString();
		level = in.decodeShort();
		gender = in.decodeByte();
		simpleArea = in.decodeString();
		fighting = in.decodeInt();
		ranking = in.decodeInt();
		winRate = in.decodeByte();
		exp = in.decodeInt();
		maxExp = in.decodeInt();
		// At level 50 the server values are replaced: exp is bumped by one and maxExp is set equal
		// to it, so exp/maxExp is exactly 1 (e.g. exp 1200 becomes 1201 and maxExp 1201).
		if (level == 50) {
			exp += 1;
			maxExp = exp;
		}
		// 经验值上限为0时改为1
		if (maxExp == 0) {
			maxExp = 1;
		}
		attack = in.decodeInt();
		defense = in.decodeInt();
		agility = in.decodeShort();
		luck = in.decodeShort();
		hurt = in.decodeShort();
		armor = in.decodeShort();
		cirt = in.decodeShort();
		life = in.decodeInt();
		ignoreDefAtt = in.decodeShort();
		bisha = in.decodeShort();
		ias = in.decodeShort();

		tili = in.decodeInt();
		tiliMax = in.decodeInt();
		gold = in.decodeInt();
		silver = in.decodeInt();
		integral = in.decodeInt();
		copper = in.decodeInt();
		guildName = in.decodeString();
		// EquipData's constructor consumes its own part of the same stream, so every field decoded
		// after this depends on it reading exactly its share.
		equip = new EquipData(in);

		isVip = in.decodeBoolean();
		vipLevel = in.decodeByte();
		setState = in.decodeShort();

		// This writes a static flag on RoomConfig, so a snapshot also changes global room
		// settings.
		RoomConfig.openLocalOrInterService = in.decodeBoolean();
		isSetBagPassword = in.decodeBoolean();
		marryStatus = in.decodeByte();
		tiliBuyPrice = in.decodeShort();
		tiliBuyValue = in.decodeShort();
		shengwang = in.decodeInt();
		zhanhun = in.decodeInt();
		battlePoint = in.decodeInt();
		talentPoint = in.decodeInt();
		highestBattlePoint = in.decodeInt();
		shenshi = in.decodeInt();
		lotteryCount = in.decodeShort();

		addAttackSkillCount = in.decodeByte();
		addHPSkillCount = in.decodeByte();
		addPowerSkillCount = in.decodeByte();

		// After every full snapshot, server info is passed to the channel and the analytics
		// upgrade hook fires, even when the level has not changed.
		ChannelServer.channel.passServerInfo();
		TalkingDataServerBase.getInstance().upgrade();

	}

	public void setRDetData(Packet in) {
		rDetData = new RDetData(in);
	}

	/**
	 * Sends one TProperty bit per call, so a listener receives a separate callback for each
	 * changed field rather than the whole mask. The loop walks the live list by index, so a
	 * listener added during dispatch is reached in the same pass.
	 */
	private void delegate(int pro) {
		for (int i = 0; i < delegates.size(); i++) {
			delegates.get(i).heroPropertyUpdata(pro);
		}
	}


	// ***********************************************************************************
	/** 修改属性 */
	public void updateProperty(Packet in) {
		// The mask says which fields follow in the body, and the blocks below must stay in
		// ascending bit order to match the payload. For example, update = 0x0C (LEVEL|EXP) reads a
		// short level, an int maxExp and then an int exp, and fires LEVEL then EXP callbacks.
		int update = in.decodeInt();
		if ((TProperty.FIGHT.POS & update) == TProperty.FIGHT.POS) {
			fighting = in.decodeInt();
			Debug.i("HeroData.修改战斗力=" + fighting);
			delegate(TProperty.FIGHT.POS);
		}
		if ((TProperty.SHENGLV.POS & update) == TProperty.SHENGLV.POS) {
			winRate = in.decodeByte();
			Debug.i("HeroData.修改胜率" + winRate);
			delegate(TProperty.SHENGLV.POS);
		}
		if ((TProperty.LEVEL.POS & update) == TProperty.LEVEL.POS) {
			// A LEVEL change carries two values, the short level and then the int maxExp for it.
			// Unlike setData, no level-50 adjustment is applied here.
			level = in.decodeShort();
			Debug.i("HeroData.修改等级" + level);
			maxExp = in.decodeInt();
			// 经验值上限为0时改为1
			if (maxExp == 0) {
				maxExp = 1;
			}
			// Listeners see the new level and maxExp before the analytics hook runs.
			delegate(TProperty.LEVEL.POS);
			// 数据分析组件 升级
			TalkingDataServerBase.getInstance().upgrade();
			Debug.i("HeroData.修改下一级经验值" + maxExp);
		}
		if ((TProperty.EXP.POS & update) == TProperty.EXP.POS) {
			// A bare EXP update leaves maxExp untouched, so it relies on an earlier LEVEL update
			// or snapshot for the cap.
			exp = in.decodeInt();
			Debug.i("HeroData.修改经验" + exp);
			delegate(TProperty.EXP.POS);
		}
		if ((TProperty.LOTTERY.POS & update) == TProperty.LOTTERY.POS) {
			lotteryCount = in.decodeShort();
			Debug.i("HeroData.抽奖剩余次数" + lotteryCount);
			delegate(TProperty.LOTTERY.POS);
		}
		if ((TProperty.TILI.POS & update) == TProperty.TILI.POS) {
			tili = in.decodeInt();
			Debug.i("HeroData.修改体力" + tili);
			delegate(TProperty.TILI.POS);
		}
		if ((TProperty.ATTACK.POS & update) == TProperty.ATTACK.POS) {
			attack = in.decodeInt();
			Debug.i("HeroData.修改攻击力" + attack);
			delegate(TProperty.ATTACK.POS);
		}
		if ((TProperty.DEFENSE.POS & update) == TProperty.DEFENSE.POS) {
			defense = in.decodeInt();
			Debug.i("HeroData.修改防御力" + defense);
			delegate(TProperty.DEFENSE.POS);
		}
		if ((TProperty.AGILITY.POS & update) == TProperty.AGILITY.POS) {
			agility = in.decodeShort();
			Debug.i("HeroData.修改敏捷" + agility);
			delegate(TProperty.AGILITY.POS);
		}
		if ((TProperty.LUCK.POS & update) == TProperty.LUCK.POS) {
			luck = in.decodeShort();
			System.out.println("HeroData.修改幸运" + luck);
			delegate(TProperty.LUCK.POS);
		}
		if ((TProperty.HURT.POS & update) == TProperty.HURT.POS) {
			hurt = in.decodeShort();
			Debug.i("HeroData.修改伤害" + hurt);
			delegate(TProperty.HURT.POS);
		}
		if ((TProperty.ARMOR.POS & update) == TProperty.ARMOR.POS) {
			armor = in.decodeShort();
			Debug.i("HeroData.护甲" + armor);
			delegate(TProperty.ARMOR.POS);
		}
		if ((TProperty.CRIT.POS & update) == TProperty.CRIT.POS) {
			cirt = in.decodeShort();
			Debug.i("HeroData.暴击" + cirt);
			delegate(TProperty.CRIT.POS);
		}
		if ((TProperty.LIFE.POS & update) == TProperty.LIFE.POS) {
			life = in.decodeInt();
			Debug.i("HeroData.修改生命" + life);
			delegate(TProperty.LIFE.POS);
		}
		if ((TProperty.KNOWING.POS & update) == TProperty.KNOWING.POS) {
			ignoreDefAtt = in.decodeShort();
			Debug.i("HeroData.修改会心" + ignoreDefAtt);
			delegate(TProperty.KNOWING.POS);
		}
		if ((TProperty.BISHA.POS & update) == TProperty.BISHA.POS) {
			bisha = in.decodeShort();
			Debug.i("HeroData.修改必杀" + bisha);
			delegate(TProperty.BISHA.POS);
		}
		if ((TProperty.ATTACK_SPEED.POS & update) == TProperty.ATTACK_SPEED.POS) {
			ias = in.decodeShort();
			Debug.i("HeroData.修改攻速" + ias);
			delegate(TProperty.ATTACK_SPEED.POS);
		}
		if ((TProperty.COPPER.POS & update) == TProperty.COPPER.POS) {
			copper = in.decodeInt();
			Debug.i("HeroData.修改铜币" + copper);
			delegate(TProperty.COPPER.POS);
		}
		if ((TProperty.GOLD.POS & update) == TProperty.GOLD.POS) {
			gold = in.decodeInt();
			Debug.i("HeroData.修改元宝" + gold);
			delegate(TProperty.GOLD.POS);
		}
		if ((TProperty.INTEGRAL.POS & update) == TProperty.INTEGRAL.POS) {
			integral = in.decodeInt();
			Debug.i("HeroData.修改积分" + integral);
			delegate(TProperty.INTEGRAL.POS);
		}
		if ((TProperty.SILVER.POS & update) == TProperty.SILVER.POS) {
			silver = in.decodeInt();
			Debug.i("HeroData.修改礼金" + silver);
			delegate(TProperty.SILVER.POS);
		}
		// 神石
		if ((TProperty.SHENSHI.POS & update) == TProperty.SHENSHI.POS) {
			shenshi = in.decodeInt();
			Debug.i("HeroData.修改神石" + shenshi);
			delegate(TProperty.SHENSHI.POS);
		}
		// 增加一次攻击技能
		if ((TProperty.ADDSKILL.POS & update) == TProperty.ADDSKILL.POS) {
			addAttackSkillCount = in.decodeByte();
			Debug.i("HeroData.修改增加一次攻击" + addAttackSkillCount);
			delegate(TProperty.ADDSKILL.POS);
		}
		// 增加回血技能
		if ((TProperty.HPSKILL.POS & update) == TProperty.HPSKILL.POS) {
			addHPSkillCount = in.decodeByte();
			Debug.i("HeroData.修改回血技能次数" + addHPSkillCount);
			delegate(TProperty.HPSKILL.POS);
		}
		// 增加攻击力技能
		if ((TProperty.POWERSKILL.POS & update) == TProperty.POWERSKILL.POS) {
			addPowerSkillCount = in.decodeByte();
			Debug.i("HeroData.修改增加攻击力技能次数" + addPowerSkillCount);
			delegate(TProperty.POWERSKILL.POS);
		}
		// VIP
		if ((TProperty.VIP.POS & update) == TProperty.VIP.POS) {
			// The VIP flag and the VIP level travel together, boolean first and then byte, under
			// one bit.
			isVip = in.decodeBoolean();
			vipLevel = in.decodeByte();

			Debug.i("HeroData.修改vip" + isVip + " vip等级=" + vipLevel);
			delegate(TProperty.VIP.POS);
		}
		if ((TProperty.PRESTIGE.POS & update) == TProperty.PRESTIGE.POS) {
			shengwang = in.decodeInt();
			Debug.i("HeroData.修改声望" + shengwang);
			delegate(TProperty.PRESTIGE.POS);
		}
		// 战魂值
		if ((TProperty.ZHANHUN.POS & update) == TProperty.ZHANHUN.POS) {
			zhanhun = in.decodeInt();
			Debug.i("HeroData.修改战魂" + zhanhun);
			delegate(TProperty.ZHANHUN.POS);
		}
		// 战功
		if ((TProperty.BATTLE_POINT.POS & update) == TProperty.BATTLE_POINT.POS) {
			battlePoint = in.decodeInt();
			Debug.i("HeroData.修改战绩" + battlePoint);
			delegate(TProperty.BATTLE_POINT.POS);
		}
		// 天赋点 
		if ((TProperty.TALENT_POINT.POS & update) == TProperty.TALENT_POINT.POS) {
			talentPoint = in.decodeInt();
			Debug.i("HeroData.修改天赋点" + talentPoint);
			delegate(TProperty.TALENT_POINT.POS);
		}
		// 最高战功
		if ((TProperty.HIGHEST_BATTLE_POINT.POS & update) == TProperty.HIGHEST_BATTLE_POINT.POS) {
			highestBattlePoint = in.decodeInt();
			Debug.i("HeroData.修改最高战绩" + highestBattlePoint);
			
			// The rank list is re-initialized before listeners hear about the new highest battle
			// points.
			RankVos.getInstance().initVos();
			delegate(TProperty.HIGHEST_BATTLE_POINT.POS);
		}
	}

	// **********************************************************************************
	public void clean() {
		// Tears down the avatar, then the listeners, then the instance. Anything still holding the
		// old HeroData reference keeps stale data that is no longer updated.
		SelfAvatar.getInstance().destroy();
		delegates.clear();
		hero = null;
	}

	/** 是否有帮派 */
	public boolean isHasSociaty() {
		// Treats any non-empty guild name as membership. guildName is set only by setData, so this
		// needs a snapshot first.
		return !guildName.equals("");
	}

	/**
	 * 给某部分装备设定key
	 */
	public void setEquipDataKey(byte type, String key) {
		// Stores the key for the slot, then asks the equipped-items singleton to refresh the
		// avatar part for that same slot type.
		equip.setEquipKey(type, key);
		EquipedItems.getInstance().equipChangeAvatar(type);
	}

	// ******************************************************************************
	/**
	 * 添加属性更新代理类
	 */
	public void addDelegate(IHeroDelegate del) {
		delegates.add(del);
	}

	public void removeDelegate(IHeroDelegate del) {
		// Removes only the first matching registration.
		delegates.remove(del);
	}
}
