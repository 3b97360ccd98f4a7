/*
 * Level-up popup that asks the server for its level-up text lines and shows them in a list beside
 * the hero figure, an upgrade animation and the new level number. The UI editor calls UIWidgetInit
 * per widget key to build these parts, and update then relies on mListView and upgradeAnimiSp from
 * keys 2 and 5. The popup stays hidden until its images have loaded. clean marks it over, which is
 * how LevelupManage knows to show the next queued popup.
 */
package xyj.game.role.levelup;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.role.HeroData;
import xyj.game.resource.show.RoleShow;
import xyj.game.role.show.RoleShowSelf;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.resource.Numbers;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.NumbersLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 升级弹窗
 */
public class LevelupView extends PopBox implements IListItem, IUIWidgetInit {

	public static LevelupView create(int level) {
		LevelupView lv = new LevelupView();
		lv.init(level);
		return lv;
	}

	private RoleHandler roleHandler;
	private LevelupRes res;
	private UIEditor ue;
	private ListView mListView;
	private AnimiSprite upgradeAnimiSp;
	private NumbersLable levelLable;
	private int level;
	private boolean loadOK;
	private boolean newhandlerPause;

	private HeroData hero;

	protected void init(int level) {
		super.init();
		roleHandler = HandlerManage.getRoleHandler();
		res = new LevelupRes(loaderManager);
		hero = HeroData.getInstance();
		this.level = level;
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		loadOK = false;
		// Hidden here and made visible by update only after all images have loaded, so a
		// half-drawn popup is never seen.
		setVisible(false);
		over = false;
		setZOrder(10100);
		// The answer is read in update through roleLevelupEnable and levelupStrings.
		roleHandler.reqLevelup();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// One-shot flag raised by the role handler; clearing it first means the list is rebuilt
		// once per response, with one row per levelupStrings entry.
		if (roleHandler.roleLevelupEnable) {
			roleHandler.roleLevelupEnable = false;
			mListView.resumeItems(roleHandler.levelupStrings.length);
		}
		// Both the loader progress must reach exactly 1f and the animation's own images must be
		// ready; loadOK then stops this block from running again, so the animation starts only
		// once.
		if (!loadOK && this.getLoadProgress() == 1f
				&& upgradeAnimiSp.getAnimiInfo().imgLoadOk()) {
			loadOK = true;
			upgradeAnimiSp.start(false);
			setVisible(true);
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {

		Rectangle rect = widget.getRect();
		BoxesLable bl = null;
		AnimiSprite as = null;
		// Keys 0 to 2 are box frames sized to the widget; key 2 also hosts the list, and key 5
		// owns the animation and the level number.
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox06,
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02,
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox02,
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			// The list is inset 10 wide and 20 tall from its frame and placed at (3, 10) so it
			// sits inside the box border.
			mListView = ListView.create(SizeF.create(rect.w - 10, rect.h - 20),
					0, this, null);
			mListView.setPosition(3, 10);
			mListView.setHasScrollBar(false);
			widget.layer.addChild(mListView);
			break;
		case 4:
			RoleShow rs = RoleShowSelf.create_2();
			rs.setPosition(rect.w / 2, rect.h - 30);
			widget.layer.addChild(rs);
			break;
		case 5:
			as = AnimiSprite.create(AnimiInfo
					.create("animi/citysquare/tx_map_jsshenji"));
			as.setPosition(rect.w / 2, rect.h / 2);
			as.setDuration(2);
			widget.layer.addChild(as);
			upgradeAnimiSp = as;
			levelLable = Numbers.createNumberLayer(res.imgLevelNum, level, 2,
					rect.w / 2 + 80, rect.h / 2 + 72);
			levelLable.setAnchor(96);
			widget.layer.addChild(levelLable);

			break;

		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult er, Object sender) {
		super.eventCallback(er, sender);
		if (sender == ue) {
			// 8: close event of the popup
			if (er.value == 8)
				closeBox();
		}
	}

	@Override
	public void clean() {
		// Set before super.clean so that LevelupManage.update sees isOver and moves on even if the
		// parent's cleanup does more.
		over = true;
		super.clean();
	}

	private boolean over;

	public boolean isOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}

	@Override
	public Node listItem(int index) {
		Sprite sp = null;
		// An out-of-range index returns null instead of a row.
		if (index < roleHandler.levelupStrings.length && index > -1) {
			sp = Sprite.create(res.imgLevelupBg);
			sp.setAnchor(10);

			TextLable tl = TextLable.create(
					roleHandler.levelupStrings[index],
					GFont.create(30, 0xff99ff));
			tl.setPosition(sp.getWidth() / 2f, sp.getHeight() / 2f);
			sp.addChild(tl);
		}
		return sp;
	}

}
