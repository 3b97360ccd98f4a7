/*
 * Turns the client's item and equipment traffic into outgoing request packets, and turns the
 * replies into public fields and updates to shared singleton stores such as BagItems,
 * EquipedItems, PartItems, SmithyFunction.sucRates and VipData. Each req method builds a Packet
 * from a type number, an option byte and an ordered body, then sends it. The parse method
 * dispatches each incoming packet on its unsigned type to one res method. That method must decode
 * the fields in exactly the order they were written, fill the matching fields, and usually set an
 * xxxEnable flag after them. Several request methods clear their flag before sending, so a true
 * flag then means a reply has arrived since that request.
 */
package xyj.net.handler;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import game.battle.fighter.HeroRole;
import game.battle.monitor.other.PrepareAttackTask;
import game.battle.monitor.other.RoleAttackTask;
import game.battle.monitor.play.UseItemEffectTask;
import game.battle.task.Tasks;

import java.lang.reflect.Array;
import java.util.ArrayList;

import xyj.data.athletics.ASCellData;
import xyj.data.autopush.AutoPushVo;
import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.InlayData;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.item.PartItems;
import xyj.data.item.SellItemList;
import xyj.data.role.HeroData;
import xyj.data.role.vip.VipData;
import xyj.data.store.BuyItemVo;
import xyj.game.GameController;
import xyj.game.square.mall.MallList;
import xyj.game.square.smithy.ItemSimple;
import xyj.game.square.smithy.data.SmithyBuyList;
import xyj.game.square.smithy.function.SmithyFunction;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * One instance holds the latest reply state for every item-related exchange; a later reply of the
 * same kind overwrites the earlier values, and nothing here queues them.
 */
public class ItemHandler extends Handler {
	/**
	 * The auto-push group is filled by resAutoPushDatas. pushDatas is cleared and refilled only on
	 * a success reply, so a failure keeps the last good list.
	 */
	public boolean autoPushEnable;
	public byte autoPushOption;
	public String autoPushString;
	public ArrayList<AutoPushVo> pushDatas;
	public int totalPushExp;
	public boolean isCanAwardAutoPushExp;

	public boolean wealthEnable;
	public byte wealthOption;
	public int wealthCount;
	public String wealthError;
	public int wealthGold;
	public int wealthCopper;

	public boolean goodsInfoEnable;
	public byte goodsInfoOption;
	/**
	 * resGoodsList appends pages here without clearing, so successive pages build up until clean()
	 * empties the list.
	 */
	public ArrayList<ASCellData> goodsLists;
	public int maxPages;
	public int currPage;
	public int currCount;

	public boolean buyGoodsEnable;
	public String buyGoodsStr;
	public byte buyGoodsOption;

	public boolean chargeEnable;
	public String chargeStr;
	public byte chargeOption;

	public boolean buyHornorEnable;
	public String buyHornorStr;
	public byte buyHornorOption;

	public boolean asInfoEnable;
	public int winCount;
	public int killCount;
	public int winScale;

	/**
	 * resItem sets this false before it builds itemsArray and true only after the last entry is
	 * appended, so a true value means the whole array is there.
	 */
	public boolean hasItems;// 数据初始化完毕

	public boolean replaceItemKeyEnable;
	public byte replaceItemKeyOption;
	public String replaceItemKeyError;

	/** 商城--背包购买物品 **/
	public boolean buyItemEnable;
	public byte buyItemOption;
	public String buyItemError;

	/** 商城--物品赠送 **/
	public boolean handselItemEnable;

	public byte handselItemOption;
	public String handselItemError;

	/** 物品出售 **/
	public boolean saleItemEnable;
	public byte saleItemOption;
	public String saleItemError;

	/** 出售记录列表 **/
	public boolean saleItemRecordEnable;
	public String saleItemRecordError;
	public byte saleItemRecordOption;

	/** 出售记录更新 **/
	public boolean saleItemRecordUpdateEnable;
	public String saleItemRecordUpdateError;
	public byte saleItemRecordUpdateOption;

	/** 宝箱 **/
	public boolean openChestEnable;
	public String openChestError;
	public byte openChestOption;
	/**
	 * Replaced with a new array on each resOpenChest, sized by the count read from that reply.
	 */
	public ItemValue[] getItems;

	/** 宝箱记录 **/
	public boolean openChestRecordEnable;

	/** 宝箱道具 **/
	public boolean chestGoodsEnable;

	public boolean bagPasswordEnable;
	public byte bagPasswordOption;
	public byte bagPasswordType;

	/** 清空背包 **/
	public boolean cleanBagsEnable;
	public String cleanBagsError;
	public byte cleanBagsOption;

	/** 背包扩充 **/
	public boolean expansionBagsEnable;
	public String expansionError;
	public int expansionSize;// 背包解锁的个数
	public byte expansionOption;

	/** 背包续费 **/
	public boolean itemRenewalsEnable;
	public byte itemRenewalsOption;
	/**
	 * Written by reqItemRenwals and read back by resItemRenwals to find which bag item the reply
	 * is about. A second renewal request sent before the first reply overwrites it.
	 */
	public short itemKey;// 要续费的道具

	public boolean itemRenewalsPriceEnable; // 续费价格 enable
	public byte itemRenewalsPriceOption; // 续费价格 option
	/**
	 * One row per entry in the renewal-price reply, each row holding the byte and the int read for
	 * that entry.
	 */
	public int[][] prices; // 续费价格

	/** 背包 物品列表 **/
	public boolean bagItemsEnable;

	/** 装备 购买列表 **/
	public boolean smithyBuyListEnable;
	public String smithyBuyListError;
	public byte smithyBuyListhOption;

	/** 商城 购买列表 **/
	public boolean storeEnable;

	/** 使用物品 **/
	public short useItemKey;
	/**
	 * Keeps a reference to the whole use-item packet; the battle tasks built in resUseItem read
	 * from the same packet after the item key has been decoded.
	 */
	public Packet useItemPacket;

	/** 背包道具 **/
	public ItemsArray itemsArray;

	/**
	 * Filled from the equip reply; its low byte becomes EquipedItems' last equip key on success.
	 */
	public short equipItemKey;// 装备后新的key
	public byte equipItemsOption;// 是否穿装备成功
	public String equipItemsError;
	public boolean equipItemEnable;

	/** 融化装备 **/
	public boolean equipMeltingEnable;
	public byte equipMeltingOption;
	public String equipMeltingError;

	/** 融化装备 融化的物品对象 **/
	public ItemValue meltingItem;

	public int meltingUseGold;

	/** 融化装备 的成功率 **/
	public boolean meltingSuccessRateEnable;
	public byte meltingSuccessRateOption;
	public String meltingSuccessRateError;

	/** 升级强化 升级成功率 **/
	public boolean strengthSuccessRateEnable;
	public byte strengthSuccessRateOption;
	public String strengthSuccessRateError;
	public int strengthGold;

	/** 强化装备 **/
	public boolean equipStrengthEnable;
	public byte equipStrengthOption;
	public String equipStrengthError;

	/** 升级强化 进度选择 **/
	public byte equipStrengthProOption;
	public boolean equipStrengthProEnable;
	public String equipStrengthProError;
	public int currentPro;
	public int nextPro;
	public int strPay;// 升级强化要花的钱

	/** 装备打孔 **/

	public boolean equipPunchEnable;
	public byte equipPunchOption;
	public String equipPunchError;

	/** 镶嵌宝石和孔宝石 **/
	public boolean equipInlayEnable;
	public byte equipInlayOption;
	public String equipInlayError;

