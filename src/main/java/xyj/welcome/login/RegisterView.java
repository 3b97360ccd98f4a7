/*
 * Registration screen. create_2 lets the channel supply the view inside a LoadActivity, and init
 * builds the layout, the account and password fields and their message labels. Each update frame
 * handles the LoginHandler reply flags: register result, connection close, activation text, server
 * list and role list. It also re-checks both inputs and grays the start button unless each has at
 * least 6 characters. register stores the account, ensures the login connection and sends the
 * request, and button events from the layout lead to back, settings, register or the agreement
 * screen.
 */
package xyj.welcome.login;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.config.XConfig;
import xyj.data.welcome.AccountVo;
import xyj.game.square.set.SettingView;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.resource.Strings;
import xyj.service.channel.ChannelServer;
import xyj.welcome.WelcomeController;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.androidUI.AccountTextFilter;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.UIEditor;

/** 注册界面 */
public class RegisterView extends Activity implements IEventCallback {
    private static final int ERROR_COLOR = 0x25FAE3;
    public static boolean showServer;
    private static final int OK_COLOR = 0xFFFF99;

    private EditTextLable accoutEdit;
    private EditTextLable passEdit;
    private TextLable passMsg;
    private TextLable accountMsg;
    private Node startGameBtn;
    private boolean canRegister;
    /**
     * One tip slot per field, indexed like the server error's currType; msgs[4] is the neutral tip
     * used when nothing is wrong.
     */
    private String[] inputTips;
    private String[] inputText;
    private LoginHandler handler;

    private UIEditor ue;
    private String[] msgs;

    public static Layer create() {
        return create_2();
    }

    public static Activity create_2() {
        // LoadActivity must call load before loading, since loading reads the progress of the view
        // that load created.
        return LoadActivity.create(new ILoading() {
            Activity lv = null;

            public float loading() {
                return lv.getLoadProgress();
            }

            public Activity load() {
                lv = ChannelServer.channel.getRegisterView();
                return lv;
            }
        });
    }

    public static Activity createInstance() {
        RegisterView rv = new RegisterView();
        rv.init();
        return rv;
    }

