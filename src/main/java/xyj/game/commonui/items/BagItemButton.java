/*
 * A button sprite that shows an item icon with bind and expired badges, plus an optional lock
 * overlay. init builds the lock, bind and expired sprites, then calls setItemValue(null), which
 * creates the one ItemIcon and attaches both badges to it. Later setItemValue calls only refresh
 * that icon and the badges' visibility. Locking shows the lock sprite and grays the button.
 */
package xyj.game.commonui.items;

import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Sprite;

import xyj.data.item.ItemValue;
import xyj.game.commonui.res.CommonImages;
import xyj.window.control.button.ButtonSprite;

/**
 * 带有 物品信息的包包按钮类
 */
public class BagItemButton extends ButtonSprite {

	private boolean lock;
	private Sprite lockSprite;
	private ItemIcon itemIcon;
	private ItemValue itemValue;
	private Sprite bindSp;
	private Sprite expiredSp;

	public static ButtonSprite create(Image normalImage, Image selectedImage,
			int flag) {
		// Returns the ButtonSprite type; create_2 builds the same object but returns the
		// BagItemButton type.
		return create_2(normalImage, selectedImage, flag);
	}

	public static BagItemButton create_2(Image normalImage, Image selectedImage,
			int flag) {
		BagItemButton bib = new BagItemButton();
		bib.init(Sprite.create(normalImage), Sprite.create(selectedImage), flag);
		return bib;
	}

	@Override
	protected void init(Sprite normalSprite, Sprite selectedSprite, int flag) {
		super.init(normalSprite, selectedSprite, flag);
		lockSprite = Sprite.create(CommonImages.getInstance().imgItemLockIco);

		lockSprite.setPosition(size.width / 2, size.height / 2);
		addChild(lockSprite);

		bindSp = Sprite.create(CommonImages.getInstance().imgItemBind);
		bindSp.setAnchor(10);

		expiredSp = Sprite.create(CommonImages.getInstance().imgItemExpired);

		// Order matters: setItemValue attaches bindSp and expiredSp, and setLock uses lockSprite,
		// so all three must exist before these calls.
		setLock(false);
		setItemValue(null);
	}

	public ItemValue getItemValue() {
		return itemValue;
	}

	public void setItemValue(ItemValue itemValue) {
		this.itemValue = itemValue;
		if (itemIcon == null) {
			itemIcon = ItemIcon.create(itemValue);
			itemIcon.setPosition(size.width / 2, size.height / 2);
			// The icon is centered on the button, so subtracting half the size cancels that
			// centering and puts the badge at (9, 9) in button coordinates; a 98-wide button gives
			// x = 9 - 49 = -40.
			bindSp.setPosition(9.0f - size.width / 2, 9.0f - size.height / 2);
			itemIcon.addChild(bindSp, 200);
			itemIcon.addChild(expiredSp, 200);

			// The icon sits at z 100 above the button images, and its badges sit at z 200 inside
			// it.
			addChild(itemIcon, 100);
		} else {
			itemIcon.updateIcon(itemValue);
		}

		if (this.itemValue != null) {
			// With a null item both badges are hidden.
			bindSp.setVisible(itemValue.getItemBase().isBind());
			expiredSp.setVisible(itemValue.isExired());
		} else {
			bindSp.setVisible(false);
			expiredSp.setVisible(false);
		}

	}

	/**
	 * @return the itemIcon
	 */
	public ItemIcon getItemIcon() {
		return itemIcon;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
		lockSprite.setVisible(this.lock);
		setGray(lock);
	}
}
