/*
 * Loads and holds the images and editor layout of the online gift window; OnlineGiftView creates
 * this in init and recycles it in clean.
 */
package xyj.game.square.onlinegift;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

/**
 * 在线礼包窗口的资源
 * 
 */
public class OnlineGiftRes extends CommonRes {
    public Image imgBox01;// 背景图
    public Image imgBox02;// 背景图
    public Image imgBox03;// 背景图
    public Image imgBoxBar01;// 背景图

    public UEImagePacker UEPacker;// 资源

    public OnlineGiftRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);

        this.loaderManager = loaderManager;

        // The three box images back OnlineGiftView widgets 0, 2 and 3, and the bar image sits
        // behind the countdown label of widget 5.
        imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
        imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
        imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
        imgBoxBar01 = Boxes.createBoxesImage(loaderManager, "game_bg_bar_01.png");

        UEPacker = UEImagePacker.create(loaderManager, "ui/onlinegift");
    }
}
