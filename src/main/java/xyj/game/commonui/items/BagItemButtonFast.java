/*
 * A lighter item button that paints everything itself each frame instead of using child nodes: its
 * normal or pressed image, an ItemIconFast and the lock image on top. The pressed state is tracked
 * locally through selected and unselected. update must keep running so the icon's image download
 * can finish, and clean releases the icon's downloads and drops the icon.
 */
package xyj.game.commonui.items;

import com.qq.engine.drawing.Color;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;

import xyj.data.item.ItemValue;
import xyj.game.commonui.res.CommonImages;
import xyj.window.control.button.Button;

public class BagItemButtonFast extends Button {

	private boolean showItemIcon;
	private boolean lock;
	private Image imgNormal;
	private Image imgSelected;
	private Image imgLocked;
	private ItemIconFast itemIcon;
	private ItemValue itemValue;
	private boolean isPressed;

	/**
	 * 
	 * @param imgNormal
	 *            按钮普通形态
	 * @param imgSelected
	 *            按钮选中形态
	 * @param numbOfButton
	 *            按钮编号标志
	 * @return 返回创建的按钮
	 */
	public static BagItemButtonFast create(Image imgNormal, Image imgSelected,
			int numbOfButton) {
		BagItemButtonFast btn = new BagItemButtonFast();
		btn.init(imgNormal, imgSelected, numbOfButton);
		return btn;
	}

	protected BagItemButtonFast() {
	}

	protected void init(Image imgNormal, Image imgSelected, int flag) {
		super.init();
		this.imgNormal = imgNormal;
		this.imgSelected = imgSelected;
		imgLocked = CommonImages.getInstance().imgItemLockIco;

		if (this.imgNormal != null) {
			// With a null normal image the content size is not set here.
			setContentSize(imgNormal.getWidth(), imgNormal.getHeight());
		}
		setShowItemIcon(true);
		this.flag = flag;
	}

	@Override
	public void selected(boolean isCall) {
		super.selected(isCall);
		isPressed = true;
	}

	@Override
	public void unselected() {
		isPressed = false;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
		setGray(lock);
	}

	public void setItemValue(ItemValue item) {
		this.itemValue = item;
		if (itemIcon == null) {
			itemIcon = new ItemIconFast(item);
		} else {
			itemIcon.updateIcon(itemValue);
		}
	}

	public ItemValue getItemValue() {
		return itemValue;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// The icon's download finishes only through its update.
		if (itemIcon != null) {
			itemIcon.update(dt);
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);

		pushMatrix(g.matrix);
		// The incoming color is saved, tinted by this button's color (white if unset) and restored
		// at the end. The matrix is pushed and replaced by the world matrix, so everything below
		// draws in the button's local coordinates.
		Color cor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		cor.set(g.color);
		if (this.color == null) {
			this.color = new Color(1.0f, 1.0f, 1.0f, 1.0f);
		}
		g.color.mul(color);

		g.matrix.set(worldMatrix);

		// Chooses the pressed image while isPressed is set, otherwise the normal one.
		Image imgSelected = isPressed ? this.imgSelected : imgNormal;
		if (imgSelected != null) {
			g.drawImage(imgSelected, width / 2.0f, height / 2.0f, 96);
		}

		// itemIcon is created only by setItemValue, so that must be called before the button draws
		// with the icon shown.
		if (showItemIcon) {
			itemIcon.draw(g);
		}
		// The lock image is drawn last so it covers the icon.
		if (lock) {
			g.drawImage(imgLocked, width / 2.0f, height / 2.0f, 96);
		}
		popMatrix(g.matrix);
		g.color.set(cor);
	}

	@Override
	public void clean() {
		super.clean();
		if (itemIcon != null) {
			itemIcon.clean();
		}
		// Dropped after cleaning; the next setItemValue creates a new icon.
		itemIcon = null;
	}

	public boolean isShowItemIcon() {
		return showItemIcon;
	}

	public void setShowItemIcon(boolean showItemIcon) {
		this.showItemIcon = showItemIcon;
	}
}
