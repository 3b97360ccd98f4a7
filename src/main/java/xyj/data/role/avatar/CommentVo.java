/*
 * Holds one comment. buildMsg colours the sender name, lays the text out with Styles and creates
 * the sender's SmallAvatar.
 */
package xyj.data.role.avatar;

import com.qq.engine.graphics.GFont;

import xyj.utils.styles.Styles;

public class CommentVo {
	public int senderId;
	public String name;
	public String msg;
	public Styles mt;
	public byte gender;

	public SmallAvatar mSmallAvatar;

	public void buildMsg() {
		msg = Styles.getColorString(0x38a3ea, name) + ":" + msg;
		mt = Styles.parse(msg, GFont.create(25), 360);
		// Gender is forced to 0, so the avatar falls back to the boy image.
		gender = 0;
		mSmallAvatar = new SmallAvatar(senderId, gender);
	}
}
