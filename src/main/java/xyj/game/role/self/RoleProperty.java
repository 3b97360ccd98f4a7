/*
 * Builds a pop-up panel that shows the current hero's ranking, social and combat figures from a
 * loaded UI layout. init takes the shared HeroData instance, loads panel images through BagRes,
 * creates the "ui/attribute" layout with this object as both widget initializer and event
 * callback, centres it and adds it as a child. UIWidgetInit then fills each widget by its key,
 * either by adding a new value label or by restyling the widget's own label. eventCallback closes
 * the panel through back() when the layout reports the matching button.
 */
package xyj.game.role.self;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.rank.RankVos;
import xyj.data.role.HeroData;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * A PopBox that also acts as the widget initializer and event receiver for its own UIEditor
 * layout.
 */
public class RoleProperty extends PopBox implements IUIWidgetInit {

	/**
	 * Shared hero record that supplies most of the values written into the labels.
	 */
	private HeroData hero;
	/**
	 * Holds the box images used as backgrounds for widget keys 0 and 1.
	 */
	private BagRes bagRes;
	/**
	 * The loaded layout. eventCallback also compares against it, so only events from this layout
	 * are handled.
	 */
	private UIEditor ue;
	// widget keys of the property value labels
	private short[] proUeKeys = { 96, 97, 98, 99, 100, 101, 102, 103, 104,
			105, 106, 107 };

	/**
	 * Returns the panel typed as a plain Layer, for callers that only need a scene node.
	 */
	public static Layer create() {
		return create_2();
	}

	/**
	 * The constructor leaves the fields unset. init must run before the panel is used, because it
	 * creates the layout and loads the resources.
	 */
	public static RoleProperty create_2() {
		RoleProperty rp = new RoleProperty();
		rp.init();
		return rp;
	}

	/**
	 * super.init runs first because loaderManager and size, both used below, come from PopBox.
	 */
	protected void init() {
		super.init();
		// hero and bagRes are assigned before UIEditor.create, which receives this as initializer,
		// so they are ready if widgets are filled during creation.
		hero = HeroData.getInstance();
		bagRes = new BagRes(loaderManager);
		bagRes.loadRolePro();

		ue = UIEditor.create(loaderManager, "ui/attribute", this);
		ue.setEventCallback(this);
		// Centres the layout in the panel. For example, a panel 800 wide with a layout 400 wide
		// gives x = 400 - 200 = 200.
		ue.setPosition(size.width / 2.0F - ue.getSize().width / 2.0F, size.height / 2.0F
				- ue.getSize().height / 2.0F);
		addChild(ue);
	}

	/**
	 * Three patterns. Keys 0 and 1 get a box background covering the widget. Keys 6 and 85–95 get
	 * a new bold child label, anchored at the widget's right edge and vertical middle, that copies
	 * the font size of the widget's own label. Keys 72 and 96–107 restyle the widget's own label
	 * using rect.x and rect.y. Any other key is left untouched.
	 */
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		TextLable tl;

		switch (widget.key) {
		case 0:
			// The rectangle starts at 0,0 because the box is a child of the widget layer and only
			// takes its width and height.
			BoxesLable bl = BoxesLable.create(bagRes.imgBox04,
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(bagRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 6:
			// Appending "" turns the value into text. For a reference field, a null value reads as
			// the word null.
			tl = TextLable.create(hero.battlePoint + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			// The cast requires this widget's layer to be a TextLable, or a ClassCastException is
			// thrown.
			TextLable label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 72:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			// Same centring as the stat labels, but 4 units lower. A rect of x 10, y 20, w 100, h
			// 30 places the name at 60, 39 instead of 60, 35.
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2 + 4);
			tl.setText(hero.name + "");
			break;
		case 85:
			tl = TextLable.create(hero.shengwang + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 86:
			tl = TextLable.create(hero.zhanhun + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 87:
			tl = TextLable.create("0", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 88:
			tl = TextLable.create(hero.shenshi + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 89:
			tl = TextLable.create(hero.tili + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 90:
			tl = TextLable.create("", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 91:
			tl = TextLable.create(hero.guildName + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 92:
			// The rank name comes from the RankVos singleton rather than from the hero record.
			tl = TextLable.create(RankVos.getInstance().currentRankName, 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 93:
			tl = TextLable.create(hero.ranking + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 94:
			// The int cast makes the level print as a whole number, so a level of 3 reads "Lv.3".
			tl = TextLable.create("Lv." + (int) hero.vipLevel, 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 95:
			tl = TextLable.create(hero.integral + "", 16777113);
			tl.setAnchor(40);
			tl.setPosition(rect.w, rect.h / 2);
			tl.setBold(true);
			label = (TextLable) widget.layer;
			tl.setTextSize(label.getFont().getSize());
			widget.layer.addChild(tl);
			break;
		case 96:
			// Keys 96–107 are the same values listed in proUeKeys. Each one writes a single hero
			// figure into the widget's existing label.
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.attack + "");
			tl.setBold(true);
			break;
		case 97:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.defense + "");
			tl.setBold(true);
			break;
		case 98:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.agility + "");
			tl.setBold(true);
			break;
		case 99:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.luck + "");
			tl.setBold(true);
			break;
		case 100:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.hurt + "");
			tl.setBold(true);
			break;
		case 101:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.armor + "");
			tl.setBold(true);
			break;
		case 102:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.life + "");
			tl.setBold(true);
			break;
		case 103:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.ias + "");
			tl.setBold(true);
			break;
		case 104:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.cirt + "");
			tl.setBold(true);
			break;
		case 105:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.bisha + "");
			tl.setBold(true);
			break;
		case 106:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText(hero.ignoreDefAtt + "");
			tl.setBold(true);
			break;
		case 107:
			tl = (TextLable) widget.layer;
			tl.setAnchor(96);
			tl.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tl.setText("100");
			tl.setBold(true);
			break;
		default:
			break;
		}
	}

	public void eventCallback(EventResult er, Object sender) {
		// Only event 0 coming from this panel's own layout is considered, and every other event is
		// ignored.
		if (er.event == 0 && sender == ue) {
			// back button
			if (er.value == 71) {
				back();
			}
		}
	}

}
