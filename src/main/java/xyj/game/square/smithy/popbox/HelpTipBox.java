/*
 * Pop-up help box that picks a string array by type and lays its strings out top to bottom in a
 * content layer. create builds the box; init installs a common skin, stores the type and the
 * optional title image, then builds the content. Without an image, the first string becomes a bold
 * title and the rest become wrapped body lines. With an image, the image is the title and every
 * string is a body line. Row heights add up, the total is raised to at least minHeight, and only
 * then are the box size and skin applied.
 */
package xyj.game.square.smithy.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.resource.Strings;
import xyj.window.control.lable.MultiTextLable;

public class HelpTipBox extends TipBox {

	public static final byte TYPE_MELTING = 0;
	public static final byte TYPE_TRUSTEE = 1;
	public static final byte TYPE_HUOLI = 2;

	private Layer itemLayer;
	/**
	 * Height floor and fixed width; body text wraps at width minus 20.
	 */
	private int minHeight = 150;
	private int width = 380;

	private byte type;

	private Image imgTitle;

	public static HelpTipBox create(byte type) {
		return create(type, null);
	}

	public static HelpTipBox create(byte type, Image imgTitle) {
		HelpTipBox itb = new HelpTipBox();
		itb.init(type, imgTitle);
		return itb;
	}

	protected void init(byte type, Image imgTitle) {
		super.init(CommonBoxSkin.create(loaderManager));
		this.type = type;
		this.imgTitle = imgTitle;
		itemLayer = Layer.create();
		itemLayer.setPosition(3f, 12f);
		addChild(itemLayer);
		initItemLayer();
	}

	/**
	 * height tracks the y where the next row begins; sx serves as both the left margin and the row
	 * padding.
	 */
	private void initItemLayer() {
		int i = 0;
		itemLayer.removeAll();
		float height = 0;
		float sx = 10f;
		int gap = 2;
		int anchorLT = 10;
		String tips[] = null;
		switch (type) {
		case TYPE_MELTING:
			tips = Strings.getStringArray(R.array.smithy_melting_help_tip);
			break;
		case TYPE_TRUSTEE:
			tips = Strings.getStringArray(R.array.trustee_help_tip);
			break;
		case TYPE_HUOLI:
			tips = Strings.getStringArray(R.array.huoli_help_tip);
			break;
		default:
			break;
		}
		// 第一个tip为标题
		if (imgTitle == null) {
			TextLable title = TextLable.create(tips[0], GFont.create(25, 0xf1e199));
			title.setAnchor(anchorLT);
			title.setPosition(sx, sx);
			title.setBold(true);
			title.setStroke(false);
			itemLayer.addChild(title);
			// The title row uses its own height plus sx above and below plus the gap; for example,
			// a 30 px title gives 30 + 20 + 2 = 52.
			height += title.getSize().height + 2 * sx + gap;
		} else {
			Sprite sp = Sprite.create(imgTitle);
			sp.setPosition(width / 2, sp.getHeight() / 2f + sx);
			itemLayer.addChild(sp);
			height += sp.getHeight() + 2 * sx + gap;
		}
		// When the title came from tips[0], body lines start at index 1 so the title is not
		// repeated; with an image, every entry is body text.
		if (imgTitle == null) {
			i = 1;
		}
		for (; i < tips.length; i++) {
			MultiTextLable mtLable = MultiTextLable.create(tips[i], 1, width - 20, GFont.create(22, 0xf1e199));
			mtLable.setAnchor(anchorLT);
			mtLable.setPosition(sx, height);
			mtLable.setTextBold(true);
			itemLayer.addChild(mtLable);
			height += mtLable.getSize().height + sx;
		}

		// For example, rows totalling 120 become max(120, 150) + 10 = 160.
		height = Math.max(height, minHeight) + sx;
		itemLayer.setContentSize(width, height);
		setContentSize(width, height);

		addChild(itemLayer);
		// initFlag
		leftTipFlag = -1;
		rightTipFlag = -1;
		initFlag(leftTipFlag, rightTipFlag);
		initWithBoxSkin(boxSkin);

	}
}
