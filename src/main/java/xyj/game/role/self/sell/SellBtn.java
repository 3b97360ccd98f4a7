/*
 * Builds one row button for the sold list: a sprite button with normal and selected images and the
 * given flag, the item's icon at the left, and, when an item is given, its name and total price.
 * The price is count times the item's base money, for example 3 items at 20 each show 60.
 */
package xyj.game.role.self.sell;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.TextLable;

import xyj.data.item.ItemValue;
import xyj.game.commonui.items.ItemIcon;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;

public class SellBtn {
	public Button btn;
	private ItemIcon itemIcon;
	public ItemValue iv;

	public static SellBtn create(Image normalImage, Image selectedImage, int flag, ItemValue iv) {
		SellBtn sb = new SellBtn();
		sb.init(normalImage, selectedImage, flag, iv);
		return sb;
	}

	private void init(Image normalImage, Image selectedImage, int flag, ItemValue iv) {

		btn = ButtonSprite.create(normalImage, selectedImage, flag);

		this.iv = iv;

		itemIcon = ItemIcon.create(iv);
		itemIcon.setHasBackground(false);
		itemIcon.setPosition(49, btn.getHeight() / 2.0F);
		btn.addChild(itemIcon);

		// With a null item only the button and its icon are added, and no text labels.
		if (iv != null) {
			TextLable tl = TextLable.create(iv.getItemBase().getName(), GFont.create(25,
					0xFFFFCC));
			tl.setPosition(150, 24);
			btn.addChild(tl);

			int money = iv.getCount() * iv.getItemBase().getMoney();
			tl = TextLable
					.create(money + "", GFont.create(25, 0xFFFF99));
			tl.setPosition(150, 62);
			btn.addChild(tl);
		}
	}

}
