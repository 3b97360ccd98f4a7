/*
 * Runs the card-flip reward screen after a battle: a grid of 6 or 12 face-down cards, of which the
 * player may open as many as gd.lotteryItemsCount. Both clicks on the grid and the countdown lead
 * to flopCard, which spends a pick, records the card, prepares its reward icon and starts the flip
 * animation. When the countdown runs out, nextFlop opens a card automatically. update watches each
 * recorded card; once its animation is on its last frame, it moves the icon into that card and
 * appends the reward text. After the last pick the countdown keeps falling, and at -2 flopOver
 * requests the box and ends the battle once.
 */
package game.battle.monitor.gameover;

import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import game.battle.BattleController;
import game.battle.BattleScene;
import game.data.GameOverData;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.BattleViewBg;
import xyj.game.commonui.items.ItemIcon;
import xyj.net.handler.HandlerManage;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.lable.NumbersLable;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/***
 * 游戏中掉落物品（翻牌）
 * 
 */
public class GameFlop extends Activity implements IUpdateCallback, IEventCallback, IGridCreate, IUIWidgetInit {

    /** 倒计时秒数，超时未选择则自动翻牌 */
    private static final int BET_TIMEOUT = 3;

    /**
     * Six-card variant, identical to create(gd, false).
     */
    public static GameFlop create(GameOverData gd) {
        return create(gd, false);
    }

    /**
     * flopMore selects twelve cards and the "flop" layout; otherwise the screen uses six cards and
     * "flop2".
     */
    public static GameFlop create(GameOverData gd, boolean flopMore) {
        GameFlop gc = new GameFlop();
        gc.init(gd, flopMore);
        return gc;
    }

    private UIEditor uiEditor;
    /**
     * Picks still left, starting at gd.lotteryItemsCount; flopCard decrements it before writing,
     * so it also gives the next free slot in selectCardRecord and selectItems.
     */
    private int canSelectCardCount;
    /**
     * Either 6 or 12, fixed in init; it is the length of cardAnimis and the exclusive upper bound
     * for card indices.
     */
    private int cardCount;
    /** 牌：翻牌动画 */
    private AnimiSprite[] cardAnimis;
    private ScrollGrids cards;
    private GameOverData gd;
    private OverRes overRes;
    private BattleViewBg resuleBg;
    /** 倒计时剩余秒数 */
    private int time;
    private NumbersLable countdownLable;
    /**
     * Indices of opened cards, one slot per pick, with -1 meaning unused; slots fill from the last
     * one down, so slot i holds the card that revealed gd.lotteryItems[i].
     */
    private int[] selectCardRecord;
    private Timer countdownTimer;
    /** 翻牌的次数 */
    private TextLable flopCountLable;
    /**
     * Icons waiting to be shown, parallel to selectCardRecord; an entry is set when its card is
     * opened and cleared by update once placed.
     */
    private ItemIcon[] selectItems;
    private MultiTextLable getItemLable;
    private boolean flopMore;
    /**
     * Makes flopOver run once, since nextFlop keeps being called on later countdown ticks.
     */
    private boolean flopOverDone;

    // 动态标识 key
    private short[] titleKeys = new short[] { 5, 12 };

    protected void init(GameOverData gd, boolean flopMore) {
        super.init();
        this.gd = gd;
        this.flopMore = flopMore;
        cardCount = flopMore ? 12 : 6;
        canSelectCardCount = gd.lotteryItemsCount;
        selectCardRecord = new int[canSelectCardCount];
        // -1 marks an unused slot, so no real card index from 0 to cardCount-1 matches it in
        // isSelected.
        for (int i = 0; i < selectCardRecord.length; i++) {
            selectCardRecord[i] = -1;
        }
        selectItems = new ItemIcon[canSelectCardCount];
        initTime();
        overRes = new OverRes(loaderManager);
        resuleBg = BattleViewBg.create_2();
        addChild(resuleBg);

        // 创建可卡牌组
        cardAnimis = new AnimiSprite[cardCount];
        for (int i = 0; i < cardAnimis.length; i++) {
            cardAnimis[i] = AnimiSprite.create(AnimiInfo.create("animi/battle/flop"));
            cardAnimis[i].setDuration(1);
        }
        flopCountLable = TextLable.create(String.valueOf(canSelectCardCount),
                16750899);
        flopCountLable.setBold(true);
        flopCountLable.setAnchor(40);

        getItemLable = MultiTextLable.create("", 500);
        getItemLable.setTextColor(16750899);
        getItemLable.setTextBold(true);
        getItemLable.setTextSize(25);
        getItemLable.setAnchor(40);

        // Built after cardAnimis, the labels and overRes, because UIWidgetInit attaches them; this
        // object is passed in as widget initialiser, and it also creates cards and countdownLable,
        // which update and flopCard use.
        uiEditor = UIEditor.create("ui/" + (flopMore ? "flop" : "flop2"), this);
        uiEditor.setEventCallback(this);
        addChild(uiEditor);

        int index = BattleScene.getBattleType() == 1 ? 1 : 0;
        for (int i = 0; i < titleKeys.length; i++) {
            UEWidget wi = uiEditor.getWidget(titleKeys[i]);
            wi.layer.setVisible(i == index);
        }
        // Each tick runs updateCallback, but the timer only advances while update passes it dt.
        countdownTimer = Timer.create(this, 1f);
    }

