/*
 * Loads the images for the server selection view from the shared box images and two UI packs. Row
 * images come from the second pack. The busy icon, used as "hot", comes from the first pack and
 * the recommend icon, used as "new", from the second. recycle only defers to the base class.
 */
package xyj.welcome.login.server;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

/**
 * @description requirement: 页面资源管理类
 */
public class ServerViewRes extends CommonRes {

    public Image imgBox06;
    public Image imgBox03;
    public Image imgBoxBar01;
    public UEImagePacker UEServer1;
    public UEImagePacker UEServer2;
    public Image imgServerListNormal;
    public Image imgServerListSelect;
    public Image imgIconHot;
    public Image imgIconNew;

    public ServerViewRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);
        // These three go through Boxes rather than the UI packs, so they come from the shared box
        // image set.
        imgBox06 = Boxes.createBoxesImage(loaderManager,"game_bg_02.png");
        imgBox03 = Boxes.createBoxesImage(loaderManager,"game_bg_03.png");
        imgBoxBar01 = Boxes.createBoxesImage(loaderManager,"game_bg_bar_01.png");

        // 解析ue
        UEServer1 = UEImagePacker.create(loaderManager, "ui/serve1");
        UEServer2 = UEImagePacker.create(loaderManager, "ui/serve2");

        // Both row states are looked up in UEServer2, so that packer must exist first.
        imgServerListNormal = UEServer2.getImage("serve_btn_all_01.png");
        imgServerListSelect = UEServer2.getImage("serve_btn_all_02.png");

        // The "hot" badge reuses the busy icon from the first pack.
        imgIconHot = UEServer1.getImage("serve_icon_busy.png"); // 爆满
        imgIconNew = UEServer2.getImage("serve_icon_recommend.png"); // 推荐
    }

    @Override
    public void recycle() {
        super.recycle();

    }
}
