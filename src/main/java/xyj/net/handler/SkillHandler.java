/*
 * Sends skill and skill-talent requests to the server and records the server's answers for other
 * code to read. Each req method builds a Packet with an odd sub-type code and sends it. parse
 * routes each incoming packet by sub-type to a private res method. That method stores the option
 * byte, and usually a message string, in public fields, then sets the matching Enable flag to
 * true; nothing in this class sets these flags back to false. Some requests show the WaitingShow
 * indicator, and most responses cancel it.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import xyj.data.skill.SkillArray;
import xyj.data.skill.SkillTalentArray;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class SkillHandler extends Handler {

	public byte skillListOption;

	public boolean skillListEnable;

	public String skillListError;

	public byte studySkillOption;

	public boolean studySkillEnable;

	public String studySkillError;

	public byte upgradeSkillOption;

	public boolean upgradeSkillEnable;

	public String upgradeSkilError;
	
	public byte skillTalentListOption;
	
	public boolean skillTalentListEnable;
	
	public String skillTalentListError;
	
	public byte upgradeSkillTalentOption;
	
	public boolean upgradeSkillTalentEnable;
	
	public String upgradeSkillTalentError;
	
	public byte resetSkillTalentOption;
	
	public boolean resetSkillTalentEnable;
	
	public String resetSkillTalentError;

	public SkillHandler(int protocolType) {
		super(protocolType);
	}

	public void parse(Packet in) {
		// Masking with 0xff keeps the sub-type in the range 0 to 255, so these cases match even if
		// the type comes back as a negative byte.
		int pst = in.getType() & 0xff;

		// dispatch on the response sub-type of the skill protocol
		switch (pst) {
		// Most response codes are the request code plus one (1→2, 3→4, 5→6, 7→8). Talent upgrade
		// (9) is answered with 16, and talent reset (17) with 18.
		case 2:
			this.resSkillList(in);
			break;
		case 4:
			this.resStudySkill(in);
			break;
		case 6:
			this.resUpgrdeSkill(in);
			break;
		case 8:
			this.resSkillTalentList(in);
			break;
		case 16:
			this.resUpgrdeSkillTalent(in);
			break;
		case 18:
			this.resResetSkillTalent(in);
			break;
		default:
			break;
		}
	}

	public void reqSkillList() {
		Packet p = new Packet(1);
		Debug.i("SkillHandler.请求技能列表 ");
		this.send(p);

	}

	private void resSkillList(Packet in) {
		this.skillListOption = in.getOption();

		// SkillArray reads the rest of the packet body itself, after the option byte has been
		// taken.
		SkillArray.getInstance().addSkill(in);

		skillListEnable = true;

	}

	public void reqStudySkill(int id) {
		Packet p = new Packet(3);
		p.enter(id); 
		this.send(p);
		Debug.i("SkillHandler.   reqStudySkill学习技能==="+id);
	}

	private void resStudySkill(Packet p) {
		
		this.studySkillOption = p.getOption();
		// Reads must follow the packet layout: option byte first, then the message string.
		this.studySkillError = p.decodeString();
		studySkillEnable = true;
		Debug.i("SkillHandler.学习技能==="+studySkillError);
		WaitingShow.cancel();
	}

	public void reqUpgrdeSkill(int id) {
		Packet p = new Packet(5);
		p.enter(id);
		this.send(p);
	}

	private void resUpgrdeSkill(Packet in) {
		this.upgradeSkillOption = in.getOption();
		this.upgradeSkilError = in.decodeString();
		this.upgradeSkillEnable = true;
		// The server's message is shown only when the option equals 1.
		if (this.upgradeSkillOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItemString(this.upgradeSkilError));
		}
		Debug.i("SkillHandler.升级技能 ==="+this.upgradeSkilError);
		WaitingShow.cancel();
	}
	
	public void reqSkillTalentList() {
		Packet p = new Packet(7);
		this.send(p);
		WaitingShow.show();
	}
	
	private void resSkillTalentList(Packet in) {
		this.skillTalentListOption = in.getOption();
		SkillTalentArray.getInstance().addSkillTalent(in);
		this.skillTalentListEnable = true;
		WaitingShow.cancel();
	}
	
	public void reqUpgrdeSkillTalent(byte id) {
		Packet p = new Packet(9);
		// The talent id travels in the option byte, while the skill requests put their id in the
		// body with enter.
		p.setOption(id);
		this.send(p);
		WaitingShow.show();
	}
	
	private void resUpgrdeSkillTalent(Packet in) {
		this.upgradeSkillTalentOption = in.getOption();
		this.upgradeSkillTalentError = in.decodeString();
		if(this.upgradeSkillTalentOption == 1) {
			MessageManager.getInstance().addMessageItem(new MessageItemString(this.upgradeSkillTalentError));
		}
		this.upgradeSkillTalentEnable = true;
		WaitingShow.cancel();
	}
	
	public void reqResetSkillTalent() {
		Packet p = new Packet(17);
		this.send(p);
		WaitingShow.show();
	}
	
	private void resResetSkillTalent(Packet in) {
		this.resetSkillTalentOption = in.getOption();
		this.resetSkillTalentError = in.decodeString();
		// Unlike the upgrade responses, the reset message is shown whatever the option value is.
		MessageManager.getInstance().addMessageItem(new MessageItemString(this.resetSkillTalentError));
		this.resetSkillTalentEnable = true;
		WaitingShow.cancel();
	}

}
