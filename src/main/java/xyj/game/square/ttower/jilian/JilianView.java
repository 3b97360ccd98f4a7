/*
 * Single-refine screen for one beast: shows three property rows, lets the player activate rows in
 * order, lock them, refine the rest, upgrade the beast or switch to the batch view. Clicks arrive
 * in eventCallback, which acts directly, opens a confirmation box, or passes the key to
 * callbackUe; confirmed boxes send the request through TowerHandler and show the waiting
 * indicator. Answers come back through update: the base class handles locks, activation, cost and
 * refine, and this class adds upgrade. create builds the editor before init reads it.
 */
package xyj.game.square.ttower.jilian;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.lianhun.AddPro;
import xyj.data.lianhun.PropertyType;
import xyj.data.lianhun.PropertyTypeVo;
import xyj.data.lianhun.ShenShouVo;
import xyj.game.square.ttower.TTowerRes;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 
 * 炼魂
 * 
 */
public class JilianView extends JilianBase {
    private MessageBox upgradeMb;
    private Node upgradeText;

    private int jihuoIndex;
    protected MessageBox jihuoMb;
    private Button upgradeBtn;

    public static JilianView create(ShenShouVo shenshou, IEventCallback callback) {
        JilianView jv = new JilianView(shenshou, callback);
        jv.init();
        return jv;
    }

    protected JilianView(ShenShouVo shenshou, IEventCallback callback) {
        super(shenshou, callback);
        // per row: icon, value text, lock buttons, activate buttons
        activeItemUEKeys = new short[][][] {
            { { 8 },
                { 5 },
                { 14, 19, 31 },
                { 25, 27 }, },

            { { 9 },
                { 6 },
                { 21, 23, 32 },
                { 15, 18 }, },

            { { 10 },
                { 7 },
                { 22, 24, 33 },
                { 26, 28 }, } };
        // Widgets come from tower3Res, with this object as widget initializer and click receiver.
        res.loadTower3Res();

        ue = UIEditor.create(res.tower3Res, this);
        ue.setEventCallback(this);
        this.addChild(ue);
    }

    @Override
    protected void init() {
        super.init();
        // After the base fills the rows, the saved locks are requested; the base update replays
        // them when they arrive.
        towerHandler.reqLastestLock((byte) (shenshou.index + 1));
        WaitingShow.show();
    }

    /**
     * Full colour when shenshou.upgrade is set, grey otherwise; needs widgets 12 and 36 captured
     * in UIWidgetInit first.
     */
    private void updateUpgradeBtn() {
        upgradeBtn.setColor(shenshou.upgrade ? new Color(1, 1, 1, 1)
                : new Color(0.5f, 0.5f, 0.5f, 1));
        upgradeText.setColor(shenshou.upgrade ? new Color(1, 1, 1, 1)
                : new Color(0.5f, 0.5f, 0.5f, 1));
    }

    @Override
    protected void initData() {
        super.initData();
        updateUpgradeBtn();
    }

    @Override
    protected void updateActiveValue(int index) {
        AddPro ap = shenshou.addPros[index];
        short key = activeItemUEKeys[index][1][0];
        UEWidget wi = ue.getWidget(key);
        Rectangle rect = wi.getRect();

        MultiTextLable tl;
        // Created once per row and kept in textLables, so later calls only change text, colour and
        // size.
        if (textLables[index] == null) {
            tl = MultiTextLable.create("", 1, 400);
            tl.setTextColor(0xffffff);
            tl.setAnchor(40);
            tl.setPosition(10, rect.h / 2);
            tl.setTextSize(Region.isCN() ? 25 : 18);
            wi.layer.addChild(tl);

            textLables[index] = tl;
        } else {
            tl = (MultiTextLable) textLables[index];
        }

        if (ap.active) {

            int lvIndex = shenshou.level - 1;
            PropertyTypeVo vo = PropertyType.getVo(ap.type);
            StringBuffer sb = new StringBuffer();
            sb.append(vo.string).append("+").append(ap.value).append(" ");

            if (ap.value < vo.valueRanges[lvIndex][1]) {
                StringBuffer sb1 = new StringBuffer(Styles.getColorString(
                        ShenShouVo.getProColors(ap.quality), sb.toString()));
                sb1.append("(").append(vo.valueRanges[lvIndex][0]).append("~").append(
                        vo.valueRanges[lvIndex][1]).append(")");
                tl.setText(sb1.toString());
            } else {
                sb.append("(").append(Strings.getString(R.string.tower_tip5)).append(")");
                StringBuffer sb1 = new StringBuffer(Styles.getColorString(
                        ShenShouVo.getProColors(ap.quality), sb.toString()));
                tl.setText(sb1.toString());
            }

            tl.setTextColor(0xffffff);
            tl.setTextSize(Region.isCN() ? 22 : 17);
        } else {
            // Inactive rows show tower_tip4 in grey.
            tl.setText(Strings.getString(R.string.tower_tip4));
            tl.setTextColor(0x98999B);
            tl.setTextSize(Region.isCN() ? 22 : 17);
        }
    }

    @Override
    protected void updateActiveBtn(int index) {
        super.updateActiveBtn(index);
        AddPro ap = shenshou.addPros[index];
        short[] keys;
        short key;

        boolean canActive = true;

        if (index > 0) {
            AddPro apPrev = shenshou.addPros[index - 1];
            canActive = apPrev.active;
        }

        keys = activeItemUEKeys[index][3];
        for (int i = 0; i < keys.length; i++) {
            key = keys[i];
            ue.getWidget(key).layer.setVisible(!ap.active && canActive);
        }
    }

