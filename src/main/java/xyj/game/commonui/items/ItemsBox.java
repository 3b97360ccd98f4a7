/*
 * Shows a scrollable grid of item buttons built from an item array after filtering it with an item
 * check. init creates the grid, stores the source array, the check and the outer listener, and
 * only then calls initScrollGrids, because that step reads the source and the check. The filtered
 * array is stored, its non-null entries are counted, and the grid is resized. The grid then calls
 * createGrid for each cell, which fills a button from CommonButtons with the item at that index.
 * Grid events with code 0 are passed to the outer listener with this box as the sender.
 */
package xyj.game.commonui.items;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.game.commonui.res.CommonButtons;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;

public class ItemsBox extends Layer implements IEventCallback, IGridCreate {

  protected ScrollGrids scrollGrids;
  protected ItemsArray itemsSources;
  protected ICheckItemValue checkItem;

  protected boolean itemIndexAsKey;
  protected IEventCallback eventCallback;

  protected CommonButtons comBtns;

  protected ItemsArray mItemsaArray;

  protected int realItemCount;

  protected int minSize;

  protected void init(SizeF boxSize, ItemsArray itemsArray, ICheckItemValue checkItem,
      IEventCallback eventCallback) {
    super.init();
    // Set before initScrollGrids so the first fill already pads the grid: 5 items give 16 cells,
    // 20 items give 20.
    this.minSize = 16;
    this.comBtns = new CommonButtons();
    // Passing this as the grid creator makes the grid call createGrid whenever it needs a cell
    // node.
    scrollGrids = ScrollGrids.create(0, 4, boxSize, 94, this);
    scrollGrids.setIEventCallback(this);
    this.setContentSize(boxSize);
    addChild(scrollGrids);

    this.itemsSources = itemsArray;
    this.eventCallback = eventCallback;
    this.checkItem = checkItem;
    initScrollGrids();
  }

  public static ItemsBox create(SizeF boxSize, ItemsArray itemsArray, IEventCallback eventCallback) {
    return ItemsBox.create(boxSize, itemsArray, new ICheckItemValue() {

      @Override
      public boolean checkItemValue(ItemValue iv) {
        return true;
      }
    }, eventCallback);
  }

  public static ItemsBox create(SizeF boxSize, ItemsArray itemsArray, ICheckItemValue checkItem,
      IEventCallback eventCallback) {
    ItemsBox bb = new ItemsBox();
    bb.init(boxSize, itemsArray, checkItem, eventCallback);
    return bb;
  }

  public void initScrollGrids() {
    // itemIndexAsKey is still false here when the box comes from create, so changing it, the
    // source or the check takes effect only on the next initScrollGrids call.
    ItemsArray ia = itemsSources.filter(checkItem, (short) itemsSources.getSize(), itemIndexAsKey);
    initWithItemsArray(ia);
  }

  protected void initWithItemsArray(ItemsArray itemsArray) {
    int size = itemsArray.getSize();
    size = Math.max(size, minSize);
    initWithItemsArray(itemsArray, size);
  }

  protected void initWithItemsArray(ItemsArray itemsArray, int size) {
    mItemsaArray = itemsArray;
    // Counted from the stored array, which can be shorter than the grid size passed to
    // resumeItems.
    initRealItemCount();
    scrollGrids.resumeItems(size);
  }

  /**
   * Null slots are skipped, so an array of 10 entries with 3 nulls gives 7.
   */
  protected void initRealItemCount() {
    realItemCount = 0;
    for (int i = 0; i < mItemsaArray.getSize(); i++) {
      if (mItemsaArray.getByIndex(i) != null) {
        realItemCount++;
      }
    }
  }

  public ItemsArray getItemsSources() {
    return itemsSources;
  }

  public void setItemsSources(ItemsArray itemsSources) {
    this.itemsSources = itemsSources;
  }

  public ICheckItemValue getCheckItem() {
    return checkItem;
  }

  public void setCheckItem(ICheckItemValue checkItem) {
    this.checkItem = checkItem;
  }

  public int getRealItemCount() {
    return realItemCount;
  }

  @Override
  public void eventCallback(EventResult result, Object sender) {
    // Events from other senders and other event codes are dropped here.
    if (sender == scrollGrids) {
      if (result.event == 0) {
        if (eventCallback != null) {
          eventCallback.eventCallback(result, this);
        }
      }
    }
  }

  @Override
  public Node createGrid(int index, int w, int h) {
    // iv can be null, because the filtered array may hold null entries.
    ItemValue iv = mItemsaArray.getByIndex(index);

    BagItemButtonFast btn = comBtns.getBtnItemFast();
    btn.setFlag(index);
    btn.setItemValue(iv);
    return btn;
  }


  public IEventCallback getEventCallback() {
    return eventCallback;
  }

  public void setEventCallback(IEventCallback eventCallback) {
    this.eventCallback = eventCallback;
  }

  public ItemsArray getmItemsaArray() {
    return mItemsaArray;
  }

  public ItemValue getItemValue(int index) {
    return mItemsaArray.getByIndex(index);
  }

  /**
   * In a key-as-index array the key is returned directly, with no check that the slot exists.
   * Otherwise this is a linear scan that returns the first slot whose item has the key, or -1 if
   * none has it: keys [7, null, 9] with key 9 give 2.
   */
  public int getIndexByItemKey(int key) {
    int i;
    if (!mItemsaArray.isKeyAsIndex()) {
      ItemsArray ia = mItemsaArray;
      int size = ia.getSize();
      for (i = 0; i < size; i++) {
        ItemValue iv = ia.getByIndex(i);
        if (iv != null) {
          if (iv.getKey() == key) {
            return i;
          }
        }
      }
      i = -1;
    } else {
      i = key;
    }
    return i;
  }

  /**
   * A negative index, such as -1 from getIndexByItemKey, is logged and yields null, so callers
   * must check the result.
   */
  public RectangleF getGridPosition(int index) {
    RectangleF f;
    if (index < 0) {
      Debug.e("ItemsBox  getGridPosition  error  index < 0;  index==" + index);
      f = null;
    }else{
      Node node = getGridNode(index);
      f = node.getWorldRect();
    }
    return f;
  }

  public Node getGridNode(int index) {
    Node node;
    if (index < 0) {
      Debug.e("ItemsBox  getGridNode  error  index < 0;  index==" + index);
      node = null;
    }else{
      node = scrollGrids.getGrid(index);
    }
    return node;
  }

  public boolean isItemIndexAsKey() {
    return itemIndexAsKey;
  }

  public void setItemIndexAsKey(boolean itemIndexAsKey) {
    this.itemIndexAsKey = itemIndexAsKey;
  }

}
