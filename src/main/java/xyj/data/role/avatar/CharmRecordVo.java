/*
 * Holds one charm record: sender name, type byte and short value.
 */
package xyj.data.role.avatar;

public class CharmRecordVo {
	public String senderName;
	public byte type;
	public short value;
}
