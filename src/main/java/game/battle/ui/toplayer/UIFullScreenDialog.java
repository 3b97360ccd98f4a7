/*
 * Shows lines of text in a box at the bottom of the screen next to a speaker portrait, and blocks
 * newer overlays while it is active. The constructor builds the box and text label on a layer,
 * attaches that layer to ViewControll, and starts the portrait download. doing waits until
 * isDownload is true, then adds the portrait, moves the camera and shows the first line. Each line
 * moves on after 2000 ms or on a touch end. After the last line, over is set, and clean destroys
 * the download and removes the layer. Subclasses change behaviour through initDirection,
 * moveCamera, download, isDownload and getRoleIcon.
 */
package game.battle.ui.toplayer;

import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import game.battle.BattleRes;
import game.battle.fighter.BattleFighter;
import game.battle.ui.ViewControll;

import xyj.resource.download.DownloadImage;
import xyj.service.DoingManager;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;

/** 对话之类的 */
public class UIFullScreenDialog implements ITopUI {
	protected static final byte DIALOG_LEFT = 1, DIALOG_RIGHT = 2;
	/**
	 * Milliseconds a line stays before the next one replaces it on its own.
	 */
	protected static final long dialogGapTime = 2000;
	protected BoxesLable boxBg;
	protected Layer layer;
	protected MultiTextLable mtLable;
	protected BattleFighter role;
	protected String[] dialogs;
	protected boolean over, timeout, visible;
	protected long time;
	protected byte dialogDirection;
	protected int currentDialogsIndex;
	protected DownloadImage diImg;

	public UIFullScreenDialog(BattleFighter role, String[] dialogs) {
		this.role = role;
		this.dialogs = dialogs;
		// Must run before the layout code, because every isDirLeft check below reads
		// dialogDirection. It runs inside the constructor, so an override sees subclass fields
		// that are not yet initialized.
		initDirection();
		final int w = 821;
		final int h = 147;
		boxBg = BoxesLable.create(BattleRes.imgBox06, new RectangleF(0, 0, 821,
				147));
		boxBg.setAnchor(12);
		boxBg.setPosition(isDirLeft() ? 0 : Screen.GAME_W - w,
				Screen.GAME_H);
		if (!isDirLeft()) {
			// The right-side box is mirrored and placed flush with the right edge at x = GAME_W -
			// 821.
			boxBg.setTransRot(2);
		}
		mtLable = MultiTextLable.create("", 500);
		mtLable.setTextColor(0xffff9a);
		mtLable.setTextSize(27);
		if (!isDirLeft())
			mtLable.setAnchor(18);
		// Text starts 250 px in from the speaker's side and 20 px below the box top (GAME_H - 147
		// + 20).
		mtLable.setPosition(isDirLeft() ? 250 : Screen.GAME_W - 250,
				Screen.GAME_H - h + 20);
		currentDialogsIndex = 0;

		layer = Layer.create();
		layer.addChild(boxBg);
		layer.addChild(mtLable);
		ViewControll.getInstance().addChild(layer);
		download();
		// Stays hidden until the portrait is ready.
		visible = false;
	}

	public void doing() {
		if (!visible && isDownload()) {
			visible = !visible;
			Sprite sp = Sprite.create(getRoleIcon());
			sp.setAnchor(12);
			sp.setPosition(isDirLeft() ? 0 : Screen.GAME_W
					- sp.getSize().width, Screen.GAME_H);
			layer.addChild(sp);
			moveCamera();
			nextDialog();
		}
		if (!over && visible) {
			doingDialog();
		}
	}

	protected void initDirection() {
		// A role that is not an enemy speaks from the left; a null role or an enemy speaks from
		// the right.
		dialogDirection = isHero() ? DIALOG_LEFT : DIALOG_RIGHT;
	}

	protected void moveCamera() {
		role.getMap().moveCamera(role);
	}

	protected void download() {
		Debug.e("roleID= " + role.getID());
		// A hero's portrait file is named by gender and any other role's by headID, so headID 7
		// gives "7.png".
		diImg = new DownloadImage((byte) 12,
				(isHero() ? String.valueOf(role.getPlayer().gender) : String.valueOf(role.getPlayer().headID))
						+ ".png");
		DoingManager.getInstance().put(diImg);
	}

	protected boolean isDownload() {
		return diImg.isDownloaded();
	}

	protected Image getRoleIcon() {
		return diImg.getImg();
	}

	protected void doingDialog() {
		// Example: a line shown at time t is replaced by the next one on the first call after t +
		// 2000 ms.
		if (System.currentTimeMillis() - time > dialogGapTime) {
			nextDialog();
		}
	}

	public void onDraw(Graphics g) {
		if (visible)
			layer.visit(g);
	}

	protected void nextDialog() {
		// The index counts lines already shown. Once it reaches dialogs.length, the next call ends
		// the dialog, so a 3-line dialog needs 4 calls to finish.
		if (currentDialogsIndex < dialogs.length) {
			mtLable.setText(dialogs[currentDialogsIndex]);
			currentDialogsIndex++;
			time = System.currentTimeMillis();
		} else {
			over = true;
			visible = false;
			timeout = true;
		}
	}

	private boolean isDirLeft() {
		return dialogDirection == DIALOG_LEFT;
	}

	protected boolean isHero() {
		return role != null && !role.isEnemy();
	}

	public void clean() {
		// diImg stays null in subclasses whose download does not set it.
		if (diImg != null) {
			diImg.destroy();
			diImg = null;
		}
		layer.removeSelf();
	}

	public boolean isOver() {
		return over;
	}

	public boolean isInterrupt() {
		// Always blocking: while this dialog is reached, newer overlays are not stepped or drawn,
		// and no tips are drawn.
		return true;
	}

	public boolean onTouchBegan(int x, int y) {
		// Claims the touch only while a line is on screen.
		return !over && visible;
	}

	public void onTouchMoved(int x, int y) {
	}

	public void onTouchEnded(int x, int y) {
		// A tap skips the rest of the 2000 ms wait and shows the next line.
		if (!over && visible) {
			nextDialog();
		}
	}

}
