/*
 * Builds a contestant card from the peerless_role UI layout, showing the character figure, name,
 * fighting power and win rate. init stores these values and creates the figure before building the
 * UI editor, because the widget callback reads them to fill the widgets by key. The layer takes
 * the layout's size, and clean recycles the image loader before the base cleanup.
 */
package xyj.game.role.competition.ko32;

import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import loader.GLImageLoaderManager;

import xyj.data.role.EquipData;
import xyj.game.resource.show.RoleShow;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RolePortrait extends Layer implements IUIWidgetInit {

	private GLImageLoaderManager loaderManager;
	private UIEditor ue;

	private RoleShow roleShow;
	private TextLable tlName, tlFight, tlWinRate;
	private String name;
	private int fight;
	private byte winRate;

	public static RolePortrait create(byte gender, EquipData equipData,
			String name, int fight, byte winRate) {
		RolePortrait role = new RolePortrait();
		role.init(gender, equipData, name, fight, winRate);

		return role;
	}

	private void init(byte gender, EquipData equipData, String name, int fight,
			byte winRate) {
		super.init();
		this.name = name;
		this.fight = fight;
		this.winRate = winRate;

		this.roleShow = RoleShow.create(gender, equipData);

		// Each portrait owns its own loader, which clean recycles.
		this.loaderManager = new GLImageLoaderManager();
		this.ue = UIEditor.create(this.loaderManager, "ue/peerless_role", this);

		this.setContentSize(ue.getSize());

		this.addChild(this.ue);
	}

	/**
	 * Widget keys not handled here keep the layout's own content.
	 */
	public void UIWidgetInit(UEWidget widget) {

		switch (widget.key) {
		case 37:// 初始化角色形象和名字
			// The figure is centred in the widget; the name is placed at y -180 relative to the
			// widget layer.
			roleShow.setPosition(widget.getRect().w / 2, widget.getRect().h / 2);
			widget.layer.addChild(roleShow);

			tlName = TextLable.create(name, GFont.create(25, 16777164));
			tlName.setAnchor(96);
			tlName.setPosition(widget.getRect().w / 2, -180);
			widget.layer.addChild(tlName);
			break;
		case 3:// 初始化战力
			// Widgets 3 and 4 must be text labels in the layout, since their layers are cast
			// directly.
			tlFight = (TextLable) widget.layer;
			tlFight.setBold(true);
			tlFight.setText(fight + "");
			break;
		case 4:// 初始化胜率
			tlWinRate = (TextLable) widget.layer;
			tlWinRate.setBold(true);
			// The win rate is a whole percentage: 65 shows as 65%.
			tlWinRate.setText(winRate + "%");
			break;
		}
	}

	@Override
	public void clean() {
		loaderManager.recycle();
		super.clean();
	}
}
