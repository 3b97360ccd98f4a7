/*
 * Runs the create-role screen: the player picks a gender and types or rolls a name, then asks the
 * server to create the role, after which the screen logs in with the new role and enters the game.
 * init builds the background, the "ui/chuangjian" layout, overlay gender buttons and portraits,
 * the two character animations, the name field and the dice. It then selects female and requests a
 * random name. Requests go out through RoleHandler. update polls that handler's flags each frame,
 * clearing each flag before it acts on the result. Input arrives through eventCallback from the
 * button layer and the layout.
 */
package xyj.welcome.login;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.net.handler.RoleHandler;
import xyj.region.Region;
import xyj.resource.ImagesUtil;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.welcome.WelcomeController;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.androidUI.CreateRoleNameTextFilter;
import xyj.window.androidUI.VNCreateRoleNameTextFilter;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 创建角色界面
 * 
 */
public class CreateRoleView extends Activity implements IEventCallback {
    private Image imgBg;
    private Image imgGirlBtn1;
    private Image imgBtnBoy1;

    private UIEditor ue; // 编辑界面

    private RoleHandler createRoleHandler;
    private LoginHandler loginHandler;

    private Sprite spSmallGirl;
    private Sprite spSmallBoy;

    private ButtonLayer btnLayer;
    private AnimiSprite animiNv, animiNan, animiShazi;
    private TextLable createMsgLable;
    private EditTextLable accoutEdit; // 账号
    private byte gender; // 性别

    private Button btnGirl, btnBoy;

    /**
     * Limit on the length score from clacLength, used both by the CN name filter and by checkName.
     */
    private static final int NAME_LENGTH = 10;
    /**
     * Length given to the name filter outside CN, where names skip checkName.
     */
    private static final int NAME_LENGTH_VN = 12;

    public static Layer create() {
        return create_2();
    }

