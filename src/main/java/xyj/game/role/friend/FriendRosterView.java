/*
 * Shows the charm ranking as a popup list that pages in more entries from the avatar handler. init
 * builds a list view and a UI editor layout from the meilibang packer, whose widget callbacks draw
 * the frames, host the list and record each column's centre. listItem turns one CharmRankingVo
 * into a row placed on those columns. downloadMore requests the next page, and update polls the
 * handler's rankingEnable flag to swap in the new list and allow loading again.
 */
package xyj.game.role.friend;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.avatar.CharmRankingVo;
import xyj.net.handler.AvatarHandler;
import xyj.net.handler.HandlerManage;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/** 魅力值榜 */
public class FriendRosterView extends PopBox implements IEventCallback,
		IListItem, IDownloadMore, IUIWidgetInit {

	private UIEditor ue;
	private AvatarHandler avatarHandler;
	private ArrayList<CharmRankingVo> rankingVos;
	private FriendRes friendRes;
	private ListView listView;
	private int currentPageIndex;

	/**
	 * Page the handler reports as next; a request is sent only while it is ahead of
	 * currentPageIndex.
	 */
	private int nextPageIndex;
	/**
	 * x of the list's left edge in layout coordinates: the container widget's x plus the list's
	 * offset of 10.
	 */
	private float basePosition;
	/** 各列在列表项中的横向位置 */
	private float[] infoPosition;
	/**
	 * Value returned by downloadOver: false from a page request until update applies the handler's
	 * new data.
	 */
	private boolean loadMore;

	public static FriendRosterView create(FriendRes friendRes,
			ArrayList<CharmRankingVo> rankingVos) {
		FriendRosterView frv = new FriendRosterView();
		frv.init(friendRes, rankingVos);
		return frv;
	}

	private void init(FriendRes friendRes, ArrayList<CharmRankingVo> rankingVos) {
		super.init();
		this.friendRes = friendRes;
		this.rankingVos = rankingVos;
		avatarHandler = HandlerManage.getAvatarHandler();

		infoPosition = new float[6];

		listView = ListView.create(SizeF.create(790f, 376f), 0, this, this);
		listView.setHasScrollBar(false);

		// ueRes_friend_meilibang() also loads the row button and rank icons that listItem needs,
		// so it must run before any row is built.
		ue = UIEditor.create(friendRes.ueRes_friend_meilibang(), this);
		ue.setEventCallback(this);
		// Centres the layout within this popup's size.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		addChild(ue);

		currentPageIndex = avatarHandler.currentPageIndex;
		nextPageIndex = avatarHandler.nextPageIndex;
		// Builds one row per ranking entry already fetched.
		listView.resumeItems(rankingVos.size());
		listView.setDownloadMore(this);
		loadMore = true;
	}

	public void update(float dt) {
		super.update(dt);
		// 魅力值榜列表有变化
		if (avatarHandler.rankingEnable) {
			avatarHandler.rankingEnable = false;
			currentPageIndex = avatarHandler.currentPageIndex;
			nextPageIndex = avatarHandler.nextPageIndex;
			rankingVos = avatarHandler.rankingVos;
			listView.resumeItems(rankingVos.size());
			loadMore = true;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the layout is handled: widget values 3 and 4 both close the popup, and
		// other values and senders are ignored.
		if (result.event == 0) {
			if (result.value > -1 && sender == ue) {
				switch (result.value) {
				case 3:
				case 4:
					// 关闭
					back();
					break;
				}
			}
		}
	}

	private void intitTextLable(TextLable tl) {
		tl.setTextSize(25);
		tl.setTextColor(0xf1e199);
	}

	@Override
	public Node listItem(int index) {
		Layer layer = Layer.create();
		CharmRankingVo crv = rankingVos.get(index);
		ButtonSprite bs = friendRes.getButtonSprite(index);
		// The row layer is 4 taller than the button, and the button sits at y 2, leaving a margin
		// of 2 above and below.
		layer.setContentSize(bs.getWidth(), bs.getHeight() + 4);
		TextLable tl;
		bs.setPositionY(2);
		Sprite sp;
		// Rows 0 to 2 show the first, second and third place icons; later rows print index + 1, so
		// index 3 shows 4.
		if (index < 3) {
			sp = Sprite.create(friendRes.imgFriendRosterIcos[index]);
			sp.setPosition(infoPosition[0], bs.getHeight() / 2);
			bs.addChild(sp);
		} else {
			tl = TextLable.create((index + 1) + "");
			tl.setTextSize(27);
			tl.setBold(true);
			tl.setTextColor(0xffcc33);
			tl.setPosition(infoPosition[0], bs.getHeight() / 2);
			bs.addChild(tl);
		}
		tl = TextLable.create(crv.name);
		intitTextLable(tl);
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		bs.addChild(tl);
		tl = TextLable.create(crv.boostCount + "");
		intitTextLable(tl);
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		bs.addChild(tl);
		tl = TextLable.create(crv.adoreCount + "");
		intitTextLable(tl);
		tl.setPosition(infoPosition[3], bs.getHeight() / 2);
		bs.addChild(tl);
		bs.addChild(tl);
		tl = TextLable.create(crv.charmValue + "");
		intitTextLable(tl);
		tl.setPosition(infoPosition[4], bs.getHeight() / 2);
		bs.addChild(tl);
		// A charmChanging of -1, 0 or 1 picks icon 3, 4 or 5; any other value indexes outside the
		// six-entry array.
		sp = Sprite.create(friendRes.imgFriendRosterIcos[crv.charmChanging + 3]);
		sp.setPosition(infoPosition[5], bs.getHeight() / 2);
		bs.addChild(sp);
		layer.addChild(bs);
		return layer;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(friendRes.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(friendRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(friendRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			// 列表
			listView.setPosition(10, 10);
			widget.layer.addChild(listView);
			basePosition = rect.x + 10;
			break;
		case 7:
			// Column centre relative to the list: with rect.x 200, rect.w 100 and basePosition 40,
			// this is 200 - 40 + 50 = 210. It depends on basePosition, so it is right only if
			// widget key 2 was set up before keys 7 to 12.
			infoPosition[1] = rect.x - basePosition + rect.w / 2;
			break;
		case 8:
			infoPosition[0] = rect.x - basePosition + rect.w / 2;
			break;
		case 9:
			infoPosition[2] = rect.x - basePosition + rect.w / 2;
			break;
		case 10:
			infoPosition[3] = rect.x - basePosition + rect.w / 2;
			break;
		case 11:
			infoPosition[4] = rect.x - basePosition + rect.w / 2;
			break;
		case 12:
			infoPosition[5] = rect.x - basePosition + rect.w / 2;
			break;
		case 13:
			BarLable blable = BarLable.create(friendRes.imgBoxBar01, rect.w);
			widget.layer.addChild(blable);
			break;
		}
	}

	public void clean() {
		super.clean();
	}

	@Override
	public void downloadMore() {
		// Does nothing when no later page is known, which leaves loadMore unchanged. Otherwise it
		// advances currentPageIndex before the reply arrives, so a repeat call cannot request the
		// same page again.
		if (currentPageIndex < nextPageIndex) {
			currentPageIndex = nextPageIndex;
			avatarHandler.reqRanking(currentPageIndex, false);
			loadMore = false;
		}
	}

	@Override
	public boolean downloadOver() {
		return loadMore;
	}
}
