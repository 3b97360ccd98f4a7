/*
 * Tooltip box that describes one item for the smithy screens, with an optional block showing inlay
 * hole progress. init installs a skin, allocates the box resources and the content layer, then
 * calls setItem. setItem stores the item, resets both tip flags to -1, passes them to initFlag and
 * rebuilds the layer. initItemLayer stacks rows downward by adding up height: name, level and bind
 * state, optional gender, a divider with the type label, base properties, inlay properties and a
 * melt marker. A null item shows only a placeholder line. The hole block appears only when hd is
 * set and its index is 4 or 5. clean releases res after the superclass cleanup.
 */
package xyj.game.square.smithy.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.item.InlayData;
import xyj.data.item.ItemBase;
import xyj.data.item.ItemValue;
import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.BoxCommonRes;
import xyj.game.popbox.skin.BoxSkin;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.region.Region;
import xyj.resource.ImagesUtil;
import xyj.resource.Strings;
import xyj.window.control.button.Button;
import xyj.window.control.lable.MultiTextLable;

public class ItemTipBoxSmithy extends TipBox {

	protected BoxCommonRes res;

	protected Layer itemLayer;
	/**
	 * Height floor and starting width; text blocks wrap at width minus 30.
	 */
	protected int minHeight = 350;
	protected int width = 400;
	/**
	 * Stops the widening from being applied again, so rebuilding through setItem does not keep
	 * adding 180.
	 */
	private boolean widthWidened;

	protected ItemValue item;

	protected String levelText = Strings.getString(R.string.window_level);
	protected String bindText = Strings.getString(R.string.window_bind);
	protected String unbindText = Strings.getString(R.string.window_unbind);
	protected String levelType[] = Strings.getStringArray(R.array.window_levelp_type);

	protected InlayData.HoleData hd;

	public static ItemTipBoxSmithy create(BoxSkin boxSkin, ItemValue iv) {
		ItemTipBoxSmithy itb = new ItemTipBoxSmithy();
		itb.init(boxSkin, iv);
		return itb;
	}

	public static ItemTipBoxSmithy create(ItemValue iv) {
		ItemTipBoxSmithy itb = new ItemTipBoxSmithy();
		itb.init(iv);
		return itb;
	}

	protected void init(ItemValue iv) {
		init(CommonBoxSkin.create(loaderManager), iv);
	}

	protected void init(BoxSkin boxSkin, ItemValue iv) {
		super.init(boxSkin);
		res = new BoxCommonRes(loaderManager);

		itemLayer = Layer.create();
		itemLayer.setPosition(3f, 12f);
		addChild(itemLayer);

		setItem(iv);
	}

	public ItemValue getItem() {
		return item;
	}

	/**
	 * Can be called again after creation to show another item; each call rebuilds the whole layer.
	 */
	public void setItem(ItemValue item) {
		this.item = item;
		initBtnFlag();
		initFlag(leftTipFlag, rightTipFlag);
		initItemLayer();
	}

	protected void initBtnFlag() {
		leftTipFlag = -1;
		rightTipFlag = -1;
	}

