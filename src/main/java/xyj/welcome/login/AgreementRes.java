/*
 * Loads the images the agreement popup draws: the UI editor layout at "ui/agreement" plus three
 * box frames and one bar, all through the loader manager handed to CommonRes. AgreementView builds
 * this once in init and reads these fields while its widgets are set up.
 */
package xyj.welcome.login;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class AgreementRes extends CommonRes {
    public UEImagePacker ueRes;
    public Image imgBox02;// 边框图片
    public Image imgBox03;// 边框图片
    public Image imgBox04;// 边框图片
    public Image imgBar01;

    /**
     * 创建资源
     * 
     * @param loaderManager
     */
    public AgreementRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);
        ueRes = UEImagePacker.create(loaderManager, "ui/agreement");
        imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
        imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
        imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
        imgBar01 = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");
    }
}
