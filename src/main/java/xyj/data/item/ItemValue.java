/*
 * Wraps one item decoded from a network Packet, pairing an ItemBase with per-instance state:
 * count, equipped and buy flags, purchase id and price, and auction details. Most queries delegate
 * to ItemBase and classify the item by its ptype and subtype codes, so ptype 2 or 3 counts as
 * equippable. Remaining time is measured from when the object was decoded, and static helpers turn
 * quality, money and equipment-type codes into display text from string resources.
 */
package xyj.data.item;

import android.graphics.Paint;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.net.Packet;

import xyj.data.role.HeroData;
import xyj.game.commonui.res.CommonStrings;
import xyj.resource.Strings;
import xyj.resource.download.DownloadImage;
import xyj.utils.styles.Styles;

public class ItemValue {
	protected static String[] qualityTexts = Strings
			.getStringArray(R.array.equip_quality);
	protected static String[] moneyTexts = Strings
			.getStringArray(R.array.user_money);
	protected static String[] itemEquipTypeTexts = Strings
			.getStringArray(R.array.equip_type_texts);

	protected ItemBase itemBase;
	/**
	 * Taken from itemBase.count once in the Packet constructor; later setCount changes only this
	 * field, not the ItemBase.
	 */
	protected int count;// 包含在itemBase里面
	protected long beginTime;
	protected boolean isEquiped;
	protected short buyId;// 角色购买物品的id
	protected int buyPrice;// 角色购买物品的价格

	protected boolean isBuy;

	public ItemValue(Packet in) {
		itemBase = new ItemBase(in);
		count = itemBase.count;
		beginTime = System.currentTimeMillis();
	}

	public ItemValue() {
		itemBase = new ItemBase();
	}

	/**
	 * The copy shares the same ItemBase object, so a key, time or use flag set through either one
	 * is seen by both; count, beginTime, isEquiped, buyId and buyPrice are copied, while isBuy and
	 * the auction fields keep their defaults.
	 */
	public ItemValue getCopy() {
		ItemValue iv = new ItemValue();
		iv.itemBase = itemBase;
		iv.count = count;
		iv.beginTime = beginTime;
		iv.isEquiped = isEquiped;
		iv.buyId = buyId;
		iv.buyPrice = buyPrice;
		return iv;
	}

	public boolean isExired() {
		// Uses the ItemBase's stored remaining time, not the elapsed-adjusted value from
		// getTimeRemain.
		if (itemBase.isTimeLimit() && itemBase.getTimeRemain() <= 0) {
			return true;
		}
		return false;
	}

