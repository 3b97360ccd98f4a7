/*
 * Shows the 32-player knockout bracket in a popup, with two tabs that each load their own bracket
 * tree, and lets the player ready up for their match or open match reports. init() builds the UI
 * editor layout, in which UIWidgetInit picks out the ready button and its sprites, then asks for
 * bracket data. update() polls flags set by the podium and room handlers: bracket data triggers
 * initRole(), report data opens a popup, a ready reply refreshes the button, and a match result
 * moves to battle loading. A timer keeps calling showRemainTime() to refresh the countdown and the
 * button's grey state.
 */
package xyj.game.role.competition.ko32;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.competition.BattleNode;
import xyj.data.competition.ComRole;
import xyj.data.competition.CompetData;
import xyj.game.GameController;
import xyj.game.commonui.BattleViewBg;
import xyj.game.commonui.SmallAvatarLable;
import xyj.game.role.competition.CompetitionCommonRes;
import xyj.game.square.CitySquare;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.net.handler.RoomHandler;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 32强淘汰赛
 */
public class Competition32KOView extends PopBox implements IUpdateCallback, IUIWidgetInit {
    /**
     * Set true in init() and cleared in onExit(), so other code can tell whether this view is
     * open.
     */
    public static boolean isCompetition32KOView;
    /**
     * Option codes passed to reqCompetData's sibling reqCompetReady; reqCompetition() drops any
     * other value.
     */
    private final byte REQ_READY = 0;
    private final byte REQ_CANCEL = 1;
    private String[] changci;
    private String[] num;
    private String tip;
    private String tip2;
    private UIEditor ue;
    private TabLayer tabLayer;
    private ButtonLayer btnLayer;
    /**
     * Bracket tree shown for the current tab; it is replaced whenever tab data arrives or the tab
     * changes.
     */
    private BattleNode root;
    private PodiumHandler podiumHandler;
    private RoomHandler roomHandler;
    private TextLable tlBattleTip;
    private TextLable[] tlName;
    protected BattleViewBg roomBg;
    /**
     * Selected tab: 0 shows battleTian, 1 shows battleDi; other values leave root unchanged and
     * show no champion label.
     */
    private byte rankType;
    private Competition32KORes res;
    private Sprite spTextChampion;
    private ButtonSprite button;
    private PointF vsPointF;
    private PointF position1;
    private PointF position2;
    /**
     * Set when the server accepts the ready request and cleared when the player confirms leaving;
     * it decides which of spReady and spWaiting is shown.
     */
    private boolean hasReady;
    private AnimiSprite vsAni;
    private SmallAvatarLable smallAvatar1, smallAvatar2;
    private Sprite spReady;
    /**
     * Caches whether each tab's tree has already been received, so switching back to a tab redraws
     * from CompetData instead of asking again.
     */
    private boolean hasRankQian;
    private boolean hasRankDi;
    private Sprite spWaiting;
    /**
     * Last option sent through reqCompetition().
     */
    private byte req;
    private Timer timer;
    /**
     * Until bracket data arrives, showRemainTime() keeps the tip label empty.
     */
    private boolean isGotData;

    public static Layer create() {
        return create_2();
    }

    public static Competition32KOView create_2() {
        Competition32KOView layer = new Competition32KOView();
        layer.init();
        return layer;
    }

