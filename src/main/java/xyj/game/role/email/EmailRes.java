/*
 * Loads every image the mail screens use: the sprites packed under "ui/mail_list" and four box
 * background images. All loading happens in the constructor, so every field is ready once it
 * returns. EmailView builds one instance and hands it to EmailDetail and the list view.
 */
package xyj.game.role.email;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class EmailRes extends CommonRes {
	public UEImagePacker ueMailListRes;
	public Image mailListItemBtn1;
	public Image mailListItemBtn2;
	public Image mailListTimeIco;
	public Image mailListTimeBg;
	public Image mailListStateBg;
	public Image mailOfficialIco;
	public Image mailFufeiIco;
	public Image mailFufeiQujian;
	
	public Image mailItemSelectIcon;
	/**
	 * Three state icons at indexes 0–2.
	 */
	public Image[] mailListStateIcos;
	/**
	 * Stretchable box backgrounds used by EmailView.UIWidgetInit for the panels.
	 */
	public Image imgBox01,imgBox02,imgBox03,imgBox05;
	public EmailRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		this.ueMailListRes = UEImagePacker.create(loaderManager, "ui/mail_list");
		mailListItemBtn1 = ueMailListRes.getImage("mail_list_btn_mail_01.png");
		mailListItemBtn2 = ueMailListRes.getImage("mail_list_btn_mail_02.png");
		mailListTimeIco = ueMailListRes.getImage("mail_list_time.png");
		mailListTimeBg = ueMailListRes.getImage("mail_time_bg.png");
		mailListStateBg = ueMailListRes.getImage("mail_list_iconbox.png");
		mailOfficialIco = ueMailListRes.getImage("mail_list_office.png");
		mailFufeiIco = ueMailListRes.getImage("mail_list_pay.png");
		mailFufeiQujian = ueMailListRes.getImage("mail_text_fufei.png");
		mailItemSelectIcon = ueMailListRes.getImage("game_check.png");
		mailListStateIcos = new Image[3];
		mailListStateIcos[0] = ueMailListRes.getImage("mail_list_icon1.png");
		mailListStateIcos[1] = ueMailListRes.getImage("mail_list_icon2.png");
		mailListStateIcos[2] = ueMailListRes.getImage("mail_list_icon3.png");
		
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox05 = Boxes.createBoxesImage(loaderManager, "game_bg_05.png");
	}
}
