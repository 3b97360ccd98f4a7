/*
 * Base bundle of shared UI resources: common buttons and images from CommonButtons plus Boxes
 * built on the given loader manager. Subclasses add their own images to the same manager, and the
 * load progress of the whole bundle is read from that manager.
 */
package xyj.game.commonui;

import loader.GLImageLoaderManager;

import xyj.game.commonui.res.CommonButtons;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.Boxes;

public class CommonRes {

	public static final String ANIMI_PATH_WELCOME = "animi/welcome/";
	public static final String ANIMI_PATH_CITYSQUARE = "animi/citysquare/";
	public static final String ANIMI_PATH_ROOM = "animi/room/";
	
	public CommonButtons commonBtns;
	public CommonImages commonImages;
	public Boxes boxes;
	protected GLImageLoaderManager loaderManager;
	
	public CommonRes(GLImageLoaderManager loaderManager){
		this.loaderManager = loaderManager;
		commonBtns = CommonButtons.create();
		// The images are taken from the button set rather than created on their own, so both
		// fields refer to the same CommonImages set.
		commonImages = commonBtns.commonImages;
		boxes = new Boxes(loaderManager);
	}
	
	public void recycle() {
		// Only the boxes are released here; the buttons and images are left untouched.
		boxes.recycle();
	}
	
	public float getLoadProgress() {
		// A null manager reports 1, meaning fully loaded, so a bundle without a manager never
		// holds up a progress bar.
		return loaderManager==null?1:loaderManager.getLoadProgress();
	}	
}
