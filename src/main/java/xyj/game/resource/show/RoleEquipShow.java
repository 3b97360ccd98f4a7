/*
 * Builds a layer from the "ui/role" editor layout and centres a RoleShowSelf figure on widget 37.
 * The static create method is the entry point, because init attaches the editor, registers this
 * layer as its event callback and places the figure.
 */
package xyj.game.resource.show;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.Layer;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemsArray;
import xyj.game.role.show.RoleShowSelf;
import xyj.window.uieditor.UIEditor;

/** 装备单独展示页面 */
public class RoleEquipShow extends Layer implements IEventCallback {
	private UIEditor uiEditor;
	private ItemsArray items;

	public static RoleEquipShow create(ItemsArray items) {
		RoleEquipShow res = new RoleEquipShow();
		res.init(items);
		return res;
	}

	protected void init(ItemsArray items) {
		super.init();
		this.items = items;

		uiEditor = UIEditor.create("ui/role");
		uiEditor.setEventCallback(this);
		addChild(uiEditor);

		Rectangle rect = uiEditor.getWidget(37).getRect();
		RoleShowSelf rss = RoleShowSelf.create_2();
		// The figure is centred on the widget rectangle; a rect at x=100 with w=200 puts it at
		// x=200.
		rss.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);

		uiEditor.addChild(rss);

	}
	 
	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

}
