/*
 * Loads the images and animations for the login screen into fields that the screen reads directly.
 * The constructor loads backgrounds, the check icon and three bird animations, plus a logo only on
 * channel 0. loadLogin loads the UI image pack separately, so ueRes stays null until it is called.
 * recycle releases the bird animations that this class took over from sprite cleanup.
 */
package xyj.welcome.login.res;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.ImagesUtil;
import xyj.resource.animi.AnimiInfo;
import xyj.service.channel.ChannelServer;
import xyj.window.uieditor.UEImagePacker;

/**
 * @description requirement: 页面资源管理类
 */
public class LoginRes extends CommonRes {

    public UEImagePacker ueRes;

    public Image imgLoginBgLeft;
    public Image imgLoginBgRight;
    public Image imgGouIco;


    public AnimiInfo bird1;
    public AnimiInfo bird2;
    public AnimiInfo bird3;

    public Image imgQQLogo;


    public LoginRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);

        imgLoginBgLeft = ImagesUtil.createImage(loaderManager, "images/denglu/game_bg_left.jpg");
        imgLoginBgRight = ImagesUtil.createImage(loaderManager, "images/denglu/game_bg_right.jpg");
        imgGouIco = ImagesUtil.createImage(loaderManager, "images/denglu/login_check.png");

        bird1 = AnimiInfo.create("animi/welcome/bird01");
        // With cleanup by the sprite turned off, a sprite that plays this animation does not free
        // it; recycle below frees it instead.
        bird1.setCleanByAnimiSprite(false);
        bird2 = AnimiInfo.create("animi/welcome/bird02");
        bird2.setCleanByAnimiSprite(false);
        bird3 = AnimiInfo.create("animi/welcome/bird03");
        bird3.setCleanByAnimiSprite(false);

        // On any other channel imgQQLogo stays null, so readers must check it before drawing.
        if (ChannelServer.getRealChannelID() == 0) {// qq 界面需要用到
            imgQQLogo = ImagesUtil.createImage(loaderManager, "images/qq_logo.png");
        }
    }

    /**
     * Each call creates a new packer and replaces the previous reference.
     */
    public void loadLogin() {
        ueRes = UEImagePacker.create(loaderManager, "ui/denglu");
    }

    @Override
    public void recycle() {
        super.recycle();
        // Each bird is recycled and nulled, so a second recycle call skips them instead of
        // releasing them twice.
        if (bird1 != null) {
            bird1.recycle();
            bird1 = null;
        }
        if (bird2 != null) {
            bird2.recycle();
            bird2 = null;
        }
        if (bird3 != null) {
            bird3.recycle();
            bird3 = null;
        }
    }
}
