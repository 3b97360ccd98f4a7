/*
 * Shows a popup with a heading picked by a type byte and a wrapped detail text. The box size comes
 * from the measured label heights. create builds the box and calls init. init applies the common
 * skin, adds a content layer offset by (3, 12), and has initItemLayer stack the labels. That
 * method then sizes both the layer and the box, and applies the skin last.
 */
package xyj.game.role.award;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.resource.Strings;
import xyj.window.control.lable.MultiTextLable;

public class AwardDetailTipBox extends TipBox {
	
	private Layer itemLayer;
	/**
	 * Floor for the stacked label height before the 30-pixel padding is added, so short details
	 * still get a full-size box.
	 */
	private int minHeight = 200;
	private int width = 400;
	
	public static AwardDetailTipBox create(byte type, String detail) {
		AwardDetailTipBox itb = new AwardDetailTipBox();
		itb.init(type, detail);
		return itb;
	}
	
	protected void init(byte type, String detail) {
		super.init(CommonBoxSkin.create(loaderManager));
		
		itemLayer = Layer.create();
		itemLayer.setPosition(3, 12);
		addChild(itemLayer);
		initItemLayer(type, detail);
	}
	
	private void initItemLayer(byte type, String detail) {
		float height = 0;
		int anchorLT = 10;
		
		// Type 0 selects the first heading string, and any other type selects the second.
		TextLable tl = TextLable.create(type == 0 ? Strings.getString(R.string.message_tip01) : Strings.getString(R.string.message_tip02), 
				GFont.create(27, 0xf1e199));
		tl.setAnchor(anchorLT);
		tl.setPosition(10, 0);
		tl.setBold(true);
		itemLayer.addChild(tl);
		
		height += tl.getSize().height;
		
		MultiTextLable mtLable = MultiTextLable.create(detail, 
				2, width - 40, GFont.create(25, 0xf1e199));
		mtLable.setAnchor(anchorLT);
		mtLable.setPosition(20, height + 10);
		mtLable.setTextBold(true);
		itemLayer.addChild(mtLable);
		
		height += mtLable.getSize().height;
		
		// Example: a heading of 30 plus a detail of 100 gives 130. That is raised to 200, then
		// padded to 230.
		height = Math.max(height, minHeight) + 30;
		
		itemLayer.setContentSize(width, height);
		
		setContentSize(width, height);
		
		leftTipFlag = -1;
		rightTipFlag = -1;
		
		initFlag(leftTipFlag, rightTipFlag);
		
		// Runs after setContentSize, so the skin is applied to the final size.
		initWithBoxSkin(boxSkin);
	}
	

}
