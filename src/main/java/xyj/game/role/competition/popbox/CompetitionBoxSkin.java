/*
 * Popup skin for the competition screens: a framed background with an inset inner panel, and a
 * title built from a sprite frame.
 */
package xyj.game.role.competition.popbox;

import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;

import xyj.game.popbox.skin.BoxSkin;
import xyj.window.control.lable.BoxesLable;

public class CompetitionBoxSkin extends BoxSkin {

	@Override
	public Node getBackground() {

		// The inner panel is inset 12 pixels at each side, 45 at the top and 18 at the bottom; a
		// 400 by 300 box gives an inner panel at (12, 45) sized 376 by 237.
		BoxesLable box = res.boxes.createBox(
				(byte) 13, 0, 0, size.width,
				size.height);
		BoxesLable box2 = res.boxes
				.createBox((byte) 12,
						12, 45, size.width - 24,
						size.height - 45 - 18);
		box.addChild(box2);
		return box;
	}

	public Node getTitle(SpriteFrame frame) {
		Sprite sp = Sprite.create(frame);
		return sp;
	}

}