    @Override
    protected void openLockBtn(int index, boolean open) {
        super.openLockBtn(index, open);
        short key = activeItemUEKeys[index][2][2];
        ue.getWidget(key).layer.setVisible(false);

    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Upgrade answer: option 0 asks for confirmation with the handler's message, option 1
        // redraws all rows and the upgrade button.
        if (towerHandler.shenshouUpgradeEnable) {
            towerHandler.shenshouUpgradeEnable = false;
            if (towerHandler.shenshouUpgradeOption == 0) {
                upgradeMb = MessageBox.createQuery(
                        towerHandler.shenshouUpgradeQueryMsg);
                upgradeMb.setIEventCallback(this);
                this.show(upgradeMb);
            } else if (towerHandler.shenshouUpgradeOption == 1) {
                initData();
            }
            WaitingShow.cancel();
        }
    }

    @Override
    public void UIWidgetInit(UEWidget widget) {
        super.UIWidgetInit(widget);
        Rectangle rect = widget.getRect();
        Node node = widget.layer;
        Sprite sp;
        switch (widget.key) {
            case 11:
                jilianCostLable = TextLable.create("", 0xBE9A53);
                jilianCostLable.setBold(true);
                jilianCostLable.setTextSize(Region.isCN() ? 25 : 18);

                jilianCostLable.setPosition(rect.w / 2, 0);
                jilianCostLable.setAnchor(66);
                node.addChild(jilianCostLable);
                break;
            case 12:
                upgradeBtn = (Button)node;
                break;
            case 29:
                // Both sprites are picked by shenshou.index from TTowerRes arrays.
                sp = Sprite.create(TTowerRes.shenshouIconBigs[shenshou.index]);
                sp.setPosition(rect.w / 2, rect.h / 2);
                node.addChild(sp);
                break;
            case 30:
                sp = Sprite.create(TTowerRes.shenshouIconTexts[shenshou.index]);
                sp.setPosition(rect.w / 2, rect.h / 2);
                node.addChild(sp);
                break;
            case 36:
                upgradeText = node;
                break;
            case 38: {
                BarLable bl = BarLable.create(res.imgBar1, rect.w);
                widget.layer.addChild(bl);
                break;
            }

        }
    }

    /**
     * Query mode remembers the row and shows the tower_tip14 price box; confirmed mode stores
     * activeIndex for the base update and sends beast and row one-based.
     */
    private void reqActivePro(int index, boolean query) {
        if (query) {
            jihuoIndex = index;
            jihuoMb = MessageBox.createQuery(Strings.format(
                    R.string.tower_tip14, new Object[] {
                        PropertyType.jihuoPay }));
            jihuoMb.setIEventCallback(this);
            this.show(jihuoMb);
        } else {
            activeIndex = (byte) index;
            towerHandler.reqActivePro(shenshou.index + 1, activeIndex + 1);
            WaitingShow.show();
        }
    }

    @Override
    protected void reqJilianCost() {
        reqJilianCost(false);
    }

    /**
     * query true sends 0 and false sends 1; the beast is also handed to the handler.
     */
    private void reqUpgrade(boolean query) {
        towerHandler.reqShenshouUpgrade((byte) (shenshou.index + 1),
                query ? (byte) 0 : 1);
        WaitingShow.show();
        towerHandler.upgradeShenshou = shenshou;
    }

    @Override
    protected void callbackUe(int value) {
        super.callbackUe(value);
        for (int i = 0; i < activeItemUEKeys.length; i++) {
            if (activeItemUEKeys[i][3][0] == value) {
                reqActivePro(i, true);
            }
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        super.eventCallback(result, sender);
        // Only event 0 is handled, from the editor or from any of the three query boxes.
        if (result.event != 0)
            return;

        if (sender == ue) {
            if (result.value == 17) {
                closeBox();
            } else if (result.value == 16) {
                // Refining asks for confirmation only when the cost includes jinbi; otherwise it
                // is sent right away.
                reqJilian(towerHandler.costJinbi > 0 ? true : false, false);
            } else if (result.value == 34) {
                // Replaces this box with the batch view for the same beast and caller callback.
                BatchJilianView bv = BatchJilianView.create(shenshou,
                        eventCallback);
                this.replace(bv);
            } else if (result.value == 12) {
                // When upgrading is not available, tower_tip15 is shown with
                // shenshou.unlockTowerFloor.
                if (shenshou.upgrade) {
                    reqUpgrade(true);
                } else {
                    MessageManager.getInstance()
                            .addMessageItem(
                                    new MessageItemString(Strings.format(
                                            R.string.tower_tip15, new Object[] {
                                                shenshou.unlockTowerFloor })));
                }
            } else {
                callbackUe(result.value);
            }
        } else if (sender == jilianMb) {
            // Each confirmation box runs the non-query form of its own request.
            reqJilian(false, false);
        } else if (sender == jihuoMb) {
            reqActivePro(jihuoIndex, false);
        } else if (sender == upgradeMb) {
            reqUpgrade(false);
        }
    }

    @Override
    protected void jilianReqCallback(boolean isBatch, boolean ok) {
        if (isBatch == false && ok) {
            for (int i = 0; i < towerHandler.locks.length; i++) {
                if (!towerHandler.locks[i]
                        && shenshou.addPros[i].active) {
                    updateActiveValue(i);
                }
            }
        }
    }
}
