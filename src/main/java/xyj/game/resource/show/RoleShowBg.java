/*
 * Background panel built from the "ui/battle_role" layout. It hides five widgets, puts a
 * fighting-power number into widget 11 and a bracketed guild name into widget 12, and records the
 * centres of widgets 10 and 4. Callers read those centres through getRolePosition and
 * getRoleNamePosition after create, to place a role figure and its name.
 */
package xyj.game.resource.show;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.resource.Numbers;
import xyj.window.control.NumberImage;
import xyj.window.control.lable.NumbersLable;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RoleShowBg extends Layer {
	/**
	 * Widget ids hidden once during init.
	 */
	private static final short[] hideKeys = new short[]{5, 13, 14, 15, 18,};
	private UIEditor uiEditor;
	private Point rolePosition;
	private Point roleNamePosition;
	private NumberImage imgFightingNum;

	public static RoleShowBg create(int fighting, String guildName) {
		RoleShowBg rsb = new RoleShowBg();
		rsb.init(fighting, guildName);
		return rsb;
	}

	protected void init(int fighting, String guildName) {
		super.init();
		imgFightingNum = Numbers.createImage((byte) 10);
		uiEditor = UIEditor.create("ui/battle_role");
		addChild(uiEditor);
		for (int i = 0; i < hideKeys.length; i++) {
			uiEditor.getWidget(hideKeys[i]).layer.setVisible(false);
		}
		
		UEWidget wi = uiEditor.getWidget(11);
		
		// The number layer is centred vertically in widget 11 by passing half the widget height.
		NumbersLable fightingLable = Numbers.createNumberLayer(imgFightingNum, fighting, 1, 70, wi.getRect().h / 2, 40);
		fightingLable.setNum(fighting); ;
		wi.layer.addChild(fightingLable);
		wi = uiEditor.getWidget(12);
		TextLable tl = TextLable.create("", GFont.create(25, 187914));
		// A null or empty guild name leaves the label blank, with no brackets.
		if (guildName != null && guildName.length() > 0) {
			tl.setText("[" + guildName + "]");
		}
		tl.setPosition(wi.getRect().w / 2, wi.getRect().h / 2);
		wi.layer.addChild(tl);
		Rectangle rect = uiEditor.getWidget(10).getRect();
		// Centre of widget 10: a rect at x=20, y=40, w=100, h=200 gives the point (70, 140).
		rolePosition = Point.create(rect.x + rect.w / 2, rect.y + rect.h / 2);
		rect = uiEditor.getWidget(4).getRect();
		roleNamePosition = Point.create(rect.x + rect.w / 2, rect.y + rect.h / 2);
	}

	public Point getRolePosition() {
		return rolePosition;
	}

	public Point getRoleNamePosition() {
		return roleNamePosition;
	}
}
