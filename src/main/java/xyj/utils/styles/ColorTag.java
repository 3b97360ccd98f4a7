/*
 * A text run drawn in its own color, either directly by draw and drawInCount or as a TextLable
 * node from createNode. createNode uses a size-25 font when no default font is set.
 */
package xyj.utils.styles;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

public class ColorTag extends Tag {
	public int color;

	@Override
	public Tag copyNew() {
		ColorTag pn = new ColorTag();
		pn.color = color;
		return pn;
	}

	@Override
	public Node createNode(int lh) {
		GFont gf=null;
		if(defaultFont==null){
			gf = GFont.create(25, color);
		}else{
			gf = GFont.create(defaultFont);
			gf.setColor(color);
		}
		
		TextLable tl = TextLable.create(partText, gf, true);
		tl.setAnchorPointForPosition(true);
		tl.setPositionY(lh / 2 - tl.getHeight() / 2f);
		return tl;
	}

	@Override
	void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth) {
		int drawX, align;
		final String str = partText;
		// Position 1 centers the text on the line with anchor 66; any other value draws from
		// partOffX with anchor 10.
		if (partPosition == 1) {
			drawX = x + (lineWidth >> 1);
			align = 66;
		} else {
			drawX = x + partOffX;
			align = 10;
		}
		g.setColor(color);
		g.drawString(str, drawX, y, align,gray,textLoadAsyn);
	}

	@Override
	void drawInCount(Graphics g, int x, int y, int defaultcolor, int lineWidth,
			int index, int count) {
		int drawX, align;
		final String str = partText;
		if (partPosition == 1) {
			drawX = x + (lineWidth >> 1);
			align = 66;
		} else {
			drawX = x + partOffX;
			align = 10;
		}
		g.setColor(color);
		Debug.w("color:"+color);
		// Draws only the characters that fit before count: with index 3 and count 5, a
		// six-character run draws its first two.
		if (str.length() + index > count) {
			g.drawString(str.substring(0, count - index), drawX, y, align,gray,textLoadAsyn);
		} else {
			g.drawString(str, drawX, y, align,gray,textLoadAsyn);
		}
	}

}
