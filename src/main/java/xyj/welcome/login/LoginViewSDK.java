/*
 * Login screen for SDK-based channels. init builds the notice panel from a UI editor layout, and
 * onEnter opens the login connection and asks for the first notice page. update polls the
 * completion flags that LoginHandler replies set, and clears each flag before acting so a reply is
 * handled once. Those replies lead to the server list, the notice list, closing the connection, or
 * the channel's SDK login view. The notice rows are built on demand by listItem from the handler's
 * noticeMessages, and downloadMore/downloadOver page through notices until noticeEnd.
 */
package xyj.welcome.login;

import android.service.picPick.AndroidAppStart;

import com.calterel.teendukybansung.R;
import com.qq.engine.GameDriver;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.config.XConfig;
import xyj.game.square.set.SettingView;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.service.channel.Channel;
import xyj.service.channel.ChannelServer;
import xyj.utils.Imei;
import xyj.utils.styles.lable.StylesLable;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.res.LoginRes;
import xyj.window.Activity;
import xyj.window.WaitingShow;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.control.scroll.downloadmore.IDownloadMore;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UEImagePacker;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class LoginViewSDK extends Activity implements IEventCallback, IListItem, IDownloadMore, IUIWidgetInit {
    protected Channel mChannel;
    protected boolean quickLogin;
    protected LoginHandler loginHandler;
    protected LoginRes res;
    protected ListView noticeListView;
    protected Image imgQQLogo;
    protected UIEditor ue;
    protected Image imgTitleBar;
    private MessageBox mbVersion;

    public static Layer create() {
        return create_2();
    }

    public static Activity create_2() {
        LoginViewSDK lv = new LoginViewSDK();
        lv.init();
        return lv;
    }

    @Override
    protected void init() {
        super.init();
        this.res = new LoginRes(loaderManager);
        this.mChannel = ChannelServer.channel;
        this.loginHandler = HandlerManage.getLoginHandler();
        // Cleared here so a login result left over from an earlier screen is not acted on by
        // update on the first frame.
        loginHandler.loginEnable = false;
        UEImagePacker ueRes = UEImagePacker.create(loaderManager, "ui/notice");
        imgTitleBar = ueRes.getImage("notice_line.png");
        this.ue = UIEditor.create(ueRes, this);
        ue.setEventCallback(this);
        addChild(ue, 1);

        // The logo sprite is only added when LoginRes supplied an image.
        if (res.imgQQLogo != null) {
            Sprite sp = Sprite.create(res.imgQQLogo);
            sp.setPosition(-100, 170);
            sp.setAnchor(12);
            addChild(sp, 1);
        }
    }

    /**
     * Reconnects only when the connection is not already open to the default login address,
     * closing the current one first so just one connection exists.
     */
    private void openLoginIp() {
        if (!NetSystem.checkOpened(XConfig.DEFAULT_IP)) {
            Debug.i(getClass().getSimpleName(), "openLoginIp");
            NetSystem.close();
            NetSystem.openDirect(XConfig.DEFAULT_IP, false);
        }
    }

    /**
     * Makes sure the login connection exists before the check; the answer arrives later through
     * versionCheckEnable in update.
     */
    private void reqCheckVersion() {
        openLoginIp();
        HandlerManage.getLoginHandler().reqCheckVersion();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        openLoginIp();
        new Imei("", (byte) 0);
        WelcomeController.isLogin = true;
        if (!Region.isVN()) {
            mChannel.showMenuBar();
        }
        WelcomeController.getInstance().setBackgroundVisible(true);
        WelcomeController.getInstance().getVersionLable().setVisible(false);
        // Page 0 is the first notice page; the reply sets noticeEnable, which update turns into
        // list rows.
        loginHandler.reqNotice((byte) 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the version check when returning to the foreground if the channel needs it and
        // the last result was not 0, since 0 already led straight to the SDK login view.
        if (mChannel.isNeedCheckVersion() && loginHandler.versionCheckOption != 0) {
            reqCheckVersion();
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (loginHandler.loginEnable) {
            loginHandler.loginEnable = false;
            WaitingShow.cancel();
            // loginOption 1 shows the handler's error text; any other value goes on to request the
            // server list.
            if (loginHandler.loginOption == 1) {
                MessageBox mb = MessageBox.createTip(loginHandler.loginError);
                mb.setIEventCallback(this);
                show(mb);
            } else {
                Debug.i("loginHandler.lastServerId:" + loginHandler.lastServerId);
                // Quick login survives only when the server reports a previous server, e.g.
                // lastServerId 0 forces it to false.
                this.quickLogin = loginHandler.lastServerId > 0 ? this.quickLogin : false;
                // Cleared before the request so only the reply to this request triggers the switch
                // to ServerView below.
                loginHandler.serverListEnable = false;
                loginHandler.reqServerList();
                WaitingShow.show();
            }
        }
        if (loginHandler.serverListEnable) {
            WaitingShow.cancel();
            loginHandler.serverListEnable = false;
            replace(ServerView.create_2());
        }
        if (loginHandler.noticeEnable) {
            loginHandler.noticeEnable = false;
            // Resizes the list to the loaded notice count so rows are rebuilt through listItem;
            // noticeAdded then lets downloadOver report the page as done.
            noticeListView.resumeItems(loginHandler.noticeMessages.size());
            loginHandler.noticeAdded = true;
        }
        if (loginHandler.closeServerEnable) {
            WaitingShow.cancel();
            loginHandler.closeServerEnable = false;
            NetSystem.close();
        }

        if (loginHandler.versionCheckEnable) {
            loginHandler.versionCheckEnable = false;
            // Result 0 opens the SDK login, 1 shows the version tip; the mbVersion null check
            // keeps repeated results from stacking boxes.
            if (loginHandler.versionCheckOption == 0) {
                mChannel.openSDKLoginView();
            } else if (loginHandler.versionCheckOption == 1) {
                if (mbVersion == null) {
                    mbVersion = MessageBox.createTip(Strings.getString(R.string.string_version_query));
                    mbVersion.setIEventCallback(this);
                    show(mbVersion);
                }
            }
        }
    }

    public void eventCallback(EventResult result, Object sender) {
        // Event 0 from the layout is a button press: value 13 opens settings, 3 starts login,
        // checking the version first when required.
        if (result.event == 0) {
            if (sender == ue) {
                switch (result.value) {
                    case 13:
                        show(SettingView.create_2());
                        break;
                    case 3:
                        if (this.mChannel.isNeedCheckVersion() && loginHandler.versionCheckOption != 0) {
                            reqCheckVersion();
                        } else {
                            mChannel.openSDKLoginView();
                        }
                        break;
                }
            }
        } else if (sender == mbVersion) {
            // Value -2 with an update link opens the browser and shuts the game; whatever the
            // value, mbVersion is reset so a later check can show the box again.
            if (result.value == -2) {
                if( loginHandler.versionUpdateLink != null ){
                    AndroidAppStart.openBrowser(loginHandler.versionUpdateLink);
                    ChannelServer.channel.exitSDK();
                    GameDriver.ANDROID_ACTIVITY.finish();
                }
            }
            mbVersion = null;
        }
    }

    @Override
    public void back() {
        AndroidAppStart.getInstance().quitGame();
    }

    @Override
    public void clean() {
        super.clean();
        // Releases the loaded images and undoes the isLogin flag set in onEnter.
        res.recycle();
        res = null;
        WelcomeController.isLogin = false;
    }

    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        switch (widget.key) {
            case 5: {  // 公告列表
                // The list is inset from its widget by 40 px in width and 10 px in height and
                // offset 5 px from the corner.
                noticeListView = ListView.create(new SizeF(rect.w - 40, rect.h - 10), 0, this, this);
                noticeListView.setPosition(5, 5);
                noticeListView.setDownloadMore(this);
                widget.layer.addChild(noticeListView);
            }
            break;
            case 6: {
                // Version label is placed at half the widget height, showing the localized label
                // and the region's version string.
                TextLable versionTextLable = TextLable.create(Strings.getString(R.string.game_version) + ":" + Region.getVersionString(), GFont.create(27, 9947903));
                versionTextLable.setBold(true);
                versionTextLable.setAnchor(40);
                versionTextLable.setPosition(0, rect.h / 2);
                widget.layer.addChild(versionTextLable);
            }
            break;
        }
    }

    public Node listItem(int index) {
        Layer lay;
        // Returns null for any index at or past the loaded notice count.
        if (index >= loginHandler.noticeMessages.size()) {
            lay = null;
        } else {
            lay = Layer.create();
            // Row height accumulates title + 2, bar + 4, body + 5; e.g. title 30, bar 3, body 60
            // gives 104.
            int height = 0;
            String[] msgs = loginHandler.noticeMessages.get(index);
            TextLable tl = TextLable.create(msgs[0], GFont.create(25, 0xFFBA00));
            tl.setAnchor(10);
            lay.addChild(tl);
            tl.setBold(true);
            height += tl.getHeight() + 2;

            Sprite sp = Sprite.create(imgTitleBar);
            sp.setAnchor(10);
            sp.setPositionY(height);
            lay.addChild(sp);
            height += sp.getHeight() + 4;

            // Body text is wrapped to the list's width.
            StylesLable sl = StylesLable.create(msgs[1], GFont.create(23, 0xDBDBDB), (int) noticeListView.getWidth(), 26);
            sl.setPositionY(height);
            lay.addChild(sl);
            height += sl.getHeight() + 5;

            lay.setContentSize(noticeListView.getWidth(), height);
        }
        return lay;
    }

    public void downloadMore() {
        if (!loginHandler.noticeEnd) {
            // Requests the page after the last one loaded, cast to byte, until the handler marks
            // the end.
            loginHandler.reqNotice((byte) (loginHandler.noticePage + 1));
        }
    }

    public boolean downloadOver() {
        return loginHandler.noticeAdded;
    }
}
