/*
 * Loads what the bag pop-up draws: two box background images and the auction_bag layout, all
 * through the loader manager passed in by the box.
 */
package xyj.game.square.auction;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.window.uieditor.UEImagePacker;

public class AuctionBagRes extends CommonRes {

    public Image imgBox04, imgBox02;

    public UEImagePacker ueRes_auction_bag;

    public AuctionBagRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);
        imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
        imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
        ueRes_auction_bag = UEImagePacker.create(loaderManager,
                "ui/auction_bag");
    }
}
