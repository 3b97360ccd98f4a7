/*
 * Shared logic for a popup that shows up to three property rows of a ShenShouVo, lets the player
 * lock rows and refine the unlocked ones, and keeps the screen in step with TowerHandler
 * responses. Requests go out through the handler and are answered later: update polls the
 * handler's *Enable flags each frame, clears each one, and refreshes rows, cost text and the
 * waiting indicator, mostly only when the option code is 0. The static lock array is shared by
 * every instance and is sent with each cost and refine request. Subclasses must fill
 * activeItemUEKeys and ue before init runs, since initData reads both.
 */
package xyj.game.square.ttower.jilian;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.lianhun.AddPro;
import xyj.data.lianhun.ShenShouVo;
import xyj.data.role.HeroData;
import xyj.game.commonui.res.CommonStrings;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.TowerHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 
 * 炼魂基类
 * 
 */
public abstract class JilianBase extends PopBox implements IUIWidgetInit {
    /**
     * Handler whose req* methods send requests and whose public fields are read back in update as
     * responses.
     */
    protected TowerHandler towerHandler;
    protected JilianRes res;
    /**
     * Beast whose addPros rows are displayed; its index plus one is sent with every request.
     */
    protected ShenShouVo shenshou;

    /**
     * Only written here, so a subclass must create it before the first cost response is handled.
     */
    protected TextLable jilianCostLable;

    protected UIEditor ue;

    /**
     * Box opened by reqJilian with query true; subclasses compare event senders against it.
     */
    protected MessageBox jilianMb;
    /**
     * Row whose activation answer is pending; update copies the answer into this row, so it must
     * be set before the request goes out.
     */
    protected byte activeIndex;

    /**
     * True from sending a refine request until update handles its response.
     */
    protected boolean jilianing;

    /**
     * Per-row value text nodes, created lazily by subclass updateActiveValue and reused on later
     * refreshes.
     */
    protected Node[] textLables;

    /**
     * Lock flag per row, static and so shared by every instance; sent as-is with each cost and
     * refine request.
     */
    static protected boolean[] lock = new boolean[3];

    // per row: icon keys, value text keys, lock button keys, activate button keys
    protected short[][][] activeItemUEKeys;

    /**
     * Row whose unlock widgets checkLock last showed; reset to -1 in init.
     */
    protected byte lastUnlockIndex;

    /**
     * Per-row tower_tip10 labels drawn on the third lock widget, created once.
     */
    protected TextLable[] textLockLables;

    /**
     * Only stores references and creates resources; widgets do not exist until the subclass builds
     * ue.
     */
    protected JilianBase(ShenShouVo shenshou, IEventCallback callback) {
        this.eventCallback = callback;
        this.shenshou = shenshou;
        towerHandler = HandlerManage.getTowerHandler();
        res = new JilianRes(loaderManager);
    }

    @Override
    protected void init() {
        super.init();
        lastUnlockIndex = -1;
        // initData needs ue and activeItemUEKeys, which the subclass sets in its constructor
        // before init is called.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cost each time the box becomes active again; the answer is shown by
        // update.
        reqJilianCost();
    }

    protected void initData() {
        // The three slots match the lock array, so at most three addPros rows are expected.
        if (textLables == null) {
            textLables = new Node[3];
        }
        for (int i = 0; i < shenshou.addPros.length; i++) {
            // An inactive row never stays locked.
            if (!shenshou.addPros[i].active) {
                lock[i] = false;
            }
            updateActiveIcon(i);
            updateActiveValue(i);
            updateActiveBtn(i);
        }
    }

    /**
     * Shows the row icon as a disabled button whose selected state mirrors ap.active.
     */
    protected void updateActiveIcon(int index) {
        AddPro ap = shenshou.addPros[index];
        short key = activeItemUEKeys[index][0][0];
        Button btn = (Button) ue.getWidget(key).layer;
        btn.setEnabled(false);
        if (ap.active) {
            btn.selected(false);
        } else {
            btn.unselected();
        }
    }

