/*
 * A help tip box built from a string array resource. The first entry becomes a bold title, and the
 * remaining entries are joined into one multi-line label below it. The box is 380 wide and as tall
 * as its content, but at least 150 plus padding. Both tip flags are set to -1 before the skin is
 * applied.
 */
package xyj.game.square.smithy.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.resource.Strings;
import xyj.window.control.lable.MultiTextLable;

/**
 * 锻造坊，熔炼帮助，tipBox
 * 
 */
public class SmithyHelpTipBox extends TipBox {

	/**
	 * Floor for the content height before the bottom padding is added.
	 */
	private int minHeight = 150;
	private int width = 380;

	private Layer itemLayer;

	public static Layer create() {
		return create_2();
	}

	public static SmithyHelpTipBox create_2() {
		SmithyHelpTipBox itb = new SmithyHelpTipBox();
		itb.init();

		return itb;
	}

	@Override
	protected void init() {
		super.init(CommonBoxSkin.create(loaderManager));

		itemLayer = Layer.create();
		itemLayer.setPosition(3, 12);
		addChild(itemLayer);

		initItemLayer();
	}

	private void initItemLayer() {
		itemLayer.removeAll();
		float height = 0;
		float sx = 10;
		int gap = 2;

		int anchorLT = 10;

		// Index 0 is the title, so the array must have at least one entry.
		String[] tips = Strings.getStringArray(R.array.smithy_melting_help_tip);

		// 标题
		TextLable title = TextLable.create(tips[0], GFont.create(25, 15851929));
		title.setAnchor(anchorLT);
		title.setPosition(sx, 5);
		title.setBold(true);
		title.setStroke(false);
		itemLayer.addChild(title);
		// sx, the left margin of 10, also serves as vertical padding below the title.
		height += (title.getSize().height + sx + gap);

		StringBuffer sb = new StringBuffer();
		for (int i = 1; i < tips.length; i++) {
			// Entries after the title are joined into a single text, each followed by the "/m"
			// marker.
			sb.append(tips[i]).append("/m");
		}
 
		// 文本解释
		MultiTextLable mtLable = MultiTextLable.create(sb.toString(),
				1, width - 20,
				GFont.create(23, 15851929));
		mtLable.setAnchor(anchorLT);
		mtLable.setPosition(sx, height);
		mtLable.setTextBold(true);
		itemLayer.addChild(mtLable);
		height += (mtLable.getSize().height + gap);

		// Short content is raised to the minimum, e.g. a content height of 120 becomes max(120,
		// 150) + 10 = 160.
		height = Math.max(height, minHeight) + sx;
		itemLayer.setContentSize(width, height);

		setContentSize(width, height);
		addChild(itemLayer);

		leftTipFlag = -1;
		rightTipFlag = -1;
		initFlag(leftTipFlag, rightTipFlag);

		initWithBoxSkin(boxSkin);
	}
}
