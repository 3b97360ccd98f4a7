/*
 * Scrolling list built on ScrollLayer. Items come from an IListItem and are stacked along the axes
 * set in the direction bits. Their total size becomes the touch content size. Each update hides
 * items outside the viewport and drives the download-more cycle through IDownloadMore. Touch
 * handling highlights the enabled button under the finger and fires the callback only if the touch
 * ends on that same button without the scroll taking over. In keep-select mode, an
 * IListItemSelected maps a flag to the button that stays highlighted.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.control.button.Button;
import xyj.window.control.scroll.downloadmore.IDownloadMore;

public class ListView extends ScrollLayer {

	public static ListView create(SizeF size, int count, IListItem listItem,
			IEventCallback callback) {
		return create(size, count, listItem, callback, 2);
	}

	public static ListView create(SizeF size, int count, IListItem listItem,
			IEventCallback callback, int direction) {
		ListView lv = new ListView();
		lv.setIEventCallback(callback);
		lv.init(size, count, listItem, direction);
		return lv;
	}

	protected IListItem item;
	protected int count;
	protected SizeF contentSize;
	protected boolean moreDownloading, downloadAll;
	protected IDownloadMore downloadMore;
	protected IListItemSelected mListItemSelected;
	protected IEventCallback callback;
	protected boolean keepSelectState;
	protected Button selectBtn;
	protected Button keepSelectedBtn;
	protected int selectedBtnFlag;// 当前选中的列表
	protected Point beganPoint;
	/**
	 * Index of the last visible child examined by getTouchedButton, not necessarily the one hit;
	 * -1 after an interrupted touch.
	 */
	protected int touchedIndex;
	public static final byte TOUCH_WAIT = 0, TOUCH_BEGAN = 1;
	/**
	 * TOUCH_BEGAN only while a button press is pending; it returns to TOUCH_WAIT on end,
	 * interrupt, or when scrolling takes over.
	 */
	protected byte touchState;
	/**
	 * Reused by resetItems on every update to avoid allocating each frame.
	 */
	protected RectangleF resetRect;
	protected PointF resetPoint;

	protected void init(SizeF size, int count, IListItem listItem,
			int direction) {
		super.init(size, direction);
		this.count = count;
		this.item = listItem;
		contentSize = SizeF.create(0, 0);
		setHasScrollBar(isVerticalScroll());// 添加滚动条
		// -1 means no selection, and it is set before initItems so the selectedItem call made
		// there starts from no selection.
		selectedBtnFlag = -1;
		initItems();
	}

	public void resumeItems(int count) {
		this.count = count;
		scrollLayer.removeAll();
		// Cleared because the old button is removed with the items, and a later touch end or
		// interrupt would otherwise unselect it.
		selectBtn = null;
		initItems();
	}

	protected void initItems() {
		// addItem accumulates into the content size, so it must start from zero on every rebuild.
		contentSize.width = 0;
		contentSize.height = 0;
		for (int i = 0; i < count; i++) {
			addItem(i);
		}
		setTouchContentSize(contentSize);
		selectedItem(selectedBtnFlag);
	}

	public void addItem(int index) {
		Node node = item.listItem(index);
		if (node == null) {
			Debug.e(this, "  addItem error index=" + index);
			return;
		}

		PointF point = node.getPosition();
		// Each item is placed at the current end and the end moves past it: heights 50 and 60 give
		// y 0 and 50 and a total of 110. A null item adds nothing and leaves its tag unused.
		if ((direction & 2) != 0) {// 竖向
			point.y = contentSize.height;
			contentSize.height += node.getHeight();
		}
		if ((direction & 1) != 0) {// 横向
			point.x = contentSize.width;
			contentSize.width += node.getWidth();
		}

		node.setPosition(point);
		// The tag equals the list index, which is how getListItem and GridView.getGrid find an
		// item.
		node.setTag(index);
		addScrollChild(node);
	}

	public void scroll2Index(int index, boolean isPlayAnimi) {
		scroll2Index(index, isPlayAnimi, 1f);
	}

	public void scroll2Index(int index, float time) {
		scroll2Index(index, true, time);
	}

	/**
	 * Sums the sizes of the children before index, in list order; indexes past the last child add
	 * nothing.
	 */
	public void scroll2Index(int index, boolean isPlayAnimi, float time) {
		float y = 0, x = 0;
		ArrayList<Node> list = scrollLayer.getChildrens();
		for (int i = 0; i < index; i++) {
			if (i < list.size()) {
				Node node = list.get(i);
				if (isVerticalScroll())
					y += node.getSize().height;
				if (isHorizontalScroll())
					x += node.getSize().width;
			}
		}
		if (isVerticalScroll()) {
			// Subtracting the viewport size puts the preceding items at the viewport's far edge.
			// Example: ten items 50 high and a viewport 200 high give offset 500 - 200 = 300, and
			// results below 0 clamp to 0.
			y -= this.mScrollData.scrollSize.height;
			if (y < 0)
				y = 0;
		}
		if (isHorizontalScroll()) {
			x -= this.mScrollData.scrollSize.width;
			if (x < 0)
				x = 0;
		}
		if (isPlayAnimi)
			scrollTo(time, x, y);
		else
			setScrollOff(x, y);
	}

	public void scroll2Index(int index) {
		scroll2Index(index, true);
	}

	public void selectedItem(int selectedBtnFlag) {
		// Any previously kept button is released first, so at most one stays highlighted.
		if (keepSelectedBtn != null) {
			keepSelectedBtn.unselected();
			keepSelectedBtn = null;
		}
		if (keepSelectState && mListItemSelected != null) {
			this.selectedBtnFlag = selectedBtnFlag;
			// If a button is found, its flag replaces the requested one in the stored selection.
			keepSelectedBtn = mListItemSelected.listItemSelected(selectedBtnFlag);
			if (keepSelectedBtn != null) {
				this.selectedBtnFlag = keepSelectedBtn.getFlag();
				keepSelectedBtn.selected(false);
			}
			// The parameter shadows the field here, so the callback receives the requested flag
			// even when the button's flag differs.
			callback(selectedBtnFlag);
		}
	}

	private void resetItems() {
		if (scrollLayer.getChildrens() == null)
			return;
		boolean show = true;
		Node node;
		if (resetRect == null)
			resetRect = new RectangleF();
		if (resetPoint == null)
			resetPoint = PointF.zeroPoint();
		ArrayList<Node> childrens = scrollLayer.getChildrens();
		for (Node btn : childrens) {
			node = btn;
			// The viewport, grown by 1 on every side, in scroll-layer coordinates. Example: offset
			// y 100 and view height 200 give 99 to 301, so an item whose top is 320 is hidden
			// while one at 50 with height 60 stays shown.
			resetRect.x = this.mScrollData.curOff.x - 1;
			resetRect.y = this.mScrollData.curOff.y - 1;

			resetRect.width = this.mScrollData.scrollSize.width + 2;
			resetRect.height = this.mScrollData.scrollSize.height + 2;

			PointF topPoint = node.getTopLeftPoint();
			resetPoint.x = topPoint.x;
			resetPoint.y = topPoint.y;

			float width = node.getWidth();
			float height = node.getHeight();

			show = true;
			// Only axes that scroll are tested; a hidden item is also skipped by getTouchedButton.
			if (this.mScrollData.isHorizontalScroll()) {
				if (resetPoint.x > resetRect.x + resetRect.width
						|| resetPoint.x + width < resetRect.x)
					show = false;
			}
			if (show && this.mScrollData.isVerticalScroll()) {
				if (resetPoint.y > resetRect.y + resetRect.height
						|| resetPoint.y + height < resetRect.y)
					show = false;
			}

			node.setVisible(show);
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		resetItems();//不是所有的item 都刷新
		// download more
		if (this.moreDownloading && downloadMore.downloadOver()) {
			moreDownloadOver();
		}
		if (isCanDownloadMore()
				&& this.mScrollData.scrollBottom((byte) 2))
			reqDownloadMore();
	}

	// ***************************************download more

	protected boolean isCanDownloadMore() {
		// At most one request runs at a time, and none is made once everything is loaded or no
		// downloader is set.
		return !this.downloadAll && !this.moreDownloading
				&& downloadMore != null;
	}

	protected void reqDownloadMore() {
		if (isCanDownloadMore()) {
			this.moreDownloading = true;
			downloadMore.downloadMore();
		}
	}

	protected void moreDownloadOver() {
		this.moreDownloading = false;
	}

	// ***************************************touch methods
	@Override
	public boolean onTouchBegan(int x, int y) {
		boolean touched = super.onTouchBegan(x, y);
		// A new press is taken only when none is pending and the base layer accepted the touch.
		if (touchState == TOUCH_WAIT && visible && touched) {
			selectBtn = getTouchedButton(new PointF(x, y));
			if (selectBtn != null) {
				selectBtn.selected();
				if (beganPoint == null) {
					beganPoint = Point.zeroPoint();
				}
				beganPoint.x = x;
				beganPoint.y = y;
				touchState = TOUCH_BEGAN;
			}
		}
		return touched;
	}

	@Override
	public void onTouchMoved(int x, int y) {
		super.onTouchMoved(x, y);
		// Once the scroll claims the gesture, the pressed highlight is dropped, unless it is the
		// kept selection, and the press is abandoned so the touch end fires nothing.
		if (this.mScrollData.isInterruptOther() && touchState == TOUCH_BEGAN) {
			if (selectBtn != keepSelectedBtn && selectBtn != null) {
				selectBtn.unselected();
				selectBtn = null;
			}
			touchState = TOUCH_WAIT;
		}
	}

	@Override
	public void onTouchEnded(int x, int y) {
		super.onTouchEnded(x, y);
		if (touchState == TOUCH_BEGAN) {
			boolean ok = true;
			Button curBtn = getTouchedButton(new PointF(x, y));
			// The press counts only if the finger lifts on the same button it went down on.
			if (curBtn == null || curBtn != selectBtn)
				ok = false;

			if (selectBtn != null) {
				selectBtn.unselected();
				// select
				if (ok) {
					// In keep-select mode, selectedItem re-highlights the kept button and fires
					// the callback itself.
					if (keepSelectState)
						selectedItem(curBtn.getFlag());
					else
						callback(selectBtn.getFlag());
				}
			}
			selectBtn = null;// 置空
			touchState = TOUCH_WAIT;
		}
	}

	@Override
	public void onTouchInterrupted() {
		super.onTouchInterrupted();
		if (selectBtn != null) {
			selectBtn.unselected();
			selectBtn = null;
		}
		touchedIndex = -1;// reset touch index
		touchState = TOUCH_WAIT;
	}

	// ***************************************touch methods

	protected Button getTouchedButton(PointF point) {
		if (this.scrollLayer.getChildrens() == null)
			return null;
		int size;
		Node child, cn;
		Button btn;
		ArrayList<Node> nodes;
		// Visible children are tested in order, and the first enabled button containing the point
		// wins. A container hit with no button there lets later children be tried.
		for (int i = 0; i < this.scrollLayer.getChildrens().size(); i++) {
			child = this.scrollLayer.getChildrens().get(i);
			if (!child.isVisible())
				continue;
			touchedIndex = i;
			if (RectangleF.isIn(point, child.getWorldRect())) {
				if (child instanceof Button) {
					btn = (Button) child;
					if (btn.isEnabled())
						return btn;
				} else {
					// from forward
					nodes = child.getChildrens();
					if (nodes != null) {
						size = nodes.size();
						//确保Button在子节点的前面
						for (int j = size - 1; j > -1; j--) {
							cn = nodes.get(j);
							if ((cn instanceof Button)) {
								btn = (Button) cn;
								// if contain some point
								if (btn.isEnabled()
										&& RectangleF.isIn(point,
												btn.getWorldRect()))
									return btn;
							}
						}
					}
				}
			}
		}
		return null;
	}

	// ******************************setter and getter*************************
	public void callback(int flag) {
		// Nothing is sent when no callback is set or the list has no items. Otherwise the flag
		// goes out in an EventResult with this list as sender.
		if (this.callback == null || count <= 0)
			return;
		this.callback.eventCallback(new EventResult(0, flag),
				this);
	}

	@Override
	public IEventCallback getCallback() {
		return callback;
	}

	public void setIEventCallback(IEventCallback callback) {
		this.callback = callback;
	}

	public Node getListItem(int index) {
		return this.scrollLayer.getChildByTag(index);
	}

	public IDownloadMore getDownloadMore() {
		return downloadMore;
	}

	public void setDownloadMore(IDownloadMore downloadMore) {
		this.downloadMore = downloadMore;
	}

	public boolean isMoreDownloading() {
		return moreDownloading;
	}

	public void setMoreDownloading(boolean moreDownloading) {
		this.moreDownloading = moreDownloading;
	}

	public boolean isDownloadAll() {
		return downloadAll;
	}

	public void setDownloadAll(boolean downloadAll) {
		this.downloadAll = downloadAll;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isKeepSelectState() {
		return keepSelectState;
	}

	public void openKeepSelectState(int defaultSelectFlag) {
		this.keepSelectState = true;
		// The default flag takes effect only if an IListItemSelected is already set; otherwise
		// just the mode is switched on.
		selectedItem(defaultSelectFlag);
	}
	
	public void closeKeepSelectState() {
		this.keepSelectState = false;
		if (keepSelectedBtn != null) {
			keepSelectedBtn.unselected();
			keepSelectedBtn = null;
		}
	}

	public IListItemSelected getmListItemSelected() {
		return mListItemSelected;
	}

	public void setListItemSelected(IListItemSelected mListItemSelected) {
		this.mListItemSelected = mListItemSelected;
	}

	public int getSelectedBtnFlag() {
		return selectedBtnFlag;
	}

	public void setSelectedBtnFlag(int selectedBtnFlag) {
		this.selectedBtnFlag = selectedBtnFlag;
	}

}