    public static Activity create_2() {
        return LoadActivity.create(new ILoading() {
            CreateRoleView crl = null;

            @Override
            public float loading() {
                // crl is set only by load(), so loading() relies on load() having run first.
                return crl.getLoadProgress();
            }

            @Override
            public Activity load() {
                crl = new CreateRoleView();
                crl.init();
                return crl;
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        imgBg = ImagesUtil.createImage(loaderManager, "images/chuangjian/chuangjian_bg.jpg");

        imgGirlBtn1 = ImagesUtil.createImage(loaderManager, "images/chuangjian/role_girl_1.png");
        imgBtnBoy1 = ImagesUtil.createImage(loaderManager, "images/chuangjian/role_boy_1.png");
        // 初始化服务器连接类
        createRoleHandler = HandlerManage.getRoleHandler();
        loginHandler = HandlerManage.getLoginHandler();
        // 初始化背景
        Sprite spriteBg = Sprite.create(imgBg);
        spriteBg.setScale(1.25f, 1.25f);
        spriteBg.setPosition(size.width / 2.0f, size.height / 2.0f);
        addChild(spriteBg);

        ue = UIEditor.create(loaderManager, "ui/chuangjian");
        ue.setEventCallback(this);
        addChild(ue);

        btnLayer = ButtonLayer.create(this);
        // 单独创建图片
        Rectangle grilRect = ue.getWidget(2).getRect();
        spSmallGirl = Sprite.create(imgGirlBtn1);
        spSmallGirl.setPosition(grilRect.w / 2, grilRect.h / 2 - 18);
        ue.getWidget(2).layer.addChild(spSmallGirl);
        Button gril = Button.create(1);
        gril.setAnchor(96);
        gril.setContentSize(grilRect.w, grilRect.h);
        // Centres the button on the widget; for example, a rect at x 100 with width 80 gives x
        // 140.
        gril.setPosition(grilRect.x + grilRect.w / 2, grilRect.y + grilRect.h / 2);

        Rectangle boyRect = ue.getWidget(3).getRect();
        spSmallBoy = Sprite.create(imgBtnBoy1);
        spSmallBoy.setPosition(boyRect.w / 2, boyRect.h / 2 - 23);
        ue.getWidget(3).layer.addChild(spSmallBoy);
        Button boy = Button.create(2);
        boy.setAnchor(96);
        boy.setContentSize(boyRect.w, boyRect.h);
        boy.setPosition(boyRect.x + boyRect.w / 2, boyRect.y + boyRect.h / 2);
        btnLayer.addButton(gril);
        btnLayer.addButton(boy);
        // 动画初始化
        Rectangle rect = ue.getWidget(4).getRect();
        // Both animations share the centre of widget 4, raised by 55, and selectGender shows one
        // and hides the other.
        animiNv = AnimiSprite.create(AnimiInfo.create("animi/welcome/tx_ui_juesexuanze_female"));
        animiNv.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2 - 55);
        animiNv.setDuration(2);
        animiNv.start();
        animiNan = AnimiSprite.create(AnimiInfo.create("animi/welcome/tx_ui_juesexuanze_male"));
        animiNan.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2 - 55);
        animiNan.setDuration(2);
        animiNan.start();
        addChild(btnLayer);
        addChild(animiNv);
        addChild(animiNan);
        addChild(spSmallBoy);
        addChild(spSmallGirl);
        // 账号初始化
        rect = ue.getWidget(6).getRect();
        // The field sits inside widget 6, inset 15 across and 8 down, 30 narrower than the widget
        // and 41 tall.
        accoutEdit =
                EditTextLable.create("", new Rectangle(rect.x + 15, rect.y + 8, rect.w - 30, 41),
                        8);
        accoutEdit.setHint(Strings.getString(R.string.create_role_name), 0xBF9A54);
        accoutEdit.setTextColor(0xFFFFFF);
        accoutEdit.setTextSize(30);
        if (Region.isCN()) {
            // The filter limits text as it is typed, and CN names are checked again by checkName
            // in startGame.
            accoutEdit.addTextChangedListener(new CreateRoleNameTextFilter(NAME_LENGTH));
        } else {
            accoutEdit.addTextChangedListener(new VNCreateRoleNameTextFilter(NAME_LENGTH_VN));
        }

        addChild(accoutEdit);

        createMsgLable = TextLable.create("", 0x22E3DC);
        // Places the message label 40 below the name field.
        createMsgLable.setPosition(accoutEdit.getPosition().x, accoutEdit.getPosition().y + 40);
        addChild(createMsgLable);

        // 骰子
        UEWidget wi = ue.getWidget(12);
        rect = wi.getRect();
        animiShazi = AnimiSprite.create(AnimiInfo.create("animi/welcome/tx_ui_shaizi"));
        animiShazi.setDuration(2);
        animiShazi.setPosition(rect.w / 2, rect.h / 2);
        animiShazi.start();
        wi.layer.addChild(animiShazi);

        // Widgets 11 and 10 are the layout's own gender buttons, whose selected state selectGender
        // switches along with the overlay.
        btnGirl = (Button) ue.getWidget(11).layer;
        btnBoy = (Button) ue.getWidget(10).layer;
        // -1 matches neither gender, so the selectGender(1) call below is not skipped by its early
        // return.
        gender = -1;
        selectGender(1);
        rollName();// 获取随机名字
    }

    @Override
    public void onResume() {
        super.onResume();
        accoutEdit.onResume();
        WelcomeController.getInstance().setBackgroundVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        accoutEdit.onPause();
    }

    // 1 为女, 0 为男
    private void selectGender(int gen) {
        // Returns early when the gender is already selected, so a repeated tap does not restart
        // the animation.
        if (gen == gender) {
            return;
        }

        switch (gen) {
            case 1:
                gender = 1;
                animiNv.start();
                animiNv.setVisible(true);
                animiNan.stop();
                animiNan.setVisible(false);
                // The unselected portrait is grayed and shrunk to 0.8, and the selected one is
                // shown in colour at full size.
                spSmallBoy.setGray(true);
                spSmallBoy.setScale(0.8f, 0.8f);
                spSmallGirl.setGray(false);
                spSmallGirl.setScale(1f, 1f);
                btnGirl.selected(false);
                btnBoy.unselected();
                break;
            case 0:
                gender = 0;
                animiNan.start();
                animiNan.setVisible(true);
                animiNv.stop();
                animiNv.setVisible(false);
                spSmallBoy.setGray(false);
                spSmallBoy.setScale(1f, 1f);
                spSmallGirl.setGray(true);
                spSmallGirl.setScale(0.8f, 0.8f);
                btnBoy.selected(false);
                btnGirl.unselected();
                break;
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Set when the create reply arrives: createOption 0 means success, and 1 means failure,
        // with createError as the message.
        if (createRoleHandler.createEnable) {
            Debug.i("CreateRoleView.创建角色");
            createRoleHandler.createEnable = false;
            if (createRoleHandler.createOption == 0) {
                Debug.i("CreateRoleView.创建成功");
                // Cleared before the role login request, so a leftover flag is not taken as the
                // reply to this login.
                createRoleHandler.roleLoginEnable = false;
                Debug.w("角色ID：" + createRoleHandler.firstRoleId);
                createRoleHandler.reqRoleLogin(createRoleHandler.firstRoleId);
                Debug.w("请求角色登陆");
                Debug.i("CreateRoleView.id=" + loginHandler.userId);
            } else if (createRoleHandler.createOption == 1) {
                // On failure the waiting indicator is cancelled here; on success it stays up until
                // the role login reply.
                WaitingShow.cancel();
                Debug.i("CreateRoleView.创建失败");
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(createRoleHandler.createError));
            }
        }

        if (createRoleHandler.randomNameEnable) {
            createRoleHandler.randomNameEnable = false;
            // Fills the name field with the name the server rolled.
            accoutEdit.setText(createRoleHandler.randomName);
            Debug.i("CreateRoleView.随即名称 randomName=" + createRoleHandler.randomName);
        }
        if (createRoleHandler.roleLoginEnable) {
            // 清空标志
            createRoleHandler.roleLoginEnable = false;
            WaitingShow.cancel();
            // Option 0 enters the game with 0; option 1 shows a tip whose text comes from
            // LoginHandler.roleListError, with this view as its callback.
            if (HandlerManage.getRoleHandler().roleLoginOption == 0) {
                WelcomeController.getInstance().gotoGameController((byte) 0);
            } else if (HandlerManage.getRoleHandler().roleLoginOption == 1) {
                MessageBox mb =
                        MessageBox.createTip(new StringBuilder().append(
                                HandlerManage.getLoginHandler().roleListError).toString());
                mb.setIEventCallback(this);
                show(mb);
            }
        }

        if (HandlerManage.getRoomHandler().matchHandlerEnable) {
            WaitingShow.cancel();
            // Option 0 enters the game with 4 instead of 0.
            if (HandlerManage.getRoomHandler().matchOption == 0) {
                Debug.w("准备进入新手引导");
                WelcomeController.getInstance().gotoGameController((byte) 4);
            }
        }

        // Action 1 is the rolling action started by rollName; once it reaches its last frame, the
        // dice go back to action 0.
        if ((animiShazi.getCurrentAction() == 1)
                && animiShazi.isLastFrame()) {
            animiShazi.setCurrentAction(0);
        }
    }

    @Override
    public void clean() {
        super.clean();
    }

    private void startGame() {
        String uName = accoutEdit.getText();

        int res;
        // A null or empty name shows the third error message and sends nothing.
        if ((uName != null) && !uName.equals("")) {
            if (Region.isCN()) {
                res = checkName(uName);
            } else {
                // Outside CN the typed name is sent as it is, limited only by the text filter.
                res = 0;
            }
            switch (res) {
                case 0:
                    // Clears createEnable so that only the reply to this request triggers the
                    // branch in update; WaitingShow stays up until update cancels it.
                    createRoleHandler.createEnable = false;
                    createRoleHandler.reqCreate(loginHandler.userId, uName, gender);
                    Debug.i("CreateRoleView.uName=" + uName);
                    WaitingShow.show();
                    break;
                case 1:
                    // A result of 1 means the name is too long, and 2 means it contains characters
                    // outside the allowed set.
                    MessageManager.getInstance().addMessageItem(
                            new MessageItemString(Strings.getString(R.string.login_create_error),
                                    3L));
                    break;
                case 2:
                    MessageManager.getInstance().addMessageItem(
                            new MessageItemString(Strings.getString(R.string.login_create_error_2),
                                    3L));
                    break;
            }
        } else {
            // 昵称为空
            MessageManager.getInstance().addMessageItem(
                    new MessageItemString(Strings.getString(R.string.login_create_error_3), 3L));
        }
    }

    /**
     * 滚动名字
     */
    private void rollName() {
        // 请求随机名字
        createRoleHandler.reqRandomName(gender);
        // The dice roll until update sees their last frame, and the name arrives later through
        // randomNameEnable in update.
        animiShazi.setCurrentAction(1);
    }

    // 检查名字合法性
    private int checkName(String name) {
        int i = 0;
        // Allows only CJK ideographs in the range shown, Latin letters and digits, at least one
        // character; returns 0 when the name is valid and short enough, 1 when it is too long, and
        // 2 for any other character.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5A-Za-z0-9]+");
        Matcher m = p.matcher(name);

        // 不是特殊字符
        if (m.matches()) {
            int len = clacLength(name);
            Debug.i("CreateRoleView  len=" + len + " name=" + name);
            // 名称是否超过限长。 一个汉字2个字节
            if (len > NAME_LENGTH) {
                i = 1;
            }
        } else {
            i = 2;
        }

        return i;
    }

    /**
     * 计算字符串的是否超过限长
     * 
     * @param str
     * @return
     */
    private int clacLength(String str) {
        int length = 0;

        // Letters and digits count 1 each and ideographs 2 each, plus 2 when there are fewer than
        // 3 ideographs; for example, "abc" scores 3+0+2=5, nine letters score 11 and fail the
        // limit of 10, and five ideographs score 10 and pass.
        Pattern pl = Pattern.compile("[A-Za-z0-9]+");
        Matcher ml = pl.matcher(str);
        StringBuffer sbLetter = new StringBuffer();
        while (ml.find()) {
            sbLetter.append(ml.group());
        }

        Pattern pc = Pattern.compile("[\u4E00-\u9FA5]+");
        Matcher mc = pc.matcher(str);
        StringBuffer sbC = new StringBuffer();
        while (mc.find()) {
            sbC.append(mc.group());
        }

        Debug.i("CreateRoleView  sbLetter=" + sbLetter.toString() + " sbC=" + sbC.toString());
        length += sbLetter.length();
        length += sbC.length() * 2;

        int cache = 2;// 冗余字节
        if (sbC.length() < 3) {
            length += cache;
        }
        return length;
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        if (result.event == 0) {
            // Ids 2 and 1 are the boy and girl buttons made in init, which map to gender 0 and 1.
            if (sender == btnLayer) {
                switch (result.value) {
                    case 2:
                        selectGender(0);
                        break;
                    case 1:
                        selectGender(1);
                        break;
                }
            } else if (sender == ue) {
                // 9 goes back, 8 submits the name, and 13 rolls a new name.
                switch (result.value) {
                    case 9:
                        back();
                        break;
                    case 8:
                        startGame();
                        break;
                    case 13:
                        rollName();
                        break;
                }
            }
        }
    }

    @Override
    public void back() {
        WelcomeController.getInstance().setBackgroundVisible(true);
        // Returns to the login screen, which replaces this one.
        replace(LoginView.create_2());
    }

}
