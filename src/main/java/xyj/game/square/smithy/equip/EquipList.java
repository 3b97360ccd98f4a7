/*
 * Base grid list for the smithy screens: it builds a list of bag and equipped items that pass the
 * subclass's checkItemValue, shows them in a scrolling grid, and tracks up to four chosen items.
 * The chosen items and their grid indexes live in static arrays shared by every instance;
 * init(Activity) creates them when absent and clean() drops them. Picking a grid cell forwards its
 * index to the caller's callback. Recording a choice with addSelItemIndex hides that cell's icon
 * until delSelItemIndex shows it again.
 */
package xyj.game.square.smithy.equip;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.game.commonui.items.BagItemButtonFast;
import xyj.game.commonui.items.ItemsBox;
import xyj.window.Activity;
import xyj.window.control.button.Button;

public class EquipList extends ItemsBox implements ICheckItemValue {
	public static final byte TYPE_NULL = -1;// 无
	public static  final byte FLAG_INLAY = 1;
	/**
	 * Four slots shared across instances; initSelItemIndexs clears slots 1 to 3 but leaves slot 0.
	 */
	protected static ItemValue[] selItems;
	/**
	 * Grid index of each slot's item, -1 when the slot is empty.
	 */
	protected static int[] selectIndexs;
	protected Activity activity;
	protected ItemsArray itemArray;
	/**
	 * initItems, resumeItemValue and getIndexByItemValue swap this value while filtering and
	 * restore it before returning.
	 */
	protected int listType;
	protected IEventCallback eventCallback;
	protected int selectItemId;
	protected int selectIndex;
	protected ItemValue recordIv;
	protected boolean fristFrame;
	protected int checkItemType;
	protected int typeCount;
	protected byte maySelectType;
	protected byte flag;

	public void init(Activity activity) {
		super.init();
		itemArray = new ItemsArray((short) 90, false);
		this.activity = activity;
		maySelectType = TYPE_NULL;
		// Allocated only when missing, so a selection left by another instance is kept.
		if (selItems == null) {
			selItems = new ItemValue[4];
		}
		if (selectIndexs == null) {// 进界面初始化
			selectIndexs = new int[4];
			for (int i = 0; i < selectIndexs.length; i++) {
				selectIndexs[i] = -1;
			}
		}
		// Remembers the slot-0 item carried over in the shared array.
		recordIv = selItems[0];
		listType = 0;
		init(new SizeF(440, 330), itemArray, this, eventCallback);
		initSelItemIndexs();
		initItems();

	}
	
	/**
	 * 刷新装备列表
	 */
	public void refreshEqipList(){
		// New arrays clear all four slots, slot 0 included, unlike init(Activity).
		selItems = new ItemValue[4];
		selectIndexs = new int[4];
		for (int i = 0; i < selectIndexs.length; i++) {
			selectIndexs[i] = -1;
		}
		initSelItemIndexs();
		initItems();
	}

	/**
	 * 重新加载回来时，查找相应物品
	 * 
	 * @param iv
	 */
	public ItemValue resumeItemValue(ItemValue iv, int searchListType) {
		int tempListType = listType;
		listType = searchListType;
		ItemsArray tmepIA = itemsSources.filter(this, (short) itemsSources
				.getSize(), itemIndexAsKey);
		for (int i = 0; i < tmepIA.getSize(); i++) {
			ItemValue iva = tmepIA.getByIndex(i);
			// Key, equipped state and item id must all match, so an equipped item and a bag item
			// with the same key are told apart.
			if ((iv.getKey() == iva.getKey())
					&& (iv.isEquiped() == iva.isEquiped())
					&& ((iva.getItemBase().getId() == iv.getItemBase().getId()))) {
				listType = tempListType;
				return iva;
			}
		}
		listType = tempListType;
		return null;
	}

	/**
	 * 初始化 选中的UIItembox
	 */
	public void initSelItemIndexs() {
		for (int i = 1; i < selItems.length; i++) {// 0 位置不变
			selItems[i] = null;
		}
	}

	public void initItems() {
		itemArray.cleanAll();
		int tempType = listType;
		// Filtering runs with listType 2; the caller's value is restored at the end.
		listType = 2;
		ItemsArray tempArray = new ItemsArray((short) 80, false);
		// add bag
		for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
			ItemValue tempIv = BagItems.getInstance().getByIndex(i);
			if (tempIv == null) {
				continue;
			}
			if (checkItemValue(tempIv)) {
				// Bag items are copied and gathered separately so they can be sorted by id before
				// joining the list.
				tempArray.append(tempIv.getCopy());
			}
		}
		
		sort(tempArray);
		
		// Equipped items go first in their own order, then the sorted bag items; for example
		// equipped ids 7, 2 and bag ids 5, 3 give 7, 2, 3, 5.
		for (int i = 0; i < EquipedItems.getInstance().getSize(); i++) {
			ItemValue tempIv = EquipedItems.getInstance()
					.getByIndex(i);
			if ((tempIv != null) && (checkItemValue(tempIv))) {
				itemArray.append(tempIv.getCopy());
			}
		}
		
