/*
 * Base for per-channel behaviour. It holds the channel IDs, the payment flag and the account data,
 * and supplies the default login and register views. SDK, payment and lifecycle hooks are left as
 * empty methods for subclasses to override, and getPayType is the one method they must implement.
 * The constructor takes the login handler from HandlerManage and turns on company selection and
 * version checking by default. reqLogin sends the stored loginData through that handler, so
 * setLoginData should be called first.
 */
package xyj.service.channel;

import xyj.config.XConfig;
import xyj.data.role.HeroData;
import xyj.data.welcome.LoginData;
import xyj.game.GameController;
import xyj.game.view.ViewJump;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.LoginView;
import xyj.welcome.login.RegisterView;
import xyj.window.Activity;
import xyj.window.Controller;

/**
 * 指定渠道操作抽象基类
 */
public abstract class Channel {

    /**
     * 不开启定制功能
     */
    public static final int FLAG_NO = 0x00;

    /**
     * 开启商城功能, 并且使用渠道提供的sdk进行支付
     */
    public static final int FLAG_MALL      = 0x01;

    /**
     * 开启商城功能, 并且使用官方VIP充值系统进行支付
     */
    public static final int FLAG_VIP       = 0x02;

    /**
     * 开启充值功能, 并且使用官方VIP充值系统进行支付
     */
    public static final int FLAG_PAY       = 0x03;

    /**
     * 越南支付类型
     */
    public static int currentVnPayType = 1;
    /**
     * Like currentVnPayType above, this is static and so shared by every channel instance; both
     * start at 1, the value of FLAG_VN_PAY_TYPE_MB.
     */
    public static int VnPayTypeSupport = 1;
    /**
     * Static and shared by all channels, starting at 0.
     */
    public static int currentPayMoney = 0;
    public static final int FLAG_VN_PAY_TYPE_MB     = 1;
    public static final int FLAG_VN_PAY_TYPE_GOOGLE = 2;
    /**
     * 充值标志位
     */
    public int FLAG = 0;
    /**
     * 渠道号
     */
    public int channelID;

    /**
     * 子渠道号
     */
    public int subChannelID;

    /**
     * 是否有登录界面
     */
    public boolean hasLoginView;

    /**
     * 渠道登录登出逻辑处理类
     */
    protected LoginHandler loginHandler;

    /**
     * 账号相关信息
     */
    protected LoginData loginData;
    /**
     * 是否有游戏公司选择界面
     */
    protected boolean   hasCompany;

    /**
     * 是否需要进行版本检测
     */
    protected boolean needCheckVersion;

    /**
     * Every channel starts with the login handler from HandlerManage, with its versionCheckOption
     * set to -1 and with hasCompany and needCheckVersion both true. A subclass can change the two
     * flags afterwards with setHasCompany or setNeedCheckVersion.
     */
    public Channel() {
        loginHandler = HandlerManage.getLoginHandler();
        loginHandler.versionCheckOption = -1;
        setHasCompany(true);
        setNeedCheckVersion(true);
    }

    /**
     * 获取登录界面
     */
    public Activity getLoginView() {
        return LoginView.createInstance();
    }

    /**
     * 获取注册界面
     */
    public Activity getRegisterView() {
        return RegisterView.createInstance();
    }

    /**
     * 跳转充值界面
     */
    public Activity gotoPayView(Activity fromView) {
        // Both overloads return null by default, so callers get no pay view unless a subclass
        // overrides them.
        return null;
    }

    public Activity gotoPayView(Controller fromController) {
        return null;
    }

    /**
     * 获取支付类型
     */
    public abstract String getPayType();

    public void update(float dt) {
    }

    /**
     * 跳转登录
     */
    public void reqLogin() {
        // An open connection to DEFAULT_IP is reused. Otherwise whatever is open is closed and a
        // direct connection to DEFAULT_IP is opened before the login request goes out.
        if (!NetSystem.checkOpened(XConfig.DEFAULT_IP)) {
            NetSystem.close();
            NetSystem.getGameConn().openDirect(XConfig.DEFAULT_IP, false);
        }
        loginHandler.loginEnable = false;
        loginHandler.reqLogin(loginData);
    }

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public boolean isHasCompany() {
        return hasCompany;
    }

    public void setHasCompany(boolean hasCompany) {
        this.hasCompany = hasCompany;
    }

    public boolean isNeedCheckVersion() {
        return needCheckVersion;
    }

    public void setNeedCheckVersion(boolean needCheckVersion) {
        this.needCheckVersion = needCheckVersion;
    }

    /**
     * PAY_RATE is the ratio ChannelServer.getExchangeRatio returns for any channel ID it has no
     * case for.
     */
    public static final String SDK_PAY   = "SDK集成支付";
    public static final String SIM_PAY  = "手机卡支付";
    public static final String PAY_CURRENCY  = "元宝";
    public static final int PAY_RATE  = 10;
    /*
     * 打开sdk登录页面
     */
    public void openSDKLoginView() {
    }

    /*
     * 打开sdk用户中心页面
     */
    public void openSDKUserCenterView() {
    }

    /*
     * 打开sdk充值界面
     */
    public void openSDKRechargeView() {
    }

    /*
     * 初始化sdk
     */
    public void initSDK() {
    }

    /*
     * 成功登入游戏服务器
     */
    public void onLoginGameServerSuccess() {
    }

    /*
     * 退出当前账号
     */
    public void SDKLogout() {
        // Inside the welcome flow, logout pops back to the top screen and replaces it with
        // getLoginView(), so a subclass's login view is the one shown. Outside it, the game
        // controller performs the return to login.
        if (WelcomeController.hasInstance) {
            WelcomeController.getInstance().backToTop();
            WelcomeController.getInstance().replace(getLoginView());
        } else {
            GameController.getInstance().returnLoginView();
        }
    }

    /*
     * 退出游戏
     */
    public void exitSDK() {
    }

    /**
     * 传递服务器帐号ID和名称给sdk
     */
    public void passServerInfo() {
    }

    /**
     * 是否已登入
     */
    public boolean isLogin() {
        return false;
    }

    /**
     * 获取平台回调拓展字符串
     */
    public String getRechargeExtra() {
        // Joins hero ID, current server ID and cooperate value with commas; for example, hero 123
        // on server 5 gives "123,5," followed by the cooperate value.
        return HeroData.getInstance().id + "," + XConfig.current_server_id + "," + XConfig.getCooperate();
    }

    /**
     * 显示sdk菜单按钮
     */
    public void showMenuBar() {

    }

    /**
     * 隐藏sdk菜单按钮
     */
    public void hideMenuBar() {

    }

    public void gotoPay() {
        // The default pay entry opens view 33 through ViewJump.
        ViewJump.getInstance().jumpView(33);
    }

    public void doActiveJHM(String text) {
    }

    public void logoutLogin() {
    }
    /**
     * 进入游戏界面
     */
    public void doEnterGameWorld() {
        
    }
    /**
     * sdk登入登出
     */
    public void doSDKLoginLogout() {
    }
    /**mzb获取玩家信息
     * 
     */
    public void doMZBGetProfile() {
       
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
