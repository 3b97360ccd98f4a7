/*
 * Decodes gift-pack status: four hint strings, a daily-pack boolean and a tuhao-pack count. It
 * answers per-type questions keyed by the LIBAO_* constants.
 */
package xyj.data.role.vip;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

/***
 * 用户领取礼包的状态
 * 
 *
 */
public class VipLibao {
	/** 每日特权礼包 */
	public static final byte LIBAO_MEIRI = 1;
	/** 土豪礼包 */
	public static final byte LIBAO_TUHAO = 2;
	/** 首充礼包 */
	public static final byte LIBAO_SHOUCHONG = 3;
	/** 充值礼包 */
	public static final byte LIBAO_CHONGZHI = 4;

	public boolean dayLibao;
	public byte tuhaoLibaoCount;
	/** 礼包提示信息 */
	public String[] infoTexts = new String[4];

	/**
	 * Order in the packet: the four hint strings, then the boolean, then the count byte.
	 */
	public void parse(Packet p) {
		for (int i = 0; i < infoTexts.length; i++) {
			infoTexts[i] = p.decodeString();
		}
		dayLibao = p.decodeBoolean();
		tuhaoLibaoCount = p.decodeByte();
		Debug.i(getClass().getSimpleName(), "parse = tuhaocount=", tuhaoLibaoCount);
	}

	/** 得到相应的礼包提示信息 */
	public String getLibaoInfoText(byte libaoType) {
		String text = "";
		// Type codes map to hint slots out of order: 1 to 2, 2 to 3, 3 to 0 and 4 to 1. Unknown
		// types give "", and before parse the slots hold null.
		switch (libaoType) {
		case LIBAO_MEIRI:
			text = infoTexts[2];
			break;
		case LIBAO_TUHAO:
			text = infoTexts[3];
			break;
		case LIBAO_SHOUCHONG:
			text = infoTexts[0];
			break;
		case LIBAO_CHONGZHI:
			text = infoTexts[1];
			break;
		}
		return text;
	}

	public boolean isHasAward(byte libaoType) {
		boolean hasAward = false;
		// Only the daily and tuhao types report an award; the first-charge, charge and unknown
		// codes give false.
		switch (libaoType) {
		case LIBAO_MEIRI:
			hasAward = true;
			break;
		case LIBAO_CHONGZHI:
			break;
		case LIBAO_SHOUCHONG:
			break;
		case LIBAO_TUHAO:
			hasAward = true;
			break;
		}
		return hasAward;
	}

	public boolean isCanAward(byte libaoType) {
		boolean canAward = false;
		// Daily is claimable when dayLibao is set, and tuhao when its count is positive, so a
		// count of 0 gives false.
		switch (libaoType) {
		case LIBAO_MEIRI:
			canAward = dayLibao;
			break;
		case LIBAO_CHONGZHI:
			break;
		case LIBAO_SHOUCHONG:
			break;
		case LIBAO_TUHAO:
			if (tuhaoLibaoCount > 0)
				canAward = true;
			break;
		}
		return canAward;
	}

	public boolean isTuhao(byte libaoType) {
		boolean res = false;
		// True only for LIBAO_TUHAO.
		switch (libaoType) {
		case LIBAO_MEIRI:
			break;
		case LIBAO_CHONGZHI:
			break;
		case LIBAO_SHOUCHONG:
			break;
		case LIBAO_TUHAO:
			res = true;
			break;
		}
		return res;
	}
}
