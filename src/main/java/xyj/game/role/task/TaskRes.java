/*
 * Loads and holds the images used by the task screens, all fetched in the constructor through the
 * given loader manager after the superclass has set up common resources. Background boxes come
 * from Boxes, button art comes from CommonButtons, and task icons come from the "ui/task" editor
 * packer and a skill button packer. Callers read the public fields directly.
 */
package xyj.game.role.task;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.game.commonui.res.CommonButtons;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.uieditor.UEImagePacker;

public class TaskRes extends CommonRes {
	/**
	 * Joined with "skill_batton" to name the packer that supplies the list button images.
	 */
	private final String PATH_IMAGES = "images/skill/";
	/** 勾选 底框 */
	public Image  imgBox03;
	public Image  imgBox10;
	/** 弹出框底框 */
	public Image  imgBox01;
	public Image  imgBox02;
	/**按钮资源集合*/
	public CommonButtons commonBtns;
	/**Common 图片集合*/
	public CommonImages commonImages;
	/**任务UI界面*/
	public  UEImagePacker ueRes;
	/** 按钮图标*/
	public ImagePacker imgTaskIcos2;
	/** 按钮图标*/
	public ImagePacker imgTaskIcos5;
	public Image imgTaskListNormal;
	public Image imgTaskListSelect;
	public Image imgTaskBtnIcos[];
	public Image imgNew;
	public Image imgNewBig;
	public Image imgWan;

	public TaskRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		imgBox01 = Boxes.createBoxesImage(loaderManager, "game_bg_01.png");
		imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
		imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
		imgBox10 = Boxes.createBoxesImage(loaderManager, "game_bg_10.png");

		commonBtns=CommonButtons.create();
		// commonBtns must be created first, because commonImages is taken from it and imgTaskIcos2
		// then reads from commonImages.
		commonImages=commonBtns.commonImages;

		// Must load before imgTaskBtnIcos and the three icon images, which are all read from it.
		ueRes = UEImagePacker.create(loaderManager, "ui/task");
		imgTaskIcos2 = commonImages.imgGameBtns;
		imgTaskIcos5 = ImagesUtil.createImagePacker(loaderManager, PATH_IMAGES + "skill_batton");
		imgTaskListNormal = imgTaskIcos5.getImage("game_btn_task__up.png");
		imgTaskListSelect = imgTaskIcos5.getImage("game_btn_task_over.png");

		// Index 0 is unfinished, 1 and 2 are go-to up and over, and 3 and 4 are receive up and
		// over.
		imgTaskBtnIcos=new Image[5];
		//未完成
		imgTaskBtnIcos[0]=ueRes.getImage("task_btn_unfinished.png");
		//去完成,领取
		imgTaskBtnIcos[1]=ueRes.getImage("task_btn_goto_up.png");
		imgTaskBtnIcos[2]=ueRes.getImage("task_btn_goto_over.png");
		imgTaskBtnIcos[3]=ueRes.getImage("task_btn_receive_up.png");
		imgTaskBtnIcos[4]=ueRes.getImage("task_btn_receive_over.png");

		imgWan = ueRes.getImage("task_icon_wan.png");
		imgNew = ueRes.getImage("task_icon_xin.png");
		imgNewBig = ueRes.getImage("task_new.png");
	}

}
