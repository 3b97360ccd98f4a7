/*
 * Base scene node for every clickable control here. It carries an integer flag that layers report
 * back to their callbacks, an enabled switch that touch hit-testing checks, and a click sound
 * played on selection. Subclasses override selected and unselected to swap or scale their visuals,
 * and call up to this class for the sound.
 */
package xyj.window.control.button;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;

import xyj.service.SoundManager;

public class Button extends Node {

	/**
	 * Default flag for buttons created without one, so a lookup for -1 returns the first such
	 * child.
	 */
	protected static final byte FLAG_NULL = -1;
	
	protected boolean isEnabled = true;
	
	protected int flag = FLAG_NULL;
	
	/**
	 * 选中时是否播放点击音效
	 */
	protected boolean playEffectEnable = true;

	public Button() {
		super();
	}
	
	public static Button create() {
		Button btn = new Button();
		btn.init();
		return btn;
	}
	
	public static Button create(int flag) {
		Button btn = new Button();
		btn.init();
		btn.setFlag(flag);
		return btn;
	}

	/**
	 * 有参数的选中
	 * @param playEffect 是否播放音效
	 */
	public void selected(boolean playEffect) {
		// Sound is the only effect at this level, and callers pass false to select silently, as
		// grouped and tab selections do.
		if(playEffect) {
			playClickEffect();
		}
	}
	
	/**
	 * 无参数的选中
	 */
	public void selected() {
		selected(true);
	}
	
	public void unselected() {}
	
	public void playClickEffect() {
		if(playEffectEnable) {
			SoundManager.getInstance().playEffect(SoundManager.ID_CLICK_NORMAL);
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	public Button getButtonByFlag(int flag) {
		// Only direct children are searched and the first match wins; the result is null when
		// nothing matches or there are no children.
		if(childrens != null && childrens.size() > 0) {
			for (int i = 0; i < childrens.size(); i++) {
				Node node = childrens.get(i);
				if(node instanceof Button && ((Button) node). getFlag() == flag) {
					return (Button) node;
				}
			}
		}
		return null;
	}
	
	@Override
	public void draw(Graphics g) {
		super.draw(g);
	}

	public Node getNormal() {
		return null;
	}
	
	public Node getSelect() {
		return null;
	}

	public boolean isPlayEffectEnable() {
		return playEffectEnable;
	}

	public void setPlayEffectEnable(boolean playEffectEnable) {
		this.playEffectEnable = playEffectEnable;
	}
}
