/*
 * Overlay shown while a match is being found. It shows a box with two text images and a number
 * label. update adds frame time and raises the shown count by 2 each time 2 units have passed;
 * reset sets both back to 0. Images are loaded through a GLImageLoaderManager that clean recycles.
 */
package xyj.game.room.arena;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import loader.GLImageLoaderManager;

import xyj.resource.Boxes;
import xyj.resource.ImagesUtil;
import xyj.resource.Numbers;
import xyj.window.control.NumberImage;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.NumbersLable;

public class MatchView extends Layer {
	private NumbersLable matchCountdown;
	private int countdown;
	private float time;
	private GLImageLoaderManager loaderManager;

	public static Layer create() {
		return create_2();
	}

	public static MatchView create_2() {
		MatchView mv = new MatchView();
		mv.init();
		return mv;
	}

	@Override
	protected void init() {
		super.init();
		loaderManager = new GLImageLoaderManager();
		countdown = 0;
		Image imgBox07 = Boxes.createBoxesImage(loaderManager, "game_bg_07.png");
		Image imgMatchText = ImagesUtil
				.createImage("images/battle/match_text.png");
		Image imgMatchText2 = ImagesUtil
				.createImage("images/battle/match_text2.png");
		NumberImage numImg = Numbers.createImage(loaderManager, (byte) 3);

		// The box is placed at 350, 220 with a size of 590 by 256. The text images are positioned
		// relative to it.
		BoxesLable bl = BoxesLable.create(imgBox07, new RectangleF(
				350, 220, 295 * 2, 128 * 2));
		addChild(bl);
		Sprite spBg = Sprite.create(imgMatchText);
		spBg.setPosition(bl.getWidth() / 2, 61);
		bl.addChild(spBg);
		Sprite spText = Sprite.create(imgMatchText2);
		spText.setPosition(bl.getWidth() - 9 * 2, bl.getHeight() - 9 * 2);
		spText.setAnchor(20);
		bl.addChild(spText);

		// The counter label is centred in the box and starts at 0.
		matchCountdown = Numbers.createNumberLayer(numImg, 0, 2,
				bl.getWidth() / 2, bl.getHeight() / 2, 66);
		matchCountdown.setNum(countdown);
		bl.addChild(matchCountdown);
	}

	public void reset() {
		time = 0;
		countdown = 0;
		matchCountdown.setNum(countdown);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		time += dt;
		// Worked case: four frames of dt 0.5 bring time to 2.0, so the count shows 2 and time
		// resets. Any excess over 2 is dropped rather than carried over.
		if (time >= 2) {
			countdown += 2;
			time = 0;
			matchCountdown.setNum(countdown);
		}
	}

	@Override
	public void clean() {
		super.clean();
		// The null check lets clean run more than once without recycling twice.
		if (loaderManager != null) {
			loaderManager.recycle();
			loaderManager = null;
		}
	}
}
