/*
 * Wraps an item with store pricing and is built four ways: empty for recharge offers, from a mall
 * packet, from a black-market ItemValue, or from an exchange entry priced in points. prices holds
 * rows of two ints, and outside the mall packet only column 1 is filled. getStringByTime turns a
 * duration code into display text.
 */
package xyj.data.store;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;

import xyj.data.item.ItemBase;
import xyj.data.item.ItemValue;
import xyj.data.rank.exchange.ExchangeItemValue;
import xyj.game.commonui.res.CommonStrings;
import xyj.resource.Strings;

/**
 * 商店实体包装类
 * 
 */
public class StoreItemVo extends ItemValue {
	public static final byte GENDER_ALL = 0;
	public static final byte GENDER_MALE = 1;
	public static final byte GENDER_FEMALE = 2;

	public short ID;// 物品ID
	public boolean isBuyYinbi; // 0 金币 1 银币
	public byte state; // 是否新品 1 特价 3 热卖 4 限购
	public short maxCount; // 限制个数（-1为不限制）
	public byte num; // 限制数
	public String desc;
	public boolean isSpecial; // 是否为特殊道具1为特殊道具(充值等)
	public byte discount;

	public /** 0-银币，1-金币 **/
	int[][] prices;
	public String payStr;// 支付方式

	public StoreItemVo() {
		desc = "";
		itemBase = new ItemBase();
	}

	/** 买商城的商品 */
	public StoreItemVo(Packet in) {
		ID = in.decodeShort();
		isBuyYinbi = in.decodeBoolean();
		if (isBuyYinbi)
			// 0 金币 1 银币
			payStr = CommonStrings.yinbiText;
		else
			payStr = CommonStrings.jinbiText;
		// Each price row is a byte code then an int amount, read count times; e.g. count 2 yields
		// a 2x2 table.
		byte count = in.decodeByte();
		prices = new int[count][2];
		for (int i = 0; i < count; i++) {
			prices[i][0] = in.decodeByte();
			prices[i][1] = in.decodeInt();
		}
		state = in.decodeByte();
		// A discount byte follows only when state is 3, so other states must not read it.
		if (state == 3) {
			discount = in.decodeByte();
		}
		maxCount = in.decodeShort();
		itemBase = new ItemBase(in);
		// Items with isBuyYinbi set are marked bound.
		if (isBuyYinbi) {
			itemBase.setBind(true);
		}
		isBuy = true;
	}

	/** 买黑市的商品 */
	public StoreItemVo(ItemValue iv) {
		itemBase = iv.getItemBase();
		desc = "";
		// A single zeroed row, so the displayed amount stays 0 here.
		prices = new int[1][2];
		ID = iv.getBuyId();
		isBuyYinbi = false;
		payStr = Strings.getStringArray(R.array.user_money)[1];
	}

	/** 兑换过来的商品 */
	public StoreItemVo(ExchangeItemValue exchangeItemValue) {
		itemBase = exchangeItemValue.iv.getItemBase();
		desc = "";
		prices = new int[1][2];
		prices[0][1] = exchangeItemValue.integral;
		isBuyYinbi = false;
		payStr = Strings.getStringArray(R.array.user_money)[5];
	}

	public static String getStringByTime(int value) {
		String result;
		String s = Strings.getString(R.string.day);
		// Codes 1, 2 and 4 give 7, 30 and 365 days; 0 gives the per-piece text; 3 and any other
		// value give the permanent text.
		switch (value) {
		case 0:
			result = Strings.getString(R.string.piece);
			break;
		case 1:
			result = 7 + s;
			break;
		case 2:
			result = 30 + s;
			break;
		case 3:
			result = Strings.getString(R.string.ever);
			break;
		case 4:
			result = 365 + s;
			break;
		default:
			result = Strings.getString(R.string.ever);
			break;
		}
		return result;
	}

}
