/*
 * Shows the challenge ranking in a popup. init builds the UI editor layout, with UIWidgetInit
 * adding the background boxes and the list view, and then asks the battle handler for rankings.
 * The reply is not awaited: update polls the handler's challengeRankEnable flag each frame, clears
 * it and rebuilds the list. The list then calls listItem for each row, which builds a button with
 * rank number, name, level and fighting value. The close widget is handled in eventCallback.
 */
package xyj.game.role.challenge;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.data.challenge.ChallengeRole;
import xyj.data.role.HeroData;
import xyj.net.handler.BattleHandler;
import xyj.net.handler.HandlerManage;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ChallengeRankPopbox extends PopBox implements IListItem, IUIWidgetInit {

	private ChallengeRankRes res;
	private UIEditor ue;
	private ListView mListView;
	private BattleHandler battleHandler;
	/**
	 * The same list object as the battle handler's rankRoles at init time; listItem reads its rows
	 * from it.
	 */
	private ArrayList<ChallengeRole> rankRoles;

	public static ChallengeRankPopbox create(ChallengeRankRes res) {
		ChallengeRankPopbox cp = new ChallengeRankPopbox();
		cp.init(res);
		return cp;
	}

	protected void init(ChallengeRankRes res) {
		super.init();
		this.res = res;
		battleHandler = HandlerManage.getBattleHandler();
		rankRoles = battleHandler.rankRoles;
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);

		// Sent last, after the layout and its list view exist, because update applies the reply to
		// mListView.
		battleHandler.reqChallenageRanks();
	}

	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		Node node = widget.layer;

		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			// Inset from the box: 5 px narrower, 10 px shorter and placed at (5, 5), which leaves
			// a 5 px gap above and below.
			mListView = ListView.create(SizeF.create(rect.w - 5, rect.h - 10),
					0, this, null);
			mListView.setPosition(5, 5);
			node.addChild(mListView);
			break;
		}

	}

	@Override
	public void update(float dt) {
		super.update(dt);

		if (battleHandler.challengeRankEnable) {
			// Cleared before the rebuild, so each reply refreshes the list once instead of on
			// every frame.
			battleHandler.challengeRankEnable = false;
			mListView.resumeItems(battleHandler.rankRoles.size());
		}
	}

	
	public Node listItem(int index) {
		ButtonSprite sprite = null;
		// Indexes past the list get no row, and null is returned.
		if (index < rankRoles.size()) {
			ChallengeRole role = rankRoles.get(index);
			sprite = ButtonSprite.create(res.imgBtn1, res.imgBtn2,
					index);

			int i;
			// The hero's own entry is found by matching roleId with the hero's id, and it gets a
			// different font color from the other rows.
			if (role.roleId == HeroData.getInstance().id) {
				i = 0xFFFF99;
			} else {
				i = 0xFFCC66;
			}

			// The shown rank is one-based, so index 0 shows "1". The four columns sit at x 35,
			// 133, 252 and 355, each centred vertically on the button.
			TextLable tl = TextLable.create((index + 1) + "", GFont.create(25,
					i));
			tl.setBold(true);
			tl
					.setPosition(35, (sprite.getHeight() / 2));
			sprite.addChild(tl);

			tl = TextLable.create(role.name, GFont.create(25, i));
			tl.setBold(true);
			tl
					.setPosition(
					
							133, (sprite.getHeight() / 2));
			sprite.addChild(tl);

			tl = TextLable.create(role.level + "", GFont.create(25, i));
			tl.setBold(true);
			tl
					.setPosition(
							
							252, (sprite.getHeight() / 2));
			sprite.addChild(tl);

			tl = TextLable.create(role.fighting + "", GFont.create(25,
					i));
			tl.setBold(true);
			tl
					.setPosition(
							
							355, (sprite.getHeight() / 2));
			sprite.addChild(tl);
		}

		return sprite;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		// Only event 0 from the layout with value 4 closes the popup; any other event gets only
		// the base handling above.
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				case 4:
					closeBox();
					break;
				}
			}
		}
	}

}
