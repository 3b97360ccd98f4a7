/*
 * Shows ranking lists in pages fetched through FameHallHandler. The view is built behind a loading
 * screen. A category tab sets the row of btnIndexs and the role or guild mode, and a sub-tab
 * button picks the column, which gives the server type code. Each frame, update polls flags raised
 * by the handler, and parseData then moves the paging offset and rebuilds the ListView, which
 * calls listItem for each row. leaderboardListDatas is the handler's own list, so it is filled
 * there and cleared here.
 */
package xyj.game.role.leaderboard;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.leaderboard.LeaderboardListData;
import xyj.data.lianhun.FiveVos;
import xyj.data.rank.RankVos;
import xyj.game.commonui.res.CommonStrings;
import xyj.net.handler.FameHallHandler;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class LeaderboardView extends Activity implements IEventCallback, IListItem, IDownloadMore, IUIWidgetInit {

	private LeaderboardRes res;
	private UIEditor ue;

	private ListView mListView;

	private TextLable myLeaderboardText;
	private TextLable updateLeaderboardTimeText;
	private TabLayer mTabLayer;
	private TabLayer mRankBtns;
	/**
	 * Returned by downloadOver. It is false after a page is asked for and true once a reply has
	 * been parsed.
	 */
	private boolean downloaded;
	private int currentSelectIndex;
	/**
	 * Offset sent with each request. After each reply it grows by the handler's currentCount.
	 */
	private byte currentBeginIndex;

	private FameHallHandler fameHallHandler;

	private ArrayList<LeaderboardListData> leaderboardListDatas;

	/**
	 * Widget keys of the three category tabs; the tab index becomes currentRankTabIndex.
	 */
	private static short[][] tabKeys = new short[][] { new short[] { 6 }, new short[] { 7 }, new short[] { 9 }, };
	/**
	 * Widget keys of the six sub-tab buttons; button flag i selects column i of btnIndexs.
	 */
	private static short[][] tabRankKeys = new short[][] { new short[] { 20 }, new short[] { 21 }, new short[] { 22 }, new short[] { 23 }, new short[] { 24 }, new short[] { 28 }, };
	private byte currentRankTabIndex;

	private byte mainType;

	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		// load builds and initializes the view, and loading reports that view's load progress.
		return LoadActivity.create(new ILoading() {

			LeaderboardView av = null;

			@Override
			public float loading() {
				return av.getLoadProgress();
			}

			@Override
			public Activity load() {
				av = new LeaderboardView();
				av.init();
				return av;
			}
		});

	}

	@Override
	protected void init() {
		super.init();

		fameHallHandler = HandlerManage.getFameHallHandler();

		leaderboardListDatas = fameHallHandler.leaderboardListDatas;

		res = new LeaderboardRes(loaderManager);

		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);

		mTabLayer = ue.getTabLayer(tabKeys, this);
		addChild(mTabLayer);

		mRankBtns = ue.getTabLayer(tabRankKeys, this);
		addChild(mRankBtns);

		// Must run after mRankBtns exists, because selectRank toggles its buttons and sends the
		// first request.
		selectRank((byte) 0);
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		BoxesLable bl;
		// Keys 0 to 2 get box backgrounds stretched to the widget rect. Key 2 also hosts the list,
		// inset by 5 and 10 and made 45 narrower and 20 shorter. Key 17 reuses the editor's own
		// label for the update time, and key 25 gets a new label for the player's own rank.
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox01, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);

			mListView = ListView.create(SizeF.create(rect.w - 45, rect.h - 20), 0, this, this);
			mListView.setPosition(5, 10);
			mListView.setDownloadMore(this);
			widget.layer.addChild(mListView);
			break;
		case 17:
			updateLeaderboardTimeText = (TextLable) widget.layer;
			break;
		case 25:
			myLeaderboardText = TextLable.create("", GFont.create(Region.isCN() ? 25 : 20, 0xf1e199));
			myLeaderboardText.setAnchor(10);
			myLeaderboardText.setBold(true);
			myLeaderboardText.setPositionY(-2);
			widget.layer.addChild(myLeaderboardText);

			break;
		}
	}

	private void parseData() {
		// Example: with an offset of 0 and a reply of 10 rows, the next page starts at 10.
		currentBeginIndex += fameHallHandler.currentCount;

		downloaded = true;

		// An empty board resets paging and shows a tip instead of rebuilding the list.
		if (fameHallHandler.totalCount == 0) {
			initReq();

			MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.square_tip16)));
		} else {
			mListView.resumeItems(leaderboardListDatas.size());
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// Each flag is cleared before it is handled, so each reply is parsed only once.
		if (fameHallHandler.roleRankingListEnable) {
			fameHallHandler.roleRankingListEnable = false;

			parseData();
		}

		if (fameHallHandler.sociatyRankingListEnable) {
			fameHallHandler.sociatyRankingListEnable = false;

			parseData();
		}

		if (fameHallHandler.selfLeaderboardEnable) {
			fameHallHandler.selfLeaderboardEnable = false;

			StringBuffer sb = new StringBuffer();

			// A rank of 0 shows a tip string instead of a number. Otherwise the result reads like
			// "12 (label:3000)".
			if (fameHallHandler.selfRank == 0) {
				sb.append(Strings.getString(R.string.rank_tip_3));
			} else {
				sb.append(fameHallHandler.selfRank + " ");
			}
			sb.append("(");

			sb.append(LeaderboardType.getTypeText(fameHallHandler.leaderboardType, mainType));

			// The format follows the selected sub-tab's type code: realm rank values are looked up
			// as a rank name, soul values are split by FiveVos into two parts, and all other
			// values are shown raw.
			final byte type = btnIndexs[currentRankTabIndex][currentSelectIndex];
			if (mainType == LeaderboardType.MAIN_TYPE_ROLE && type == LeaderboardType.TYPE_XIANJIE) {
				sb.append(":");
				sb.append(RankVos.getInstance().getRankVoByPoint(fameHallHandler.leaderboardVaule).name);
			} else if (mainType == LeaderboardType.MAIN_TYPE_ROLE && type == LeaderboardType.TYPE_LIANHUN) {
				sb.append(Strings.format(R.string.tower_tip0, new Object[] { FiveVos.changeToJIE(fameHallHandler.leaderboardVaule), FiveVos.changeToJI(fameHallHandler.leaderboardVaule) }));
			} else {
				sb.append(":");
				sb.append(fameHallHandler.leaderboardVaule);
			}
			sb.append(")");

			myLeaderboardText.setText(sb.toString());

			updateLeaderboardTimeText.setText(fameHallHandler.updateTimeText);
		}
	}

	/**
	 * Rows are category tabs, columns are sub-tab buttons, and the values are server type codes,
	 * with -1 at buttons that are hidden. Example: row 0, column 1 gives 3 (copper). Row 2 uses
	 * columns 0 and 4, which give 1 and 2, read as guild level and guild fighting power.
	 */
	private static byte[][] btnIndexs = new byte[][] { new byte[] { 1, 3, 4, 5, 2 }, new byte[] { -1, -1, -1, -1, -1, 11 }, new byte[] { 1, -1, -1, -1, 2 }, };

	private void reqLeaderboard(int btnIndex, boolean init) {
		// A fresh request resets the offset and the list to 0. Paging calls pass false so the
		// loaded rows stay.
		if (init) {
			initReq();
		}

		currentSelectIndex = btnIndex;

		byte type = btnIndexs[currentRankTabIndex][btnIndex];

		if (mainType == LeaderboardType.MAIN_TYPE_GONGHUI) { // 如果是工会功能的排行 则使用工会的排行
			reqSociatyLeaderboardLists(type, currentBeginIndex, init);
		} else {
			reqLeaderboardLists(type, currentBeginIndex, init);
		}
	}

	/**
	 * All six buttons are shown first, then hidden for each category. Category 0 hides button 5,
	 * category 1 keeps only button 5, and category 2 keeps buttons 0 and 4 and switches to guild
	 * mode.
	 */
	private void selectRank(byte type) {
		currentRankTabIndex = type;
		for (int i = 0; i < 6; i++) {
			mRankBtns.getButtonByFlag(i).setVisible(true);
		}
		if (type == 2) {
			mainType = LeaderboardType.MAIN_TYPE_GONGHUI;
		} else {
			mainType = LeaderboardType.MAIN_TYPE_ROLE;
		}

		switch (type) {
		case 0:
			mRankBtns.setSelectBtn(0);
			mRankBtns.getButtonByFlag(5).setVisible(false);
			reqLeaderboard(0, true);
			break;
		case 1:
			for (int i = 0; i < 5; i++) {
				mRankBtns.getButtonByFlag(i).setVisible(false);
			}
			mRankBtns.setSelectBtn(5);
			reqLeaderboard(5, true);
			break;
		case 2:
			mRankBtns.setSelectBtn(0);
			reqLeaderboard(0, true);

			for (int i = 1; i < 6; i++) {
				if (i == 4) {
					continue;
				}
				mRankBtns.getButtonByFlag(i).setVisible(false);
			}
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is handled. Value 10 from the editor goes back; a sub-tab value is a
		// btnIndexs column, and a category value is a tab index.
		if (result.event == 0) {
			if (sender == ue) {
				if (result.value == 10) {
					back();
				}
			} else if (sender == mRankBtns) {
				if(result.value > -1){
					reqLeaderboard(result.value, true);
				}
			} else if (sender == mTabLayer) {
				if(result.value > -1 && result.value < 4){
					selectRank((byte) result.value);
				}
			}
		}
	}

	@Override
	public Node listItem(int index) {
		// Indexes past the loaded rows yield null.
		return index < leaderboardListDatas.size() ? createListItem(index, leaderboardListDatas.get(index)) : null;
	}

	private Node createListItem(int index, LeaderboardListData data) {
		byte type = btnIndexs[currentRankTabIndex][currentSelectIndex];

		// init is run with the current type and category before leaderboardValueText is read.
		data.init(type, mainType);

		Layer layer = Layer.create();
		// The layer is 10 taller than the row image, and the button sits at y 5, which leaves a
		// 5-pixel gap above and below.
		layer.setContentSize(res.imgListBtn1.getWidth(), res.imgListBtn1.getHeight() + 10);

		ButtonSprite bs = ButtonSprite.create(res.imgListBtn1, res.imgListBtn2, index);
		int fontSize;
		if(Region.isCN()){
			fontSize = 25;
		} else {
			fontSize = 20;
		}
		final float ch = bs.getHeight() / 2;
		bs.setPosition(0, 5);

		// 排名
		TextLable tl = TextLable.create(data.ranking + "", GFont.create(fontSize, 0xf1e199));
		tl.setPosition(25, ch);
		bs.getNormal().addChild(tl);
		TextLable tl2 = TextLable.create(data.ranking + "", GFont.create(fontSize, 0x894b08));
		tl2.setPosition(25, ch);
		bs.getSelect().addChild(tl2);

		// Rows with a negative gender get no gender label.
		if (data.gender > -1) {
			// 性别
			tl = TextLable.create(data.gender == 0 ? CommonStrings.maleText : CommonStrings.femaleText + "", GFont.create(fontSize, 0xf1e199));
			tl.setPosition(70, ch);
			bs.getNormal().addChild(tl);
			tl = TextLable.create(data.gender == 0 ? CommonStrings.maleText : CommonStrings.femaleText + "", GFont.create(fontSize, 0x894b08));
			tl.setPosition(70, ch);
			bs.getSelect().addChild(tl);
		}

		// 名字
		tl = TextLable.create(data.name, GFont.create(fontSize, 0xf1e199));
		tl.setPosition(250, ch);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(data.name, GFont.create(fontSize, 0x894b08));
		tl.setPosition(250, ch);
		bs.getSelect().addChild(tl);

		// 排行值
		tl = TextLable.create(data.leaderboardValueText, GFont.create(fontSize, 0xf1e199));
		tl.setPosition(555, ch);
		tl.setAnchor(48);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(data.leaderboardValueText, GFont.create(fontSize, 0x894b08));
		tl.setPosition(555, ch);
		tl.setAnchor(48);
		bs.getSelect().addChild(tl);

		layer.addChild(bs);

		return layer;
	}

	private void initReq() {
		// The handler's counters and the shared list are reset together, so paging starts again
		// from offset 0.
		fameHallHandler.totalCount = 0;
		fameHallHandler.currentCount = 0;
		leaderboardListDatas.clear();
		currentBeginIndex = 0;
	}

	private void reqLeaderboardLists(byte type, byte beginIndex, boolean isFrist) {
		fameHallHandler.isFrist = isFrist;
		// The ready flag is cleared before sending, so update reacts only to a flag raised
		// afterwards.
		fameHallHandler.roleRankingListEnable = false;
		fameHallHandler.reqRoleRankingList(beginIndex, type);
	}

	private void reqSociatyLeaderboardLists(byte type, byte beginIndex, boolean isFrist) {
		fameHallHandler.isFrist = isFrist;
		fameHallHandler.roleRankingListEnable = false;
		fameHallHandler.reqSociatyRankingList(beginIndex, type);
	}

	@Override
	public void downloadMore() {
		downloaded = false;
		// Example: with a total of 30, an offset of 20 asks for another page, while an offset of
		// 29 sends nothing.
		if (currentBeginIndex < fameHallHandler.totalCount - 1) {
			reqLeaderboard(currentSelectIndex, false);
		}
	}

	@Override
	public boolean downloadOver() {
		return downloaded;
	}

	public boolean isSociaty() {
		return currentRankTabIndex == 3;
	}
}
