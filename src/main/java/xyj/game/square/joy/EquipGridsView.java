/*
 * Grid of equipment pickers built on JoyItemsBox. creat sizes the selection slots and fills
 * itemsSources with copies of accepted items: equipped ones first, then bag items sorted by base
 * id. hintItemValue puts an item into a slot and hides its icon in the grid cell, while
 * showItemValue clears the slot and shows the icon again. createGrid hides the icons of slotted
 * items when cells are rebuilt. Items are matched by key, base id and equipped flag together.
 */
package xyj.game.square.joy;

import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.game.commonui.items.BagItemButtonFast;

public class EquipGridsView extends JoyItemsBox implements ICheckItemValue {
  /**
   * Holds one entry per selection slot. selectIndex keeps the grid cell index for the same slot,
   * or -1 after the slot is cleared.
   */
  protected ItemValue[] selectedIV;
  private int[] selectIndex;
  protected int EquipType;

  public void creat(int itemValueCount) {
    this.selectedIV = new ItemValue[itemValueCount];
    selectIndex = new int[itemValueCount];
    this.itemsSources = new ItemsArray((short) 90, false);
    initItemValues();

  }

  protected void initItemValues() {
    itemsSources.cleanAll();
    // Bag items are gathered here so they can be sorted before being appended after the equipped
    // ones.
    ItemsArray tempArray = new ItemsArray((short) 80, false);
    for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
      ItemValue tempIv = BagItems.getInstance().getByIndex(i);
      if (tempIv != null && checkItemValue(tempIv))
        tempArray.append(tempIv.getCopy());
    }
    sort(tempArray);

    for (int i = 0; i < EquipedItems.getInstance().getSize(); i++) {
      ItemValue tempIv = EquipedItems.getInstance().getByIndex(i);
      if (tempIv != null && checkItemValue(tempIv))
        itemsSources.append(tempIv.getCopy());
    }

    for (int i = 0; i < tempArray.getSize(); i++) {
      ItemValue tempIv = tempArray.getByIndex(i);
      if (tempIv != null && checkItemValue(tempIv))
        itemsSources.append(tempIv);
    }
    filterItemsSourcse();

  }

  /**
   * In-place bubble sort, ascending by item base id; for example, ids 7, 3, 5 become 3, 5, 7.
   * Every entry must be non-null and have an item base.
   */
  public void sort(ItemsArray items) {
    for (int i = items.getSize() - 1; i > 0; i--) {
      for (int j = 0; j < i; j++) {
        if (items.getByIndex(j).getItemBase().getId() > items
            .getByIndex(j + 1).getItemBase().getId()) {
          ItemValue tempIv = items.getByIndex(j + 1);
          items.replaceByIndex(j + 1, items.getByIndex(j));
          items.replaceByIndex(j, tempIv);
        }
      }
    }
  }

  protected void hintItemValue(int index, ItemValue itemValue) {
    if (index < this.selectedIV.length) {
      this.selectedIV[index] = itemValue;
      // findGridIndex searches itemsArray, the filtered list the grid shows, so the stored index
      // matches the cells createGrid built. It is -1 when nothing matches.
      selectIndex[index] = findGridIndex(itemValue);
      Node node = this.gridsView.getGrid(selectIndex[index]);
      if (node != null) {
        BagItemButtonFast bt = (BagItemButtonFast) node;
        bt.setShowItemIcon(false);
      }
    }
  }

  private int findGridIndex(ItemValue itemValue) {
    if (itemValue != null) {
      for (int i = 0; i < itemsArray.getSize(); i++) {
        ItemValue iv = itemsArray.getByIndex(i);
        // The equipped flag is part of the match, so an equipped item and a bag item with the same
        // key and base id count as different.
        if (iv != null && iv.getKey() == itemValue.getKey()
            && iv.getItemBase().getId() == itemValue.getItemBase().getId()
            && iv.isEquiped() == itemValue.isEquiped()) {
          return i;
        }
      }
    }
    return -1;
  }

  protected void showItemValue(int index) {
    if (index < this.selectedIV.length) {
      this.selectedIV[index] = null;
      Node node = this.gridsView.getGrid(selectIndex[index]);
      if (node != null) {
        BagItemButtonFast bt = (BagItemButtonFast) node;
        bt.setShowItemIcon(true);
        selectIndex[index] = -1;
      }
    }
  }

  protected boolean isSelectedByItemValue(ItemValue itemValue) {
    boolean isSelected = false;
    if (itemValue != null && this.selectedIV != null) {
      for (ItemValue iv : this.selectedIV) {
        if (iv != null && iv.getKey() == itemValue.getKey()
            && iv.getItemBase().getId() == itemValue.getItemBase().getId()
            && iv.isEquiped() == itemValue.isEquiped()) {
          isSelected = true;
          break;
        }
      }
    }
    return isSelected;
  }

  @Override
  public void eventCallback(EventResult result, Object sender) {
    super.eventCallback(result, sender); 
  }

  @Override
  public Node createGrid(int index, int w, int h) {
    ItemValue iv = itemsArray.getByIndex(index);
    BagItemButtonFast bt = comButton.getBtnItemFast();
    bt.setFlag(index);
    bt.setTag(index);
    bt.setItemValue(iv);
    bt.setShowItemIcon(!isSelectedByItemValue(iv));
    return bt;
  }

  @Override
  public boolean checkItemValue(ItemValue iv) {
    // With this implementation every item is rejected, so initItemValues appends none.
    return false;
  }
}
