/*
 * Shows a popup for one talent that sizes itself to its text. initItemLayer places an icon, a
 * level badge cut from a digit strip, the description and, below max level, the next-level text
 * and cost. It then sets the box size, assigns the left button flag and builds the box skin. At
 * max level that button is greyed out and disabled.
 */
package xyj.game.role.skill;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;
import com.qq.engine.scene.TextLable;

import xyj.data.skill.SkillTalentValue;
import xyj.game.commonui.items.SimpleIcon;
import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.control.button.Button;
import xyj.window.control.lable.MultiTextLable;

public class SkillTalentTipBox extends TipBox {

	private SkillTalentValue stv;
	private SkillTalentRes skillTalentRes;
	private Layer itemLayer;
	/**
	 * Lower bound for the text block height, so short descriptions still yield a box tall enough
	 * for the icon and badge.
	 */
	private int minHeight = 150;
	private Sprite spLv, spNum;
	/**
	 * Width 350 in the CN region, otherwise 450; the text column is 150 less, giving 200 or 300.
	 */
	private int width = Region.isCN() ? 350 : 450;

	public static SkillTalentTipBox create(SkillTalentRes skillTalentRes,
			SkillTalentValue stv) {
		SkillTalentTipBox itb = new SkillTalentTipBox();
		itb.init(skillTalentRes, stv);
		return itb;
	}

	private void init(SkillTalentRes skillTalentRes, SkillTalentValue stv) {
		// The skin is built before the item layer is added, and skillTalentRes and stv are
		// assigned before initItemLayer reads them.
		super.init(CommonBoxSkin.create(loaderManager));
		itemLayer = Layer.create();
		itemLayer.setPosition(3, 12);
		addChild(itemLayer);
		this.skillTalentRes = skillTalentRes;

		this.stv = stv;
		initItemLayer();
	}

	private void initItemLayer() {
		itemLayer.removeAll();
		float height = 0;
		float sx = 10;
		int gap = 2;
		int anchorLT = 10;
		SimpleIcon si = SimpleIcon.create(stv.getDi());
		si.setPosition(55, 52);
		itemLayer.addChild(si);
		// 加等级
		spLv = Sprite.create(skillTalentRes.imgLv);
		// The digit frame is chosen by getRectangleF from the talent's level.
		spNum = Sprite.create(SpriteFrame.create(skillTalentRes.imgLvnum,
				getRectangleF(stv.level)));
		spLv.setPosition(50, 81);
		// The digit sits just after the "Lv" sprite, offset by its width from x 48.
		spNum.setPosition(48 + spLv.getWidth(), 81);
		itemLayer.addChild(spLv);
		itemLayer.addChild(spNum);
		StringBuffer sb = new StringBuffer();
		sb.append(Styles.getColorString(0xFFFFCC, stv.name))
				.append("/m")
				.append(Strings.getString(R.string.skill_detail_now))
				.append(stv.currentDescription);
		if (!stv.isMaxLevel) {
			sb.append("/m")
					.append(Styles.getColorString(0x33cc33,
							Strings.getString(R.string.skill_detail_next)))
					.append(Styles.getColorString(0x33cc33, stv.nextDescription));
		}
		MultiTextLable mtLable = MultiTextLable.create(sb.toString(), 1,
				width - 150,
				GFont.create(Region.isCN() ? 27 : 25, 0xf1e199));

		mtLable.setAnchor(anchorLT);
		mtLable.setPosition(100 + sx, sx);
		mtLable.setTextBold(true);
		itemLayer.addChild(mtLable);
		// Each block's height plus a 2-pixel gap advances the next block's y position.
		height += mtLable.getSize().height + gap;
		if (!stv.isMaxLevel) {// 不是最大等级才显示升级信息
			TextLable tl = TextLable.create(Strings.format(
					R.string.skill_talent_cost, new Object[] { stv.cost }),
					GFont.create(Region.isCN() ? 27 : 25, 0xff9933));
			tl.setAnchor(anchorLT);
			tl.setBold(true);
			tl.setPosition(100 + sx, height + sx);
			itemLayer.addChild(tl);
			height += tl.getHeight() + gap;
		}
	// For example, a 60-high description plus gap gives 62, and a 30-high cost line plus gap gives
	// 94. The max with 150 then gives 150, and padding of 3 * 10 makes 180.
	height = Math.max(height, minHeight);

		height += 3 * sx;
		itemLayer.setContentSize(width, height);
		setContentSize(width, height);
		addChild(itemLayer);
		// Flag 13 marks the max-level case; the same flag is looked up below to grey out and
		// disable that button.
		if (stv.isMaxLevel) {
			leftTipFlag = 13;
		} else {
			leftTipFlag = 12;
		}
		rightTipFlag = -1;
		initFlag(leftTipFlag, rightTipFlag);
		initWithBoxSkin(boxSkin);
		if (stv.isMaxLevel) {
			Button bt = btnLayer.getButtonByFlag(13);
			bt.setGray(true);
			bt.setEnabled(false);
		}
	}

	/**
	 * Picks one of four equal columns by level % 4: a 120-wide strip at level 5 gives x = 1 * 120
	 * / 4 = 30 and width 30.
	 */
	private RectangleF getRectangleF(byte level) {
		return new RectangleF(level % 4
				* skillTalentRes.imgLvnum.getWidth() / 4, 0,
				skillTalentRes.imgLvnum.getWidth() / 4,
				skillTalentRes.imgLvnum.getHeight());
	}

	public  SkillTalentValue getSkillTalentValue(){
 		return stv;
	}
}
