/*
 * Shows a popup with the round-by-round results of one pairing: both contestants' names across the
 * top, a running score between them, and a scrolling list with one row per entry in the podium
 * handler's result list. create stores the pairing, round labels and handler, then the base init
 * builds the layout and calls back into initContentLayer and initBottomBtn. The list view gets
 * this object as its row source, so the same result list feeds both the score and every row. The
 * single bottom button closes the popup.
 */
package xyj.game.role.competition.ko32;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.competition.BattleNode;
import xyj.data.competition.BattleResult;
import xyj.game.role.competition.CompetitionCommonRes;
import xyj.game.role.competition.popbox.CompetitionPopBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.resource.Strings;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

public class CompetitionZhanbaoPopbox extends CompetitionPopBox implements IListItem {
	private BattleNode battleNode;
	private TextLable vs;
	/**
	 * Round labels indexed by row position; listItem reads num[index], so there must be at least
	 * as many labels as results.
	 */
	private String[] num;
	private ListView mListView; // 战报列表
	/**
	 * Holds the result list; it is read when the layout is built and again each time a row is
	 * built.
	 */
	private PodiumHandler podiumHandler;

	/**
	 * The constructor does no setup, so instances must come from here for the fields to be filled
	 * before the layout is built.
	 */
	public static CompetitionZhanbaoPopbox create(BattleNode battleNode) {
		CompetitionZhanbaoPopbox cr = new CompetitionZhanbaoPopbox();
		cr.init(battleNode);
		return cr;
	}

	protected void init(BattleNode battleNode) {
		this.title = Sprite.create(CompetitionCommonRes.imgTitleZhanbao);
		// initContentLayer and initData run inside super.init() and read these fields.
		this.battleNode = battleNode;
		this.num = Strings.getStringArray(R.array.compet_battle_num);
		podiumHandler = HandlerManage.getPodiumHandler();
		super.init();
	}

	@Override
	protected void initContentLayer() {
		super.initContentLayer();

		// The list and each row are 10 pixels narrower than the content area.
		int w = (int) (contentLayer.getWidth() - 10);
		Sprite bg = Sprite.create(CompetitionCommonRes.imgDikuang); // 底框
		bg.setPosition(contentLayer.getWidth() / 2f, bg.getHeight() / 2f + 2);
		contentLayer.addChild(bg);

		// 姓名
		TextLable name = TextLable.create(battleNode.battleNode1.role.name,
				GFont.create(25, 16750899));
		name.setPosition(contentLayer.getWidth() / 4f,
				bg.getHeight() / 2f + 2);
		name.setBold(true);
		contentLayer.addChild(name);

		// VS
		vs = TextLable.create("", GFont.create(30, 16777113));
		vs.setPosition(contentLayer.getWidth() / 2f, bg.getHeight() / 2f + 2);
		vs.setBold(true);
		contentLayer.addChild(vs);

		// 姓名
		name = TextLable.create(battleNode.battleNode2.role.name,
				GFont.create(25, 16750899));
		name.setPosition(contentLayer.getWidth() * 3f / 4f,
				bg.getHeight() / 2f + 2);
		name.setBold(true);
		contentLayer.addChild(name);

		// The list fills the space below the header frame, less a 10-pixel margin, and its top
		// sits 2 pixels below the frame, matching the frame's own offset.
		mListView = ListView.create(
				SizeF.create(w, (contentLayer.getHeight() - 10 - bg.getHeight())),
				0, this, null);
		mListView.setAnchor(66);
		mListView.setPosition(contentLayer.getWidth() / 2f, 2 + bg.getHeight());
		mListView.setHasScrollBar(false);
		contentLayer.addChild(mListView);

		initData();
	}

	@Override
	protected void initBottomBtn() {
		super.initBottomBtn();
		Sprite sp = Sprite.create(CompetitionCommonRes.imgBtnTextGuangbi);
		sp.setPosition(button1.getWidth() / 2f, button1.getHeight() / 2f);
		button1.addChild(sp);
	}

	@Override
	protected void bottomBtnCallback(int callbackValue) {
		super.bottomBtnCallback(callbackValue);
		closeBox();// 关闭界面
	}

	private void initData() {
		// The row count is fixed from the list size at this moment; an empty list gives no rows
		// and leaves the score label blank, because the block below is skipped.
		mListView.resumeItems(podiumHandler.zhanBaoList.size());
		if (podiumHandler.zhanBaoList.size() > 0) {
			int count = 0;
			int countWait = 0;
			for (BattleResult br : podiumHandler.zhanBaoList) {
				// A winner id of 0 marks a round not yet decided; it counts toward neither side.
				if (br.winId == 0) {
					countWait++;
					continue;
				}
				// Any decided round not won by the first side is credited to the second side by
				// the subtraction below.
				if (br.winId == battleNode.battleNode1.role.id) {
					count++;
				}
			}

			// Example: winners side1, side2, side1, 0 give count 2 and countWait 1, so the label
			// reads 2 : 1.
			vs.setText(count + " : "
					+ (podiumHandler.zhanBaoList.size() - count - countWait));
		}
	}

	/**
	 * Builds row index: a layer as wide as the list and 8 pixels taller than the row frame, with
	 * the round label at the left, the winner's name centred, and a victory image at x 430 once
	 * the round has a winner.
	 */
	@Override
	public Node listItem(int index) {
		Sprite sp = Sprite.create(CompetitionCommonRes.imgDikuang3);
		Layer layer = Layer.create();
		layer.setContentSize(contentLayer.getWidth() - 10,
				(sp.getHeight() + 8));

		sp.setPosition(layer.getWidth() / 2, layer.getHeight() / 2);
		layer.addChild(sp);

		BattleResult br = podiumHandler.zhanBaoList.get(index);

		TextLable tl = TextLable.create(
				Strings.format(R.string.compet_battle_ju, num[index]),
				GFont.create(25, 16777113));
		tl.setPosition(80, sp.getHeight() / 2);
		sp.addChild(tl);

		// The name set here is replaced in both branches below; a pending round shows the waiting
		// text and gets no victory image.
		TextLable name = TextLable.create(
				br.winId == battleNode.battleNode1.role.id ? battleNode.battleNode1.role.name
						: battleNode.battleNode2.role.name,
				GFont.create(25, 16777113));
		if (br.winId == 0) {
			name.setText(Strings.getString(R.string.compet_battle_waitting));
		} else {

			// A winner id that matches neither side shows the second side's name.
			name.setText(br.winId == battleNode.battleNode1.role.id ? battleNode.battleNode1.role.name
					: battleNode.battleNode2.role.name);

			Sprite sp2 = Sprite.create(CompetitionCommonRes.imgTextShengli);
			sp2.setPosition(430, sp.getHeight() / 2);
			sp.addChild(sp2);
		}
		name.setPosition(sp.getWidth() / 2, sp.getHeight() / 2);
		sp.addChild(name);

		return layer;
	}

}
