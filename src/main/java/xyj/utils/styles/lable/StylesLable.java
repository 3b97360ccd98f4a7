/*
 * Builds a Layer from styled text. Styles.parse splits the text into tags for the given width, and
 * each tag becomes a child node. A node's x comes from the tag's offset and its y from a running
 * line position, with an optional stroke. The layer's content size is set from the parsed line
 * count. The shorter create overloads default to strokeColor -1, which means no stroke, and to
 * synchronous loading.
 */
package xyj.utils.styles.lable;

import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.utils.styles.Styles;
import xyj.utils.styles.Tag;

public class StylesLable extends Layer{
	private Styles styles;
	private boolean isAsyn;
	public static StylesLable create(String text,GFont defaultFont, int width,int lineheight,int strokeColor,boolean isAsyn){
		StylesLable sl=new StylesLable();
		sl.init( text,defaultFont,width,lineheight,strokeColor,isAsyn);
		return sl;
	}
	public static StylesLable create(String text,GFont defaultFont, int width,int lineheight,int strokeColor){
		StylesLable sl=new StylesLable();
		sl.init( text,defaultFont,width,lineheight,strokeColor,false);
		return sl;
	}
	public static StylesLable create(String text,GFont defaultFont, int width,int lineheight){
		return create(text,defaultFont, width,lineheight,-1);
	}
	public static StylesLable create(String text,GFont defaultFont, int width,int lineheight,boolean isAsyn){
		return create(text,defaultFont, width,lineheight,-1,isAsyn);
	}
	 /**
	  * Each tag is given this label's font and async flag before createNode runs, so its node is
	  * built with them.
	  */
	 protected void init(String text,GFont defaultFont, int width,int lineheight,int strokeColor,boolean isAsyn) {
		 super.init();
		 this.width=width;
		 styles = Styles.parse(text, defaultFont, width);
		 Tag[] tags=styles.getTags();
		 if(tags!=null){
	    	int sy =0;
	    	for (int i = 0; i < tags.length; i++) {
				Tag tag = tags[i];
				tag.defaultFont=defaultFont;
				tag.textLoadAsyn=isAsyn;
					// A tag flagged as a new line moves y down by one lineheight. The first tag
					// stays on row 0 even if it carries the flag.
					if(tag.partNewLine&&i>0){
						sy+=lineheight;
					}
				Node node=tag.createNode(lineheight);
				// The y that createNode set for vertical centring is kept and shifted down to the
				// current row.
				node.setPosition(tag.partOffX + node.getPositionX(), sy+node.getPositionY());
				// Only values above -1 turn on the stroke, and only TextLable nodes receive it.
				if (strokeColor>-1) {
					if(node instanceof TextLable){
						TextLable tl=(TextLable)node;
						tl.setStroke(true);
						tl.setStrokeColor(strokeColor);
					}
				}
				addChild(node);
			}
	    }
		// Height is the number of lines times lineheight, so 3 lines at 30 give 90. A single line
		// is sized to the measured width of its first part; more lines take the full wrap width.
		int height=styles.getLineCount() * lineheight;
		if(styles.getLineCount()==1){
			setContentSize(defaultFont.stringWidth(styles.getPartText(0)), height);
		}else{
			setContentSize(width, height);
		}
	}
	public boolean isAsyn() {
		return isAsyn;
	}
	public void setAsyn(boolean isAsyn) {
		this.isAsyn = isAsyn;
	}
	public Styles getStyles() {
		return styles;
	}
	public void setStyles(Styles styles) {
		this.styles = styles;
	}
	
}
