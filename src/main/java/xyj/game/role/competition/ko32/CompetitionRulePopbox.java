/*
 * Shows the competition rules in a scrolling panel of three sections. initContentLayer asks
 * createListTitle for sections 0 to 2 and stacks them top to bottom. It then sets the scroll
 * extent to their total height. Each section is a header strip carrying its title image and two
 * pattern sprites, followed by wrapped rule text. The close button only closes the box.
 */
package xyj.game.role.competition.ko32;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import xyj.game.role.competition.CompetitionCommonRes;
import xyj.game.role.competition.popbox.CompetitionPopBox;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.scroll.ScrollLayer;

/**
 * 盘口-规则Popbox
 * 
 * */
public class CompetitionRulePopbox extends CompetitionPopBox {

	public static CompetitionPopBox create_2() {
		return create_3();
	}

	public static CompetitionRulePopbox create_3() {
		CompetitionRulePopbox cr = new CompetitionRulePopbox();
		cr.init();
		return cr;
	}

	@Override
	protected void init() {
		title = Sprite.create(CompetitionCommonRes.imgTitleRule);
		super.init();
	}

	/**
	 * Builds one section as a layer of the given width. Indexes 0, 1 and 2 pick the Bisai, Xiazhu
	 * and Jiangli image and string. Any other index yields a bare header strip with empty text and
	 * no patterns.
	 */
	private Node createListTitle(int index, float width) {

		Sprite sp = Sprite.create(CompetitionCommonRes.imgDikuang);

		Sprite title = null;
		String str = "";

		switch (index) {
		case 0:
			title = Sprite.create(CompetitionCommonRes.imgTextBisai);
			str = CompetitionCommonRes.strRuleBisai;
			break;
		case 1:
			title = Sprite.create(CompetitionCommonRes.imgTextXiazhu);
			str = CompetitionCommonRes.strRuleXiazhu;
			break;
		case 2:
			title = Sprite.create(CompetitionCommonRes.imgTextJiangli);
			str = CompetitionCommonRes.strRuleJiangli;
			break;
		}

		if (title != null) {
			title.setPosition(sp.getWidth() / 2f, sp.getHeight() / 2f);
			sp.addChild(title);

			// The two pattern copies flank the title image, each offset from the strip centre by
			// the title's height plus 5 pixels.
			Sprite pattern = Sprite
					.create(CompetitionCommonRes.imgTitlePattern);
			pattern.setAnchor(48);
			pattern.setPosition(sp.getWidth() / 2f - title.getHeight() - 5, sp
					.getHeight() / 2f);
			pattern.setTransRot(2);
			sp.addChild(pattern);

			pattern = Sprite.create(CompetitionCommonRes.imgTitlePattern);
			pattern.setAnchor(40);
			pattern.setPosition(
					sp.getWidth() / 2f + title.getHeight() + 5,
					sp.getHeight() / 2f);
			sp.addChild(pattern);
		}

		Layer layer = Layer.create();
		sp.setPosition(width / 2f, sp.getHeight() / 2f);
		layer.addChild(sp);

		// 文本内容
		StylesLable conL = StylesLable.create(str, GFont.create(25, 0xffff99),
				(int) width - 45, 26);
		// The text wraps at width minus 45 and is indented 45 pixels. It starts 2 pixels below the
		// header strip, and the layer height adds a further 2 pixels after it.
		conL.setPosition(45, sp.getHeight() + 2);
		layer.addChild(conL);

		// 根据文本内容添加高度
		layer.setContentSize(width, sp.getHeight() + 2 + conL.getHeight() + 2);

		return layer;

	}

	protected void initContentLayer() {
		super.initContentLayer();

		ScrollLayer sl = ScrollLayer.create(SizeF.create(
				contentLayer.getWidth() - 10, contentLayer.getHeight() - 10),
				2);
		sl.setAnchor(66);
		sl.setPosition(contentLayer.getWidth() / 2f, 5);
		int w = (int) sl.getWidth();

		float sy = 0;
		// Sections are stacked by running height: with heights 100, 150 and 80 they sit at y 0,
		// 100 and 250, and sy ends at 330.
		for (int i = 0; i < 3; ++i) {
			Node node = createListTitle(i, sl.getWidth());
			node.setPosition(0, sy);
			sy += node.getHeight();
			sl.addScrollChild(node);
		}
		// The scroll extent is the summed section height, so scrolling covers exactly the three
		// sections.
		sl.setTouchContentSize(SizeF.create(w, sy));
		contentLayer.addChild(sl);
	}

	protected void initBottomBtn() {
		super.initBottomBtn();

		Sprite sp = Sprite.create(CompetitionCommonRes.imgBtnTextGuangbi);
		sp.setPosition(button1.getWidth() / 2f, button1.getHeight() / 2f);
		button1.addChild(sp);

	}

	protected void bottomBtnCallback(int callbackValue) {
		super.bottomBtnCallback(callbackValue);

		this.closeBox();
	}
}
