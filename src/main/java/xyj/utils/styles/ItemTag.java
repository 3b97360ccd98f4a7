/*
 * A colored text run. draw passes its color straight to drawString, and createNode builds a
 * TextLable in that color, using a size-25 font when no default font is set.
 */
package xyj.utils.styles;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

public class ItemTag extends Tag {
	public int color;
	public int key;
	public int roleId;

	@Override
	public ItemTag copyNew() {
		ItemTag pn = new ItemTag();
		pn.key = key;
		pn.color = color;
		pn.roleId = roleId;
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
		
		TextLable tl = TextLable.create(partText, gf, textLoadAsyn);
		tl.setAnchorPointForPosition(true);
		tl.setPositionY(lh / 2 - tl.getHeight() / 2f);
		return tl;
	}

	@Override
	 void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth) {
		int drawX, align;
		final String str = partText;
		// Position 1 centers on the line with anchor 66; otherwise the text starts at partOffX
		// with anchor 10.
		if (partPosition == 1) {
			drawX = x + (lineWidth >> 1);
			align = 66;
		} else {
			drawX = x + partOffX;
			align = 10;
		}
		g.drawString(str, drawX, y, color, align,gray,textLoadAsyn);
	}

}
