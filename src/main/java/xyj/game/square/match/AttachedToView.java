/*
 * Shows a proposal screen where the player picks a partner from a friend list or a guild list,
 * picks one of three tokens, and confirms before a proposal request is sent. init builds the two
 * list views and the editor-driven layout, where UIWidgetInit creates the backgrounds, token
 * buttons and labels, then asks the wedding handler for data. update polls the handler's
 * attachToEnable flag and, once it is set, copies the role and token lists and fills the labels.
 * eventCallback routes tab, button and dialog results; showType decides which list listItem,
 * listItemSelected and sendRequest work on.
 */
package xyj.game.square.match;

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
import xyj.data.match.MatchRole;
import xyj.data.match.Token;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 攀附成亲/求婚界面
 */
public class AttachedToView extends Activity implements IEventCallback,
		IListItem, IListItemSelected, IUIWidgetInit {
	/**
	 * Source of the friend, guild and token lists; its attachToEnable flag tells update that fresh
	 * data has arrived.
	 */
	private WeddingHandler weddingHandler;

	private ListView listViewFriend;
	private ListView listViewGuild;

	private String[] genders;
	private String[] money;
	private String[] state;
	/**
	 * Copied from the handler in update, so they stay null until the first reply; sendRequest and
	 * the tab handler check for that.
	 */
	public ArrayList<MatchRole> matchRoleFriendList;
	public ArrayList<MatchRole> matchRoleGuildList;
	public ArrayList<Token> tokenList;

	private static final int TYPR_FRIRND = 0;
	private static final int TYPR_GUILD = 1;

	/**
	 * Tag set on each row's button in listItem so listItemSelected can find it again inside the
	 * row layer.
	 */
	private final int BUTTON_TAG = 1;

	private Sprite[] spToken;

	private TextLable[] tlName;
	private TextLable[] tlPrice;
	private TextLable tlTip;
	private TextLable tiNoTip;

	private TabLayer tabLayer1;
	private TabLayer tabLayer2;

	/**
	 * TYPR_FRIRND or TYPR_GUILD; tabLayer1 reports 0 or 1, which is stored here unchanged, so tab
	 * order must match these constants.
	 */
	private int showType = TYPR_FRIRND;
	/**
	 * Index into tokenList chosen through tabLayer2; starts at 0, the first token.
	 */
	private int tokenIndex;

	/**
	 * Makes showListView fill both list views only on the first data reply.
	 */
	private boolean first = true;

	private MessageBox mb;
	/**
	 * roleId and tokenId are saved when the confirm box opens and sent only when the player
	 * accepts it.
	 */
	private int roleId;
	private byte tokenId;

	private UIEditor ue;
	private MatchRes matchRes;
	/**
	 * Widget keys for the friend and guild tabs.
	 */
	private short[][] ueKeys1 = { { 4 }, { 5 } };// tab选项卡
	/**
	 * Widget keys for the three token buttons, in the same order as spToken and the label pairs.
	 */
	private short[][] ueKeys2 = { { 15 }, { 21 }, { 22 } };// tab选项卡

	/**
	 * Wraps the view in a LoadActivity: loading() reports progress while load() runs init and
	 * returns the built view.
	 */
	public static Activity create(MatchRes matchRes) {
		return LoadActivity.create(new ILoading() {
			AttachedToView view = new AttachedToView();

			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view.init(matchRes);
				return view;
			}
		});
	}

	protected void init(MatchRes matchRes) {
		super.init();
		this.matchRes = matchRes;
		weddingHandler = HandlerManage.getWeddingHandler();

		genders = Strings.getStringArray(R.array.friend_select_items);
		money = Strings.getStringArray(R.array.user_money);
		state = Strings.getStringArray(R.array.user_state);
		// Both list views are created before the editor because UIWidgetInit for widget 3 attaches
		// them to its layer.
		listViewFriend = ListView.create(SizeF.create(524, 354),
				0, this, this);
		listViewFriend.setPosition(20, 18);
		listViewFriend.setBarVisible(false);
		listViewFriend.setListItemSelected(this);
		listViewFriend.openKeepSelectState(-1);

		listViewGuild = ListView.create(SizeF.create(524, 354),
				0, this, this);
		listViewGuild.setPosition(20, 18);
		listViewGuild.setBarVisible(false);
		listViewGuild.setListItemSelected(this);
		listViewGuild.openKeepSelectState(-1);
		// Only the friend list starts visible, matching the default showType.
		listViewGuild.setVisible(false);

		// Three token sprites, and six name and price labels: two per token, one for the button's
		// normal state and one for its selected state.
		spToken = new Sprite[3];
		tlName = new TextLable[6];
		tlPrice = new TextLable[6];

		Sprite spBg = Sprite.create(matchRes.imgBg);
		// Stretches the background to the full activity size and centres it.
		spBg.setScale(size.width / spBg.getWidth(),
				size.height / spBg.getHeight());
		spBg.setPosition(size.width / 2.0F, size.height / 2.0F);
		addChild(spBg);

		ue = UIEditor.create(matchRes.ueRes_attachedTo(), this);
		ue.setEventCallback(this);
		addChild(ue);
		tabLayer1 = ue.getTabLayer(ueKeys1, this);
		ue.addChild(tabLayer1);
		tabLayer2 = ue.getTabLayer(ueKeys2, this);
		ue.addChild(tabLayer2);
		// The sprites are created in UIWidgetInit for widgets 15, 21 and 22, so this loop expects
		// the editor to have built those widgets by now.
		for (int i = 0; i < spToken.length; i++) {
			ue.addChild(spToken[i]);
		}
		// The reply is picked up later by update through attachToEnable.
		weddingHandler.reqAttachTo();
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		if (weddingHandler.attachToEnable) {
			// Clearing the flag first means each reply is handled once.
			weddingHandler.attachToEnable = false;
			matchRoleFriendList = weddingHandler.matchRoleFriendList;
			matchRoleGuildList = weddingHandler.matchRoleGuildList;
			tokenList = weddingHandler.tokenList;

			showListView();
			for (int i = 0; i < tlName.length; i++) {
				// Label i belongs to token i / 2, so with two tokens labels 0 to 3 are filled
				// (label 3 is the selected state of token 1) and labels 4 and 5 keep their text.
				if (i < tokenList.size() * 2) {
					tlName[i].setText(tokenList.get(i / 2).name);
					tlPrice[i].setText(new StringBuilder().append(
							tokenList.get(i / 2).price).append(money[1])
							.toString());
				}
			}
			// Reads token 0 directly, so this step expects at least one token in the reply.
			tlTip.setText(Strings.format(R.string.wedding_token_exp,
					tokenList.get(0).exp));
			return;
		}

	}

	/**
	 * Shows an empty-list hint for the current tab, and shows only that tab's list view.
	 */
	private void showListView() {
		if (first) {
			first = false;
			resumeList(TYPR_FRIRND);
			resumeList(TYPR_GUILD);
		}
		if (showType == TYPR_FRIRND) {
			tiNoTip.setText(matchRoleFriendList.size() == 0 ? Strings
					.getString(R.string.wedding_no_macth_role) : "");
		} else if (showType == TYPR_GUILD) {
			tiNoTip.setText(matchRoleGuildList.size() == 0 ? Strings
					.getString(R.string.wedding_no_macth_role) : "");
		}
		listViewFriend.setVisible(showType == TYPR_FRIRND);
		listViewGuild.setVisible(showType == TYPR_GUILD);
	}

	/**
	 * listItem picks its source list from showType, so showType is switched to the requested type
	 * while resumeItems rebuilds the rows, then restored so the visible tab does not change.
	 */
	private void resumeList(int type) {
		int tType = showType;
		if (type == TYPR_FRIRND) {
			showType = TYPR_FRIRND;
			listViewFriend.resumeItems(matchRoleFriendList.size());
		} else if (type == TYPR_GUILD) {
			showType = TYPR_GUILD;
			listViewGuild.resumeItems(matchRoleGuildList.size());
		}

		showType = tType;
	}

	/**
	 * With check true, sends the proposal with the saved roleId and tokenId; with false, checks
	 * the current tab's selection and opens a confirm box.
	 */
	private void sendRequest(boolean check) {
		if (check) {
			weddingHandler.reqPropose(roleId, tokenId);
		} else {
			ListView listView = null;
			ArrayList<MatchRole> list = null;
			if (showType == TYPR_FRIRND) {
				listView = listViewFriend;
				list = matchRoleFriendList;
			} else if (showType == TYPR_GUILD) {
				listView = listViewGuild;
				list = matchRoleGuildList;
			}
			if (listView != null) {
				int index = listView.getSelectedBtnFlag();
				// A negative flag means no row is selected. The message says there are no
				// candidates only when both lists are empty; otherwise it asks the player to pick
				// one.
				if (index < 0) {
					if ((matchRoleFriendList == null || matchRoleFriendList.size() == 0)
							&& (matchRoleGuildList == null || matchRoleGuildList.size() == 0)) {
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItemString(
												Strings.getString(R.string.wedding_no_macth_role)));
					} else {
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItemString(
												Strings.getString(R.string.wedding_propose_request_none)));
					}
				} else {
					// The row index equals the button flag given in listItem, so it indexes the
					// same list directly.
					MatchRole mr = list.get(index);
					Token toekn = tokenList.get(tokenIndex);
					roleId = mr.id;
					tokenId = toekn.id;
					// Price, token name and role name are each coloured with the same highlight
					// before going into the prompt.
					String str = Strings.format(
							R.string.wedding_propose_request, Styles
									.getColorString(
											0xff9933,
											toekn.price + ""), Styles
									.getColorString(
											0xff9933,
											toekn.name),
							Styles.getColorString(0xff9933,
									mr.name));
					// mb is kept so eventCallback can tell this dialog's answer from other
					// senders.
					mb = MessageBox.createQuery(str);
					mb.setIEventCallback(this);
					show(mb);
				}
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Non-negative values come from the editor buttons and tabs; negative ones are dialog
		// answers.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					// Button 10 starts the confirm flow; button 11 leaves the screen.
					case 10:
						sendRequest(false);
						break;
					case 11:
						back();
						break;
					}
				} else if (sender == tabLayer1) {
					if (showType != result.value) {
						showType = result.value;
						showListView();
					}
				} else if (sender == tabLayer2) {
					// A token tab is taken only if it has a matching token once data is loaded;
					// before that the index is stored and the tip waits for update.
					if (tokenIndex != result.value
							&& (tokenList == null || result.value < tokenList.size())) {
						tokenIndex = result.value;
						if (tokenList != null) {
							tlTip.setText(Strings.format(R.string.wedding_token_exp,
									tokenList.get(tokenIndex).exp));
						}
					}
				}
			} else {
				if (sender == mb) {
					// -1 is the accept answer; any other negative answer closes the dialog without
					// sending.
					if (result.value == -1) {
						sendRequest(true);
					}
					mb = null;
				}
			}

		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 0:// 菜单背景
			BoxesLable bl = BoxesLable.create(matchRes.imgBox04,
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:// 列表背景
			bl = BoxesLable.create(matchRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:// listview背景
			bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:// listview视口
			bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			// The empty-list hint is drawn under both list views in this viewport and centred in
			// it.
			int fontsize = Region.isCN() ? 27 : 25;
			tiNoTip = TextLable.create("", GFont.create(fontsize, 15851929));
			tiNoTip.setAnchor(96);
			tiNoTip.setPosition(rect.w / 2, rect.h / 2);
			widget.layer.addChild(tiNoTip);
			widget.layer.addChild(listViewFriend);
			widget.layer.addChild(listViewGuild);
			break;
		case 15:// 信物1视口
			// The sprite is positioned with rect.x and rect.y because it is added to the editor
			// itself, while the labels below sit inside the button and use only its size.
			spToken[0] = Sprite.create(matchRes.imgTokens[0]);
			spToken[0].setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			ButtonSprite bs = (ButtonSprite) widget.layer;
			// 绘制信物名字
			tlName[0] = TextLable.create("", GFont.create(25, 0x361203));
			tlName[0].setAnchor(96);
			tlName[0].setPosition(rect.w / 2, 30.0f);
			bs.getNormal().addChild(tlName[0]);
			tlName[1] = TextLable.create("", GFont.create(25, 0x7a2b00));
			tlName[1].setAnchor(96);
			tlName[1].setPosition(rect.w / 2, 30.0f);
			bs.getSelect().addChild(tlName[1]);

			tlPrice[0] = TextLable.create("", GFont.create(25, 0x361203));
			tlPrice[0].setAnchor(96);
			tlPrice[0].setPosition(rect.w / 2, rect.h - 25);
			bs.getNormal().addChild(tlPrice[0]);
			tlPrice[1] = TextLable.create("", GFont.create(25, 0x7a2b00));
			tlPrice[1].setAnchor(96);
			tlPrice[1].setPosition(rect.w / 2, rect.h - 25);
			bs.getSelect().addChild(tlPrice[1]);

			break;
		case 16:// 信物选择背景
			bl = BoxesLable.create(matchRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 21:// 信物2视口
			// Second token: label indexes 2 and 3, same layout as widget 15.
			spToken[1] = Sprite.create(matchRes.imgTokens[1]);
			spToken[1].setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			bs = (ButtonSprite) widget.layer;
			// 绘制信物名字
			tlName[2] = TextLable.create("", GFont.create(25, 0x361203));
			tlName[2].setAnchor(96);
			tlName[2].setPosition(rect.w / 2, 30.0f);
			bs.getNormal().addChild(tlName[2]);
			tlName[3] = TextLable.create("", GFont.create(25, 0x7a2b00));
			tlName[3].setAnchor(96);
			tlName[3].setPosition(rect.w / 2, 30.0f);
			bs.getSelect().addChild(tlName[3]);

			tlPrice[2] = TextLable.create("", GFont.create(25, 0x361203));
			tlPrice[2].setAnchor(96);
			tlPrice[2].setPosition(rect.w / 2, rect.h - 25);
			bs.getNormal().addChild(tlPrice[2]);
			tlPrice[3] = TextLable.create("", GFont.create(25, 0x7a2b00));
			tlPrice[3].setAnchor(96);
			tlPrice[3].setPosition(rect.w / 2, rect.h - 25);
			bs.getSelect().addChild(tlPrice[3]);
			break;
		case 22:// 信物3视口
			// Third token: label indexes 4 and 5.
			spToken[2] = Sprite.create(matchRes.imgTokens[2]);
			spToken[2].setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			bs = (ButtonSprite) widget.layer;
			// 绘制信物名字
			tlName[4] = TextLable.create("", GFont.create(25, 0x361203));
			tlName[4].setAnchor(96);
			tlName[4].setPosition(rect.w / 2, 30.0f);
			bs.getNormal().addChild(tlName[4]);
			tlName[5] = TextLable.create("", GFont.create(25, 0x7a2b00));
			tlName[5].setAnchor(96);
			tlName[5].setPosition(rect.w / 2, 30.0f);
			bs.getSelect().addChild(tlName[5]);

			tlPrice[4] = TextLable.create("", GFont.create(25, 0x361203));
			tlPrice[4].setAnchor(96);
			tlPrice[4].setPosition(rect.w / 2, rect.h - 25);
			bs.getNormal().addChild(tlPrice[4]);
			tlPrice[5] = TextLable.create("", GFont.create(25, 0x7a2b00));
			tlPrice[5].setAnchor(96);
			tlPrice[5].setPosition(rect.w / 2, rect.h - 25);
			bs.getSelect().addChild(tlPrice[5]);
			break;
		case 23:// 信物信息提示视口
			// Tip showing the chosen token's exp value, set by update and by the token tab
			// handler.
			tlTip = TextLable.create("", GFont.create(25, 0xf1e199));
			tlTip.setAnchor(40);
			tlTip.setPosition(10, rect.h / 2);
			widget.layer.addChild(tlTip);
			break;
		}
	}

	@Override
	public Node listItem(int index) {
		Layer layer = null;
		ArrayList<MatchRole> list = null;
		if (showType == TYPR_FRIRND) {
			list = matchRoleFriendList;
		} else if (showType == TYPR_GUILD) {
			list = matchRoleGuildList;
		}
		if (list != null) {
			if (index < list.size()) {
				MatchRole mr = list.get(index);
				layer = Layer.create();
				// The button's flag is the row index, which sendRequest and listItemSelected later
				// use to find the role.
				ButtonSprite bs = ButtonSprite.create(matchRes.imgNormal1,
						matchRes.imgSelect1, index);
				bs.setTag(BUTTON_TAG);
				layer.setContentSize(bs.getSize());

				// Each text is added twice, in one colour on the normal state and in another on
				// the selected state, so the row changes colour when selected.
				TextLable tl = TextLable.create(
						Strings.format(R.string.friend_role_level, mr.level),
						15851929);
				tl.setPosition(90, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getNormal().addChild(tl);
				
				tl = TextLable.create(
						Strings.format(R.string.friend_role_level, mr.level),
						8997640);
				tl.setPosition(90, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getSelect().addChild(tl);

				// Gender 0 uses genders[0]; any other value uses genders[1].
				tl = TextLable.create(mr.gender == 0 ? genders[0]
						: genders[1], 15851929);
				tl.setPosition(180, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getNormal().addChild(tl);
				
				tl = TextLable.create(mr.gender == 0 ? genders[0]
						: genders[1], 8997640);
				tl.setPosition(180, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getSelect().addChild(tl);

				tl = TextLable.create(mr.name, 15851929);
				tl.setAnchor(40);
				tl.setPosition(250, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getNormal().addChild(tl);
				
				tl = TextLable.create(mr.name, 8997640);
				tl.setAnchor(40);
				tl.setPosition(250, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getSelect().addChild(tl);

				// State 1 shows state[0]; every other state shows state[1].
				tl = TextLable.create(state[mr.state == 1 ? 0 : 1], 15851929);
				tl.setPosition(400, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getNormal().addChild(tl);
				
				tl = TextLable.create(state[mr.state == 1 ? 0 : 1], 8997640);
				tl.setPosition(400, bs.getSize().height / 2);
				tl.setTextSize(25);
				tl.setBold(true);
				bs.getSelect().addChild(tl);

				layer.addChild(bs);
			}
		}

		return layer;
	}

	@Override
	public Button listItemSelected(int btnFlag) {
		ListView lv = null;
		if (showType == TYPR_FRIRND) {
			lv = listViewFriend;
		} else if (showType == TYPR_GUILD) {
			lv = listViewGuild;
		}
		if (lv != null) {
			Node node = lv.getListItem(btnFlag);
			if (node != null) {
				node = node.getChildByTag(BUTTON_TAG);
				if (node != null) {
					return (Button) node;
				}
			}
		}
		return null;
	}
}
