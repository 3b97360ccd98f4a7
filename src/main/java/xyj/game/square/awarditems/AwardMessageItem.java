/*
 * Shows a timed pop-up that lists awarded items in a scrolling grid, where each item is a list of
 * icon name, Integer count and display name. init loads the award_tip images with its own loader
 * manager and builds the layout. Widget key 0 then creates the ScrollGrids, which calls createGrid
 * for each cell. A touch outside widget 0 or a press on widget 5 calls over. On exit the item
 * icons are handed to MenuBtns.playAnimi when a menu instance exists, and clean recycles the
 * private loader.
 */
package xyj.game.square.awarditems;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;
import com.qq.engine.utils.collections.ArrayList;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.square.menu.MenuBtns;
import xyj.region.Region;
import xyj.resource.download.DownloadImage;
import xyj.window.control.lable.BoxesLableTile;
import xyj.window.control.message.MessageItemBase;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UEImagePacker;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class AwardMessageItem extends MessageItemBase implements
		IEventCallback, IGridCreate, IUIWidgetInit {

	private UIEditor ue;
	private GLImageLoaderManager loaderManager;
	private Image imgTipBox;
	private Image imgItemNumBg;
	private Image imgItemBg;
	private ArrayList items;
	private ScrollGrids mScrollGrids;

	public static AwardMessageItem create(ArrayList items) {
		// The base class receives a display time of 5.
		AwardMessageItem ai = new AwardMessageItem(5);
		ai.init(items);
		return ai;
	}

	protected AwardMessageItem(float time) {
		super(time);
	}

	protected void init(ArrayList items) {
		super.init();
		this.items = items;
		// The message key is the hash code with "1" appended.
		key = hashCode() + "1";

		loaderManager = new GLImageLoaderManager();
		UEImagePacker res = UEImagePacker.create(loaderManager,
				"ui/award_tip");
		imgTipBox = res.getImage("award_tip_box.png");
		imgItemNumBg = res.getImage("award_item_num.png");
		imgItemBg = res.getImage("award_item_box.png");

		ue = UIEditor.create(res, this);
		ue.setEventCallback(this);
		addChild(ue);
	}

	public void clean() {
		super.clean();
		if (loaderManager != null) {
			loaderManager.recycle();
			loaderManager = null;
		}
	}

	/**
	 * An index at or past the end of items yields null and no cell. Otherwise element 0 is the
	 * icon, 1 the count and 2 the name.
	 */
	public Node createGrid(int index, int w, int h) {
		Layer layer;
		if (index >= items.size()) {
			layer = null;
		} else {
			layer = Layer.create();
			layer.setContentSize(w, h);
			ArrayList item = (ArrayList) items.elementAt(index);

			Sprite sp = Sprite.create(imgItemBg);
			sp.setPosition(w / 2, h / 2);
			layer.addChild(sp);

			DownloadImageLable dl;
			String icon = (String) item.elementAt(0);
			// The icon name gets ".png" appended to form the downloaded image's file name.
			dl = DownloadImageLable.create(new DownloadImage(true,
					(byte) 1, icon + ".png"));
			dl.setPosition(sp.getWidth() / 2, 61);
			sp.addChild(dl);

			// 名字
			TextLable tl;
			String name = (String) item.elementAt(2);
			tl = TextLable
					.create(name,
							GFont.create(Region.isCN() ? 25 : 14,
									0xfff9c7));
			tl.setPosition(sp.getWidth() / 2, sp.getHeight() - 18);
			sp.addChild(tl);

			// 数量
			int count = (Integer) item.elementAt(1);
			// The count badge appears only for counts above 1, so a single item shows no number.
			if (count > 1) {
				Sprite spNumBg = Sprite.create(imgItemNumBg);
				spNumBg.setPosition(86, 67);
				spNumBg.setAnchor(10);
				sp.addChild(spNumBg);

				tl = TextLable
						.create(count + "",
								GFont.create(Region.isCN() ? 25 : 20,
										0xfff9c7));
				tl.setPosition(spNumBg.getWidth() / 2, spNumBg.getHeight() / 2);
				spNumBg.addChild(tl);
			}
		}

		return layer;
	}

	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLableTile bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLableTile.create(imgTipBox, new RectangleF(0, 0, rect.w,
					rect.h));
			widget.layer.addChild(bl);
			// The grid's cell count comes from items, and this object supplies the cells through
			// createGrid.
			mScrollGrids = ScrollGrids.create(items.size(), 3,
					SizeF.create(455, 230), 140, this);
			mScrollGrids.setPosition(55, 63);
			widget.layer.addChild(mScrollGrids);
			break;
		case 2:
		// Widgets 2 and 4 are hidden.
		case 4:
			widget.layer.setVisible(false);
			break;
		}
	}

	/**
	 * Returns true in every case. Only touches outside widget 0's rectangle close the pop-up.
	 */
	public boolean onTouchBegan(int x, int y) {
		UEWidget wi = ue.getWidget(0);
		Rectangle rect = wi.getRect();
		if (!Rectangle.isIn(x, y, rect)) {
			over();
		}
		return true;
	}

	public void onExit() {
		super.onExit();
		MenuBtns btn = MenuBtns.getInstane();
		Debug.i(getClass().getSimpleName(), "  btns=", btn);
		if (btn != null) {
			// Icons are collected in the same order as items.
			String[] icons = new String[items.size()];
			for (int i = 0; i < items.size(); i++) {
				ArrayList item = (ArrayList) items.elementAt(i);
				icons[i] = (String) item.elementAt(0);
			}
			btn.playAnimi(icons);
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		if (sender == ue) {
			if (result.event == 0) {
				switch (result.value) {
				case 5:
					over();
					break;
				}
			}
		}
	}

}
