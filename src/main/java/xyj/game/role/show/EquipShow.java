/*
 * Builds an equipment panel from the "ui/role" editor layout, with a fighting-power number, a
 * background, a role figure and one item icon per equipment slot. init loads the layout and hands
 * itself to UIEditor.create as the per-widget hook, and UIWidgetInit places the background in
 * widget 37 and creates the fighting label in widget 46. initWith stores the item array and equip
 * data, rebuilds the role figure and fills every slot icon. Slot numbers (equip keys) and layout
 * widget keys are translated by two switch tables that are exact inverses over the same ten keys.
 * Tap events from the layout are translated back to equip keys and forwarded to the registered
 * callback.
 */
package xyj.game.role.show;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.RDetData;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.role.EquipData;
import xyj.game.commonui.items.ItemIcon;
import xyj.game.resource.show.RoleShow;
import xyj.resource.Numbers;
import xyj.window.control.NumberImage;
import xyj.window.control.lable.NumbersLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class EquipShow extends Layer implements IEventCallback, IUIWidgetInit {
	protected UIEditor ue;
	protected NumbersLable fightingLable;
	protected int fighting;

	protected RoleShow roleShow;
	protected RoleBg roleBg;

	protected ItemsArray equipItems;
	protected EquipData equipData;
	protected RDetData roleData;

	private GLImageLoaderManager loaderManager;

	protected ItemIcon[] itemIcon;

	protected IEventCallback eventCallback;

	public static EquipShow create(RDetData rData) {
		EquipShow es = new EquipShow();
		es.init(rData);
		return es;
	}

	protected void init() {
		super.init();
		// One icon cell per slot, indexed like equipUEKeys; the cells stay null until
		// initEquipBtns creates them.
		itemIcon = new ItemIcon[equipUEKeys.length];
		loaderManager = new GLImageLoaderManager();
		// This must exist before the layout is built, because the widget-46 hook builds the
		// fighting label from it.
		imgFightingNum = Numbers.createImage(loaderManager, (byte) 10);
		ue = UIEditor.create(loaderManager, "ui/role", this);
		ue.setEventCallback(this);

		this.addChild(ue);
		setContentSize(ue.getSize());
	}

	protected void init(RDetData rDetData) {
		init();
		initRole(rDetData);
	}

	public void initRole(RDetData rDetData) {
		// A null role resets the panel without touching roleData: icons are cleared, every
		// empty-slot placeholder is shown, the figure is hidden and the fight value is shown as 0.
		if (rDetData == null) {
			for (int i = 0; i < itemIcon.length; i++) {
				ItemIcon icon = itemIcon[i];
				UEWidget wiIco = ue.getWidget(equipIcoUEKeys[i]);
				if (icon!= null) {
					icon.updateIcon(null);
				}
				wiIco.layer.setVisible(true);
			}
			if (roleShow != null) {
				roleShow.setVisible(false);
			}
			// This relies on the label that UIWidgetInit created for widget 46.
			fightingLable.setNum(0);
			return;
		}

		this.roleData = rDetData;
		this.fighting = roleData.fighting;

		initWith(rDetData.items, rDetData.equipData);
	}

	protected void initWith(ItemsArray equipItems, EquipData equipData) {
		this.equipItems = equipItems;
		this.equipData = equipData;

		initRoleShow();
		initEquipBtns();
	}

	protected void initRoleShow() {
		// createRoleShow removes any earlier figure first, so calling initWith again replaces the
		// figure instead of stacking it.
		createRoleShow();

		UEWidget widget = ue.getWidget(37);
		Rectangle rect = widget.getRect();

		// This centres the figure inside widget 37, the same widget that holds the background.
		roleShow.setPosition(rect.w / 2, rect.h / 2);

		widget.layer.addChild(roleShow);

		// The level comes only from roleData. A subclass that leaves roleData null sets the level
		// in its own createRoleShow.
		if (roleData != null)
			roleShow.updateRoleLevel(roleData.level);
		
		fightingLable.setNum(fighting);
	}

	protected void updateFightLable(int fighting) {
		this.fighting = fighting;
		fightingLable.setNum(fighting);
	}

	protected void updateLevel(int level) {
		roleShow.updateRoleLevel(level);
	}

	public void updateVipLevel(int level) {
		if (roleShow != null) {
			roleShow.updateRoleVipLevel(level);
		}
	}

	protected void createRoleShow() {
		if (roleShow != null)
			roleShow.removeSelf();
		// This reads roleData.gender, so roleData must have been set by initRole beforehand.
		// EquipShowSelf overrides this method because it never sets roleData.
		roleShow = RoleShow.create(roleData.gender, this.equipData, 0);
	}

	// UE widget keys of the equip slots
	protected short[] equipUEKeys = { 0,
			7, 3, 8, 9, 10, 11, 4, 2, 6,
	};

	// UE widget keys of the empty-slot icons, parallel to equipUEKeys
	protected short[] equipIcoUEKeys = { 19, 14, 16, 20, 13, 15, 17, 5, 12, 18, };

	/**
	 * The equip key is mapped to a widget key, and the world rectangle of that widget's layer is
	 * returned.
	 */
	public RectangleF getPositionByEquipKey(int key) {
		int changeToUeKey = changeToUeKey(key);
		UEWidget wi = ue.getWidget(changeToUeKey);
		return wi.layer.getWorldRect();
	}
	public Node getEquipNode(int key){
		int changeToUeKey = changeToUeKey(key);
		UEWidget wi = ue.getWidget(changeToUeKey);
		return wi.layer;
	}

	/**
	 * The equip key is mapped to a widget key and then searched for in equipUEKeys. For example,
	 * equip key 8 maps to widget 4, which gives index 7. An unknown equip key maps to -1, matches
	 * nothing and returns -1.
	 */
	public int changeToIconIndex(int equipKey) {
		int ueKey = changeToUeKey(equipKey);
		for (int i = 0; i < equipUEKeys.length; i++) {
			if (equipUEKeys[i] == ueKey) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * This maps an equip slot number to a layout widget key and returns -1 for any key outside 0
	 * to 9. changeToEquipKey is its inverse.
	 */
	public int changeToUeKey(int equipKey) {
		int result;
		switch (equipKey) {
		case 1:
			result = 0;
			break;
		case 3:
			result = 2;
			break;
		case 4:
			result = 3;
			break;
		case 8:
			result = 4;
			break;
		case 0:
			result = 6;
			break;
		case 2:
			result = 7;
			break;
		case 7:
			result = 8;
			break;
		case 6:
			result = 9;
			break;
		case 9:
			result = 10;
			break;
		case 5:
			result = 11;
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}

	/**
	 * This is the inverse of changeToUeKey. Widget keys that are not slots, such as 37 or 46, give
	 * -1, and callers use that to skip them.
	 */
	protected int changeToEquipKey(int ueKey) {
		int result;
		switch (ueKey) {
		case 0:
			result = 1;
			break;
		case 6:
			result = 0;
			break;
		case 7:
			result = 2;
			break;
		case 3:
			result = 4;
			break;
		case 2:
			result = 3;
			break;
		case 4:
			result = 8;
			break;
		case 8:
			result = 7;
			break;
		case 10:
			result = 9;
			break;
		case 9:
			result = 6;
			break;
		case 11:
			result = 5;
			break;
		default:
			result = -1;
			break;
		}
		return result;
	}

	protected NumberImage imgFightingNum;

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		switch (widget.key) {
		// roleBg
		case 37:
			roleBg = RoleBg.create_2();
			// The background is centred horizontally and raised 100 units above the widget's
			// origin.
			roleBg.setPosition(rect.w / 2, -100);
			widget.layer.addChild(roleBg);
			break;
		// 战斗力
		case 46:
			fightingLable = Numbers.createNumberLayer(imgFightingNum, fighting,
					1, 70, rect.h / 2,
					40);
			widget.layer.addChild(fightingLable);
			break;
		}
	}

	protected void initEquipBtns() {
		// The icons are created once and reused on later calls, so calling this again after an
		// equipment change only refreshes their contents. For example, index 1 has widget key 7,
		// which maps to equip key 2 and is looked up with getByKey(2).
		for (int i = 0; i < equipUEKeys.length; i++) {
			ItemValue iv = null;
			UEWidget wi = ue.getWidget(equipUEKeys[i]);
			UEWidget wiIco = ue.getWidget(equipIcoUEKeys[i]);
			Rectangle rect = wi.getRect();

			ItemIcon icon = itemIcon[i];
			if (icon == null) {
				icon = ItemIcon.create(iv);
				icon.setPosition(rect.w / 2, rect.h / 2);
				wi.layer.addChild(icon);
				itemIcon[i] = icon;
			}
			wiIco.layer.setVisible(true);
			if (equipItems != null) {
				int equipkey = changeToEquipKey(equipUEKeys[i]);
				if (equipkey != -1) {
					iv = equipItems.getByKey((short) equipkey);
				}
			}

			icon.setVisible(true);
			icon.updateIcon(iv);
			// The empty-slot placeholder stays visible only when the slot has no item, or when no
			// item array is set.
			wiIco.layer.setVisible(iv == null);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// For event 0 from the layout, the value carries the tapped widget key. A tap on widget 4,
		// for instance, is forwarded as EventResult(0, 8) with this panel as the sender.
		if (result.event == 0) {
			if (sender == ue) {
				int itemKey = changeToEquipKey(result.value);
				if (itemKey != -1 && eventCallback != null) {
					eventCallback.eventCallback(new EventResult(
							0, itemKey), this);
				}
			}
		}
	}

	public IEventCallback getEventCallback() {
		return eventCallback;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public ItemValue getItemValue(int key) {
		return equipItems.getByKey((short) key);
	}

	@Override
	public void clean() {
		// The images loaded for this panel are released before the base cleanup runs.
		loaderManager.recycle();
		super.clean();
	}

	public ItemIcon[] getItemIcon() {
		return itemIcon;
	}

	public RoleShow getRoleShow() {
		return roleShow;
	}

	public void setRoleShow(RoleShow roleShow) {
		this.roleShow = roleShow;
	}
}
