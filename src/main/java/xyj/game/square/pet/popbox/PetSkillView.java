/*
 * Builds a small 225 by 120 popup that can close on a tap outside its bounds and shows an avatar,
 * a level line and a given text on a stretched box background.
 */
package xyj.game.square.pet.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.resource.Boxes;
import xyj.resource.Strings;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;

public class PetSkillView extends PopBox {

	/**
	 * Calls init right after construction, so a caller gets a fully built view.
	 */
	public static PetSkillView create(String pro, int level, Image imgAvtar){
		PetSkillView pv = new PetSkillView();
		pv.init(pro, level, imgAvtar);
		return pv;
	}
	protected void init(String pro, int level, Image imgAvtar) {
		super.init();
		setNoShadow(true);
		setSwallowsTouches(false);
		setCanCloseOutBounds(true);
		// The content size must be set before the background below, which is stretched to fill it.
		setContentSize(225, 120);
		
		Image imgBox = Boxes.createBoxesImage(loaderManager, "game_bg_06.png");
		BoxesLable bl = BoxesLable.create(imgBox, new RectangleF(0, 0, size.width, size.height));
		addChild(bl);
		
		Sprite sp = Sprite.create(imgAvtar);
		sp.setPosition(32, 35);
		bl.addChild(sp);
		
		// The level is formatted into the pet_tip1 string template and drawn right of the avatar.
		TextLable tl = TextLable.create(Strings.format(R.string.pet_tip1, new Object[] { level }), GFont.create(25, 0xf1e199));
		// 40: left-center anchor
		tl.setAnchor(40);
		tl.setPosition(55, 35);
		bl.addChild(tl);
		
		// The label variable is reused for the second line, at the same x and 45 pixels lower.
		tl = TextLable.create(pro, GFont.create(25, 0xffffff));
		tl.setBold(true);
		tl.setAnchor(40);
		tl.setPosition(55, 80);
		bl.addChild(tl);
	}
}
