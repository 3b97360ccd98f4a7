/*
 * Loads the assets for the activity screen: the "ui/event" image pack and three box background
 * images. The pack serves both the UI editor layout and the card icons. It also builds the two
 * kinds of buttons used on activity cards.
 */
package xyj.game.square.activity;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class ActivityRes extends CommonRes {

    public UEImagePacker ueRes;

    public Image imgBox01;

    public Image imgBox02;

    public Image imgBox03;

    public ActivityRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);
        // 资源包
        ueRes = UEImagePacker.create(loaderManager,
                "ui/event");

        // 背景1
        imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
        // 背景2
        imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
        // 背景3
        imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
    }

    /**
     * The normal and selected states share the same yellow background and differ only in the label
     * image centred on it. flag is passed straight to ButtonSprite.create.
     */
    public ButtonSprite getButtonSprite(int flag) {
        Sprite spNor = Sprite.create(commonImages.imgBtnYellow04_01);
        Sprite spSel = Sprite.create(commonImages.imgBtnYellow04_01);

        Sprite sp = Sprite.create(ueRes.getImage("event_btn_canjia_01.png"));
        sp.setPosition(spNor.getWidth() / 2.0f, spNor.getHeight() / 2.0f);
        spNor.addChild(sp);

        sp = Sprite.create(ueRes.getImage("event_btn_canjia_02.png"));
        sp.setPosition(spSel.getWidth() / 2.0f, spSel.getHeight() / 2.0f);
        spSel.addChild(sp);

        ButtonSprite bs = ButtonSprite.create(spNor, spSel, flag);
        return bs;
    }

    /**
     * Builds a button directly from the two check images, with no background sprite.
     */
    public ButtonSprite getButtonInfo(int flag) {
        ButtonSprite bs = ButtonSprite.create(ueRes
                .getImage("event_btn_ck_01.png"), ueRes
                .getImage("event_btn_ck_02.png"), flag);
        return bs;
    }

}
