/*
 * Builds a background from three stacked sprites taken from the "images/role/xuanzhuan" packer.
 * Sprites 1 and 2 each repeat a RotateBy forever with angles of opposite sign, while sprite 0
 * stays still.
 */
package xyj.game.role.show;

import com.qq.engine.action.interval.ActionRepeatForever;
import com.qq.engine.action.interval.RotateBy;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.graphics.image.ImagePacker;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import xyj.resource.ImagesUtil;

/** 角色背景 */
public class RoleBg extends Layer {
	private ImagePacker imgIcos;
	public static Layer create() {
		return create_2();
	}
	public static RoleBg create_2() {
		RoleBg rb = new RoleBg();
		rb.init();
		return rb;
	}
	protected void init() {
		super.init();
		imgIcos = ImagesUtil.createImagePacker(null,
				"images/role/xuanzhuan");
		// sps is a field initializer with three slots, so it is already sized when init runs.
		imgs = new Image[sps.length];
		// The images are loaded out of name order: index 1 holds bg3 and index 2 holds bg2.
		imgs[0] = imgIcos.getImage("role_bg1.png");
		imgs[1] = imgIcos.getImage("role_bg3.png");
		imgs[2] = imgIcos.getImage("role_bg2.png");
		for (int i = 0; i < sps.length; i++) {
			sps[i] = Sprite.create(imgs[i]);
			if (i == 2) {
				sps[i].runAction(ActionRepeatForever.create(RotateBy
						.create_2(2.5f, -90)));
			} else if (i == 1) {
				sps[i].runAction(ActionRepeatForever.create(RotateBy
						.create_2(2.5f, 135)));
			}
			addChild(sps[i]);
		}
	}

	private Image[] imgs;
	private Sprite[] sps = new Sprite[3];
}
