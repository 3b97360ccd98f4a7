/*
 * Singleton holding the player's VIP level and experience, the privilege-pack state and gift
 * status, plus a static list of per-level intro strings fetched from the item handler. initData
 * and updata both decode level and experience, then push isVip and vipLevel into HeroData. Only
 * initData also decodes the privilege pack, which must follow those four fields in the packet.
 * canReceivePacks is recomputed whenever the level or the pack changes.
 */
package xyj.data.role.vip;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;

/**
 * vip信息
 *
 */
public class VipData {
	public static final byte MAX_VIP_LEVEL = 12;
	public byte vipLevel;// 识别vip等级
	public int vipCurExp;// 当前vip经验
	public int vipNextExp;// 该等级升级到
	public int coinUpdate;// 已累计充值多少铜钱

	public boolean isVip;
	public boolean canReceivePacks;// 是否可以领取vip特权包
	public VipPacksData vipPacks = new VipPacksData();
	public boolean hasFristRePacks;// 是否领取过首次充值的奖励
	public VipLibao libao = new VipLibao();/*
											 * 用户领取特权礼包的状态
											 */

	private static VipData instance;

	public static VipData getInstance() {
		if (instance == null) {
			instance = new VipData();
		}
		return instance;
	}

	public static ArrayList<String> vipintros;

	public static void reqVipIntros() {
		// The request goes out only until intros have been parsed once.
		if (vipintros == null) {
			HandlerManage.getItemHandler().reqVipIntros();
		}
	}

	public static boolean hasVipIntros() {
		return vipintros != null;
	}

	public static void parseVipIntros(Packet in) {
		byte size = in.decodeByte();
		if (vipintros == null) {
			vipintros = new ArrayList<String>();
		}
		// Clearing first means a repeated parse replaces the list rather than appending to it.
		vipintros.clear();
		for (int i = 0; i < size; i++) {
			vipintros.add(in.decodeString());
		}
	}

	public void initData(Packet in) {
		vipLevel = in.decodeByte();
		vipCurExp = in.decodeInt();
		vipNextExp = in.decodeInt();
		coinUpdate = in.decodeInt();
		// 初始化角色vip_____
		isVip = vipLevel > 0 ? true : false;
		// 初始化vip特权包
		vipPacks.init(in);
		// Must run after vipPacks.init so canReceivePacks compares against the new pack level.
		initRoleVip();
	}

	public void updata(Packet in) {
		vipLevel = in.decodeByte();
		vipCurExp = in.decodeInt();
		vipNextExp = in.decodeInt();
		coinUpdate = in.decodeInt();
		isVip = vipLevel > 0 ? true : false;
		initRoleVip();
	}

	public void updateVipPacks(Packet p) {
		vipPacks.update(p);
		// For example, VIP level 3 against pack level 5 gives false, and level 5 gives true.
		canReceivePacks = vipLevel >= vipPacks.level;
	}

	private void initRoleVip() {
		HeroData.getInstance().isVip = isVip;
		HeroData.getInstance().vipLevel = vipLevel;
		canReceivePacks = vipLevel >= vipPacks.level;
	}

	/** 当前vip等级描述 */
	public static String getVipIntro(int level) {
		String res = "";
		if (vipintros == null)
			return res;
		// Levels are 1-based, and level 0 or below maps to the first entry. For example, level 3
		// reads index 2, while an index past the end, or intros not yet received, returns "".
		int index = level - 1;
		if (index < 0)
			index = 0;
		res = (index >= 0 && index < vipintros.size()) ? vipintros.get(index) : "";
		return res;
	}

	/** 释放数据 */
	public void clean() {
		// Only the singleton reference is dropped; the next getInstance builds a zeroed instance.
		instance = null;
	}

}
