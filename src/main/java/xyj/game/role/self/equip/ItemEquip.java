/*
 * A flying icon for one item being put on, which swaps that item into the equipment slot given by
 * equipIndex when its move finishes. The manager sets itself with setEquipManage before the move
 * runs. equipAnimiOver then hides the slot's current icon. equipFinish shows the icon again, marks
 * the item bound and equipped, exchanges bag and slot entries with any item already worn there,
 * refreshes the bag, and detaches itself from the manager and the scene.
 */
package xyj.game.role.self.equip;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.game.commonui.items.ItemIcon;

public class ItemEquip extends Layer {
	public static ItemEquip create(ItemValue iv, short equipIndex) {
		ItemEquip ie = new ItemEquip();
		ie.init(iv, equipIndex);
		return ie;
	}

	/**
	 * With a null item only the base layer is set up, and iv and equipIndex keep their defaults.
	 */
	protected void init(ItemValue iv, short equipIndex) {
		super.init();

		if (iv == null) {
			Debug.e("ItemEquip  equip  error   itemvalue==null");
			return;
		}

		this.iv = iv;
		this.equipIndex = equipIndex;

		ItemIcon ic = ItemIcon.create(iv);
		ic.setHasBackground(false);

		this.addChild(ic);
	}

	private ItemValue iv;
	private short equipIndex;// 装备位置
	private ItemsEquipManage equipManage;

	public void equipAnimiOver() {
		setEquipedIcon(false);
	}

	/**
	 * Reaches the slot icon through the manager's view, so equipManage must be set before this
	 * runs; a missing icon or sprite is skipped.
	 */
	private void setEquipedIcon(boolean visible) {
		ItemIcon icon = equipManage.selfView.getEquipedItemIcon(equipIndex);
		if (icon != null && icon.getSpriteIcon() != null) {
			icon.getSpriteIcon().setVisible(visible);
		}
	}

	// 装备完成
	public void equipFinish() {
		Debug.i("ItemsEquip 装备物品 = " + iv.getItemBase().getName() + "  useItemKey=" + iv.getKey());

		setEquipedIcon(true);

		iv.getItemBase().setBind(true);
		iv.setEquiped(true);

		// 已装备坐标位置 已装备的的道具 与 穿上道具 交换
		ItemValue equipItem = EquipedItems.getInstance().getByKey(equipIndex);
		if (equipItem != null) {
			equipItem.setEquiped(false);
			// The old item takes over the bag key of the new one, so replaceByKey puts it in the
			// bag cell the new item leaves; with no old item, null is passed instead.
			equipItem.setKey(iv.getKey());
		}
		// 背包的位置 替换 成 已装备的位置
		BagItems.getInstance().replaceByKey(iv.getKey(), equipItem);

		EquipedItems.getInstance().changeEquip(equipIndex, iv);

		BagItems.getInstance().bagUpdate();

		if (equipManage != null) {
			equipManage.remove(this);
		}

		removeSelf();
	}

	@Override
	public void clean() {
		super.clean();
	}

	public short getEquipIndex() {
		return equipIndex;
	}

	public ItemsEquipManage getEquipManage() {
		return equipManage;
	}

	public void setEquipManage(ItemsEquipManage equipManage) {
		this.equipManage = equipManage;
	}

}
