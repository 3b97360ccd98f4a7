/*
 * Rank exchange tab: init requests the rank rewards (only when none are held) and the exchange
 * list, and update refreshes the list and rank name whenever the role handler raises the matching
 * one-shot flag. Tapping an item button opens a MallBuyBox through the owning RankView, and
 * confirming that box sends the exchange request with the chosen count. exchangingItem carries the
 * tapped item from the first callback to the second.
 */
package xyj.game.role.rank;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.rank.RankRewardDatas;
import xyj.data.rank.RankVos;
import xyj.data.rank.exchange.ExchangeItemValue;
import xyj.data.rank.exchange.ExchangeVo;
import xyj.data.rank.exchange.ExchangeVos;
import xyj.data.store.StoreItemVo;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.square.mall.popbox.MallBuyBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 等级排行-兑换
 */
public class RankExchange extends RankBaseView implements IListItem {

	public static RankExchange create(RankView rankView) {
		RankExchange re = new RankExchange();
		re.init(rankView);
		return re;
	}

	private RankExchangeRes res;
	private ListView mListView;
	private RankView mRankView;
	private TextLable mRankNameLable;
	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	private ExchangeItemValue exchangingItem;
	private MallBuyBox mallBuyBox;

	protected void init(RankView rankView) {
		super.init();
		mRankView = rankView;
		res = new RankExchangeRes(loaderManager);
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		// Widget key 1 takes intergalLable from the factory, which this call creates.
		mHeroPropertyUIFactory.createIntergalLayer();
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		reqRankData();
	}

	private void reqRankData() {
		if (!RankRewardDatas.getInstance().isHasData) {
			roleHandler.reqRoleRankRewards();
		}
		roleHandler.reqRoleRankExchangeList();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		if (roleHandler.roleRankExchangeListEnable) {
			roleHandler.roleRankExchangeListEnable = false;
			// One list row per exchange entry; each row is built on demand by listItem.
			mListView.resumeItems(ExchangeVos.getInstance().count);
		}
		if (roleHandler.roleRankEnable) {
			roleHandler.roleRankEnable = false;
			mRankNameLable.setText(RankVos.getInstance().currentRankName);
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		Node tl = null;
		switch (widget.key) {
		case 0:
			// 排名
			mRankNameLable = TextLable.create(RankVos.getInstance().currentRankName, GFont.create(25, 0xf1e199));
			mRankNameLable.setPositionY(rect.h / 2);
			mRankNameLable.setAnchor(40);
			node.addChild(mRankNameLable);
			break;
		case 1:
			// 剩余积分
			tl = mHeroPropertyUIFactory.intergalLable;
			tl.setAnchor(40);
			tl.setPositionY(rect.h / 2);
			mHeroPropertyUIFactory.intergalLable.setTextColor(0xf1e199);
			node.addChild(tl);
			break;
		case 5:
			// eventCallback matches its sender against mListView to catch the row button taps.
			mListView = ListView.create(SizeF.create(rect.w - 50, rect.h), 0, this, this);
			node.addChild(mListView);
			break;
		default:
			break;
		}
	}

	private void reqExchange(ExchangeItemValue ev, byte count) {
		roleHandler.reqRoleRankExchangeItem(ev, count);
	}

	@Override
	public void eventCallback(EventResult er, Object sender) {
		// Only event 0 is handled; any other event is ignored.
		if (er.event != 0)
			return;
		if (sender != ue) {
			if (sender == mListView) {
				// 打开购买
				int value = er.value;
				// Reverses the encoding from ExchangeListItem: value 302 gives rank index 3 and
				// item index 2.
				int rankIndex = value / 100;
				int itemIndex = value % 100;
				ExchangeVo ev = ExchangeVos.getInstance().getExchangeVo(rankIndex);
				// An unknown rank or an item index outside the row's items does nothing.
				if (ev != null && itemIndex > -1 && itemIndex < ev.items.length) {
					exchangingItem = ev.items[itemIndex];
					mallBuyBox = MallBuyBox.create(new StoreItemVo(exchangingItem), false, false);
					mallBuyBox.setIEventCallback(this);
					mRankView.show(mallBuyBox);
				}
			} else if (sender == mallBuyBox) {
				// 购买确认
				if (exchangingItem != null) {
					reqExchange(exchangingItem, (byte) mallBuyBox.getBuyCount());
					exchangingItem = null;
				}
				mallBuyBox.back();
			}
		}
	}

	@Override
	public Node listItem(int index) {
		ExchangeVo ev = ExchangeVos.getInstance().getExchangeVo(index);
		// Returns null when no exchange entry exists at that index.
		return ev != null ? ExchangeListItem.create(res, ev) : null;
	}

	@Override
	public void clean() {
		super.clean();
		// The factory is cleaned after the base class has recycled the loader, then dropped.
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
	}
}
