/*
 * Builds a static list of five recharge offers once, from parallel arrays where entry i pairs
 * COIN[i] with DOLLERS[i] and DISCOUNTS[i].
 */
package xyj.data.store;

import com.calterel.teendukybansung.R;

import java.util.ArrayList;

import xyj.resource.Strings;

public class RechargeItemList {
	public static ArrayList<StoreItemVo> storeItemList = new ArrayList<StoreItemVo>();
	public static int[] DOLLERS = { 5, 10, 20, 50, 99 };
	public static int[] COIN = { 99, 237, 503, 1531, 4047 };
	public static byte[] DISCOUNTS = { 0, 9, 8, 7, 5 };
	public static boolean init;

	public static void init() {
		if (init)
			return;
		for (int i = 0; i < 5; i++) {
			StoreItemVo storeItemVo = new StoreItemVo();
			storeItemVo.getItemBase().setName(
					COIN[i] + Strings.getStringArray(R.array.user_money)[1]);
			storeItemVo.getItemBase().setImgIndex((short) 2);
			// Only prices[0][1] is set, to the dollar amount; e.g. entry 0 is named 99 plus the
			// currency text, priced 5, discount 0.
			storeItemVo.prices = new int[1][];
			storeItemVo.prices[0] = new int[2];
			storeItemVo.prices[0][1] = DOLLERS[i];
			storeItemVo.isSpecial = true;
			storeItemVo.discount = DISCOUNTS[i];
			storeItemList.add(storeItemVo);
		}
		init = true;
	}
}