    /**
     * Order matters here: spWaiting is created before UIEditor.create receives this view as its
     * widget-init callback, because the case 109 branch of UIWidgetInit positions spWaiting, and
     * tlBattleTip is only created in the case 108 branch, so it can be added to ue only
     * afterwards.
     */
    protected void init() {
        super.init();
        SoundManager.getInstance().loadSound(SoundManager.IDS_BACKGROUND_BATTLE_STORM);
        isCompetition32KOView = true;
        // 初始化handler
        podiumHandler = HandlerManage.getPodiumHandler();
        roomHandler = HandlerManage.getRoomHandler();
        // 加载资源
        res = new Competition32KORes(loaderManager);
        // The common resource class holds the title pattern statically, so it is copied from this
        // view's resources for shared popups to use.
        CompetitionCommonRes.load(loaderManager);
        CompetitionCommonRes.imgTitlePattern = res.imgTitlePattern;
        // 释放数据
        CompetData.clean();
        // timer
        timer = Timer.create(this, 1);
        spWaiting = Sprite.create(res.imgTextReadyBegin);
        // 界面数据
        changci = Strings.getStringArray(R.array.compet_changci);
        num = Strings.getStringArray(R.array.compet_battle_num);
        // One name label per first-round slot, sized from the same key table initData() loops
        // over.
        tlName = new TextLable[Competition32Datas.roleNameBgUEKeys.length];
        // 房间背景
        roomBg = BattleViewBg.create_2();
        addChild(roomBg);
        // UI编辑器
        ue = UIEditor.create(res.ueRes, this);
        ue.setEventCallback(this);
        addChild(ue);

        // 挑选按钮层
        tabLayer = ue.getTabLayer(Competition32Datas.rankBtnUEKeys, this);
        ue.addChild(tabLayer);
        // 按钮层
        btnLayer = ButtonLayer.create(this);
        // The button layer sits at z 2 so avatar click areas stay above the avatar sprites added
        // at z 1.
        ue.addChild(btnLayer, 2);
        // 战斗提示
        ue.addChild(tlBattleTip);
        ue.addChild(spWaiting);

        // 初始化数据
        initData();
        // 获得 对战信息
        rankType = 0;
        changeRank();
        SoundManager.getInstance().unloadSound(SoundManager.ID_BACKGROUND_CITY);
        SoundManager.getInstance().playSound(SoundManager.IDS_BACKGROUND_BATTLE_STORM, true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 角色名字
        UEWidget vsUEWidget;
        // Each name label is centred inside its background widget by using half the widget's width
        // and height as the position within its layer.
        for (int i = 0; i < Competition32Datas.roleNameBgUEKeys.length; i++) {
            vsUEWidget = ue.getWidget(Competition32Datas.roleNameBgUEKeys[i]);
            tlName[i] = TextLable.create("", GFont.create(25, 0xffff99));
            tlName[i]
                    .setPosition(vsUEWidget.getRect().w / 2, vsUEWidget.getRect().h / 2);
            vsUEWidget.layer.addChild(tlName[i]);
        }
        // VS 标签
        vsUEWidget = ue.getWidget(87);
        vsUEWidget.layer.setVisible(false);
        vsPointF = PointF.create(vsUEWidget.getRect().x + vsUEWidget.getRect().w / 2 - 6, vsUEWidget.getRect().y
                + vsUEWidget.getRect().h / 2 - 6);

        // The last row of battle-button keys holds the two final slots; their centres become
        // position1 and position2 for the finalists' avatars.
        vsUEWidget = ue.getWidget(Competition32Datas.roleBattleBtnUEKeys[Competition32Datas.roleBattleBtnUEKeys.length - 1][0]);
        position1 = PointF.create(vsUEWidget.getRect().x + vsUEWidget.getRect().w / 2, vsUEWidget.getRect().y + vsUEWidget.getRect().h / 2);

        vsUEWidget = ue.getWidget(Competition32Datas.roleBattleBtnUEKeys[Competition32Datas.roleBattleBtnUEKeys.length - 1][1]);
        position2 = PointF.create(vsUEWidget.getRect().x + vsUEWidget.getRect().w / 2, vsUEWidget.getRect().y + vsUEWidget.getRect().h / 2);

        // The VS animation loops but stays hidden until initRole() finds the final not yet filled.
        vsAni = AnimiSprite.create(AnimiInfo.create("animi/room/tx_ui_vsfire"));
        vsAni.setDuration(3);
        vsAni.setPosition(vsPointF);
        vsAni.start(true);
        vsAni.setVisible(false);
        ue.addChild(vsAni);
    }

    /**
     * 初始化角色
     */
    private void initRole() {
        BattleNode node;
        ComRole role;
        short roleUEKey;
        // Walks every round of the bracket: round i has 2^(5-i) nodes, so 32, 16, 8, 4 and 2 for i
        // = 0..4. A node's winner widget shows while its role is set and the node either won or is
        // not yet finished; a finished losing node or an empty slot hides it. Keys of -1 mean the
        // node has no widget.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < Math.pow(2, 5 - i); j++) {
                node = CompetData.getInstance().getBattleNode(root, i, j);
                if (node != null) {
                    role = node.role;
                    roleUEKey = Competition32Datas.getRoleWinUEKeys(node.depth, node.index);
                    if (role == null) {
                        {
                            if (roleUEKey > -1) {
                                ue.getWidget(roleUEKey).layer.setVisible(false);
                            }
                        }
                    } else {
                        if (roleUEKey > -1) {
                            if (node.win || !node.end)
                                ue.getWidget(roleUEKey).layer.setVisible(true);
                            else
                                ue.getWidget(roleUEKey).layer.setVisible(false);
                        }

                    }
                }
            }
        }
        // First-round slots (depth 0) supply the names; a missing node or role clears the label so
        // stale names from the other tab do not remain.
        for (int i = 0; i < tlName.length; i++) {
            node = CompetData.getInstance().getBattleNode(root, 0, i);
            if (node != null) {
                if ((role = node.role) == null) {
                    tlName[i].setText("");
                } else {
                    tlName[i].setText(role.name);
                }
            } else {
                tlName[i].setText("");
            }
        }