	protected void initItemLayer() {
		// Outside CN the width grows by 180 once, on the first call only.
		if (!Region.isCN() && !widthWidened) {
			width = width + 180;
			widthWidened = true;
		}

		// Clears earlier rows so a rebuild does not stack on top of old content.
		itemLayer.removeAll();

		// height is the y of the next row. h holds the height of the last row placed and is added
		// once at the end, so the final row is counted even though no row follows it.
		float height = 0;
		float h = 0;

		float sx = 10f;
		int gap = 2;

		int color = 0XFF9933;

		int anchorLT = 10;
		int anchorLV = 40;
		int anchorHV = 96;

		TextLable tl;
		Sprite sp;

		if (item == null) {
			tl = TextLable.create(Strings.getString(R.string.smithy_stone_null), 0xffff99);
			tl.setTextSize(27);
			tl.setBold(true);
			tl.setAnchor(anchorHV);

			tl.setPosition(width / 2, height + 5 * sx / 2 + 15);
			itemLayer.addChild(tl);
			// For a null item, h is 1.5 times the label height plus 10, and it is added to the
			// total at the end.
			h = 3.f * tl.getSize().height / 2 + 10;
		} else {

			ItemBase ib = item.getItemBase();

			String name;
			// The strength level is appended only when positive; for example, level 3 shows the
			// name followed by " +3".
			if (ib.getStrengthLevel() > 0) {
				name = ib.getName() + " +" + ib.getStrengthLevel();
			} else {
				name = ib.getName();
			}
			tl = TextLable.create(name, item.getQualityColor()[0]);
			tl.setTextSize(27);
			tl.setAnchor(anchorLT);
			tl.setPosition(sx, height);
			itemLayer.addChild(tl);

			height += tl.getSize().height + 5;

			// levelType is indexed by the item's level type, so that value must lie within the
			// array.
			tl = TextLable.create(levelType[ib.getLevelType()] + levelText + ib.getLevel(), color);
			tl.setAnchor(anchorLT);
			tl.setPosition(sx, height);
			itemLayer.addChild(tl);
			h = tl.getHeight();

			tl = TextLable.create(true == ib.isBind() ? bindText : unbindText, color);
			tl.setTextSize(25);
			// Bind state sits at width minus 100 on the same row, centred vertically using the
			// level row's height.
			tl.setPosition(width - 100, h / 2 + height);
			itemLayer.addChild(tl);

			height += gap + h;

			// 性别
			if (item.isHasGender()) {
				tl = TextLable.create(
						item.getItemBase().getEquipGender() == 1 ? Strings.getString(R.string.window_sexman)
								: Strings.getString(R.string.window_sexwoman), color);
				tl.setAnchor(anchorLT);
				tl.setPosition(sx, height);
				itemLayer.addChild(tl);
				h = tl.getHeight();
				height += gap + h;
			}

			// 分割条
			sp = Sprite.create(res.imgProBg);
			sp.setAnchor(anchorLT);
			sp.setPosition(0, height);

			h = sp.getSize().height;
			itemLayer.addChild(sp);

			// title
			tl = TextLable.create("[" + ItemValue.getEquipTypeText(ib.getPtype(), ib.getSubtype()) + "]", color);
			tl.setPosition(width - 100, h / 2 + height);
			itemLayer.addChild(tl);

			// 基础属性+
			sp = Sprite.create(item.isCanEquip() ? res.imgBasePro : res.imgItemPro);
			sp.setAnchor(anchorLV);
			sp.setPosition(0, h / 2 + height);
			itemLayer.addChild(sp);

			height += gap + h;
			// 基础属性
			if (ib.getEquipInfos().length() > 0) {
				MultiTextLable mtLable = MultiTextLable.create(ib.getEquipInfos(), 1, width - 30);
				if (!Region.isCN()) {
					mtLable.setTextSize(23);
				}
				mtLable.setPosition(sx, height);
				itemLayer.addChild(mtLable);
				height += mtLable.getSize().height + gap;
			}

			// 镶嵌属性+
			String equipInlayInfos = ib.getEquipInlayInfos();
			if (equipInlayInfos.length() > 0) {

				// 分割条
				sp = Sprite.create(res.imgProBg);
				sp.setAnchor(anchorLT);
				sp.setPosition(0, height);
				h = sp.getSize().height;
				itemLayer.addChild(sp);

				// 镶嵌属性
				sp = Sprite.create(res.imgInlayPro);
				sp.setAnchor(anchorLV);
				sp.setPosition(0, h / 2 + height);
				itemLayer.addChild(sp);

				// 镶嵌属性文本
				height += 2 + h;
				MultiTextLable mtLable = MultiTextLable.create(equipInlayInfos, 0, width - 30);
				if (!Region.isCN()) {
					mtLable.setTextSize(23);
				}
				mtLable.setTextColor(0XFFFFFF);
				mtLable.setPosition(sx, height);
				itemLayer.addChild(mtLable);
				height += mtLable.getSize().height + gap;
			}

			// h is reset so that, when the melt marker is absent, it adds no height to the final
			// total.
			float isx = 0;
			h = 0;

			item.isCanStrength();

			if (item.isCanMel()) {
				sp = Sprite.create(res.imgCanMel);
				sp.setAnchor(anchorLV);
				h = sp.getHeight();
				sp.setPosition(sx + isx, h / 2 + height);
				itemLayer.addChild(sp);
			}
		}

		// 孔信息
		if (hd != null && (hd.index == 4 || hd.index == 5)) {
			// The hole block starts below the melt marker row, so height first takes in that row's
			// h plus 10.
			height += 10 + h;

			// line
			ImagePacker imagePacker = ImagesUtil.createImagePacker(loaderManager, "images/mall/mall_buy");
			sp = Sprite.create(imagePacker.getImage("mall_buy_line.png"));
			sp.setAnchor(anchorLV);
			sp.setScaleX(0.8f);
			h = sp.getHeight();
			sp.setPosition(0, height + h);
			itemLayer.addChild(sp);
			height += 12 + h;

			tl = TextLable.create(Strings.format(R.string.smithy_hole_level, hd.level), 0x33ccff);
			tl.setTextSize(22);
			tl.setBold(true);
			tl.setAnchor(anchorLV);
			h = tl.getHeight();
			tl.setPosition(12 * sx, height + h / 2);
			itemLayer.addChild(tl);

			// exp info
			height += gap + h;
			sp = Sprite.create(res.imgEXPstr);
			sp.setAnchor(anchorLT);
			sp.setPosition(2 * sx, height);
			h = sp.getSize().height;
			itemLayer.addChild(sp);

			sp = Sprite.create(res.imgEXPbg);
			sp.setAnchor(anchorLT);
			sp.setScaleX(0.65f);
			sp.setPosition(9 * sx, height + (h - sp.getSize().height) / 2);

			float x = 9 * sx + sp.getSize().width / 2;
			float y = height + h / 2;

			itemLayer.addChild(sp);
			sp = Sprite.create(res.imgEXPbar);
			sp.setAnchor(anchorLV);
			sp.setScaleX(0.65f);
			sp.setPosition(9 * sx + 7, y);
			itemLayer.addChild(sp);

			if (hd.isMaxLevel()) {
				tl = TextLable.create("max", 0xffffff);
			} else {
				tl = TextLable.create(hd.curExp + "/" + hd.nextExp, 0xffffff);
				// The bar fill is curExp / nextExp; for example, 30/120 fills a quarter. At max
				// level the fill is left unchanged and the text shows "max".
				sp.setPerx(1f * hd.curExp / hd.nextExp);
			}
			tl.setTextSize(21);
			tl.setBold(true);
			tl.setAnchor(anchorHV);
			tl.setPosition(x - 65, y);
			itemLayer.addChild(tl);

			// max level
			height += 2 * sx + h;
			// The tip is given twice the hole level; for example, level 3 passes 6.
			tl = TextLable.create(Strings.format(R.string.smithy_hole_level_tip, hd.level * 2), 0x999999);
			tl.setAnchor(anchorLV);
			tl.setTextSize(22);
			tl.setBold(true);
			tl.setPosition(5 * sx, height);
			itemLayer.addChild(tl);
			
			h = tl.getHeight();
		}

		height += h;

		// For example, 300 px of rows give max(300, 350) + 10 = 360.
		height = Math.max(height, minHeight) + sx;
		itemLayer.setContentSize(width, height);
		setContentSize(width, height);

		addChild(itemLayer);
		initWithBoxSkin(boxSkin);
	}

	/**
	 * Returns a button only when tipFlag equals the left or the right flag. Because setItem resets
	 * both flags to -1 and a flag of -1 always yields null, this returns null until those flags
	 * are set to other values.
	 */
	public Button getFlagBtn(int tipFlag) {
		int flag = -1;
		if (leftTipFlag == tipFlag) {
			flag = leftTipFlag;
		} else if (rightTipFlag == tipFlag) {
			flag = rightTipFlag;
		}
		return flag != -1 ? btnLayer.getButtonByFlag(flag) : null;
	}

	@Override
	public void clean() {
		// res is recycled after super.clean, so it must not be used once the box is cleaned.
		super.clean();
		res.recycle();
	}
}
