/*
 * Shows a paged, searchable list of guilds in a popup, and lets a hero without a guild apply to
 * one, revoke an application or start creating a guild. Button and list events from the UI editor
 * and the ListView arrive in eventCallback, which only sends requests through the shared
 * SociatyHandler. The replies are picked up in update, which polls the handler's enable flags each
 * frame, clears them and copies the page numbers and guild list back into this view. UIWidgetInit
 * stores the widgets and column positions that checkInfo, listItem and the search code read later.
 * listItem builds row nodes on demand from guildList.
 */
package xyj.game.square.guild;

import android.view.inputmethod.EditorInfo;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.guild.GuildValue;
import xyj.data.role.HeroData;
import xyj.game.square.menu.MenuBtns;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.SociatyHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.androidUI.TextLengthFilter;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 工会列表界面
 */
public class GuildListView extends PopBox implements IEventCallback,
		IListItem, IListItemSelected, IUIWidgetInit {

	/**
	 * Tag put on each row's button in listItem so that listItemSelected can find it again among
	 * the row layer's children.
	 */
	private final int BUTTON_TAG = 1;

	/**
	 * Modes of the apply/revoke button (widget 26). NULL hides both captions and makes a click do
	 * nothing.
	 */
	private final byte NULL = 0, APPLY = 1, REVOKE = 2;
	private byte typeApplyRevoke = NULL;

	/** 当前页码 **/
	private int pageIndex;
	/** 总页 **/
	private int pageSum;

	/** 工会数据 **/
	private ArrayList<GuildValue> guildList;
	/** 列表基础坐标 **/
	private float basePosition;
	/** 信息坐标 **/
	private float[] infoPosition;

	private ListView listView;
	private UIEditor ue;
	private GuildRes guildRes;

	private ButtonSprite bsApply, bsCreate;
	private Sprite spApply, spRevoke, spCreate;

	private TextLable tlPageNum, tlCreateTip;
	private EditTextLable etName, etLealer;

	private SociatyHandler guildHandler;

	/**
	 * Set only when init had to build its own GuildRes, so clean() recycles that one and leaves a
	 * passed-in GuildRes alone.
	 */
	private boolean clean;// 是否是释放自己图片资源(页面直接进入)
	private boolean isSearchView;// 当前显示的列表是否是搜索界面

	/**
	 * Recomputed by checkInfo from the hero's guild membership and level. canCreate can only be
	 * true when canApply is.
	 */
	private boolean canApply, canCreate;

	public static Activity create(final GuildRes guildRes) {
		return LoadActivity.create(new ILoading() {

			// Stays null until load() runs, so loading() relies on load having been called first.
			GuildListView sv = null;

			@Override
			public float loading() {
				return sv.getLoadProgress();
			}

			@Override
			public Activity load() {
				sv = new GuildListView();
				sv.init(guildRes);
				return sv;
			}
		});
	}

	protected void init(GuildRes guildRes) {
		super.init();
		MenuBtns.setOpening(13, true);
		guildHandler = HandlerManage.getSociatyHandler();
		// Discards any membership notice raised before this view existed, so update only reacts to
		// new ones.
		guildHandler.receiveInOrOutGuildNoticeEnable = false;
		guildList = new ArrayList<GuildValue>();
		infoPosition = new float[5];
		if (guildRes == null) {
			clean = true;
			this.guildRes = new GuildRes(loaderManager);
		} else {
			this.guildRes = guildRes;
		}
		listView = ListView.create(SizeF.create(796, 325), 0, this, this);
		listView.setListItemSelected(this);
		listView.openKeepSelectState(-1);
		listView.setHasScrollBar(false);

		// checkInfo below uses bsApply, spCreate and tlCreateTip, which are only assigned in
		// UIWidgetInit, so it must run after the editor has reported those widgets.
		ue = UIEditor.create(this.guildRes.ueRes_guild_list(), this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height
				/ 2 - ue.getSize().height / 2);
		addChild(ue);

		checkInfo();

		// Page 1 is only the starting guess until a server reply overwrites pageIndex in update.
		pageIndex = 1;
	}

	/** 检测各种状态 **/
	private void checkInfo() {
		// A hero already in a guild can neither apply nor create. Otherwise applying is allowed,
		// and creating also needs level CREATE_DUILD_LEVEL or higher.
		if (HeroData.getInstance().isHasSociaty()) {
			canApply = false;
			canCreate = false;
		} else {
			canApply = true;
			if (HeroData.getInstance().level < HeroData.CREATE_DUILD_LEVEL) {
				canCreate = false;
			} else {
				canCreate = true;
			}
		}
		// Resets the button to apply mode, or off, dropping any revoke mode chosen from an earlier
		// selection.
		typeApplyRevoke = canApply ? APPLY : NULL;
		bsApply.setVisible(canApply);
		setApplyOrRevoke();

		// The create button and its caption show whenever the hero has no guild. Below the level
		// they stay visible but are greyed and disabled, with the level tip beside them.
		bsCreate.setVisible(canApply);
		spCreate.setVisible(canApply);
		if (canApply) {
			bsCreate.setEnabled(canCreate);
			bsCreate.setGray(!canCreate);
			spCreate.setGray(!canCreate);
			tlCreateTip.setVisible(!canCreate);
		} else {
			// canApply is false in this branch, so the tip is hidden.
			tlCreateTip.setVisible(canApply);
		}
		tlCreateTip.setText(Strings.format(R.string.user_level_open,
				HeroData.CREATE_DUILD_LEVEL));
	}

	private void setApplyOrRevoke() {
		spApply.setVisible(typeApplyRevoke == APPLY);
		spRevoke.setVisible(typeApplyRevoke == REVOKE);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Each handler flag is cleared before acting on it, so the same reply is not processed
		// again next frame.
		if (guildHandler.guildListEnable) {// 本页包含申请/撤销/刷新的列表部分
			guildHandler.guildListEnable = false;
			// With option 0 the membership and button state are recomputed before the new list is
			// shown.
			if (guildHandler.guildListOption == 0) {
				checkInfo();// 申请or撤销
			}
			// Clears the selection, because an index into the old list would point at a different
			// guild in the new one.
			listView.setSelectedBtnFlag(-1);
			pageIndex = guildHandler.pageIndex;
			pageSum = guildHandler.pageSum;
			guildList = guildHandler.guildList;
			// resumeItems rebuilds the rows through listItem, which reads guildList, so the list
			// must be assigned first.
			listView.resumeItems(guildList.size());
			tlPageNum.setText(pageIndex + "/" + pageSum);

			isSearchView = false;
		}
		/* 创建工会 */
		if (guildHandler.createGuildAllowEnable) {
			guildHandler.createGuildAllowEnable = false;
			// Creation was allowed, so the build view opens sharing this view's resources.
			show(GuildBuildView.create(guildRes), false);
		}
		if (guildHandler.createGuildEnable) {// 创建成功
			guildHandler.createGuildEnable = false;
			// Only option 0 switches to the guild view and destroys this list.
			if (guildHandler.createGuildOption == 0) {
				show(GuildView.create_2());
				destroy();
			}
		}
		/* 加入工会 */
		if (guildHandler.applyJoyGuildEnable) {// 申请成功
			guildHandler.applyJoyGuildEnable = false;
			if (guildHandler.applyJoyGuildOption == 0) {
				guildList = guildHandler.guildList;
				listView.resumeItems(guildList.size());
			}
		}
		if (guildHandler.revokeJoyGuildEnable) {// 撤销成功
			guildHandler.revokeJoyGuildEnable = false;
			if (guildHandler.revokeJoyGuildOption == 0) {
				guildList = guildHandler.guildList;
				listView.resumeItems(guildList.size());
			}
		}

		/* 搜索 */
		if (guildHandler.searchGuildEnable) {
			guildHandler.searchGuildEnable = false;
			// Options 0 and 2 both show the returned page. Only option 0 also clears the two
			// search fields.
			if (guildHandler.searchGuildOption == 0
					|| guildHandler.searchGuildOption == 2) {
				listView.setSelectedBtnFlag(-1);
				pageIndex = guildHandler.pageIndex;
				pageSum = guildHandler.pageSum;
				guildList = guildHandler.guildList;
				listView.resumeItems(guildList.size());
				tlPageNum.setText(pageIndex + "/" + pageSum);
				if (guildHandler.searchGuildOption == 0) {
					etName.setText("");
					etLealer.setText("");
				}

				// Marks the list as search results, so a later empty search returns to the normal
				// list.
				isSearchView = true;
			}
		}

		/* 工会成员变化 */
		if (guildHandler.receiveInOrOutGuildNoticeEnable) {
			// Option 0 hides every apply and create control.
			if (guildHandler.receiveInOrOutGuildNoticeOption == 0) {// 进入工会
				guildHandler.receiveInOrOutGuildNoticeEnable = false;
				bsApply.setVisible(false);
				spApply.setVisible(false);
				spRevoke.setVisible(false);

				bsCreate.setVisible(false);
				spCreate.setVisible(false);
			} else {
				if (guildHandler.receiveInOrOutGuildNoticeOption == 1) {// 离开工会
					// Option 1 leaves through back() without clearing the flag here.
					back();
				} else if (guildHandler.receiveInOrOutGuildNoticeOption == 2) {// 重置对应工会的申请状态
					guildHandler.receiveInOrOutGuildNoticeEnable = false;
					boolean find = false;
					// Resets the guild with the matching id to state 0, which eventCallback maps
					// to apply mode. Rows are rebuilt only when that guild is on this page.
					for (GuildValue guild : guildList) {
						if (guild.id == guildHandler.id) {
							guild.state = 0;
							find = true;
							break;
						}
					}
					if (find) {
						listView.resumeItems(guildList.size());
					}
				}
			}
		}
	}

	/**
	 * Flag 1 steps back and flag 2 steps forward within 1..pageSum. Flag 3 reloads the current
	 * page, and any other value jumps to page 1. For example, pageIndex 3 of pageSum 3 with flag 2
	 * sends nothing, while flag 1 requests page 2. pageIndex changes before the reply arrives, and
	 * update then overwrites it with the server's numbers.
	 */
	private void reqGuildList(int flag) {
		boolean canReq = false;
		if (flag == 1) {
			if (pageIndex > 1) {
				pageIndex--;
				canReq = true;
			}
		} else if (flag == 2) {
			if (pageIndex < pageSum) {
				pageIndex++;
				canReq = true;
			}
		} else if (flag == 3) {
			canReq = true;
		} else {
			pageIndex = 1;
			canReq = true;
		}
		if (canReq) {
			guildHandler.reqGuildList(pageIndex);
		}
	}

	/** 创建工会 **/
	private void createGuild() {
		// Only asks for permission. The build view opens in update once createGuildAllowEnable
		// comes back.
		if (canCreate)
			guildHandler.reqCreateGuildAllow();
	}

	/** 搜索 **/
	private void searchGuild() {
		String name = etName.getText();
		String leader = etLealer.getText();
		// Either field alone is enough to start a search.
		if ((name != null && name.length() > 0)
				|| (leader != null && leader.length() > 0)) {
			guildHandler.reqSearchGuild(name, leader);
		} else {
			if (isSearchView) {// 搜索条件为空时候搜索，即重置回原有状态
				reqGuildList(0);
			} else {
				// Both fields are empty on the normal list, so only a tip is shown and no request
				// is sent.
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings
								.getString(R.string.guild_search_tip)));
			}
		}
	}

	/** 申请加入公会 **/
	private void applyJoyGuild() {
		// The selected flag is the selected row index, or -1 when none. update resets it to -1
		// after each new list.
		if (listView.getSelectedBtnFlag() > -1) {
			GuildValue guild = guildList.get(listView.getSelectedBtnFlag());
			guildHandler.reqApplyJoyGuild(guild.id);
		} else {
			// No tip is shown when the list is empty, since there is nothing to pick.
			if (guildList.size() > 0) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings
								.getString(R.string.guild_apply_tip)));
			}
		}
	}

	/** 撤销申请加入公会 **/
	private void revokeJoyGuild() {
		// With no selection, a revoke click does nothing.
		if (listView.getSelectedBtnFlag() > -1) {
			GuildValue guild = guildList.get(listView.getSelectedBtnFlag());
			guildHandler.reqRevokeJoyGuild(guild.id);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a non-negative value is handled. For the editor the value is the
		// widget key; for the list it is used as an index into guildList.
		if (result.event == 0 && result.value > -1) {
			if (sender == ue) {
				switch (result.value) {
				case 8:// 上一页
					reqGuildList(1);
					break;
				case 9:// 下一页
					reqGuildList(2);
					break;
				case 10:// 搜索
					searchGuild();
					break;
				case 11:// 创建
					createGuild();
					break;
				case 12:// 返回
					back();
					break;
				case 26:// 申请/撤销
					if (typeApplyRevoke == APPLY) {
						applyJoyGuild();
					} else if (typeApplyRevoke == REVOKE) {
						revokeJoyGuild();
					}
					break;
				}
			} else if (sender == listView
					&& !HeroData.getInstance().isHasSociaty()) {
				GuildValue guild = guildList.get(result.value);
				// State 0 offers apply and state 1 offers revoke.
				if (guild.state == 0) {
					typeApplyRevoke = APPLY;
				} else if (guild.state == 1) {
					typeApplyRevoke = REVOKE;
				} else {// 成员/会长
					typeApplyRevoke = NULL;
				}
				setApplyOrRevoke();
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		BoxesLable bl;
		Rectangle rect = widget.getRect();
		BarLable blable;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(guildRes.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(guildRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			// Left edge of the header box plus 15. The column centres in keys 14–18 are measured
			// from this value.
			basePosition = rect.x + 15;
			break;
		case 2:
			bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			listView.setPosition(5, 10);
			widget.layer.addChild(listView);
			break;
		case 3:
			blable = BarLable.create(guildRes.imgBox11, rect.w);
			widget.layer.addChild(blable);
			break;
		case 11:
			bsCreate = (ButtonSprite) widget.layer;
			break;
		case 25:
			tlPageNum = (TextLable) widget.layer;
			tlPageNum.setAnchor(96);
			tlPageNum.setPosition(rect.x + rect.w / 2 + 1, rect.y + rect.h / 2
					+ 2);
			tlPageNum.setBold(true);
			tlPageNum.setStroke(false);
			tlPageNum.setTextColor(0xf1e199);
			tlPageNum.setText("0/0");
			break;
		case 6:
			etName = EditTextLable.create(new Rectangle(5, 0, rect.w - 10,
					rect.h - 10));
			etName.setTextSize(25);
			etName.setTextColor(0xf1e199);
			etName.setSingleLine();
			// The search field passes limit 8 to TextLengthFilter, and the leader field below does
			// the same.
			etName.addTextChangedListener(new TextLengthFilter(etName, 8));
			etName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			widget.layer.addChild(etName);
			break;
		case 7:
			etLealer = EditTextLable.create(new Rectangle(5, 0, rect.w - 10,
					rect.h - 10));
			etLealer.setTextSize(25);
			etLealer.setTextColor(0xf1e199);
			etLealer.setSingleLine();
			etLealer.addTextChangedListener(new TextLengthFilter(etLealer, 8));
			etLealer.setImeOptions(EditorInfo.IME_ACTION_DONE);
			widget.layer.addChild(etLealer);
			break;
		case 22:
			spApply = (Sprite) widget.layer;
			break;
		case 26:
			bsApply = (ButtonSprite) widget.layer;
			break;
		case 28:
			spRevoke = (Sprite) widget.layer;
			break;
		case 27:
			spCreate = (Sprite) widget.layer;
			// The level tip sits just right of the create sprite and is vertically centred on it.
			tlCreateTip = TextLable
					.create("", GFont.create(25, 0xf1e199));
			tlCreateTip.setAnchor(40);
			tlCreateTip.setPosition(rect.w + 5, rect.h / 2);
			tlCreateTip.setBold(true);
			widget.layer.addChild(tlCreateTip);
			break;
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:// 排名/名称/会长/等级/成员 列坐标
			// Column centre relative to basePosition. For example, rect.x 300, rect.w 80 and
			// basePosition 65 give 300 - 65 + 40 = 275. Key 1 must be initialised before these
			// keys, otherwise basePosition is still 0.
			infoPosition[widget.key - 14] = rect.x
					- basePosition + rect.w / 2;
			break;
		}
	}

	@Override
	public Node listItem(int index) {
		// Each column label is added twice: light 0xf1e199 on the normal state and dark 0x603608
		// on the selected state, so the text colour follows the selection.
		Layer layer = Layer.create();
		ButtonSprite bs = guildRes.getButtonItem3(index);
		bs.setTag(BUTTON_TAG);
		layer.setContentSize(bs.getWidth(), bs.getHeight() + 6);// 处理滑动边界问题
		// 排名
		GuildValue guild = guildList.get(index);
		// A ranking of 0 is shown as "--" instead of a number.
		TextLable tl = TextLable.create(
				guild.ranking == 0 ? "--" : guild.ranking + "",
				GFont.create(25, 0xf1e199));
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(guild.ranking == 0 ? "--" : guild.ranking + "",
				GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);
		// 名称
		tl = TextLable
				.create(guild.name, GFont.create(25, 0xf1e199));
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(guild.name,
				GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);
		// 会长
		tl = TextLable
				.create(guild.leader, GFont.create(25, 0xf1e199));
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(guild.leader,
				GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);
		// 等级
		tl = TextLable.create((int) guild.level + "", GFont.create(25,
				0xf1e199));
		tl.setPosition(infoPosition[3], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create((int) guild.level + "", GFont.create(25,
				0x603608));
		tl.setPosition(infoPosition[3], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);
		// 帮会成员
		tl = TextLable.create(guild.memberCount + "/" + guild.memberMaxCount,
				GFont.create(25, 0xf1e199));
		tl.setPosition(infoPosition[4], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(guild.memberCount + "/" + guild.memberMaxCount,
				GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[4], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		// Centres the button in the row layer, which is 6 taller than the button.
		bs.setAnchor(96);
		bs.setPosition(layer.getWidth() / 2, layer.getHeight() / 2);
		layer.addChild(bs);
		return layer;
	}

	@Override
	public Button listItemSelected(int btnFlag) {
		Node node;
		// Returns the row's button through BUTTON_TAG. It returns null for -1, for a row the list
		// has not built, or for a row without the tag.
		if (btnFlag > -1) {
			node = listView.getListItem(btnFlag);
			if (node != null) {
				node = node.getChildByTag(BUTTON_TAG);
				if (node != null)
					return (Button) node;
			}
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with setOpening(13, true) in init. clean later calls setCurrentOpenFlag(-1).
		MenuBtns.setOpening(13, false);

		// The search fields are paused and resumed together with the view.
		etName.onResume();
		etLealer.onResume();

		checkInfo();
		// Reloads the current page only when there are fewer than two pages. For example, pageSum
		// 0 on first open requests page 1; with two or more pages the shown page is kept.
		if (pageSum < 2) {
			reqGuildList(3);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		etName.onPause();
		etLealer.onPause();
	}

	@Override
	public void clean() {
		if (clean) {// 页面直接进入
			// Recycles only the GuildRes this view created itself, and does so before
			// super.clean().
			guildRes.recycle();
		}
		super.clean();
		MenuBtns.setCurrentOpenFlag(-1);
	}
}
