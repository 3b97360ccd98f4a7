/*
 * Shows the join requests for the player's guild, one page at a time. It asks SociatyHandler for a
 * page, then polls the handler's enable flags on every update. When a flag is set, it clears the
 * flag and rebuilds the list from the handler's pageIndex, pageSum, applyList and applyCount.
 * Agree and refuse act on the selected row. Ignore-all asks first through a MessageBox, and error
 * replies show a tip whose dismissal re-requests the current page. If a change was recorded,
 * leaving the view requests the player's guild info again.
 */
package xyj.game.square.guild;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.guild.GuildApplyValue;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.SociatyHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 帮派申请列表
 */
public class GuildApplyListView extends PopBox implements IEventCallback, IListItem, IListItemSelected, IUIWidgetInit {

	public static Activity create(final GuildRes guildRes) {
		return LoadActivity.create(new ILoading() {
			// sv stays null until load() runs, so loading relies on load being called first.
			GuildApplyListView sv = null;

			public Activity load() {
				sv = new GuildApplyListView();
				sv.init(guildRes);
				return sv;
			}

			public float loading() {
				return sv.getLoadProgress();
			}
		});
	}

	private SociatyHandler guildHandler;// 帮派通信模块
	private GuildRes guildRes;

	private ArrayList<GuildApplyValue> applyList;

	// 页眉文本
	private float[] infoPosition;
	/**
	 * basePosition is the header box x plus 20. The column centres in infoPosition are measured
	 * from it and reused as x positions inside each row.
	 */
	private float basePosition;// 页眉基准位置

	private int pageIndex, pageSum;// 当前页 总页数

	/**
	 * dealType is set just before the request is sent and read when the reply arrives, to tell a
	 * successful agree from a refuse.
	 */
	private byte dealType;// 当前处理类型 0同意 1拒绝
	/**
	 * Set after a successful agree or an option-3 error reply. onExit reads it.
	 */
	private boolean hasChenge;// 成员数有变化

	// 性别
	private String[] gender;

	// 控件;
	private ListView listView;
	private UIEditor ue;

	private TextLable tlPageNum;// 页码
	private TextLable tlApplyNum;// 申请数

	// 消息框
	private MessageBox mb;
	private final byte MB_IGNORE_ALL = 0, MB_REQUIST = 1;// 提示确认 请求列表
	/**
	 * Records which dialog mb is showing, so a later callback knows whether it confirms ignore-all
	 * or re-requests the page.
	 */
	private byte mbFlag;

	private final int BUTTON_TAG = 1;// button的tag
	private final byte DEAL_AGREE = 0;
	private final byte DEAL_REFUSE = 1;

	protected void init(GuildRes guildRes) {
		super.init();

		// 帮派处理类
		guildHandler = HandlerManage.getSociatyHandler();
		// Cleared at start, so only notices that arrive after the view opens reach the checks in
		// update.
		guildHandler.receiveInOrOutGuildNoticeEnable = false;

		applyList = new ArrayList<GuildApplyValue>();
		infoPosition = new float[5];

		this.guildRes = guildRes;

		// 性别文本
		gender = Strings.getStringArray(R.array.user_gender);

		// 列表
		listView = ListView.create(SizeF.create(796, 275), 0, this, this);
		listView.setListItemSelected(this);
		listView.openKeepSelectState(-1);
		listView.setHasScrollBar(false);

		// 初始化编辑器
		ue = UIEditor.create(guildRes.ueRes_guild_apply(), this);
		ue.setEventCallback(this);
		// Centres the editor layout inside the popup.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2 - ue.getSize().height / 2);
		addChild(ue);

		// Flag 0 sets pageIndex to 1 and requests the first page.
		reqApplyList(0);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// 申请列表返回
		if (guildHandler.applyListEnable) {
			// Each flag is cleared before it is handled, so each reply is processed only once.
			guildHandler.applyListEnable = false;
			byte applyListOption = guildHandler.applyListOption;
			resumeItems();
		}

		// 处理申请
		if (guildHandler.dealJoyGuildEnable) {
			guildHandler.dealJoyGuildEnable = false;
			byte dealJoyGuildOption = guildHandler.dealJoyGuildOption;
			// 0 means success and refreshes the list. 2 and 3 show the handler's error text as a
			// tip with mbFlag MB_REQUIST, so dismissing it reloads the current page. 3 also
			// records a member change.
			switch (dealJoyGuildOption) {
			case 0:// 正常返回
				resumeItems();
				// 成功同意
				if (dealType == 0) {
					hasChenge = true;
				}
				break;
			case 2:
			case 3:
				mbFlag = MB_REQUIST;
				mb = MessageBox.createTip(guildHandler.dealJoyGuildError);
				mb.setIEventCallback(this);
				show(mb);
				if (dealJoyGuildOption == 3) {
					hasChenge = true;
				}
				break;
			default:
				break;
			}
		}

		// 忽略全部处理通知
		if (guildHandler.ignoreAllApplyEnable) {
			guildHandler.ignoreAllApplyEnable = false;
			byte ignoreAllApplyOption = guildHandler.ignoreAllApplyOption;
			switch (ignoreAllApplyOption) {
			case 0:// 正常返回
				// 清除列表
				resumeItems();
				break;
			default:
				break;
			}
		}

		// Options 1 and 4 close the view. Option 2 only clears the flag.
		if (!guildHandler.receiveInOrOutGuildNoticeEnable) {

		} else if (guildHandler.receiveInOrOutGuildNoticeOption == 1) {
			back();
		} else if (guildHandler.receiveInOrOutGuildNoticeOption == 2) {
			guildHandler.receiveInOrOutGuildNoticeEnable = false;
		} else if (guildHandler.receiveInOrOutGuildNoticeOption == 4) {
			back();
		}
	}