        // A role on the root means the bracket has a champion: the ready controls and the
        // finalists' avatars are removed, and the champion's avatar is placed at vsPointF with a
        // click area (button 40) that opens the final's report.
        if (root.role != null) {
            // 显示冠军
            vsAni.setVisible(false);
            button.setVisible(false);
            spReady.setVisible(false);
            spWaiting.setVisible(false);
            if (smallAvatar1 != null) {
                smallAvatar1.removeSelf();
                smallAvatar1 = null;
            }
            if (smallAvatar2 != null) {
                smallAvatar2.removeSelf();
                smallAvatar2 = null;
            }
            btnLayer.removeAll();
            Button btn = res.getSmallAvatarButton(40);
            btn.setPosition(vsPointF);
            btnLayer.addButton(btn);
            smallAvatar1 = SmallAvatarLable.create(root.role.gender, root.role.id);
            smallAvatar1.setPosition(vsPointF);
            ue.addChild(smallAvatar1, 1);
            if (spTextChampion != null) {
                spTextChampion.removeSelf();
                spTextChampion = null;
            }
            // The champion caption depends on the tab; the label is rebuilt each time so switching
            // tabs swaps it.
            if (rankType == 0) {
                spTextChampion = Sprite.create(CompetitionCommonRes.imgTextChampionTian);
            } else if (rankType == 1) {
                spTextChampion = Sprite.create(CompetitionCommonRes.imgTextChampionDi);
            }
            if (spTextChampion != null) {
                spTextChampion.setPosition(vsPointF.x, vsPointF.y - 80);
                ue.addChild(spTextChampion);
            }

        } else {
            // 决赛
            node = CompetData.getInstance().getBattleNode(root, 3, 0);
            BattleNode node2 = CompetData.getInstance().getBattleNode(root, 3, 1);
            if (node == null || node.role == null || node2 == null || node2.role == null) {
                vsAni.setVisible(true);
                // 决赛双方未齐,显示vs标志
                setButtonState();
            } else {
                vsAni.setVisible(false);
                setButtonState();
                if (spTextChampion != null) {
                    spTextChampion.removeSelf();
                    spTextChampion = null;
                }

                // Both finalists known: click areas 30 and 31 sit over their avatars and button 40
                // sits at the VS point, and the old avatars are removed first so repeated calls do
                // not stack sprites.
                btnLayer.removeAll();
                Button btn = res.getSmallAvatarButton(30);
                btn.setPosition(position1);
                btnLayer.addButton(btn);
                btn = res.getSmallAvatarButton(31);
                btn.setPosition(position2);
                btnLayer.addButton(btn);
                btn = res.getButton(40);
                btn.setPosition(vsPointF);
                btnLayer.addButton(btn);
                if (smallAvatar1 != null) {
                    smallAvatar1.removeSelf();
                    smallAvatar1 = null;
                }
                if (smallAvatar2 != null) {
                    smallAvatar2.removeSelf();
                    smallAvatar2 = null;
                }
                smallAvatar1 = SmallAvatarLable.create(node.role.gender, node.role.id);
                smallAvatar2 = SmallAvatarLable.create(node2.role.gender, node2.role.id);
                smallAvatar1.setPosition(position1);
                smallAvatar2.setPosition(position2);
                ue.addChild(smallAvatar1, 1);
                ue.addChild(smallAvatar2, 1);
            }
        }
        showXbutton();
    }

    /**
     * 只显示已进行到的轮次的对战按钮
     */
    private void showXbutton() {
        // Picks how many rounds of battle buttons to reveal. With changci = 3, ci = 2 and rows 0
        // to 2 show. With changci 0 the deeper progress of the two trees is used, and -1 (no
        // progress) falls back to row 0.
        int ci;
        if (CompetData.getInstance().changci > 0)
            ci = CompetData.getInstance().changci - 1;
        else {
            ci = Math.max(CompetData.getInstance().getDepthNow(CompetData.getInstance().battleTian),
                    CompetData.getInstance().getDepthNow(CompetData.getInstance().battleDi));
            if (ci == -1)
                ci = 0;
        }
        short[] btnKeys;
        for (int i = 0; i < Competition32Datas.roleBattleBtnUEKeys.length; i++) {
            btnKeys = Competition32Datas.roleBattleBtnUEKeys[i];
            for (int j = 0; j < btnKeys.length; j++) {
                ue.getWidget(btnKeys[j]).layer.setVisible(ci >= i);
            }
        }
    }

    /**
     * The ready button only shows when CompetData allows battle; then exactly one of spReady (not
     * yet ready) or spWaiting (ready) is visible.
     */
    private void setButtonState() {
        button.setVisible(CompetData.getInstance().canBattle);
        spReady.setVisible(CompetData.getInstance().canBattle ? !hasReady : false);
        spWaiting.setVisible(CompetData.getInstance().canBattle ? hasReady : false);
    }

    private void setButtonGrey(boolean grey) {
        button.setGray(grey);
        spReady.setGray(grey);
        spWaiting.setGray(grey);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        timer.update(dt);
        // 更新界面数据
        if (podiumHandler.competDataEnable) {
            podiumHandler.competDataEnable = false;
            // 结果有效
            if (podiumHandler.competDataOption == 0 || podiumHandler.competDataOption == 1) {
                if (podiumHandler.competDataOption == 0) {
                    hasRankQian = true;
                    root = CompetData.getInstance().battleTian;
                } else {
                    hasRankDi = true;
                    root = CompetData.getInstance().battleDi;
                }
                // When a round is scheduled, the start tip is built from the round name indexed by
                // changci - 1 and the match number from changNum, then the countdown is shown at
                // once instead of waiting for the timer.
                if (CompetData.getInstance().changci > 0) {
                    StringBuffer sb = new StringBuffer(" ");
                    sb.append(Strings.getString(R.string.compet_battle_begin));
                    sb.append(changci[CompetData.getInstance().changci - 1]);
                    sb.append(Strings.format(R.string.compet_battle_ju, new Object[] { num[CompetData.getInstance().changNum] }));
                    tip = sb.toString();
                    isGotData = true;
                    showRemainTime();
                }
                isGotData = true;
                initRole();
            }
        }

        if (podiumHandler.competZhanBaoEnable) {
            podiumHandler.competZhanBaoEnable = false;
            // 结果有效
            if (podiumHandler.competZhanBaoOption == 0) {
                show(CompetitionXiazhuPopbox.create(podiumHandler.battleNode));
            } else if (podiumHandler.competZhanBaoOption == 1) {
                show(CompetitionZhanbaoPopbox.create(podiumHandler.battleNode));
            }
        }

        if (podiumHandler.competReadyEnable) {
            podiumHandler.competReadyEnable = false;
            // Only a successful ready reply marks the player ready; a failed one leaves the button
            // as it was.
            if (podiumHandler.competReadyOption == 0) {
                hasReady = true;
                setButtonState();
            }
        }

        if (roomHandler.matchHandlerEnable) {
            roomHandler.matchHandlerEnable = false;
            // A successful match sets the battle-scene flag before destroy(), so clean() does not
            // restart the city music; on failure the server's error text is shown as a message.
            if (roomHandler.matchOption == 0) {
                CompetData.getInstance().isBattleStromScene = true;
                CitySquare.getInstance().setMenuBtnsVisible(false);
                // 跳转到战斗加载界面
                GameController.getInstance().gotoBattleLoadingController((byte) 1, (byte) 2);
                WaitingShow.cancel();
                destroy();
            } else {
                MessageManager.getInstance().addMessageItem(new MessageItemString(roomHandler.matchError));
            }
        }
    }

    /**
     * Uses the cached tree if this tab's data already arrived, otherwise sends a request whose
     * reply update() handles by setting root and calling initRole().
     */
    private void changeRank() {
        if (rankType == 0) {
            if (hasRankQian) {
                root = CompetData.getInstance().battleTian;
                initRole();
            } else {
                podiumHandler.reqCompetData(rankType);
            }
        } else if (rankType == 1) {
            if (hasRankDi) {
                root = CompetData.getInstance().battleDi;
                initRole();
            } else {
                podiumHandler.reqCompetData(rankType);
            }
        }
    }

    private void reqCompetition(byte option) {
        // Only REQ_READY and REQ_CANCEL are sent; any other option returns without changing req.
        if (option == REQ_READY || option == REQ_CANCEL) {

        } else {
            return;
        }
        req = option;
        podiumHandler.reqCompetReady(req);
    }

    /**
     * While ready, leaving first asks for confirmation; confirming clears hasReady, sends
     * REQ_CANCEL and calls back() again, which then closes through super.back().
     */
    public void back() {
        if (hasReady) {
            mb = MessageBox.createQuery(Strings.getString(R.string.compet_battle_back_tip));
            mb.setIEventCallback(this);
            show(mb);
        } else {
            super.back();
        }
    }

    private MessageBox mb;

    public void onExit() {
        super.onExit();
        isCompetition32KOView = false;
    }

    public void clean() {
        super.clean();
        SoundManager.getInstance().unloadSound(SoundManager.IDS_BACKGROUND_BATTLE_STORM);
        // The city music resumes only when the view closes without entering a battle.
        if (!CompetData.getInstance().isBattleStromScene) {
            SoundManager.getInstance().playSound(SoundManager.ID_BACKGROUND_CITY, true);
        }
    }

    @Override
	public void eventCallback(EventResult eventResult, Object sender) {
        // Only event 0 is handled. Values of -1 or more come from clicks; the confirmation box is
        // checked only in the else branch, so its -1 answer goes there.
        if (eventResult.event == 0) {
            if (eventResult.value > -1) {
                if (sender == ue) {
                    switch (eventResult.value) {
                    case 90:
                        show(CompetitionMyZhichiPopbox.create_3());
                        break;
                    case 91:
                        show(CompetitionShenjiaRankPopbox.create_3());
                        break;
                    case 92:
                        show(CompetitionRulePopbox.create_3());
                        break;
                    case 107:
                        back();
                        break;
                    case 108:
                        // During a fight the ready button shows the in-progress tip instead. A
                        // grey button means the player is either already waiting or outside the
                        // last five minutes before the match, and each case gets its own message.
                        if (CompetData.getInstance().isFighting) {
                            MessageManager.getInstance().addMessageItem(new MessageItemString(tip2));
                            return;
                        }
                        if (button.isGray()) {
                            if (hasReady) {
                                MessageManager.getInstance().addMessageItem(new MessageItemString("亲，您已开始等待~"));
                                return;
                            }
                            MessageManager.getInstance().addMessageItem(new MessageItemString("比赛前5分钟内才可准备"));
                            return;
                        } else
                            reqCompetition(REQ_READY);
                        break;
                    }
                    // Keys 93 to 106 are bracket battle buttons; getIndex turns a key into a depth
                    // and index, and a report is only requested when both sides of that match have
                    // a role.
                    if (eventResult.value <= 106 && eventResult.value >= 93) {
                        int[] index = Competition32Datas.getIndex((short) eventResult.value);
                        BattleNode node = CompetData.getInstance().getBattleNode(root, index[0], index[1]);
                        if (node != null) {
                            if (node.battleNode1.role != null && node.battleNode2.role != null)
                                podiumHandler.reqCompetZhanBao(rankType, node);
                        }
                    }
                } else if (sender == tabLayer) {
                    // Selecting the same tab again does nothing; a new tab loads from cache or
                    // asks the server.
                    if (rankType != eventResult.value) {
                        rankType = (byte) eventResult.value;
                        changeRank();
                    }
                } else if (sender == btnLayer) {
                    // Button 40 asks for the root match's report, and 30 and 31 for the two
                    // depth-3 nodes, each only when both child roles are present.
                    if (40 == eventResult.value) {
                        if (root.battleNode1.role != null && root.battleNode2.role != null)
                            podiumHandler.reqCompetZhanBao(rankType, root);
                        return;
                    } else

                    if (30 == eventResult.value) {
                        BattleNode node = CompetData.getInstance().getBattleNode(root, 3, 0);
                        if (node != null) {
                            if (node.battleNode1.role != null && node.battleNode2.role != null)
                                podiumHandler.reqCompetZhanBao(rankType, node);
                        }
                    } else if (31 == eventResult.value) {
                        BattleNode node = CompetData.getInstance().getBattleNode(root, 3, 1);
                        if (node != null) {
                            if (node.battleNode1.role != null && node.battleNode2.role != null)
                                podiumHandler.reqCompetZhanBao(rankType, node);
                        }
                    }
                }
            } else if (mb != null && sender == mb) {
                // A value of -1 from the confirmation box is taken as confirming the exit.
                if (eventResult.value == -1) {
                    hasReady = false;
                    reqCompetition(REQ_CANCEL);
                    back();
                }
            }
        }
    }

    @Override
	public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        BoxesLable boxesLable;
        Node node = widget.layer;
        switch (widget.key) {
        case 108:
            // The ready button is moved 10 pixels right and hidden until setButtonState() decides;
            // the countdown label is centred 20 pixels above it.
            button = (ButtonSprite) widget.layer;
            button.setPositionX(rect.x + 10);
            button.setVisible(false);
            // 比赛时间条信息
            tlBattleTip = TextLable.create("", GFont.create(25, 0xffff99));
            tlBattleTip.setAnchor(96);
            tlBattleTip.setPosition(rect.x + rect.w / 2 + 10, rect.y - 20);
            break;
        case 109:
            // spWaiting is centred on spReady so the two can swap in the same place.
            spReady = (Sprite) widget.layer;
            spReady.setPositionX(rect.x + 10);
            spReady.setVisible(false);
            spWaiting.setPosition(spReady.getPositionX() + spReady.getWidth() / 2.0F, spReady.getPositionY() + spReady.getHeight() / 2.0F);
            spWaiting.setVisible(false);
            break;
        // 榜首框
        case 0:
            boxesLable = BoxesLable.create(res.imgBox08, new RectangleF(0, 0, rect.w, rect.h));
            node.addChild(boxesLable);
            break;

        // 显示全名框
        case 1:
            boxesLable = BoxesLable.create(res.imgBox11, new RectangleF(0, 0, rect.w, rect.h));
            node.addChild(boxesLable);
            break;

        default:
            // Winner markers (55 to 84) and bracket battle buttons (93 to 106) start hidden;
            // initRole() and showXbutton() reveal them once data is known.
            if (widget.key >= 55 && widget.key <= 84) widget.layer.setVisible(false);
            else if (widget.key >= 93 && widget.key <= 106) widget.layer.setVisible(false);
            break;
        }
    }

    /**
     * Picks the tip text and button shade. Example: a remaining time of 400 s received 150 s ago
     * gives t = 250; since 250 <= 300 the button is grey only if already ready. t above 300 keeps
     * it grey, and a negative t shows 0.
     */
    private void showRemainTime() {
        if (!isGotData) {
            tlBattleTip.setText("");
        } else {
            // 显示时间倒计时
            if (CompetData.getInstance().changci > 0) {
                if (CompetData.getInstance().isFighting) {
                    setButtonGrey(true);
                    tip2 = Strings.format(
                            R.string.compet_battle_ing,
                            new Object[] { changci[CompetData.getInstance().changci - 1],
                                    Strings.format(R.string.compet_battle_ju, new Object[] { num[CompetData.getInstance().changNum] }) });
                    tlBattleTip.setText(tip2);
                } else {
                    int passTime = (int) ((System.currentTimeMillis() - CompetData.getInstance().receiveEnterBattleRemainTimePoint) / 1000);
                    int t = CompetData.getInstance().enterBattleRemainTime - passTime;
                    // 开赛前300秒内才可准备
                    if (t <= 300) {
                        if (t < 0) {
                            t = 0;
                        }
                        setButtonGrey(hasReady);
                    } else {
                        setButtonGrey(true);
                    }
                    StringBuffer sb = new StringBuffer(" ");
                    sb.append(Strings.getString(R.string.compet_battle_begin));
                    sb.append(changci[CompetData.getInstance().changci - 1]);
                    sb.append(Strings.format(R.string.compet_battle_ju, new Object[] { num[CompetData.getInstance().changNum] }));
                    tip = sb.toString();
                    tlBattleTip.setText(GameUtils.formatTime(t, false) + tip);
                }
            } else {
                // With no scheduled round, the server-supplied tip is shown as is.
                tlBattleTip.setText(CompetData.getInstance().tip);
            }
        }
    }

    @Override
    public void updateCallback(float dt) {
        showRemainTime();
    }
}
