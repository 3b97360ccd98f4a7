/*
 * Runs a full-screen dialog with no fighter. The text sits on the right, the camera is left alone,
 * and a fixed portrait image takes the place of the downloaded head icon, so the dialog shows on
 * the first doing call.
 */
package game.battle.ui.toplayer;

import com.qq.engine.graphics.image.Image;

import xyj.resource.ImagesUtil;

public class UIAsideDialog extends UIFullScreenDialog {

	private Image imgRoleIcon;

	public UIAsideDialog(String[] dialogs) {
		// A null role works only because every parent hook that reads role (direction, camera,
		// download) is overridden here.
		super(null, dialogs);
	}

	public UIAsideDialog(String dialogs) {
		this(new String[] { dialogs });
	}

	@Override
	protected void initDirection() {
		this.dialogDirection = DIALOG_RIGHT;
	}

	@Override
	protected void moveCamera() {

	}

	@Override
	protected void download() {
		// 唐僧图标
		imgRoleIcon = ImagesUtil.createImage("images/battle_guide/npc_tangseng.png");
	}

	@Override
	protected boolean isDownload() {
		// Reports ready at once, so the parent's first doing call adds the portrait and shows the
		// first line.
		return true;
	}

	@Override
	protected Image getRoleIcon() {
		return imgRoleIcon;
	}

	@Override
	public void clean() {
		super.clean();
		// The parent's clean skips diImg here, because this download never sets it.
		imgRoleIcon.recycle();
	}
}