    /** 准备返回倒数时间 */
    protected void initTime() {
        time = BET_TIMEOUT;
    }

    /**
     * For each pick whose card animation has reached its last frame while its icon is still
     * pending, the icon is centred in that card's grid node and "  <quality>×<count>" is appended
     * to getItemLable. Setting selectItems[i] to null makes this happen once per pick, so two
     * picks add two entries in the order their animations finish.
     */
    public void update(final float dt) {
        super.update(dt);
        // 更新翻开的牌，并获得物品后的提示
        for (int i = 0; i < selectCardRecord.length; i++) {
            int index = selectCardRecord[i];
            if (index > -1 && cardAnimis[index].isLastFrame() && selectItems[i] != null) {
                // 获得物品放入该牌，就是放入到对应的 Grid 中
                Node node = cards.getGrid(index);
                if (node != null) {
                    selectItems[i].setPosition(node.getWidth() / 2.0f, node.getHeight() / 2.0f);
                    node.addChild(selectItems[i]);
                }
                // ---------------设置的提示给翻牌选择者 --------------
                StringBuffer sb = new StringBuffer(getItemLable.getText());
                sb.append("  " + gd.lotteryItems[i].getQualityStyleString());
                sb.append("×");
                sb.append(gd.lotteryItems[i].getCount());
                getItemLable.setText(sb.toString());
                Debug.i(this, "  getItem ", sb.toString());
                selectItems[i] = null;
                // ----------------------------------------------------
            }
        }

        // 更新倒计时
        if(time > -5 ) {
            countdownTimer.update(dt);
        }
    }

