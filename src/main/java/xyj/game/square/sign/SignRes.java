/*
 * Holds the images for the sign screen on top of the shared CommonRes set: three background boxes
 * and one bar image, each made from a file name by Boxes.createBoxesImage, plus a packer for the
 * "ui/sign" folder.
 */
package xyj.game.square.sign;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class SignRes extends CommonRes {
    public Image imgBox01;
    public Image imgBox02;
    public Image imgBox03;

    public Image imgBoxBar01;

    public UEImagePacker UEPacker;

    public SignRes(GLImageLoaderManager gLImageLoaderManager) {
        // The CommonRes constructor runs first, so the shared resources exist before these are
        // loaded through the same loader manager.
        super(gLImageLoaderManager);
        imgBox01 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_01.png");
        imgBox02 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_02.png");
        imgBox03 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_03.png");
        imgBoxBar01 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_bar_01.png");

        UEPacker = UEImagePacker.create(gLImageLoaderManager, "ui/sign");
    }
}
