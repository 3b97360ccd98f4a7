/*
 * Runs a menu screen with three action buttons whose enabled state depends on the hero's marry
 * status, level and wedding handler data. init builds a stretched background, loads a UIEditor
 * layout and plays its own background music, then sends reqMatch. During layout, UIWidgetInit
 * stores the buttons, sprites and labels in fields. update waits for flags on the shared
 * WeddingHandler and then recolours the buttons and fills canOperate. eventCallback passes clicks
 * to actions that read those flags, and clean switches the music back to the city track.
 */
package xyj.game.square.match;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class MatchView extends Activity implements IEventCallback,
        IUIWidgetInit {
    private UIEditor uiEditor;
    private MatchRes matchRes;
    private Sprite spLoveWith;
    /**
     * Six sprites: indices 0-2 come from widget keys 12-14 and indices 3-5 from keys 22-24, so
     * spButton[i + 3] is the second sprite for button i.
     */
    private Sprite[] spButton;
    private Sprite spJoyWedding;
    private ButtonSprite[] button;
    /**
     * One flag per button, written by setButtonGray and read by attachedTo, weddingParty and
     * breakWith; each stays false until the first refresh in update.
     */
    private boolean[] canOperate;
    private String[] tips;
    private WeddingHandler weddingHandler;
    private TextLable tipLabel1;
    private TextLable tipLabel2;
    private AnimiSprite yuelaoAni;

    public static Layer create() {
        // Delegates to create_2, which returns the loading wrapper as a Layer.
        return create_2();
    }

    public static Activity create_2() {
        // The view is built when the ILoading object is created, but its init runs only when
        // LoadActivity calls load; before that, progress comes from the unfinished view.
        return LoadActivity.create(new ILoading() {
            MatchView view = new MatchView();

            @Override
            public float loading() {

                return view.getLoadProgress();
            }

            @Override
            public Activity load() {
                view.init();
                return view;
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // Loads the wedding track here so the playSound call at the end of init can loop it.
        SoundManager.getInstance().loadSound(SoundManager.IDS_BACKGROUND_WEDDING);
        tips = Strings.getStringArray(R.array.wedding_match_tip);
        matchRes = new MatchRes(loaderManager);
        weddingHandler = HandlerManage.getWeddingHandler();
        spButton = new Sprite[6];
        button = new ButtonSprite[3];
        canOperate = new boolean[3];
        // Must exist before UIEditor.create, because UIWidgetInit key 8 attaches this sprite to
        // the first button's layer.
        spLoveWith = Sprite.create(matchRes.imgLoveEachOther);
        spLoveWith.setVisible(false);
        // 背景图
        Sprite spBg = Sprite.create(matchRes.imgBg);
        // Stretches the image to fill the screen on each axis; for example, a 400x240 image on an
        // 800x480 screen gets scale 2 and 2.
        spBg.setScale(size.width / spBg.getWidth(), size.height / spBg.getHeight());
        spBg.setPosition(size.width / 2.0F, size.height / 2.0F);
        addChild(spBg);
        // 界面控件
        uiEditor = UIEditor.create(matchRes.ueRes, this);
        uiEditor.setEventCallback(this);
        addChild(uiEditor);
        // spJoyWedding is assigned only by UIWidgetInit for widget key 23, so that callback must
        // have run for key 23 by this point.
        addChild(spJoyWedding);
        yuelaoAni = AnimiSprite.create(AnimiInfo
                .create("animi/citysquare/tx_ui_yuelao"));
        yuelaoAni.setDuration(3);
        yuelaoAni.setPosition(225f, 355f);
        yuelaoAni.start();
        // Adds the animation inside the editor layer at z-order 5, at a fixed position in editor
        // coordinates.
        uiEditor.addChild(yuelaoAni, 5);
        SoundManager.getInstance().unloadSound(SoundManager.ID_BACKGROUND_CITY);
        SoundManager.getInstance().playSound(SoundManager.IDS_BACKGROUND_WEDDING, true);
        // Until a reply sets matchEnable, which update polls, the tip labels stay empty and every
        // canOperate flag stays false.
        weddingHandler.reqMatch();
    }

    /**
     * Recomputes tint, visibility and canOperate for all three buttons from the current hero and
     * handler state.
     */
    private void changeButtonSate() {
        setButtonGray(0);
        setButtonGray(1);
        setButtonGray(2);
    }

    private void setButtonGray(int index) {
        boolean setGray = true;
        if (index == 0) {
            // Married heroes (status 2) can use the first button only if no wedding party has been
            // held yet; spLoveWith replaces spButton[3] in that case.
            if (HeroData.getInstance().marryStatus == 2) {
                setGray = weddingHandler.HadWeddingParty ? false : true;
                spButton[3].setVisible(false);
                spLoveWith.setVisible(true);
            } else {
                // Otherwise the button is enabled when status is nonzero or the level has reached
                // attachToLevel; for example, status 0, attachToLevel 30 and level 25 gives gray.
                setGray = (HeroData.getInstance().marryStatus != 0
                        || weddingHandler.attachToLevel <= HeroData.getInstance().level) ? false : true;
                spButton[3].setVisible(true);
                // A 0.5 tint greys the sprite out, and white restores its normal colours.
                spButton[3].setColor(setGray ? new Color(0.5f, 0.5f, 0.5f, 1f)
                        : new Color(1f, 1f, 1f, 1f));
                spLoveWith.setVisible(false);
            }
            canOperate[0] = setGray ? false : true;
            button[0].setColor(setGray ? new Color(0.5f, 0.5f, 0.5f, 1f)
                    : new Color(1f, 1f, 1f, 1f));
            spButton[0].setColor(setGray ? new Color(0.5f, 0.5f, 0.5f, 1f)
                    : new Color(1f, 1f, 1f, 1f));
        } else if (index == 1) {
            // Shows spButton[4] only for a married hero with no party yet; otherwise the separate
            // joy sprite is shown. The button itself is always operable and never tinted.
            if (HeroData.getInstance().marryStatus == 2
                    && !weddingHandler.HadWeddingParty) {
                spJoyWedding.setVisible(false);
                spButton[4].setVisible(true);
            } else {
                spJoyWedding.setVisible(true);
                spButton[4].setVisible(false);
            }
            canOperate[1] = true;
        } else if (index == 2) {
            // The third button is enabled only at marry status 2, and its tint also covers
            // spButton[5].
            setGray = HeroData.getInstance().marryStatus != 2;
            canOperate[index] = setGray ? false : true;
            button[index].setColor(setGray ? new Color(0.5f, 0.5f, 0.5f, 1f)
                    : new Color(1f, 1f, 1f, 1f));
            spButton[index].setColor(setGray ? new Color(0.5f, 0.5f, 0.5f, 1f)
                    : new Color(1f, 1f, 1f, 1f));
            spButton[index + 3].setColor(setGray ? new Color(0.5f, 0.5f, 0.5f, 1f)
                    : new Color(1f, 1f, 1f, 1f));
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        if (weddingHandler.matchEnable) {
            // Clearing the flag applies each match reply once instead of on every frame.
            weddingHandler.matchEnable = false;
            // tips[2] is formatted with the required level, and tips[3] is shown unchanged.
            tipLabel1.setText(Strings.format(tips[2],
                    new Object[]{weddingHandler.attachToLevel}));
            tipLabel2.setText(tips[3]);
            changeButtonSate();
        }
        // Only option 1 clears the flag and refreshes; other options leave the flag set.
        if (weddingHandler.matchProposeNoticeEnable
                && weddingHandler.matchProposeNoticeOption == 1) {
            weddingHandler.matchProposeNoticeEnable = false;
            changeButtonSate();
        }
    }

    private void attachedTo() {
        // A married hero opens the love view only when canOperate[0] allows it, and gets tips[1]
        // otherwise.
        if (HeroData.getInstance().marryStatus == 2) {
            if (canOperate[0]) {
                show(WeddingLoveEachOtherView.create(matchRes));
            } else {
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(tips[1]));
            }
        } else {
            // Repeats setButtonGray's level check directly instead of reading canOperate[0], so
            // the level message also works before the first refresh; the user_level_open text
            // shows attachToLevel.
            if (HeroData.getInstance().marryStatus == 0
                    && weddingHandler.attachToLevel > HeroData.getInstance().level) {
                MessageManager.getInstance().addMessageItem(
                        new MessageItemString(Strings.format(
                                R.string.user_level_open,
                                new Object[]{(weddingHandler.attachToLevel)})));
            } else {
                show(AttachedToView.create(matchRes));
            }
        }
    }

    private void weddingParty() {
        // Before the first refresh canOperate[1] is false, so a click here is silently ignored.
        if (canOperate[1]) {
            show(WeddingPartyView.create(matchRes));
        }
    }

    private void breakWith() {
        if (canOperate[2]) {
            show(BreakWithView.create(matchRes));
        } else {
            MessageManager.getInstance().addMessageItem(
                    new MessageItemString(tips[0]));
        }
    }

    @Override
    public void eventCallback(EventResult result, Object sender) {
        // Handles only event 0 from this screen's editor with a non-negative value; widget keys
        // 8-11 map to the three actions and back, and any other key does nothing.
        if (result.event == 0 && result.value > -1
                && sender == uiEditor) {
            switch (result.value) {
                case 8:
                    attachedTo();
                    break;
                case 9:
                    weddingParty();
                    break;
                case 10:
                    breakWith();
                    break;
                case 11:
                    back();
                    break;
            }
        }
    }

    @Override
    public void UIWidgetInit(UEWidget widget) {
        // Called once per layout widget; the rect size sets the box background sizes, and its
        // position places spJoyWedding.
        Rectangle rect = widget.getRect();
        BoxesLable bl;
        switch (widget.key) {
            // Keys 0-5 get box backgrounds sized to the widget, and keys 3-5 share imgBox05.
            case 0:
                bl = BoxesLable.create(matchRes.imgBox04, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 1:
                bl = BoxesLable.create(matchRes.imgBox02, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 2:
                bl = BoxesLable.create(matchRes.imgBox03, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 3:
                bl = BoxesLable.create(matchRes.imgBox05, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 4:
                bl = BoxesLable.create(matchRes.imgBox05, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 5:
                bl = BoxesLable.create(matchRes.imgBox05, new RectangleF(0, 0,
                        rect.w, rect.h));
                widget.layer.addChild(bl);
                break;
            case 8:
                // Places the sprite at x 177, two units above the vertical centre of the button.
                spLoveWith.setPosition(177, rect.h / 2 - 2);
                widget.layer.addChild(spLoveWith);
                // Each cast assumes the layout gives this key a widget layer of that type.
                button[0] = (ButtonSprite) widget.layer;
                break;
            case 9:
                button[1] = (ButtonSprite) widget.layer;
                break;
            case 10:
                button[2] = (ButtonSprite) widget.layer;
                break;
            case 12:
                spButton[0] = (Sprite) widget.layer;
                break;
            case 13:
                spButton[1] = (Sprite) widget.layer;
                break;
            case 14:
                spButton[2] = (Sprite) widget.layer;
                break;
            case 22:
                spButton[3] = (Sprite) widget.layer;
                break;
            case 23:
                spButton[4] = (Sprite) widget.layer;
                // This sprite is added to the activity, not to the widget, so it is centred using
                // the widget's own x and y; it stays hidden until setButtonGray decides.
                spJoyWedding = Sprite.create(matchRes.imgJoyWedding);
                spJoyWedding.setPosition(rect.x + rect.w / 2, rect.y
                        + rect.h / 2);
                spJoyWedding.setVisible(false);
                break;
            case 24:
                spButton[5] = (Sprite) widget.layer;
                break;
            case 25:
                tipLabel1 = (TextLable) widget.layer;
                // Blank until update formats the tips after the match reply.
                tipLabel1.setText("");
                break;
            case 26:
                tipLabel2 = (TextLable) widget.layer;
                tipLabel2.setText("");
                break;
        }
    }

    @Override
    public void clean() {
        // Frees the wedding track and resumes the looping city track before the base cleanup runs.
        SoundManager.getInstance().unloadSound(SoundManager.IDS_BACKGROUND_WEDDING);
        SoundManager.getInstance().playSound(SoundManager.ID_BACKGROUND_CITY, true);
        super.clean();
    }

}
