/*
 * Mall item button that shows a store item's icon, name and price, plus a coin hint animation.
 * initImgIcos must run before initStoreItemVo, since it creates the labels initStoreItemVo writes
 * to; MallList.createGrid calls them in that order. In the CN region the name uses a single
 * TextLable, elsewhere a MultiTextLable, and only the matching one is created. update shows the
 * hint only on the guide item, and only while MallList says it should show.
 */
package xyj.game.square.mall;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.item.ItemValue;
import xyj.data.store.StoreItemVo;
import xyj.game.commonui.items.ItemIcon;
import xyj.region.Region;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.utils.styles.Styles;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.MultiTextLable;

/**
 * 商城物品
 * 
 */
public class MallItemBtn extends ButtonSprite {

	/**
	 * 商品vo
	 */
	private StoreItemVo siv;

	/**
	 * 物品名称
	 */
	private TextLable itemNameLable;
	/**
	 * 物品名称
	 */
	private MultiTextLable itemNameStylesLable;
	/**
	 * 物品价格文本
	 */
	private TextLable itemPriceLable;
	/**
	 * 图标
	 */
	private ItemIcon itemIconLable;
	/**
	 * Added hidden; only update can make it visible.
	 */
	private AnimiSprite tipAnimi;// 钱币动画提示

	public static ButtonSprite create(Image normalImage, Image selectedImage,
			int flag) {
		return create_2(normalImage, selectedImage, flag);
	}

	public static MallItemBtn create_2(Image normalImage, Image selectedImage,
			int flag) {
		MallItemBtn mib = new MallItemBtn();
		mib.init(Sprite.create(normalImage), Sprite.create(selectedImage), flag);
		return mib;
	}

	public void initStoreItemVo(StoreItemVo siv) {
		this.siv = siv;
		if (siv != null) {
			if (Region.isCN()) {
				itemNameLable.setText(siv.getItemBase().getName());
			} else {
				// The name's narrow box breaks between words (Strengthen / Stone), not inside one.
				Styles.setCheckWord(true);
				itemNameStylesLable.setText(siv.getItemBase().getName());
				Styles.setCheckWord(false);
			}
			// The price text is the second value of the first price row followed by the item's
			// payment string.
			itemPriceLable.setText(siv.prices[0][1] + siv.payStr);
		} else {
			if (Region.isCN()) {
				itemNameLable.setText("");
			} else {
				itemNameStylesLable.setText("");
			}
			itemPriceLable.setText("");
		}
		// Also runs when siv is null, so a cleared button updates its icon with no item.
		itemIconLable.updateIcon(siv);

	}

	public void initImgIcos(AnimiInfo animi) {
		this.tipAnimi = AnimiSprite.create(animi);
		this.tipAnimi.start();
		tipAnimi.setPosition(this.size.width / 2, this.size.height / 2);
		this.tipAnimi.setDuration(2);
		this.tipAnimi.setVisible(false);
		this.addChild(tipAnimi);

		itemPriceLable = TextLable.create("", GFont.create(25, 0xF1E199));
		itemPriceLable.setBold(true);
		itemPriceLable.setStroke(false);
		itemPriceLable.setPosition(170, 45);
		this.addChild(itemPriceLable);

		if (Region.isCN()) {
			itemNameLable = TextLable.create("", 0x33CCFF);
			itemNameLable.setTextSize(25);
			itemNameLable.setBold(true);
			itemNameLable.setPosition(170, 88);
			this.addChild(itemNameLable);
		} else {
			// The name wraps within 142 pixels and is centred on its anchor point.
			itemNameStylesLable = MultiTextLable.create("", -1, 142,
					GFont.create(20, 0x33CCFF));
			itemNameStylesLable.setAnchorPoint(0.5f, 0.5f);
			itemNameStylesLable.setTextBold(true);
			itemNameStylesLable.setPosition(170, 90);
			this.addChild(itemNameStylesLable);
		}

		ItemValue iv = null;
		itemIconLable = ItemIcon.create(iv);
		itemIconLable.setHasBackground(false);
		itemIconLable.setPosition(49f, 62f);
		this.addChild(itemIconLable);

	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Only the button whose item ID equals MallList.GuideBuyItemID follows canTipBuyYinbi;
		// every other button keeps the hint hidden.
		if (this.siv != null && siv.ID == MallList.GuideBuyItemID) {
			this.tipAnimi.setVisible(MallList.canTipBuyYinbi);
		}
	}

	@Override
	public void unselected() {
		super.unselected();
		// Restores the colour the price label was created with.
		itemPriceLable.setTextColor(0xF1E199);
	}

	@Override
	public void selected() {
		super.selected();
		itemPriceLable.setTextColor(0x894B08);
	}

}
