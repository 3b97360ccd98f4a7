/*
 * Plays the equip animation once the item handler reports that an equip went through. Each frame,
 * update checks equipItemEnable, and for option 0 builds an ItemEquip over the bag cell and moves
 * it onto its equipment slot. Running ItemEquip nodes are kept in equips, at most one per
 * equipment index. Adding a second one for the same slot finishes the older one at once. Because
 * ItemEquip.equipFinish calls remove on this manager, anything that finishes entries while walking
 * equips must walk a copy.
 */
package xyj.game.role.self.equip;

import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.item.BagItems;
import xyj.data.item.ItemValue;
import xyj.game.commonui.items.BagItemButtonFast;
import xyj.game.role.self.SelfView;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.window.WaitingShow;

/**
 * 器具 穿上的管理者
 */
public class ItemsEquipManage extends Layer {
	public static ItemsEquipManage create(SelfView selfView) {
		ItemsEquipManage iem = new ItemsEquipManage();
		iem.init(selfView);
		return iem;
	}

	protected void init(SelfView selfView) {
		super.init();

		this.selfView = selfView;

		equips = new ArrayList<ItemEquip>();

		itemHandler = HandlerManage.getItemHandler();
	}

	private ItemHandler itemHandler;
	private ArrayList<ItemEquip> equips;
	public SelfView selfView;

	/**
	 * If a move for the same slot is still running, it is finished first so its swap lands before
	 * the new one. Its equipFinish normally removes it from equips, so the new entry is then
	 * inserted at the freed index instead of overwriting an entry.
	 */
	public void add(ItemEquip ie) {

		Debug.i("ItemEquipManage  add");

		int index = getRepeatIndex(ie);
		if (index > -1) {

			ItemEquip ise = equips.get(index);

			ise.equipFinish();

			Debug.i("ItemEquipManage  over");

			// 更新 (equipFinish 可能已将旧项移出列表)
			if (equips.contains(ise)) {
				equips.set(index, ie);
			} else {
				equips.add(index, ie);
			}
		} else {
			equips.add(ie);
		}

		addChild(ie);
	}

	public void remove(ItemEquip ie) {
		Debug.i("ItemEquipManage  remove");

		equips.remove(ie);
	}

	@Override
	public void update(float dt) {
		// The flag is read once per frame and cleared after handling, so each signal is acted on
		// once; the waiting indicator is cancelled whatever the option is.
		if (itemHandler.equipItemEnable) {

			if (itemHandler.equipItemsOption == 0) {
				addItemsEquip();
			}

			WaitingShow.cancel();

			itemHandler.equipItemEnable = false;
		}
	}

	private void addItemsEquip() {
		ItemValue iv = BagItems.getInstance().getByKey(itemHandler.useItemKey);

		RectangleF rect = selfView.getEquipPosition(itemHandler.useItemKey, true);

		// Start point is the centre of the bag cell, for example x 100 and width 60 give 130.
		PointF point = PointF.create(rect.x + rect.width / 2, rect.y + rect.height / 2);

		ItemEquip itemEquip = ItemEquip.create(iv, itemHandler.equipItemKey);
		itemEquip.setEquipManage(this);
		itemEquip.setPosition(point.x, point.y);

		// Same centring, this time on the equipment slot given by equipItemKey, which also becomes
		// the ItemEquip's equipIndex.
		rect = selfView.getEquipPosition(itemHandler.equipItemKey, false);
		point = PointF.create(rect.x + rect.width / 2, rect.y + rect.height / 2);

		// 走到已装备道具的位置 并且覆盖 被装备的位置 取消装备按钮
		itemEquip.runAction(ActionSequence.create(MoveTo.create(0.5f, point),
				CallbackAction.create(itemEquip, "equipAnimiOver"),
				DelayAction.create_2(0.1f),
				CallbackAction.create(itemEquip, "equipFinish")));

		// Hides the icon on the bag button so the item is not shown twice while its copy flies;
		// the node is cast to BagItemButtonFast.
		Node node = selfView.getNodeByItemKey(itemHandler.useItemKey, true);
		if (node != null) {
			BagItemButtonFast bib = (BagItemButtonFast) node;
			bib.setShowItemIcon(false);
		}

		add(itemEquip);
	}

	/**
	 * Linear search by equipment index; returns -1 when no entry matches, which add treats as a
	 * new slot.
	 */
	private int getRepeatIndex(ItemEquip ie) {
		for (int i = 0; i < equips.size(); i++) {
			ItemEquip ise = equips.get(i);
			if (ise.getEquipIndex() == ie.getEquipIndex()) {
				return i;
			}
		}

		return -1;
	}

	// 立即完成所有物品装备
	public void finishAll() {
		Debug.i("ItemEquipManage  finishAll size=", equips.size());
		// equipFinish 会把自己从 equips 中移除, 所以遍历副本
		ArrayList<ItemEquip> pending = new ArrayList<ItemEquip>(equips);
		for (int i = 0; i < pending.size(); i++) {
			ItemEquip ie = pending.get(i);
			ie.equipFinish();
		}

		// Clearing also drops entries whose equipManage was never set, since their equipFinish
		// does not remove them.
		equips.clear();
	}

}