	/** 扩展装备 花费 **/
	public boolean equipExtendCostEnable;
	public byte equipExtendCostOption;
	public String equipExtendCostError;
	public int equipExtendCostGold;
	public int equipExtendCostCoin;
	public byte equipExtendGoldLevel;
	public byte equipExtendCoinLevel;

	/** 扩展装备 **/
	public boolean equipExtendEnable;
	public byte equipExtendOption;
	public String equipExtendError;

	/** 装备置换 **/
	public boolean equipChangeEnable;
	public byte equipChangeOption;
	public String equipChangeError;

	/** 置换装备 花费 **/
	public boolean equipChangeCostEnable;
	public byte equipChangeCostOption;
	public int costGold;
	public int costCoin;

	/** 拆除装备 **/
	public boolean equipRemoveEnable;
	public byte equipRemoveOption;
	public String equipRemoveError;// 拆除装备 error

	/** 附魔 **/
	public boolean appendEnable;
	public byte appendOption;
	public String appendError;

	/** 附魔成功率 **/
	public byte appendSucOption;
	public boolean appendSucEnable;
	public String appendSucError;// 附魔 error
	public int appendGold;

	public boolean updateVipDataEnable;

	/** VIP数据 **/
	public boolean vipDataEnable;
	public byte vipDataOption;
	public String vipDataError;

	/** 领取VIP礼包 **/
	public boolean vipReceivePacksEnable;
	public byte vipReceivePacksOption;

	/** 礼包类道具 **/
	public boolean giftBagEnable;
	public byte giftBagOpiton;
	public byte giftBagOpitonTemp;
	/**
	 * Local clock reading taken when the gift-bag reply arrives, kept next to giftBagLastTime.
	 */
	public long giftBagBeginTime;
	public int giftBagLastTime;

	/** 购买礼包道具 **/
	public boolean giftBuyEnable;
	public byte giftBuyOption;
	public String giftBuyError;

	/** 礼包类信息 **/
	public boolean giftInfoEnable;
	public byte giftInfoOption;
	public ArrayList<ItemValue> giftList;

	public boolean tiliBuyEnabel;
	public String tiliMsg;
	public byte tiliOption;

	/**
	 * The two lists are created once here and only cleared afterwards, so references to them stay
	 * valid across clean().
	 */
	public ItemHandler(int type) {
		super(type);
		goodsLists = new ArrayList<ASCellData>();
		pushDatas = new ArrayList<AutoPushVo>();
		isCanAwardAutoPushExp = false;
	}

	@Override
	public void parse(Packet in) {
		// Masking with 0xff reads the type as unsigned 0 to 255; without it the cases such as 237,
		// 254 and 255 would never match a signed byte value.
		int pst = in.getType() & 0xff;
		switch (pst) {
		case 2:// 商城道具
			resStore(in);
			break;
		case 4:
			resUseItem(in);
			break;
		case 6:
			resBagItems(in);
			break;
		case 7:
			resBagUpdate(in);
			break;
		case 27:
			resBuyItem(in);
			break;
		case 29:
			resSaleItem(in);
			break;
		case 33:
			resUpdateBagItems(in);// 更新背包道具
			break;
		case 9:
			resEquipItems(in);
			break;
		case 17:
			resUnloadEquioItems(in);
			break;
		case 19:
			resEquipItem(in);
			break;

		case 11:
			resItemRenwalsPrice(in);
			break;
		case 13:
			resHandselItem(in);
			break;
		case 98:
			resVipData(in);
			break;
		case 254:
			resItemSimple(in);
			break;
		case 237:
			resEquipMelting(in);
			break;
		case 235:
			resMeltingSuccessRate(in);
			break;
		case 255:
			resStrengSuccessRate(in);
			break;
		case 242:
			resStrengthenEquip(in);
			break;
		case 239:
			resStrengthPro(in);
			break;
		case 244:
			resEquipPunch(in);
			break;
		case 246:
			resEquipInlay(in);
			break;
		case 38:
			resEquipExtendCost(in);
			break;
		case 248:
			resEquipExtend(in);
			break;
		case 250:
			resEquipRemove(in);
			break;

		case 36:
			resBagUnlock(in);// 背包格子 解锁
			break;
		case 35:
			resItemRenwals(in);
			break;

		case 84:
			resSmithyBuyList(in);
			break;
		case 112:
			resGiftBag(in);
			break;
		case 116:
			resGiftInfo(in);
			break;
		case 118:
			resBuyGiftItem(in);
			break;
		case 51:
			resAsInfo(in);
			break;
		case 55:
			resBuyHornor(in);
			break;
		case 49:
			resGoodsList(in);
			break;
		case 53:
			resBuyGoods(in);
			break;
		case 37:
			resCharge(in);
			break;
		case 67:
			resAppend(in);
			break;
		case 70:
			resRolePart(in);
			break;
		case 65:
			resAppendSuc(in);
			break;
		case 72:
			resAppendOpenLevel(in);
			break;
		case 69:
			resInlayUse(in);
			break;
		case 137:
			resOpenChest(in);
			break;
		case 180:
			resAutoPushDatas(in);
			break;
		case 129:
			resOpenChestRecrod(in);
			break;
		case 131:
			resChestGoods(in);
			break;
		case 146:
			resItem(in);
			break;
		case 163:
			resNoticeUnlockPassword(in);
			break;
		case 165:
			resBagPassword(in);
			break;
		case 100:
			resVipReceivePacks(in);
			break;
		case 80:
			resSellItemList(in);
			break;
		case 82:
			resSellItemUpdate(in);
			break;
		case 57:
			resTiliBuy(in);
			break;
		case 178:
			resWealth(in);
			break;
		case 102:
			resVipIntros(in);
			break;
		// Packets with any other type are dropped without being read.
		default:
			break;
		}
	}

	/**
	 * The page count is narrowed to a byte and sent as the option; the reply body is parsed in
	 * resSmithyBuyList.
	 */
	public void reqSmithyBuyList(int pageCount) {
		Packet p = new Packet(83);
		p.setOption((byte) pageCount);
		Debug.d("0x53");
		send(p);
	}

	/**
	 * The first byte is the entry count. SmithyBuyList.parse then reads that many entries from the
	 * same packet.
	 */
	private void resSmithyBuyList(Packet in) {
		int count = in.decodeByte();
		SmithyBuyList.getInstance().parse(in, count);
		Debug.i("ItemHandler.resSmithyBuyList:count = " + count);
		smithyBuyListEnable = true;
	}

	public void reqItem() {
		Packet p = new Packet(145);
		Debug.d("0x91");
		send(p);
	}

	/**
	 * The option byte gives the entry count, and each ItemValue constructor consumes one entry
	 * from the packet in order.
	 */
	public void resItem(Packet p) {
		hasItems = false;
		// The count is a signed byte, so it covers at most 127 entries.
		byte count = p.getOption();
		itemsArray = new ItemsArray(count, true);
		Debug.d("==count" + count);
		for (int i = 0; i < count; i++) {

			Debug.d("==" + i);
			itemsArray.append(new ItemValue(p));
		}
		hasItems = true;
	}

