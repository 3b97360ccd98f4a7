/*
 * Builds a popup for one FiveVo: a title with the tier text and the vo's proCount out of 6, one
 * line per bonus tier, a thin separator, and a closing tip. initContent measures the tier lines
 * into maxWidth, the tip can widen it further, and a running y offset stacks each child below the
 * previous one. The box is then sized from that width and height, and a background box is
 * stretched behind it.
 */
package xyj.game.square.ttower;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.TextLable;

import xyj.data.lianhun.AddPro;
import xyj.data.lianhun.FiveVo;
import xyj.data.lianhun.FiveVos;
import xyj.data.lianhun.PropertyType;
import xyj.region.Region;
import xyj.resource.Boxes;
import xyj.resource.Strings;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MaskLable;
import xyj.window.control.popbox.PopBox;

public class FivePopbox extends PopBox {
	private TextLable[] tls;
	private int maxWidth;
	private Image imgBox07;
	private FiveVo vo;

	/**
	 * init must run right after construction, because it builds every child and sets the content
	 * size that callers read to position the popup.
	 */
	public static FivePopbox create(FiveVo vo,int level){
		FivePopbox fp = new FivePopbox();
		fp.init(vo, level);
		return fp;
	}
	
	protected void init(FiveVo vo,int level) {
		super.init();
		this.vo = vo;
		imgBox07 = Boxes.createBoxesImage(loaderManager, "game_bg_07.png");
		initContent();
		TextLable msg = TextLable.create(Strings.getString(R.string.tower_tip12), GFont.create(20, 0xFFCC66));
		if (maxWidth < msg.getWidth()){
			maxWidth = (int)msg.getWidth();
		}
		int sh = 0;
		
		TextLable title = TextLable.create(Strings.format(R.string.tower_tip1,
				FiveVos.changeToJIE(level),FiveVos.changeToJI(level)+" "+vo.proCount+"/6"),GFont.create(23, 0xFFFF99)
				);
		title.setAnchor(10);
		title.setPosition(15, 10);
		addChild(title);
		// sh is the running y for the next child; with a title 30 high it becomes 10 + 30 + 5 =
		// 45.
		sh += 10 + title.getHeight()+5;
		
		for(TextLable tl:tls){
			tl.setPosition(15, sh);
			sh += tl.getHeight();
			addChild(tl);
		}
		
		// 分隔线
		sh += 2; 
		MaskLable ml = MaskLable.create(15, sh, maxWidth+5, 2,0xFF9933);
		addChild(ml);
		
		sh += 4;
		msg.setAnchor(10);
		msg.setPosition(15, sh);
		addChild(msg);
		
		sh += 15 + msg.getHeight();
		
		// Width adds a 15-pixel margin on each side of the widest tier line or tip; the title's
		// width is not counted.
		setContentSize(maxWidth+30, sh);
		
		// Created after setContentSize so it takes the final size; z -1 puts it behind the text.
		BoxesLable bl = BoxesLable.create(imgBox07, new RectangleF(0, 0,
				size.width, size.height));
		addChild(bl, -1);
	}

	private void initContent(){
		AddPro[][] addPros = vo.activeData.pros;
		tls = new TextLable[addPros.length];
		byte pCount = vo.proCount;
		byte index = 0;
		// Rows are labelled from 3 upward, so row i stands for count 3 + i; a row is highlighted
		// when the vo's proCount equals its count, e.g. proCount 4 lights the second row and greys
		// the rest.
		int count = 3;
		
		for(AddPro[] pros:addPros){
			StringBuffer sb = new StringBuffer();
			sb.append(Strings.format(R.string.tower_tip11, count,
					PropertyType.getVo(vo.activeData.activeType).string));
			for(AddPro ap:pros){
				sb.append(PropertyType.getVo(ap.type).string).append("+").append(ap.value);
			}
			
			tls[index] = TextLable.create(sb.toString(), pCount == count ? 0xFFCC66 : 0x999999);
			tls[index].setAnchor(10);
			if(!Region.isCN()){
				tls[index].setTextSize(16);
			}
			// maxWidth ends as the widest tier line, after the smaller text size has been applied
			// outside the CN region.
			if(tls[index].getWidth() > maxWidth){
				maxWidth = (int)tls[index].getWidth();
			}
			
			count++;
			index++;
		}
	}
}
