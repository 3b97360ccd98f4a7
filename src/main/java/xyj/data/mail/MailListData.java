/*
 * Summary row for a mail list, decoded from a packet in fixed field order; sender id 0 marks
 * official mail.
 */
package xyj.data.mail;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class MailListData {

	public static final byte READ_MAX_LIFE = 7; // 已读邮件最长存活时间

	public static final byte UNREAD_MAX_LIFE = 30;// 未读邮件最长存活时间

	public int mailId; // 邮件id

	public byte mailType; // 1:纯文本 2:无需付费附件 3:需要付费附件

	public byte needpay; // 是否需要支付

	public byte hasAccessory; // 1-有附件 0-无附件 2-已领取附件

	public String mailTitle;

	public byte read; // 0-未读 1-已读 2-即将被系统删除 （查看已读失败）

	public int senderId;

	public String senderName;

	public byte storLife; // 剩余天数

	public boolean isChecked;

	public boolean isOfficialEmail;

	public MailListData(Packet packet) {
		this.mailId = packet.decodeInt();
		this.mailType = packet.decodeByte();
		this.needpay = packet.decodeByte();
		this.hasAccessory = packet.decodeByte();
		this.mailTitle = packet.decodeString();
		this.read = packet.decodeByte();
		this.senderId = packet.decodeInt();
		this.senderName = packet.decodeString();
		this.storLife = packet.decodeByte();
		if (senderId == 0)
			this.isOfficialEmail = true;// 官方邮件		
		Debug.i(this.getClass().getSimpleName(), "  hasAccessory=", hasAccessory, " title=", mailTitle);
	}

	/**
	 * Updates the row locally after attachments are taken: no payment, no attachment and a plain
	 * text type.
	 */
	public void getAllAccess() {
		this.needpay = 0;
		this.hasAccessory = 0;
		this.mailType = MailData.TYPE_PLAINTEXT;
		// Only unread mail changes state: it becomes read and its remaining life resets to
		// READ_MAX_LIFE, 7 days. Mail that is already read keeps its storLife.
		if (this.read == 0) {
			this.read = 1;
			this.storLife = READ_MAX_LIFE;
		}
	}

}
