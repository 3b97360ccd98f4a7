/*
 * Holds the images for the dujin screen on top of the shared CommonRes set: five background boxes
 * and one bar image, each made from a file name by Boxes.createBoxesImage, plus a packer for the
 * "ui/dujin" folder.
 */
package xyj.game.square.smithy;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class DujinRes extends CommonRes {
    public Image imgBox01;
    public Image imgBox02;
    public Image imgBox03;
    public Image imgBox04;
    public Image imgBox05;
    public Image imgBoxBar01;

    public UEImagePacker ueRes;

    /**
     * The CommonRes constructor runs first; every field is public and filled in here, so the
     * screen can read them right after construction.
     */
    public DujinRes(GLImageLoaderManager gLImageLoaderManager) {
        super(gLImageLoaderManager);
        imgBox01 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_01.png");
        imgBox02 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_02.png");
        imgBox03 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_03.png");
        imgBox04 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_04.png");
        imgBox05 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_05.png");
        imgBoxBar01 = Boxes.createBoxesImage(gLImageLoaderManager,
                "game_bg_bar_01.png");
        ueRes = UEImagePacker.create(gLImageLoaderManager, "ui/dujin");
    }
}
