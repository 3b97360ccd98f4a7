/*
 * Decodes one notice as title, content and time strings, read from the packet in that order.
 */
package xyj.data.notice;

import com.qq.engine.net.Packet;

public class Notice {
	public String title;
	public String content;
	public String time;
	public String shortTitle;

	public Notice(Packet p) {
		this.title = p.decodeString();
		StringBuffer sb = new StringBuffer(title);
		// Longer titles keep six characters plus "...".
		if (sb.length() > 6) {
			this.shortTitle = sb.replace(6, sb.length(), "...").toString();
		} else {
			this.shortTitle = title;
		}
		this.content = p.decodeString();
		this.time = p.decodeString();
	}
}
