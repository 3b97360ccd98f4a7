/*
 * Loads the top-menu UI image pack through the caller's loader manager for each instance, and
 * creates six shared animation descriptions on first use. They are kept in static fields and
 * marked so that AnimiSprite does not clean them, which lets them outlive individual sprites.
 * clearAnimi recycles those it lists and nulls them, so a later constructor loads them again.
 */
package xyj.game.square.menu;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.animi.AnimiInfo;
import xyj.window.uieditor.UEImagePacker;

public class TopMenuRes extends CommonRes {
	
	public UEImagePacker ueRes;
	
	public static AnimiInfo animiAward;
	public static AnimiInfo animiHongbao;
	public static AnimiInfo animiSign;
	public static AnimiInfo animiActivity;
	public static AnimiInfo animiAutoPush;
	public static AnimiInfo animiFristPay;
	
	/**
	 * The loader manager owns ueRes; TopMenuBtns recycles it in clean.
	 */
	public TopMenuRes(GLImageLoaderManager loaderManager) {
		super(loaderManager);
		ueRes = UEImagePacker.create(loaderManager, "ui/meau_top");
		// Each null check keeps one shared instance across every TopMenuRes until clearAnimi runs.
		if(animiAward == null) {
			animiAward = AnimiInfo.create("animi/citysquare/tx_ui_iconjiangli");
			animiAward.setCleanByAnimiSprite(false);
		}
		if(animiHongbao == null) {
			animiHongbao = AnimiInfo.create("animi/citysquare/tx_ui_iconlibao");
			animiHongbao.setCleanByAnimiSprite(false);
		}
		if(animiSign == null) {
			animiSign = AnimiInfo.create("animi/citysquare/tx_ui_iconqiandao");
			animiSign.setCleanByAnimiSprite(false);
		}
		if(animiActivity == null) {
			animiActivity = AnimiInfo.create("animi/citysquare/tx_ui_iconhuodong");
			animiActivity.setCleanByAnimiSprite(false);
		}
		if(animiAutoPush == null){
			animiAutoPush = AnimiInfo.create("animi/citysquare/tx_ui_iconneixi");
			animiAutoPush.setCleanByAnimiSprite(false);
		}
		if(animiFristPay == null) {
			animiFristPay = AnimiInfo.create("animi/citysquare/tx_ui_shouchong");
			animiFristPay.setCleanByAnimiSprite(false);
		}
	}
	
	/**
	 * Recycles each listed animation and resets its field to null, so a later constructor
	 * recreates it.
	 */
	public static void clearAnimi() {
		if(animiAward != null) {
			animiAward.recycle();
			animiAward = null;
		}
		if(animiHongbao != null) {
			animiHongbao.recycle();
			animiHongbao = null;
		}
		if(animiSign != null) {
			animiSign.recycle();
			animiSign = null;
		}
		if(animiActivity != null) {
			animiActivity.recycle();
			animiActivity = null;
		}
		if(animiAutoPush != null){
			animiAutoPush.recycle();
			animiAutoPush = null;
		}
	}
}
