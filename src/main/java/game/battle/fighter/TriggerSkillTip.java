/*
 * Shows a passive-skill tip, as an image or text, that floats above a fighter. The constructor
 * adds the tip node to MapUpdateView. In step 0, doing waits for any image download, then creates
 * a helper layer that runs the motion and fade. In step 1, doing copies that layer's offset, scale
 * and alpha onto the node, placed relative to the role. Callbacks from the action set canDoNext
 * midway and over at the end, after which draw stops.
 */
package game.battle.fighter;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.FadeOut;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.drawing.PointF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import game.battle.ui.MapUpdateView;

import xyj.game.commonui.DownloadImageLable;
import xyj.resource.download.DownloadImage;

/** 被动技能的提示 **/
public class TriggerSkillTip {
	public int step;// 0-等待资源下载，1-跟随角色显示
	private PassiveTipVo tipVo;
	private DownloadImage di;
	private TextLable tipTextLable;
	private DownloadImageLable tipImageLable;
	private Layer tipPosition;
	private Node tipNode;
	private boolean over;
	private boolean canDoNext;

	public TriggerSkillTip(PassiveTipVo tipVo) {
		this.tipVo = tipVo;
		step = 0;
		over = false;
		canDoNext = false;
		if (tipVo.imgTip) {
			// Only the image tip downloads anything; a text tip has no download, so isDownloaded
			// is true at once.
			this.di = new DownloadImage(true, (byte) 8, tipVo.imgName + ".png");
			tipImageLable = DownloadImageLable.create(di);
			tipNode = tipImageLable;
		} else {
			tipTextLable = TextLable.create(tipVo.skillName,
					GFont.create(40, 0xFFFF99));
			tipNode = tipTextLable;
		}
		MapUpdateView.getInstance().addChild(tipNode);
	}

	public void doNext() {
		canDoNext = true;
	}

	public void doing(float dt, int index) {
		if (tipNode != null)
			tipNode.update(0.05f);
		if (step == 0) {
			if (isDownloaded()) {
				// Tips alternate right and left and stack by pairs; with h the role height, index
				// 0 sits at (40, -h-60), index 1 at (-40, -h-20) and index 2 at (40, -h-10).
				int ind = (index + 1) / 2;
				int psi = index % 2;
				tipPosition = Layer.create();
				tipPosition.setPosition((psi == 0 ? 1 : -1) * 40,
						ind * 50 - psi * 10 - tipVo.role.getHeight() - 60);
				// Eases down 15 in 0.5 s and calls doNext, then fades out while rising 80 in 0.8 s
				// and calls over.
				IntervalAction action = ActionSequence.create(
						EaseOut.create(
								MoveBy.create_2(0.5f, PointF.create(0, 15)),
								2f), CallbackAction.create(this, "doNext"),
						ActionSynchronous.create(FadeOut.create_2(0.8f),
								EaseOut.create(
										MoveBy.create_2(0.8f,
												PointF.create(0, -80)), 0.5f)),
						CallbackAction.create(this, "over"));
				tipPosition.runAction(action);
				MapUpdateView.getInstance().addChild(tipPosition);
				step++;
			}
		} else if (step == 1) {
			// The layer's position is an offset, so the tip follows the role as it moves.
			PointF p = PointF.create(tipPosition.getPosition());
			p.x += tipVo.role.getDrawX();
			p.y += tipVo.role.getY();
			tipNode.setPosition(p);
			tipNode.setScale(tipPosition.getScaleX(), tipPosition.getScaleY());
			tipNode.setAlpha(tipPosition.getAlpha());
		}

	}

	private boolean isDownloaded() {
		if (di == null)
			return true;
		return di.isDownloaded();
	}

	public void draw(Graphics g) {
		// Once over, the tip is no longer drawn, although its nodes stay attached until destroy.
		if (!over)
			tipNode.visit(g);
	}

	public boolean isOver() {
		return over;
	}

	public boolean isCanDoNext() {
		return canDoNext;
	}

	public void over() {
		over = true;
	}

	/**
	 * Releases the download and detaches both nodes; the null checks make a repeated call
	 * harmless.
	 */
	public void destroy() {
		if (di != null) {
			di.destroy();
			di = null;
		}
		if (tipNode!=null) {
			tipNode.removeSelf();
			tipNode = null;
		}
		if (tipPosition!=null) {
			tipPosition.removeSelf();
			tipPosition = null;
		}
	}
}
