/*
 * Paged, scrollable list of store items, three per row, backed by storeItemList. Server data
 * arrives through parse or addList, and update watches the item handler's storeEnable flag to
 * refresh the grid once a batch is in. When the grid reaches its end, downloadMore asks MallView
 * for the next batch unless the coin recharge type is shown. Each frame, update also recomputes
 * the static canTipBuyYinbi that MallItemBtn reads. The last constructed list is kept in a static
 * instance until clean.
 */
package xyj.game.square.mall;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.store.StoreItemVo;
import xyj.data.task.TaskList;
import xyj.data.task.TaskVo;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.utils.Page;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.control.scroll.downloadmore.IDownloadMore;

public class MallList extends Layer implements IEventCallback, IGridCreate,
		IDownloadMore {

	/** 物品列表 */
	private ScrollGrids itemGrids;

	private MallView mallView;
	private Page page;

	private byte offsetY;
	private long beginTime;
	/** 是否第一次 */
	private boolean isFrist;
	private boolean loadOver;
	private ArrayList<StoreItemVo> storeItemList;
	private IEventCallback eventCallback;

	private static MallList instance;

	/**
	 * The store item ID that carries the coin hint: 88 in the CN region, 1 elsewhere.
	 */
	public static int GuideBuyItemID = Region.isCN()?88:1;

	public static boolean canTipBuyYinbi = false;

	public static MallList create(MallView mallView, IEventCallback eventCallback) {
		MallList ml = new MallList();
		ml.init(mallView, eventCallback);
		return ml;

	}

	public MallList() {
		instance = this;
	}

	public static MallList getInstance() {
		return instance;
	}

	public void init(MallView mallView, IEventCallback eventCallback) {
		super.init();
		Debug.e("MallList init");
		this.mallView = mallView;
		this.eventCallback = eventCallback;
		// The height is cut by 10 and rounded down to a multiple of 3 so three rows fit exactly. A
		// height of 401 gives 391/3*3 = 390, with rows of 130.
		int scrollHeight = (mallView.getMallListRect().h - 10) / 3 * 3;
		itemGrids = ScrollGrids.create(0, 3, SizeF.create(
				mallView.getMallListRect().w - 45, scrollHeight),
				scrollHeight / 3, this);
		itemGrids.setPosition(3, 5);
		Node bar = itemGrids.getScrollBar();
		if (bar != null) {
			bar.setPositionX(itemGrids.getWidth() + 6);
		}
		itemGrids.setIEventCallback(this);
		itemGrids.setDownloadMore(this);
		this.addChild(itemGrids);
		this.page = new Page(20000, 9);
		this.storeItemList = new ArrayList<StoreItemVo>();
		this.initList();

		canTipBuyYinbi=false;
	}

	public void initList() {
		// isFrist makes the next parse clear the list again, so the first batch replaces whatever
		// was shown.
		this.isFrist = true;
		this.storeItemList.clear();
		this.itemGrids.resumeItems(0);
		page.init(20000);
		page.setCurrentPage(1);
	}

	@Override
	public void update(float dt) {
		// Once a second has passed since beginTime, offsetY drops by one each frame until it goes
		// below -20. It then wraps to 20 and the timer restarts.
		if (System.currentTimeMillis() - beginTime > 1000) {
			offsetY--;
			if (offsetY < -20) {
				offsetY = 20;
				beginTime = System.currentTimeMillis();
			}
		}
		// The flag is consumed here so each arrival refreshes the grid once.
		if (HandlerManage.getItemHandler().storeEnable) {
			HandlerManage.getItemHandler().storeEnable = false;
			loadOver = true;
			itemGrids.resumeItems(storeItemList.size());
		}
		
		checkTaskYinbi();
	}
	
	

	private void checkTaskYinbi() {
		// Cleared first so the hint disappears once task 1005 is done. It is set while an
		// unfinished task 1005 exists in any of task lists 1 to 6.
		canTipBuyYinbi=false;
		for(int i=0;i<6;i++)
		{
			ArrayList<TaskVo> taskList=TaskList.getInstance().getTaskList(Integer.valueOf(i+1));
			for(TaskVo vo:taskList)
			{
				if(vo!=null&&vo.id==1005&&!vo.isOk)
				{
					canTipBuyYinbi=true;
				}
			}
		}
		
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0 && sender == itemGrids
				&& result.value > -1) {
			eventCallback.eventCallback(result, this);
		}
	}

	public StoreItemVo get(int index) {
		return index > -1 && index < storeItemList.size() ? storeItemList
				.get(index) : null;
	}

	public void add(StoreItemVo siv) {
		storeItemList.add(siv);
	}

	public void parse(Packet in, int count) {
		if (isFrist) {
			this.initList();
		}
		// A batch of fewer than 9 items is treated as the last page.
		if (count < 9) {
			this.setLastPage();
		}
		for (int i = 0; i < count; i++) {
			add(new StoreItemVo(in));
		}
	}

	public void addList(ArrayList<StoreItemVo> list) {
		this.storeItemList.clear();
		for (int i = 0; i < list.size(); i++) {
			this.add(list.get(i));
		}
		this.itemGrids.resumeItems(storeItemList.size());
		Debug.i("StoreList addList size=" + list.size());
	}

	public void setLastPage() {
		page.init(page.getCurrentPage() * page.getPageSize());
	}

	@Override
	public Node createGrid(int index, int w, int h) {
		MallItemBtn btn = null;
		// Cells past the loaded items get no button.
		if (index < storeItemList.size()) {
			StoreItemVo siv = storeItemList.get(index);
			btn = MallItemBtn.create_2(mallView.getMallRes().imgMallItemBtn1,
					mallView.getMallRes().imgMallItemBtn2, index);
			btn.initImgIcos(mallView.getMallRes().tipAnimi);
			btn.initStoreItemVo(siv);
			btn.setHeight(btn.getHeight() + 5);
		}
		return btn;
	}

	@Override
	public void clean() {
		super.clean();
		instance = null;
	}

	@Override
	public boolean downloadOver() {
		return loadOver;
	}

	@Override
	public void downloadMore() {
		// The request offset is the current page times the page size. loadOver stays false until
		// update sees the next storeEnable.
		if (!mallView.currentTypeCoinRecharge()) {
			if (!page.isLastPage()) {
				this.isFrist = false;
				mallView.reqStoreItems((short) (page.getCurrentPage() * page
						.getPageSize()));
				this.loadOver = false;
			}
			page.nextPage();
		}
	}
}
