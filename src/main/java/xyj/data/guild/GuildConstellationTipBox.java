/*
 * Builds a popup describing one guild constellation. The static factory creates the box, and init
 * attaches a common skin and an item layer. initItemLayer then lays out the image, the name, the
 * open status, a divider and the wrapped description. It sizes the box from the description height
 * and applies the skin last. Positions and font sizes switch on Region.isCN().
 */
package xyj.data.guild;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.game.commonui.DownloadImageLable;
import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.lable.MultiTextLable;

/**
 * 帮会星宿信息弹出框
 */
public class GuildConstellationTipBox extends TipBox{
	public static GuildConstellationTipBox create(Image imgLine, GuildConstellationValue gcv) {
		GuildConstellationTipBox itb = new GuildConstellationTipBox();
		itb.init(imgLine, gcv);
		return itb;
	}
	
	private Image imgLine;
	/**
	 * Box width is 370 for the CN region and 500 otherwise; the description wraps to this width
	 * minus 210.
	 */
	private int width = Region.isCN()?370:500;
	private int minHeight = 150;
	private Layer itemLayer;
	private GuildConstellationValue gcv;
	
	private void init(Image imgLine, GuildConstellationValue gcv) {
		super.init(CommonBoxSkin.create(loaderManager));
		itemLayer = Layer.create();
		itemLayer.setPosition(3, 12);
		addChild(itemLayer);
		
		this.imgLine = imgLine;
		this.gcv = gcv;
		
		// Must run after imgLine and gcv are assigned, since the layout reads both.
		initItemLayer();
	}
	
	private void initItemLayer() {
		float height = 0;
		float sx = 10;	//间距
		int anchorLT = 10;	//左上
		int anchorHV = 96;	//居中
		
		//星宿image
		DownloadImageLable dil = DownloadImageLable.create(gcv.getDi());
		dil.setPosition(sx + (Region.isCN()?55:85), 50);
		itemLayer.addChild(dil);
		
		//星宿名字
		TextLable name = TextLable.create(gcv.name, GFont.create(Region.isCN()?25:16, 0xffffcc));
		name.setBold(true);
		name.setAnchor(anchorHV);
		name.setPosition(sx + (Region.isCN()?55:85), 105 + sx);
		itemLayer.addChild(name);
		
		//是否开放
		String[] strOpen = Strings.getStringArray(R.array.guild_constellation_open);
		TextLable open = TextLable.create((gcv.isOpen)?strOpen[0]:strOpen[1], GFont.create(Region.isCN()?24:16, 0x996666));
		open.setBold(true);
		open.setAnchor(anchorHV);
		open.setPosition(sx + (Region.isCN()?55:85), 142 + sx);
		itemLayer.addChild(open);
		
		//图片分割线
		Sprite sp = Sprite.create(imgLine);
		sp.setAnchor(anchorHV);
		sp.setPosition(sx + (Region.isCN()?120:180), 75 + sx);
		itemLayer.addChild(sp);
		
		//描述信息
		MultiTextLable mtLable = MultiTextLable.create(gcv.desc, 2, width-210, GFont.create(Region.isCN()?25:16, 0xff9933));
		mtLable.setAnchor(anchorLT);
		mtLable.setPosition(sx + (Region.isCN()?140:200), 0 + sx);
		mtLable.setTextBold(true);
		itemLayer.addChild(mtLable);
		
		// Height comes only from the description, padded by 10, raised to at least minHeight, then
		// increased by sx*3; e.g. a 60-pixel description gives max(70,150)+30 = 180.
		height += mtLable.getSize().height + 10;
		
		height = Math.max(height, minHeight);
		height += sx * 3;
		itemLayer.setContentSize(width, height);
		
		setContentSize(width, height);
		
		// Both tip flags are set to -1 before initFlag, and the skin is applied after the content
		// size is set.
		leftTipFlag = -1;
		rightTipFlag = -1;
		initFlag(leftTipFlag, rightTipFlag);
		initWithBoxSkin(boxSkin);
	}
}
