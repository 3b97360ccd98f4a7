/*
 * One invitation card shown in the bottom box, made of an InviteRes layout, a bracketed countdown
 * label and the invite text. Each frame it copies its message's countDown into the label and
 * removes itself once the message is handled. Layout buttons map to refusing or accepting through
 * the message, so the reply is sent once and the shared state is set by the message itself.
 */
package xyj.game.square.match.invite;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.game.commonui.bottombox.BottomBoxItem;
import xyj.game.role.invite.InviteRes;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class InviteWeddingPartyMsgItem extends BottomBoxItem implements IUIWidgetInit {
	
	private InviteWeddingpartyMessage msg;

	private MultiTextLable mlMessage;

	private TextLable countdownTextLable;

	private UIEditor ue;
	
	/**
	 * The last countdown shown, so the label text is rebuilt only when the message's value
	 * changes.
	 */
	private int currentCountdown;

	public static InviteWeddingPartyMsgItem create(InviteWeddingpartyMessage msg) {
		InviteWeddingPartyMsgItem im = new InviteWeddingPartyMsgItem();
		im.init(msg);
		return im;
	}

	protected void init(InviteWeddingpartyMessage msg) {
		super.init();
		this.msg = msg;
		this.ue = UIEditor.create(InviteRes.ueRes, this);
		ue.setEventCallback(this);
		this.addChild(ue);
		this.setContentSize(this.ue.getSize());
		
		countdownTextLable = TextLable.create("", GFont.create(25, 0xffffff));
		countdownTextLable.setAnchor(10);
		countdownTextLable.setPosition(27, 20);
		countdownTextLable.setBold(true);
		this.addChild(countdownTextLable);
		
		// The wrap width is the content width less 35. It depends on setContentSize above having
		// already taken the editor's size.
		mlMessage = MultiTextLable.create(msg.inviteMsgVo.message, 1, (int) size.width - 35, GFont
						.create(25, 0xfff990));
		mlMessage.setPosition(24, 70);
		this.addChild(mlMessage);
		
		currentCountdown = msg.countDown;
		this.setCountdown();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// Once the message is handled, the card leaves the bottom box and its parent; popOver
		// reports the same flag.
		if (msg.handle) {
			removeItem();
			removeSelf();
		}
		
		if (currentCountdown != msg.countDown) {
			currentCountdown = msg.countDown;
			setCountdown();
		}
		
	}

	private void setCountdown() {
		// After a timeout the message's countDown reaches -1. The clamp makes that show as "[0]"
		// rather than "[-1]".
		if (currentCountdown < 0) {
			currentCountdown = 0;
		}
		this.countdownTextLable.setText("[" + currentCountdown + "]");
	}

	public void refuseInvite() {
		msg.refuseInvite();
	}

	public void acceptInvite() {
		msg.acceptInvite();

	}

	@Override
	public boolean popOver() {
		return msg.handle;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		BoxesLable bl;
		switch (widget.key) {
			case 1:
				bl = BoxesLable.create(InviteRes.imgBox07, new RectangleF(0, 0, rect.w, rect.h));
				node.addChild(bl);
				break;
			case 4:
				// Widget 4 of the layout is always hidden on this card.
				node.setVisible(false);
				break;
		}
	}

	@Override
	public boolean onTouchBegan(int x, int y) {
		// Returns true for every touch that begins on the card.
		return true;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event != 0) {
			return;
		}
		if (sender == ue) {
			// Buttons 0 and 2 both send a plain refusal, button 3 accepts, and any other value is
			// ignored.
			if (result.value == 0) {
				this.refuseInvite();
			} else if (result.value == 2) {
				this.refuseInvite();
			} else if (result.value == 3) {
				this.acceptInvite();
			}
		}
	}

}
