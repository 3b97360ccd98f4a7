/*
 * Shows the player's own guild: a header with name, member count, level, experience bar and
 * editable notice, plus three tabbed views (member list, activity grid, constellation grid) laid
 * out by a UI editor. Requests go out through SociatyHandler and RoleHandler, and their replies
 * come back as flags on those handlers, which update() polls and clears before acting on them.
 * Tapping a member builds an option pop box whose items map to actions through a parallel byte
 * list. Kick, quit and transfer first show a query MessageBox and are sent only when its confirm
 * result reaches eventCallback.
 */
package xyj.game.square.guild;

import android.view.inputmethod.EditorInfo;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.RDetData;
import xyj.data.guild.GuildActivityValue;
import xyj.data.guild.GuildConstellationTipBox;
import xyj.data.guild.GuildConstellationValue;
import xyj.data.guild.GuildMemberValue;
import xyj.data.guild.GuildValue;
import xyj.data.role.HeroData;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.popbox.SelectStringItemPopBox;
import xyj.game.role.friend.FriendRes;
import xyj.game.square.chat.ChatView;
import xyj.game.square.menu.MenuBtns;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.net.handler.SociatyHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.androidUI.TextLengthFilter;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.GridView;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UEImagePacker;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class GuildView extends Activity implements IEventCallback,
		IListItem, IListItemSelected, IUIWidgetInit {
	private SociatyHandler guildHandler;
	private RoleHandler roleHandler;
	private UIEditor ue;
	private UEImagePacker ueRes;
	private GuildRes guildRes;
	public FriendRes friendRes;

	/**
	 * Returns the same loading wrapper as create_2, typed as a Layer.
	 */
	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {

		// The screen is built inside load(), and loading() reports the progress of the instance
		// that load() created.
		return LoadActivity.create(new ILoading() {
			GuildView sv = null;

			@Override
			public float loading() {
				return sv.getLoadProgress();
			}

			@Override
			public Activity load() {
				sv = new GuildView();
				sv.init();
				return sv;
			}
		});
	}

	/**
	 * Tag put on each member row's ButtonSprite so that listItemSelected can find it again among
	 * the row layer's children.
	 */
	private final int BUTTON_TAG = 1;

	protected void init() {
		super.init();
		MenuBtns.setOpening(13, true);
		guildHandler = HandlerManage.getSociatyHandler();
		roleHandler = HandlerManage.getRoleHandler();
		// Clearing these three flags before reqMyGuild keeps update() from acting on a result that
		// was still pending before this screen opened.
		guildHandler.myGuildEnable = false;
		guildHandler.receiveInOrOutGuildNoticeEnable = false;
		guildHandler.guildCahngeEnable = false;
		memberList = new ArrayList<GuildMemberValue>();
		constellationList = new ArrayList<GuildConstellationValue>();
		activityList = new ArrayList<GuildActivityValue>();
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createTongBiLayer();
		mHeroPropertyUIFactory.createYinBiLayer();

		// One x position per member-list column (name, post, contribution), filled in by
		// UIWidgetInit for widget keys 6, 15 and 16.
		infoPosition = new float[3];
		jobs = Strings.getStringArray(R.array.guild_member_job);
		constellationTips = Strings
				.getStringArray(R.array.guild_constellation_tips);
		imgList = new ArrayList<ArrayList<Image>>();
		optionTypeList = new ArrayList<Byte>();
		spTitles = new Sprite[3];

		guildRes = new GuildRes(loaderManager);
		friendRes = new FriendRes(loaderManager);
		ueRes = guildRes.ueRes_guild();

		// The list and both grids must exist before the layout is built, because UIWidgetInit adds
		// them to the layer of widget key 3.
		initView();
		ue = UIEditor.create(ueRes, this);
		ue.setEventCallback(this);
		// Centres the layout inside this activity's size.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		addChild(ue);

		// Widget keys 51 to 58 inclusive are dropped from the layout right after it is built.
		for (int i = 51; i <= 58; i++) {
			ue.removeWidget(i);
		}

		// ueKeys gives one key per tab, and the tab index that eventCallback receives from
		// tabLayer is passed straight to changeView.
		tabLayer = ue.getTabLayer(ueKeys, this);
		ue.addChild(tabLayer);

		spTextActivity = Sprite.create(guildRes.textActivity);
		spTextActivity.setAnchor(40);
		// basePosition is set by UIWidgetInit for widget key 1, so it must be filled by this
		// point. Both captions share this spot, and changeView shows at most one of them.
		spTextActivity.setPosition(basePosition.x + 20, basePosition.y);
		spTextActivity.setVisible(false);
		ue.addChild(spTextActivity);

		spTextConstellation = Sprite.create(guildRes.textConstellation);
		spTextConstellation.setAnchor(40);
		spTextConstellation.setPosition(basePosition.x + 20, basePosition.y);
		spTextConstellation.setVisible(false);
		ue.addChild(spTextConstellation);

		// The reply arrives later through myGuildEnable in update(), which fills the header and
		// the member list.
		guildHandler.reqMyGuild();
	}

	private void initView() {
		// The list starts with no items. update() calls resumeItems once members arrive, and
		// listItem builds each row.
		listView = ListView.create(SizeF.create(566, 300),
				0, this, this);
		listView.setListItemSelected(this);
		listView.openKeepSelectState(-1);

		// Both grids start empty and hidden until changeView selects their tab and the handler
		// returns their list.
		gridViewActivity = GridView.create(SizeF.create(566, 300),
				0, 2, avtivityGridCreate, this);
		gridViewActivity.setVisible(false);

		gridViewConstellation = GridView.create(SizeF.create(566, 300),
				0, 2, constellationGridCreate,
				this);
		gridViewConstellation.setVisible(false);
	}

	/**
	 * Fills the header from myGuild. The notice is editable only for posts 1 and 2, the same posts
	 * that see the apply-list button.
	 */
	private void initMyGuildInfo() {
		tlName.setText(myGuild.name);
		// Member count is shown as current/max, e.g. 18/30.
		tlNum.setText(new StringBuilder().append(myGuild.memberCount)
				.append("/").append(myGuild.memberMaxCount).toString());
		tlLevel.setText(new StringBuilder().append(myGuild.level)
				.append(Strings.getString(R.string.user_level0)).toString());
		etNotice.setText(myGuild.notice);
		etNotice.setEnabled(myGuild.myPost == 1 || myGuild.myPost == 2);
		setGuildExp();
		setApplyListVisible();
	}

	/**
	 * Shows either the max-level text or the experience progress. Example: exp 250 and expNext
	 * 1000 give rate 25, score text "250/1000 (25%)", a bar fraction of 0.25, and a tip naming the
	 * 750 points still needed and level + 1.
	 */
	private void setGuildExp() {
		// 幫派經驗
		String str = null;
		// At max level only the tip changes; tlScore and spScore keep whatever they last showed.
		if (myGuild.isMaxLevel) {
			str = Strings.getString(R.string.guild_upgrade_top);
		} else {
			// Multiplying before dividing keeps integer precision, but the result truncates, so
			// 999 of 1000 shows 99%.
			int rate = myGuild.exp * 100 / myGuild.expNext;
			tlScore.setText(new StringBuilder().append(myGuild.exp).append("/")
					.append(myGuild.expNext).append(" (").append(rate).append(
							"%)").toString());
			spScore.setPerx(1f * myGuild.exp / myGuild.expNext);
			str = String.format(Strings
					.getString(R.string.guild_upgrade_tip), Styles
					.getColorString(0x33CC33, ""
							+ (myGuild.expNext - myGuild.exp)), Styles
					.getColorString(0x33CC33, ""
							+ (myGuild.level + 1)));
		}
		mlTip.setText(str);
	}

	/**
	 * Posts 1 and 2 see the apply-list button and its sprite, and post 3 does not. Any other post
	 * value leaves both as they were; UIWidgetInit hides them at first.
	 */
	private void setApplyListVisible() {
		if (myGuild.myPost == 1 || myGuild.myPost == 2) {
			bsApplyList.setVisible(true);
			spApplyList.setVisible(true);
		} else if (myGuild.myPost == 3) {
			bsApplyList.setVisible(false);
			spApplyList.setVisible(false);
		}
	}

	/**
	 * Each handler flag is reset before its data is used, so a reply is handled once. Option 0
	 * leads to applying the returned data. For kick, post change and transfer, option 2 carries an
	 * error text.
	 */
	public void update(float dt) {
		super.update(dt);
		if (guildHandler.myGuildEnable) {
			guildHandler.myGuildEnable = false;
			// The member list is reloaded even when myGuildOption is not 0; only the header waits
			// for option 0.
			if (guildHandler.myGuildOption == 0) {
				myGuild = guildHandler.myGuild;
				initMyGuildInfo();
			}
			// Clearing the selection before resumeItems stops a highlight from staying on a row
			// index that may now hold a different member.
			listView.setSelectedBtnFlag(-1);
			memberList = guildHandler.memberList;
			listView.resumeItems(memberList.size());
		}
		// A notice-change reply is only acknowledged; nothing on screen changes.
		if (guildHandler.alterNoticeEnable) {
			guildHandler.alterNoticeEnable = false;
		}
		if (guildHandler.kickOutGuildEnable) {
			guildHandler.kickOutGuildEnable = false;
			if (guildHandler.kickOutGuildOption == 0) {
				listView.setSelectedBtnFlag(-1);
				memberList = guildHandler.memberList;
				listView.resumeItems(memberList.size());
				// The count text is rebuilt from myGuild, the object taken from
				// guildHandler.myGuild in the last myGuild reply with option 0.
				tlNum.setText(new StringBuilder().append(myGuild.memberCount)
						.append("/").append(myGuild.memberMaxCount).toString());
			} else if (guildHandler.kickOutGuildOption == 2) {
				// The error tip is opened with MB_FRESH, so closing it makes eventCallback request
				// the guild again. member is cleared because the action is over.
				mbFlag = MB_FRESH;
				mb = MessageBox.createTip(guildHandler.kickOutGuildError);
				mb.setIEventCallback(this);
				show(mb);
				member = null;
			}
		}
		if (guildHandler.receiveInOrOutGuildNoticeEnable) {
			guildHandler.receiveInOrOutGuildNoticeEnable = false;
			// Option 1 of this notice closes the screen.
			if (guildHandler.receiveInOrOutGuildNoticeOption == 1) {
				back();
			}
		}
		if (guildHandler.quitGuildEnable) {
			guildHandler.quitGuildEnable = false;
			// A successful quit closes the screen.
			if (guildHandler.quitGuildOption == 0) {
				back();
			}
		}
		if (guildHandler.chengeMemberPostEnable) {
			guildHandler.chengeMemberPostEnable = false;
			if (guildHandler.chengeMemberPostOption == 2) {
				mbFlag = MB_FRESH;
				mb = MessageBox.createTip(guildHandler.chengeMemberPostError);
				mb.setIEventCallback(this);
				show(mb);
				member = null;
			}
		}
		if (guildHandler.transferLeaderEnable) {
			guildHandler.transferLeaderEnable = false;
			if (guildHandler.transferLeaderOption == 2) {
				mbFlag = MB_FRESH;
				mb = MessageBox.createTip(guildHandler.transferLeaderError);
				mb.setIEventCallback(this);
				show(mb);
				member = null;
			}
		}
		if (guildHandler.constellationListEnable) {
			guildHandler.constellationListEnable = false;
			if (guildHandler.constellationListOption == 0) {
				constellationList = guildHandler.constellationList;
				gridViewConstellation.resumeItems(constellationList.size());
			}
		}
		if (guildHandler.activityListEnable) {
			guildHandler.activityListEnable = false;
			if (guildHandler.activityListOption == 0) {
				activityList = guildHandler.activityList;
				gridViewActivity.resumeItems(activityList.size());
			}
		}
		if (guildHandler.operateActivityEnable) {
			guildHandler.operateActivityEnable = false;
			if (guildHandler.operateActivityOption == 0) {
				// Only activity 1 has a local counter to refresh. It is written into the selected
				// activity, taken from activityList in eventCallback, and the grid is then rebuilt
				// to show it.
				if (guildHandler.activityId == 1) {
					activity.fengluCount = guildHandler.fengluCount;
					gridViewActivity.resumeItems(activityList.size());
				}
			}
		}
		// Option 0 changes experience only. Option 1 is a level change: exp and expNext are copied
		// only below max level, then the whole header is refreshed and the handler's text is shown
		// as a message.
		if (guildHandler.guildCahngeEnable) {
			guildHandler.guildCahngeEnable = false;
			if (guildHandler.guildCahngeOption == 0) {
				myGuild.exp = guildHandler.exp;
				setGuildExp();
			} else if (guildHandler.guildCahngeOption == 1) {
				myGuild.level = guildHandler.level;
				myGuild.isMaxLevel = guildHandler.isMaxLevel;
				if (!myGuild.isMaxLevel) {
					myGuild.exp = guildHandler.exp;
					myGuild.expNext = guildHandler.expNext;
				}
				initMyGuildInfo();
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(guildHandler.guildCahngeError));
			}
		}

		// 查看详细信息
		if (roleHandler.friendsDetailEnable) {
			// On success the detail view opens, and the detail is also stored on the selected
			// member when the ids match. getMemberDetail shows member.rDetData without a new
			// request when hasDetail is set.
			roleHandler.friendsDetailEnable = false;
			if (roleHandler.friendsDetailOption == 0) {
				rDetData = roleHandler.rDetData;
				show(GuildMemberDetailView.create(friendRes, rDetData, false));
				if (member != null && member.id == rDetData.id) {
					member.setRDetData(rDetData);
				}
			} else if (roleHandler.friendsDetailOption == 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(roleHandler.friendsDetailError));
			}
			// Runs for every reply and closes the waiting indicator shown by getMemberDetail.
			WaitingShow.cancel();
		}
		// 添加好友是否成功
		if (roleHandler.makeFriendsEnable) {
			roleHandler.makeFriendsEnable = false;
			// Marking the member as a friend removes the add-friend entry from that member's next
			// option pop box.
			if (roleHandler.makeFriendsOption == 0) {
				if (member != null) {
					member.isFriend = true;
				}
			}
		}
	}

	/**
	 * imgList and optionTypeList are filled together, so pop box item i carries action
	 * optionTypeList[i], and each entry holds two images from imgGuildOpt. Example: a post 1
	 * viewer tapping a non-friend post 3 member gets info, add friend, chat, appoint to 2, kick
	 * out and transfer, so item 3 appoints.
	 */
	private void showOptionPopBox(GuildMemberValue member) {
		imgList.clear();
		optionTypeList.clear();

		ArrayList<Image> imgs = new ArrayList<Image>();
		imgs.add(guildRes.imgGuildOpt[0]);
		imgs.add(guildRes.imgGuildOpt[1]);
		imgList.add(imgs);
		optionTypeList.add(OPTION_TYPE_MEMBER_INFO);

		// The player's own row offers only info and quit.
		if (HeroData.getInstance().id == member.id) {
			ArrayList<Image> imgs2 = new ArrayList<Image>();
			imgs2.add(guildRes.imgGuildOpt[12]);
			imgs2.add(guildRes.imgGuildOpt[13]);
			imgList.add(imgs2);
			optionTypeList.add(OPTION_TYPE_MY_QUIT);
		} else {
			if (!member.isFriend) {
				ArrayList<Image> imgs2 = new ArrayList<Image>();
				imgs2.add(guildRes.imgGuildOpt[2]);
				imgs2.add(guildRes.imgGuildOpt[3]);
				imgList.add(imgs2);
				optionTypeList.add(OPTION_TYPE_ADD_FRIEND);
			}

			ArrayList<Image> imgs3 = new ArrayList<Image>();
			imgs3.add(guildRes.imgGuildOpt[4]);
			imgs3.add(guildRes.imgGuildOpt[5]);
			imgList.add(imgs3);
			optionTypeList.add(OPTION_TYPE_CHAT);

			// Viewers with post 1 get kick and transfer entries for every other member.
			// kickOutGuild and transferLeader then turn away members whose post does not allow the
			// action, showing a message instead.
			if (myGuild.myPost == 1) {
				if (member.post == 2) {
					ArrayList<Image> imgs4 = new ArrayList<Image>();
					imgs4.add(guildRes.imgGuildOpt[8]);
					imgs4.add(guildRes.imgGuildOpt[9]);
					imgList.add(imgs4);
					optionTypeList.add(OPTION_TYPE_CHENGE_POST_MEMBER);
				} else if (member.post == 3) {
					ArrayList<Image> imgs4 = new ArrayList<Image>();
					imgs4.add(guildRes.imgGuildOpt[6]);
					imgs4.add(guildRes.imgGuildOpt[7]);
					imgList.add(imgs4);
					optionTypeList.add(OPTION_TYPE_CHENGE_POST_ELDERS);
				}

				ArrayList<Image> imgs5 = new ArrayList<Image>();
				imgs5.add(guildRes.imgGuildOpt[10]);
				imgs5.add(guildRes.imgGuildOpt[11]);
				imgList.add(imgs5);
				optionTypeList.add(OPTION_TYPE_KICK_OUT);

				ArrayList<Image> imgs6 = new ArrayList<Image>();
				imgs6.add(guildRes.imgGuildOpt[14]);
				imgs6.add(guildRes.imgGuildOpt[15]);
				imgList.add(imgs6);
				optionTypeList.add(OPTION_TYPE_TRANSFER_LRADER);
			} else if (myGuild.myPost == 2) {
				if (member.post == 3) {
					ArrayList<Image> imgs4 = new ArrayList<Image>();
					imgs4.add(guildRes.imgGuildOpt[10]);
					imgs4.add(guildRes.imgGuildOpt[11]);
					imgList.add(imgs4);
					optionTypeList.add(OPTION_TYPE_KICK_OUT);
				}
			}
		}

		// The pop box receives the shared imgList, which the next call clears and refills.
		optionPopBox = SelectStringItemPopBox
				.create(imgList, imgList.size());
		optionPopBox.setAnchor(96);
		optionPopBox.setPosition(size.width / 2, size.height / 2);
		optionPopBox.setIEventCallback(this);
		show(optionPopBox);
	}

	/**
	 * flag is the pop box item index and must be below optionTypeList.size(), which
	 * showOptionPopBox set for this same member.
	 */
	private void dealOptionPopBox(int flag) {
		byte bFlag = optionTypeList.get(flag);
		switch (bFlag) {
		case OPTION_TYPE_MEMBER_INFO:// 查看资料
			getMemberDetail();
			break;
		case OPTION_TYPE_ADD_FRIEND:// 添加好友
			makeFriends();
			break;
		case OPTION_TYPE_CHAT:// 聊天
			chat();
			break;
		case OPTION_TYPE_CHENGE_POST_MEMBER:// 将该成员罢免为帮众
			chengeMemberPost((byte) 3);
			break;
		case OPTION_TYPE_CHENGE_POST_ELDERS:// 将该成员任命为长老
			chengeMemberPost((byte) 2);
			break;
		case OPTION_TYPE_KICK_OUT:// 将该成员请出本帮
			kickOutGuild(false);
			break;
		case OPTION_TYPE_MY_QUIT: // 退出帮派
			quitGuild(false);
			break;
		case OPTION_TYPE_TRANSFER_LRADER:// 让位给该成员
			transferLeader(false);
			break;
		}
	}

	/**
	 * Uses the cached detail when present. Otherwise it requests the detail and shows a waiting
	 * indicator, which update() cancels when friendsDetailEnable comes back.
	 */
	private void getMemberDetail() {
		if (member != null) {
			if (member.hasDetail) {
				show(GuildMemberDetailView.create(friendRes, member.rDetData,
						false));
			} else {
				roleHandler.reqFriendsDetail(member.id);
				WaitingShow.show();
			}
		}
	}

	private void makeFriends() {
		// The reply is handled in update() under makeFriendsEnable.
		roleHandler.reqMakeFriends(member.id);
	}

	private void chat() {
		show(ChatView.createToPrivateChannel(member.name));
	}

	/**
	 * A kick takes two calls: first with check false to ask for confirmation under MB_KICK_OUT,
	 * then from eventCallback with check true to send the request. Only post 3 members can be
	 * kicked; others get an error message at once.
	 */
	private void kickOutGuild(boolean check) {
		if (member.post == 3) {
			if (check) {
				guildHandler.reqKickOutGuild(member.id);
			} else {
				mbFlag = MB_KICK_OUT;
				mb = MessageBox.createQuery(Strings.format(
						R.string.guild_kick_out, member.name));
				mb.setIEventCallback(this);
				show(mb);
			}
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.guild_kick_out_error)));
		}
	}

	/**
	 * A post 1 member may quit only when the member list has exactly one entry; otherwise an error
	 * is shown. Otherwise it follows the same confirm-then-send pattern as kickOutGuild, using
	 * MB_QUIT.
	 */
	private void quitGuild(boolean check) {
		if (member.post == 1 && memberList.size() != 1) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.guild_quit_error)));
		} else {
			if (check) {
				guildHandler.reqQuitGuild();
			} else {
				mbFlag = MB_QUIT;
				mb = MessageBox.createQuery(Strings
						.getString(R.string.guild_quit));
				mb.setIEventCallback(this);
				show(mb);
			}
		}
	}

	/**
	 * Only posts 2 and 3 are sent. Post changes ask for no confirmation, and failures come back
	 * through chengeMemberPostEnable.
	 */
	private void chengeMemberPost(byte optionType) {
		if (optionType == 2
				|| optionType == 3) {
			guildHandler.reqChengeMemberPost(optionType, member.id);
		}
	}

	/**
	 * Leadership can be passed only to a post 2 member, with the same two-step confirmation under
	 * MB_TRANSFER_LRADER.
	 */
	private void transferLeader(boolean check) {
		if (member.post == 2) {
			if (check) {
				guildHandler.reqTransferLeader(member.id);
			} else {
				mbFlag = MB_TRANSFER_LRADER;
				mb = MessageBox.createQuery(Strings.format(
						R.string.guild_transfer_leader, member.name));
				mb.setIEventCallback(this);
				show(mb);
			}
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.guild_transfer_leader_error)));
		}
	}

	/**
	 * Tab indexes: 0 is the member list, 1 activities, 2 constellations, in the order of ueKeys.
	 */
	private final byte VIEW_MEMBER = 0;
	private final byte VIEW_ACTIVITY = VIEW_MEMBER + 1;
	private final byte VIEW_CONSTELLATION = VIEW_ACTIVITY + 1;

	/**
	 * Shows the view for the tab index and hides the rest. Activity and constellation lists are
	 * requested only while empty, so a filled list is reused, while an empty reply leads to a new
	 * request on the next visit.
	 */
	private void changeView(int index) {
		// The member list and its column titles test index 0 directly, which equals VIEW_MEMBER.
		listView.setVisible(index == 0);
		for (int i = 0; i < spTitles.length; i++) {
			spTitles[i].setVisible(index == 0);
		}
		gridViewActivity.setVisible(index == VIEW_ACTIVITY);
		gridViewConstellation.setVisible(index == VIEW_CONSTELLATION);

		spTextActivity.setVisible(index == VIEW_ACTIVITY);
		spTextConstellation.setVisible(index == VIEW_CONSTELLATION);

		if (index == VIEW_ACTIVITY) {
			if (activityList.size() == 0) {
				guildHandler.reqActivityList();
			}
		} else if (index == VIEW_CONSTELLATION) {
			if (constellationList.size() == 0) {
				guildHandler.reqConstellationList();
			}
		}
	}

	/**
	 * Acts only on open activities. Id 1 sends operation 0 while fengluCount is above zero, id 2
	 * opens GuildQiuqianView, and any other id does nothing.
	 */
	private void operateActivity() {
		if (activity.isOpen) {
			if (activity.id == 1) {
				if (activity.fengluCount > 0) {
					guildHandler.reqOperateActivity(activity.id,
							(byte) 0);
				}
			} else if (activity.id == 2) {
				show(GuildQiuqianView.create(guildRes, activity));
			}
		}
	}

	/**
	 * Event 0 with a value of 0 or more is a selection index from the sender. Event 0 with value
	 * -1 from mb confirms a query box, and event 1 with value -2 from mb after an MB_FRESH tip
	 * reloads the guild.
	 */
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 29:
						show(GuildListView.create(guildRes));
						break;
					case 30:
						show(GuildApplyListView.create(guildRes));
						break;
					case 31:
						back();
						break;
					}
				} else if (sender == tabLayer) {
					changeView(result.value);
				} else if (sender == listView) {
					// The index from listView indexes memberList directly, and the chosen member
					// stays in member for the option actions.
					member = memberList.get(result.value);
					if (member != null) {
						showOptionPopBox(member);
					}
				} else if (sender == optionPopBox) {
					dealOptionPopBox(result.value);
				} else if (sender == gridViewActivity) {
					activity = activityList.get(result.value);
					if (activity != null) {
						operateActivity();
					}
				} else if (sender == gridViewConstellation) {
					GuildConstellationValue constellation = constellationList
							.get(result.value);
					// Taps on closed constellations are ignored.
					if (constellation
							.isOpen) {
						show(GuildConstellationTipBox.create(
								guildRes.imgLine, constellation));
					}
				}
			} else if (sender == mb && mb != null) {
				// mbFlag tells which query box is being confirmed; MB_FRESH tips have no confirm
				// action here.
				if (result.value == -1) {
					if (mbFlag == MB_QUIT) {
						quitGuild(true);
					} else if (mbFlag == MB_TRANSFER_LRADER) {
						transferLeader(true);
					} else if (mbFlag == MB_KICK_OUT) {
						kickOutGuild(true);
					}
				}
			}
		} else if (result.event == 1) {
			if (sender == mb && mb != null) {
				if (result.value == -2) {
					if(mbFlag == MB_FRESH){
						guildHandler.reqMyGuild();					
					}
				}
			}
		}
	}

	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	private SelectStringItemPopBox optionPopBox;

	private ListView listView;
	private MultiTextLable mlTip;
	private TextLable tlName, tlNum, tlLevel, tlScore;
	private Sprite spScore, spApplyList;
	private ButtonSprite bsApplyList;
	private EditTextLable etNotice;
	private TextLable money1, money2, money3;
	private PointF basePosition;// 列表标题的基准位置，其他位置据此计算
	/**
	 * Column centres for the member rows; see UIWidgetInit keys 6, 15 and 16.
	 */
	private float[] infoPosition;
	private String[] jobs;
	private String[] constellationTips;
	private MessageBox mb;
	/**
	 * Records which MB_ constant mb was opened for, so eventCallback can route its result.
	 */
	private byte mbFlag;
	private final byte MB_FRESH = 0;
	private final byte MB_QUIT = 1;
	private final byte MB_TRANSFER_LRADER = 2;
	private final byte MB_KICK_OUT = 3;
	// 成员选项的类型
	private final byte OPTION_TYPE_MEMBER_INFO = 0;
	private final byte OPTION_TYPE_ADD_FRIEND = 1;
	private final byte OPTION_TYPE_CHAT = 2;
	private final byte OPTION_TYPE_CHENGE_POST_ELDERS = 3;
	private final byte OPTION_TYPE_CHENGE_POST_MEMBER = 4;
	private final byte OPTION_TYPE_KICK_OUT = 5;
	private final byte OPTION_TYPE_MY_QUIT = 6;
	private final byte OPTION_TYPE_TRANSFER_LRADER = 7;

	/**
	 * Action code for each pop box item, in the order showOptionPopBox added them.
	 */
	private ArrayList<Byte> optionTypeList;

	/**
	 * Null until the first myGuild reply with option 0; onExit checks for that.
	 */
	private GuildValue myGuild;
	private ArrayList<GuildMemberValue> memberList;
	private ArrayList<GuildConstellationValue> constellationList;
	private ArrayList<GuildActivityValue> activityList;

	private TabLayer tabLayer;
	private GridView gridViewActivity, gridViewConstellation;

	private Sprite spTextActivity, spTextConstellation;

	private Sprite[] spTitles;

	/**
	 * Handles each layout widget by key: it skins boxes, places the list and grids in widget 3,
	 * and keeps references to the labels, sprites and buttons that later code changes.
	 * basePosition is set for key 1 and read for keys 6, 15 and 16, so key 1 has to be handled
	 * first.
	 */
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(guildRes.imgBox01, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(guildRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			basePosition = new PointF(rect.x + 15, rect.y + 22);
			break;
		case 2:
			bl = BoxesLable.create(guildRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			// The list and both grids share one spot; changeView keeps only one of them visible.
			listView.setPosition(3, 10);
			widget.layer.addChild(listView);

			gridViewActivity.setPosition(3, 10);
			widget.layer.addChild(gridViewActivity);
			gridViewConstellation.setPosition(3, 10);
			widget.layer.addChild(gridViewConstellation);

			break;
		case 6:
			spTitles[0] = (Sprite) widget.layer;
			// Column centre relative to basePosition.x. Example: a title at x 200 and width 100
			// with basePosition.x 50 gives 200 - 50 + 50 = 200.
			infoPosition[0] = rect.x - basePosition.x + rect.w
					/ 2;
			break;
		case 7:
			bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 8:
			bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 9:
			// The three currency labels come from the factory set up in init; each sits 50 from
			// the widget's left and is centred vertically.
			money1 = mHeroPropertyUIFactory.goldLable;
			money1.setAnchor(40);
			money1.setPosition(50, rect.h / 2);
			widget.layer.addChild(money1);
			break;
		case 10:
			money2 = mHeroPropertyUIFactory.yinBiLable;
			money2.setAnchor(40);
			money2.setPosition(50, rect.h / 2);
			widget.layer.addChild(money2);
			break;
		case 11:
			money3 = mHeroPropertyUIFactory.tongBiLable;
			money3.setAnchor(40);
			money3.setPosition(50, rect.h / 2);
			widget.layer.addChild(money3);
			break;
		case 15:
			spTitles[1] = (Sprite) widget.layer;
			infoPosition[1] = rect.x - basePosition.x + rect.w
					/ 2;
			break;
		case 16:
			spTitles[2] = (Sprite) widget.layer;
			infoPosition[2] = rect.x - basePosition.x + rect.w
					/ 2;
			break;
		case 17:
			BarLable blable = BarLable.create(guildRes.imgBox11,
					rect.w);

			widget.layer.addChild(blable);
			break;
		case 20:
			mlTip = MultiTextLable.create("", 0, rect.w + 50, GFont.create(
					22, 0x996666));
			mlTip.setAnchor(96);
			mlTip.setPosition(rect.w / 2, 47);
			mlTip.setTextBold(true);
			widget.layer.addChild(mlTip);
			break;
		case 21:
			spScore = (Sprite) widget.layer;
			// The bar starts empty until setGuildExp sets it to exp / expNext.
			spScore.setPerx(0);
			break;
		case 28:
		case 35:
			widget.layer.setVisible(false);
			break;
		case 30:
			bsApplyList = (ButtonSprite) widget.layer;
			// Stays hidden until setApplyListVisible runs for post 1 or 2.
			bsApplyList.setVisible(false);
			break;
		case 37:
			spApplyList = (Sprite) widget.layer;
			spApplyList.setVisible(false);
			break;
		case 44:
			tlName = (TextLable) widget.layer;
			tlName.setAnchor(96);
			tlName.setPosition(rect.x + rect.w / 2 - 10, rect.y + rect.h
					/ 2);
			tlName.setBold(true);
			tlName.setTextSize(25);
			tlName.setTextColor(0xFFD200);
			tlName.setText("");
			break;
		case 45:
			tlNum = (TextLable) widget.layer;
			tlNum.setBold(true);
			tlNum.setTextSize(25);
			tlNum.setTextColor(0xFFD200);
			tlNum.setText("");
			break;
		case 46:
			tlLevel = (TextLable) widget.layer;
			tlLevel.setAnchor(96);
			tlLevel.setPosition(rect.x + rect.w / 2 + 35,
					rect.y + rect.h / 2);
			tlLevel.setBold(true);
			tlLevel.setTextSize(25);
			tlLevel.setTextColor(0xFFD200);
			tlLevel.setText("");
			break;
		case 50:
			tlScore = (TextLable) widget.layer;
			tlScore.setAnchor(96);
			tlScore.setPosition(rect.x + rect.w / 2, rect.y + rect.h
					/ 2 + 2);
			tlScore.setBold(true);
			tlScore.setTextSize(22);
			tlScore.setTextColor(0xFFD200);
			tlScore.setText("");
			break;
		case 59:
			etNotice = EditTextLable.create(new Rectangle(0, 0, rect.w - 10,
					rect.h - 10));
			etNotice.setTextSize(25);
			etNotice.setTextColor(0xF1E199);
			// Caps the notice length through TextLengthFilter at 136. onExit sends the text if it
			// differs from the guild's notice.
			etNotice.addTextChangedListener(new TextLengthFilter(etNotice,
					136));
			etNotice.setImeOptions(EditorInfo.IME_ACTION_DONE);
			etNotice.setTextSize(25);
			etNotice.setHint(Strings
					.getString(R.string.guild_click_change_notice),
					0xBF9A54);
			widget.layer.addChild(etNotice);
			break;
		}
	}

	/**
	 * Builds the row for member index: name with level, post name and contribution, each drawn
	 * twice, on the normal and the selected face, at the infoPosition columns. The player's own
	 * row has its own colour pair, and other names change colour with online state.
	 */
	public Node listItem(int index) {
		Layer layer = Layer.create();
		ButtonSprite bs = guildRes.getButtonItem1(index);
		bs.setTag(BUTTON_TAG);
		layer.setContentSize(bs.getSize());
		GuildMemberValue member = memberList.get(index);
		TextLable tl = TextLable.create(
				new StringBuilder().append(member.name).append(
						Strings.format(R.string.task_bracket, member.level))
						.toString(),
				GFont.create(25,
						HeroData.getInstance().id == member.id ? 0x49D22E
								: member.online ? 0xF1E199
										: 0x83827E));
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);

		tl = TextLable.create(
				new StringBuilder().append(member.name).append(
						Strings.format(R.string.task_bracket, member.level))
						.toString(),
				GFont.create(25,
						HeroData.getInstance().id == member.id ? 0x035B16
								: member.online ? 0x603608
										: 0x3E3E3E));
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		// jobs is indexed by post - 1, so post 1 reads jobs[0].
		tl = TextLable.create(jobs[member.post - 1],
				GFont.create(25,
						HeroData.getInstance().id == member.id ? 0x49D22E
								: 0xF1E199));
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);

		tl = TextLable.create(
				jobs[member.post - 1],
				GFont.create(25,
						HeroData.getInstance().id == member.id ? 0x035B16
								: 0x603608));
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		tl = TextLable.create(new StringBuilder().append(member.contribution)
				.toString(), GFont.create(25,
				HeroData.getInstance().id == member.id ? 0x49D22E
						: 0xF1E199));
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);

		tl = TextLable
				.create(new StringBuilder().append(member.contribution)
						.toString(), GFont.create(25,
						HeroData.getInstance().id == member.id ? 0x035B16
								: 0x603608));
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		layer.addChild(bs);
		return layer;
	}

	/**
	 * Returns the tagged ButtonSprite of row btnFlag so the list can keep it selected. A negative
	 * flag or a missing row or button gives null.
	 */
	public Button listItemSelected(int btnFlag) {
		if (btnFlag > -1) {
			Node layer = listView.getListItem(btnFlag);
			if (layer != null) {
				Node node = layer.getChildByTag(BUTTON_TAG);
				if (node != null) {
					return (Button) node;
				}
			}
		}
		return null;
	}

	private ArrayList<ArrayList<Image>> imgList = new ArrayList<ArrayList<Image>>();

	/**
	 * Saves the notice on leaving if it was edited; if no guild has loaded, nothing is compared.
	 */
	public void onExit() {
		if (myGuild != null && !etNotice.getText().equals(myGuild.notice)) {
			guildHandler.reqAlterNotice(etNotice.getText());
		}
		super.onExit();
	}

	public void onResume() {
		super.onResume();
		// Reverses the MenuBtns.setOpening(13, true) made in init, and passes resume on to the
		// text field.
		MenuBtns.setOpening(13, false);
		etNotice.onResume();
	}

	public void onPause() {
		super.onPause();
		etNotice.onPause();
	}

	public void clean() {
		// Frees the guild images, resets the open-menu flag to -1 and drops the factory behind the
		// currency labels.
		guildRes.recycle();
		super.clean();
		MenuBtns.setCurrentOpenFlag(-1);
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
	}

	private RDetData rDetData;
	/**
	 * Member last tapped; set to null after a failed kick, post change or transfer.
	 */
	private GuildMemberValue member;

	// 选中的活动
	private GuildActivityValue activity;

	/**
	 * One UI editor key per tab, turned into the tab layer in init.
	 */
	private short[][] ueKeys = { { 25 }, { 26 }, { 27 } };

	/**
	 * Builds the activity cell for index, or returns null past the end of the list. Open activity
	 * 1 shows its remaining count, coloured 0x33CC33 when above zero. Open activity 2 shows
	 * constellationTips[2] when either draw count is non-zero and constellationTips[3] otherwise.
	 * A closed activity shows its open level through constellationTips[1] and is greyed.
	 */
	IGridCreate avtivityGridCreate = new IGridCreate() {
		@Override
		public Node createGrid(int index, int w, int h) {
			ButtonSprite bs = null;
			if (index < activityList.size()) {
				GuildActivityValue activity = activityList.get(index);
				bs = guildRes.getButtonItem4(index);
				Sprite sp = null;
				if (activity.id == 1) {
					sp = Sprite.create(guildRes.iconFenglu);
				} else if (activity.id == 2) {
					sp = Sprite.create(guildRes.iconQiuqian);
				}
				if (sp != null) {
					// The icon sits half its height plus 20 from the left and is centred
					// vertically.
					sp.setPosition(sp.getHeight() / 2 + 20, bs.getHeight() / 2);
					bs.addChild(sp);
				}
				TextLable tl = TextLable.create(activity.name, GFont.create(25,
						0xF1E199));
				tl.setAnchor(40);
				tl.setPosition(100, 32);
				tl.setBold(true);
				tl.setStroke(false);
				bs.getNormal().addChild(tl);

				tl = TextLable.create(activity.name, GFont.create(25,
						0x894B08));
				tl.setAnchor(40);
				tl.setPosition(100, 32);
				tl.setBold(true);
				tl.setStroke(false);
				bs.getSelect().addChild(tl);

				tl = TextLable.create("", GFont.create(25, 0x996666));
				tl.setAnchor(40);
				tl.setPosition(100, 73);
				tl.setBold(true);
				tl.setStroke(false);
				if (activity.isOpen) {
					if (activity.id == 1) {
						if (activity.fengluCount > 0) {
							tl.setTextColor(0x33CC33);
						}
						tl.setText(Strings.format(R.string.guild_qiuqian_count,
								activity.fengluCount));
					} else if (activity.id == 2) {
						if (activity.qiuqianCountTB + activity.qiuqianCountJB == 0) {
							tl.setText(constellationTips[3]);
						} else {
							tl.setTextColor(0x33CC33);
							tl.setText(constellationTips[2]);
						}
					}
				} else {
					tl.setText(String.format(constellationTips[1],
							activity.openLevel));
					bs.setGray(true);
				}
				bs.addChild(tl);
			}
			return bs;
		}
	};

	/**
	 * Builds the constellation cell for index on a background sprite, with the downloadable image
	 * centred on it. Open cells show constellationTips[0]; closed ones show the open level and are
	 * greyed. Names use size 25 when Region.isCN() and 15 otherwise.
	 */
	IGridCreate constellationGridCreate = new IGridCreate() {
		@Override
		public Node createGrid(int index, int w, int h) {
			ButtonSprite bs = null;
			if (index < constellationList.size()) {
				GuildConstellationValue constellation = constellationList.get(index);
				bs = guildRes.getButtonItem2(index);
				Sprite sp = Sprite.create(guildRes.constellationBg);
				sp.setPosition(sp.getWidth() / 2 + 15, bs.getHeight() / 2);
				bs.addChild(sp);

				DownloadImageLable dil = DownloadImageLable.create(constellation
						.getDi());
				dil.setPosition(sp.getWidth() / 2, sp.getHeight() / 2);
				sp.addChild(dil);

				TextLable tl = TextLable.create(constellation.name, GFont
						.create(Region.isCN() ? 25 : 15, 0xF1E199));
				tl.setBold(true);
				tl.setStroke(false);
				tl.setAnchor(40);
				// The name and status lines sit a quarter from the top and from the bottom, each
				// pulled 7 toward the middle: a cell 100 high puts them at 32 and 68.
				tl.setPosition(sp.getWidth() + 25,
						bs.getHeight() / 4 + 7);
				bs.getNormal().addChild(tl);

				tl = TextLable.create(constellation.name, GFont.create(
						Region.isCN() ? 25 : 15, 0x894B08));
				tl.setBold(true);
				tl.setStroke(false);
				tl.setAnchor(40);
				tl.setPosition(sp.getWidth() + 25,
						bs.getHeight() / 4 + 7);
				bs.getSelect().addChild(tl);

				tl = TextLable.create("", GFont.create(
						Region.isCN() ? 25 : 15, 0x996666));
				tl.setBold(true);
				tl.setStroke(false);
				tl.setAnchor(40);
				tl.setPosition(sp.getWidth() + 25,
						bs.getHeight() / 4 * 3 - 7);
				if (constellation.isOpen) {
					tl.setText(constellationTips[0]);
				} else {
					tl.setText(String.format(constellationTips[1],
							constellation.openLevel));
					bs.setGray(true);
				}
				bs.addChild(tl);
			}
			return bs;
		}
	};
}