    protected void init() {
        super.init();
        inputTips = new String[3];
        inputText = new String[3];
        handler = HandlerManage.getLoginHandler();
        // Entries used here: 0 account hint and short-account text, 1 password hint, 2
        // short-password text, 4 neutral tip.
        msgs = Strings.getStringArray(R.array.reg_errors);
        for (int i = 0; i < inputTips.length; i++) {
            inputTips[i] = msgs[4];
            inputText[i] = "";
        }

        ue = UIEditor.create(loaderManager, "ui/zhuce");
        ue.setEventCallback(this);
        addChild(ue);
// 账号输入框
        Rectangle rect = ue.getWidget(5).getRect();
        // The edit box sits 15 px in and 12 px down inside widget 5 with a fixed height of 41;
        // e.g. rect (100,200,400,70) gives (115,212,370,41).
        accoutEdit = EditTextLable.create("", new Rectangle(rect.x + 15, rect.y + 12, rect.w - 30, 41), 11);
        accoutEdit.setTextSize(25);
        accoutEdit.setHint(msgs[0], 0xBF9A54);
        accoutEdit.setHintTextSize(25);
        accoutEdit.setTextColor(0xFFFFFF);
        accoutEdit.addTextChangedListener(new AccountTextFilter());
        accoutEdit.setImeOptions(5);


        accountMsg = TextLable.create("",
                GFont.create(22, OK_COLOR));
        // Message label goes 5 px below the bottom of the input widget.
        accountMsg.setPosition(rect.x + 15,
                rect.y + rect.h + 5);
        accountMsg.setAnchor(10);
        accountMsg.setTextSize(25);
        accountMsg.setStroke(true);
        accountMsg.setStrokeColor(0x00000000);
        accountMsg.setBold(true);
// 密码输入框
        rect = ue.getWidget(6).getRect();
        passEdit = EditTextLable.create("", new Rectangle(rect.x + 15, rect.y + 12, rect.w - 30, 41), 13);
        passEdit.setHint(msgs[1], 0xBF9A54);
        passEdit.setTextSize(25);
        passEdit.setHintTextSize(25);
        passEdit.setTextColor(0xFFFFFF);
        passEdit.addTextChangedListener(new AccountTextFilter());

        passMsg = TextLable.create("",
                GFont.create(22, OK_COLOR));
        passMsg.setPosition(rect.x + 15,
                rect.y + rect.h + 5);
        passMsg.setAnchor(10);
        passMsg.setTextSize(25);
        passMsg.setStroke(true);
        passMsg.setStrokeColor(0x00000000);
        passMsg.setBold(true);

        addChild(accoutEdit);
        addChild(passEdit);
        addChild(accountMsg);
        addChild(passMsg);

        // Kept so update can gray or ungray the start button.
        startGameBtn = ue.getWidget(8).layer;
        WelcomeController.getInstance().setBackgroundVisible(true);
        // Widget 9 (the protocol button) is shown only when the channel reports a company.
        ue.getWidget(9).layer.setVisible(ChannelServer.channel.isHasCompany());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Edit fields are native widgets, so they get the lifecycle calls too.
        accoutEdit.onResume();
        passEdit.onResume();
        Debug.i(getClass().getSimpleName(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        accoutEdit.onPause();
        passEdit.onPause();
        Debug.i(getClass().getSimpleName(), "onPause");
    }

    public void update(float dt) {

        super.update(dt);
        if (handler.registerEnable) {
            WaitingShow.cancel();
            handler.registerEnable = false;
            int index;
            for (index = 0; index < inputTips.length; index++) {
                inputTips[index] = "";
            }
            // Option 0 is success: tips reset and the server list is requested, with its flag
            // cleared so the switch below reacts only to this reply.
            if (handler.registerOption == 0) {
                for (index = 0; index < inputTips.length; index++) {
                    inputTips[index] = msgs[4];
                }
                handler.serverListEnable = false;
                handler.reqServerList();
                WaitingShow.show();
            } else if (handler.registerOption == 1) {
                // Option 1: each error writes its message into the tip slot for its field type.
                for (index = 0; index < handler.errorMsg.size(); index++) {
                    inputTips[handler.errorMsg.get(index).currType] = handler.errorMsg.get(index).msg;
                    if(handler.errorMsg.get(index).currType == 0){
                        Debug.i(this, "  inputTips[0]");
                        // For account errors, a message of Chinese characters (optionally split by
                        // a full-width comma) followed by word characters puts those trailing
                        // characters, e.g. abc123, into the account field.
                        Pattern pattern = Pattern.compile("([\u4e00-\u9fa5]+，?[\u4e00-\u9fa5]+)(\\w+)");
                        Matcher matcher = pattern.matcher(inputTips[0]);
                        if(matcher.matches()){
                            MatchResult matcherResult = matcher.toMatchResult();
                            accoutEdit.setText(matcherResult.group(2));
                        }
                    }
                }
            }
        }
        if (handler.closeEnable) {
            handler.closeEnable = false;
            WaitingShow.cancel();
        }
        if (accoutEdit != null) {
            inputText[0] = accoutEdit.getText();
            inputText[1] = passEdit.getText();
        }

        // input state
        boolean accOk = inputText[0].length() >= 6;
        boolean passOk = inputText[1].length() >= 6;
        if (accOk && passOk) {
            canRegister = true;
            accountMsg.setText(inputTips[0]);
            // Error color is used only while the last register reply had option 1.
            accountMsg.setTextColor(handler.registerOption == 1 ? ERROR_COLOR
                    : OK_COLOR);
            passMsg.setText(inputTips[1]);
            passMsg.setTextColor(handler.registerOption == 1 ? ERROR_COLOR
                    : OK_COLOR);
            startGameBtn.setGray(false);
        } else {
            accountMsg.setText(accOk ? msgs[4] : msgs[0]);
            accountMsg
                    .setTextColor(accOk ? OK_COLOR : ERROR_COLOR);

            passMsg.setText(passOk ? msgs[4] : msgs[2]);
            passMsg.setTextColor(passOk ? OK_COLOR : ERROR_COLOR);
            canRegister = false;
            startGameBtn.setGray(true);
        }
        if (handler.activeEnable) {
            WaitingShow.cancel();
            handler.activeEnable = false;
            // Activation text is shown as a message for 3000 ms.
            MessageManager.getInstance()
                    .addMessageItem(
                            new MessageItemString(handler.activeStr, 3000l));
        }
        if (handler.serverListEnable) {
            WaitingShow.cancel();
            handler.serverListEnable = false;
            replace(ServerView.create_2());
        }
        if (handler.roleListEnable) {
            handler.roleListEnable = false;
            Debug.w("loginHandler.roleListOption:"
                    + handler.roleListOption);
            // Option 1 goes to role creation; 0 and 2 keep the waiting indicator up, any other
            // value cancels it.
            if (handler.roleListOption == 1) {
                WaitingShow.cancel();
                replace(CreateRoleView.create_2());
            } else if (handler.roleListOption != 0 && handler.roleListOption != 2) {
                WaitingShow.cancel();
            }
        }
    }

    // 注册
    private void register() {
        // canRegister is set only in update, so it starts false until the first frame has checked
        // the inputs.
        if (canRegister) {
            AccountVo av = new AccountVo();
            av.account = inputText[0];
            av.pass = inputText[1];
            // The account is stored with password remembering on before the request is sent.
            AccountManage.getInstance().setCurLoginVo(av);
            AccountManage.getInstance().setPassRemember(true);
            if (!NetSystem.checkOpened(XConfig.DEFAULT_IP)) {
                NetSystem.close();
                NetSystem.getGameConn().openDirect(XConfig.DEFAULT_IP, false);
            }
            // Cleared so the result handled in update is the reply to this request.
            handler.registerEnable = false;
            handler.reqRegister(inputText[0],
                    inputText[1], inputText[2]);
            WaitingShow.show();
        }
    }

    public void eventCallback(EventResult result, Object sender) {
        if (sender == ue) {
            if (result.event == 0) {
                switch (result.value) {
                    case 10: // UI_ID_BTN_RETURN
                        back();
                        break;
                    case 7: // BTN_SETTING
                        showSettingView();
                        break;

                    case 8:// BTN_BEGIN_GAME
                        register();
                        break;
                    case 9: // BTN_PROTOCOL
                        show(AgreementView.create_2(), false);
                        break;

                }
            }
        }

    }

    /**
     * 跳至设置界面
     */
    protected void showSettingView() {
        SettingView ac = SettingView.create_2();
        // Settings opened from here hide the go-to-login button.
        ac.setHasGotoLoginBtn(false);
        show(ac);
    }

    public void back() {
        // Back leaves registration for the login screen.
        replace(LoginView.create_2());
    }
}
