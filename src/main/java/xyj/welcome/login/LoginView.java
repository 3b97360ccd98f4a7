/*
 * Runs the login screen: it loads its UI resources, lays account and password input fields over
 * UI-editor widgets, and turns button events into a login request sent through the channel. Each
 * frame, update polls flags that responses set on the shared login, role and room handlers, and
 * resets each flag before acting on it. This drives a chain of steps: login result, server list,
 * role list, role login, and then the game controller. The quickLogin field links these steps:
 * when it is set and a last server id exists, the server-list response connects straight to that
 * server instead of opening the server picker. A pending version check can divert login and quick
 * login into a version request.
 */
package xyj.welcome.login;

import android.service.picPick.AndroidAppStart;
import android.view.inputmethod.EditorInfo;

import com.calterel.teendukybansung.R;
import com.qq.engine.GameDriver;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.config.XConfig;
import xyj.data.welcome.AccountVo;
import xyj.data.welcome.LoginData;
import xyj.data.welcome.ServerVo;
import xyj.game.popbox.SelectStringItemPopBox;
import xyj.game.square.set.SettingView;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.service.channel.ChannelServer;
import xyj.utils.Imei;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.res.LoginRes;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.androidUI.AccountTextFilter;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class LoginView extends Activity implements IEventCallback,IUIWidgetInit {
	private EditTextLable accoutEdit;
	private EditTextLable passEdit;
	private SelectStringItemPopBox selectStringItemPopBox;
	private String[] loginErrors;
	private ArrayList<AccountVo> accountList;
	private UIEditor ue;
	private boolean quickLogin ;
	private boolean isPassRemember ;
	private LoginRes res;
	private Sprite spPassRemember;
	
	/**
	 * Returns the same loading activity as create_2, typed as a Layer.
	 */
	public static Layer create(){
		return create_2();
	}
	
	/**
	 * The LoadActivity calls load before it polls loading, because loading reads progress from the
	 * view that load assigns and lv is null until then.
	 */
	public static Activity create_2() {
		LoadActivity la = LoadActivity.create(new ILoading() {
			
			Activity lv = null;
			
			@Override
			public float loading() {
				return lv.getLoadProgress();
			}
			
			@Override
			public Activity load() {
				lv = ChannelServer.channel.getLoginView();
				return lv;
			}
		});
		return la; 
	}
	
	public static LoginView createInstance() {
		LoginView lv = new LoginView();
		lv.init();
		return lv;
	}
	
	
	@Override
	protected void init() {
		super.init();
		
		// Resources must be loaded before the UIEditor is built from res.ueRes and before
		// imgGouIco is used below.
		res = new LoginRes(loaderManager);
		res.loadLogin();
		
		loginErrors = Strings.getStringArray(R.array.login_errors);
		// Passing this registers UIWidgetInit as the per-widget hook, so widgets 7 and 8 are
		// adjusted while the editor is built.
		ue = UIEditor.create(res.ueRes,this);
		ue.setEventCallback(this);
		addChild(ue,1);
		
		{
			// The check-mark sprite is centred on widget 9, and its visibility alone shows whether
			// the password is remembered.
			Rectangle rect = ue.getWidget(9).getRect();
			spPassRemember = Sprite.create(res.imgGouIco);
			spPassRemember.setPosition(rect.x + rect.w/2, rect.y + rect.h/2);
			addChild(spPassRemember,3);
		}
		
		Button btn = (Button)ue.getWidget(5).layer ;
		btn.setEnabled(true);
		
		// Both fields start with the first stored account's values, and av is read with no null
		// check.
		AccountVo av = AccountManage.getInstance().getFristAccount();
		
		Rectangle rect = ue.getWidget(6).getRect();
		// The field sits 15 px right of and 7 px below widget 6's corner, with a size of 280 by
		// 41; the account field uses the same offsets over widget 5 but is 240 wide.
		passEdit = EditTextLable.create(av.pass, new Rectangle(rect.x + 15,rect.y + 7,280,41),13);
		passEdit.setTextSize(25);
		passEdit.setHintTextSize(25);
		passEdit.setHint(Strings.getString(R.string.login_pass_input), 0x00bf9a54);
		passEdit.setTextColor(0x00ffffff);
		passEdit.setPassword();
		
		passEdit.addTextChangedListener(new AccountTextFilter());
		
		rect = ue.getWidget(5).getRect();
		accoutEdit = EditTextLable.create(av.account, new Rectangle(rect.x + 15,rect.y + 7,240,41),11);
		accoutEdit.setTextSize(25);
		accoutEdit.setTextColor(0x00ffffff);
		accoutEdit.setHintTextSize(25);
		accoutEdit.setHint(Strings.getString(R.string.login_account_input), 0x00bf9a54);
		
		accoutEdit.addTextChangedListener(new AccountTextFilter());
		
		// Makes the keyboard's action key move focus on to the next field instead of submitting.
		accoutEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		Node button = ue.getWidget(12).layer;
		// Enlarges widget 12 by 20 percent in each direction; for example, 50 by 40 becomes 60 by
		// 48.
		button.setContentSize(button.getWidth() * 1.2f, button.getHeight() * 1.2f);
		
		// The edit fields sit at z-order 5, above the editor at 1 and the check mark at 3.
		addChild(passEdit,5);
		addChild(accoutEdit,5);
	}
	
	/**
	 * The next update consumes this flag once: it resets the flag and requests the server list
	 * with quickLogin off, so the response opens ServerView.
	 */
	public static boolean showServer;
	
	/**
	 * Reconnects to the default address only when that connection is not already open, and closes
	 * any other connection first.
	 */
	private void openLoginIp() {
		if(!NetSystem.checkOpened(XConfig.DEFAULT_IP)) {
			Debug.i(getClass().getSimpleName(),"openLoginIp");
			NetSystem.close();
			NetSystem.openDirect(XConfig.DEFAULT_IP,false);
		}
	}
	
	private void reqCheckVersion() {
		openLoginIp();
		HandlerManage.getLoginHandler().reqCheckVersion();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		openLoginIp();
		
		Imei imei = new Imei("", (byte)0);
		WelcomeController.isLogin = true;
		WelcomeController.isSplash = false;
		
		// The saved setting is reloaded on each entry, and setPassRemember keeps the check mark in
		// step with it.
		isPassRemember = AccountManage.getInstance().isPassRemember();
		setPassRemember(isPassRemember);
		
		WelcomeController.getInstance().setBackgroundVisible(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		accoutEdit.onResume();
		passEdit.onResume();
		
		// A nonzero versionCheckOption means a check is still pending, so the version request is
		// sent again on each resume.
		if(ChannelServer.channel.isNeedCheckVersion() && HandlerManage.getLoginHandler().versionCheckOption != 0)
			reqCheckVersion();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		accoutEdit.onPause();
		passEdit.onPause();
		Debug.i(getClass().getSimpleName(),"onPause");
	}
	
	/**
	 * This only updates the field and the sprite; AccountManage stores the choice when a login
	 * passes validation in loginCallback.
	 */
	public void setPassRemember(boolean isPassRemember) {
		this.isPassRemember = isPassRemember;
		spPassRemember.setVisible(isPassRemember);
	}
	
	private MessageBox mbVersion;
	private MessageBox verSionBox;
	
	@Override
	public void update(float delta) {
		super.update(delta);
		// Each flag is reset before it is handled, so a single response is acted on in only one
		// frame.
		if(HandlerManage.getLoginHandler().loginEnable) {
			HandlerManage.getLoginHandler().loginEnable = false;
			WaitingShow.cancel();
			// Option 1 shows the server's error text, and any other value counts as success and
			// moves on to the server list.
			if(HandlerManage.getLoginHandler().loginOption == 1) {
				MessageBox mb = MessageBox.createTip(HandlerManage.getLoginHandler().loginError);
				mb.setIEventCallback(this);
				show(mb);
			}else {
				if(ChannelServer.channel.channelID == 1016) {
					if(!ChannelServer.channel.hasLoginView) {
						ChannelServer.channel.openSDKLoginView();
					}
				}
				Debug.i("HandlerManage.getLoginHandler().lastServerId:"+HandlerManage.getLoginHandler().lastServerId);
				// Quick login stays on only if the server reported a last server id above zero;
				// for example, an id of 0 turns it off, so ServerView opens instead.
				quickLogin = HandlerManage.getLoginHandler().lastServerId > 0 && quickLogin;
				HandlerManage.getLoginHandler().serverListEnable = false;
				HandlerManage.getLoginHandler().reqServerList();
				WaitingShow.show();
			}
		}
		
		if(HandlerManage.getLoginHandler().roleListEnable) {
			WaitingShow.cancel();
			HandlerManage.getLoginHandler().roleListEnable = false;
			// Option 0 logs in with the last role if its id is positive and otherwise shows
			// loginErrors[4]; option 1 opens role creation; option 2 shows a query box; any other
			// value shows a tip.
			if(HandlerManage.getLoginHandler().roleListOption == 0) {
				if(HandlerManage.getLoginHandler().lastRoleId > 0) {
					HandlerManage.getRoleHandler().roleLoginEnable = false;
					HandlerManage.getRoleHandler().reqRoleLogin(HandlerManage.getLoginHandler().lastRoleId);
					WaitingShow.show();
				}else {
					WaitingShow.cancel();
					MessageBox mb = MessageBox.createTip(loginErrors[4]);
					mb.setIEventCallback(this);
					show(mb);
				}
			}else if(HandlerManage.getLoginHandler().roleListOption == 1) {
				WaitingShow.cancel();
				replace(CreateRoleView.create_2());
				MessageManager.getInstance().addMessageItem(new MessageItemString(loginErrors[5]));
			}else if (HandlerManage.getLoginHandler().roleListOption == 2) {
				WaitingShow.cancel();
				verSionBox = MessageBox.createQuery(HandlerManage.getLoginHandler().roleListError);
				verSionBox.setIEventCallback(this);
				show(verSionBox);
			}
			else {
				WaitingShow.cancel();
				MessageBox mb = MessageBox.createTip(HandlerManage.getLoginHandler().roleListError+"");
				mb.setIEventCallback(this);
				show(mb);
			}
		}
		
		if(HandlerManage.getRoleHandler().roleLoginEnable) {
			HandlerManage.getRoleHandler().roleLoginEnable = false;
			WaitingShow.cancel();
			if(HandlerManage.getRoleHandler().roleLoginOption == 0) {
				WelcomeController.getInstance().gotoGameController((byte)0);
			}else if(HandlerManage.getRoleHandler().roleLoginOption == 1) {
				MessageBox mb = MessageBox.createTip(HandlerManage.getLoginHandler().roleListError+"");
				mb.setIEventCallback(this);
				show(mb);
			}
		}
		
		// When a match reports option 0 and the role login option is 2, the game controller is
		// entered with 4 instead of 0.
		if(HandlerManage.getRoomHandler().matchHandlerEnable) {
			if(HandlerManage.getRoomHandler().matchOption == 0) {
				if(HandlerManage.getRoleHandler().roleLoginOption == 2) {
					WelcomeController.getInstance().gotoGameController((byte)4);
				}
			}
		}
		
		if(showServer) {
			showServer = false;
			HandlerManage.getLoginHandler().serverListEnable = false;
			HandlerManage.getLoginHandler().reqServerList();
			quickLogin = false;
			WaitingShow.show();
		}
		
		if(HandlerManage.getLoginHandler().serverListEnable) {
			WaitingShow.cancel();
			HandlerManage.getLoginHandler().serverListEnable = false;
			Debug.w("HandlerManage.getLoginHandler().lastServerId:"+HandlerManage.getLoginHandler().lastServerId);
			if(quickLogin ) {
				// Searches every server group for the last server id; the break leaves only the
				// inner loop, so the outer loop still walks the remaining groups.
				for(int i = 0; i < HandlerManage.getLoginHandler().serverListVos.size(); i++) {
					for(ServerVo sv : HandlerManage.getLoginHandler().serverListVos.get(i).serverVos) {
						if(sv.serverID == HandlerManage.getLoginHandler().lastServerId) {
								// A nonzero state counts as open: the current server is recorded,
								// the connection switches to host:port, and the role list is
								// requested with the login's user id and token. State 0 requests
								// the closed-server info instead.
								if(sv.state != 0) {
									XConfig.current_server_id = sv.serverID;
									XConfig.current_server_name = sv.name;
									XConfig.curr_ip_port = sv.getHost()+":"+sv.port;
									Debug.d("ipip"+HandlerManage.getLoginHandler().lastServerId);
									NetSystem.close();
									NetSystem.openDirect(sv.getHost()+":"+sv.port,false);
									HandlerManage.getLoginHandler().roleListEnable = false;
									HandlerManage.getLoginHandler().reqRoleList(HandlerManage.getLoginHandler().userId,HandlerManage.getLoginHandler().loginToken);
									WaitingShow.show();
								}else {
									HandlerManage.getLoginHandler().closeServerEnable = false;
									HandlerManage.getLoginHandler().reqCloseServerInfo(sv.serverID);
									WaitingShow.show();
									MessageManager.getInstance().addMessageItem(new MessageItemString(loginErrors[6]));
									Debug.w("上次登录的服务器已经关闭！");
								}
								break;
						}
					}
				}
			}else {
				replace(ServerView.create_2());
			}
		}
		
		if(HandlerManage.getLoginHandler().closeServerEnable) {
			WaitingShow.cancel();
			HandlerManage.getLoginHandler().closeServerEnable = false;
			// Once the closed-server reply arrives, the connection is simply dropped.
			NetSystem.close();
		}

		// While the account field has focus, any non-blank password is cleared, so editing the
		// account cannot leave another account's password behind. update runs on the game loop, so
		// setText is posted to the UI thread.
		if(accoutEdit != null && accoutEdit.isFocused()) {
			if(passEdit.getText() != null &&passEdit.getText().trim().length() != 0) {
				GameDriver.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						passEdit.setText("");
					}
				});
			}
		}
		
		if(HandlerManage.getLoginHandler().versionCheckEnable) {
			HandlerManage.getLoginHandler().versionCheckEnable = false;
			if(HandlerManage.getLoginHandler().versionCheckOption != 0){
				if(HandlerManage.getLoginHandler().versionCheckOption == 1){
					// mbVersion being non-null stops a second tip from stacking; eventCallback
					// clears it once the box answers.
					if(mbVersion == null) {
						mbVersion = MessageBox.createTip(Strings.getString(R.string.string_version_query));
						mbVersion.setIEventCallback(this);
						show(mbVersion);
					}
				}
			}
		}
	}
	

	private void loginCallback() {
		AccountVo av = new AccountVo();
		av.account = accoutEdit.getText();
		av.pass = passEdit.getText();
		
		// Both values need at least 6 characters; for example, "abc123" passes but "abc12" fails.
		// The account is checked first, so at most one message appears.
		boolean accOk = false;
		if(av.account.length() > 5)
			accOk = true;
		boolean passOk = false;
		if(av.pass.length() > 5)
			passOk = true;
		
		if(!accOk) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(loginErrors[1]));
		}else if(!passOk) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(loginErrors[2]));
		}else {
			// The account and the remember choice are saved before the request goes out, whatever
			// the server later replies.
			AccountManage.getInstance().setCurLoginVo(av);
			AccountManage.getInstance().setPassRemember(isPassRemember);
			LoginData data =new LoginData();
			data.account=av.account;
			data.password=av.pass;
			reqLogin(data);
		}
	}
	
	/**
	 * The channel sends the request, and its outcome arrives through loginEnable, which update
	 * polls.
	 */
	protected void reqLogin(LoginData data) {
		ChannelServer.channel.setLoginData(data);
		ChannelServer.channel.reqLogin();
		WaitingShow.show();
	}
	
	
	private void quickLogin() {
		// The flag is set before validation, so it stays on even when loginCallback rejects the
		// input.
		quickLogin = true;
		loginCallback();
	}
	
	private void register() {
			replace(RegisterView.create_2());
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Event 0 carries a selection: from the account pop box it is a row index, and from the UI
		// editor it is the key of the pressed widget.
		if(result.event == 0) {
			if(sender == selectStringItemPopBox) {
				// The bounds check ignores indexes such as -1, or any index past the list loaded
				// when the box opened.
				if(result.value > -1 && result.value < accountList.size()) {
					AccountVo av = accountList.get(result.value);
					accoutEdit.setText(av.account);
					passEdit.setText(av.pass);
				}
			}else if(sender == ue) {
				switch (result.value) {
				case 2:
					if(ChannelServer.channel.isNeedCheckVersion() && HandlerManage.getLoginHandler().versionCheckOption != 0)
						reqCheckVersion();
					else {
						quickLogin = false;
						loginCallback();
					}
					break;
				case 3:
					register();
					break;
				case 4:
					if(ChannelServer.channel.isNeedCheckVersion() && HandlerManage.getLoginHandler().versionCheckOption != 0)
						reqCheckVersion();
					else
						quickLogin();
					break;
				case 8:
					setPassRemember(!isPassRemember);
					break;
				case 12: {
					accountList = AccountManage.getInstance().getAccountList();
					ArrayList<String> strList = new ArrayList<String>();
					for(AccountVo av : accountList) {
						strList.add(av.account);
					}
					if(strList.size() > 0) {
						selectStringItemPopBox = SelectStringItemPopBox
								.create(Math.min(3, strList.size()), strList,
										true);
						selectStringItemPopBox.setPosition(532, 259);
						selectStringItemPopBox.setIEventCallback(this);
						show(selectStringItemPopBox,false);
					}
				}
					break;
				case 13:
					showSettingView();
					break;
				}
			}
		}else if(sender == mbVersion) {
			// A value of -2 opens the update link, exits the SDK and finishes the Android
			// activity, but only when the link is non-null.
			if(result.value == -2) {
				if(HandlerManage.getLoginHandler().versionUpdateLink != null){
					AndroidAppStart.openBrowser(HandlerManage.getLoginHandler().versionUpdateLink);
					ChannelServer.channel.exitSDK();
					GameDriver.ANDROID_ACTIVITY.finish();
				}
			}
			// Cleared after any answer, so a later version response can show a new box.
			mbVersion = null;
		}
	}

	protected void showSettingView() {
		SettingView sv = SettingView.create_2();
		// A settings view opened from the login screen hides its go-to-login button.
		sv.setHasGotoLoginBtn(false);
       	show(sv);	
	}

	@Override
	public void visit(Graphics g) {
		super.visit(g);
	}
	
	@Override
	public void back() {
		// Back quits the game instead of returning to an earlier screen.
		AndroidAppStart.getInstance().quitGame();
	}
	
	@Override
	public void clean() {
		super.clean();
		res.recycle();
		res = null;
		// Undoes the isLogin flag that onEnter sets.
		WelcomeController.isLogin = false;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 7:
			widget.layer.setVisible(false);
			break;
		case 8:
		{
			// The button moves 60 px left and grows 60 px wider while its normal and selected
			// images move 60 px right, so the images stay in place and the touch area reaches 60
			// px further left. For example, with rect.x at 300 the button starts at 240.
			ButtonSprite bs = (ButtonSprite) widget.layer;
			bs.getNormal().setPositionX(bs.getNormal().getPositionX()+60);
			bs.getSelect().setPositionX(bs.getSelect().getPositionX()+60);
			bs.setPosition(rect.x-60, rect.y);
			bs.setContentSize(bs.getWidth() + 60, bs.getHeight());
		}
			break;
		}
	}
	
	
}
