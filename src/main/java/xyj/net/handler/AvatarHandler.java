/*
 * Handles the avatar features: profile saving, charm gifts and their record, comments and their
 * cost, the charm ranking and avatar deletion. Outgoing requests are built by the public req
 * methods. Each server reply is routed by its subtype to a private res parser. Most parsers store
 * what they read in public fields and then set the matching Enable flag to true, so other code can
 * poll for the reply. Several requests show the waiting overlay and their reply parser cancels it.
 * The charm record and ranking requests share currentPageIndex and nextPageIndex.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.data.role.avatar.CharmRankingVo;
import xyj.data.role.avatar.CharmRecordVo;
import xyj.data.role.avatar.CommentVo;
import xyj.data.role.avatar.SelfAvatar;
import xyj.utils.Page;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * 头像相关接收器
 *
 */
public class AvatarHandler extends Handler {
	/**
	 * Result code of the last profile save; 0 means the reply also carries the saved profile
	 * values.
	 */
	public byte saveInfoOption;
	public String saveInfoError; // 提示
	public short saveSucAge;
	public byte saveSucCons;
	public String saveSucSign;
	public boolean saveInfoEnable;// 是否可以调用

	public byte sendCharmOption;
	public String sendCharmError; // 提示
	public boolean sendCharmEnable;// 是否可以调用
	/**
	 * These three are only overwritten when a send reply has option 0; otherwise they keep the
	 * values from the previous success.
	 */
	public int sendedCharmValue;
	public int sendedBoostValue;
	public int sendedAdoreValue;

	public byte charmSendRecordOption;
	public String charmSendRecordError; // 提示
	public boolean charmSendRecordEnable;// 是否可以调用
	public ArrayList<CharmRecordVo> charmRecordList = new ArrayList<CharmRecordVo>();

	public byte commentCostOption;
	public boolean commentCostEnable;// 是否可以调用
	public int commentCostValue;

	public byte commentOption;
	public String commentError; // 提示
	public boolean commentEnable;
	
	public byte commentRecordOption;
	public String commentRecordError; // 提示
	public boolean commentRecordEnable;
	public ArrayList<CommentVo> commentRecordDatas = new ArrayList<CommentVo>();
	
	/**
	 * Shared by reqCharmSendRecord and reqRanking; a clearing request resets it to 1, otherwise it
	 * takes the requested page.
	 */
	public int currentPageIndex;
	/**
	 * Taken from the option byte of the charm record and ranking replies.
	 */
	public int nextPageIndex;
	/**
	 * Supplies the page number sent by reqCommentRecord and receives the total page count from its
	 * reply.
	 */
	public Page commentPage = new Page();
	
	public byte rankingOption;
	public String rankingError;
	public boolean rankingEnable;// 是否可以调用
	public ArrayList<CharmRankingVo> rankingVos = new ArrayList<CharmRankingVo>();
	
	public byte delAvatarOption;
	public String delAvatarError;
	public boolean delAvatarEnable;
	public byte delAvatarIndex;

	public AvatarHandler(int protocolType) {
		super(protocolType);
	}

