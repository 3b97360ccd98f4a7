/*
 * Lazily created singleton controller for the welcome and login flow. init adds the background,
 * the version label, the message routing and the login music. On any load but the first, init also
 * shows the channel's login view. On the first load, onEnter shows the Splash instead, then adds
 * the waiting overlay and registers for network timeouts. Touch input is ignored while the waiting
 * overlay shows. A timeout clears loading activities and message boxes, then may show a tip box
 * whose dismissal returns to a login view. clean resets the singleton, so the next getInstance
 * builds a fresh controller.
 */
package xyj.welcome;

import com.calterel.teendukybansung.R;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.GameLoaderActivity;
import xyj.net.INetTimeOut;
import xyj.net.NetSystem;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.service.channel.ChannelServer;
import xyj.welcome.login.LoginView;
import xyj.welcome.login.bg.LoginBgLayer;
import xyj.welcome.login.res.LoginRes;
import xyj.window.Activity;
import xyj.window.Controller;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.WaitingShowLayer;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;

public class WelcomeController extends Controller implements IEventCallback, INetTimeOut{
	/**是否初始化过控制器*/
	public static boolean hasInstance;
	private static WelcomeController instance;
	/**是否登陆*/
	public static boolean isLogin = false;
	/**是否闪屏*/
	public static boolean isSplash = false;
	/**游戏第一次加载*/
	public static boolean gameFristLoad = true;
	/**背景层*/
	private LoginBgLayer bgLayer;
	/**登陆相关活动*/
	private Activity loginView;
	
	private MessageBox messageBox;
	public boolean netTimeOut;
	/**版本号*/
	private TextLable versionLable;
	
	/**
	 * hasInstance lets other code check for a live controller without creating one as getInstance
	 * would.
	 */
	private WelcomeController() {
		instance = this;
		hasInstance = true;
	}

	/**
	 * Creates and initializes the controller on the first call, and again on the first call after
	 * clean().
	 */
	public static WelcomeController getInstance() {
		if (instance == null) {
			instance = new WelcomeController();
			instance.init();
		}
		return instance;
	}
	@Override
	public void init() {
		super.init();
		// On the first load, no login view is shown here because onEnter shows the Splash and
		// clears gameFristLoad.
		if (!gameFristLoad) {
			loginView = ChannelServer.channel.getLoginView();
			show(loginView, false);
		}
		bgLayer = LoginBgLayer.create(new LoginRes(loaderManager));
		bgLayer.setVisible(false);
		// Added at z -1 so it sits behind other children. It stays hidden until
		// setBackgroundVisible(true).
		addChild(bgLayer, -1);
		
		versionLable = TextLable.create(Strings.getString(R.string.game_version)+":"+Region.getVersionString(), 0);
		versionLable.setAnchor(48);
		// Placed 20 units in from the right and bottom edges.
		versionLable.setPosition(size.width - 20f, size.height - 20f);
		versionLable.setStroke(false);
		addChild(versionLable);
		
		MessageManager.getInstance().setCallback(this);
		MessageManager.getInstance().setController(this);
		SoundManager.getInstance().loadSound(SoundManager.ID_BACKGROUND_LOGIN);
		SoundManager.getInstance().playSound(SoundManager.ID_BACKGROUND_LOGIN, true);
	}
	/** 开启自己跟子活动活动的网络超时 */
	@Override
	public void onEnter() {
		super.onEnter();
		// gameFristLoad is static, so the Splash is shown only for the first controller of the
		// process.
		if (gameFristLoad) {
			isSplash=true;
			gameFristLoad = false;
			//第一次创建闪屏
			show(Splash.create_2(), false);
		}
		addWaitShowLayer();
		handleWaitActivity();
		NetSystem.registerNetTimeOut(this);
	}
	private void addWaitShowLayer(){
		WaitingShowLayer showLayer= WaitingShowLayer.create_2();
		addChild(showLayer);
		WaitingShow.setWaitingShowLayer(showLayer);
	}
	
	@Override
	public float getLoaderProgress() {
		// On the first load, or with no login view, this reports 1 so WelcomeLoaderActivity does
		// not wait.
		if (!gameFristLoad && loginView != null) {
			return loginView.getLoadProgress();
		}
		return 1;
	}
	@Override
	public void update(float dt) {
		super.update(dt);
		WaitingShow.update();
		ChannelServer.channel.update(dt);
	}
	@Override
	public boolean onTouchBegan(int x, int y) {
		// Always returns true, so touches are consumed even when the overlay blocks them.
		if (!WaitingShow.isShowing) {
			super.onTouchBegan(x, y);
		}
		return true;
	}

	@Override
	public void onTouchMoved(int x, int y) {
		if (!WaitingShow.isShowing) {
			super.onTouchMoved(x, y);
		}
	}

	@Override
	public void onTouchEnded(int x, int y) {
		if (!WaitingShow.isShowing) {
			super.onTouchEnded(x, y);
		}
	}
	
	@Override
	public void clean() {
		super.clean();
		SoundManager.getInstance().stopSound(SoundManager.ID_BACKGROUND_LOGIN);
		SoundManager.getInstance().unloadSound(SoundManager.ID_BACKGROUND_LOGIN);
		// Clearing the statics lets getInstance build and init a new controller.
		instance = null;
		hasInstance = false;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only the timeout box is handled. If the activity below it is not a LoginView, the stack
		// is unwound and replaced with a fresh login view. Nulling messageBox lets canShowEdit
		// return true again.
		if (sender == messageBox) {
			if (!(messageBox.prev() instanceof LoginView)) {
				backToTop();
				replace(ChannelServer.channel.getLoginView(), false);
			}
			messageBox = null;
		}
	}

	public boolean canShowEdit() {
		// Editing is blocked while a timeout box is up; messageBox is reset when the box is
		// dismissed.
		if (this.messageBox == null) {
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * 超时处理,
	 * @return 默认已经处理 ture
	 */
	@Override
	public boolean timeOut() {
		// Returns false when there is no current activity; otherwise the timeout always counts as
		// handled.
		boolean handled = true;
		if(current==null){
			return false;
		}
		WaitingShow.clean();
		// 清理所有的LoadActivity
		Activity temp = current;
		// Destroys the run of LoadActivity instances starting at current. next() is read before
		// destroy so the walk can continue.
		while (temp != null && temp instanceof LoadActivity) {
			Activity next = temp.next();
			temp.destroy();
			temp = next;
		}
		//清理所有的MessageBox
		while (getCurrent() instanceof MessageBox) {
			getCurrent().destroy();
		}
		// During the splash nothing is shown, yet the timeout is still reported as handled.
		if (isSplash) {//先判断是否是闪屏
			// 闪屏中断网，什么都不做
		} else if (!isLogin || NetSystem.isOpenConnectFailure()) {
			//弹出连接超时弹框
			messageBox = MessageBox.createTip(NetSystem.getTimeDesc());
			messageBox.setIEventCallback(this);
			show(messageBox);
		}
		return handled;
	}
	
	/**
	 * 进入游戏
	 * */
	public void gotoGameController(byte newFlag){
		// The flag is passed unchanged to GameLoaderActivity.create.
		show(GameLoaderActivity.create(newFlag));
	}
	
	@Override
	public void setBackgroundVisible(boolean visible) {
		super.setBackgroundVisible(visible);
		// The background layer follows the controller's background visibility.
		bgLayer.setVisible(visible);
	}
	
	public TextLable getVersionLable() {
		return versionLable;
	}
	public void setVersionLable(TextLable versionLable) {
		this.versionLable = versionLable;
	}
}
