/*
 * Holds one run of styled text along with its font, placement mode, x offset, new-line flag,
 * async-load flag and gray flag. It can turn that run into a scene node through createNode, or
 * draw it straight onto a Graphics through draw. drawInCount draws the same way but clips the text
 * to a character budget, so a sequence of tags can be revealed a few characters at a time. The
 * width helpers measure the run with whatever font the caller passes.
 */
package xyj.utils.styles;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.utils.GameUtils;

public class Tag {
	public String partText;
	public GFont defaultFont;
	public byte partPosition;
	public int partOffX;
	public boolean partNewLine;
	public boolean textLoadAsyn;
	public boolean gray;
	public Tag copyNew(){
		Tag copy=new Tag();
		return copy;
	}
	public void init() {

	}

	/**
	 * With no defaultFont set, this falls back to a size 25 font with color 0. The label is
	 * centred vertically in the line: a lineHeight of 40 and a label height of 20 give y = 20 - 10
	 * = 10.
	 */
	public Node createNode(int lineHeight) {
		String text = partText;
		GFont font;
		if (defaultFont == null) {
			font = GFont.create(25, 0);
		} else {
			font = GFont.create(defaultFont);
		}
		TextLable tl = TextLable.create(text, font, this.textLoadAsyn);
		tl.setAnchorPointForPosition(true);
		tl.setPositionY(lineHeight / 2 - tl.getHeight() / 2f);
		return tl;
	}
	public int getCharWidth(int index,GFont font){
		return font.charWidth(partText.charAt(index));
	}
	/**
	 * When partPosition is 1, the x position is the line's midpoint with align mode 66; for
	 * example x 10 and lineWidth 200 give 110. Any other value uses x + partOffX with align mode
	 * 10.
	 */
	void draw(Graphics graphics, int x, int y , int defaultcolor,int lineWidth) {
		String text = partText;
		int alignMode;
		int posX = 0;
		if (partPosition == 1) {
			posX = x+(lineWidth>>1);
			alignMode = 66;
		} else {
			posX = x+partOffX;
			alignMode = 10;
		}

		graphics.setColor(defaultcolor);
		graphics.drawString(text, posX, y, alignMode,gray,textLoadAsyn);
	}
	public int getLength(GFont font){
		return GameUtils.getStringLength(partText, font);
	}
	/**
	 * charIndex is the number of characters revealed before this tag, and charCount is the total
	 * revealed so far. For example, length 5, charIndex 3 and charCount 6 give 8 > 6, so only
	 * substring(0, 3) is drawn. charCount must not be below charIndex, or substring throws.
	 */
	void drawInCount(Graphics graphics, int x, int y, int defaultcolor,int lineWidth,
			int charIndex, int charCount) {
		String text = partText;
		int alignMode;
		int posX = 0;
		if (partPosition == 1) {
			posX = x+(lineWidth>>1);
			alignMode = 66;
		} else {
			posX = x+partOffX;
			alignMode = 10;
		}
		graphics.setColor(defaultcolor);
		// only draw the characters that fall within the visible count
		if (text.length() + charIndex > charCount) {
			graphics.drawString(text.substring(0, charCount - charIndex),posX,
					y, alignMode, gray, textLoadAsyn);

		} else {
			graphics.drawString(text, posX, y, alignMode, gray, textLoadAsyn);
		}
	}

	public int getCharCount() {
		return partText.length();
	}

	public void clean() {
	}
}