	/***
	 * 刷新列表
	 */
	private void resumeItems() {
		// Clears the selection because row indexes refer to the list being replaced.
		listView.setSelectedBtnFlag(-1);
		pageIndex = guildHandler.pageIndex;
		pageSum = guildHandler.pageSum;
		// Takes the handler's list object itself, so later handler updates to that list are seen
		// here as well.
		applyList = guildHandler.applyList;

		listView.resumeItems(applyList.size());

		// 更新页码
		tlPageNum.setText(new StringBuilder().append(pageSum > 0 ? pageIndex : pageSum).append("/").append(pageSum)
				.toString());

		// 申请数
		tlApplyNum.setText(Strings.format(R.string.guild_apply_count,
				new Object[] { Integer.valueOf(guildHandler.applyCount) }));
	}

	/**
	 * 发送数据请求
	 * 
	 * @param flag
	 *            0第一页 1上一页 2下一页 3当前页
	 */
	private void reqApplyList(int flag) {
		// Paging stays within 1 to pageSum, and nothing is sent at a boundary. On page 1, previous
		// does nothing. With pageSum 3 on page 3, next does nothing. Flag 0, or any value other
		// than 1 to 3, resets to page 1.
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
			guildHandler.reqApplyList(pageIndex);
		}
	}

	/**
	 * 处理申请
	 */
	private void dealApply() {
		// The selected flag is used as an index into applyList. pageIndex is sent with the
		// request, and the page reply refreshes the list.
		if (listView.getSelectedBtnFlag() > -1) {
			GuildApplyValue apply = applyList.get(listView.getSelectedBtnFlag());
			guildHandler.reqDealJoyGuild(dealType, apply.id, pageIndex);
		}
	}

	private void ignoreAllApply(boolean check) {
		// An empty list does nothing. With check false it only shows the query. Confirming it
		// comes back through eventCallback, which calls this again with true to send the request.
		if (applyList.size() > 0) {
			if (check) {
				guildHandler.reqIgnoreAllApply();
			} else {
				mbFlag = MB_IGNORE_ALL;
				mb = MessageBox.createQuery(Strings.getString(R.string.guild_ignore_all_apply));
				mb.setIEventCallback(this);
				show(mb);
			}
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			// Values of 0 and above come from editor buttons. A negative value under event 0 is
			// checked against the dialog, and -1 confirms ignore-all.
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 6:// 同意
						dealType = DEAL_AGREE;
						dealApply();
						break;
					case 8:// 上一页
						reqApplyList(1);
						break;
					case 9:// 下一页
						reqApplyList(2);
						break;
					case 11:// 拒绝
						dealType = DEAL_REFUSE;
						dealApply();
						break;
					case 12:// 关闭
						back();
						break;
					case 14:// 忽略全部
						ignoreAllApply(false);
						break;
					}
				}
			} else {
				if (mb != null && sender == mb) {
					if (result.value == -1) {
						if (mbFlag == MB_IGNORE_ALL) {
							// 确认忽略全部
							ignoreAllApply(true);
						}
					}
				}
			}
		} else if (result.event == 1) {
			// Event 1 with value -2 re-requests the current page only if the last dialog was an
			// error tip. The sender is not checked here.
			if (result.value == -2) {
				// 重新请求数据
				if (mbFlag == MB_REQUIST) {
					reqApplyList(3);
				}
			}
		}
	}

	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:// 背景框1
			bl = BoxesLable.create(guildRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:// 头部框
			bl = BoxesLable.create(guildRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			// Keys 15 to 21 subtract basePosition, so their positions depend on key 1 having been
			// handled before them.
			basePosition = rect.x + 20;
			break;
		case 2:// 列表背景
			bl = BoxesLable.create(guildRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			listView.setPosition(5, 10);
			widget.layer.addChild(listView);
			break;
		case 3:// 分隔框
			BarLable blable = BarLable.create(guildRes.imgBox11, rect.w);
			widget.layer.addChild(blable);
			break;
		// 页眉部分=======================
		case 15:
			// Column centre relative to the header. With rect.x 200, w 100 and basePosition 50,
			// this gives 200 - 50 + 50 = 200.
			infoPosition[1] = rect.x - basePosition + rect.w / 2;// 名字
			break;
		case 16:
			infoPosition[3] = rect.x - basePosition + rect.w / 2;// 性别
			break;
		case 17:
			infoPosition[0] = rect.x - basePosition + rect.w / 2;// 等级
			break;
		case 18:
			infoPosition[2] = rect.x - basePosition + rect.w / 2;// 申请时间
			break;
		case 21:
			infoPosition[4] = rect.x - basePosition + rect.w / 2;// 排名
			break;
		case 22:// 申请人数
			tlApplyNum = (TextLable) widget.layer;
			tlApplyNum.setAnchor(40);
			tlApplyNum.setPosition(rect.x, rect.y + rect.h / 2);
			break;
		case 25:// 页码
			tlPageNum = (TextLable) widget.layer;
			tlPageNum.setAnchor(96);
			tlPageNum.setPosition(rect.x + rect.w / 2 + 1, rect.y + rect.h / 2 + 2);
			tlPageNum.setTextColor(0xf1e199);
			tlPageNum.setBold(true);
			tlPageNum.setStroke(false);
			tlPageNum.setText("0/0");
			break;
		default:
			break;
		}
	}

	public Node listItem(int index) {
		Layer layer = Layer.create();

		// The tag lets listItemSelected find this button again. Each column below is added twice:
		// once to the normal face and once to the select face, in a second font colour.
		ButtonSprite bs = guildRes.getButtonItem3(index);
		bs.setTag(BUTTON_TAG);
		// The row is 2 px taller than the button, and the button is centred in it.
		layer.setContentSize(bs.getWidth(), bs.getHeight() + 2);

		GuildApplyValue apply = applyList.get(index);

		// 等级
		TextLable tl = TextLable.create(new StringBuilder().append(apply.level).toString(), GFont
				.create(25, 0xf1e199));
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(new StringBuilder().append(apply.level).toString(), GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[0], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		// 名字
		tl = TextLable.create(apply.name, GFont.create(25, 0xf1e199));
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(apply.name, GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[1], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		// 申请时间
		tl = TextLable.create(apply.applyTime, GFont.create(25, 0xf1e199));
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(apply.applyTime, GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[2], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		// 性别
		tl = TextLable.create(apply.gender == 0 ? gender[0] : gender[1], GFont.create(25, 0xf1e199));
		tl.setPosition(infoPosition[3], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(apply.gender == 0 ? gender[0] : gender[1], GFont.create(25, 0x603608));
		tl.setPosition(infoPosition[3], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		// 排名
		tl = TextLable.create(apply.ranking == 0 ? "--" : new StringBuilder().append(apply.ranking).toString(), GFont
				.create(25, 0xf1e199));
		tl.setPosition(infoPosition[4], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getNormal().addChild(tl);
		tl = TextLable.create(apply.ranking == 0 ? "--" : new StringBuilder().append(apply.ranking).toString(), GFont
				.create(25, 0x603608));
		tl.setPosition(infoPosition[4], bs.getHeight() / 2);
		tl.setBold(true);
		tl.setStroke(false);
		bs.getSelect().addChild(tl);

		bs.setAnchor(96);
		bs.setPosition(layer.getWidth() / 2, layer.getHeight() / 2);
		layer.addChild(bs);

		return layer;
	}

	public Button listItemSelected(int btnFlag) {
		// Returns the button of the selected row, or null if nothing is selected or the row or its
		// tagged child is missing.
		if (btnFlag > -1) {
			Node node = listView.getListItem(btnFlag);
			if (node != null) {
				node = node.getChildByTag(BUTTON_TAG);
				if (node != null) {
					return (Button) node;
				}
			}
		}
		return null;
	}

	@Override
	public void onExit() {
		// hasChenge is set only by a successful agree or an option-3 reply.
		if (hasChenge) {
			// 关闭界面重新刷新帮派信息
			guildHandler.reqMyGuild();
		}
		super.onExit();
	}

	public void clean() {
		super.clean();
	}

}