	@Override
	public void parse(Packet in) {
		// Masking keeps the low eight bits, so a type stored as a negative byte still matches the
		// positive case values.
		int pst = in.getType() & 0xFF;
		switch (pst) {
		case 2:
			resSelfAvatarInfo(in);
			break;
		case 4:
			resSaveInfo(in);
			break;
		case 8:
			resDelAvatar(in);
			break;
		case 20:
			resRanking(in);
			break;
		case 22:
			resComment(in);
			break;
		case 24:
			resCommentRecord(in);
			break;
		case 32:
			resCharmSendRecord(in);
			break;
		case 34:
			resSendCharm(in);
			break;
		case 38:
			resBuyCharmData(in);
			break;
		case 40:
			resCommentCost(in);
			break;

		// Unknown subtypes are ignored without reading the packet.
		default:

			break;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// 解析自己的头像信息
	private void resSelfAvatarInfo(Packet in) {
		// Parsing of the whole packet is left to the SelfAvatar singleton.
		SelfAvatar.getInstance().parse(in);
		Debug.i("AvatarHandler resSelfAvatarInfo 解析自己的头像信息");
	}

	// /////////////////////////////////////////////////////////////////////////////
	// 保存个人资料

	public void reqSaveInfo(short age, byte gender, byte constellation, String sign) {
		Packet p = new Packet(3);
		// The fields are written as age (short), gender, constellation, then sign; resSaveInfo
		// reads the echoed values back in the same order.
		p.enter(age);
		p.enter(gender);
		p.enter(constellation);
		p.enter(sign);
		send(p);
		Debug.i("AvatarHandler reqSaveInfo age=" + age + "  gender=" + gender + "  constellation=" + constellation + "  sign=" + sign);
	}

	private void resSaveInfo(Packet in) {
		saveInfoOption = in.getOption();
		// The packet is read in sequence, so the message string must be consumed before the
		// option-dependent fields; it is shown whatever the outcome.
		MessageManager.getInstance().addMessageItem(new MessageItemString(in.decodeString()));
		if (saveInfoOption == 0) {
			// On success the server echoes the saved values, and they are written straight into
			// the local self data.
			SelfAvatar.getInstance().getSelfData().age = in.decodeShort();
			SelfAvatar.getInstance().getSelfData().gender = in.decodeByte();
			SelfAvatar.getInstance().getSelfData().constellation = in.decodeByte();
			SelfAvatar.getInstance().getSelfData().sign = in.decodeString();

		}
		// Set even when the save failed, so pollers see every reply.
		saveInfoEnable = true;

		Debug.i("AvatarHandler resSaveInfo option=" + saveInfoOption + "saveSucAge=" + saveSucAge + " saveSucCons=" + saveSucCons + " saveSucSign=" + saveSucSign);
	}

	// //////////////////////////////////////////////////////////////////////////
	// 赠送魅力,赠加顶值
	// 请求发送魅力
	public void reqSendCharm(int cId, int rId) {
		Packet p = new Packet(33);
		// cId travels in the option byte, so it is cut to eight signed bits: 200 becomes -56.
		p.setOption((byte) cId);
		p.enter(rId);
		send(p);
		Debug.i("AvatarHandler reqSendCharm ");
	}

	private void resSendCharm(Packet in) {
		Debug.i("AvatarHandler resSendCharm option=" + in.getOption());
		sendCharmOption = in.getOption();
		// The three counts come only on success, but the message string follows in both cases, so
		// this branch must stay before the string read.
		if (sendCharmOption == 0) {
			sendedCharmValue = in.decodeInt();
			sendedBoostValue = in.decodeInt();
			sendedAdoreValue = in.decodeInt();			
		}
		sendCharmError = in.decodeString();
		
		MessageManager.getInstance().addMessageItem(new MessageItemString(sendCharmError));
		sendCharmEnable = true;
	}

	// //////////////////////////////////////////////////////////////////////////
	// 魅力发送记录
	// 请求魅力发送记录
	public void reqCharmSendRecord(int Userid, int pageIndex,boolean clear) {
		// A clearing request restarts at page 1, empties the accumulated list and shows the
		// waiting overlay; the packet still carries the pageIndex argument as given.
		if(clear){
			currentPageIndex = 1;
			charmRecordList.clear();
			WaitingShow.show();
		}else{
			currentPageIndex = pageIndex;
		}
	
		Packet p = new Packet(25);
		p.enter(Userid);
		p.enter(pageIndex);
		send(p);
	}

	private void resCharmSendRecord(Packet in) {
		// Replies append to charmRecordList, so pages pile up until a clearing request empties it.
		nextPageIndex = in.getOption();
		int count = in.decodeInt();
		for (int i = 0; i < count; i++) {
			CharmRecordVo crv = new CharmRecordVo();
			crv.senderName = in.decodeString();
			crv.type = in.decodeByte();
			crv.value = in.decodeShort();
			charmRecordList.add(crv);
		}
		charmSendRecordEnable = true;
		Debug.i("AvatarHandler resCharmSendRecord charmSendRecordOption=" + charmSendRecordOption + "  count=" + count);
		// Cancelled on every reply, including paged requests that never showed the overlay.
		WaitingShow.cancel();
	}
	// /////////////////////////////////////////////////////////////////////////
	// 购买魅力、顶值
	// 请求购买魅力
	public void reqBuyCharmData() {
		Packet p = new Packet(37);
		send(p);
	}

	private void resBuyCharmData(Packet in) {

	}
	// /////////////////////////////////////////////////////////////////////////
	// 请求玩家留言
	public void reqCommentRecord(int rId) {
		Packet p = new Packet(23);
		p.enter(rId);
		// The caller must set commentPage to the wanted page before calling.
		p.enter(commentPage.getCurrentPage());
		send(p);
		Debug.i("AvatarHandler reqCommentRecord rId="+rId +"  index="+commentPage.getCurrentPage());
	}

	private void resCommentRecord(Packet in) {
		commentPage.setTotalPages(in.decodeInt());
		// The count is a signed byte, so one reply holds at most 127 comments and a negative count
		// leaves the list empty.
		byte count = in.decodeByte();
		// Unlike records and rankings, each comment reply replaces the previous page instead of
		// appending.
		commentRecordDatas.clear();
		for (int i = 0; i < count; i++) {
			CommentVo cv = new CommentVo();
			cv.senderId = in.decodeInt();
			cv.gender = in.decodeByte();
			cv.name = in.decodeString();
			cv.msg = in.decodeString();
			// Called only after all four fields are set, since it builds from them.
			cv.buildMsg();
			commentRecordDatas.add(cv);
		}	

		commentRecordEnable = true;

		Debug.i("AvatarHandler resCommentRecord count=" + count);
	}

	// /////////////////////////////////////////////////////////////////////////
	// 请求玩家留言花费
	public void reqCommentCost(int rId) {
		Packet p = new Packet(39);
		p.enter(rId);
		send(p);
		Debug.i("AvatarHandler reqCommentCost");
	}

	private void resCommentCost(Packet in) {
		commentCostOption = in.getOption();
		// The cost is read whatever the option says.
		commentCostValue = in.decodeInt();
		
		commentCostEnable = true;

		Debug.i("AvatarHandler resCommentCost commentCostValue=" + commentCostValue);
	}
	// /////////////////////////////////////////////////////////////////////////////
	// 留言
	// 请求玩家留言
	public void reqComment(String comment,int rId) {
		Packet p = new Packet(21);
		// Comment text goes before the target id; the server reads them in this order.
		p.enter(comment);
		p.enter(rId);
		send(p);
		WaitingShow.show();
		Debug.i("AvatarHandler reqComment  comment="+comment +"  rId="+rId);
	}

	private void resComment(Packet in) {		
		// Cancelled before parsing so the overlay closes as soon as the reply arrives.
		WaitingShow.cancel();
		commentOption = in.getOption();
		commentError = in.decodeString();
		
		MessageManager.getInstance().addMessageItem(new MessageItemString(commentError));
		commentEnable = true;
		Debug.i("AvatarHandler resComment commentOption=" + commentOption+"  commentError="+commentError);
	}
	// /////////////////////////////////////////////////////////////////////////////
	// 排行榜
	public void reqRanking(int pageIndex,boolean clear) {
		// Same paging rule as reqCharmSendRecord, but the page travels in the option byte, so
		// pages above 127 wrap to negative values.
		if(clear){
			currentPageIndex = 1;
			rankingVos.clear();
			WaitingShow.show();
		}else{
			currentPageIndex = pageIndex;
		}		
		Packet p = new Packet(19);
		p.setOption((byte) pageIndex);
		send(p);
		Debug.i("AvatarHandler reqRanking");
	}

	/**
	 * The option byte is stored as both the ranking option and the next page index. Each rank is
	 * the position within the whole list, so appended pages continue the numbering.
	 */
	private void resRanking(Packet in) {
		nextPageIndex = rankingOption = in.getOption();
		byte count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			CharmRankingVo crv = new CharmRankingVo();
			// With 20 ranks already held from page 1, the first entry of page 2 gets rank 21.
			crv.ranking = rankingVos.size() + 1;
			crv.name = in.decodeString();
			crv.boostCount = in.decodeInt();
			crv.adoreCount = in.decodeInt();
			crv.charmValue = in.decodeInt();
			crv.charmChanging = in.decodeByte();
			rankingVos.add(crv);
		}	
		rankingEnable = true;
		WaitingShow.cancel();
	}
	
	
	/**
	 * 删除头像
	 */
	public void reqDelAvatar(int index) {
		Packet p = new Packet(7);
		// The index is cut to a signed byte in the option field.
		p.setOption((byte)index);
		send(p);
		WaitingShow.show();
		Debug.i("AvatarHandler reqDelAvatar index = "+index);
	}

	private void resDelAvatar(Packet in) {
		delAvatarOption = in.getOption();
		// The reply echoes the deleted index so callers can tell which avatar slot changed; the
		// message string follows it.
		delAvatarIndex = in.decodeByte();
		delAvatarError = in.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItemString(delAvatarError));
		delAvatarEnable = true;
		WaitingShow.cancel();
		Debug.i("AvatarHandler resDelAvatar delAvatarIndex = "+delAvatarIndex);
	}
}
