package xyj.data.match;

/**
 * Plain holder for a wedding party invitation message; not built from a packet here.
 */
public class InviteWeddingPartyMsgVo {
	/**时间******/
	public int timeRemain;
	/**邀请别人时：邀请人ID  被邀请人*/
	public int senderId;
	/***发送邀请时间*/
	public long timeReceive;
	/****消息类型  是主角发还是别人邀请主角***********/
	public boolean  isMySelf;
	/*******消息从数据库中取下来之后的详细内容********/
	public String message;
}
