/*
 * Loads images for the refine popups: four box and bar backgrounds at construction and two UI
 * packs on demand. Fields set by loadTower3Res and loadTower4Res stay null until those methods
 * run.
 */
package xyj.game.square.ttower.jilian;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

/**
 * 
 * 炼魂通用UI资源
 * 
 */
public class JilianRes extends CommonRes {
    public Image jilianSelected;
    public Image jilianUnselected;

    public Image listBtn1;
    public Image listBtn2;

    public UEImagePacker tower3Res;
    public UEImagePacker tower4Res;

    public Image imgBox02;
    public Image imgBox03;
    public Image imgBox04;
    public Image imgBar1;

    /**
     * Box images are ready from construction, so UIWidgetInit in JilianBase can use them for any
     * subclass.
     */
    public JilianRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);

        imgBox02 = Boxes
                .createBoxesImage(loaderManager, "game_bg_02.png");
        imgBox03 = Boxes
                .createBoxesImage(loaderManager, "game_bg_03.png");
        imgBox04 = Boxes
                .createBoxesImage(loaderManager, "game_bg_04.png");
        imgBar1 = Boxes.createBoxesImage(loaderManager,
                "game_bg_bar_01.png");

    }

    /**
     * JilianView calls this in its constructor before building its editor from tower3Res.
     */
    public void loadTower3Res() {
        tower3Res = UEImagePacker.create(loaderManager, "ui/tower3");

    }

    /**
     * Besides the tower4 pack, takes two list button images out of it and loads two separate icon
     * files.
     */
    public void loadTower4Res() {
        tower4Res = UEImagePacker.create(loaderManager, "ui/tower4");
        listBtn1 = tower4Res.getImage("tower_btn_shuxing_01.png");
        listBtn2 = tower4Res.getImage("tower_btn_shuxing_02.png");

        jilianSelected = ImagesUtil.createImage(loaderManager,
                "images/tower/serve_icon_busy.png");
        jilianUnselected = ImagesUtil.createImage(loaderManager,
                "images/tower/serve_icon_close.png");
    }
}
