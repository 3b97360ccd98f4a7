/*
 * Scrolling grid of item buttons. init stores the source items, the filter and the listener,
 * creates the ScrollGrids with this box as grid creator and callback, and then filters the sources
 * to build the cells. Each cell is a BagItemButtonFast from CommonButtons holding the filtered
 * item at its index. Grid event 0 is relayed to the listener, if one is set, with this box as
 * sender.
 */
package xyj.game.square.joy;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.game.commonui.items.BagItemButtonFast;
import xyj.game.commonui.res.CommonButtons;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;

public class JoyItemsBox extends Layer implements IEventCallback, IGridCreate {
  protected ICheckItemValue checkItemValue;
  protected IEventCallback eventCallback;
  protected ScrollGrids gridsView;
  protected ItemsArray itemsArray, itemsSources;
  protected CommonButtons comButton;

  /**
   * The lowest number of cells laid out; init sets it to 16.
   */
  protected int minCount;// 最小显示数量

  public static JoyItemsBox creat(SizeF gridsViewSize,
      ItemsArray itemsSources, ICheckItemValue checkItemValue,
      IEventCallback eventCallback) {
    JoyItemsBox jib = new JoyItemsBox();
    jib.init(gridsViewSize, itemsSources, checkItemValue, eventCallback);
    return jib;
  }

  protected void init(SizeF gridsViewSize, ItemsArray itemsSources,
      ICheckItemValue checkItemValue, IEventCallback eventCallback) {
    super.init();
    this.itemsSources = itemsSources;
    this.checkItemValue = checkItemValue;
    this.eventCallback = eventCallback;

    this.minCount = 16;// 最小显示数量
    comButton = new CommonButtons();
    gridsView = ScrollGrids.create(0, 4, gridsViewSize, 94, this);
    gridsView.setCallback(this);
    this.setContentSize(gridsViewSize);
    this.addChild(gridsView);
    filterItemsSourcse();
  }

  protected void filterItemsSourcse() {
    ItemsArray ia = itemsSources.filter(checkItemValue,
        (short) itemsSources.getSize(), true);
    // The grid always has at least minCount cells: 5 matching items still give 16 cells, while 20
    // give 20.
    int count = Math.max(minCount, ia.getSize());
    initGridsView(ia, count);
  }

  /**
   * itemsArray is set before resumeItems because createGrid reads it for each cell it builds.
   */
  protected void initGridsView(ItemsArray itemsArray, int count) {
    this.itemsArray = itemsArray;
    gridsView.resumeItems(count);// 初始化
  }

  @Override
  public Node createGrid(int index, int w, int h) {
    ItemValue iv = this.itemsArray.getByIndex(index);
    BagItemButtonFast bt = comButton.getBtnItemFast();
    bt.setFlag(index);
    bt.setItemValue(iv);
    return bt;
  }

  @Override
  public void eventCallback(EventResult result, Object sender) {
    if (sender == gridsView && result.event == 0) {
      if (eventCallback != null) {
        eventCallback.eventCallback(result, this);
      }
    }
  }
}