    /**
     * Lock widgets of a row: the first is shown whenever the row is active, the other two only
     * while it is active and locked.
     */
    protected void updateActiveBtn(int index) {
        AddPro ap = shenshou.addPros[index];
        short[] keys;
        short key;

        Node node;
        keys = activeItemUEKeys[index][2];
        for (int i = 0; i < keys.length; i++) {
            key = keys[i];
            node = ue.getWidget(key).layer;

            if (textLockLables == null) {
                textLockLables = new TextLable[3];
            }
            // The null check keeps later refreshes from adding a second tower_tip10 label to the
            // third lock widget.
            if (textLockLables[index] == null && i == 2) {
                textLockLables[index] = TextLable.create(Strings
                        .getString(R.string.tower_tip10), GFont.create(
                        Region.isCN() ? 25 : 18, 0xff9933));

                textLockLables[index].setPosition(ue.getWidget(key).getRect().w / 2,
                        ue.getWidget(key).getRect().h / 2);
                node.addChild(textLockLables[index]);
            }

            if (i > 0) {
                node.setVisible(lock[index] && ap.active);
            } else {
                node.setVisible(ap.active);
            }
        }
    }

    /**
     * Shows the second and third lock widgets when open is false and hides them when it is true.
     */
    protected void openLockBtn(int index, boolean open) {
        short key = activeItemUEKeys[index][2][1];
        ue.getWidget(key).layer.setVisible(!open);
        key = activeItemUEKeys[index][2][2];
        ue.getWidget(key).layer.setVisible(!open);
    }

    /**
     * When locking has reached its limit, the one remaining unlocked active row gets its unlock
     * widgets shown.
     */
    protected void checkLock() {
        byte unlockIndex = this.checkCanLock();
        if (unlockIndex > -1) {
            // 打开解锁按钮
            openLockBtn(unlockIndex, false);
            lastUnlockIndex = unlockIndex;
        }
    }

    protected void lockPro(int index, boolean islock) {
        // A new lock is refused with tower_tip9 while checkCanLock reports the limit, e.g. two
        // active rows with one already locked.
        if (islock && checkCanLock() > -1) {
            MessageManager.getInstance().addMessageItem(
                    new MessageItemString(Strings
                            .getString(R.string.tower_tip9)));
            return;
        }
        AddPro ap = shenshou.addPros[index];
        // Inactive rows are forced unlocked and get no widget change or cost request.
        if (!ap.active) {
            lock[index] = false;
            return;
        }

        lock[index] = islock;
        short key = activeItemUEKeys[index][2][1];
        ue.getWidget(key).layer.setVisible(islock);
        key = activeItemUEKeys[index][2][2];
        ue.getWidget(key).layer.setVisible(islock);

        // The cost depends on the lock array, so every lock change asks for it again.
        reqJilianCost();
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // Saved-lock answer: on success all locks are cleared, then lockRecord is replayed row by
        // row through lockPro so the same limit and widget updates apply.
        if (towerHandler.lastestLockEnable) {
            towerHandler.lastestLockEnable = false;
            if (towerHandler.lastestLockOption == 0) {
                int i;
                for (i = 0; i < lock.length; i++) {
                    lock[i] = false;
                }

                for (i = 0; i < towerHandler.lockRecord.length; i++) {
                    lockPro(i, towerHandler.lockRecord[i]);
                }
            }
            WaitingShow.cancel();
        }

        if (towerHandler.activeProEnable) {
            towerHandler.activeProEnable = false;
            // Activation answer: the returned property is copied into activeIndex, that row is
            // redrawn, the next row's buttons are refreshed because they may depend on this row,
            // and the lock limit is re-checked.
            if (towerHandler.activeProOption == 0) {
                shenshou.addPros[activeIndex].active = true;
                shenshou.addPros[activeIndex].type = towerHandler.activePro.type;
                shenshou.addPros[activeIndex].value = towerHandler.activePro.value;
                shenshou.addPros[activeIndex].quality = towerHandler.activePro.quality;

                updateActiveBtn(activeIndex);
                updateActiveIcon(activeIndex);
                updateActiveValue(activeIndex);

                if (activeIndex < 2) {
                    updateActiveBtn(activeIndex + 1);
                }
                checkLock();
            }
            WaitingShow.cancel();
        }

        if (towerHandler.jilianCostEnable) {
            towerHandler.jilianCostEnable = false;

            if (towerHandler.jilianCostOption == 0) {
                // E.g. costs 0, 20, 0 put 20 with the jinbi unit and a comma in the second slot;
                // the text turns red when the hero cannot pay every part.
                jilianCostLable.setText("  " + getCostMoney(
                        R.string.tower_tip6, towerHandler.costZhanhun,
                        towerHandler.costJinbi, towerHandler.costTongbi));
                jilianCostLable.setTextColor(checkEnough(
                        towerHandler.costZhanhun, towerHandler.costJinbi,
                        towerHandler.costTongbi) ? 0xff9933 : 0xff0000);
            } else {
                // A failed cost query leaves the label empty.
                jilianCostLable.setText("");
            }
        }

        if (towerHandler.jilianEnable) {
            towerHandler.jilianEnable = false;
            jilianing = false;

            // The subclass handles the refine result first; ok is true only for option code 0.
            jilianReqCallback(towerHandler.isBatchJilian,
                    towerHandler.jilianOption == 0);

            // The cost is asked for again after every refine answer.
            reqJilianCost();
            WaitingShow.cancel();
        }
    }