	public int[] getQualityColor() {
		// Entry 0 is the main color and entry 1 the second color for qualities 1 to 5; any other
		// quality leaves both at 0.
		int[] colors = new int[2];
		switch (itemBase.getQuality()) {
		case 1:
			colors[0] = 0xffffff;// 白色
			colors[1] = 0x4f96;
			break;
		case 2:
			colors[0] = 0xff66;// 绿色
			colors[1] = 0x561f;
			break;
		case 3:
			colors[0] = 0x0dbbfd;// 蓝色
			colors[1] = 0x7ecef4;
			break;
		case 4:
			colors[0] = 0xff4dfe;// 紫色
			colors[1] = 0x1d2088;
			break;
		case 5:
			colors[0] = 0xfdcb04;// 黄色
			colors[1] = 0xeb6100;
			break;
		}
		return colors;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isTimeLimit() {
		return itemBase.isTimeLimit();
	}

	public void setTimeRemain(int time) {
		itemBase.setTimeRemain(time);
	}

	public short getBuyId() {
		return buyId;
	}

	public void setBuyId(short buyId) {
		this.buyId = buyId;
	}

	public int getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(int buyPrice) {
		this.buyPrice = buyPrice;
	}

	public short getKey() {
		return itemBase.getKey();
	}

	public void setKey(short key) {
		itemBase.setKey(key);
	}

	public int getCount() {
		return count;
	}

	public ItemBase getItemBase() {
		return itemBase;
	}

	public int getTimeRemain() {
		// Example: ItemBase reports 600 and the packet was decoded 90.5 s ago, so t is 90 and the
		// result is 510; the result can go below zero.
		int t = (int) ((System.currentTimeMillis() - beginTime) / 1000);
		return itemBase.getTimeRemain() - t;
	}

	public void nextFrame() {
	}

	public void draw(Graphics g, int centerx, int centery, boolean download) {
		draw(g, centerx, centery, download, null);
	}

	public void draw(Graphics g, int centerx, int centery, boolean download,
			Paint paint) {
		DownloadImage di = itemBase.di;
	}

	public boolean isEquiped() {
		return isEquiped;
	}

	public void setEquiped(boolean isEquiped) {
		this.isEquiped = isEquiped;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	public boolean isCanMel() {
		return itemBase.isMelting();
	}

	public boolean isCanStrength() {
		return itemBase.isCanStrength();
	}

	public boolean isCanInlay() {
		return itemBase.isCanInlay();
	}

	public boolean isHasGender() {
		// True only for equippable items (ptype 2 or 3) whose equip gender code is 1 or 2.
		return (isCanEquip() && (itemBase.getEquipGender() == 1 || itemBase
				.getEquipGender() == 2));
	}

	public boolean isCanAppend() {
		int ptype = itemBase.getPtype();
		return ptype == 2 || ptype == 3;
	}

	public boolean isCanChange() {
		return itemBase.getPtype() == 2;
	}

	public boolean isCanMagic() {
		return isCanEquip();
	}

	public boolean isCanEquip() {
		int ptype = itemBase.getPtype();
		return ptype == 2 || ptype == 3;
	}

	public static String getQualityString(int quality) {
		// Quality 1 to 5 maps to entries 0 to 4, and any other value falls back to entry 0, so
		// qualityTexts must hold at least five entries.
		String s = "";
		switch (quality) {
		case 1:
			s = qualityTexts[0];
			break;
		case 2:
			s = qualityTexts[1];
			break;
		case 3:
			s = qualityTexts[2];
			break;
		case 4:
			s = qualityTexts[3];
			break;
		case 5:
			s = qualityTexts[4];
			break;
		default:
			s = qualityTexts[0];
			break;
		}
		return s;
	}

	public void destroy() {
		// Because copies share ItemBase, this also releases the image of every copy of this item.
		if (itemBase.di != null) {
			itemBase.di.destroy();
		}
	}

	public boolean isFashionDress() {
		return itemBase.getPtype() == 2 && itemBase.getSubtype() == 6;
	}

	public boolean isBeingUse() {
		return itemBase.isBeingUse();
	}

	public void setBeingUse(boolean isBeingUse) {
		itemBase.setBeingUse(isBeingUse);
	}

	public boolean isNewhandEquip() {
		return itemBase.isNewhandEquip;
	}

	public static String getMoneyType(byte type) {
		String jinbiText = "";
		switch (type) {
		case 1:// 金币
			jinbiText = CommonStrings.jinbiText;
			break;
		case 2:// 银币
			jinbiText = CommonStrings.yinbiText;
			break;
		case 3:// 铜币
			jinbiText = CommonStrings.tongbiText;
			break;
		case 4:// 声望
			jinbiText = CommonStrings.shengwangText;
			break;
		default:
			jinbiText = "";
		}
		return jinbiText;
	}

	// 检验使用的条件
	public boolean isMeetConditionsByUse() {
		int ptype = itemBase.getPtype();
		int subtype = itemBase.getSubtype();
		boolean meet = false;
		if (itemBase.getLevel() <= HeroData.getInstance().level) {
			meet = true;
		}
		// For ptype 2 with subtype 2, 3 or 6, the hero's gender plus one must equal the equip
		// gender, so hero gender 0 needs equip gender 1; a mismatch fails even when the level
		// check passed.
		if (ptype == 2 && (subtype == 3 || subtype == 6 || subtype == 2)) {
			if (HeroData.getInstance().gender + 1 != itemBase
					.getEquipGender()) {
				meet = false;
			}
		}

		return meet;
	}

	public byte getStrengthStoneLevel() {
		int level = itemBase.getLevel();
		// Levels 0-10 give 0, 11-30 give 1 and 31-50 give 2, while negative or above-50 levels
		// also give 0; for example, level 25 gives 1.
		return (byte) ((level >= 0 && level < 11) ? 0
				: (level > 10 && level < 31) ? 1
						: (level > 30 && level < 51) ? 2 : 0);
	}

	public static String getEquipTypeText(int ptype, int subtype) {
		// Subtypes of ptype 2 map to text entries out of order (subtype 3 to entry 8, subtype 9 to
		// entry 5). An unknown subtype falls out of the switch to entry 10, ptype 3 gives entry 9,
		// and any other ptype gives entry 10.
		if (ptype == 2) {
			switch (subtype) {
			case 1:
				return itemEquipTypeTexts[0];
			case 2:
				return itemEquipTypeTexts[1];
			case 3:
				return itemEquipTypeTexts[8];
			case 4:
				return itemEquipTypeTexts[2];
			case 5:
				return itemEquipTypeTexts[6];
			case 6:
				return itemEquipTypeTexts[4];
			case 7:
				return itemEquipTypeTexts[3];
			case 8:
				return itemEquipTypeTexts[7];
			case 9:
				return itemEquipTypeTexts[5];
			default:

			}
		} else if (ptype == 3) {
			return itemEquipTypeTexts[9];
		}
		return itemEquipTypeTexts[10];
	}

	public boolean isCanTry() {
		int equipKey = EquipedItems.getEquipKey(this);
		return EquipedItems.isCanChangeEquip(equipKey);
	}

	public String getQualityStyleString() {
		return Styles.getColorString(this.getQualityColor()[0],
				this.itemBase.getName());
	}

	public int getAuctionId() {
		return auctionId;
	}

	public void setAuctionId(int auctionId) {
		this.auctionId = auctionId;
	}

	public String getAuctionTime() {
		return auctionTime;
	}

	public void setAuctionTime(String auctionTime) {
		this.auctionTime = auctionTime;
	}

	private int auctionId;
	private String auctionTime;
}
