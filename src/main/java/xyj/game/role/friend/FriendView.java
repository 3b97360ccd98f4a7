/*
 * Screen that lists players in one of three modes (online in the scene, friends, blacklist) or as
 * search results, shows either details or a photo wall for the selected one, and sends friend,
 * blacklist, chat and charm actions. The layout comes from a UI editor resource: UIWidgetInit
 * stores widgets into fields during setup, and init then moves tab buttons and icon sprites out of
 * the editor into its own controls. Requests go through RoleHandler and AvatarHandler, and their
 * replies are not returned to the caller. Instead, update polls each handler's done flag every
 * frame, clears it, and refreshes the list, the detail panel or the button icons. currentIndex,
 * currentFirend and rDetData link the list selection to the detail panel, and setButtonIcon
 * recomputes the four action buttons from isMySelf, isPhotoView and rDetData.relation.
 */
package xyj.game.role.friend;

import android.service.picPick.AndroidEditable;
import android.service.picPick.AndroidTextWatcher;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.citysuqare.RDetData;
import xyj.data.role.HeroData;
import xyj.game.square.chat.ChatView;
import xyj.game.square.menu.MenuBtns;
import xyj.net.handler.AvatarHandler;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/** 好友view */
public class FriendView extends Activity implements IEventCallback, IListItem,
		IListItemSelected, IDownloadMore, IUIWidgetInit{
	/** 页加载flag */
	private boolean loadMore;
	/** 可搜索好友flag */
	private boolean searFriendEnable;
	/** 重新获取当前好友 index */
	private boolean reInitCurrentFriend;
	/** 总页码 */
	private int sumPage;
	/** 页索引 */
	private int pageIndex;
	/** listview */
	private ListView friendListView;
	/** 当前点击好友 */
	public PeopleVo currentFirend;
	/** 判断是否自己 */
	public boolean isMySelf;
	/** 好友显示 类型 0 在线   1好友  2黑名单  */
	private int showFriendType = FRIEND_TYPR_ONLINE;
	/** 当前选中index */
	private int currentIndex = 0;
	
	/** 显示RoleDetailVo */
	private RDetData rDetData;
	/** 角色 */
	private RoleHandler roleHandler;
	/** 头像 */
	private AvatarHandler avatarHandler;
	/** 资源*/
	public FriendRes friendRes;
	/** ui编辑器 */
	private UIEditor ue;
	/** 详情widget */
	private UEWidget detailWidget;
	/** 名称widget */
	private UEWidget nameWidget;
	/** 搜索 */
	private EditTextLable searchEdit;
	/** 没有查询listview Layer */
	private TextLable tlNoListInfo;
	/** 发声表情 view */
	private FriendEmotionView friendEmotionView;
	/** 搜索框提示图片 */
	private Sprite spInputName;
	/** 选项按钮 t  */
	private Button[] typeButton;
	/** 显示 人物信息 */
	private FriendDetail friendDetail;
	/** 显示照片 */
	private FriendPhoto friendPhoto;
	/** 现在显示  true = 照片墙  false = 人物信息*/
	private boolean isPhotoView;

	/**
	 * List modes. Tab button i gets flag i, and the tab event value is stored straight into
	 * showFriendType, so tab order must match these values.
	 */
	private static final int FRIEND_TYPR_ONLINE = 0;
	private static final int FRIEND_TYPR_FRIRND = 1;
	private static final int FRIEND_TYPR_DELETE = 2;

	/**
	 * Both factories return a LoadActivity. The FriendView is built and initialised inside load(),
	 * and loading() reads progress from the lv reference assigned there.
	 */
	public static Layer create() {
		return create_2();
	}
	
	public static Activity create_2() {
		LoadActivity la = LoadActivity.create(new ILoading() {
			FriendView lv = null;
			@Override
			public float loading() {
				return lv.getLoadProgress();
			}
			@Override
			public Activity load() {
				lv = new FriendView();
				lv.init();
				return lv;
			}
		});
		return la;
	}

	/**
	 * Sets up handlers, resources and the list, then the UI editor, then finishes wiring the
	 * widgets the editor produced. Order matters here. buttons, spsDtail, spsPhoto and spInputName
	 * are allocated before UIEditor.create receives this as widget initializer. detailWidget,
	 * nameWidget, searchEdit and tlNoListInfo are assigned only in UIWidgetInit, yet the lines
	 * after it use them.
	 */
	@Override
	protected void init() {
		super.init();
		// 关闭右侧竖屏 按钮
		MenuBtns.setOpening(0x0c, true);

		roleHandler = HandlerManage.getRoleHandler();
		avatarHandler = HandlerManage.getAvatarHandler();
		friendRes = new FriendRes(loaderManager);
		// The same object supplies rows and receives list events. UIWidgetInit later attaches the
		// list to widget 1's layer.
		friendListView = ListView.create(SizeF.create(524, 342), 0, this, this);
		friendListView.setPosition(4, 10);
		friendListView.setBarVisible(false);
		friendListView.setListItemSelected(this);
		friendListView.setDownloadMore(this);
		friendListView.openKeepSelectState(0);
		typeButton = new Button[3];

		buttons = new ButtonSprite[4];
		spsDtail = new Sprite[4];
		spsPhoto = new Sprite[6];
		spInputName = Sprite.create(friendRes.imgInputRoleName);
		ue = UIEditor.create(friendRes.ueRes_friend(), this);
		ue.setEventCallback(this);
		// Centers the editor on the screen. For example, a screen 960 wide and an editor 800 wide
		// give x = 480 - 400 = 80.
		ue.setPosition((size.width / 2) - (ue.getSize().width / 2),
				(size.height / 2) - (ue.getSize().height / 2));
		addChild(ue);

		// The detail panel starts empty and draws into detailWidget and nameWidget, which were
		// captured in UIWidgetInit.
		friendDetail = FriendDetail.create(this, null,
				detailWidget, nameWidget);
		friendDetail.clearFriendValue();

		// searchEdit is built in UIWidgetInit from widget 7's rectangle but is not attached there.
		// It is attached to the editor root here at z order 5.
		ue.addChild(searchEdit, 5);
		
		friendTypeTab = TabLayer.create_2(this);
		initTabButton();
		// Each tab button's flag becomes result.value in eventCallback and then becomes
		// showFriendType.
		for (int i = 0; i < typeButton.length; i++) {
			typeButton[i].setFlag(i);
			friendTypeTab.addButton(typeButton[i]);
		}
		ue.addChild(friendTypeTab);
		friendTypeTab.setSelectBtn(0);

		// msgItems supplies the two gender labels for rows. msgTips indices 0 to 4 are the texts
		// update shows for an empty online list, no friends, an empty blacklist, a search miss and
		// a detail failure.
		msgItems = Strings.getStringArray(R.array.friend_select_items);
		msgTips = Strings.getStringArray(R.array.friend_msg);
		// 获取好友列表;
		getFriends(true);
	}
	
	/** 初始化选项按钮 */
	private void initTabButton() {
		// Widgets 3, 4 and 5 are detached from the editor, and their layers are kept as the three
		// tab buttons so the TabLayer can hold them. Widgets 18 to 21 are detached as well. Their
		// sprites were already stored in spsDtail by UIWidgetInit and are re-parented, centered,
		// onto the action buttons.
		UEWidget wi = ue.getWidget(3);
		ue.removeWidget(wi.key);
		typeButton[0] = (Button) wi.layer;

		wi = ue.getWidget(4);
		ue.removeWidget(wi.key);
		typeButton[1] = (Button) wi.layer;

		wi = ue.getWidget(5);
		ue.removeWidget(wi.key);
		typeButton[2] = (Button) wi.layer;

		ue.removeWidget(18);
		ue.removeWidget(19);
		ue.removeWidget(20);
		ue.removeWidget(21);
		// Needs all four buttons and spsDtail entries to be set by UIWidgetInit (keys 9, 11, 12,
		// 13 and 18 to 21). Otherwise this loop fails on a null entry.
		for (int i = 0; i < buttons.length; i++) {
			spsDtail[i].setAnchor(96);
			spsDtail[i].setPosition(buttons[i].getWidth() / 2, buttons[i]
					.getHeight() / 2);
			buttons[i].addChild(spsDtail[i]);
		}

	}

	/** 设置按钮可用性 */
	private boolean canClick(int index) {
		// By the widget keys bound in UIWidgetInit, index 0 is add or remove friend, 1 is add or
		// remove blacklist, 2 is private chat and 3 is the view switch. Friend and blacklist
		// actions are disabled on your own profile. Chat is disabled only for yourself in detail
		// view, so it stays usable on the photo wall. The switch is always enabled.
		boolean canClick = false;
		if (index == 0) {
			canClick = !isMySelf;
		} else if (index == 1) {
			canClick = !isMySelf;
		} else if (index == 2) {
			canClick = !isMySelf || isPhotoView;
		} else if (index == 3) {
			canClick = true;
		}
		return canClick;
	}

	/** 设置按钮图标 */
	private void setButtonState(int index) {
		// Chooses which icon shows on button index. spsDtail[i] is the detail-view icon,
		// spsPhoto[i] is the photo-wall icon, and spsPhoto[i + 4] is the alternate icon that
		// buttons 0 and 1 show when the action would undo a relation. It reads rDetData.relation,
		// so rDetData must be set before calling.
		if (index == 0) {
			if (isPhotoView) {
				spsDtail[index].setVisible(false);
				spsPhoto[index].setVisible(true);
				spsPhoto[index + 4].setVisible(false);

			} else {
				spsPhoto[index].setVisible(false);
				if (isMySelf) { // 自己
					spsDtail[index].setVisible(true);
					spsPhoto[index + 4].setVisible(false);
				} else {
					// A successful add-friend writes relation 2 in update, so at 2 the button
					// offers removal.
					if (rDetData.relation == 2) {// 删除好友
						spsDtail[index].setVisible(false);
						spsPhoto[index + 4].setVisible(true);
					} else {// 添加好友
						spsDtail[index].setVisible(true);
						spsPhoto[index + 4].setVisible(false);
					}
				}
			}
		} else if (index == 1) {
			if (isPhotoView) {
				spsDtail[index].setVisible(false);
				spsPhoto[index].setVisible(true);
				spsPhoto[index + 4].setVisible(false);
			} else {
				spsPhoto[index].setVisible(false);
				if (isMySelf) { // 自己
					spsDtail[index].setVisible(true);
					spsPhoto[index + 4].setVisible(false);
				} else {
					// 删除黑名单
					if (rDetData.relation == 3) {
						// A successful add-to-blacklist writes relation 3 in update, so here the
						// remove-from-blacklist icon is shown.
						spsDtail[index].setVisible(false);
						spsPhoto[index + 4].setVisible(true);
					} else {// 添加黑名单
						spsDtail[index].setVisible(true);
						spsPhoto[index + 4].setVisible(false);
					}
				}
			}
		} else if (index == 2) {
			// Buttons 2 and 3 have no alternate icon. They only swap between the detail and photo
			// sprites.
			spsDtail[index].setVisible(!isPhotoView ? true : false);
			spsPhoto[index].setVisible(isPhotoView);
		} else if (index == 3) {
			spsDtail[index].setVisible(!isPhotoView ? true : false);
			spsPhoto[index].setVisible(isPhotoView);
		}
	}

	/**
	 * Enables and tints each of the four buttons: full white when usable, half grey when not.
	 * Icons change only once detail data exists, so before the first detail reply only enabling
	 * and tint are updated. FriendPhoto and FriendEmotionView also reach this through
	 * iFriendPhoto.
	 */
	public void setButtonIcon() {

		for (int i = 0; i < spsDtail.length; i++) {
			boolean canClick = canClick(i);
			buttons[i].setEnabled(canClick);
			buttons[i]
					.setColor(canClick ? new Color(1.0f, 1.0f, 1.0f, 1.0f)
							: new Color(0.5f, 0.5f, 0.5f, 1.0f));
			if (rDetData != null) {
				setButtonState(i);
			}
		}
	}

	/** 是否有好友选中 */
	private boolean hasCurrentFriend() {
		// Besides answering, this refreshes currentFirend from the handler's current list, which
		// is why every action calls it just before using currentFirend. For example, with 3 rows,
		// indices 0 to 2 succeed. An index of -1 or 3 returns false and leaves currentFirend
		// unchanged, and so does any index on an empty list.
		boolean has = false;
		if (currentIndex > -1
				&& currentIndex < roleHandler.peopleVoList.size()) {
			currentFirend = roleHandler.peopleVoList.get(currentIndex);
			has = true;
		}
		return has;
	}
	/** 初始化选择好友数据 */
	private void initFriendValue() {
		// After a reload the old index may point past the end, so it is pulled back to the last
		// row. For example, index 4 with a new list of 3 becomes 2. With an empty list it becomes
		// -1, which hasCurrentFriend rejects, so the panels are cleared.
		if (reInitCurrentFriend && currentIndex >= roleHandler.peopleVoList.size()) {
			currentIndex = roleHandler.peopleVoList.size() - 1;
		}
		if (hasCurrentFriend()) {
			// Details are requested only when a reload forces it, when nothing is loaded yet, or
			// when the selected row is a different player. Tapping the same row again sends no
			// request.
			if (reInitCurrentFriend || rDetData == null
					|| currentFirend.id != rDetData.id) {
				WaitingShow.show();
				// The flag is cleared before sending so update reacts only to the new reply. That
				// reply handling is also what cancels the waiting indicator.
				roleHandler.friendsDetailEnable = false;
				roleHandler.reqFriendsDetail(currentFirend.id);
			}
		} else {
			rDetData = null;
			if (friendDetail != null) {
				friendDetail.clearFriendValue();
			}
			if (friendPhoto != null) {
				friendPhoto.clearFriendValue();
			}
		}
		// reInitCurrentFriend is one-shot. It is consumed by the first selection handled after a
		// reload or search.
		if (reInitCurrentFriend) {
			reInitCurrentFriend = false;
		}
	}

	/** 获取好友列表 */
	private void getFriends(boolean clear) {
		// With clear, loading restarts from page 0: the handler's list is emptied, the next
		// selection is forced to re-request details, and the list selection goes back to row 0.
		// Without clear, only the current pageIndex is requested, which is how downloadMore
		// fetches further pages.
		if (clear) {
			pageIndex = 0;
			reInitCurrentFriend = true;
			WaitingShow.show();
			roleHandler.clear();
			friendListView.setSelectedBtnFlag(0);
		}
		// Each mode has its own request. A showFriendType outside 0 to 2 sends nothing.
		switch (showFriendType) {
		case FRIEND_TYPR_ONLINE: // 场景在线
			roleHandler.reqAllRoleList(pageIndex, (byte) 0);
			break;
		case FRIEND_TYPR_FRIRND: // 好友
			roleHandler.reqFriendsList(pageIndex, (byte) 0);
			break;
		case FRIEND_TYPR_DELETE: // 黑名单
			roleHandler.reqBlackList(pageIndex);
			break;

		default:
			break;
		}
	}

	/** 搜索玩家 */
	private void searchFriend() {
		// The search is scoped by mode: the byte sent is showFriendType + 1, so online gives 1,
		// friends gives 2 and blacklist gives 3. Null or empty text sends nothing and shows a tip
		// instead.
		String roleName = searchEdit.getText();
		if (roleName != null && roleName.length() > 0) {
			reInitCurrentFriend = true;
			WaitingShow.show();
			// The reply flag is cleared first. When the reply arrives, update sets
			// searFriendEnable to mark the rows as search results.
			roleHandler.searchRoleEnable = false;
			roleHandler.clear();
			roleHandler.reqSearchRole((byte) (showFriendType + 1), roleName);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.friend_tip_1)));
		}
	}

	/** 删除好友 */
	private void deleteFriends() {
		// Each relation action works on the row at currentIndex: it clears its reply flag, then
		// sends the request. The result is handled in update, which updates rDetData.relation and
		// may reload the list.
		if (hasCurrentFriend()) {
			roleHandler.deleteFriendsEnable = false;
			roleHandler.reqDeleteFriends(currentFirend.id);
		}
	}

	/** 删除 黑名单 */
	private void deleteFromBlackList() {
		if (hasCurrentFriend()) {
			roleHandler.deleteFromBlackEnable = false;
			roleHandler.reqDeleteFromBlackList(currentFirend.id);
		}
	}

	/**
	 * 添加好友
	 * 
	 * */
	private void makeFriends() {
		if (hasCurrentFriend()) {
			roleHandler.makeFriendsEnable = false;
			roleHandler.reqMakeFriends(currentFirend.id);
		}
	}

	/**
	 * 添加黑名单
	 * 
	 * */
	private void addFriendToBlack() {
		if (hasCurrentFriend()) {
			roleHandler.addToBlackEnable = false;
			roleHandler.reqAddBlackList(currentFirend.id);
		}
	}

	/** 切换到私聊频道 */
	private void chat() {
		// Opens the private chat addressed to the selected player's name, then destroys this
		// screen.
		show(ChatView.createToPrivateChannel(currentFirend.name));
		destroy();
	}

	/** 初始状态 为人物信息 */
	private void initEquipShow() {
		// Returns the detail area to the detail view for newly loaded data. Any photo wall is
		// removed. A new FriendDetail is created only if none exists, and that is also the only
		// time isPhotoView is reset to false.
		if (friendPhoto != null) {
			friendPhoto.removeSelf();
			friendPhoto = null;
		}
		if (friendDetail == null) {
			isPhotoView = false;
			friendDetail = FriendDetail.create(this, null,
					detailWidget, nameWidget);
		}
		friendDetail.initFriendValue(rDetData);
	}

	/**
	 * Runs every frame and polls the handlers' reply flags. Each block clears its flag first so
	 * every reply is processed once. List replies set the empty-list text from option 1 and
	 * rebuild the rows. Relation replies change rDetData.relation locally and reload the list only
	 * in the mode whose contents the change affects.
	 */
	@Override
	public void update(float dt) {
		super.update(dt);
		/** 所有玩家 */
		if (roleHandler.allRoleEnable) {
			// A plain list reply means the rows are no longer search results. This matters for tab
			// re-selection and for the refreshes after relation changes.
			searFriendEnable = false;
			roleHandler.allRoleEnable = false;
			// Option 0 hides the empty text and option 1 shows msgTips[0]. Any other value leaves
			// the label as it was.
			if (roleHandler.allRoleOption == 0) {
				tlNoListInfo.setVisible(false);
			} else if (roleHandler.allRoleOption == 1) {
				tlNoListInfo.setVisible(true);
				tlNoListInfo.setText(msgTips[0]);
			}
			resumeItems();
			WaitingShow.cancel();
		}
		/** 获取好友列表 */
		if (roleHandler.friendsListEnable) {
			searFriendEnable = false;
			roleHandler.friendsListEnable = false;
			if (roleHandler.friendsListOption == 0) {
				tlNoListInfo.setVisible(false);
			} else if (roleHandler.friendsListOption == 1) {
				tlNoListInfo.setVisible(true);
				// 没好友
				tlNoListInfo.setText(msgTips[1]);
			}
			resumeItems();
			WaitingShow.cancel();
		}
		/** 黑名单列表 */
		if (roleHandler.blackLlistEnable) {
			// 不是搜索好友
			searFriendEnable = false;
			roleHandler.blackLlistEnable = false;
			if (roleHandler.blackListOption == 0) {
				tlNoListInfo.setVisible(false);
			} else if (roleHandler.blackListOption == 1) {
				tlNoListInfo.setVisible(true);
				tlNoListInfo.setText(msgTips[2]);
			}

			resumeItems();
			WaitingShow.cancel();
		}
		/** 角色信息 */
		if (roleHandler.friendsDetailEnable) {
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				// isMySelf compares the detail id with the hero's id, and it drives both canClick
				// and the icon choice.
				rDetData = roleHandler.rDetData;
				isMySelf = rDetData.id == HeroData.getInstance().id;
				initEquipShow();
				setButtonIcon();
			} else if (roleHandler.friendsDetailOption == 1) {
				if (friendDetail != null) {
					friendDetail.clearFriendValue();
				}
				// 获取玩家信息失败
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(msgTips[4]));
			}
			WaitingShow.cancel();
		}
		/** 搜索列表 */
		if (roleHandler.searchRoleEnable) {
			// 是搜索好友
			searFriendEnable = true;
			// An empty search result shows msgTips[3]. Otherwise the label is hidden, and rows are
			// rebuilt either way.
			roleHandler.searchRoleEnable = false;
			if (roleHandler.peopleVoList.size() == 0) {
				tlNoListInfo.setVisible(true);
				// 没有搜索到此人
				tlNoListInfo.setText(msgTips[3]);
			} else {
				tlNoListInfo.setVisible(false);
			}
			resumeItems();
			WaitingShow.cancel();
		}
		/** 添加好友 */
		if (roleHandler.makeFriendsEnable) {
			// On success the friend button flips to removal through relation 2. The list is
			// refreshed only in blacklist mode. If the rows came from a search, the search is
			// repeated; otherwise page 0 is reloaded.
			roleHandler.makeFriendsEnable = false;
			if (roleHandler.makeFriendsOption == 0) {
				if (rDetData != null) {
					rDetData.relation = 2;
					setButtonIcon();
				}

				if (showFriendType == FRIEND_TYPR_DELETE) {
					if (searFriendEnable) {
						searchFriend();
					} else {
						getFriends(true);
					}
				}
			} else if (roleHandler.makeFriendsOption == 1) {
				// 添加好友 失败
			}

		}
		/** 添加黑名单 */
		if (roleHandler.addToBlackEnable) {
			// Relation 3 marks the player as blacklisted. Only friends mode refreshes its rows, by
			// search or page 0, as above.
			roleHandler.addToBlackEnable = false;
			if (roleHandler.addToBlackOption == 0) {
				if (rDetData != null) {
					rDetData.relation = 3;
					setButtonIcon();
				}
				if (showFriendType == FRIEND_TYPR_FRIRND) {
					if (searFriendEnable) {
						searchFriend();
					} else {
						getFriends(true);
					}
				}
			}

		}
		/** 删除好友 */
		if (roleHandler.deleteFriendsEnable) {
			// Removal sets relation back to 1. Friends mode is refreshed the same way.
			roleHandler.deleteFriendsEnable = false;
			if (roleHandler.deleteFriendsOption == 0) {
				if (rDetData != null) {
					rDetData.relation = 1;
					setButtonIcon();
				}
				if (showFriendType == FRIEND_TYPR_FRIRND) {
					if (searFriendEnable) {
						searchFriend();
					} else {
						getFriends(true);
					}
				}
			}
		}
		/** 删除黑名单 */
		if (roleHandler.deleteFromBlackEnable) {
			// Leaving the blacklist also sets relation 1, and in this case blacklist mode is the
			// one refreshed.
			roleHandler.deleteFromBlackEnable = false;
			if (roleHandler.deleteFromBlackOption == 0) {
				if (rDetData != null) {
					rDetData.relation = 1;
					setButtonIcon();
				}
				if (showFriendType == FRIEND_TYPR_DELETE) {
					if (searFriendEnable) {
						searchFriend();
					} else {
						getFriends(true);
					}
				}
			}
		}

		/** 发声鲜花 */
		if (avatarHandler.charmSendRecordEnable) {
			// This is the reply to the charm record request sent by button 12 in photo view. It
			// opens the emotion view with type 2 for the selected player.
			avatarHandler.charmSendRecordEnable = false;
			friendEmotionView = FriendEmotionView.create(friendRes,
					iFriendPhoto, 2, currentFirend.id,this);
			show(friendEmotionView);
		}
	}

	/**
	 * Callback handed to FriendPhoto and FriendEmotionView. Through it they can refresh this
	 * screen's buttons, ask whether the profile is the player's own, and get the detail widget to
	 * draw into.
	 */
	IFriendPhoto iFriendPhoto = new IFriendPhoto() {
		@Override
		public void setButtonIcon() {
			FriendView.this.setButtonIcon();
		}
		@Override
		public boolean isMySelf() {
			return FriendView.this.isMySelf;
		}
		@Override
		public UEWidget getPhotoUEWidget() {
			return detailWidget;
		}
	};
	/** 重置 列表 */
	private void resumeItems() {
		// Paging state is copied from the handler and the list is rebuilt with one row per entry.
		// loadMore is then set so downloadOver reports that the last page load finished.
		sumPage = roleHandler.sumPage;
		pageIndex = roleHandler.pageIndex;
		friendListView.resumeItems(roleHandler.peopleVoList.size());
		loadMore = true;
	}

	/**
	 * Only event 0 with a non-negative value is handled, and the sender decides what the value
	 * means. For ue it is the pressed widget key, for the tab it is the mode flag, and for the
	 * list it is the row's button flag, which listItem sets to the row index.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) { // ue 编辑器按钮 事件
					// Keys 9, 11 and 12 behave differently by view. In photo view, 9 and 11 open
					// the emotion view with types 0 and 1, and 12 requests the charm record. In
					// detail view they add or remove a friend, add or remove a blacklist entry,
					// and open chat.
					switch (result.value) {
					case 6:// 查找朋友
						searchFriend();
						break;
					case 9: // 添加好友 / 删除好友
						if (!isMySelf) {
							if (hasCurrentFriend()) {
								if (isPhotoView) {
									friendEmotionView = FriendEmotionView
											.create(friendRes, iFriendPhoto,
													0,
													currentFirend.id, this);
									show(friendEmotionView);
								} else if (rDetData != null) {
									// The relation decides the direction: 2 removes the friend,
									// and any other value sends an add request.
									if (rDetData.relation == 2) { // 删除好友
										deleteFriends();
									} else {
										makeFriends();
									}
								}
							}
						}
						break;
					case 10:// 返回
						back();
						break;
					case 11: // 添加黑名单 / 删除黑名单
						if (!isMySelf) {
							if (hasCurrentFriend()) {
								if (isPhotoView) {
									friendEmotionView = FriendEmotionView
											.create(friendRes, iFriendPhoto,
													1,
													currentFirend.id, this);
									show(friendEmotionView);
								} else if (rDetData != null) {
									if (rDetData.relation == 3) {
										deleteFromBlackList();
									} else {
										addFriendToBlack();
									}
								}
							}
						}
						break;
					case 12: // 私聊
						if (hasCurrentFriend()) {
							if (isPhotoView) {
								avatarHandler.reqCharmSendRecord(currentFirend.id, 1, true);
							} else {
								if (!isMySelf) {
									chat();
								}
							}
						}
						break;
					case 13: // 切换 照片墙 / 人物信息
						// Switching to the photo wall discards FriendDetail and builds a
						// FriendPhoto centered in detailWidget. Switching back removes the photo
						// wall and refills a detail view from rDetData.
						isPhotoView = isPhotoView ? false : true;
						if (isPhotoView) {
							if (friendDetail != null) {
								friendDetail.clean();
								friendDetail = null;
							}
							friendPhoto = FriendPhoto.create(this, friendRes,iFriendPhoto,
									loaderManager, rDetData, nameWidget);
							friendPhoto.setAnchorPointForPosition(false);
							friendPhoto.setAnchor(96);
							friendPhoto.setPosition(detailWidget.getRect().w / 2, detailWidget.getRect().h / 2);
							detailWidget.layer.addChild(friendPhoto);
						} else {
							if (friendPhoto != null) {
								friendPhoto.removeSelf();
								friendPhoto = null;
							}
							if (friendDetail == null) {
								friendDetail = FriendDetail.create(this, null,
										detailWidget, nameWidget);
							}
							friendDetail.initFriendValue(rDetData);
						}
						break;
					}
				} else if (sender == friendTypeTab) {
					// A mode change, or tapping the current tab while search results are shown,
					// resets paging and reloads page 0.
					friendTypeTab.setSelectBtn(result.value);
					if (showFriendType != result.value || searFriendEnable) {
						showFriendType = result.value;
						sumPage = 0;
						pageIndex = 0;
						getFriends(true);
						friendListView.setSelectedBtnFlag(0);
					}
				} else if (sender == friendListView) {
					// The row index becomes currentIndex, and initFriendValue then requests
					// details if needed.
					currentIndex = result.value;
					initFriendValue();
				} else if (sender == friendEmotionView && friendEmotionView != null) {
					switch (friendEmotionView.typeFlag) {
					case 0:
						if (hasCurrentFriend()) {
							avatarHandler.reqSendCharm(friendEmotionView.typeFlag, currentFirend.id);
						}
						break;
					case 1:
						if (hasCurrentFriend()) {
							avatarHandler.reqSendCharm(friendEmotionView.typeFlag, currentFirend.id);
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Called for each editor widget, keyed by widget.key. It draws box backgrounds, creates
	 * tlNoListInfo and hosts the list in widget 1, records detailWidget (2) and nameWidget (14),
	 * builds the search box (7), and collects the action buttons (9, 11, 12, 13) and their detail
	 * icons (18 to 21). Each button gets spsPhoto[i] for photo view, and buttons 0 and 1 also get
	 * spsPhoto[i + 4]. All of these stay hidden until setButtonState shows them.
	 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle r = widget.getRect();
		BoxesLable bl = null;
		switch (widget.key) {
		case 24:// 好友 图层
			bl = BoxesLable.create(friendRes.imgBox01, new RectangleF(0, 0, r.w,
					r.h));
			widget.layer.addChild(bl);
			break;
		case 0: // 最底下 背景
			bl = BoxesLable.create(friendRes.imgBox02, new RectangleF(0, 0, r.w,
					r.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(friendRes.imgBox03, new RectangleF(0, 0, r.w,
					r.h));
			widget.layer.addChild(bl);
			
			// The empty-list label is centered in the list area and stays hidden until a list
			// reply reports nothing to show.
			tlNoListInfo = TextLable.create("", 0xf1e199);
			tlNoListInfo.setPosition(r.w / 2, r.h / 2);
			tlNoListInfo.setTextSize(25);
			tlNoListInfo.setBold(true);
			tlNoListInfo.setVisible(false);
			widget.layer.addChild(tlNoListInfo);

			widget.layer.addChild(friendListView);
			break;
		case 2:// 人物详细信息底框
			bl = BoxesLable.create(friendRes.imgBox02, new RectangleF(0, 0, r.w,
					r.h));
			widget.layer.addChild(bl);

			detailWidget = widget;
			break;
		case 7:// 搜索框
			// The hint sprite is offset by half its size plus 22 and 17. For example, a 100 by 40
			// sprite lands at (72, 37).
			spInputName.setPosition(
					spInputName.getWidth() / 2 + 22 ,
					spInputName.getHeight() / 2 + 17);
			widget.layer.addChild(spInputName);

			// The edit box is inset from the widget rectangle: x + 15, y + 5, width - 30, height -
			// 10. For example, a rectangle at (10, 20) sized 300 by 50 gives (25, 25, 270, 40).
			// The watcher toggles the hint sprite.
			searchEdit = EditTextLable.create("",
					new Rectangle(r.x + 15, r.y + 5, r.w - 30, r.h - 10), 13);
			searchEdit.setTextSize(25);
			searchEdit.setTextColor(0xf1e199);
			searchEdit.setImeOptions(6);
			searchEdit.addTextChangedListener(watcher);
			break;
		case 14: // 人物详细信息 名称底框
			nameWidget = widget;
			break;
		case 9: // 添加 / 删除好友
			buttons[0] = (ButtonSprite) widget.layer;
			spsPhoto[0] = Sprite.create(friendRes.imgFriendBtnIcos[0]);
			spsPhoto[0].setPosition(r.w / 2, r.h / 2);
			spsPhoto[0].setVisible(false);
			widget.layer.addChild(spsPhoto[0]);
			spsPhoto[0 + 4] = Sprite.create(friendRes.imgFriendBtnIcos[0 + 4]);
			spsPhoto[0 + 4].setPosition(r.w / 2, r.h / 2);
			spsPhoto[0 + 4].setVisible(false);
			widget.layer.addChild(spsPhoto[0 + 4]);
			break;
		case 11: // 添加 / 删除黑名单
			buttons[1] = (ButtonSprite) widget.layer;
			spsPhoto[1] = Sprite.create(friendRes.imgFriendBtnIcos[1]);
			spsPhoto[1].setPosition(r.w / 2, r.h / 2);
			spsPhoto[1].setVisible(false);
			widget.layer.addChild(spsPhoto[1]);
			spsPhoto[1 + 4] = Sprite.create(friendRes.imgFriendBtnIcos[1 + 4]);
			spsPhoto[1 + 4].setPosition(r.w / 2, r.h / 2);
			spsPhoto[1 + 4].setVisible(false);
			widget.layer.addChild(spsPhoto[1 + 4]);
			break;
		case 12: // 私聊
			buttons[2] = (ButtonSprite) widget.layer;
			spsPhoto[2] = Sprite.create(friendRes.imgFriendBtnIcos[2]);
			spsPhoto[2].setPosition(r.w / 2, r.h / 2);
			spsPhoto[2].setVisible(false);
			widget.layer.addChild(spsPhoto[2]);
			break;
		case 13: // 切换 照片墙 / 人物信息
			buttons[3] = (ButtonSprite) widget.layer;
			spsPhoto[3] = Sprite.create(friendRes.imgFriendBtnIcos[3]);
			spsPhoto[3].setPosition(r.w / 2, r.h / 2);
			spsPhoto[3].setVisible(false);
			widget.layer.addChild(spsPhoto[3]);
			break;
		case 18:
			// Keys 18 to 21 map to buttons 0, 2, 1 and 3 in that order, so 19 goes with chat and
			// 20 with blacklist.
			spsDtail[0] = (Sprite) widget.layer;
			break;
		case 19:
			spsDtail[2] = (Sprite) widget.layer;
			break;
		case 20:
			spsDtail[1] = (Sprite) widget.layer;
			break;
		case 21:
			spsDtail[3] = (Sprite) widget.layer;
			break;
		}
	}

	/**
	 * Builds one row for index, or returns null when the index is past the handler's list. Each
	 * row is a ButtonSprite whose flag is the index and whose tag lets listItemSelected find it.
	 * Level, gender and name are drawn twice, once per button state, in a different color each
	 * time. Offline players are greyed only in friends and blacklist modes.
	 */
	@Override
	public Node listItem(int index) {
		PeopleVo pv = null;
		Layer layer = null;
		if (index < roleHandler.peopleVoList.size()) {
			pv = roleHandler.peopleVoList.get(index);
			layer = Layer.create();

			ButtonSprite bs = ButtonSprite.create(friendRes.imgFriendListNormal,
					friendRes.imgFriendListSelect, index);
			bs.setTag(BUTTON_TAG);
			layer.setContentSize(bs.getSize());
			layer.addChild(bs);
			if (showFriendType != 0 && !pv.online) {
				bs.setGray(true);
			}
			// 级别
			TextLable tlLevel = TextLable.create(Strings.format(R.string.friend_role_level, pv.level),0xf1e199);
			tlLevel.setPosition(90, bs.getSize().height / 2);
			tlLevel.setTextSize(27);
			tlLevel.setBold(true);
			tlLevel.setStroke(false);
			
			TextLable tlLevel2 = TextLable.create(Strings.format(R.string.friend_role_level, pv.level),0x894b08);
			tlLevel2.setPosition(90, bs.getSize().height / 2);
			tlLevel2.setTextSize(27);
			tlLevel2.setBold(true);
			tlLevel2.setStroke(false);

			bs.getNormal().addChild(tlLevel);
			bs.getSelect().addChild(tlLevel2);
			// 性别
			
			TextLable tlSex = TextLable.create(pv.gender == 0 ? msgItems[0]
					: msgItems[1],0xf1e199);
			tlSex.setPosition(200, bs.getSize().height / 2);
			tlSex.setTextSize(27);
			tlSex.setBold(true);
			tlSex.setStroke(false);
			TextLable tlSex2 = TextLable.create(pv.gender == 0 ? msgItems[0]
					: msgItems[1],0x894b08);
			tlSex2.setPosition(200, bs.getSize().height / 2);
			tlSex2.setTextSize(27);
			tlSex2.setBold(true);
			tlSex2.setStroke(false);

			bs.getNormal().addChild(tlSex);
			bs.getSelect().addChild(tlSex2);

			TextLable tlName = TextLable.create(pv.name,0xf1e199);
			tlName.setPosition(350, bs.getSize().height / 2);
			tlName.setTextSize(27);
			tlName.setBold(true);
			tlName.setStroke(false);
			TextLable tlName2 = TextLable.create(pv.name,0x894b08);
			tlName2.setPosition(350, bs.getSize().height / 2);
			tlName2.setTextSize(27);
			tlName2.setBold(true);
			tlName2.setStroke(false);

			bs.getNormal().addChild(tlName);
			bs.getSelect().addChild(tlName2);

		}
		return layer;
	}

	/**
	 * Removes the list rows and recycles the loaded resources before the base cleanup, then resets
	 * the menu's open flag to -1.
	 */
	@Override
	public void clean() {
		Debug.i(getClass().getSimpleName(), " clean");
		friendListView.removeAll();
		friendRes.recycle();
		super.clean();
		MenuBtns.setCurrentOpenFlag(-1);
	}

	/**
	 * Passes the resume on to the search box and, if the photo wall is open, to its eAge and eSign
	 * fields.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MenuBtns.setOpening(0x0c, false);
		searchEdit.onResume();
		if (friendPhoto != null) {
			friendPhoto.eAge.onResume();
			friendPhoto.eSign.onResume();
		}
	}

	/**
	 * Mirrors onResume for pausing, covering the same edit fields.
	 */
	@Override
	public void onPause() {
		super.onPause();
		searchEdit.onPause();
		if (friendPhoto != null) {
			friendPhoto.eAge.onPause();
			friendPhoto.eSign.onPause();
		}
	}

	/**
	 * Finds the row's ButtonSprite by BUTTON_TAG. Returns null if the row is not built or has no
	 * such child.
	 */
	@Override
	public Button listItemSelected(int btnFlag) {
		Node node = friendListView.getListItem(btnFlag);
		if (node != null) {
			node = node.getChildByTag(BUTTON_TAG);
			if (node != null) {
				return (Button) node;
			}
		}
		return null;
	}

	/**
	 * Requests the next page only while pageIndex < sumPage. loadMore stays false until
	 * resumeItems handles the reply. For example, pageIndex 2 with sumPage 3 requests page 3, and
	 * at pageIndex 3 nothing is sent.
	 */
	@Override
	public void downloadMore() {
		if (pageIndex < sumPage) {
			pageIndex++;
			getFriends(false);
			loadMore = false;
		}
	}

	/**
	 * Tells the list whether the last page request has been answered.
	 */
	@Override
	public boolean downloadOver() {
		return loadMore;
	}

	/** ui  编辑器 中 选项按钮 */
	private TabLayer friendTypeTab;
	/** 列表项按钮 tag */
	private final int BUTTON_TAG = 1;
	/** 按钮 列表 */
	private ButtonSprite[] buttons;
	/** 选项按钮 个个icon */
	private Sprite[] spsDtail;
	/** 按钮 详情图片 */
	private Sprite[] spsPhoto;
	/** 消息提示 */
	private String[] msgItems;
	private String[] msgTips;
	/** 输入框 监听 */
	AndroidTextWatcher watcher = new AndroidTextWatcher() {

		@Override
		public void beforeChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void changed(CharSequence s, int start, int before, int count) {

		}

		// Shows the hint sprite only when the edited text is null or empty, so it disappears as
		// soon as the player types.
		@Override
		public void afterChanged(AndroidEditable s) {
			// 输入框为空时显示提示图片
			spInputName.setVisible(s == null || s.e == null || s.e
					.length() == 0);
		}
	};
}
