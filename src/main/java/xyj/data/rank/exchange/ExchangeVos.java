/*
 * Keeps one shared list of exchange levels, rebuilt from a packet whose option gives how many
 * ExchangeVo blocks follow.
 */
package xyj.data.rank.exchange;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

public class ExchangeVos {
	private static ExchangeVos instance;

	public static ExchangeVos getInstance() {
		if (instance == null) {
			instance = new ExchangeVos();
		}
		return instance;
	}

	public int count;
	private ArrayList<ExchangeVo> exchangeItems = new ArrayList<ExchangeVo>();

	public void parse(Packet p) {
		exchangeItems.clear();
		count = p.getOption();
		for (int i = 0; i < count; i++) {
			ExchangeVo rv = new ExchangeVo(p);
			exchangeItems.add(rv);
		}
	}

	public ExchangeVo getExchangeVo(int index) {
		// Bounded by count from the last parse; other indexes return null.
		if (index < count && index > -1) {
			return exchangeItems.get(index);
		}
		return null;
	}

}
