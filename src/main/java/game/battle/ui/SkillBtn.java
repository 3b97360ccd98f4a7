/*
 * Skill button built on ButtonSprite that enlarges its area to 1.2 times the base size and centres
 * the normal and selected sprites in it. imgIcos must hold at least two images: index 0 is a count
 * badge with a white text label, and index 1 is an overlay shown when disabled. An optional skill
 * icon sprite is created on the first setSkillIcon call and reused afterwards.
 */
package game.battle.ui;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.window.control.button.ButtonSprite;

public class SkillBtn extends ButtonSprite {
	protected int count;
	protected Image imgSkillIcon;
	protected Sprite spSkillIcon;
	protected Sprite countBg;
	protected TextLable countLable;
	protected boolean isShowCount;
	protected Image[] imgIcos;
	protected Sprite spSkillEnable;

	public static SkillBtn create(Image normalImage, Image selectedImage,
			int flag, int count, Image[] imgIcos) {
		SkillBtn sb = new SkillBtn();
		sb.init(normalImage, selectedImage, flag, count, imgIcos);
		return sb;
	}
	protected void init(Image normalImage, Image selectedImage, int flag,int count,Image[] imgIcos){
		super.init(Sprite.create(normalImage), Sprite.create(selectedImage), flag);
		this.count = count;
		this.imgIcos = imgIcos;
		isShowCount = false;
		
	    // A 50×50 button becomes 60×60, and the sprites below are centred in the larger area.
	    setContentSize(this.width*1.2f, this.height*1.2f);
		
		normalSprite.setPosition(width / 2f, height / 2f);
		selectedSprite.setPosition(width / 2f, height / 2f);
		
		countBg = Sprite.create(imgIcos[0]);
		// The badge sits near the bottom-right corner; the overlay is added at a higher z-order
		// (11) than the badge (10).
		countBg.setPosition(size.width-10, size.height-10);
		countBg.setAnchor(20);
		// The label stays empty until setCount is called.
		countLable = TextLable.create("", GFont.create(20, 0xFFFFFF));
		countLable.setPosition(countBg.getWidth()/2f, countBg.getHeight()/2f);
		countBg.addChild(countLable);
		addChild(countBg, 10);
		countBg.setVisible(isShowCount);
		
		spSkillEnable = Sprite.create(imgIcos[1]);
		spSkillEnable.setPosition(size.width / 2f, size.height / 2f);
		spSkillEnable.setVisible(false);
		addChild(spSkillEnable, 11);
	}
	
	public void setShowCount(boolean show){
		isShowCount = show;
		countBg.setVisible(isShowCount);
	}
	
	/**
	 * Changes only the text; the badge's visibility is controlled separately by setShowCount.
	 */
	public void setCount(int count){
		this.count = count;
		countLable.setText(count+"");
	}
	public void setSkillIcon(Image icon){
		if (spSkillIcon == null) {
			spSkillIcon = Sprite.create(icon);
			spSkillIcon.setPosition(size.width / 2f, size.height / 2f);
			addChild(spSkillIcon);
		} else {
			// Later calls reinitialise the same sprite with the whole new image, so only one icon
			// sprite is ever added.
			spSkillIcon.initWithImage(icon, new RectangleF(0,0,icon.getWidth(),icon
					.getHeight()));
		}
	}
	
	public void setEnabled(boolean isEnabled) {
		// Toggles only the overlay and does not call super.setEnabled, so the base button's
		// enabled state is not changed here.
		spSkillEnable.setVisible(!isEnabled);
	}
}