    public void UIWidgetInit(UEWidget widget) {
        Rectangle rect = widget.getRect();
        switch (widget.key) {
        case 0: {
            BoxesLable bl = BoxesLable.create(overRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
            widget.layer.addChild(bl);
            break;
        }
        case 1: {
            BoxesLable bl = BoxesLable.create(overRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
            widget.layer.addChild(bl);
            break;
        }
        case 2: {
            BoxesLable bl = BoxesLable.create(overRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
            widget.layer.addChild(bl);
            // One grid per card; the area is 196 high for six cards and 392 when flopMore gives
            // twelve, centred in the widget with scrolling disabled so the cards stay fixed.
            cards = ScrollGrids.create(cardCount, 6, SizeF.create(942, flopMore ? 2*196: 196), 196, this);
            cards.setPosition(rect.w / 2 - cards.getWidth() / 2.0f, rect.h / 2 - cards.getHeight() / 2.0f);
            cards.setIEventCallback(this);
            cards.setScrollEnable(false);
            widget.layer.addChild(cards);
            break;
        }
        case 8: {
            flopCountLable.setPosition(widget.layer.getWidth() + 2, widget.layer.getHeight() / 2f);
            widget.layer.addChild(flopCountLable);
            break;
        }
        case 10: {
            getItemLable.setPosition(widget.layer.getWidth() + 2, widget.layer.getHeight() / 2f);
            widget.layer.addChild(getItemLable);
            break;
        }
        case 20: {
            // Starts at BET_TIMEOUT; updateCallback and flopCard change the shown number
            // afterwards.
            countdownLable = overRes.numbers.createNumberLayer(
                    7, BET_TIMEOUT, 1, rect.w / 2, rect.h / 2, 96);
            widget.layer.addChild(countdownLable);
            break;
        }
        }
    }

    /**
     * 掉落结束给奖励
     */
    private void flopOver() {
        // Requests the box reward and then ends the battle; nextFlop calls it only once.
        HandlerManage.getPveHandler().reqOpenBox();
        BattleController.getInstance().battleFinsih();
    }

    /**
     * Back acts like a timeout: it opens one card if picks remain, and finishes only once the
     * countdown is below -1.
     */
    public void back() {
        nextFlop();
    }

    public void eventCallback(final EventResult result, final Object sender) {
        if (result.event == 0) {
            if (sender == uiEditor) {
                // Value 8 from the editor opens the next card the same way the countdown does.
                if (result.value == 8) {
                    // 自动翻下一张
                    nextFlop();
                }
            } else if (sender == cards) {
                // 点击了牌
                if (canSelectCardCount > 0 && !isSelected(result.value)) {
                    // result.value is the grid index reported by cards; the range check keeps it
                    // inside cardAnimis.
                    int index = result.value;
                    if (index > -1 && index < cardCount) {
                        flopCard(index);
                    }
                }
            }
        }
    }

    /**
     * Linear scan over selectCardRecord, which has lotteryItemsCount entries.
     */
    private boolean isSelected(int index) {
        boolean b = false;
        for (int ind : selectCardRecord) {
            if (ind == index) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Called by cards for each grid; it reuses the prebuilt animation for that index, reset to
     * frame 0 and centred, inside a button flagged with the index.
     */
    public Node createGrid(int index, int w, int h) {
        cardAnimis[index].setVisible(true);
        cardAnimis[index].setCurrentFrame(0);
        cardAnimis[index].setPosition(w / 2, h / 2);
        Button btn = Button.create();
        btn.setContentSize(w, h);
        btn.addChild(cardAnimis[index]);
        btn.setFlag(index);
        btn.setPlayEffectEnable(false);
        return btn;
    }

    /**
     * 翻下一张牌，倒计时结束后完成翻牌
     */
    private void nextFlop() {
        // The card at index canSelectCardCount is opened automatically; that index is below
        // cardCount only while picks stay under six, and if already opened the next unopened card
        // is used.
        if (canSelectCardCount > 0) {
            // 自动翻开一张牌
            int index = canSelectCardCount;
            // Skips cards already opened, wrapping modulo cardCount. Example: with cardCount 6, 2
            // picks left and cards 2 and 3 open, the loop tries 2 and 3, then opens 4.
            while (isSelected(index)) {
                index = (index + 1) % cardCount;
            }
            flopCard(index);
        }
        // After the last pick this is reached only when the timer has taken time down to -2, which
        // leaves the final flip a couple of ticks to show.
        if (time < -1 && !flopOverDone) {
            flopOverDone = true;
            flopOver();
        }
    }

    /**
     * The decrement comes first, so the count before the call becomes the slot. With 3 picks, the
     * first flip fills slot 2 and shows gd.lotteryItems[2]; the reward depends on pick order, not
     * on which card is clicked.
     */
    private void flopCard(final int index) {
        canSelectCardCount--;
        selectCardRecord[canSelectCardCount] = index;
        flopCountLable.setText(String.valueOf(canSelectCardCount));
        AnimiSprite as = cardAnimis[index];

        // 把物品设置到对应的位置，动态
        ItemIcon icon = ItemIcon.create(gd.lotteryItems[canSelectCardCount]);
        icon.setPosition(as.getPositionX(), as.getPositionY());
        icon.setHasBackground(false);
        icon.setShowNum(false);
        selectItems[canSelectCardCount] = icon;
        // 启动翻牌的动画
        if (!as.isLastFrame()) {
            as.start(false);
        }
        // After the final pick the countdown is not reset, so it runs on toward flopOver.
        if (canSelectCardCount > 0) {
            // 选择一张后重新开始倒数
            time = BET_TIMEOUT;
            countdownLable.setNum(time);
        }
        SoundManager.getInstance().playEffect(SoundManager.ID_GAME_CARD);

    }

    /**
     * From 3 the label shows 2, 1 and 0; the fourth tick reaches -1 and opens a card. Once no
     * picks remain, every negative tick calls nextFlop, which finishes the battle at -2.
     */
    @Override
    public void updateCallback(final float dt) {
        time--;
        if (time < 0) {
            nextFlop();
        } else {
            countdownLable.setNum(time);
        }
    }
}
