/*
 * A 441 by 330 bag grid that registers with BagItems on init and unregisters on clean. bagUpdate
 * swaps in the new item source and rebuilds the grids. In unlock mode the grid shows unlockSize
 * plus eight cells, so unlockSize 40 gives 48 cells, the last 8 locked. The cell count never
 * exceeds 80. The two finders return the first index of an equipment item with a given subtype, or
 * -1.
 */
package xyj.game.role.self;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;

import xyj.common.IEventCallback;
import xyj.data.item.BagItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.item.update.IBagUpdate;
import xyj.game.commonui.items.BagItemButtonFast;
import xyj.game.commonui.items.ItemsBox;

public class BagBox extends ItemsBox implements IBagUpdate {
	private boolean showBagUnlock; // 显示背包解锁

	public static BagBox create(ItemsArray items, ICheckItemValue checkItem, IEventCallback eventCallback) {
		return create(items, checkItem, eventCallback, false);
	}

	public static BagBox create(ItemsArray items, ICheckItemValue checkItem, IEventCallback eventCallback,
			boolean showBagUnlock) {
		BagBox bb = new BagBox();
		bb.showBagUnlock = showBagUnlock;
		bb.init(items, checkItem, eventCallback);
		return bb;
	}

	protected void init(ItemsArray items, ICheckItemValue checkItem, IEventCallback eventCallback) {
		// Registering here pairs with removeBagUpdate in clean, and bagUpdate can then call this
		// box whenever the bag changes.
		super.init(SizeF.create(441.0f, 330.0f), items, checkItem, eventCallback);
		BagItems.getInstance().addBagUpdate(this);
	}

	@Override
	protected void initWithItemsArray(ItemsArray itemsArray, int size) {
		if (showBagUnlock) {
			size = BagItems.unlockSize + 8;
		}
		// For example, with unlockSize 76 in unlock mode, 84 is cut to 80.
		super.initWithItemsArray(itemsArray, (size > 80) ? 80 : size);
	}

	@Override
	public Node createGrid(int index, int w, int h) {
		ItemValue iv = mItemsaArray.getByIndex((short) index);
		BagItemButtonFast btn = comBtns.getBtnItemFast();
		btn.setFlag(index);
		btn.setItemValue(iv);
		btn.setTag(index);
		// Cells at or past unlockSize are drawn locked, so in unlock mode they are the extra eight
		// cells.
		btn.setLock(index >= BagItems.unlockSize);
		return btn;
	}

	public boolean isShowBagUnlock() {
		return showBagUnlock;
	}

	public void setShowBagUnlock(boolean showBagUnlock) {
		this.showBagUnlock = showBagUnlock;
		// itemIndexAsKey follows the unlock mode, tying cell keys to item indexes when it is on.
		itemIndexAsKey = showBagUnlock;
	}

	@Override
	public void clean() {
		super.clean();
		BagItems.getInstance().removeBagUpdate(this);
	}

	@Override
	public void bagUpdate(ItemsArray items) {
		itemsSources = items;
		initScrollGrids();
	}

	/** 获取背包第一个衣服的位置 */
	public int getFristClothIndex() {
		for (int i = 0; i < mItemsaArray.getSize(); i++) {
			ItemValue iv = mItemsaArray.getByIndex(i);
			// ptype 2 with subtype 3 is matched here and subtype 1 in the weapon finder, and empty
			// cells are skipped.
			if (iv != null && iv.getItemBase().getPtype() == 2
					&& iv.getItemBase().getSubtype() == 3) {
				return i;
			}
		}
		return -1;
	}

	/** 获取背包第一个武器的位置 */
	public int getFristWeaponIndex() {
		for (int i = 0; i < mItemsaArray.getSize(); i++) {
			ItemValue iv = mItemsaArray.getByIndex(i);
			if (iv != null && iv.getItemBase().getPtype() == 2
					&& iv.getItemBase().getSubtype() == 1) {
				return i;
			}
		}
		return -1;
	}
}