    protected abstract void jilianReqCallback(boolean isBatch, boolean ok);

    /**
     * Builds three format arguments: each positive amount becomes the amount, its unit text and a
     * comma, any other amount an empty string, so the format string needs all three slots.
     */
    protected String getCostMoney(int formatString, int zhanhun, int jinbi,
            int tongbi) {
        return Strings
                .format(
                        formatString,
                        new Object[] {
                                zhanhun > 0 ? zhanhun + CommonStrings.zhanhunText
                                        + "," : "",
                                jinbi > 0 ? jinbi + CommonStrings.jinbiText + ","
                                        : "",
                                tongbi > 0 ? tongbi
                                        + CommonStrings.tongbiText + ","
                                        : "" });
    }

    /**
     * True only when the hero has at least each of the three amounts.
     */
    protected boolean checkEnough(int zhanhun, int jinbi, int tongbi) {
        HeroData hd = HeroData.getInstance();
        return hd.zhanhun >= zhanhun && hd.gold >= jinbi
                && hd.copper >= tongbi;
    }

    /**
     * Widgets 0, 1 and 2 get a box background stretched to the widget's own size; other keys are
     * left to the subclass.
     */
    @Override
    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        Node layer = widget.layer;

        BoxesLable bl;
        switch (widget.key) {
        case 0:
            bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w,
                    rect.h));
            widget.layer.addChild(bl);
            break;
        case 1:
            bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w,
                    rect.h));
            widget.layer.addChild(bl);
            break;
        case 2:
            bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w,
                    rect.h));
            widget.layer.addChild(bl);
            break;
        }
    }

    protected void reqJilianCost(boolean isBatch) {
        // The beast index goes out one-based, together with the current lock array.
        towerHandler.reqJilianCost((byte) (shenshou.index + 1), lock, isBatch);
    }

    protected void reqJilian(boolean query, boolean isBatch) {
        // Query mode only opens a box showing the tower_tip7 cost; the subclass calls again with
        // query false on confirmation, which sends the request and waits for update.
        if (query) {
            jilianMb = MessageBox
                    .createQuery(getCostMoney(R.string.tower_tip7,
                            towerHandler.costZhanhun, towerHandler.costJinbi,
                            towerHandler.costTongbi));
            jilianMb.setIEventCallback(this);
            this.show(jilianMb);
        } else {
            jilianing = true;
            towerHandler.reqJilian((byte) (shenshou.index + 1), lock, isBatch);
            WaitingShow.show();
        }
    }

    /**
     * Counts active and locked rows and remembers the last active unlocked row. Returns -1 while
     * fewer than totalCount - 1 rows are locked; otherwise that row. E.g. three active rows with 0
     * and 1 locked: curCount 2 is not below 2, so 2 comes back. With no active unlocked row the
     * start value 0 is returned.
     */
    protected byte checkCanLock() {
        byte totalCount = 0;
        byte curCount = 0;

        byte unlockIndex = 0;

        for (byte i = 0; i < shenshou.addPros.length; i++) {
            boolean active = false;
            if (shenshou.addPros[i].active) {
                totalCount++;
                active = true;
            }

            if (lock[i]) {
                curCount++;
            } else {
                if (active) {
                    unlockIndex = i;
                }
            }
        }
        if (curCount < totalCount - 1) {
            unlockIndex = -1;
        }
        return unlockIndex;
    }

    /**
     * Toggles the lock of any row whose first lock widget key equals the clicked value.
     */
    protected void callbackUe(int value) {
        for (int i = 0; i < activeItemUEKeys.length; i++) {
            if (activeItemUEKeys[i][2][0] == value) {
                lockPro(i, !lock[i]);
            }
        }
    }

    /**
     * Redraws one row's value text; initData calls it for every row.
     */
    protected abstract void updateActiveValue(int index);

    /**
     * Called on resume, after lock changes and after every refine answer.
     */
    protected abstract void reqJilianCost();

    @Override
    public void back() {
        // The caller is told with event 0 before the box closes.
        if (eventCallback != null) {
            eventCallback
                    .eventCallback(new EventResult(0),
                            eventCallback);
        }
        super.back();
    }
}
