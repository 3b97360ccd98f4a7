/*
 * Fetches the award list and claims single awards, keeping the results in the AwardArray
 * singleton. Replies are routed by subtype: 2 for the list and 4 for a claim. Each parser sets its
 * Enable flag to true when done, and server messages are shown through MessageManager. A claim
 * shows the waiting overlay and its reply cancels it.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;

import xyj.data.award.AwardArray;
import xyj.data.award.AwardSystemValue;
import xyj.data.award.AwardValue;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class AwardHandler extends Handler {

	public byte awardListOption;
	public String awardListError;
	public boolean awardListEnable;

	public byte getAwardOption;
	public String getAwardError;
	public boolean getAwardEnable;
	public boolean getAwardSucceed;

	public AwardHandler(int protocolType) {
		super(protocolType);
	}

	@Override
	public void parse(Packet inPackage) {

		int pst = inPackage.getType() & 0xFF;

		switch (pst) {
		case 0x02:
			// 解析返回的奖励列表
			resAwardList(inPackage);
			break;
		case 0x04:
			// 解析回复的领取奖励
			resGetAward(inPackage);
			break;

		default:
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 奖励列表
	public void reqAwardList() {
		Packet p = new Packet(1);
		send(p);
	}

	private void resAwardList(Packet p) {
		awardListOption = p.getOption();
		// Option 0 hands the rest of the packet to AwardArray, option 1 carries only a message,
		// and any other option reads nothing but still sets the flag.
		if (awardListOption == 0) {
			AwardArray.getInstance().parseAward(p);
		} else if (awardListOption == 1) {
			awardListError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(awardListError));
		}
		awardListEnable = true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 发送请求领取奖励

	public void reqGetAward(byte type, int id) {
		Packet p = new Packet(3);
		p.enter(type);
		p.enter(id);
		send(p);
		WaitingShow.show();
	}

	private void resGetAward(Packet p) {
		getAwardOption = p.getOption();
		// The award type is read for every option before branching.
		byte awardType = p.decodeByte();

		if (getAwardOption == 0) { // 领取成功，删除该奖励
			int awardId = p.decodeInt();
			AwardArray.getInstance().removeAward(awardType, awardId);
		} else if (getAwardOption == 1) { // 跳过奖励id
			// The id is read and discarded so that the message string after it lines up.
			p.decodeInt();
		} else if (getAwardOption == 2) { // 返回系统奖励，更新奖励列表
			// Option 2 carries a whole system award, built straight from the packet.
			AwardValue award = new AwardSystemValue(p);
			AwardArray.getInstance().updateAward(award);
		} else if (getAwardOption == 3) {
			// Option 3 sends an award id only when the flag is true.
			getAwardSucceed = p.decodeBoolean();
			if (getAwardSucceed) {
				int awardId = p.decodeInt();
				AwardArray.getInstance().updateAward(awardType, awardId);
			}
		}
		// Read last for every option, so each branch must consume exactly its own fields first.
		getAwardError = p.decodeString();
		MessageManager.getInstance().addMessageItem(new MessageItemString(getAwardError));
		WaitingShow.cancel();
		getAwardEnable = true;
	}

	/**
	 * Empties the shared award data through the static AwardArray.clean.
	 */
	public void clean() {
		AwardArray.clean();
	}

}
