/*
 * Shows a pop-up panel for one member, built from the "ui/ziliao" layout. The panel shows either
 * the member's equipment or a photo-album view inside the detail widget, with four action buttons:
 * friend, blacklist, chat and switch view. During init, UIEditor's widget callbacks fill the
 * button, icon and widget fields; init then moves the detail icons onto the buttons and picks the
 * first view. Button clicks send requests through the shared role and avatar handlers, and update
 * polls their result flags each frame, changes rDetData.relation and redraws the buttons through
 * setButtonIcon. In album mode the friend, blacklist and chat buttons open FriendEmotionView
 * instead.
 */
package xyj.game.square.guild;

import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.RDetData;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.role.friend.FriendEmotionView;
import xyj.game.role.friend.FriendPhoto;
import xyj.game.role.friend.FriendRes;
import xyj.game.role.friend.IFriendPhoto;
import xyj.game.role.show.EquipShow;
import xyj.game.square.chat.ChatView;
import xyj.net.handler.AvatarHandler;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.net.handler.SociatyHandler;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 帮派成员形象展示
 * 
 */
public class GuildMemberDetailView extends PopBox implements IEventCallback,
		IFriendPhoto, IUIWidgetInit {

	// 帮派action处理
	private SociatyHandler guildHandler;
	private RoleHandler roleHandler;
	private AvatarHandler avatarHandler;
	// 成员详细数据
	private RDetData rDetData;
	/**
	 * When true, setButtonIcon hides every action button and detail icon, and init opens the album
	 * view first.
	 */
	private boolean isSelfView;
	/** 自身装备展示 */
	private EquipShow equipShow;
	/** 成员照片展示 */
	private FriendPhoto friendPhoto;

	private UIEditor ue;
	/** 好友背景资源 */
	public FriendRes friendRes;
	/**详细界面大背景*/
	private UEWidget detailWidget;
	/**名字文本*/
	private TextLable nameLable;
	private UEWidget nameWidget;
	/**
	 * Default button icons, indexed like buttons (0 friend, 1 blacklist, 2 chat, 3 switch), taken
	 * from layout keys 18, 20, 19 and 21.
	 */
	private Sprite[] spsDtail;
	/**
	 * Album-mode icons for the same four buttons sit at 0 to 3; slots 4 and 5 hold the alternate
	 * icons shown on buttons 0 and 1 when the member is already a friend or blacklisted.
	 */
	private Sprite[] spsPhoto;
	/** 操作按钮 */
	private ButtonSprite[] buttons;
	/** 是否是时光相册模式 */
	private boolean isPhotoView;
	/** 物品提示框 */
	private SeeItemTipBox itemBox;
	/**
	 * Kept so that eventCallback can tell events from the emotion pop-up shown last.
	 */
	private FriendEmotionView friendEmotionView;

	/** 创建成员页面 */
	public static GuildMemberDetailView create(FriendRes friendRes,
			RDetData rDetData, boolean isSelfView) {
		GuildMemberDetailView guildMemberView = new GuildMemberDetailView();
		guildMemberView.init(friendRes, rDetData, isSelfView);
		return guildMemberView;
	}

	protected void init(FriendRes friendRes, RDetData rDetData,
			boolean isSelfView) {
		super.init();

		guildHandler = HandlerManage.getSociatyHandler();
		roleHandler = HandlerManage.getRoleHandler();
		avatarHandler = HandlerManage.getAvatarHandler();

		// With no shared resources passed in, a fresh FriendRes is built on this box's own
		// loaderManager.
		if (null == friendRes) {
			this.friendRes = new FriendRes(loaderManager);
		} else {
			this.friendRes = friendRes;
		}
		this.rDetData = rDetData;
		this.isSelfView = isSelfView;

		// 获取显示
		spsDtail = new Sprite[4];
		spsPhoto = new Sprite[6];
		buttons = new ButtonSprite[4];

		// The box passes itself as the widget initialiser, so UIWidgetInit fills buttons,
		// spsDtail, spsPhoto, detailWidget and nameLable for the layout's keys; the loop below
		// depends on those slots being set.
		ue = UIEditor.create(loaderManager, "ui/ziliao", this);
		ue.setEventCallback(this);
		addChild(ue);

		// 详细图标从界面移出，挂到对应按钮上
		ue.removeWidget(18);
		ue.removeWidget(19);
		ue.removeWidget(20);
		ue.removeWidget(21);

		for (int i = 0; i < buttons.length; i++) {
			spsDtail[i].setAnchor(96);
			spsDtail[i].setPosition(buttons[i].getWidth() / 2.0f,
					buttons[i].getHeight() / 2.0f);
			buttons[i].addChild(spsDtail[i]);
		}

		// 添加装备显示视图
		if (isSelfView) {
			addFriendsPhoto();
		} else {
			addEquipShow();
		}
		setButtonIcon();
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// Each handler flag is a one-shot signal, cleared before use so a response is handled
		// once; option 0 means the request succeeded.
		if (guildHandler.operateActivityEnable) {
			guildHandler.operateActivityEnable = false;
			byte opt = guildHandler.operateActivityOption;
		}

		// 好友
		if (roleHandler.makeFriendsEnable) {
			roleHandler.makeFriendsEnable = false;
			if (roleHandler.makeFriendsOption == 0) {
				// Relation codes as used here: 2 friend, 3 blacklisted, 1 neither.
				rDetData.relation = 2;
				setButtonIcon();
			}
		}

		// 添加黑名单
		if (roleHandler.addToBlackEnable) {
			roleHandler.addToBlackEnable = false;
			if (roleHandler.addToBlackOption == 0) {
				rDetData.relation = 3;
				setButtonIcon();
			}
		}

		// 解除好友
		if (roleHandler.deleteFriendsEnable) {
			roleHandler.deleteFriendsEnable = false;
			if (roleHandler.deleteFriendsOption == 0) {
				rDetData.relation = 1;
				setButtonIcon();
			}
		}

		// 解除黑名单
		if (roleHandler.deleteFromBlackEnable) {
			roleHandler.deleteFromBlackEnable = false;
			if (roleHandler.deleteFromBlackOption == 0) {
				rDetData.relation = 1;
				setButtonIcon();
			}
		}

		// 时光相册发送记录
		if (avatarHandler.charmSendRecordEnable) {
			avatarHandler.charmSendRecordEnable = false;
			friendEmotionView = FriendEmotionView.create(friendRes, this,
					2, rDetData.id, this);
			show(friendEmotionView);
		}

	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// 事件分发
		if (result.event == 0) {
			// Negative values name no button or slot and are dropped.
			if (result.value <= -1) {
				return;
			}
			if (sender == ue) {
				// 划分的按钮
				switch (result.value) {
				case 9: {
					makeFriends();
				}
					break;
				case 10: {
					back();
				}
					break;
				case 11: {
					addFriendToBlack();
				}

					break;
				case 12: {
					chat();
				}
					break;
				case 13: {
					changeView();
				}
					break;
				default:
					;
				}
			} else if (sender == equipShow) {
				// 对物品的界面分发
				if (null != rDetData) {
					// For equipment events the value is the slot index passed to getItemValue; a
					// slot without an item returns null and shows no tip.
					ItemValue iv = equipShow.getItemValue(result.value);
					if (null != iv) {
						itemBox = SeeItemTipBox.create_2(iv);
						show(itemBox);
					}
				}
			} else if (sender == friendEmotionView) {
				// 时光相册表情发送
				if (null != friendEmotionView) {
					// typeFlag 0 and 1 come from the friend and blacklist pop-ups and send a
					// charm; type 2, the send-record pop-up, sends nothing.
					switch (friendEmotionView.typeFlag) {
					case 0:
					case 1:
						avatarHandler.reqSendCharm(friendEmotionView.typeFlag,
								rDetData.id);
						break;
					case 2:
						break;
					}
				}
			}
		}
	}

	/** 加好友 */
	private void makeFriends() {
		if (!isMySelf()) {
			if (isPhotoView) {
				// 时光相册-好友
				friendEmotionView = FriendEmotionView.create(friendRes, this,
						0, rDetData.id, this);
				show(friendEmotionView);
			} else {
				// Outside album mode the button toggles: an existing friend is removed and anyone
				// else is asked; the new relation comes back later through update.
				if (rDetData.relation == 2) {
					roleHandler.reqDeleteFriends(rDetData.id);
				} else {
					roleHandler.reqMakeFriends(rDetData.id);
				}
			}
		}
	}

	/** 移到黑名单 */
	private void addFriendToBlack() {
		if (!isMySelf()) {
			if (isPhotoView) {
				// 时光相册-添加到黑名单
				friendEmotionView = FriendEmotionView.create(friendRes, this,
						1, rDetData.id, this);
				show(friendEmotionView);
			} else {
				// Same toggle for the blacklist, keyed on relation 3.
				if (rDetData.relation == 3) {
					roleHandler.reqDeleteFromBlackList(rDetData.id);
				} else {
					roleHandler.reqAddBlackList(rDetData.id);
				}
			}
		}
	}

	/** 私聊 */
	private void chat() {
		if (isPhotoView) {
			// The record reply is picked up in update, which then shows the pop-up.
			avatarHandler.reqCharmSendRecord(rDetData.id, 1, true);
		} else {
			if (!isMySelf()) {
				ChatView chatView = ChatView.createToPrivateChannel(rDetData.name);
				show(chatView);
				// The detail box closes once the private chat is shown.
				destroy();
			}
		}
	}

	/** 切换视图 */
	private void changeView() {
		isPhotoView = !isPhotoView;
		// Icons are refreshed before the content is swapped, so they already reflect the new mode.
		setButtonIcon();
		// 好友时光相册
		if (isPhotoView) {
			addFriendsPhoto();
		}
		// 外形视图
		else {
			addEquipShow();
		}
	}

	/** 添加装备展示 */
	private void addEquipShow() {
		if (null != friendPhoto) {
			friendPhoto.removeSelf();
			friendPhoto = null;
		}

		// Each switch builds a new EquipShow; addFriendsPhoto removed the previous one.
		equipShow = EquipShow.create(rDetData);
		if (null != rDetData) {
			equipShow.updateVipLevel(rDetData.vipLevel);
		}
		equipShow.setEventCallback(this);
		equipShow.setAnchor(96);
		// Placed at the horizontal centre of the detail widget and 20 pixels below its vertical
		// centre, e.g. a 400x500 widget puts it at (200, 270).
		equipShow.setPosition(detailWidget.getRect().w / 2,
				detailWidget.getRect().h / 2 + 20);
		detailWidget.layer.addChild(equipShow);
		nameLable.setText(rDetData.name);
	}

	/** 添加照片展示 */
	private void addFriendsPhoto() {
		if (null != equipShow) {
			equipShow.removeSelf();
			equipShow = null;
		}
		// The label is emptied for this view, and FriendPhoto is given nameWidget instead.
		nameLable.setText("");
		friendPhoto = FriendPhoto.create(this, friendRes, this, loaderManager,
				rDetData, nameWidget);
		friendPhoto.setAnchorPointForPosition(false);
		friendPhoto.setAnchor(96);
		friendPhoto.setPosition(detailWidget.getRect().w / 2,
				detailWidget.getRect().h / 2);
		detailWidget.layer.addChild(friendPhoto);
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable boxLable;
		switch (widget.key) {
		case 2:
			// Key 2 is the detail area; its widget is kept as the parent for the equipment and
			// album views.
			boxLable = BoxesLable.create(friendRes.imgBox02, new RectangleF(0,
					0, rect.w, rect.h));
			widget.layer.addChild(boxLable);
			detailWidget = widget;
			break;

		case 0:
			boxLable = BoxesLable.create(friendRes.imgBox04, new RectangleF(0,
					0, rect.w, rect.h));
			widget.layer.addChild(boxLable);
			break;

		case 9:
			buttons[0] = (ButtonSprite) widget.layer;
			buttons[0].setVisible(!isSelfView); // 非自身就显示
			// 适用于时光相册
			spsPhoto[0] = Sprite.create(friendRes.imgFriendBtnIcos[0]);
			spsPhoto[0].setPosition(rect.w / 2, rect.h / 2);
			spsPhoto[0].setVisible(false);
			widget.layer.addChild(spsPhoto[0]);
			spsPhoto[0 + 4] = Sprite.create(friendRes.imgFriendBtnIcos[0 + 4]);
			spsPhoto[0 + 4].setPosition(rect.w / 2, rect.h / 2);
			spsPhoto[0 + 4].setVisible(false);
			widget.layer.addChild(spsPhoto[0 + 4]);
			break;

		case 11:
			buttons[1] = (ButtonSprite) widget.layer;
			buttons[1].setVisible(!isSelfView); // 非自身就显示
			spsPhoto[1] = Sprite.create(friendRes.imgFriendBtnIcos[1]);
			spsPhoto[1].setPosition(rect.w / 2, rect.h / 2);
			spsPhoto[1].setVisible(false);
			widget.layer.addChild(spsPhoto[1]);
			spsPhoto[1 + 4] = Sprite.create(friendRes.imgFriendBtnIcos[1 + 4]);
			spsPhoto[1 + 4].setPosition(rect.w / 2, rect.h / 2);
			spsPhoto[1 + 4].setVisible(false);
			widget.layer.addChild(spsPhoto[1 + 4]);

			break;

		case 12:
			buttons[2] = (ButtonSprite) widget.layer;
			buttons[2].setVisible(!isSelfView); // 自身隐藏
			spsPhoto[2] = Sprite.create(friendRes.imgFriendBtnIcos[2]);
			spsPhoto[2].setPosition(rect.w / 2, rect.h / 2);
			spsPhoto[2].setVisible(false);
			widget.layer.addChild(spsPhoto[2]);
			break;

		case 13:
			buttons[3] = (ButtonSprite) widget.layer;
			buttons[3].setVisible(!isSelfView); // 自身隐藏
			spsPhoto[3] = Sprite.create(friendRes.imgFriendBtnIcos[3]);
			spsPhoto[3].setPosition(rect.w / 2, rect.h / 2);
			spsPhoto[3].setVisible(false);
			widget.layer.addChild(spsPhoto[3]);
			break;

		case 14: // 名字
			// Name text is drawn 31 pixels above the bottom of the key 14 widget.
			nameLable = TextLable.create("", 0xf1e199);
			nameLable.setTextSize(27);
			nameLable.setBold(true);
			nameLable.setStroke(false);
			nameLable.setPosition(rect.w / 2, rect.h - 31);
			widget.layer.addChild(nameLable);
			nameWidget = widget;
			break;
			// 详细页面按钮
		case 18:
			// Layout keys 18, 20, 19 and 21 map to indexes 0, 1, 2 and 3, matching buttons 9, 11,
			// 12 and 13.
			spsDtail[0] = (Sprite) widget.layer;
			spsDtail[0].setVisible(!isSelfView);
			break;

		case 20:
			spsDtail[1] = (Sprite) widget.layer;
			spsDtail[1].setVisible(!isSelfView);
			break;

		case 19:
			spsDtail[2] = (Sprite) widget.layer;
			spsDtail[2].setVisible(!isSelfView);
			break;

		case 21:
			spsDtail[3] = (Sprite) widget.layer;
			spsDtail[3].setVisible(!isSelfView);
			break;
		}
	}

	@Override
	public void clean() {
		// Child views are detached before super.clean releases the box.
		if (null != equipShow) {
			equipShow.removeSelf();
			equipShow = null;
		}
		if (null != friendPhoto) {
			friendPhoto.removeSelf();
			friendPhoto = null;
		}

		if (null != itemBox) {
			itemBox.clean();
		}
		super.clean();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle calls reach friendPhoto's eAge and eSign only while the album view is present.
		if (null != friendPhoto) {
			friendPhoto.eAge.onResume();
			friendPhoto.eSign.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != friendPhoto) {
			friendPhoto.eAge.onPause();
			friendPhoto.eSign.onPause();
		}
	}

	@Override
	public UEWidget getPhotoUEWidget() {
		return detailWidget;
	}

	/** 可点击? */
	private boolean canClick(int index) {
		// On one's own record, buttons 0 and 1 are disabled and button 2 is enabled only in album
		// mode, while button 3 is always enabled; e.g. isMySelf true and isPhotoView false gives
		// false, false, false, true.
		if (index == 0) {
			return !isMySelf();
		} else if (index == 1) {
			return !isMySelf();
		} else if (index == 2) {
			if (isMySelf()) {
				if (!isPhotoView) {
					return false;
				}
			}
		}
		return true;
	}

	/** 按钮状态 */
	private void setButtonState(int index) {
		if (index == 0) { // 加你为好友
			if (isPhotoView) {
				spsDtail[index].setVisible(false);
				spsPhoto[index].setVisible(true);
				spsPhoto[index + 4].setVisible(false);
			} else {
				spsPhoto[index].setVisible(false);
				if (isMySelf()) {
					spsDtail[index].setVisible(true);
					spsPhoto[index + 4].setVisible(false);
				} else {
					// For an existing friend, the alternate icon in slot 4 replaces the default
					// one.
					if (rDetData.relation == 2) {
						spsDtail[index].setVisible(false);
						spsPhoto[index + 4].setVisible(true);
					} else {
						spsDtail[index].setVisible(true);
						spsPhoto[index + 4].setVisible(false);
					}
				}
			}
		} else if (index == 1) { // 移到黑名单
			if (isPhotoView) {
				spsDtail[index].setVisible(false);
				spsPhoto[index].setVisible(true);
				spsPhoto[index + 4].setVisible(false);
			} else {
				spsPhoto[index].setVisible(false);
				if (isMySelf()) {
					spsDtail[index].setVisible(true);
					spsPhoto[index + 4].setVisible(false);
				} else {
					if (rDetData.relation == 3) {
						spsDtail[index].setVisible(false);
						spsPhoto[index + 4].setVisible(true);
					} else {
						spsDtail[index].setVisible(true);
						spsPhoto[index + 4].setVisible(false);
					}
				}
			}
		} else if (index == 2 || index == 3) {
			// The chat and switch buttons only swap between their default and album icons.
			spsDtail[index].setVisible(!isPhotoView);
			spsPhoto[index].setVisible(isPhotoView);
		}
	}

	@Override
	public void setButtonIcon() {
		for (int i = 0; i < buttons.length; i++) {
			// The own view hides every button and icon; other members' buttons are disabled and
			// tinted grey at 0.5 wherever canClick returns false.
			if (isSelfView) {
				buttons[i].setVisible(false);
				spsDtail[i].setVisible(false);
			} else {
				boolean flag = canClick(i);
				buttons[i].setEnabled(flag);
				buttons[i].setColor(flag ? new Color(1.0f, 1.0f, 1.0f, 1.0f) : new Color(
						0.5f, 0.5f, 0.5f, 1.0f));
				// Without rDetData the icon state is skipped, but enabling and tint still apply.
				if (null != rDetData) {
					// 按钮状态
					setButtonState(i);
				}
			}
		}
	}

	@Override
	public boolean isMySelf() {
		// Compares the member id with the HeroData instance's id, independent of isSelfView.
		return rDetData.id == HeroData.getInstance().id;
	}
}
