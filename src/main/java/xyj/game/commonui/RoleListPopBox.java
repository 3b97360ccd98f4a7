/*
 * Pops up a centred, tabbed box that lists players and reports the player picked to the caller.
 * init loads the resources, builds the editor layout, adds the tab layer, centres the box, then
 * selects tab 0. UIWidgetInit fills the layout's widgets and, for key 2, creates the RoleListView.
 * selectType uses that view, so it must exist before init ends. In eventCallback, a tab change
 * reloads the list, editor value 8 closes the box, and a row chosen in the list view goes to the
 * caller's callback with this box as the source.
 */
package xyj.game.commonui;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.view.Screen;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.PeopleVo;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/***
 * 有页签,“全部”“好友”“家族”,默认选择全部
 */
public class RoleListPopBox extends PopBox implements IUIWidgetInit {

	/**
	 * Each row holds the editor key of one tab button. selectType maps the tab values 0, 1 and 2
	 * to the all, friends and family lists.
	 */
	private static short[][] tab_btn_ue_keys = { { 9 }, { 10 }, { 11 } };
	private UIEditor ue;
	private FriendListRes mRes;
	private byte listState;
	private boolean showAll;
	private TabLayer mTabLayer;
	private RoleListView mRoleListView;

	public static RoleListPopBox create(IEventCallback callback) {
		return create(RoleListView.STATE_COMMON, false, callback);
	};

	/***
	 * create
	 * 
	 * @param listState
	 *            　列表状态
	 * @param isShowAll
	 *            　是否显示所有玩家,包括不在线的
	 */
	public static RoleListPopBox create(byte listState, boolean isShowAll,
			IEventCallback eventCallback) {
		RoleListPopBox popBox = new RoleListPopBox();
		popBox.init(listState, isShowAll, eventCallback);
		return popBox;
	};

	/***
	 * init
	 * 
	 * @param listState
	 *            　列表状态
	 * @param isShowAll
	 *            　是否显示所有玩家,包括不在线的
	 */
	protected void init(byte listState, boolean isShowAll,
			IEventCallback eventCallback) {
		super.init();
		this.listState = listState;
		this.showAll = isShowAll;

		mRes = new FriendListRes(loaderManager);

		this.eventCallback = eventCallback;
		// mRes, listState and showAll are set before the editor is created because UIWidgetInit
		// reads them when it builds the list view.
		ue = UIEditor.create(mRes.ueImage, this);
		ue.setEventCallback(this);
		addChild(ue);
		setContentSize(ue.getSize());

		mTabLayer = ue.getTabLayer(tab_btn_ue_keys, this);
		ue.addChild(mTabLayer);

		// Centring depends on size, so setContentSize must run first. For example, on a 1280x720
		// screen a 600x500 box sits at (340, 110).
		setPosition(Screen.HALF_SW - size.width / 2, Screen.HALF_SH
				- size.height / 2);
		// This line needs mRoleListView, which only the key 2 widget assigns. A layout without key
		// 2 leaves it null here.
		selectType(0);
	}

	@Override
	public void UIWidgetInit(UEWidget data) {
		// Keys 0, 1 and 2 each get a framed background filling the widget; every other key is left
		// as laid out.
		Rectangle orect = data.getRect();
		switch (data.key) {
		case 0:
			BoxesLable bl = BoxesLable.create(mRes.imgBox04,
					new RectangleF(0, 0, orect.w, orect.h));
			data.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(mRes.imgBox02, new RectangleF(0, 0, orect.w,
					orect.h));
			data.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(mRes.imgBox03, new RectangleF(0, 0, orect.w,
					orect.h));
			data.layer.addChild(bl);
			// The list is inset 4 px from the left and 10 px from the top, and is 10 px narrower
			// and 20 px shorter than the widget. A 500x400 widget therefore gives a 490x380 list.
			mRoleListView = RoleListView.create(mRes,
					SizeF.create(orect.w - 10, orect.h - 20), listState,
					showAll);
			mRoleListView.setPosition(4, 10);
			mRoleListView.setEventCallback(this);
			data.layer.addChild(mRoleListView);
			break;
		default:
			break;
		}
	}

	private void selectType(int type) {
		switch (type) {
		case 0:
			this.mRoleListView.setListType(RoleListView.LIST_TYPE_ALL);
			break;
		case 1:
			// 好友
			this.mRoleListView.setListType(RoleListView.LIST_TYPE_FRIEND);
			break;
		case 2:
			// 家族
			this.mRoleListView.setListType(RoleListView.LIST_TYPE_GUILD);
			break;
		}
	}

	/**
	 * Delegates to the list view, which returns null for an index past the rows loaded so far.
	 */
	public PeopleVo getRole(int index) {
		return mRoleListView.getRole(index);
	}

	@Override
	public void eventCallback(EventResult result, Object obj) {
		super.eventCallback(result, obj);
		// Only event 0 is handled. The editor's value 8 is its close button; tab values go
		// straight to selectType.
		if (result.event == 0) {
			if (obj == ue) {
				if (result.value == 8) {// close
					this.closeBox();
				}
			} else if (obj == mTabLayer) {
				selectType(result.value);
			} else if (obj == mRoleListView) {
				// Negative values are dropped. Any other value is passed on with this box, not the
				// inner view, as the source object.
				if (result.value > -1) {// 选择人物
					if (eventCallback != null) {
						eventCallback.eventCallback(result, this);
					}
				}
			}
		}
	}

}
