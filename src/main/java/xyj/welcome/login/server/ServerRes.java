/*
 * Loads the server-list images from the "ui/serve" pack when it is constructed. It exposes the
 * normal and selected row images and two four-entry arrays of status icons. recycle only defers to
 * the shared resource class.
 */
package xyj.welcome.login.server;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.window.uieditor.UEImagePacker;

/**
 * @description requirement: 页面资源管理类
 */
public class ServerRes extends CommonRes {
    public UEImagePacker UEPacker;
    public Image imgServerListNormal;
    public Image imgServerListSelect;
    /**
     * Parallel arrays: index 0 recommend, 1 empty, 2 busy, 3 close. A status code picks the same
     * slot in both.
     */
    public Image[] imgServerBtnIcos;
    public Image[] imgServerTxtIcos;

    public ServerRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);
        // 解析ue
        UEPacker = UEImagePacker.create(loaderManager, "ui/serve");
        // Every image comes from the one packer, so UEPacker must be created before these lookups.
        imgServerListNormal = UEPacker.getImage("serve_btn_choose_up.png");
        imgServerListSelect = UEPacker.getImage("serve_btn_choose_over.png");

        imgServerBtnIcos = new Image[4];
        imgServerBtnIcos[0] = UEPacker.getImage("serve_icon_recommend.png");
        imgServerBtnIcos[1] = UEPacker.getImage("serve_icon_empty.png");
        imgServerBtnIcos[2] = UEPacker.getImage("serve_icon_busy.png");
        imgServerBtnIcos[3] = UEPacker.getImage("serve_icon_close.png");

        imgServerTxtIcos = new Image[4];
        imgServerTxtIcos[0] = UEPacker.getImage("serve_text_recommend.png");
        imgServerTxtIcos[1] = UEPacker.getImage("serve_text_empty.png");
        imgServerTxtIcos[2] = UEPacker.getImage("serve_text_busy.png");
        imgServerTxtIcos[3] = UEPacker.getImage("serve_text_close.png");


    }

    @Override
    public void recycle() {
        // No extra release happens here; anything owned by this class alone stays referenced.
        super.recycle();
    }
}
