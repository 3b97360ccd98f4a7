/*
 * Singleton holding world tree state decoded by setData, which also writes the tree level into
 * SociatyVo. The days-remaining byte decides which block follows. A value of 0 means harvest day
 * and reads an ItemValue; any other value means a work day and reads three counters. Only one of
 * those field groups is refreshed per packet. The check methods compare stored values with their
 * thresholds, and with HeroData gold.
 */
package xyj.data.sociaty;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;

/**
 * <pre>
 * 世界树数据类
 * 
 * </pre>
 * 
 */
public class WorldTreeData {

	/**
	 * 当前世界树成长期 0 工作日 1 收获日
	 */
	public byte period;

	/**
	 * 世界树当前营养值
	 */
	public int nutrientCurrent;

	/**
	 * 世界树当前最大总营养值
	 */
	public int nutrientTotal;

	/**
	 * 提升军团繁荣度所需要的营养值(上限)
	 */
	public int limitNeed;

	/**
	 * 今天需要的营养值
	 */
	public int nutrientTodayTotal;

	/**
	 * 今天提供的营养值
	 */
	public int nutrientTodayCurrent;

	/**
	 * 军团成员爱心值( 成员总贡献次数)
	 */
	public int loveValue;

	/**
	 * 提升军团繁荣度需要的爱心值
	 */
	public int needLoveValue;
	
	/**
	 * 军团距离收获天数0 为当天收获
	 */
	public byte daysRemaining;

	/**
	 * 已经浇水
	 */
	public boolean watered;

	/**
	 * 已经施肥
	 */
	public boolean fertilizered;

	/**
	 * 已经收获
	 */
	public boolean harvested;

	/**
	 * 成长期1(收获日)数据
	 */
	public ItemValue itemValue;

	/**
	 * 成长期0(工作日)数据
	 */
	/**
	 * 已经使用的浇灌晶球数
	 */
	public int watererCount;
	
	/**
	 * 已经使用的施肥晶球数
	 */
	public int fertilizerCount;
	
	/**
	 * 消耗晶球额外的金币数，为-1是没有精球
	 */
	public int costMoney;

	private static WorldTreeData instance;

	public static WorldTreeData getInstance() {
		if (instance == null) {
			instance = new WorldTreeData();
		}
		return instance;
	}

	public void setData(Packet dis) {
		SociatyVo.getInstance().treeLevel = dis.decodeByte();
		nutrientCurrent = dis.decodeInt();
		Debug.w("nutrientCurrent --- "+nutrientCurrent);
		nutrientTotal = dis.decodeInt();
		Debug.w("nutrientTotal --- " + nutrientTotal);
		limitNeed = dis.decodeInt();
		Debug.w("limitNeed -- "+limitNeed);
		nutrientTodayTotal = dis.decodeInt();
		nutrientTodayCurrent = dis.decodeInt();
		loveValue = dis.decodeInt();
		needLoveValue = dis.decodeInt();
		
		daysRemaining = dis.decodeByte();
		// For example, daysRemaining 2 sets period to 0 and reads watererCount, fertilizerCount
		// and costMoney; the three flags below are read in both branches.
		if (daysRemaining == 0) {
			period = 1;
			
			updateHarvestDayData(dis);
		} else {
			period = 0;
			updateWorkDayData(dis);
		}
		watered = dis.decodeBoolean();
		fertilizered = dis.decodeBoolean();
		harvested = dis.decodeBoolean();
	}

	private void updateWorkDayData(Packet dis) {
		watererCount = dis.decodeInt();
		fertilizerCount = dis.decodeInt();
		costMoney = dis.decodeInt();
	}

	private void updateHarvestDayData(Packet dis) {
		itemValue = new ItemValue(dis);
	}

	private WorldTreeData() {

	}

	/**
	 * Only the static reference is cleared; the next getInstance creates a fresh object with
	 * default field values.
	 */
	public void clean() {
		instance = null;
	}
	
	/**
	 * 判断爱心值是否足够升级
	 * @return
	 */
	public boolean loveValueOk(){
		// Reads through getInstance rather than this, so when called after clean it checks a new
		// instance; equal values count as enough.
		return getInstance().needLoveValue<=getInstance().loveValue;
	}
	
	/**
	 * 判断营养值是否足够升级
	 * @return
	 */
	public boolean nutrientOk(){
		return getInstance().limitNeed<=getInstance().nutrientCurrent;
	}
	
	/**
	 * 判断金币是否足够支付消耗
	 * @return
	 */
	public boolean ticketOk(){
		// Equal amounts pass: for example, gold 100 against costMoney 100 returns true.
		return HeroData.getInstance().gold>=getInstance().costMoney;
	}
	
}