		for(int i=0; i<tempArray.getSize(); i++){
			ItemValue tempIv = tempArray.getByIndex(i);
			if (tempIv == null) {
				continue;
			}
			if (checkItemValue(tempIv)) {
				itemArray.append(tempIv);
			}
		}

		listType = tempType;
		initScrollGrids();
		Debug.i("EquipList   resume  list");
	}
	
	/** 排序：ItemID 由小到大
	 */
	public void sort(ItemsArray items){
		// Bubble sort, ascending by item id; for example ids 5, 3, 4 become 3, 4, 5. Every entry
		// must be non-null, since each comparison reads its item base.
		for(int i = items.getSize()-1 ; i>0 ; i--){
			for(int j =0 ; j < i ; j++){
				if(items.getByIndex(j).getItemBase().getId() > items.getByIndex(j+1).getItemBase().getId()){
					ItemValue tempIv = items.getByIndex(j+1);
					items.replaceByIndex(j+1, items.getByIndex(j));
					items.replaceByIndex(j, tempIv);
				}
			}
		}
	}

	public void onResume() {
	}

	/**
	 * @param index
	 */
	public void setItemListType(int index) {
		listType = index;

	}

	public int getItemListType() {
		return listType;
	}

	@Override
	public void draw(Graphics g) {
	}

	@Override
	public boolean checkItemValue(ItemValue iv) {
		return false;
	}

	protected void addItem(int index) {
		selectIndex = index;
		// Requires eventCallback to be set; event 0 carries the grid index.
		eventCallback.eventCallback(new EventResult(0,
				index), this);
	}

	public static int getStonePunchCount() {
		// Sums the counts of unexpired bag items with ptype 4 and subtype 4; for example stacks of
		// 3 and 2 give 5.
		int count = 0;
		for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			if (iv != null) {
				int ptype = iv.getItemBase().getPtype();
				int subtype = iv.getItemBase().getSubtype();

				if (!iv.isExired() && ptype == 4
						&& subtype == 4) {
					count += iv.getCount();
				}
			}
		}
		return count;
	}

	public byte getTypeByItemValue(ItemValue iv) {
		return 0;
	}

	protected void cleanItemBox() {
	}

	public ItemValue getFristSelectItemValue() {
		// Returns the lowest-numbered non-null slot, or null when all four are empty.
		for (int i = 0; i < selItems.length; i++) {
			if (selItems[i] != null) {
				return selItems[i];
			}
		}
		return null;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 from the grid, with an in-range index and an item not yet chosen, reports the
		// pick. An out-of-range, negative or empty cell, or event 1, calls cleanItemBox instead.
		// With no callback set, a valid pick is ignored.
		if (result.event == 0) {
			if (sender == scrollGrids) {
				Debug.i("EquipList  bagShow result.value=" + result.value);
				if (result.value > -1) {
					if (eventCallback != null) {
						if (result.value < mItemsaArray.getSize()) {
							ItemValue iv = mItemsaArray.getByIndex(result.value);
							if (iv != null) {
								if (!isSelected(iv)) {
									selectIndex = result.value;
									addItem(result.value);
								}
							} else {
								cleanItemBox();
							}
						} else {
							cleanItemBox();
						}
					}
				} else {
					cleanItemBox();
				}
			}
		} else if (result.event == 1) {
			cleanItemBox();
		}
	}

	public int getIndexByItemValue(ItemValue iv, int searchListType) {
		int tempListType = listType;
		listType = searchListType;
		ItemsArray tmepIA = itemsSources.filter(this, (short) itemsSources
				.getSize(), itemIndexAsKey);
		// For an index-keyed array the item's key is returned as its index without a search;
		// otherwise a linear search gives the position or -1.
		if (!tmepIA.isKeyAsIndex()) {
			int size = tmepIA.getSize();
			for (int i = 0; i < size; i++) {
				ItemValue iv2 = tmepIA.getByIndex(i);
				if ((iv2 != null && iv.getKey() == iv2.getKey())
						&& (iv.isEquiped() == iv2.isEquiped())
						&& ((iv.getItemBase().getId() == iv2.getItemBase()
								.getId()))) {
					listType = tempListType;
					return i;
				}
			}
			listType = tempListType;
			return -1;
		} else {
			listType = tempListType;
			return iv.getKey();
		}
	}

	public void addSelItemIndexByRefresh___NotUse(int index, ItemValue iv, boolean hint) {
		if (index < selItems.length) {
			selItems[index] = iv;
			selectIndexs[index] = getIndexByItemValue(iv, index);
			if (hint){
				Node node = scrollGrids.getGrid(selectIndexs[index]);
				if (node != null) {
					((BagItemButtonFast) node).setShowItemIcon(false);
				}
			}
		}
	}

	public void addSelItemIndex(int index, ItemValue iv) {
		if (index < selItems.length) {
			selItems[index] = iv;
			// The slot number serves as the list type for the search.
			selectIndexs[index] = getIndexByItemValue(iv, index);
			Node node = scrollGrids.getGrid(selectIndexs[index]);
			if(node!=null){
				((BagItemButtonFast)node).setShowItemIcon(false);
			}
		}
	}

	public void delSelItemIndex(int index) {
		// An empty slot or an index past the end of the array is ignored.
		if ((index < selItems.length) && (selItems[index] != null)) {
			Node node = scrollGrids.getGrid(selectIndexs[index]);
			if (node != null) {
				((BagItemButtonFast) node).setShowItemIcon(true);
			}
			selItems[index] = null;
			selectIndexs[index] = -1;
		}
	}

	protected boolean isSelected(ItemValue iv) {
		if (iv != null && selItems != null) {
			for (ItemValue iv2 : selItems) {
				if (iv2 != null && iv2.getKey() == iv.getKey()
						&& iv2.isEquiped() == iv.isEquiped()
						&& iv2.getItemBase().getId() == iv.getItemBase().getId()) {
					Debug.d("The ItemValue isSelected !");
					return true;
				}
			}
		}
		return false;
	}

	protected boolean isSelected(int index) {
		// Compares against the slot whose number equals the current listType; a listType of 4 or
		// more gives false.
		if (selectIndexs != null && (listType < selectIndexs.length)
				&& selectIndexs[listType] == index) {
			return true;
		}
		return false;
	}

	protected int getIndexBySelectType() {
		for (int i = 0; i < getItemArray().getSize(); i++) {
			ItemValue iv = getItemArray().getByIndex(i);
			if (iv != null) {
				if (checkMaySelected(iv)) {
					return i;
				}
			}
		}
		// Returns 0 both when the first item matches and when none does.
		return 0;
	}

	@Override
	public void setEventCallback(IEventCallback callback) {
		eventCallback = callback;
	}

	public ItemsArray getItemArray() {
		return mItemsaArray;
	}

	public int getSelectItemId() {
		return selectItemId;
	}

	public void setSelectItemId(int selectItemId) {
		this.selectItemId = selectItemId;
	}

	public void setMaySelectType(byte maySelectType) {
		this.maySelectType = maySelectType;
	}

	public byte getMaySelectType() {
		return maySelectType;
	}

	public static ItemValue[] getSelItems() {
		return selItems;
	}

	public void cleanSelectType() {
		maySelectType = TYPE_NULL;
	}

	public ItemValue getRecordIv() {
		// Re-reads the remembered item from the equipped store by key as index, or from the bag by
		// key, so it reflects current data and may become null.
		if (recordIv != null) {
			if (recordIv.isEquiped()) {
				recordIv = EquipedItems.getInstance().getByIndex(
						recordIv.getKey());
			} else {
				recordIv = BagItems.getInstance().getByKey(recordIv.getKey());
			}
		}
		return recordIv;
	}

	public void setRecordIv(ItemValue recordIv) {
		this.recordIv = recordIv;
	}

	@Override
	public Node createGrid(int index, int w, int h) {
		ItemValue iv = mItemsaArray.getByIndex(index);
		BagItemButtonFast btn = comBtns.getBtnItemFast();
		btn.setFlag(index);
		btn.setItemValue(iv);
		btn.setTag(index);
		if(iv!=null){
			// A chosen item's icon stays hidden when its cell is rebuilt.
			btn.setShowItemIcon(!isSelected(iv));
		}
		return btn;
	}
	
	protected boolean checkMaySelected(ItemValue iv) {
		return true;
	}

	public Button[] getStoneBagButtons(int equipStrengthLevel) {
		ArrayList<Button> buttons = new ArrayList<Button>();
		for (int index = 0; index < mItemsaArray.getSize(); index++) {
			ItemValue iv = mItemsaArray.getByIndex(index);
			// 提取强化石
			if (iv.getItemBase().getStoneType() == 0
					&& iv.getItemBase().getCanStrengthMaxLevel() > equipStrengthLevel) {
				buttons.add((Button) getGridNode(index));
			}
		}
		Button[] bagItemButton = new Button[buttons.size()];
		for (int i = 0; i < buttons.size(); i++) {
			bagItemButton[i] = buttons.get(i);
		}
		return bagItemButton;
	}

	public Button[] getEquipBagButtons() {
		ArrayList<Button> buttons = new ArrayList<Button>();
		for (int index = 0; index < mItemsaArray.getSize(); index++) {
			ItemValue iv = mItemsaArray.getByIndex(index);
			// Only items that can be strengthened and are still below level 12.
			if (iv.isCanStrength() && iv.getItemBase().getStrengthLevel() < 12) {
				buttons.add((Button) getGridNode(index));
			}
		}
		Button[] bagItemButton = new Button[buttons.size()];
		for (int i = 0; i < buttons.size(); i++) {
			bagItemButton[i] = buttons.get(i);
		}
		return bagItemButton;
	}
	
	@Override
	public void clean(){
		super.clean();
		if (selItems != null) {
			// Saves slot 0 on this instance before the shared arrays are dropped.
			recordIv = selItems[0];
		}
		cleanItemBox();
		selItems = null;
		selectIndexs = null;
	}
}
