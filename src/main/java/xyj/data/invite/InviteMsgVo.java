/*
 * Holds an invite whose fields are filled in from outside, and init() builds the display text
 * inviteFrom, which is also copied into msg. In mode 2, a passID below 10 gives the default
 * mainland name. A higher passID gives bracketed difficulty, mainland and pass names, such as
 * "[dif] [land] [pass] ". Any other mode uses the arena name string.
 */
package xyj.data.invite;

import com.calterel.teendukybansung.R;

import xyj.data.duplicate.MainlandDatas;
import xyj.resource.Strings;

/**
 * 邀请信息
 *
 */
public class InviteMsgVo {
	
	public byte mode;
	
	public short roomId;
	
	public int senderId;
	public String senderName;
	public String inviteFrom;
	
	//! 难度
	public int dif;
	public String difStr;
	
	//! 关卡id
	public int passID;
	
	public String msg;
	
	public void init() {
		if(mode == 2) {
			if(passID<10) {
				inviteFrom = MainlandDatas.getInstance().defaultMainland.name;
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append("[").append(MainlandDatas.getDifStr(dif)).append("] ");
				sb.append("[").append(MainlandDatas.getInstance().getMainlandByPass(passID).name).append("] ");
				sb.append("[").append(MainlandDatas.getInstance().getPass(passID).getPassName()).append("] ");
				inviteFrom = sb.toString();
			}
		} else {
			inviteFrom = Strings.getString(R.string.arena_name);
		}
		msg = inviteFrom;
	}
}