	private void resBagUpdate(Packet in) {

		// The packet id holds the item key and the option picks the store: 0 for the bag, 1 for
		// equipped items, 2 for part items. Any other option changes nothing.
		short itemkey = (short) in.getId();
		byte type = in.getOption();
		short count = in.decodeShort();
		if (type == 0) {
			// A count of zero or less removes the bag entry. Otherwise the key is expected to be
			// in the bag already, because the lookup result is used directly.
			if (count <= 0) {
				BagItems.getInstance().remove(itemkey);
			} else {
				ItemValue iv = BagItems.getInstance()
						.getByKey(itemkey);
				iv.setCount(count);
			}
			BagItems.getInstance().bagUpdate();
		} else if (type == 1) {
			// For equipped items only an exact zero removes the entry; any other count, negative
			// included, goes to setCount.
			if (count == 0) {
				EquipedItems.getInstance().remove(itemkey);
			} else {
				ItemValue iv = EquipedItems.getInstance().getByKey(
						itemkey);
				iv.setCount(count);
			}
			EquipedItems.getInstance().equipUpdate();
		} else if (type == 2) {

			PartItems pis = PartItems.getInstance();
			// PartItems is created with 160 slots on first use, so an update can arrive before the
			// full part list has been received.
			if (PartItems.getInstance() == null) {
				PartItems.init((short) 160);
				pis = PartItems.getInstance();
			}
			if (count <= 0) {
				pis.remove(itemkey);
			} else {
				ItemValue iv = pis.getByKey(itemkey);
				iv.setCount(count);
			}
			PartItems.getInstance().partUpdate();
		}

		Debug.i("ItemHandler.resBagUpdate count = " + count
				+ "   itemKey=" + itemkey);
	}

