/*
 * Loads the notice window's editor layout from ui/notice2 and takes notice_line.png from it, which
 * NoticeView draws under each notice title.
 */
package xyj.game.square.notice;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.window.uieditor.UEImagePacker;

public class NoticeRes extends CommonRes {
    public UEImagePacker ueRes;// 图片
    public Image imgTitleBar;

    public NoticeRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);
        ueRes = UEImagePacker.create(loaderManager, "ui/notice2");

        imgTitleBar = ueRes.getImage("notice_line.png");
    }
}
