/*
 * Builds one player prompt whose type code sets its title, message, icon index, jump target and
 * jump flag. A tip can be built locally from a type with a 15 countdown, or from a packet carrying
 * the type in its option, the countdown in its id and a message in its body.
 */
package xyj.data.role;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;

import xyj.resource.Strings;
import xyj.utils.styles.Styles;

/**
 * 玩家提示
 */
public class RoleTipVo {

	public static final byte TIP_SMITHY = 1;
	public static final byte TIP_SKILL = 2;
	public static final byte TIP_TONGBI = 3;

	public static final byte TIP_TILI = 4;
	public static final byte TIP_LABA = 5;
	public static final byte TIP_JINBI = 6;

	public int iconIndex;
	/** 需要跳转的索引 */
	public byte viewFlag;
	public byte tipType;
	public String title;
	/** 提示信息 */
	public String msg;
	/** 倒计时时间 */
	public int countdownTime;

	public boolean isJump;

	public boolean handling;

	public boolean handled;

	public RoleTipVo(byte tipType){
		this.tipType = tipType;
		countdownTime = 15;
		
		initVo();
	}
	
	public RoleTipVo(Packet in) {
		tipType = in.getOption();
		countdownTime = in.getId();
		// initVo then replaces this message for types 1 to 4, so the packet text survives only for
		// TIP_LABA, TIP_JINBI and unknown types.
		msg = in.decodeString();

		initVo();
	}

	/** 初始化 */
	private void initVo() {
		String[] titles = Strings.getStringArray(R.array.square_buy_tips);
		switch (tipType) {

		case TIP_SMITHY:
			title = titles[0];
			msg = Strings.getString(R.string.square_tip39);
			iconIndex = 3;
			viewFlag = 2;
			isJump = true;
			break;
			
		case TIP_SKILL:
			title = titles[1];
			msg = Strings.getString(R.string.square_tip40);
			iconIndex = 1;
			viewFlag = 8;
			isJump = true;
			break;
			
		case TIP_TONGBI:
			title = titles[2];
			iconIndex = 4;
			viewFlag = 18;
			msg = Strings.getString(R.string.square_tip42);
			isJump = true;
			break;
			
		case TIP_TILI:
			title = titles[3];
			// The buy price and stamina amount are read from HeroData when the tip is built, so
			// later price changes do not update an existing tip.
			msg = Strings.format(R.string.square_tip41, Styles
					.getColorString(0xffff99,
							"[" + HeroData.getInstance().tiliBuyPrice + "]"),
					Styles.getColorString(0xffff99, " "
							+ HeroData.getInstance().tiliBuyValue));

			iconIndex = 5;
			viewFlag = -1;
			isJump = false;
			break;
			
		case TIP_LABA:
			title = titles[4];
			iconIndex = 2;
			isJump = false;
			break;
			
		case TIP_JINBI:
			title = titles[5];
			iconIndex = 0;
			viewFlag = 17;
			isJump = true;
			break;
		// An unknown type leaves title null and the icon, flag and jump fields at their defaults.
		default:
			break;
		}
	}
}
