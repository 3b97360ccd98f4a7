/*
 * Shows a ranking of competitors by value. Building the content layer adds a header strip and a
 * list view, then asks the podium handler for the ranking. Update polls the handler's ready flag
 * and hands the reply list to the list view. Each row, built by listItem, looks up the role's name
 * in CompetData and prints its value with the compet_yi suffix. The close button only closes the
 * box.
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

import xyj.data.competition.ComRole;
import xyj.data.competition.CompetData;
import xyj.data.competition.RoleValue;
import xyj.game.role.competition.CompetitionCommonRes;
import xyj.game.role.competition.popbox.CompetitionPopBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.resource.Strings;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

/**
 * 盘口-身价排行Popbox
 * 
 * */
public class CompetitionShenjiaRankPopbox extends CompetitionPopBox implements
		IListItem {

	private ListView mListView;
	private PodiumHandler podiumHandler;
	/**
	 * Holds the handler's list object by reference; it stays null until the first reply is applied
	 * in update.
	 */
	public ArrayList<RoleValue> roleValueList;

	public static CompetitionPopBox create_2() {
		return create_3();
	}

	public static CompetitionShenjiaRankPopbox create_3() {
		CompetitionShenjiaRankPopbox cr = new CompetitionShenjiaRankPopbox();
		cr.init();
		return cr;
	}

	@Override
	protected void init() {
		title = Sprite.create(CompetitionCommonRes.imgTitleShenjia);
		podiumHandler = HandlerManage.getPodiumHandler();
		super.init();
	}

	protected void initContentLayer() {
		super.initContentLayer();

		// The column header sprites are children of bg, so their positions are relative to the
		// strip, not to the content layer.
		Sprite bg = Sprite.create(CompetitionCommonRes.imgDikuang);
		bg.setPosition(contentLayer.getWidth() / 2f, bg.getHeight() / 2f + 2);

		Sprite textWanjia = Sprite.create(CompetitionCommonRes.imgTextWanjia);
		textWanjia.setPosition(bg.getWidth() / 4f - 40, bg.getHeight() / 2f);
		bg.addChild(textWanjia);

		Sprite textShenjia = Sprite.create(CompetitionCommonRes.imgTextShenjia);
		textShenjia.setPosition(bg.getWidth() * 3 / 4f + 40, bg.getHeight() / 2f);
		bg.addChild(textShenjia);

		contentLayer.addChild(bg);

		// The list fills the content height left below the header, less 10 pixels, and is 10
		// pixels narrower than the content layer.
		mListView = ListView.create(SizeF.create(contentLayer.getWidth() -10,
				contentLayer.getHeight() - 10 - bg.getHeight()),
				0, this, null);
		mListView.setAnchor(66);
		mListView.setPosition(contentLayer.getWidth() / 2f, bg.getHeight() + 2);
		mListView.setHasScrollBar(false);// 取消滚动条
		contentLayer.addChild(mListView);

		podiumHandler.reqCompetValueRank();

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

		// Clearing the flag before use makes each reply apply once; a later reply replaces the
		// list.
		if (podiumHandler.competValueRankEnable) {
			podiumHandler.competValueRankEnable = false;

			roleValueList = podiumHandler.roleValueList;
			mListView.resumeItems(roleValueList.size());
		}
	}

	public Node listItem(int index) {

		Sprite sp = Sprite.create(CompetitionCommonRes.imgDikuang3);

		Layer layer = Layer.create();
		// Each row is the imgDikuang3 sprite's height plus 8 pixels tall, with the sprite centred
		// in it.
		layer.setContentSize(contentLayer.getWidth() - 10, sp.getHeight()+8);

		sp.setPosition(layer.getWidth() / 2f, layer.getHeight() / 2f);
		layer.addChild(sp);

		RoleValue rv = roleValueList.get(index);
		// The role is looked up with first argument 0; if nothing is found, it is looked up again
		// with 1 and the same id.
		ComRole role = CompetData.getInstance()
				.getComRole((byte) 0, rv.id);
		
		if(role == null){
			role = CompetData.getInstance()
					.getComRole((byte) 1, rv.id);
		}
		
		TextLable name = TextLable.create(role.name, GFont.create(25, 0xffff99));
		name.setAnchor(40);
		// The name sits a quarter width in minus 25, and the value sits at three quarters plus 25.
		name.setPosition(layer.getWidth() / 4f - 25, layer.getHeight() / 2f);
		layer.addChild(name);

		TextLable shenjia = TextLable.create(rv.value
				+ Strings.getString(R.string.compet_yi), GFont
				.create(25, 0xffff99));
		shenjia.setAnchor(48);
		shenjia.setPosition(layer.getWidth() * 3 / 4f + 25, layer.getHeight() / 2f);
		layer.addChild(shenjia);

		return layer;
	}
}
