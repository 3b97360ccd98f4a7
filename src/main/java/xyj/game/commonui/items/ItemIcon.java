/*
 * A layer that shows one item: a downloaded icon over a quality background, a strength label such
 * as "+3", and a count badge for stacks. setItemValue refreshes the labels and the background from
 * the ItemValue. download starts fetching the icon image, named from the item's image index plus a
 * strength suffix for weapons. The fetch may finish at once or in later frames; update keeps
 * driving it and calls downloadOver, which swaps the image into the icon sprite and destroys the
 * replaced download. updateIcon repeats both steps for a new item, and clean destroys both
 * downloads.
 */
package xyj.game.commonui.items;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.data.item.ItemValue;
import xyj.data.role.EquipData;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.download.DownloadImage;

public class ItemIcon extends Layer {

	private DownloadImage di;
	/**
	 * The download that di replaced, kept until the new one finishes and then destroyed in
	 * downloadOver or clean.
	 */
	private DownloadImage oldDi;
	private Image imgIcon;
	private ItemValue iv;
	/**
	 * True from the start of a download until downloadOver runs.
	 */
	private boolean downloading;
	private Sprite spriteQualityIcon;
	private boolean hasBackground;
	private Sprite countBgSp;
	private TextLable strengthLevelLable;
	private TextLable countLable;
	private boolean showNum;

	private Sprite spriteIcon;

	public static ItemIcon create(ItemValue iv) {
		ItemIcon ii = new ItemIcon();
		ii.init(iv);
		return ii;
	}

	protected void init(ItemValue iv) {
		super.init();
		showNum = true;
		strengthLevelLable = TextLable.create("", 0xffffff);
		strengthLevelLable.setAnchor(18);
		strengthLevelLable.setPosition(40, -40);
		strengthLevelLable.setStroke(true);
		strengthLevelLable.setStrokeColor(0x000000);
		strengthLevelLable.setBold(true);
		addChild(strengthLevelLable, 200);

		countLable = TextLable.create("", 0xe5e5e5);
		countLable.setStroke(true);
		countLable.setStrokeColor(0x000000);
		countLable.setBold(true);

		countBgSp = Sprite.create(CommonImages.getInstance().imgItemCountBg);
		countBgSp.setAnchor(20);

		countLable.setPosition(countBgSp.getWidth() / 2.0f,
				countBgSp.getHeight() / 2.0f);
		countBgSp.addChild(countLable);

		countBgSp.setPosition(39, 39);
		addChild(countBgSp, 200);

		// Must run after the labels and badge are built, since it sets their text and visibility;
		// download then needs iv set here.
		setItemValue(iv);

		hasBackground = true;
		download();
	}

	private void setItemValue(ItemValue iv) {
		this.iv = iv;

		TextLable tempLabel;
		if (this.iv != null) {
			if (this.iv.getItemBase().getStrengthLevel() > 0) {
				strengthLevelLable.setVisible(true);
				tempLabel = strengthLevelLable;
				tempLabel.setText("+"
						+ (int) this.iv.getItemBase().getStrengthLevel());
			} else {
				strengthLevelLable.setVisible(false);
				tempLabel = strengthLevelLable;
				tempLabel.setText("");
			}

			// 计数显示
			if (iv.getCount() > 1) {
				countBgSp.setVisible(showNum);
				tempLabel = countLable;
				tempLabel.setText("" + iv.getCount());
			} else {
				countBgSp.setVisible(false);
				tempLabel = countLable;
				tempLabel.setText("");
			}
		} else {
			strengthLevelLable.setVisible(false);
			countBgSp.setVisible(false);
		}

		if (iv != null) {
			// Quality is one-based, so quality 1 picks the first image in imgItemQualityIcons.
			final Image img = CommonImages.getInstance().imgItemQualityIcons[(int) iv
					.getItemBase().getQuality() - 1];
			if (spriteQualityIcon == null) {
				spriteQualityIcon = Sprite.create(img);
				spriteQualityIcon.setVisible(true);
				// z -1 keeps the background behind the icon sprite, which is added at the default
				// z.
				addChild(spriteQualityIcon, -1);
			} else {
				spriteQualityIcon.setVisible(true);
				spriteQualityIcon.initWithImage(img);
			}
		} else {
			if (spriteQualityIcon != null) {
				spriteQualityIcon.setVisible(false);
			}
		}
	}

	private void download() {
		if (iv != null) {
			oldDi = di;
			String str = "";
			// Weapons get a strength-based suffix from EquipData: image index 1203 gives "1203"
			// plus that suffix plus ".png", and other items get "1203.png".
			if (iv.getItemBase().isWeapon()) {
				str = EquipData.getSuffix(iv.getItemBase().getStrengthLevel());
			}
			di = new DownloadImage(true, (byte) 1,
					(new StringBuilder(String.valueOf(iv.getItemBase()
							.getImgIndex()))).append(str).append(".png")
							.toString());
			// doing runs once right away; if the image is already available, the download
			// completes here without waiting for update.
			di.doing();
			downloading = true;
			if (di.isDoingOver()) {
				downloadOver();
			}
		} else {
			// A null item removes the icon sprite and hides the background.
			if (spriteIcon != null) {
				spriteIcon.removeSelf();
				spriteIcon = null;
			}
			if (spriteQualityIcon != null) {
				spriteQualityIcon.setVisible(false);
			}
		}
	}

	private void downloadOver() {
		downloading = false;
		if (oldDi != null) {
			oldDi.destroy();
			oldDi = null;
		}
		// If the download produced no image, the current icon sprite is left unchanged.
		imgIcon = di.getImg();

		if (imgIcon != null) {
			if (spriteIcon != null) {
				spriteIcon.initWithImage(
						imgIcon,
						new RectangleF(0, 0, imgIcon.getWidth(),
								imgIcon.getHeight()));
			} else {
				spriteIcon = Sprite.create(imgIcon);
				addChild(spriteIcon);
			}
		}

		// The background is shown again only when it is enabled and an image has loaded.
		if (hasBackground && imgIcon != null) {
			spriteQualityIcon.setVisible(true);
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Each frame advances an unfinished download; downloadOver fires once, on the first frame
		// the download reports done while downloading is set.
		if (di != null && !di.isDoingOver()) {
			di.doing();
		}
		if (downloading) {
			if (di == null) {
				downloading = false;
			} else if (di.isDoingOver()) {
				downloadOver();
			}
		}
	}

	public void updateIcon(ItemValue iv) {
		setItemValue(iv);
		download();
	}

	@Override
	public void clean() {
		super.clean();
		if (di != null) {
			di.destroy();
			di = null;
		}
		if (oldDi != null) {
			oldDi.destroy();
			oldDi = null;
		}
	}

	public boolean isHasBackground() {
		return hasBackground;
	}

	public void setHasBackground(boolean hasBackground) {
		this.hasBackground = hasBackground;
		if (spriteQualityIcon != null) {
			spriteQualityIcon.setVisible(hasBackground);
		}
	}

	/**
	 * @return the bgSprite
	 */
	public Sprite getBgSprite() {
		return spriteQualityIcon;
	}

	/**
	 * @return the icon sprite
	 */
	public Sprite getSpriteIcon() {
		return spriteIcon;
	}

	public boolean isShowNum() {
		return showNum;
	}

	public void setShowNum(boolean showNum) {
		// Shows or hides the badge directly, even for counts of one or less, until the next
		// setItemValue applies the count rule again.
		this.showNum = showNum;
		if (countBgSp != null) {
			countBgSp.setVisible(showNum);
		}
	}

}
