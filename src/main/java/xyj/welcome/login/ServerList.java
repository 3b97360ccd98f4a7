/*
 * Runs the server-selection screen. It shows every server in the first ServerListVo held by the
 * login handler as a scrollable row, and a chosen server becomes the connection used to request
 * the player's role list. Replies are not delivered to this class directly: each frame, update
 * reads flags and options on the shared login, role and room handlers. It clears each flag before
 * acting on it, then starts role login, opens role creation, shows a query box or posts a message.
 * A server with state 0 goes down a separate path that asks the default address for close-server
 * info.
 */
package xyj.welcome.login;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.config.XConfig;
import xyj.data.welcome.ServerListVo;
import xyj.data.welcome.ServerVo;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.net.handler.RoleHandler;
import xyj.resource.Strings;
import xyj.service.channel.ChannelServer;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.server.ServerRes;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.MessItem;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ServerList extends Activity implements IEventCallback,
		IUIWidgetInit {

	private UIEditor ue;
	private ServerRes serverRes;
	private ServerListVo serverListVo;
	private ListView serverList;
	private MessageBox verSionBox;

	private LoginHandler loginHandler;
	private RoleHandler roleHandler;

	public static Layer create() {
		return create_2();
	}

	/**
	 * The anonymous loader builds and initializes the screen inside load(). loading() dereferences
	 * lv, which stays null until load() has run, so progress can only be read after loading has
	 * started.
	 */
	public static Activity create_2() {

		LoadActivity la = LoadActivity.create(new ILoading() {
			ServerList lv = null;

			@Override
			public float loading() {
				return lv.getLoadProgress();
			}

			@Override
			public Activity load() {
				lv = new ServerList();
				lv.init();
				return lv;
			}
		});

		return la;
	}

	@Override
	protected void init() {
		// Closes any open connection before the screen is built, so a new server can be joined
		// with a fresh connection.
		super.init();

		NetSystem.close();

		loginHandler = HandlerManage.getLoginHandler();
		roleHandler = HandlerManage.getRoleHandler();

		serverRes = new ServerRes(loaderManager);
		// Only the first server group is shown, so loginHandler.serverListVos must be non-empty
		// here; get(0) throws on an empty list.
		serverListVo = loginHandler.serverListVos.get(0);

		// Builds each row on demand from its index. The row is 453 wide and as tall as the button
		// plus 4. The button's x is the layer width minus half the button width, and its y is half
		// the row height.
		serverList = ListView.create(SizeF.create(453, 255), 0,
				new IListItem() {

					@Override
					public Node listItem(int index) {
						Layer layer = new Layer();
						ServerVo sv = serverListVo.serverVos.get(index);
						ButtonSprite sb = ButtonSprite.create(
								serverRes.imgServerListNormal,
								serverRes.imgServerListSelect, index);
						layer.setContentSize(453, sb.getHeight() + 4);
						sb.setAnchor(96);
						sb.setPosition(layer.getWidth() - sb.getWidth() / 2,
								layer.getHeight() / 2);
						layer.addChild(sb);
						TextLable tl = TextLable.create(sv.name,
								GFont.create(27, 0x8c481a));
						tl.setStroke(false);
						tl.setBold(true);
						tl.setPosition(sb.getSize().width / 2, sb.getSize().height / 2);
						sb.addChild(tl);
						// Both icon arrays are indexed through getStateIndex, so a server's state
						// chooses the matching button icon and text icon.
						Sprite sp = Sprite
								.create(serverRes.imgServerBtnIcos[getStateIndex(sv.state)]);
						sp.setPosition(20, sb.getHeight() / 2);
						layer.addChild(sp);

						sp = Sprite
								.create(serverRes.imgServerTxtIcos[getStateIndex(sv.state)]);
						sp.setPosition(85, sb.getHeight() / 2);
						layer.addChild(sp);

						// A state-0 row is grayed but still clickable; reqLogin sends that state
						// down the close-server path instead of logging in.
						if (sv.state == 0) {
							layer.setGray(true);
						}

						return layer;
					}
				}, this);
		serverList.setPosition(20, 5);

		serverList.setHasScrollBar(false);
		ue = UIEditor.create(serverRes.UEPacker, this);
		ue.setEventCallback(this);
		addChild(ue);

		// Creates one row for each ServerVo in the group. An empty group gives an empty list.
		serverList.resumeItems(serverListVo.serverVos.size());

		WelcomeController.getInstance().setBackgroundVisible(true);

	}

	/**
	 * Maps state 0 to 3, 1 to 2 and 2 to 1, and any other state to 0. Every icon array indexed
	 * with it therefore needs at least four entries.
	 */
	private int getStateIndex(int state) {

		int i = 0;
		switch (state) {
		case 0:
			i = 3;
			break;
		case 1:
			i = 2;
			break;
		case 2:
			i = 1;
			break;
		}
		return i;
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// The flag is cleared before it is handled, so one reply is acted on only once.
		if (loginHandler.roleListEnable) {
			loginHandler.roleListEnable = false;

			Debug.w("loginHandler.roleListOption:"
					+ loginHandler.roleListOption);

			if (loginHandler.roleListOption == (byte) 0) {
				Debug.i("ServerListView.roleCount = "
						+ loginHandler.roleVoList.size());

				// Only an account with exactly one role logs in automatically, using that role's
				// id. roleLoginEnable is cleared first so the block below waits for the new reply.
				// With any other role count nothing further happens here, and the waiting
				// indicator is left showing.
				if (loginHandler.roleCount == 1) {

					roleHandler.roleLoginEnable = false;
					roleHandler.reqRoleLogin(loginHandler.roleVoList.get(0).id);

				}

			} else if (loginHandler.roleListOption == (byte) 1) {
				WaitingShow.cancel();
				replace(CreateRoleView.create_2());
			} else if (loginHandler.roleListOption == (byte) 2) {
				WaitingShow.cancel();

				// The query box is kept in verSionBox so eventCallback can tell its close event
				// apart and destroy it.
				verSionBox = MessageBox.createQuery(loginHandler.roleListError);
				verSionBox.setIEventCallback(this);
				show(verSionBox);
			} else {
				WaitingShow.cancel();
				MessageManager
						.getInstance()
						.addMessageItem(
								new MessItem(loginHandler.roleListError + ""));
			}
		}

		// Option 0 enters the game with mode 0, option 1 posts the error text, and option 2 is
		// only logged. Every branch first cancels the waiting indicator.
		if (roleHandler.roleLoginEnable) {
			roleHandler.roleLoginEnable = false;
			WaitingShow.cancel();

			if (roleHandler.roleLoginOption == (byte) 0) {
				WelcomeController.getInstance().gotoGameController((byte) 0);
			} else if (roleHandler.roleLoginOption == (byte) 1) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(roleHandler.roleLoginError));
			} else if (roleHandler.roleLoginOption == (byte) 2) {
				Debug.w("从服务器列表进入状态2");
			}

		}

		// This flag is not cleared here, so the indicator is cancelled on every frame while it
		// stays set. Mode 4 is entered only when matchOption is 0 and the last role login reply
		// was option 2.
		if (HandlerManage.getRoomHandler().matchHandlerEnable) {
			WaitingShow.cancel();
			if (HandlerManage.getRoomHandler().matchOption == 0
					&& roleHandler.roleLoginOption == 2) {
				WelcomeController.getInstance().gotoGameController((byte) 4);
			}

		}

		// The close-server reply only dismisses the waiting indicator.
		if (loginHandler.closeServerEnable) {
			WaitingShow.cancel();
			loginHandler.closeServerEnable = false;
		}
	}

	private void gotoView() {

	}

	/**
	 * An index of -1 means no row is selected and only shows a tip. For an open server, the old
	 * connection is closed, the server's host:port is opened, and its id, name and address are
	 * recorded in XConfig before the role list is requested with the stored userId and loginToken.
	 */
	private void reqLogin(int index) {
		if (index != -1) {
			ServerVo serverVo = serverListVo.serverVos.get(index);

			if (serverVo.state != 0) {
				NetSystem.close();
				NetSystem.openDirect(serverVo.getHost() + ":" + serverVo.port,
						false);
				XConfig.current_server_id = serverVo.serverID;
				XConfig.current_server_name = serverVo.name;
				XConfig.curr_ip_port = serverVo.getHost() + ":" + serverVo.port;
			} else {
				// For a state-0 server, connects to the default address and asks for that server's
				// close information. It returns early, so no role list is requested.
				NetSystem.close();
				NetSystem.getGameConn().openDirect(XConfig.DEFAULT_IP, false);

				loginHandler.closeServerEnable = false;

				loginHandler.reqCloseServerInfo(serverVo.serverID);

				WaitingShow.show();

				return;
			}

			Debug.i("serverList.ip=" + serverVo.getHost() + ":" + serverVo.port);
			// The flag is reset before the request so a leftover earlier reply cannot trigger
			// update.
			loginHandler.roleListEnable = false;

			loginHandler.reqRoleList(loginHandler.userId,
					loginHandler.loginToken);

			WaitingShow.show();

		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(
							Strings.getString(R.string.login_servertip1)));
		}

	}

	@Override
	public void clean() {
		// Frees the images that serverRes loaded, after the base cleanup.
		super.clean();
		serverRes.recycle();
	}

	@Override
	public void back() {
		replace(LoginView.create_2());
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

		// Only event 0 is handled; the sender decides whether it was a row click, the query box
		// closing or an editor button.
		if (result.event == 0) {

			if (sender == serverList) {
				int index = result.value;
				reqLogin(index);
			} else if (sender == verSionBox) {
				verSionBox.destroy();
				verSionBox = null;

				// When the reply carried no update link, the player is told the link failed.
				if (loginHandler.updateLinkStr.equals("")) {
					MessageManager
							.getInstance()
							.addMessageItem(
									new MessageItemString(
											Strings.getString(R.string.login_link_failure)));
				}

			} else if (sender == ue) {
				// Editor value 1 goes back to the login screen, and value 12 opens the channel
				// SDK's user center.
				switch (result.value) {
				case 1:
					back();
					break;
				case 12:
					ChannelServer.channel.openSDKUserCenterView();
					break;
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		// Widget 4 hosts the server list, and widgets 11 and 12 are hidden as soon as they are
		// built.
		switch (widget.key) {
		case 4:
			widget.layer.addChild(serverList);
			break;
		case 11:
		case 12:
			widget.layer.setVisible(false);
			break;
		}
	}
}
