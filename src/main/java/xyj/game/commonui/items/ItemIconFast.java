/*
 * The self-drawing counterpart of ItemIcon, used by BagItemButtonFast. It keeps images and
 * prebuilt strength and count strings instead of child sprites, and draw paints the quality
 * background, icon, bind and expired badges, count badge and strength text at fixed positions. The
 * icon image is fetched the same way: download starts it, update must run each frame until it
 * finishes, and downloadOver takes the image and destroys the replaced download.
 */
package xyj.game.commonui.items;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import xyj.data.item.ItemValue;
import xyj.data.role.EquipData;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.download.DownloadImage;

public class ItemIconFast {
	private Image imgcountBgIcon;
	private Image imgBind;
	private Image imgExpired;
	private DownloadImage di;
	private DownloadImage oldDi;
	private Image imgIcon;
	private ItemValue iv;
	private boolean downloading;
	private Image imgspriteQualityIcon;
	private boolean hasBackground;
	private boolean showNum;
	/**
	 * Both strings are empty when there is nothing to show; draw checks their length to decide.
	 */
	private String strengthLevel;
	private String itemCount;

	/**
	 * 是否有背景
	 */
	public boolean isHasBackground() {
		return hasBackground;
	}

	/**
	 * 设置是否有背景
	 * 
	 * @param hasBackground
	 */
	public void setHasBackground(boolean hasBackground) {
		this.hasBackground = hasBackground;

	}

	/**
	 * 是否显示数量
	 */
	public boolean isShowNum() {
		return showNum;
	}

	/**
	 * 设置是否显示数量
	 * 
	 * @param showNum
	 */
	public void setShowNum(boolean showNum) {
		this.showNum = showNum;
	}

	public ItemIconFast(ItemValue itemValue) {
		this.showNum = true;

		imgcountBgIcon = CommonImages.getInstance().imgItemCountBg;
		imgBind = CommonImages.getInstance().imgItemBind;
		imgExpired = CommonImages.getInstance().imgItemExpired;
		setItemValue(itemValue);
		hasBackground = true;
		download();
	}

	public void setItemValue(ItemValue iv) {
		this.iv = iv;

		strengthLevel = "";
		itemCount = "";

		if (this.iv != null) {
			if (this.iv.getItemBase().getStrengthLevel() > 0) {
				strengthLevel = "+"
						+ (int) this.iv.getItemBase().getStrengthLevel();
			}

			// 计数显示
			if (iv.getCount() > 1) {
				itemCount = "" + iv.getCount();
			}

			// When iv is null this keeps the previous quality image, but draw paints nothing while
			// iv is null.
			imgspriteQualityIcon = CommonImages.getInstance().imgItemQualityIcons[(int) iv
					.getItemBase().getQuality() - 1];
		}
	}

	public void draw(Graphics g) {
		// Every position is fixed around (49, 49) in the caller's current coordinates, which
		// BagItemButtonFast sets to its world matrix.
		int sx = 49;
		int sy = 49;
		if (iv != null) {

			if (hasBackground) {
				g.drawImage(imgspriteQualityIcon, sx, sy, 96);
			}

			// The bind and expired badges appear only once the icon image has loaded.
			if (imgIcon != null) {
				g.drawImage(imgIcon, sx, sy, 96);
				if (iv.getItemBase().isBind()) {
					g.drawImage(imgBind, 9, 9, 10);
				}
				if (iv.isExired()) {
					g.drawImage(imgExpired, sx, sy, 96);
				}

			}

			g.setTextBold(true);
			if (showNum && itemCount.length() > 0) {
				// The badge goes at (88 - width, 88 - height) and its text at (49 - width/2 + 39,
				// 49 - height/2 + 39): a 30x20 badge goes at (58, 68) with its text at (73, 78).
				g.drawImage(imgcountBgIcon,
						88 - imgcountBgIcon.getWidth(), 88 - imgcountBgIcon.getHeight(), 10);
				g.drawStrokeString(itemCount,
						sx - imgcountBgIcon.getWidth() / 2 + 39,
						sy - imgcountBgIcon.getHeight() / 2 + 39, 0xe5e5e5,
						0x000000, (byte) 1, 96);
			}

			if (strengthLevel.length() > 0) {
				g.drawStrokeString(strengthLevel, 89, 9, 0xffffff, 0x000000,
						(byte) 1, 18);
			}
			// Bold is reset so it does not carry into later text drawn with the same Graphics.
			g.setTextBold(false);
		}
	}

	private void download() {
		if (iv != null) {
			oldDi = di;
			String str = "";
			if (iv.getItemBase().isWeapon()) {
				str = EquipData.getSuffix(iv.getItemBase().getStrengthLevel());
			}
			di = new DownloadImage(true, (byte) 1,
					(new StringBuilder(String.valueOf(iv.getItemBase()
							.getImgIndex()))).append(str).append(".png")
							.toString());
			// As in ItemIcon, a download that is already available completes here without waiting
			// for update.
			di.doing();
			downloading = true;
			if (di.isDoingOver()) {
				downloadOver();
			}
		}

	}

	private void downloadOver() {
		downloading = false;
		if (oldDi != null) {
			oldDi.destroy();
			oldDi = null;
		}
		// A download with no image leaves imgIcon null, so draw shows only the background and
		// text.
		imgIcon = di.getImg();
	}

	/**
	 * Driven by BagItemButtonFast.update; without these calls a pending download never completes.
	 */
	public void update(float dt) {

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

	public void clean() {
		if (di != null) {
			di.destroy();
			di = null;
		}
		if (oldDi != null) {
			oldDi.destroy();
			oldDi = null;
		}
	}
}
