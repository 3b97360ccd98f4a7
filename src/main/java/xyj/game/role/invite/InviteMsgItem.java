/*
 * Popup row for one InviteMessage inside the bottom box, built from a UI-editor layout with the
 * sender's name, a bracketed countdown and the invitation text. update copies msg.countDown into
 * the label only when it changes and removes the item once the message is handled. Layout button
 * values map onto the message: 0 and 2 refuse, and 3 accepts. popOver reports the message's handle
 * flag to the box.
 */
package xyj.game.role.invite;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.game.commonui.bottombox.BottomBoxItem;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 邀请信息
 */
public class InviteMsgItem extends BottomBoxItem implements IUIWidgetInit {

	/**
	 * 名字
	 */
	private TextLable nameLable;
	/**
	 * 邀请信息
	 */
	private StylesLable inviteMsgLable;
	/**
	 * 倒计时
	 */
	private TextLable countdownTextLable;

	private int currentCountdown;

	private InviteMessage msg;
	private UIEditor ue;

	public static InviteMsgItem create(InviteMessage msg) {
		InviteMsgItem im = new InviteMsgItem();
		im.init(msg);
		return im;
	}

	protected void init(InviteMessage msg) {
		super.init();
		this.msg = msg;

		ue = UIEditor.create(InviteRes.ueRes, this);
		ue.setEventCallback(this);
		this.addChild(ue);

		this.setContentSize(ue.getSize());

		/** 姓名 */
		nameLable = TextLable.create(msg.inviteMsgVo.senderName,
				GFont.create(30, 0xFF9933));
		nameLable.setAnchor(10);
		nameLable.setPosition(24, 15);
		this.addChild(nameLable);

		countdownTextLable = TextLable.create("",
				GFont.create(30, 0xFFFFFF));
		countdownTextLable.setAnchor(10);
		// The name starts at x=24 and the countdown sits 3 px after it, so its x grows with the
		// name's rendered width.
		countdownTextLable.setPosition(nameLable.getWidth() + 24
				+ 3, 15);
		countdownTextLable.setBold(true);
		this.addChild(countdownTextLable);

		StringBuffer sb = new StringBuffer();
		// The prefix string, then "/m", then the message text wrapped by Styles.getColorString,
		// all parsed by StylesLable.
		sb.append(Strings.getString(R.string.square_tip3))
				.append("/m");
		sb.append(Styles.getColorString(0xFF18, msg.inviteMsgVo.msg));

		/** 邀请信息 */
		inviteMsgLable = StylesLable.create(sb.toString(), GFont.create(27,
				0xFFFF99), (int) size.width - 35, 40);
		inviteMsgLable.setPosition(24, 60);
		this.addChild(inviteMsgLable);

		currentCountdown = msg.countDown;
		setCountdown();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// A handled message removes the item from the box and from the scene; the countdown check
		// below still runs in the same frame.
		if (msg.handle) {
			this.removeItem();
			this.removeSelf();
		}

		if (currentCountdown != msg.countDown) {
			currentCountdown = msg.countDown;
			setCountdown();
		}
	}

	private void setCountdown() {
		// Negative values display as zero, so -3 shows "[0]".
		if (currentCountdown < 0) {
			currentCountdown = 0;
		}
		countdownTextLable.setText("[" + currentCountdown + "]");
	}

	/**
	 * 拒绝邀请
	 */
	public void refuseInvite() {
		msg.refuseInvite(false);
	}

	/**
	 * 接受邀请
	 */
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
		// Widget 1 gets the box background sized to its rectangle; widget 4 is hidden.
		switch (widget.key) {
		case 1:
			/** 底框 */
			BoxesLable bl = BoxesLable.create(InviteRes.imgBox07, new RectangleF(0, 0,
					rect.w, rect.h));
			node.addChild(bl);
			break;
		case 4:
			node.setVisible(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				if (result.value == 0) {
					/** 拒绝 */
					this.refuseInvite();
				} else if (result.value == 2) {
					/** 拒绝 */
					this.refuseInvite();
				} else if (result.value == 3) {
					/** 接受 */
					this.acceptInvite();
				}
			}
		}
	}

}
