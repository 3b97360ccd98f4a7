/*
 * Holds one mall menu entry: a byte id plus two icon images, found by appending up.png and
 * over.png to a shared icon name prefix.
 */
package xyj.game.square.mall.menu;

import com.qq.engine.graphics.image.Image;

public class MallMenuItem {
	public byte id;
	public Image imgIcon;
	public Image imgIcon2;
	
	public MallMenuItem(int id, int index, MallMenuItems mallMenuItems) {
		this.id = (byte)id;
		this.imgIcon = mallMenuItems.imgMenuIcons.getImage(MallMenuItems.iconNames[index]+"up.png");
		this.imgIcon2 = mallMenuItems.imgMenuIcons.getImage(MallMenuItems.iconNames[index]+"over.png");
	}
}
