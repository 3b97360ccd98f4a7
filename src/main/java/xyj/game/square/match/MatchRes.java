/*
 * Holds the images and UI editor packers for the match screens, built on CommonRes and its loader
 * manager. The constructor loads the box backgrounds, main packer, background and wedding party
 * packer at once. Other packers load lazily on the first call to their accessor and are cached in
 * private fields, and each accessor also fills the public image fields tied to it, which stay null
 * until it has run. The token images are shared by several accessors and loaded once through
 * createTokens.
 */
package xyj.game.square.match;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.game.square.chat.battle.BattleChatRes;
import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;

public class MatchRes extends CommonRes {

	/**
	 * Six entries once createTokens has run, indices 0 to 2 the tokens and 3 to 5 the roses; null
	 * before that.
	 */
	public Image imgTokens[];
	
	//気泡
	public BattleChatRes chatRes;
	

	public MatchRes(GLImageLoaderManager loaderManager) {
		// Runs first so loaderManager is set before any image below is loaded through it.
		super(loaderManager);
		 imgBox04 = Boxes.createBoxesImage(loaderManager,
	                "game_bg_04.png");
	        imgBox02 = Boxes.createBoxesImage(loaderManager,
	                "game_bg_02.png");
	        imgBox03 = Boxes.createBoxesImage(loaderManager,
	                "game_bg_03.png");
	        imgBox05 = Boxes.createBoxesImage(loaderManager,
	                "game_bg_05.png");
	        imgBox10 = Boxes.createBoxesImage(loaderManager,
	                "game_bg_10.png");
	
	        ueRes = UEImagePacker.create(loaderManager, "ui/match");
	        imgLoveEachOther = ueRes.getImage("match_btn_love_01.png"); 
	        imgBg = ImagesUtil.createImage(loaderManager, PATH_IMAGES
	                + "match_bg.jpg");

	        ueRes_weddingParty();
	}

	/**
	 * The null check lets several accessors call this while loading the images only once.
	 */
	private void createTokens() {
		// 彩球
		if (imgTokens == null) {
			imgTokens = new Image[6];
			ImagePacker imgs = ImagesUtil.createImagePacker(loaderManager,
			        PATH_IMAGES + "match_token");
			imgTokens[0] = imgs.getImage("token_1.png");
			imgTokens[1] = imgs.getImage("token_2.png");
			imgTokens[2] = imgs.getImage("token_3.png");
			imgTokens[3] = imgs.getImage("rose_1.png");
			imgTokens[4] = imgs.getImage("rose_2.png");
			imgTokens[5] = imgs.getImage("rose_3.png");
	
		}
	}

	/**
	 * Later calls return the cached packer without touching the image fields again.
	 */
	public UEImagePacker ueRes_attachedTo() {
		if (ueRes_attachedTo == null) {

			ueRes_attachedTo = UEImagePacker.create(loaderManager,
			        "ui/match_propose");
			imgNormal1=ueRes_attachedTo.getImage("match_btn_role_01.png");
			imgSelect1=ueRes_attachedTo.getImage("match_btn_role_02.png");
			createTokens();
		}
		return ueRes_attachedTo;
	}

	public UEImagePacker ueRes_weddingParty() {
		if (ueRes_weddingParty == null) {
			ueRes_weddingParty = UEImagePacker.create(loaderManager,
			        "ui/match_order");
			imgJoyWedding=ueRes_weddingParty.getImage("match_btn_canjia_01.png");
			imgYuyue=ueRes_weddingParty.getImage("match_icon_yuyue.png");
			imgNormal2=ueRes_weddingParty.getImage("match_xuanzekuang_01.png");
			imgSelect2=ueRes_weddingParty.getImage("match_xuanzekuang_02.png");
			createTokens();
		}
		return ueRes_weddingParty;
	}

	public UEImagePacker ueRes_breakWith() {
		if (ueRes_breakWith == null) {
			ueRes_breakWith = UEImagePacker.create(loaderManager,
			        "ui/match_cut");

			imgRemarry = ueRes_breakWith.getImage("match_btn_cexiao_01.png");

		}
		return ueRes_breakWith;
	}

	public UEImagePacker ueRes_weddingPartying() {
		if (ueRes_weddingPartying == null) {
			ueRes_weddingPartying = UEImagePacker.create(loaderManager,
			        "ui/match_reception");

			imgXitang = ImagesUtil.createImage(loaderManager, PATH_IMAGES
			        + "tx_ui_xitang.png");
			// chatPacker is set only here, and chatRes is made alongside it.
			chatPacker=ImagesUtil.createImagePacker(loaderManager, "images/battle_chat/battle_chat");
			chatRes = new BattleChatRes(loaderManager);
		}
		return ueRes_weddingPartying;
	}
	
	
	 /**
     * 创建按钮
     */
    public Button getChatButton(int id) {
        // Needs chatPacker, which only ueRes_weddingPartying sets, so that accessor must have run
        // first.
        return ButtonSprite.create(chatPacker.getImage("bchat_btn_open_01.png"),
        		chatPacker.getImage("bchat_btn_open_02.png"), id);
    }

	public UEImagePacker ueRes_weddingPartyLayer() {
		if (ueRes_weddingPartyLayer == null) {
			ueRes_weddingPartyLayer = UEImagePacker.create(loaderManager,
			        "ui/match_binke");

			imgGuestItem = ueRes_weddingPartyLayer.getImage("match_box_binke.png");
		}
		return ueRes_weddingPartyLayer;
	}

	public UEImagePacker ueRes_weddingLoveEachOther() {
		if (ueRes_weddingLoveEachOther == null) {
			ueRes_weddingLoveEachOther = UEImagePacker.create(loaderManager,
			        "ui/match_loving");
			createTokens();
		}
		return ueRes_weddingLoveEachOther;
	}

	public Image imgBox04;// game_bg_04.png
	public Image imgBox02;// game_bg_02.png
	public Image imgBox03;// game_bg_03.png
	public Image imgBox05;// game_bg_05.png
	public Image imgBox10;// game_bg_10.png

	public UEImagePacker ueRes;

	public Image imgNormal1;// match_btn_role_01.png

	public Image imgSelect1;// match_btn_role_02.png

	public Image imgJoyWedding;// match_btn_canjia_01.png
	public Image imgNormal2;// match_xuanzekuang_01.png

	public Image imgSelect2;// match_xuanzekuang_02.png

	public Image imgRemarry;// match_btn_cexiao_01.png

	public Image imgBg;// match_bg.jpg

	public Image imgGuestItem;// match_box_binke.png

	public Image imgYuyue;// match_icon_yuyue.png

	public Image imgXitang;// tx_ui_xitang.png
	public Image imgLoveEachOther;// match_btn_love_01.png
	
	private ImagePacker chatPacker;
	

	@Override
	public void recycle() {
		
		// Only defers to CommonRes; the packers cached in this class are not released here.
		super.recycle();
	}

	/**
	 * Caches for the lazy accessors; null means the packer has not been loaded yet.
	 */
	private UEImagePacker ueRes_attachedTo;
	private UEImagePacker ueRes_weddingParty;
	private UEImagePacker ueRes_breakWith;
	private UEImagePacker ueRes_weddingPartying;
	private UEImagePacker ueRes_weddingPartyLayer;
	private UEImagePacker ueRes_weddingLoveEachOther;

	/**
	 * Prefix for images loaded outside the packers, used with file names in the constructor,
	 * createTokens and ueRes_weddingPartying.
	 */
	private final String PATH_IMAGES = "images/match/";

}