	/** 使用物品 */
	private void resUseItem(Packet in) {
		// Runs for every use-item reply. The item key is read first, and that read moves the
		// packet position before the tasks receive the packet.
		useItemPacket = in;
		useItemKey = in.decodeShort();
		Debug.i("ItemHandler.resUseItem option = " + in.getOption());
		Debug.i("ItemHandler.resUseItem useItemKey = " + useItemKey);
		ItemValue iv = BagItems.getInstance().getByKey(useItemKey);
		if (iv != null) {
			iv.setBeingUse(false);
		}
		// Option 1 is a successful use, option 2 an error whose text follows; other options only
		// clear the in-use mark above.
		if (in.getOption() == 1) {
			// When the user id is not the hero, a prepare task and an attack task are queued, in
			// that order. The prepare task is given the attack task it precedes.
			if (in.getId() != HeroRole.getInstance().getID()) {
				RoleAttackTask attack = new RoleAttackTask();
				PrepareAttackTask prepare = new PrepareAttackTask(in,
						attack, (byte) 1);
				Tasks.getInstance().add(prepare);
				Tasks.getInstance().add(attack);
			}
			// The effect task is queued for every user, including the hero, and comes after any
			// attack tasks.
			Tasks.getInstance().add(new UseItemEffectTask(in.getId(), in));
		} else if (in.getOption() == 2) {
			Debug.e("ItemHandler.resUseItem error");
			WaitingShow.cancel();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(in.decodeString()));
		}
	}

	/** 使用物品 */
	public void reqUseItem(short itemkey, byte count) {
		Packet p = new Packet(3);

		// Marks the bag item as in use until resUseItem or resEquipItem clears the mark; keys not
		// in the bag are sent anyway.
		if (BagItems.getInstance().getByKey(itemkey) != null) {
			BagItems.getInstance().getByKey(itemkey)
					.setBeingUse(true);
		}

		p.enter(itemkey);
		p.enter(count);
		send(p);
		Debug.i("ItemHandler.reqUseItem");
	}

	/** 请求背包物品 */
	public void reqBagItems() {

		send(new Packet(5));
	}

	private void resBagItems(Packet in) {
		// The option carries the item count and the packet id carries the number of unlocked bag
		// slots, stored as a byte.
		byte size = in.getOption();
		BagItems.unlockSize = (byte) in.getId();
		// A bag that already exists is resumed and refilled; otherwise a new one is created with
		// 80 slots.
		if (BagItems.getInstance() != null) {

			BagItems.getInstance().resume();
		} else {
			BagItems.init((short) 80);
		}
		Debug.i("ItemHandler.背包格子解锁  size=" + BagItems.unlockSize);
		// Items are stored under their own keys. bagUpdate runs once, after the last one is added.
		for (int i = 0; i < size; i++) {
			ItemValue iv = new ItemValue(in);
			BagItems.getInstance().appendByKey(iv.getKey(), iv);
		}
		BagItems.getInstance().bagUpdate();
		Debug.i("ItemHandler.resBagItems:size = " + size);
		bagItemsEnable = true;
	}

	private void resUpdateBagItems(Packet in) {
		byte size = in.getOption();
		// The first body byte selects the store as in resBagUpdate: 0 bag, 1 equipped, 2 parts.
		// The option holds how many items follow.
		byte type = in.decodeByte();

		Debug.i("ItemHandler.resUpdateBagItems:type = " + type);
		if (type == 0) {
			BagItems bis = BagItems.getInstance();
			if (BagItems.getInstance() == null) {
				BagItems.init((short) 80);
				bis = BagItems.getInstance();
			}

			for (int i = 0; i < size; i++) {
				ItemValue iv = new ItemValue(in);
				Debug.i("ItemHandler.resUpdateBagItems:key = "
						+ iv.getKey());
				// replaceByKey overwrites any entry with the same key, so an item in the update
				// replaces its old copy.
				bis.replaceByKey(iv.getKey(), iv);
			}

			BagItems.getInstance().bagUpdate();
		} else if (type == 1) {
			EquipedItems eq = EquipedItems.getInstance();
			if (eq == null) {

				EquipedItems.init((short) 10);
				eq = EquipedItems.getInstance();
			}
			for (int i = 0; i < size; i++) {

				ItemValue iv = new ItemValue(in);
				// Equipped entries are filed by the key EquipedItems.getEquipKey computes from the
				// item, and the item's own key is ignored here.
				iv.setEquiped(true);
				eq.changeEquip(EquipedItems.getEquipKey(iv),
						iv);
			}

			EquipedItems.getInstance()
					.equipUpdate();
		} else if (type == 2) {
			PartItems pis = PartItems.getInstance();
			if (PartItems.getInstance() == null) {
				PartItems.init((short) 160);
				pis = PartItems.getInstance();
			}
			for (int i = 0; i < size; i++) {
				ItemValue iv = new ItemValue(in);
				// Each part item is followed by one extra byte, its maximum count, which has to be
				// read before the next item starts.
				iv.getItemBase().setMaxCount(
						in.decodeByte());
				Debug.i("ItemHandler.resUpdatePartItems:key = "
						+ iv.getKey());
				pis.replaceByKey(iv.getKey(), iv);
			}
			PartItems.getInstance().partUpdate();

		}
		Debug.i("ItemHandler.resUpdateBagItems:size = " + size);
		// Set whichever store was updated, even when the type byte matched none of the three.
		bagItemsEnable = true;
	}

	/** 背包格子 解锁 */
	public void resBagUnlock(Packet p) {
		// The option is the new unlocked slot count. The bag must already exist, as checkFull is
		// called on it directly.
		expansionSize = p.getOption();
		BagItems.unlockSize = (byte) expansionSize;
		BagItems.getInstance().checkFull();
		Debug.i("ItemHandler.背包格子解锁  size=" + expansionSize);
		WaitingShow.cancel();
		expansionBagsEnable = true;
	}

	/** 请求所有装备 */
	public void reqEquipItems() {
		send(new Packet(8));
	}

	private void resEquipItems(Packet in) {
		// The equipped store is recreated before the option is checked, so a nonzero option leaves
		// it empty rather than keeping the old items.
		EquipedItems.init((short) 10);
		if (in.getOption() == 0) {
			EquipedItems eis = EquipedItems.getInstance();
			byte size = in.decodeByte();
			Debug.i("ItemHandler.resEquipItems:size = " + size);
			for (int i = 0; i < size; i++) {
				ItemValue iv = new ItemValue(in);
				iv.setEquiped(true);
				// Each item's key is replaced by its equip key, so later lookups by that key match
				// the slot used in appendByKey.
				iv.setKey(EquipedItems.getEquipKey(iv));
				eis.appendByKey(iv.getKey(), iv);
			}
			EquipedItems.getInstance()
					.equipUpdate();
		}
	}

	/** 请求卸载装备 */
	public void reqUnloadEquioItems(byte key, short bagKey) {
		Packet p = new Packet(16);
		Debug.i("ItemHandler.卸载的装备类型=" + key);
		// The option carries the equip slot key and the body carries the bag key. A waiting
		// indicator stays up until resUnloadEquioItems cancels it.
		p.setOption(key);
		p.enter(bagKey);
		send(p);
		WaitingShow.show();
	}

	public void resUnloadEquioItems(Packet in) {
		WaitingShow.cancel();
		byte option = in.getOption();
		if (option == 0) {
			// On option 0 the slot named by the packet id is emptied by passing null; any other
			// option carries an error text instead.
			EquipedItems.getInstance().changeEquip((short) in.getId(), null);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(in.decodeString()));
		}
	}

	/** 装备道具 */
	public void reqEquipItem(short itemkey, short equipKey) {

		Debug.i("ItemHandler.请求装备 " + " itemkey=" + itemkey + "  equipKey="
				+ equipKey);
		Packet p = new Packet(18);

		if (BagItems.getInstance().getByKey(itemkey) != null) {
			BagItems.getInstance().getByKey(itemkey)
					.setBeingUse(true);
		}

		// The equip key is narrowed to a byte for the option, so only its low 8 bits are sent.
		p.setOption((byte) equipKey);
		p.enter(itemkey);
		send(p);

	}

	/** 接收 装备道具 */
	private void resEquipItem(Packet in) {
		equipItemsOption = in.getOption();
		// The reply shares useItemKey with resUseItem. It is read to clear the in-use mark that
		// reqEquipItem set.
		useItemKey = in.decodeShort();
		equipItemKey = in.decodeShort();

		// The mark is cleared before the option is checked, so a failed equip also releases the
		// item.
		if (BagItems.getInstance().getByKey(useItemKey) != null) {
			BagItems.getInstance().getByKey(useItemKey)
					.setBeingUse(false);
		}
		if (equipItemsOption == 0) {
			EquipedItems.getInstance().setLastEquipKey((byte) equipItemKey);
			Debug.i("ItemHandler.装备 成功  " + "useItemKey=" + useItemKey
					+ "  " + "equipItemKey=" + equipItemKey);
		} else {
			equipItemsError = in.decodeString();
			Debug.i("ItemHandler.装备类型   equipItemsError=" + equipItemsError);
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(equipItemsError));
		}
		equipItemEnable = true;
	}

	/** 发融化装备 包 */
	public void reqEquipMelting(byte count, boolean[] isEquiped, short[] keys,
			byte option) {
		Packet p = new Packet(236);
		p.setOption(option);
		p.enter(count);
		// Writes count pairs of (equipped flag, key), so both arrays need at least count entries.
		// For example, count 2 sends flag0, key0, flag1, key1.
		for (int i = 0; i < count; i++) {
			p.enter(isEquiped[i]); // 是否 装备
			p.enter(keys[i]); // 发 key
		}
		send(p);
		Debug.i("ItemHandler.reqEquipMelting.count=" + count + " option="
				+ option);
	}

	/** 收 融化 */
	private void resEquipMelting(Packet in) {
		equipMeltingOption = in.getOption();
		// On success the resulting item comes first, then its bind flag. On failure the stored
		// melting item is cleared.
		if (equipMeltingOption == 0) {

			meltingItem = new ItemValue(in);
			boolean bind = in.decodeBoolean();
			meltingItem.getItemBase().setBind(bind);
		} else {
			meltingItem = null;
		}
		// The text is read and shown in both branches, so a success reply also ends with a message
		// string.
		equipMeltingError = in.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(equipMeltingError));
		equipMeltingEnable = true;
	}

	/** 接收 融化成功率 */
	private void resMeltingSuccessRate(Packet in) {
		meltingSuccessRateOption = in.getOption();
		if (meltingSuccessRateOption == 0) {
			// getRate divides by 100, so 3550 becomes 35.5. Only slots 0 and 1 are written here;
			// slots 2 and 3 keep whatever an earlier reply left.
			SmithyFunction.sucRates[0] = getRate(in.decodeInt());
			SmithyFunction.sucRates[1] = getRate(in.decodeInt());
			meltingUseGold = in.decodeInt();
			meltingItem = new ItemValue(in);
			boolean bind = in.decodeBoolean();
			meltingItem.getItemBase().setBind(bind);
		} else {
			meltingItem = null;
			meltingSuccessRateError = in.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(meltingSuccessRateError));
		}
		meltingSuccessRateEnable = true;

	}

	/** 接收 升级强化结果 */
	private void resStrengthenEquip(Packet in) {
		// Option and message are read in that order whatever the outcome, and the message is
		// always shown.
		equipStrengthOption = in.getOption();
		equipStrengthError = in.decodeString();
		equipStrengthEnable = true;
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(equipStrengthError));
	}

	/** 请求 升级强化 成功率 */
	public void reqStrengthSuccessRate(int level) {
		Packet p = new Packet(240);
		p.setOption((byte) level);
		send(p);
	}

	/** 请求 升级强化进度 */
	public void reqStrengthPro(boolean isEquiped, short key) {
		Packet p = new Packet(238);
		p.enter(isEquiped);
		p.enter(key);
		send(p);
		Debug.i("ItemHandler.reqStrengthPro.key=" + key + "  isEquiped="
				+ isEquiped);
	}

	/** 接收 升级强化进度 */
	private void resStrengthPro(Packet in) {
		equipStrengthProOption = in.getOption();
		currentPro = in.decodeInt(); // 当前进度
		nextPro = in.decodeInt(); // +1进度
		strPay = in.decodeInt();
		Debug.i("ItemHandler.resStrengthPro.currentPro=" + currentPro
				+ "  nextPro=" + nextPro + "   strPay=" + strPay);
		equipStrengthProEnable = true;
	}

	/** 接收 升级强化 成功率 */
	private void resStrengSuccessRate(Packet in) {
		// On success four rates are read into slots 0 to 3, then the gold cost. On failure the
		// previous rates and strengthGold are kept.
		strengthSuccessRateOption = in.getOption();
		if (strengthSuccessRateOption == 0) {
			SmithyFunction.sucRates[0] = getRate(in.decodeInt());
			SmithyFunction.sucRates[1] = getRate(in.decodeInt());
			SmithyFunction.sucRates[2] = getRate(in.decodeInt());
			SmithyFunction.sucRates[3] = getRate(in.decodeInt());
			strengthGold = in.decodeInt();
			Debug.i("ItemHandler.resStrengthSuccessRate.SmithyFunction.sucRates\n"
					+ SmithyFunction.sucRates[0]
					+ "\n"
					+ SmithyFunction.sucRates[1]
					+ "\n"
					+ SmithyFunction.sucRates[2]
					+ "\n"
					+ SmithyFunction.sucRates[3] + "\n" + strengthGold);
		} else {
			strengthSuccessRateError = in.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(strengthSuccessRateError));
		}
		strengthSuccessRateEnable = true;
	}

	/** 请求孔 装备打孔 */
	public void reqEquipPunch(ItemValue iv, short count, byte index) {
		Packet p = new Packet(243);
		// The hole index goes into both the option and the body, after the item's equipped flag,
		// key and count.
		p.setOption(index);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(count);
		p.enter(index);
		send(p);
		Debug.i("ItemHandler.reqEquipPunch.count" + count);
	}

	/** 接收孔 装备打孔 */
	private void resEquipPunch(Packet in) {
		equipPunchOption = in.getOption();
		equipPunchError = in.decodeString();
		equipPunchEnable = true;
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(equipPunchError));
	}

	/** 请求 装备镶嵌宝石 */
	public void reqEquipInlay(ItemValue iv, short inlayItemKey,
			int inlayHoleIndex) {
		Packet p = new Packet(245);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(inlayItemKey);
		p.enter((byte) inlayHoleIndex);
		send(p);
	}

	/** 接收 装备镶嵌宝石 */
	private void resEquipInlay(Packet in) {
		equipInlayOption = in.getOption();
		equipInlayError = in.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(equipInlayError));
		equipInlayEnable = true;
	}

	/** 请求 镶嵌护石 */
	public void reqShieldInlay(ItemValue iv, short equipIndex, byte holeIndex) {
		// Uses the same type, 245, as reqEquipInlay, but the body differs: a short equip index and
		// a fixed byte 2 come before the hole index.
		Packet p = new Packet(245);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(equipIndex);
		p.enter((byte) 2);
		p.enter(holeIndex);
		send(p);
	}

	public void reqEquipExtendCost(ItemValue iv1, ItemValue iv2) {
		// Both items go in the same order, equipped flag then key, for the first and then the
		// second item; reqEquipExtend adds the payment flag after them.
		Packet p = new Packet(32);
		p.enter(iv1.isEquiped());
		p.enter(iv1.getKey());
		p.enter(iv2.isEquiped());
		p.enter(iv2.getKey());
		send(p);
	}

	public void reqEquipExtend(ItemValue iv1, ItemValue iv2, boolean costCion) {
		Packet p = new Packet(247);
		p.enter(iv1.isEquiped());
		p.enter(iv1.getKey());
		p.enter(iv2.isEquiped());
		p.enter(iv2.getKey());
		p.enter(costCion);
		send(p);
	}

	/** 扩展装备 花费--回执 */
	private void resEquipExtendCost(Packet in) {
		equipExtendCostOption = in.getOption();
		if (equipExtendCostOption == 0) {
			equipExtendCostGold = in.decodeInt();
			equipExtendCostCoin = in.decodeInt();
			equipExtendGoldLevel = in.decodeByte();
			equipExtendCoinLevel = in.decodeByte();
		} else if (equipExtendCostOption == 1) {
			equipExtendCostError = in.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(equipExtendCostError));
		}
		equipExtendCostEnable = true;
	}

	private void resEquipExtend(Packet in) {
		equipExtendOption = in.getOption();
		equipExtendError = in.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(equipExtendError));
		equipExtendEnable = true;
	}

	public void reqEquipChange(ItemValue startIv, ItemValue endIv,
			boolean isSwapSeal) {
		// Shares type 247 with reqEquipExtend but writes each key before its equipped flag, so the
		// two bodies are laid out differently.
		Packet p = new Packet(247);
		p.enter(startIv.getKey());
		p.enter(startIv.isEquiped());
		p.enter(endIv.getKey());
		p.enter(endIv.isEquiped());
		p.enter(isSwapSeal);
		send(p);
	}

	private void resEquipChange(Packet in) {
		equipChangeOption = in.getOption();
		equipChangeError = in.decodeString();
		equipChangeEnable = true;
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(equipChangeError));
	}

	public void reqEquipChangeCost() {
		Packet p = new Packet(32);
		send(p);
		Debug.i("ItemHandler.reqEquipChangeCost");
	}

	private void resEquipChangeCost(Packet in) {
		equipChangeCostOption = in.getOption();
		// When the option is nonzero, costGold and costCoin keep their previous values, and the
		// log line prints those old values.
		if (equipChangeCostOption == 0) {
			costGold = in.decodeInt();
			costCoin = in.decodeInt();
		}
		Debug.i("ItemHandler.resEquipChangeCost:costGold = " + costGold
				+ "  costCoin=" + costCoin + "  equipChangeCostOption="
				+ equipChangeCostOption);
		equipChangeCostEnable = true;
	}

	public void reqEquipRemove(ItemValue iv, InlayData.HoleData hd, byte type) {
		// The type goes in the option. The hole is identified by its seal-hole flag and its index
		// from HoleData.
		Packet p = new Packet(249);
		p.setOption(type);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter(hd.isSealHole);
		p.enter(hd.index);
		send(p);
		Debug.i("ItemHandler  isEquip=" + iv.isEquiped() + " iv.key="
				+ iv.getKey() + "  type=" + type + ", hd.isSealhole="
				+ hd.isSealHole + "  hd.index=" + hd.index);
	}

	/** 请求拆除宝石 */
	public void reqEquipRemove(ItemValue iv, int inlayHoleIndex) {
		// This overload sends no option and writes the hole index as a byte; all three removal
		// overloads use type 249.
		Packet p = new Packet(249);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter((byte) inlayHoleIndex);

		send(p);
	}

	/** 接受拆除的回执 */
	private void resEquipRemove(Packet in) {
		equipRemoveOption = in.getOption();
		equipRemoveError = in.decodeString();
		equipRemoveEnable = true;
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(equipRemoveError));
	}

	/** 请求拆除宝石 */
	public void reqEquipRemove(ItemValue iv, byte index, byte type) {
		// Writes a fixed byte 2 between the item key and the index, unlike the HoleData overload,
		// which writes the seal-hole flag there.
		Packet p = new Packet(249);
		p.setOption(type);
		p.enter(iv.isEquiped());
		p.enter(iv.getKey());
		p.enter((byte) 2);
		p.enter(index);
		send(p);
	}

	/** 请求 商城道具 */
	public void reqStore(byte type, short beginIndex, byte gender) {
		Packet p = new Packet(1);
		p.setOption(type);
		p.enter(beginIndex);
		p.enter(gender);
		send(p);
	}

	private void resStore(Packet in) {
		// The entry count arrives in the packet id, not in the body.
		int count = in.getId();

		MallList ml = MallList.getInstance();
		// With no MallList instance the body is left unread, but storeEnable is still set.
		if (ml != null) {

			ml.parse(in, count);
		}
		storeEnable = true;
		Debug.i("ItemHandler.reqStoreItems:count = " + count);
	}

	/** 请求购买物品 */
	public void reqBuyItem(BuyItemVo buyItemVo) {

		Packet p = new Packet(26);
		// Both buy overloads send option 1 with the same body order: item id, count, buy type.
		p.setOption((byte) 1);
		p.enter(buyItemVo.siv.ID);
		p.enter(buyItemVo.count);
		p.enter(buyItemVo.buyType);
		send(p);
		Debug.i("ItemHandler.reqBuyItems:count = " + buyItemVo.count
				+ "   name=" + buyItemVo.siv.getItemBase().getName());
	}

	/** 请求购买物品 */
	public void reqBuyItem(short id, byte count, byte buyType) {
		Packet p = new Packet(26);
		p.setOption((byte) 1);
		p.enter(id);
		p.enter(count);
		p.enter(buyType);
		send(p);
	}

	private void resBuyItem(Packet in) {
		buyItemOption = in.getOption();
		buyItemError = in.decodeString();
		Debug.i("Itemhandler.buyItemOption=" + buyItemOption);
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(buyItemError));
		buyItemEnable = true;
	}

	public void reqBuyGiftItem(short id) {
		WaitingShow.show();
		Packet p = new Packet(117);
		p.enter(id);
		p.enter((byte) 1);
		send(p);
	}

	private void resBuyGiftItem(Packet in) {
		giftBuyOption = in.getOption();
		giftBuyError = in.decodeString();
		Debug.i("Itemhandler.resBuyGiftItem=" + giftBuyOption);
		giftBuyEnable = true;
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(giftBuyError));
		// A gift purchase also sets the general buyItemEnable flag, so code that checks that flag
		// sees gift purchases too.
		buyItemEnable = true;
	}

	/** 商城 请求赠送物品 */
	public void reqHandselItem(int peoId, BuyItemVo buyItemVo) {
		// Cleared before sending, so true means a reply has come since this request.
		handselItemEnable = false;
		Packet p = new Packet(12);
		p.setOption((byte) 1);
		// The recipient id is written first, followed by the same item id, count and buy type that
		// reqBuyItem sends.
		p.enter(peoId);
		p.enter(buyItemVo.siv.ID);
		p.enter(buyItemVo.count);
		p.enter(buyItemVo.buyType);
		send(p);

		Debug.i("Itemhandler.reqHandselItem=" + peoId);

	}

	private void resHandselItem(Packet in) {
		handselItemOption = in.getOption();
		handselItemError = in.decodeString();

		Debug.i("Itemhandler.handselItemError=" + handselItemError);
		// This message is built with an extra 3000L argument, unlike the single-argument messages
		// used elsewhere.
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(handselItemError, 3000L));
		handselItemEnable = true;
	}

	/** 出售物品 */
	public void reqSaleItem(short key, short count) {
		Packet p = new Packet(28);
		p.setOption((byte) 1);
		p.enter(key);
		p.enter(count);
		send(p);
	}

	private void resSaleItem(Packet in) {
		saleItemOption = in.getOption();
		saleItemError = in.decodeString();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(saleItemError));
		saleItemEnable = true;
	}

	/** 交换物品位置 */
	public void reqReplaceItemKey(short startKey, short endKey) {
		Packet p = new Packet(30);
		p.enter(startKey);
		p.enter(endKey);
		send(p);
	}

	/**
	 * The remaining time comes from the packet id and the option from the option byte. The receive
	 * time is stamped before the flag is raised.
	 */
	private void resGiftBag(Packet p) {
		// 得到礼包时间
		giftBagLastTime = p.getId();
		Debug.w("礼包剩余时间: " + giftBagLastTime);
		// 礼包选项
		giftBagOpiton = p.getOption();
		Debug.w("将要收取礼包: " + giftBagOpiton);
		// 获取当前时间
		giftBagBeginTime = System.currentTimeMillis();
		giftBagEnable = true;
		WaitingShow.cancel();
	}

	/** 初始化获取礼包数据 */
	public void reqGetGiftBag() {
		Packet p = new Packet(113);
		send(p);
		WaitingShow.show();
	}

	/** 礼包类道具了解按钮 */
	public void reqGiftInfo() {
		// 发送了解礼包的请求
		Packet p = new Packet(115);
		send(p);
		WaitingShow.show();
	}

	private void resGiftInfo(Packet p) {
		// A new list is built on every reply, so a previously returned giftList is not changed by
		// a later one.
		giftList = new ArrayList<ItemValue>();
		giftInfoOption = p.getOption();
		// The option byte is the number of items that follow, so values above 127 read as negative
		// and add none.
		for (int i = 0; i < giftInfoOption; i++) {
			giftList.add(new ItemValue(p));
		}
		giftInfoEnable = true;
		WaitingShow.cancel();
	}

	public void reqCleanBags() {
		Packet p = new Packet(224);
		send(p);
	}

	/** 扩充背包 */
	public void reqExpansionBags() {
		Packet p = new Packet(162);
		send(p);
		// Only the flag is reset here; resBagUnlock fills expansionSize and sets it true again.
		expansionBagsEnable = false;
		Debug.i("Itemhandler.  扩充背包");
	}

	/** 物品续费价格 */
	public void reqItemRenwalsPrice(int itemId) {
		WaitingShow.show();
		Packet p = new Packet(10);
		p.enter(itemId);
		// Set false right before sending, so a stale true from an earlier item cannot be mistaken
		// for this reply.
		itemRenewalsPriceEnable = false;
		send(p);
	}

	public void resItemRenwalsPrice(Packet p) {
		itemRenewalsPriceOption = p.getOption();
		if (itemRenewalsPriceOption == 0) {
			// The first byte is the row count. Array.newInstance with dimensions {n, 2} gives the
			// same result as new int[n][2].
			int[] is = { p.decodeByte(), 2 };
			// For example, a row count of 3 gives three rows, each filled with one byte and then
			// one int in the loop below.
			prices = (int[][]) Array.newInstance(Integer.TYPE, is);
			for (int i = 0; i < prices.length; i++) {
				prices[i][0] = p.decodeByte();
				prices[i][1] = p.decodeInt();
			}
		} else if (itemRenewalsPriceOption == 1) {
			String str = p.decodeString();
			MessageManager.getInstance().addMessageItem(new MessageItemString(
					str));
		}
		Debug.i("ItemHandler:  resItemRenwalsPrice   option=="
				+ itemRenewalsPriceOption);

		itemRenewalsPriceEnable = true;
	}

	/** 物品续费 */
	public void reqItemRenwals(short key, byte payType) {
		WaitingShow.show();
		Packet p = new Packet(34);
		p.setOption(payType);
		p.enter(key);
		// Saved so resItemRenwals can find the item again; the reply itself does not repeat the
		// key.
		itemKey = key;
		itemRenewalsEnable = false;
		send(p);
		Debug.i("物品续费：key =" + key + "   payType=" + payType);
	}

	public void resItemRenwals(Packet p) {
		WaitingShow.cancel();
		itemRenewalsOption = p.getOption();
		if (itemRenewalsOption == 0) {
			// A leading byte of 2 turns off the item's time limit. Any other value is followed by
			// an int that becomes the remaining time. Both need itemKey to still be in the bag.
			if (p.decodeByte() == 2) {
				BagItems.getInstance().getByKey(itemKey).getItemBase().setTimeLimit(false);
			} else {
				int time = p.decodeInt();
				BagItems.getInstance().getByKey(itemKey)
						.setTimeRemain(time);
				Debug.i("物品续费 time=" + time);
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.net_item1)));
		} else if (itemRenewalsOption == 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(p.decodeString()));
		}
		itemRenewalsEnable = true;
		Debug.i("物品续费 option=" + itemRenewalsOption);
	}

	/** 获得单纯的所需道具结构 */
	public void resItemSimple(Packet p) {
		ItemSimple.getInstance().parse(p);
		Debug.i("ItemHandler. 所需道具结构解析完毕");
	}

	/** 竞技场获取上一次的战绩 */
	private void resAsInfo(Packet p) {
		winCount = p.decodeInt();
		killCount = p.decodeInt();
		winScale = p.decodeInt();
		asInfoEnable = true;
	}

	/** 竞技场获取上一次的战绩 */
	public void reqAsInfo() {
		Packet p = new Packet(50);
		send(p);
	}

	/** 购买荣誉 */
	private void resBuyHornor(Packet p) {
		buyHornorOption = p.getOption();
		// The text is read before the option is checked, so it is present in both success and
		// failure replies. Only on success do two ints follow, for integral and gold.
		buyHornorStr = p.decodeString();
		if (buyHornorOption == 0) {
			HeroData.getInstance().integral = p.decodeInt();
			HeroData.getInstance().gold = p.decodeInt();
		}
		buyHornorEnable = true;
	}

	/** 购买荣誉 */
	public void reqBuyHornor(int count) {
		Packet p = new Packet(54);
		p.enter(count);
		send(p);
	}

	private void resGoodsList(Packet p) {
		maxPages = p.decodeInt();
		currPage = p.decodeInt();
		currCount = p.decodeInt();
		// Each ASCellData consumes one entry; currCount entries are appended to whatever pages are
		// already in the list.
		for (int i = 0; i < currCount; i++) {
			goodsLists.add(new ASCellData(p));
		}
		goodsInfoEnable = true;
	}

	public void reqGoodsList(int page) {
		Packet p = new Packet(48);
		p.enter(page);
		send(p);
	}

	private void resBuyGoods(Packet p) {
		buyGoodsOption = p.getOption();
		if (buyGoodsOption == 0) {
			buyGoodsStr = p.decodeString();
			HeroData.getInstance().integral = p.decodeInt();
			HeroData.getInstance().gold = p.decodeInt();
		} else {
			buyGoodsStr = p.decodeString();
		}
		buyGoodsEnable = true;

	}

	public void reqBuyGoods(short id) {
		Packet p = new Packet(52);
		p.enter(id);
		// The literal is an int, so the int overload of enter is chosen for the count.
		p.enter(1);// 1一个
		send(p);
	}

	private void resCharge(Packet p) {
		chargeOption = p.getOption();
		chargeStr = p.decodeString();
		chargeEnable = true;
	}

	public void reqAppend(boolean isEquip, short[] keys, boolean isAppend) {
		// The type is set only after the body is written. The keys are written without a count
		// before them, so the receiver gets as many shorts as the array holds.
		Packet p = new Packet();
		p.enter(isEquip);
		for (int i = 0; i < keys.length; i++) {
			p.enter(keys[i]);
		}
		// True selects type 66 and false type 64; both share the same body.
		if (isAppend) {
			p.setType(66);
		} else {
			p.setType(64);
		}
		send(p);
		Debug.i("ItemHandler. 请求附魔：isAppend=" + isAppend);
	}

	/** 获取float类型的成功率 */
	private float getRate(int value) {
		// Converts a value in hundredths to a float, e.g. 125 gives 1.25. The cast comes before
		// the division, so fractions are kept.
		return (float) value / 100;
	}

	/** 成功率回执 */
	private void resAppendSuc(Packet p) {
		appendSucOption = p.getOption();
		if (appendSucOption == 0) {
			SmithyFunction.sucRates[0] = getRate(p.decodeInt());
			SmithyFunction.sucRates[1] = getRate(p.decodeInt());
			SmithyFunction.sucRates[2] = getRate(p.decodeInt());
			SmithyFunction.sucRates[3] = getRate(p.decodeInt());
			appendGold = p.decodeInt();
			Debug.i("ItemHandler.resAppendSuccessRate.SmithyFunction.sucRates\n"
					+ SmithyFunction.sucRates[0]
					+ "\n"
					+ SmithyFunction.sucRates[1]
					+ "\n"
					+ SmithyFunction.sucRates[2]
					+ "\n"
					+ SmithyFunction.sucRates[3] + "\n" + appendGold);
		} else {
			// Unlike the strength and melting replies, a failure here clears every shared rate and
			// zeroes appendGold, so no old values remain.
			SmithyFunction.cleanSucRates();
			appendGold = 0;
			appendSucError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(appendSucError));
		}
		appendSucEnable = true;
	}

	/** 附魔 */
	private void resAppend(Packet p) {
		appendOption = p.getOption();
		appendError = p.decodeString();
		appendEnable = true;
		MessageManager.getInstance()
				.addMessageItem(new MessageItemString(appendError));
		Debug.i("ItemHandler. 请求附魔" + appendError);

	}

	/** 部位格子信息 */
	private void resRolePart(Packet p) {
		// The item count is read as an unsigned byte, so counts up to 255 are kept; the unlocked
		// size comes from the packet id.
		int size = p.decodeByte() & 0xff;
		PartItems.unlockSize = (byte) p.getId();
		if (PartItems.getInstance() != null) {
			PartItems.getInstance().resume();
		} else {
			PartItems.init((short) 160);
		}
		Debug.i("ItemHandler.部位格子解锁  size=" + PartItems.unlockSize);
		// The part grid counts as full when the number of received items reaches the unlocked
		// size, unless all 160 cells are already unlocked. For example, unlockSize 20 with 20
		// items sets isFull, but unlockSize 160 with 160 items does not. Both counts reach 160,
		// past a signed byte, so both are read unsigned.
		PartItems.isFull = (PartItems.unlockSize & 0xff) <= size
				&& (PartItems.unlockSize & 0xff) < 160;
		for (int i = 0; i < size; i++) {
			ItemValue iv = new ItemValue(p);
			// As in resUpdateBagItems, a max-count byte follows each part item and is read before
			// the next one.
			iv.getItemBase().setMaxCount(p.decodeByte());
			Debug.i("ItemHandler.resPartItems:key  = "
					+ iv.getKey());
			PartItems.getInstance().appendByKey(iv.getKey(),
					iv);
		}
		PartItems.getInstance().partUpdate();
		Debug.i("ItemHandler.resPartItems:size = " + size);
	}

	/** 各部位的开启等级 */
	private void resAppendOpenLevel(Packet p) {
		// Fills openLevel from index 0 for as many shorts as the option says, so the count must
		// not exceed the length of that array.
		byte count = p.getOption();
		for (int i = 0; i < count; i++) {
			PartItems.openLevel[i] = p.decodeShort();
		}
	}

	public void reqVipData() {
		Packet p = new Packet();
		p.setType(97);
		send(p);
		// Reset after sending; resVipData sets it true on either outcome, but only option 0 loads
		// the data.
		vipDataEnable = false;
		Debug.i("ItemHandler. 请求VIP数据");
	}

	private void resVipData(Packet p) {
		this.vipDataOption = p.getOption();
		if (vipDataOption == 0) {
			VipData.getInstance().initData(p);
		}
		Debug.i("ItemHandler. 解析VIP数据" + "vipDataOption==" + vipDataOption);
		vipDataEnable = true;
	}

	/** 请求领取礼包 */
	public void reqVipReceivePacks() {
		Packet p = new Packet();
		p.setType(99);
		send(p);
		WaitingShow.show();
		vipReceivePacksEnable = false;
	}

	/** 回执领取礼包 */
	private void resVipReceivePacks(Packet p) {
		// The flag is set before the body is read. The VIP packs are updated only on option 0,
		// after the message string.
		vipReceivePacksEnable = true;
		vipReceivePacksOption = p.getOption();
		String str = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItemString(str));
		if (vipReceivePacksOption == 0)
			VipData.getInstance().updateVipPacks(p);
		WaitingShow.cancel();
	}

	/** 请求镶嵌花费 */
	public void reqInlayUse() {
		// Reset before the request. resInlayUse reads two ints, the inlay cost and the shield
		// cost, and then sets it true.
		inlayGoldEnable = false;
		Packet p = new Packet();
		p.setType(68);
		send(p);
		Debug.i("ItemHandler. 请求镶嵌花费");
	}

	/**
	 * Filled by resInlayUse. The error and option fields are not written by any reply in this
	 * class.
	 */
	public boolean inlayGoldEnable;
	public String inlayGoldError;
	public byte inlayGoldOption;
	/** 镶嵌花费 */
	public int inlayGoldUse;

	public int shieldCost;

	/** 接收镶嵌花费 */
	private void resInlayUse(Packet p) {
		inlayGoldUse = p.decodeInt();
		shieldCost = p.decodeInt();
		inlayGoldEnable = true;
		Debug.i("ItemHandler. 请求镶嵌花费  inlayGoldUse=" + inlayGoldUse);
	}

	/** 请求开启宝箱 */
	public void reqOpenChest(byte type, int id) {
		openChestEnable = false;
		Packet p = new Packet();
		p.setType(136);
		p.setOption(type);
		p.enter(id);
		send(p);
		Debug.i("ItemHandler. 开启宝箱  type=" + type + "  id=" + id);
	}

	private void resOpenChest(Packet in) {

		short count = in.decodeShort();
		// The count is a signed short, and each ItemValue reads one item in order.
		getItems = new ItemValue[count];
		for (int i = 0; i < count; i++) {
			getItems[i] = new ItemValue(in);
		}
		Debug.i("ItemHandler.开启宝箱获得  count=" + count);
		openChestEnable = true;
	}

	/** 请求寶箱記錄 */
	public void reqOpenChestRecord() {
		Packet p = new Packet();
		p.setType(128);
		send(p);
		Debug.i("ItemHandler.请求开启宝箱记录");
	}

	private void resOpenChestRecrod(Packet in) {
	}

	public void reqChestGoods(int id) {
		Packet p = new Packet();
		p.setType(130);
		p.enter(id);
		send(p);
		Debug.i("ItemHandler.宝箱将要开启的物品 id=" + id);
	}

	private void resChestGoods(Packet in) {
	}

	/** 背包密码未输入 */
	private void resNoticeUnlockPassword(Packet in) {
		GameController.getInstance();
	}

	/**
	 * All four bag-password requests use type 164 and differ in the option (0 set, 1 reset, 2
	 * unlock, 3 close) and in how many strings follow. Each shows the waiting indicator.
	 */
	public void reqSetBagPassword(String pass, String repass) {
		Packet p = new Packet();
		p.setOption((byte) 0);
		p.setType(164);
		p.enter(pass);
		p.enter(repass);
		send(p);
		WaitingShow.show();
	}

	public void reqResetBagPassword(String oldPass, String newPass,
			String reNewPass) {
		Packet p = new Packet();
		p.setOption((byte) 1);
		p.setType(164);
		p.enter(oldPass);
		p.enter(newPass);
		p.enter(reNewPass);
		send(p);
		WaitingShow.show();
	}

	public void reqUnlockBagPassword(String pass) {
		Packet p = new Packet();
		p.setOption((byte) 2);
		p.setType(164);
		p.enter(pass);
		send(p);
		WaitingShow.show();
	}

	public void reqCloseBagPassword(String pass) {
		Packet p = new Packet();
		p.setOption((byte) 3);
		p.setType(164);
		p.enter(pass);
		send(p);
		WaitingShow.show();
	}

	private void resBagPassword(Packet p) {
		bagPasswordOption = p.getOption();
		bagPasswordType = p.decodeByte();
		String msg = p.decodeString();
		// The second field of the reply is a type byte. When it is 3, the message gets the extra
		// 3L argument; otherwise the plain message is used.
		if (bagPasswordType == 3) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(msg, 3L));
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(msg));
		}

		bagPasswordEnable = true;

		Debug.i("resBagPassword  bagPasswordOption=" + bagPasswordOption
				+ "  bagPasswordType=" + bagPasswordType + "  msg=" + msg);
	}

	/** 回函---交易记录列表 */
	private void resSellItemList(Packet p) {

		byte count = p.decodeByte();
		// Entries are appended to the shared SellItemList, which this method never clears, so
		// repeated replies add to it.
		for (int i = 0; i < count; i++) {
			SellItemList.getInstance().add(new ItemValue(p));
		}
		saleItemRecordEnable = true;
		Debug.i("ItemHandler resSellItemList  count=" + count);
	}

	public void reqBuyFromSellItemList(byte index, int id) {
		Packet p = new Packet();
		p.setType(81);
		p.enter(index);
		p.enter(id);
		send(p);
		Debug.i("ItemHandler reqBuyFromSellItemList  index=" + index + "  id="
				+ id);
	}

	/** 回函---交易记录更新 */
	private void resSellItemUpdate(Packet p) {
		saleItemRecordUpdateOption = p.getOption();
		byte index = p.decodeByte();
		// Option 0 inserts a new item at the index and option 1 removes the entry there; the index
		// byte is read in both cases.
		if (saleItemRecordUpdateOption == 0) {
			SellItemList.getInstance().add(index, new ItemValue(p));
		} else if (saleItemRecordUpdateOption == 1) {
			SellItemList.getInstance().remove(index);
		}
		saleItemRecordUpdateEnable = true;
		Debug.i("ItemHandler resSellItemUpdate  index=" + index);
	}

	private void resTiliBuy(Packet p) {
		tiliBuyEnabel = true;
		tiliOption = p.getOption();
		tiliMsg = p.decodeString();
		WaitingShow.cancel();
		// On success two shorts, the price and then the value, follow the message and update
		// HeroData.
		if (tiliOption == 0) {
			HeroData.getInstance().tiliBuyPrice = p.decodeShort();
			HeroData.getInstance().tiliBuyValue = p.decodeShort();
		}
		MessageManager.getInstance().addMessageItem(new MessageItemString(tiliMsg));
	}

	public void reqTiliBuy() {
		Packet p = new Packet();
		p.setType(56);
		send(p);
		WaitingShow.show();
	}

	/** 请求财富数据, 和领取财富 */
	public void reqWealth(byte option) {
		Packet p = new Packet(177);
		p.setOption(option);
		send(p);
		WaitingShow.show();
	}

	private void resWealth(Packet p) {
		wealthOption = p.getOption();
		if (wealthOption == 0) {
			wealthCount = p.decodeInt();
			// A zero count puts an extra string before the gold and copper ints, so this check
			// decides where those two are read from.
			if (wealthCount == 0)
				wealthError = p.decodeString();
			wealthGold = p.decodeInt();
			wealthCopper = p.decodeInt();
		} else if (wealthOption == 1) {
			wealthError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(wealthError));
		}
		WaitingShow.cancel();
		wealthEnable = true;
	}

	/** 请求自动挂机经验数据 */
	public void reqAutoPushDatas(byte type) {
		Packet p = new Packet(179);
		p.setOption(type);
		send(p);
	}

	private void resAutoPushDatas(Packet p) {
		autoPushOption = p.getOption();
		if (autoPushOption == 0) {
			// The list is cleared only on success, just before it is refilled. A failure reply
			// keeps the previous entries.
			pushDatas.clear();
			byte count = p.decodeByte();
			AutoPushVo vo;
			for (int i = 0; i < count; i++) {
				vo = new AutoPushVo();
				vo.vipLevel = p.decodeByte();
				vo.curExp = p.decodeInt();
				// maxExp starts equal to the received current experience; nothing here changes
				// either value afterwards.
				vo.maxExp = vo.curExp;
				vo.pushTime = p.decodeShort();
				pushDatas.add(vo);
			}
			totalPushExp = p.decodeInt();
			Debug.i("ItemHandler  resAutoPushDatas  totalPushExp=", totalPushExp);
			isCanAwardAutoPushExp = p.decodeBoolean();
		} else {
			autoPushString = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(autoPushString));
		}
		autoPushEnable = true;
	}
	public void reqVipIntros(){
		Packet p = new Packet(101);
		send(p);
	}
	private void resVipIntros(Packet p){
		// Parsing is passed to a static VipData method; no flag is set for this reply.
		VipData.parseVipIntros(p);
	}
	/**
	 * Only the gift options, the award flag and the two lists are reset. Every other reply field
	 * keeps its value until the next reply overwrites it.
	 */
	public void clean() {
		giftBagOpiton = giftBagOpitonTemp = 0;
		isCanAwardAutoPushExp = false;
		pushDatas.clear();
		goodsLists.clear();

	}
}
