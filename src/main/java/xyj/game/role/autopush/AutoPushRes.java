/*
 * Loads the images for the auto-push panel. Row and experience-bar images come from the "ui/neixi"
 * packed atlas, and three boxed background images come through Boxes. The fields are public so
 * AutoListBtnItem and AutoPushView can read them directly.
 */
package xyj.game.role.autopush;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class AutoPushRes extends CommonRes {
    public UEImagePacker ueRes;

    public Image imgListBtn01;
    public Image imgListBtn02;
    public Image imgListBtn03;
    public Image imgExpBg;
    public Image imgExpBar;

    public Image imgBox02;
    public Image imgBox03;
    public Image imgBox04;

    public AutoPushRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);
        ueRes = UEImagePacker.create(loaderManager, "ui/neixi");
        imgListBtn01 = ueRes.getImage("neixi_vip_01.png");
        imgListBtn02 = ueRes.getImage("neixi_vip_02.png");
        imgListBtn03 = ueRes.getImage("neixi_vip_03.png");
        imgExpBg = ueRes.getImage("neixi_jindu_box.png");
        imgExpBar = ueRes.getImage("neixi_jindu_value.png");

        // The grey images returned here are discarded. These calls run only for whatever side
        // effect getGrayImage has on each image.
        imgListBtn01.getGrayImage();
        imgListBtn02.getGrayImage();
        imgExpBg.getGrayImage();
        imgExpBar.getGrayImage();
        ueRes.getImage("neixi_btn_lingqu_01.png").getGrayImage();
        ueRes.getImage("neixi_btn_lingqu_01.png").getGrayImage();

        // These three boxes back the panel frames that AutoPushView creates for widget keys 0, 1
        // and 2.
        imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
        imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
        imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
    }
}
