/*
 * Loads the battle-over screen resources on top of the shared CommonRes set: five box images built
 * by Boxes from background files and a Numbers set with three number images loaded. recycle
 * releases the base resources first, then the numbers.
 */
package game.battle.monitor.gameover;

import com.qq.engine.graphics.image.Image;

import loader.GLImageLoaderManager;

import xyj.game.commonui.CommonRes;
import xyj.resource.Boxes;
import xyj.resource.Numbers;

public class OverRes extends CommonRes {
    public Image imgBox02, imgBox03, imgBox04, imgBox05, imgBox10;
    public Numbers numbers;

    public Image imgNumRewardBtnCountdown;
    public Image imgNumRewardExp;
    public Image imgNumBattleAngle;

    public OverRes(GLImageLoaderManager loaderManager) {
        super(loaderManager);

        imgBox02 = Boxes.createBoxesImage(loaderManager, "game_bg_02.png");
        imgBox03 = Boxes.createBoxesImage(loaderManager, "game_bg_03.png");
        imgBox04 = Boxes.createBoxesImage(loaderManager, "game_bg_04.png");
        imgBox05 = Boxes.createBoxesImage(loaderManager, "game_bg_05.png");
        imgBox10 = Boxes.createBoxesImage(loaderManager, "game_bg_10.png");

        numbers = new Numbers(loaderManager);
        numbers.loadNumberImage(5);
        numbers.loadNumberImage(7);
        numbers.loadNumberImage(8);
    }

    @Override
    public void recycle() {
        super.recycle();
        // The Numbers set is released here by its own recycle call, after the base resources.
        numbers.recycle();
    }

}
