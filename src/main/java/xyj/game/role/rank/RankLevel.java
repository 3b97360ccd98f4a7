/*
 * The rank-level tab of the rank window. It is built from an editor layout and shows six widget
 * slots of rank-level buttons around the player's current level. Under the selected level it shows
 * that level's battle-point range and addition properties, and it also holds a list of ranked
 * players and a grid of reward items. init requests rankings and rewards through roleHandler.
 * update() polls roleHandler's flags and rebuilds the matching part when data arrives. Taps come
 * back through eventCallback and are told apart by sender.
 */
package xyj.game.role.rank;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.item.ItemValue;
import xyj.data.rank.RankPeople;
import xyj.data.rank.RankPeoples;
import xyj.data.rank.RankRewardDatas;
import xyj.data.rank.RankVo;
import xyj.data.rank.RankVos;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.commonui.res.CommonImages;
import xyj.game.popbox.SeeItemTipBox;
import xyj.resource.Strings;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.control.scroll.ScrollLayer;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RankLevel extends RankBaseView 
implements IGridCreate, IListItem
{
	private RankLevelRes res;
	private ScrollLayer mScrollLayer;
	private MultiTextLable mTextLable;
	private ListView rankList;
	private ScrollGrids rankRewardList;
	/**
	 * Rank index shown in the first level-button slot; updateRankLimitLayer subtracts it to find
	 * which widget a level sits under.
	 */
	private int startIndex;
	private ButtonLayer btnLayer;
	private Node rankLimitLayer;
	private TextLable rankLimitText;
	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	private RankView mRankView;
	/**
	 * Widget keys of the claim button and its icon, in that order.
	 */
	private short[] awardUeKeys = {18, 21};
	/**
	 * The six widget slots the level buttons are placed over, from the lowest shown level to the
	 * highest.
	 */
	private short[] levelUeKeys = {0, 1, 2, 6, 16, 17};
	/**
	 * Set on the first successful build, so later rank-data flags do not add a second set of
	 * buttons.
	 */
	private boolean levelBtnsCreated;

	public static RankLevel create(RankView mRankView) {
		RankLevel rl = new RankLevel();
		rl.init(mRankView);
		return rl;
	}

	/**
	 * updateRankLimitLayer reads mTextLable and mScrollLayer, which are only set in UIWidgetInit
	 * for widget 11, so the editor's widgets must exist before that call. The rankings and rewards
	 * requested at the end arrive later through the flags polled in update().
	 */
	protected void init(RankView mRankView) {
		super.init();
		this.mRankView = mRankView;
		res = new RankLevelRes(loaderManager);
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		mHeroPropertyUIFactory.createBattlePointLayer();
		mHeroPropertyUIFactory.createHighestBattlePointLayer();
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		btnLayer = ButtonLayer.create(this);
		addChild(btnLayer);
		initBtnLayer();
		updateRankLimitLayer(RankVos.getInstance().currentLevelIndex);
		roleHandler.reqRoleRankPeoples();
		reqRankReward();
	}
	
	private void reqRankReward() {
		roleHandler.reqRoleRankRewards();
	}
	
	private void initAwardLayer() {
		initAwardBtn();
		// Sizes the reward grid to the number of reward items now held.
		rankRewardList.resumeItems(RankRewardDatas.getInstance().itemSize);
	}

	private void initBtnLayer() {
		// Buttons are built only once, after the level data has been requested; update() calls this
		// again when the rank data arrives.
		if(RankVos.getInstance().isReq && !levelBtnsCreated) {
			levelBtnsCreated = true;
			RankVos.getInstance().initVos();
			// Picks a window of six levels. It starts two below the current level, but if fewer
			// than three levels follow the current one it starts six from the end. With 10 levels
			// and current 8, 11 > 9 gives 4 to 9. Current 4 gives 2 to 7, and current 1 gives -1,
			// clamped to 0.
			int n = RankVos.getInstance().count, p = RankVos.getInstance().currentLevelIndex, p2;
			if(p + 3 > n - 1) {
				p2 = n - 6;
			} else {
				p2 = p - 2;
			}
			if(p2 < 0) {
				p2 = 0;
			}
			startIndex = p2;
			Button btn;
			RankVo rv;
			Rectangle rect;
			for(int i = 0; i < levelUeKeys.length; i++) {
				rv = RankVos.getInstance().getRankVo(p2 + i);
				// Slots past the last level get no button when getRankVo returns null.
				if(rv != null) {
					btn = createRankLevelBtn(rv);
					rect = ue.getWidget(levelUeKeys[i]).getRect();
					btn.setAnchor(96);
					// Centred on the slot widget and raised 25 pixels.
					btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2 - 25);
					btnLayer.addButton(btn);
				}
			}
		}
	}
	
	private Button createRankLevelBtn(RankVo vo) {
		// Icons are picked by the level's tier. vo.index is passed to the button, and
		// eventCallback treats the value from btnLayer as a level index.
		ButtonSprite bs = ButtonSprite.create(CommonImages.getInstance().imgRanksIcon1S[vo.level], CommonImages.getInstance().imgRanksIcon2S[vo.level], vo.index);
		// Levels above the player's current level are greyed.
		bs.setGray(vo.level > RankVos.getInstance().currentLevel);
		return bs;
	}
	
	private void initAwardBtn() {
		Node btn = ue.getWidget(awardUeKeys[0]).layer;
		Node icon = ue.getWidget(awardUeKeys[1]).layer;
		RankRewardDatas rewardDatas = RankRewardDatas.getInstance();
		// With reward data, the button and icon are greyed when nothing can be claimed; without
		// data, both are hidden.
		if(rewardDatas.isHasData) {
			btn.setGray(!rewardDatas.isCanAward);
			icon.setGray(rewardDatas.isCanAward ? false : true);
		} else {
			btn.setVisible(false);
			icon.setVisible(false);
		}
	}
	
	private void updateRankLimitLayer(int index) {
		// The range label is built once and reused for every later selection.
		if(rankLimitLayer == null) {
			rankLimitLayer = Sprite.create(res.imgRankLimitBg);
			rankLimitLayer.setAnchor(66);
			rankLimitText = TextLable.create("", GFont.create(20, 16764006));
			rankLimitText.setPosition(148, 58);
			rankLimitLayer.addChild(rankLimitText);
			ue.addChild(rankLimitLayer);
		}
		RankVo rv = RankVos.getInstance().getRankVo(index);
		if(rv != null) {
			// A level with a single value shows it alone; otherwise it shows a range such as 1000
			// ~ 2000.
			if(rv.battlePoint == rv.maxPoint) {
				rankLimitText.setText(new StringBuilder().append(rv.battlePoint).toString());
			} else {
				rankLimitText.setText(new StringBuilder().append(rv.battlePoint).append(" ~ ").append(rv.maxPoint).toString());
			}
			// Maps the level to its slot: with startIndex 2, level 4 sits under levelUeKeys[2]. A
			// level outside the six-slot window leaves the label where it was.
			int nodeIndex = index - startIndex;
			if(nodeIndex > -1 && nodeIndex < levelUeKeys.length) {
				Rectangle rect = ue.getWidget(levelUeKeys[nodeIndex]).getRect();
				rankLimitLayer.setPosition(rect.x + rect.w / 2, rect.y + rect.h + 14);
			}
			// Shows the level's addition properties and resizes the scroll area to fit the new
			// text.
			mTextLable.setText(rv.rankAdditionProperty);
			mScrollLayer.setTouchContentSize(mTextLable.getSize());
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Each flag is cleared before the rebuild so a response is handled once. Rank data builds
		// the level buttons, player data refills the list, and reward data refreshes the claim
		// button and grid.
		if(roleHandler.roleRankEnable) {
			roleHandler.roleRankEnable = false;
			initBtnLayer();
		}
		if(roleHandler.roleRankPeoplesEnable) {
			roleHandler.roleRankPeoplesEnable = false;
			rankList.resumeItems(RankPeoples.getInstance().peoples.size());
		}
		if(roleHandler.roleRankRewardsEnable) {
			roleHandler.roleRankRewardsEnable = false;
			initAwardLayer();
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		BoxesLable bl;
		Sprite sp;
		// Fills each editor widget by key; widgets 28 and 29 are hidden.
		switch (widget.key) {
		case 4:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
			break;
		case 5:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
			break;
		case 11:
			// The text is inset 15 pixels on each side and scrolls inside the widget.
			mTextLable = MultiTextLable.create("", rect.w - 30);
			mTextLable.setTextColor(6736947);
			mTextLable.setTextSize(25);
			mScrollLayer = ScrollLayer.create(SizeF.create(rect.w - 30, rect.h - 20), 2);
			mScrollLayer.addScrollChild(mTextLable);
			mScrollLayer.setPosition(15, 10);
			node.addChild(mScrollLayer);
			break;
		case 19:
			// Icon of the player's current level, centred in the widget.
			sp = Sprite.create(res.commonImages.imgRanksIcon2S[RankVos.getInstance().currentLevel]);
			sp.setPosition(rect.w / 2, rect.h / 2);
			node.addChild(sp);
			break;
		case 20:
			Node ui = mHeroPropertyUIFactory.battlePointLable;
			ui.setPosition(0, rect.h - 2);
			ui.setAnchor(12);
			node.addChild(ui);
			break;
		case 22:
			Node ui2 = mHeroPropertyUIFactory.highestBattlePointLable;
			ui2.setPosition(0, rect.h - 2);
			ui2.setAnchor(12);
			node.addChild(ui2);
			break;
		case 23:
			rankList = ListView.create(SizeF.create(rect.w, rect.h), 0, this, null);
			rankList.setHasScrollBar(false);
			node.addChild(rankList);
			break;
		case 24:
			TextLable tl = TextLable.create(Strings.getString(R.string.rank_tip_1), GFont.create(25, 16764006));
			tl.setAnchor(40);
			tl.setPosition(10, rect.h / 2);
			tl.setStroke(true);
			node.addChild(tl);
			break;
		case 25:
			// Reward cells are built by createGrid and report taps to eventCallback.
			rankRewardList = ScrollGrids.create(0, 2, SizeF.create(rect.w * 2, rect.h - 10), 90, this);
			rankRewardList.setPosition(0, 5);
			rankRewardList.setIEventCallback(this);
			rankRewardList.setHasScrollBar(false);
			node.addChild(rankRewardList);
			break;
		case 28:
		case 29:
			node.setVisible(false);
			break;
		default:
			break;
		}
	}
	
	private void reqAwardRank() {
		roleHandler.reqRoleAwardRank();
	}

	/* (non-Javadoc)
	 * @see xyj.common.IEventCallback#eventCallback(xyj.common.EventResult, java.lang.Object)
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Routes taps by sender. Widget 18 claims the reward, or shows a tip when nothing can be
		// claimed. A level button reselects the level. A reward cell opens that item's tip box
		// through the owning RankView.
		if(result.event == 0) {
			if(sender == ue) {
				if(result.value == 18) {
					if(RankRewardDatas.getInstance().isCanAward) {
						reqAwardRank();
					} else {
						MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.rank_tip_2)));
					}
				}
			} else if(sender == btnLayer) {
				int index = result.value;
				if(index > -1) {
					updateRankLimitLayer(index);
				}
			} else if(sender == rankRewardList) {
				ItemValue iv = RankRewardDatas.getInstance().getItemValue(result.value);
				if(iv != null) {
					mRankView.show(SeeItemTipBox.create_2(iv));
				}
			}
		}
	}

	@Override
	public Node listItem(int index) {
		// Returns null when no player exists at index.
		RankPeople rp = RankPeoples.getInstance().getRankPeople(index);
		if(rp == null) {
			return null;
		}
		// Builds a 40-pixel row: the rank text, then the name 15 pixels past its end, then the
		// battle point 195 further on. A 30-pixel rank text puts the name at 45 and the points at
		// 240.
		Layer layer = Layer.create();
		layer.setHeight(40);
		TextLable tl = TextLable.create(new StringBuilder().append(rp.rank).append(".").toString(), GFont.create(25, 12491347));
		tl.setPosition(5, 20);
		tl.setAnchor(40);
		layer.addChild(tl);
		float width = tl.getWidth() + 5 + 10;
		tl = TextLable.create(rp.name, GFont.create(25, 12491347));
		tl.setPosition(width, 20);
		tl.setAnchor(40);
		layer.addChild(tl);
		width += 195;
		tl = TextLable.create(new StringBuilder().append(rp.battlePoint).toString(), GFont.create(25, 12491347));
		tl.setPosition(width, 20);
		tl.setAnchor(40);
		layer.addChild(tl);
		return layer;
	}

	@Override
	public Node createGrid(int index, int w, int h) {
		// Returns null for empty cells; otherwise a bag item button tagged with the reward index
		// and centred in the w by h cell.
		ItemValue iv = RankRewardDatas.getInstance().getItemValue(index);
		BagItemButton btnItem = null;
		if(iv != null) {
			btnItem = res.commonBtns.getBtnItem();
			btnItem.setFlag(index);
			btnItem.setPosition(w / 2 - btnItem.getWidth() / 2.0F, h / 2 - btnItem.getHeight() / 2.0F);
			btnItem.setItemValue(iv);
		}
		return btnItem;
	}
	
	@Override
	public void clean() {
		// Releases the property factory, which holds the battle point labels added to widgets 20
		// and 22.
		super.clean();
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
	}
}
