/*
 * Shows the player's own supports as a list, with a total line underneath. Building the content
 * layer sends the request to the podium handler. Each update then polls the handler's ready flag,
 * takes its battleSupportList, resizes the list view and rewrites the summary. Rows are built on
 * demand by listItem, which reads that same list and three string arrays loaded from resources.
 * The close button only closes the box.
 */
package xyj.game.role.competition.ko32;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.data.competition.BattleSupport;
import xyj.game.role.competition.CompetitionCommonRes;
import xyj.game.role.competition.popbox.CompetitionPopBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.resource.Strings;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

/**
 * 盘口-我的赞助Popbox
 * 
 * */
public class CompetitionMyZhichiPopbox extends CompetitionPopBox implements
		IListItem {

	private ListView mListView;
	private PodiumHandler podiumHandler;
	private TextLable textMyZhichi;
	private String[] succeedFail;
	private String[] changci;
	private String[] rank;

	/**
	 * Holds the handler's own list object, assigned by reference in update; listItem reads rows
	 * from it by index.
	 */
	private ArrayList<BattleSupport> battleSupportList;

	public static CompetitionPopBox create_2() {
		return create_3();
	}

	public static CompetitionMyZhichiPopbox create_3() {
		CompetitionMyZhichiPopbox cr = new CompetitionMyZhichiPopbox();
		cr.init();
		return cr;
	}

	@Override
	protected void init() {
		// The title sprite and the handler are set before super.init(): the base popbox uses the
		// title while building itself, and initContentLayer sends the request.
		title = Sprite.create(CompetitionCommonRes.imgTitleZhichi);
		podiumHandler = HandlerManage.getPodiumHandler();
		super.init();

		// Text tables used by listItem: succeedFail is indexed by winOrLose, rank by rankType, and
		// changci by changci minus one.
		succeedFail = Strings.getStringArray(R.array.compet_succeed_fail);
		changci = Strings.getStringArray(R.array.compet_changci);
		rank = Strings.getStringArray(R.array.compet_rank);
	}

	protected void initContentLayer() {
		super.initContentLayer();

		// The list view is 10 pixels narrower than the content layer.
		int w = (int) (contentLayer.getWidth() - 10);

		Sprite bg = Sprite.create(CompetitionCommonRes.imgDikuang);
		bg.setPosition(contentLayer.getWidth() / 2f, bg.getHeight() / 2f
				+ 2);
		contentLayer.addChild(bg);

		Sprite textChangci = Sprite
				.create(CompetitionCommonRes.imgTextChangci);
		textChangci.setPosition(contentLayer.getWidth() / 4f - 60,
				bg.getHeight() / 2f + 2);
		contentLayer.addChild(textChangci);

		Sprite textXiangqing = Sprite
				.create(CompetitionCommonRes.imgTextZhichixiangqing);
		textXiangqing.setPosition(contentLayer.getWidth() * 3 / 4f - 20,
				bg.getHeight() / 2f + 2);
		contentLayer.addChild(textXiangqing);

		{
			// The list fills the height left under the header strip, less a 10 pixel margin, and
			// starts just below that strip.
			mListView = ListView.create(SizeF.create(w, contentLayer.getHeight()
					- 10 - bg.getHeight()), 0, this, null);
			mListView.setAnchor(66);
			mListView.setPosition(contentLayer.getWidth() / 2f, bg.getHeight()
					+ 2);
			mListView.setHasScrollBar(false);// 取消滚动条
			contentLayer.addChild(mListView);
		}

		{
			Sprite myZhiciBg = Sprite
					.create(CompetitionCommonRes.imgDikuang2);
			// The summary strip sits past the content layer's height: its centre is 3 pixels plus
			// half its own height beyond it.
			myZhiciBg.setPosition(contentLayer.getWidth() / 2f,
					contentLayer.getHeight() + 3 + myZhiciBg.getHeight() / 2f);

			textMyZhichi = TextLable.create("", GFont.create(25, 0xffff99));
			textMyZhichi.setPosition(myZhiciBg.getWidth() / 2f,
					myZhiciBg.getHeight() / 2f);
			myZhiciBg.addChild(textMyZhichi);
			contentLayer.addChild(myZhiciBg);
		}

		podiumHandler.reqCompetMySupport();

	}

	protected void initBottomBtn() {
		super.initBottomBtn();

		Sprite sp = Sprite.create(CompetitionCommonRes.imgBtnTextGuangbi);
		sp.setPosition(button1.getWidth() / 2f, button1.getHeight() / 2f);
		button1.addChild(sp);

	}

	protected void bottomBtnCallback(int callbackValue) {
		super.bottomBtnCallback(callbackValue);

		this.closeBox();
	}

	public void update(float dt) {
		super.update(dt);

		// The handler raises this flag when the reply arrives; clearing it first means each reply
		// is applied once.
		if (podiumHandler.competMySupportEnable) {
			podiumHandler.competMySupportEnable = false;

			battleSupportList = podiumHandler.battleSupportList;
			// The list view was given this popbox as its IListItem source, so it builds rows for
			// this count through listItem.
			mListView.resumeItems(battleSupportList.size());

			if (battleSupportList.size() > 0) {
				// Totals moneyTongBi across all supports. For example, 3 and 5 give 8, shown as 8
				// followed by the money_wan text; a total of zero or less is shown as the bare
				// number.
				int money = 0;
				for (BattleSupport bs : battleSupportList) {
					money += bs.moneyTongBi;
				}
				textMyZhichi.setText(Strings.format(
						R.string.compet_mysupport_desc,
						battleSupportList.size(),
						money > 0 ? money + Strings.getString(R.string.money_wan)
								: money));
			} else {
				// With no supports the summary line is blank.
				textMyZhichi.setText("");
			}
		}
	}

	public Node listItem(int index) {
		Layer layer = Layer.create();
		layer.setContentSize(contentLayer.getWidth() - 10, 35);

		BattleSupport bs = battleSupportList.get(index);
		// changci is 1-based here, so a changci of 1 reads the first array entry.
		TextLable name = TextLable.create(
				rank[bs.rankType] + changci[bs.changci - 1], GFont.create(25,
						0xffff99));
		name.setPosition(40, layer.getHeight() / 2f);
		name.setAnchor(40);
		layer.addChild(name);

		// Uses the same money rule as the summary: positive amounts get the money_wan suffix, and
		// the rest show as plain numbers.
		TextLable desc = TextLable.create(Strings.format(
				R.string.compet_mysupport_item, bs.name,
				succeedFail[bs.winOrLose], bs.moneyTongBi > 0 ? bs.moneyTongBi
						+ Strings.getString(R.string.money_wan) : bs.moneyTongBi),
				GFont.create(25, 0xffff99));
		desc.setPosition(230, layer.getHeight() / 2f);
		desc.setAnchor(40);
		layer.addChild(desc);
		return layer;
	}
}
