/*
 * Button drawn with one or two sprites: a normal sprite that also sets the button's size, and an
 * optional selected sprite. Both are centred and stacked as children. Selecting shows the selected
 * sprite in place of the normal one, and unselecting restores the normal one. The factory
 * overloads wrap sprite frames or images into sprites, and all of them end in the same init.
 */
package xyj.window.control.button;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;
import com.qq.engine.utils.Debug;

public class ButtonSprite extends Button {

	protected Sprite normalSprite;
	protected Sprite selectedSprite;
	
	public ButtonSprite() {}

	public static ButtonSprite create(Sprite normalSprite, Sprite selectedSprite, int flag) {
		ButtonSprite bs = new ButtonSprite();
		bs.init(normalSprite, selectedSprite, flag);
		return bs;
	}
	
	protected void init(Sprite normalSprite, Sprite selectedSprite, int flag) {
		super.init();
		this.normalSprite = normalSprite;
		this.selectedSprite = selectedSprite;
		this.setFlag(flag);
		// Without a normal sprite the error is logged, and the button gets no size and no
		// children.
		if(normalSprite == null) {
			Debug.e(this, " create buttonsprite error normalSprite=null");
		} else {
			setContentSize(normalSprite.getSize().width, normalSprite.getSize().height);
			if(this.normalSprite != null) {
				this.normalSprite.setPosition(size.width / 2, size.height / 2);
				addChild(normalSprite);
			}
			if(this.selectedSprite != null) {
				this.selectedSprite.setPosition(size.width / 2, size.height / 2);
				addChild(selectedSprite);
				// The selected sprite starts hidden so that only the normal one shows until a
				// press.
				this.selectedSprite.setVisible(false);
			}
		}
	}
	
	public static ButtonSprite create(Sprite normalSprite, int flag) {
		return create(normalSprite, null, flag);
	}
	
	public static ButtonSprite create(SpriteFrame normalSpriteFrame, SpriteFrame selectedSpriteFrame, int flag) {
		return create(Sprite.create(normalSpriteFrame), Sprite.create(selectedSpriteFrame), flag);
	}
	
	public static ButtonSprite create(SpriteFrame normalSpriteFrame, int flag) {
		return create(Sprite.create(normalSpriteFrame), null, flag);
	}
	
	public static ButtonSprite create(Image normalImage, int flag) {
		return create(Sprite.create(normalImage), null, flag);
	}
	
	public static ButtonSprite create(Image normalImage, Image selectedImage, int flag) {
		return create(Sprite.create(normalImage), Sprite.create(selectedImage), flag);
	}

	@Override
	public void selected(boolean playEffect) {
		if(selectedSprite != null) {
			selectedSprite.setVisible(true);
			normalSprite.setVisible(false);
		} else {
			normalSprite.setVisible(true);
		}
		super.selected(playEffect);
	}

	@Override
	public void unselected() {
		normalSprite.setVisible(true);
		if(selectedSprite != null) {
			selectedSprite.setVisible(false);
		}
		super.unselected();
	}
	
	@Override
	public Node getNormal() {
		return normalSprite;
	}

	@Override
	public Node getSelect() {
		return selectedSprite;
	}

}
