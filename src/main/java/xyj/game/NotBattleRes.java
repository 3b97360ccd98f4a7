/*
 * Holds one static image loader manager for resources used outside battle: menu buttons, a chat
 * background, two image packers and the invite resources. load() fills it, getLoaderProgress()
 * reports on it and recycle() releases it so that a later load() builds it again.
 */
package xyj.game;

import loader.GLImageLoaderManager;

import xyj.game.role.invite.InviteRes;
import xyj.game.square.menu.MenuBtnRes;
import xyj.resource.ImagesUtil;

public class NotBattleRes {

	private static GLImageLoaderManager loaderManager;
	
	public static void recycle() {
		if(loaderManager!=null){
			loaderManager.recycle();
			loaderManager=null;
		}
	}

	public static float getLoaderProgress() {
		// There is no null check here, so this may only be called between load() and recycle().
		return loaderManager.getLoadProgress();
	}
	
	public static void load() {
		// Calling load() again while a manager exists does nothing, so repeated loader screens
		// queue each image only once.
		if(loaderManager!=null)return;
		loaderManager = new GLImageLoaderManager();
		
		new MenuBtnRes(loaderManager);
		
		ImagesUtil.createImage(loaderManager, "images/battle/battle_chat_msg_bg.png");
		
		ImagesUtil.createImagePacker(loaderManager, "images/award_tip/award_tip");
		ImagesUtil.createImagePacker(loaderManager, "images/notice2/notice2");
		InviteRes.load(loaderManager);
	}
	
}
