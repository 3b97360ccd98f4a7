/*
 * Full mail body decoded from a packet: a fixed header, then fields whose presence depends on
 * mailType. Sender id 0 marks official mail.
 */
package xyj.data.mail;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

public class MailData {

	public static final byte TYPE_PLAINTEXT = 1;

	public static final byte TYPE_PROP_NULLCHARGE = 2;

	public static final byte TYPE_PROP_CHARGE = 3;

	public static final byte TYPE_CHARGE = 4;

	public int senderId; // 发件人id

	public String senderName; // 发件人名称

	public String receiverName;// 收件人

	public String title; // 邮件标题

	public String content; // 邮件内容

	public String sendTime; // 发件时间

	public byte mailType; // 1:纯文本 2:无需付费附件 3:需要付费附件 4:付费

	public byte showMoney;// 如果mailType==4,则要设置 1 不显示 0 显示

	public byte payType; // 1-银两、2-元宝

	public int money; // 金额

	public ArrayList<PropData> propDatas;

	public byte propKinds;

	public boolean isOfficialEmail;

	public MailData(Packet packet) {
		propDatas = new ArrayList<PropData>();
		this.senderId = packet.decodeInt();
		this.senderName = packet.decodeString();
		this.receiverName = packet.decodeString();
		this.title = packet.decodeString();
		this.content = packet.decodeString();
		this.sendTime = packet.decodeString();
		Debug.w("发送时间：" + this.sendTime);
		this.mailType = packet.decodeByte();
		Debug.w("mailType:" + mailType);
		// Plain-text and unknown types carry nothing after the type byte.
		switch (this.mailType) {
			// Attachments without payment: a count byte, then that many PropData records.
			case TYPE_PROP_NULLCHARGE :
				this.propKinds = packet.decodeByte();
				Debug.w("propKinds:" + propKinds);
				for (int i = 0; i < this.propKinds; i++) {
					this.propDatas.add(new PropData(packet));
				}
				break;
			// Paid attachments: pay type and amount come before the count and the attachment
			// records.
			case TYPE_PROP_CHARGE :
				this.payType = packet.decodeByte();
				this.money = packet.decodeInt();
				this.propKinds = packet.decodeByte();
				for (int i = 0; i < this.propKinds; i++) {
					this.propDatas.add(new PropData(packet));
				}
				break;
			case TYPE_CHARGE :
				// Payment fields follow only when showMoney is 0; with 1 the amount is hidden and
				// not sent.
				this.showMoney = packet.decodeByte();
				if (this.showMoney == 0) {
					this.payType = packet.decodeByte();
					this.money = packet.decodeInt();
				}
				break;
			default :
				break;
		}
		if (senderId == 0)
			this.isOfficialEmail = true;// 官方邮件
	}

	/**
	 * Drops attachments and resets the mail to plain text with money hidden.
	 */
	public void destroy() {
		this.propDatas.clear();
		this.showMoney = 1;
		this.mailType = TYPE_PLAINTEXT;
	}
}
