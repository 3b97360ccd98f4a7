/*
 * Runs a compact server-selection screen: a main button shows the last server chosen through
 * ServersSelecterLayer, and a pop-up selector lets the player pick another. Choosing a server
 * reconnects and requests the role list. A state-0 server instead asks the default address for
 * close-server info. update polls the shared login, role and room handler flags each frame,
 * clearing each one before acting on it, and moves to role login, role creation, a query box or a
 * message. init depends on UIWidgetInit having set btnServer, tlNanme and spNew by the time
 * UIEditor.create returns.
 */
package xyj.welcome.login;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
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
import xyj.welcome.WelcomeController;
import xyj.welcome.login.server.ServerViewRes;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.MessItem;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ServerView extends Activity implements IEventCallback,
		IUIWidgetInit {

	private UIEditor ue;

	private ServerViewRes serverViewRes;
	private ServerListVo serverListVo;
	private ButtonSprite btnServer;
	private TextLable tlNanme;
	private Sprite spHot, spNew;

	private ServersSelecterLayer serversSelecterLayer;

	private MessageBox verSionBox;
	private LoginHandler loginHandler;

	private RoleHandler roleHandler;

	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		// load() builds and initializes the screen. loading() reads lv, which stays null until
		// load() has run.
		LoadActivity la = LoadActivity.create(new ILoading() {
			ServerView lv = null;

			@Override
			public float loading() {
				return lv.getLoadProgress();
			}

			@Override
			public Activity load() {
				lv = new ServerView();
				lv.init();
				return lv;
			}
		});

		return la;
	}

	@Override
	protected void init() {
		super.init();

		NetSystem.close();

		loginHandler = HandlerManage.getLoginHandler();
		roleHandler = HandlerManage.getRoleHandler();

		serverViewRes = new ServerViewRes(loaderManager);
		// With an empty list the error is only logged, and serverListVo stays null.
		if (loginHandler.serverListVos.size() > 0) {
			serverListVo = loginHandler.serverListVos.get(0);
		} else {
			Debug.e(getClass().getName(), " 服务器列表个数为0");
		}

		ue = UIEditor.create(serverViewRes.UEServer1, this);
		ue.setEventCallback(this);
		addChild(ue);

		serversSelecterLayer = new ServersSelecterLayer(serverViewRes);
		serversSelecterLayer.setiEventCallback(this);
		addChild(serversSelecterLayer);

		// spNew is added to the activity itself, not to a widget layer, so the coordinates
		// computed in UIWidgetInit are screen-level.
		addChild(spNew);

		// With no last server the button keeps its empty name and spNew stays hidden.
		if (serversSelecterLayer.lastServer != null) {
			tlNanme.setText(serversSelecterLayer.lastServer.name);

			// A state-0 server grays both the button and the new icon; the icon shows only when
			// lable is 2.
			btnServer.setGray(serversSelecterLayer.lastServer.state == 0);
			spNew.setGray(serversSelecterLayer.lastServer.state == 0);
			spNew.setVisible(serversSelecterLayer.lastServer.lable == 2);
		}

		WelcomeController.getInstance().setBackgroundVisible(true);

	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Same reply handling as the list screen. The flag is cleared first, and option 0 logs in
		// automatically only when the account has exactly one role.
		if (loginHandler.roleListEnable) {
			loginHandler.roleListEnable = false;

			Debug.w("loginHandler.roleListOption:"
					+ loginHandler.roleListOption);

			if (loginHandler.roleListOption == (byte) 0) {
				Debug.i("ServerListView.roleCount = "
						+ loginHandler.roleVoList.size());

				if (loginHandler.roleCount == 1) {

					roleHandler.roleLoginEnable = false;
					roleHandler.reqRoleLogin(loginHandler.roleVoList.get(0).id);

				}

			} else if (loginHandler.roleListOption == (byte) 1) {
				WaitingShow.cancel();
				replace(CreateRoleView.create_2());
			} else if (loginHandler.roleListOption == (byte) 2) {
				WaitingShow.cancel();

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
		// only logged.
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

		// matchHandlerEnable is never cleared here; mode 4 needs matchOption 0 together with a
		// role login option of 2.
		if (HandlerManage.getRoomHandler().matchHandlerEnable) {
			WaitingShow.cancel();
			if (HandlerManage.getRoomHandler().matchOption == 0
					&& roleHandler.roleLoginOption == 2) {
				WelcomeController.getInstance().gotoGameController((byte) 4);
			}

		}

		if (loginHandler.closeServerEnable) {
			WaitingShow.cancel();
			loginHandler.closeServerEnable = false;
		}
	}

	/**
	 * The selector is hidden only for open servers. For a state-0 server it stays open while close
	 * info is requested.
	 */
	private void reqLogin(int index) {
		if (index != -1) {
			ServerVo serverVo = serverListVo.serverVos.get(index);

			if (serverVo.state != 0) {
				serversSelecterLayer.hide();
			}

			reqLogin(serverVo);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(
							Strings.getString(R.string.login_servertip1)));
		}

	}

	/**
	 * A null server does nothing, so the main button has no effect when there is no last server.
	 */
	private void reqLogin(ServerVo serverVo) {
		if (serverVo != null) {
			if (serverVo.state != 0) {
				NetSystem.close();
				NetSystem.openDirect(serverVo.getHost() + ":" + serverVo.port,
						false);
				XConfig.current_server_id = serverVo.serverID;
				XConfig.current_server_name = serverVo.name;
				XConfig.curr_ip_port = serverVo.getHost() + ":" + serverVo.port;
			} else {
				NetSystem.close();
				// This path connects to the default address and returns before the role list is
				// requested.
				NetSystem.getGameConn().openDirect(XConfig.DEFAULT_IP, false);

				loginHandler.closeServerEnable = false;

				loginHandler.reqCloseServerInfo(serverVo.serverID);

				WaitingShow.show();

				return;
			}

			Debug.i("serverList.ip=" + serverVo.getHost() + ":" + serverVo.port);
			// The flag is reset before the request so update only reacts to this request's reply.
			loginHandler.roleListEnable = false;

			loginHandler.reqRoleList(loginHandler.userId,
					loginHandler.loginToken);

			WaitingShow.show();

		}
	}

	@Override
	public void clean() {
		super.clean();
		serverViewRes.recycle();
	}

	@Override
	public void back() {
		// Back first closes an open selector, and only leaves for the login screen once the
		// selector is hidden.
		if (serversSelecterLayer.isVisible()) {
			serversSelecterLayer.hide();
		} else {
			replace(LoginView.create_2());
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {

		if (result.event == 0) {
			if (sender == serversSelecterLayer) {
				// The selector reports the chosen index in result.value, with -1 meaning no
				// choice.
				reqLogin(result.value);
			} else if (sender == verSionBox) {
				verSionBox.destroy();
				verSionBox = null;

				if (loginHandler.updateLinkStr.equals("")) {
					MessageManager
							.getInstance()
							.addMessageItem(
									new MessageItemString(
											Strings.getString(R.string.login_link_failure)));
				}

			} else if (sender == ue) {
				// Editor value 4 logs into the last server, 9 opens the selector and 10 goes back.
				switch (result.value) {
				case 4:
					reqLogin(serversSelecterLayer.lastServer);
					break;
				case 9:
					serversSelecterLayer.show();
					break;
				case 10:
					back();
					break;
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {

		Rectangle rect = widget.getRect();

		switch (widget.key) {
		case 4:
			btnServer = (ButtonSprite) widget.layer;
			tlNanme = TextLable.create("",
					GFont.create(40, 0x8c481a));
			tlNanme.setBold(true);
			tlNanme.setAnchor(96);
			// The label is centered at half the widget's width and height.
			tlNanme.setPosition(rect.w / 2, rect.h / 2);
			btnServer.addChild(tlNanme);
			break;
		case 5:
			BarLable blable = BarLable.create(serverViewRes.imgBoxBar01, rect.w);
			widget.layer.addChild(blable);
			break;
		case 6:
			spHot = (Sprite) widget.layer;
			// The hot icon is kept but made fully transparent.
			spHot.setAlpha(0);
			spNew = Sprite.create(serverViewRes.imgIconNew);
			// Places the new icon right of the widget's center: x = rect.x + rect.w/2 +
			// iconWidth/2 - 10. For example, rect x 100 and w 60 with a 30-wide icon gives 100 +
			// 30 + 15 - 10 = 135.
			spNew.setPosition(rect.x + rect.w / 2 + spNew.getWidth() / 2 - 10,
					rect.y + rect.h / 2 + 2);
			spNew.setVisible(false);
			break;
		case 7:
		case 8:
			widget.layer.setVisible(false);
			break;

		}
	}

}
