/*
 * Button made of one text label, sized to the label and keeping it centred whenever the content
 * size changes.
 */
package xyj.window.control.button;

import com.qq.engine.scene.TextLable;

public class ButtonText extends Button {

	private TextLable textLable;
	
	public ButtonText() {
		super();
	}
	
	public static ButtonText create(String text, int flag) {
		ButtonText bt = new ButtonText();
		bt.init();
		bt.setFlag(flag);
		bt.initText(text);
		return bt;
	}
	
	public void initText(String text) {
		textLable = TextLable.create(text);
		this.setContentSize(textLable.getSize().width, textLable.getSize().height);
		addChild(textLable);
	}
	
	@Override
	public void setContentSize(float width, float height) {
		super.setContentSize(width, height);
		// The label is null until initText runs, so size changes before that only resize the
		// button.
		if(textLable != null) {
			textLable.setPosition(width / 2, height / 2);
		}
	}

	public TextLable getTextLable() {
		return textLable;
	}

	public void setTextLable(TextLable textLable) {
		this.textLable = textLable;
	}
}
