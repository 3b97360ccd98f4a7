/*
 * Singleton cart of BuyItemVo entries capped at the size given to init. getInstance returns null
 * until init has been called, and addCart silently drops entries once the cap is reached.
 */
package xyj.data.store;

import java.util.ArrayList;

/**
 * 购物车
 * 
 */
public class ShoppingCart {
	private ArrayList<BuyItemVo> cartList;
	private int maxcount;
	private static ShoppingCart instance;

	public static ShoppingCart getInstance() {
		return instance;
	}

	public static void init(short maxcount) {
		instance = new ShoppingCart(maxcount);
	}

	private ShoppingCart(int maxcount) {
		instance = this;
		cartList = new ArrayList<BuyItemVo>();
		this.maxcount = maxcount;
	}

	public void addCart(BuyItemVo biv) {
		if (getCount() < maxcount) {
			cartList.add(biv);
		}
	}

	public void removeCartByIndex(int selectListId) {
		// Only the upper bound is checked; a negative index reaches ArrayList.remove and throws.
		if(selectListId < cartList.size()){
			cartList.remove(selectListId);
		}
	}

	public void clearCartList() {
		cartList.clear();
	}

	public ArrayList<BuyItemVo> getCartList() {
		return cartList;
	}

	public int getCount() {
		return cartList.size();
	}

	public boolean isEmpty() {
		return getCount() == 0;
	}

	public boolean isFull() {
		return getCount() == maxcount;
	}

}
