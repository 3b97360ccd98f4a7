/*
 * Runs the pet screens' client side of the network protocol. Each req method builds a Packet with
 * a request type code, sometimes fills the option byte and an int, sends it and clears a matching
 * boolean flag. When a reply arrives, parse picks a res method by the reply's type code; that
 * method decodes fields in a fixed order into a new value object and the flag is set to true
 * again, either by parse or by the res method. Callers poll the public flags and then read the
 * stored object through its getter. The list reply stores the owned-pet id string that isOwnerPet
 * needs when a detail reply is decoded, so the list reply has to arrive before detail replies.
 */
package xyj.net.handler;

import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;
import com.qq.engine.utils.collections.ArrayList;

import xyj.game.square.pet.PetChuanChengMsgVo;
import xyj.game.square.pet.PetChuanChengSelPidVo;
import xyj.game.square.pet.PetChuanChengSrcVo;
import xyj.game.square.pet.PetChuanChengVo;
import xyj.game.square.pet.PetListDetail;
import xyj.game.square.pet.PetListVo;
import xyj.game.square.pet.PetMainDetail;
import xyj.game.square.pet.PetSave;
import xyj.game.square.pet.PetSwitchVo;
import xyj.game.square.pet.PetWeaponLevelupVo;
import xyj.game.square.pet.PetXiuXianUseVo;
import xyj.game.square.pet.PetXiuXianVo;
import xyj.region.Region;

public class PetHandler extends Handler {

	/**
	 * When true, reqPetList marks the list as ready right after sending instead of waiting for the
	 * reply; it is false here and nothing in this class changes it.
	 */
	boolean bTestNetWrok = false;

	/**
	 * Cleared by reqPetList and set by parse once a type-20 reply has been decoded.
	 */
	public boolean bPetList = false;
	/**
	 * Cleared by reqPetRecruitPetDetail and set by parse after a type-8 reply fills pld.
	 */
	public boolean bNewPetDetail = false;

	public boolean bNeedUpdatePmdHP;
	public boolean bselectDagou;
	public int nNowSelid;
	public String nowSelectpid;
	public int pethp;

	/**
	 * Replaced with a new object by every type-8 reply.
	 */
	public PetListDetail pld;

	private int userId;

	public boolean bPetTradition;

	private PetChuanChengSelPidVo pPetTraditionSelPid;
	public boolean bPetTraditionSelPid;
	public boolean bPetPetSwitchList;
	private PetSwitchVo pPetSwitchList;
	private ArrayList pPetSwitchAyList;

	/**
	 * Replaced by every type-22 reply; clean sets it back to null.
	 */
	public PetMainDetail pmd = null;

	public PetMainDetail getPmd() {
		return pmd;
	}

	public void setPmd(PetMainDetail pmd) {
		this.pmd = pmd;
	}

	public PetListDetail getPld() {
		return pld;
	}

	public void setPld(PetListDetail pld) {
		this.pld = pld;
	}

	public PetHandler(int protocolType) {
		super(protocolType);
	}

	public String getNowRetPetResult() {
		return nowRetPetResult;
	}

	public void setNowRetPetResult(String nowRetPetResult) {
		this.nowRetPetResult = nowRetPetResult;
	}

	public byte getNewRetbyOption() {
		return newRetbyOption;
	}

	public void setNewRetbyOption(byte newRetbyOption) {
		this.newRetbyOption = newRetbyOption;
	}

	public int getnPlCarryPetNum() {
		return nPlCarryPetNum;
	}

	public void setnPlCarryPetNum(int nPlCarryPetNum) {
		this.nPlCarryPetNum = nPlCarryPetNum;
	}

	/**
	 * 获取所属的宠物
	 */
	public String stA_plPetID = null;

	/**
	 * Empties the outer floor list in place, so the floor getters have no entries to return until
	 * the next list reply rebuilds it.
	 */
	public void clearTestYmjList() {
		ptAyYmjList.removeAllElements();
	}

	/**
	 * 佣兵
	 */
	public ArrayList ptAyYmjList = new ArrayList();
	/**
	 * Level byte read from the list reply just before the five floors of this list.
	 */
	public int nYmjlevel = 0;
	public int petSumymj;

	/**
	 * 修仙
	 */
	public ArrayList ptAyXjList = new ArrayList();
	public int nXjlevel = 0;

	private PetChuanChengMsgVo pPetTradition;

	public PetXiuXianUseVo getpPetFurnaceUse() {
		return pPetFurnaceUse;
	}

	public void setpPetFurnaceUse(PetXiuXianUseVo pPetFurnaceUse) {
		this.pPetFurnaceUse = pPetFurnaceUse;
	}

	/**
	 * 获取修仙所升层数和升级所需材料情况
	 */
	private PetXiuXianUseVo pPetFurnaceUse;

	public ArrayList getpPetSwitchAyList() {
		return pPetSwitchAyList;
	}

	public void setpPetSwitchAyList(ArrayList pPetSwitchAyList) {
		this.pPetSwitchAyList = pPetSwitchAyList;
	}

	public PetSwitchVo getpPetSwitchList() {
		return pPetSwitchList;
	}

	private PetWeaponLevelupVo pPetWeaponLevelup;

	public PetWeaponLevelupVo getpPetWeaponLevelup() {
		return pPetWeaponLevelup;
	}

	public void setpPetWeaponLevelup(PetWeaponLevelupVo pPetWeaponLevelup) {
		this.pPetWeaponLevelup = pPetWeaponLevelup;
	}

	public PetChuanChengMsgVo getpPetTradition() {
		return pPetTradition;
	}

	public void setpPetTradition(PetChuanChengMsgVo pPetTradition) {
		this.pPetTradition = pPetTradition;
	}

	public PetChuanChengSelPidVo getpPetTraditionSelPid() {
		return pPetTraditionSelPid;
	}

	public void setpPetTraditionSelPid(PetChuanChengSelPidVo pPetTraditionSelPid) {
		this.pPetTraditionSelPid = pPetTraditionSelPid;
	}

	public PetChuanChengSrcVo getpPetTraditionSrc() {
		return pPetTraditionSrc;
	}

	public void setpPetTraditionSrc(PetChuanChengSrcVo pPetTraditionSrc) {
		this.pPetTraditionSrc = pPetTraditionSrc;
	}

	public PetXiuXianVo getpPetFurnaceViewList() {
		return pPetFurnaceViewList;
	}

	public void setpPetFurnaceViewList(PetXiuXianVo pPetFurnaceViewList) {
		this.pPetFurnaceViewList = pPetFurnaceViewList;
	}

	/**
	 * 查看宠物天赋传承可传承属性
	 */
	private PetChuanChengSrcVo pPetTraditionSrc;
	public boolean bPetTraditionView;

	private PetXiuXianVo pPetFurnaceViewList;

	public PetSave getpSave() {
		return pSave;
	}

	public void setpSave(PetSave pSave) {
		this.pSave = pSave;
	}

	/**
	 * 保存传承结果
	 */

	private PetSave pSave;
	public boolean bPetSaveOrNo;

	public PetChuanChengVo getpTraining() {
		return pTraining;
	}

	public void setpTraining(PetChuanChengVo pTraining) {
		this.pTraining = pTraining;
	}

	/**
	 * 宠物天赋传承
	 */
	private PetChuanChengVo pTraining;
	public boolean bPetMainTraining;

	/**
	 * 修仙所需材料使用
	 */

	public boolean bPetFurnaceUse;
	public boolean bPetFurnaceView;
	public boolean bPetWeaponLevelup;

	public ArrayList getPtAyYmjList() {

		return ptAyYmjList;
	}

	public ArrayList getPtAyXjList() {
		return ptAyXjList;
	}

	/**
	 * Takes a floor index into the five-entry list built by resPetList and returns how many pets
	 * that floor holds; if the reply gave a count of 3 for floor 1, getLevelfoorNum(1) returns 3.
	 */
	public int getLevelfoorNum(int floor) {
		ArrayList noay = (ArrayList) ptAyYmjList.elementAt(floor);
		return (noay.size());
	}

	/**
	 * Returns the stored inner list for the floor itself, so a caller that changes it changes the
	 * handler's data.
	 */
	public ArrayList getYmjAy(int floor) {
		ArrayList noay = (ArrayList) ptAyYmjList.elementAt(floor);
		return (noay);
	}

	/**
	 * Same lookup as getLevelfoorNum, but on the second list of five floors.
	 */
	public int getxjLevelfoorNum(int floor) {
		ArrayList noay = (ArrayList) ptAyXjList.elementAt(floor);
		return (noay.size());
	}

	public ArrayList getXjAy(int floor) {
		ArrayList noay = (ArrayList) ptAyXjList.elementAt(floor);
		return (noay);
	}

	/**
	 * Flags for types 2, 22 and 24 are set inside their res methods rather than here; types 16 and
	 * 18 raise the flag before decoding and the rest after.
	 */
	public void parse(Packet in) {// 接收数据

		int pst = in.getType();
		// Keeps only the low 8 bits so the switch sees 0 to 255; a type reported as 276 or as -236
		// both become 20.
		pst &= 0xFF;
		Debug.w("PetHandler.parse:receive pst: " + pst);

		switch (pst) {
		case 2:// 人，宠武器升级结果
			resPetWeaponLevelup(in);
			break;
		case 8:// 人，宠招募\宠信息查看 结果
			resPetRecruitPetDetail(in);
			bNewPetDetail = true;
			break;
		case 20:// 人，宠的列表
			resPetList(in);
			bPetList = true;
			break;
		case 22:
			resPetMainDetailResult(in);
			break;

		case 6:// 人，宠招募 结果
			resPetRecruitResult(in);
			bPetRecruit = true;
			break;
		case 4:// 人，宠天赋培养结果
			resPetMainTraining(in);
			bPetMainTraining = true;
			break;
		case 24:// 人，宠天赋传承原始数据
			resPetTraditionView(in);

			break;
		case 40:
			resPetTraditionSelPid(in);
			bPetTraditionSelPid = true;
			break;
		case 16:
			bPetTradition = true;
			resPetTradition(in);
			break;
		case 32:
			resPetFurnaceView(in);
			bPetFurnaceView = true;
			break;
		case 34: // 修仙所需材料使用
			resPetFurnaceUse(in);
			bPetFurnaceUse = true;
			break;
		case 38:
			resPetSaveOrNo(in);
			bPetSaveOrNo = true;

			break;
		case 18:
			bPetPetSwitchList = true;
			resPetSwitchList(in);
			break;
		// Unknown types are logged and their payload is left unread.
		default:
			Debug.e("PetHandler.parse:receive pong.....");
			break;
		}
	}

	public void reqPetList() {
		// Cleared before sending so a true left over from an earlier reply is not taken for this
		// one.
		bPetList = false;
		Packet p = new Packet(19);
		p.setOption(Region.CURRENT_REGION);
		send(p);
		if (bTestNetWrok) {
			bPetList = true;
		}
	}

	/**
	 * Expected layout: a level byte, then five blocks of int count followed by that many (int
	 * level, string name, string icon, int id), a second level byte with five more blocks, a
	 * carry-count byte, and an id string only when that count is positive.
	 */
	private void resPetList(Packet p) {

		int i, j;
		if (ptAyYmjList != null)
			ptAyYmjList = new ArrayList();
		// Both outer lists start fresh, so floors from an earlier reply are dropped rather than
		// appended to.
		ptAyXjList = new ArrayList();
		nYmjlevel = p.decodeByte();

		// Always exactly five floors; the reply must send a count for each, and a count of 0
		// yields an empty inner list.
		for (i = 0; i < 5; i++) {

			// Overwritten for every floor, so after this method it holds only the count of the
			// last floor decoded.
			petSumymj = p.decodeInt();

			ArrayList nowlineAy = new ArrayList();
			for (j = 0; j < petSumymj; j++) {
				PetListVo ptClass = new PetListVo();
				ptClass.npetlevel = p.decodeInt();
				ptClass.strname = p.decodeString();
				ptClass.stricon = p.decodeString();
				ptClass.npetid = p.decodeInt();
				nowlineAy.addElement(ptClass);
			}
			ptAyYmjList.addElement(nowlineAy);

		}

		nXjlevel = p.decodeByte();

		for (i = 0; i < 5; i++) {

			petSumymj = p.decodeInt();

			ArrayList nowlineAy = new ArrayList();
			for (j = 0; j < petSumymj; j++) {
				PetListVo ptClass = new PetListVo();
				ptClass.npetlevel = p.decodeInt();
				ptClass.strname = p.decodeString();
				ptClass.stricon = p.decodeString();
				ptClass.npetid = p.decodeInt();
				nowlineAy.addElement(ptClass);
			}
			ptAyXjList.addElement(nowlineAy);
		}

		nPlCarryPetNum = p.decodeByte();
		// 字符串的id
		stA_plPetID = "";
		if (nPlCarryPetNum > 0) {
			stA_plPetID = p.decodeString();
		}
		Debug.i("resPetList（） recv YMJ:" + nYmjlevel);
		Debug.i("resPetList（） recv XJ:" + nXjlevel);

	}

	/**
	 * 宠物招募/宠物信息查看
	 */
	private int nowVistPid;

	/**
	 * Stores pid in nowVistPid because the reply does not repeat it and resPetRecruitPetDetail
	 * needs it to choose a layout; a second request sent before the first reply arrives changes
	 * the id that the earlier reply is decoded against.
	 */
	public void reqPetRecruitPetDetail(int pid) {

		Packet p = new Packet(7);
		p.setOption(Region.CURRENT_REGION);
		p.enter(pid);
		send(p);
		nowVistPid = pid;
		bNewPetDetail = false;
		Debug.w("reqPetRecruitPetDetail（） Sent:" + pid);
	}

	/**
	 * Layout: eight ints, name and icon strings, then one field that depends on ownership, then
	 * two skill strings.
	 */
	private void resPetRecruitPetDetail(Packet p) {

		pld = new PetListDetail();
		pld.nHp = p.decodeInt();
		pld.nAttack = p.decodeInt();
		pld.nDefense = p.decodeInt();
		pld.nAgility = p.decodeInt();
		pld.nLuck = p.decodeInt();
		pld.nShengwang = p.decodeInt();
		pld.nCoin = p.decodeInt();
		pld.nCash = p.decodeInt();
		pld.strPetName = p.decodeString();
		pld.strIcon = p.decodeString();
		Debug.w("resPetRecruitPetDetail（）recv   : pld.strIcon :" + pld.strIcon);

		// Owned pets carry a level-name string and others an int needed level; if the id string is
		// stale and the wrong branch is taken, the two skill strings are read from the wrong
		// position.
		if (isOwnerPet(nowVistPid)) {
			Debug.w("it's my pet（）rev id is:" + nowVistPid);
			pld.levelName = p.decodeString();
		} else {
			Debug.w("pld.nNeedLevel（） rev:" + pld.nNeedLevel);
			pld.nNeedLevel = p.decodeInt();
		}

		pld.nSkillSB = p.decodeString();
		pld.nSkillSJ = p.decodeString();
		Debug.w("resPetRecruitPetDetail（） rev:" + userId);

	}

	/**
	 * Splits the stored id string on ";" and compares whole tokens as text; with "12;7;30", pet 7
	 * matches "7" and returns true, while 70 matches no token and returns false. A null or empty
	 * id string returns false.
	 */
	public boolean isOwnerPet(int nPet) {
		if ((stA_plPetID != null) && (stA_plPetID.length() > 0)) {
			String nowsplist[] = stA_plPetID.split(";");
			int nowpid = 0;
			for (; nowpid < nowsplist.length; nowpid++) {
				String strPetId = nowsplist[nowpid];
				String strSelectedPid = "" + nPet;
				if (strPetId.equals(strSelectedPid)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 宠信息查看
	 */

	public int petID;

	/**
	 * 宠招募
	 */

	private byte newRetbyOption;
	private String nowRetPetResult;
	public int nPlCarryPetNum;
	public boolean bPetRecruit;

	/**
	 * Sends the pet id with the current region in the option byte; parse sets bPetRecruit when the
	 * type-6 reply comes back.
	 */
	public void reqPetRecruit(int npid) {

		Packet p = new Packet(5);
		p.setOption(Region.CURRENT_REGION);
		p.enter(npid);
		send(p);
		Debug.w("reqPetRecruit（） Sent:" + npid);
		bPetRecruit = false;
	}

	/**
	 * The outcome is carried in the packet's option byte, and the only payload is one message
	 * string.
	 */
	public void resPetRecruitResult(Packet p) {
		newRetbyOption = p.getOption();
		nowRetPetResult = p.decodeString();

	}

	/**
	 * 宠物主信息查看
	 */

	public boolean bPetMainDetail;

	/**
	 * petID holds the requested id until the reply replaces it with the id the server returns in
	 * nNowId.
	 */
	public void reqPetMainDetail(int pid) {

		Packet p = new Packet(21);
		p.setOption(Region.CURRENT_REGION);
		p.enter(pid);
		send(p);
		Debug.w("reqPetMainDetail（） Sent :" + pid);
		bPetMainDetail = false;
		petID = pid;
	}

	/**
	 * The layout branches three times, on the two open flags and on byHaveSaveOrNo; each branch
	 * has to match what the server sent, or every later field is read from the wrong offset.
	 */
	public void resPetMainDetailResult(Packet p) {
		pmd = new PetMainDetail();
		pmd.petDetailName = p.decodeString();
		pmd.nHp = p.decodeInt();
		pmd.nAttack = p.decodeInt();
		pmd.nDefense = p.decodeInt();
		pmd.nAgility = p.decodeInt();
		pmd.nLuck = p.decodeInt();
		pmd.nAttackSrc = p.decodeInt();
		pmd.nDefenseSrc = p.decodeInt();
		pmd.nAgilitySrc = p.decodeInt();
		pmd.nLuckSrc = p.decodeInt();
		pmd.nLimited = p.decodeInt();
		pmd.strpetName = p.decodeString();
		pmd.strIcon = p.decodeString();
		Debug.w("resPetMainDetailResult（）recv : pmd.strIcon :" + pmd.strIcon
				, "  petDetailName=" , pmd.petDetailName);
		pmd.nShenbing = p.decodeInt();
		pmd.nSBSkillid = p.decodeInt();
		pmd.nShenjia = p.decodeInt();
		pmd.nSJSkillid = p.decodeInt();

		// When open, the block holds seven ints, four description strings, two ints and a byte;
		// when closed, only one message string.
		pmd.nsbOpen = p.decodeBoolean();
		if (pmd.nsbOpen) {
			pmd.nsbDamage = p.decodeInt();
			pmd.nsbAttack = p.decodeInt();
			pmd.nsbLevel = p.decodeInt();
			pmd.nsbExp = p.decodeInt();
			pmd.nsbCurrexp = p.decodeInt();
			pmd.nsbXiaohao = p.decodeInt();
			pmd.nSbLeftOneTimes = p.decodeInt();
			pmd.strSbMiaoshu = p.decodeString();
			pmd.strSbMiaoshu2 = p.decodeString();
			pmd.strSbMiaoshu3 = p.decodeString();
			pmd.strSbMiaoshu4 = p.decodeString();
			pmd.nSbLeftThreeTimes = p.decodeInt();
			pmd.nSbJinBi = p.decodeInt();
			pmd.nsbBytejihuo = p.decodeByte();

		} else {
			pmd.nsbOpenMsg = p.decodeString();
		}
		// Same shape as the block above, with armor and defense in place of damage and attack.
		pmd.nsjOpen = p.decodeBoolean();
		if (pmd.nsjOpen) {
			pmd.nsjArmor = p.decodeInt();
			pmd.nsjDefense = p.decodeInt();
			pmd.nsjLevel = p.decodeInt();
			pmd.nsjExp = p.decodeInt();
			pmd.nsjCurrexp = p.decodeInt();
			pmd.nsjXiaohao = p.decodeInt();
			pmd.nSjLeftOneTimes = p.decodeInt();
			pmd.strSjMiaoshu = p.decodeString();
			pmd.strSjMiaoshu2 = p.decodeString();
			pmd.strSjMiaoshu3 = p.decodeString();
			pmd.strSjMiaoshu4 = p.decodeString();
			pmd.nSjLeftThreeTimes = p.decodeInt();
			pmd.nSjJinBi = p.decodeInt();
			pmd.nsjByteskill = p.decodeByte();
		} else {
			pmd.nsjOpenMsg = p.decodeString();
		}
		// 宠物天赋培养所需的铜币和金币
		pmd.nNeedUseCopperCoin = p.decodeInt();
		pmd.nNeedUseGoldCoin = p.decodeInt();
		pmd.nNowId = p.decodeInt();
		pmd.byCanTradition = p.decodeByte();
		pmd.byHaveSaveOrNo = p.decodeByte();
		// The four buffer ints are present only when this byte is 0; for any other value the
		// Buffer fields are not read at all.
		if (pmd.byHaveSaveOrNo == 0) {
			pmd.BufferAT = p.decodeInt();
			pmd.BufferDF = p.decodeInt();
			pmd.BufferDX = p.decodeInt();
			pmd.BufferLK = p.decodeInt();
		}

		// Keeps petID in step with the pet the server actually described, which may differ from
		// the id sent in reqPetMainDetail.
		petID = pmd.nNowId;
		bPetMainDetail = true;
	}

	/**
	 * 宠物天赋器炼
	 * 
	 * @param byUse
	 *            铜币或金币
	 */

	public void reqPetMainTraining(byte byUse) {

		// No region and no pet id are sent; the option byte carries only the copper-or-gold choice
		// from byUse.
		Packet p = new Packet(3);
		p.setOption(byUse);
		send(p);
		Debug.w("reqPetMainTraining（） Sent copper or gold ...: " + byUse);
		bPetMainTraining = false;
	}

	/**
	 * Fixed layout of nine ints: four source values, four current stats, then the limit.
	 */
	public void resPetMainTraining(Packet p) {

		pTraining = new PetChuanChengVo();
		pTraining.nowAtSrc = p.decodeInt();
		pTraining.nowdfSrc = p.decodeInt();
		pTraining.nowdxSrc = p.decodeInt();
		pTraining.nowlkSrc = p.decodeInt();
		pTraining.nAttack = p.decodeInt();
		pTraining.nDefense = p.decodeInt();
		pTraining.nAgility = p.decodeInt();
		pTraining.nLuck = p.decodeInt();
		pTraining.nLimited = p.decodeInt();

	}

	/**
	 * 保存传承结果
	 */

	public void reqPetSaveOrNo(byte yorn) {
		// The option byte carries the save choice yorn; the type-38 reply carries the resulting
		// stats.
		Packet p = new Packet(37);
		p.setOption(yorn);
		send(p);
		Debug.w("petmain now reqPetSaveOrNo（） Sent : " + yorn);
		bPetSaveOrNo = false;
	}

	/**
	 * Eight ints in order: the four current stats, then the four source values.
	 */
	public void resPetSaveOrNo(Packet p) {

		pSave = new PetSave();
		pSave.nowAt = p.decodeInt();
		pSave.nowdf = p.decodeInt();
		pSave.nowdx = p.decodeInt();
		pSave.nowlk = p.decodeInt();

		Debug.w("now get the pSave.nowAt = " + pSave.nowAt);
		Debug.w("now get the pSave.nowdf = " + pSave.nowdf);
		Debug.w("now get the pSave.nowdx = " + pSave.nowdx);
		Debug.w("now get the pSave.nowlk = " + pSave.nowlk);

		pSave.nowAtSrc = p.decodeInt();
		pSave.nowdfSrc = p.decodeInt();
		pSave.nowdxSrc = p.decodeInt();
		pSave.nowlkSrc = p.decodeInt();

		Debug.w("now get the pSave.nowAtSrc = " + pSave.nowAtSrc);
		Debug.w("now get the pSave.nowdfSrc = " + pSave.nowdfSrc);
		Debug.w("now get the pSave.nowdxSrc = " + pSave.nowdxSrc);
		Debug.w("now get the pSave.nowlkSrc = " + pSave.nowlkSrc);
	}

	/**
	 * 查看修仙所需要材料
	 * 
	 */

	public void reqPetFurnaceView() {

		// Sends an empty request; the reply comes back as type 32.
		Packet p = new Packet(25);
		send(p);
		Debug.w("reqPetFurnaceView（） Sent Start! ");
		bPetFurnaceView = false;
	}

	/**
	 * Fixed layout whatever byHave holds: a byte, an int, two level strings and three ints.
	 */
	public void resPetFurnaceView(Packet p) {

		pPetFurnaceViewList = new PetXiuXianVo();
		pPetFurnaceViewList.byHave = p.decodeByte();
		Debug.w("pPetFurnaceViewList.byHave = " + pPetFurnaceViewList.byHave);
		pPetFurnaceViewList.nCurrentHp = p.decodeInt();
		pPetFurnaceViewList.strCurrentLevel = p.decodeString();
		pPetFurnaceViewList.strNextLevel = p.decodeString();
		pPetFurnaceViewList.nHpAdd = p.decodeInt();
		pPetFurnaceViewList.nBean = p.decodeInt();
		pPetFurnaceViewList.nShenShi = p.decodeInt();
		Debug.w("pPetFurnaceViewList.nShenShi = " + pPetFurnaceViewList.nShenShi);
		Debug.w("pPetFurnaceViewList.nBean = " + pPetFurnaceViewList.nBean);
		Debug.w("pPetFurnaceViewList.nHpAdd = " + pPetFurnaceViewList.nHpAdd);
		Debug.w("pPetFurnaceViewList.strNextLevel = "
				+ pPetFurnaceViewList.strNextLevel);
		Debug.w("pPetFurnaceViewList.strCurrentLevel = "
				+ pPetFurnaceViewList.strCurrentLevel);
		Debug.w("pPetFurnaceViewList.nCurrentHp = "
				+ pPetFurnaceViewList.nCurrentHp);

	}

	public void reqPetFurnaceUse() {

		Packet p = new Packet(33);
		send(p);
		Debug.w("reqPetFurnaceUse（） Sent Start! ");
		bPetFurnaceUse = false;
	}

	public void resPetFurnaceUse(Packet p) {

		// Option 0 carries the new stage string and HP; any other option carries only a message
		// string.
		pPetFurnaceUse = new PetXiuXianUseVo();
		pPetFurnaceUse.option = p.getOption();

		if (pPetFurnaceUse.option == 0) {
			pPetFurnaceUse.nowJinjie = p.decodeString();
			pPetFurnaceUse.nowHP = p.decodeInt();
		} else {
			pPetFurnaceUse.strMsg = p.decodeString();
		}
	}

	/**
	 * 查看宠物天赋传承可传承属性
	 */

	public void reqPetTraditionView() {

		Packet p = new Packet(23);
		send(p);
		Debug.w("reqPetTraditionView（） Sent Start! ");
		// Cleared here and set again at the end of resPetTraditionView, not in parse.
		bPetTraditionView = false;
	}

	public void resPetTraditionView(Packet p) {
		Debug.w("reqPetTraditionView（） recv ! ");
		pPetTraditionSrc = new PetChuanChengSrcVo();
		pPetTraditionSrc.option = p.getOption();

		// Set to empty first so that an option other than 0 or 1, which decodes nothing, still
		// leaves a non-null message.
		pPetTraditionSrc.tipMsg = "";
		if (pPetTraditionSrc.option == 0) {
			pPetTraditionSrc.Jinhuaname = p.decodeString();
			pPetTraditionSrc.Name = p.decodeString();

			pPetTraditionSrc.nAttack = p.decodeInt();
			pPetTraditionSrc.nDefense = p.decodeInt();
			pPetTraditionSrc.nAgility = p.decodeInt();
			pPetTraditionSrc.nLuck = p.decodeInt();

			pPetTraditionSrc.nAttackSrc = p.decodeInt();
			pPetTraditionSrc.nDefenseSrc = p.decodeInt();
			pPetTraditionSrc.nAgilitySrc = p.decodeInt();
			pPetTraditionSrc.nLuckSrc = p.decodeInt();
			pPetTraditionSrc.nJinBi = p.decodeInt();
			pPetTraditionSrc.strIcon = p.decodeString();

		} else if (pPetTraditionSrc.option == 1) {
			pPetTraditionSrc.tipMsg = p.decodeString();
		}
		bPetTraditionView = true;
	}

	/**
	 * 查看宠物(目标宠/材料宠)信息 客户端 -> 服务器
	 * 
	 * @param pid
	 */

	public void reqPetTraditionSelPid(int pid) {

		// Sends only the pet id, with no region option.
		Packet p = new Packet(39);
		p.enter(pid);
		send(p);
		Debug.w("reqPetTraditionSelPid（） Sent Start! " + pid);
		bPetTraditionSelPid = false;
	}

	/**
	 * Fixed layout: name and icon, four current stats, four source values, four gold-option
	 * values, then two stage-name strings.
	 */
	public void resPetTraditionSelPid(Packet p) {

		pPetTraditionSelPid = new PetChuanChengSelPidVo();
		pPetTraditionSelPid.strPetName = p.decodeString();
		pPetTraditionSelPid.strIcon = p.decodeString();
		pPetTraditionSelPid.nAttack = p.decodeInt();
		pPetTraditionSelPid.nDefense = p.decodeInt();
		pPetTraditionSelPid.nAgility = p.decodeInt();
		pPetTraditionSelPid.nLuck = p.decodeInt();

		pPetTraditionSelPid.nAttackSrc = p.decodeInt();
		pPetTraditionSelPid.nDefenseSrc = p.decodeInt();
		pPetTraditionSelPid.nAgilitySrc = p.decodeInt();
		pPetTraditionSelPid.nLuckSrc = p.decodeInt();

		pPetTraditionSelPid.nGoldAttack = p.decodeInt();
		pPetTraditionSelPid.nGoldDefense = p.decodeInt();
		pPetTraditionSelPid.nGoldAgility = p.decodeInt();
		pPetTraditionSelPid.nGoldLuck = p.decodeInt();
		pPetTraditionSelPid.Jinhuaname = p.decodeString();
		pPetTraditionSelPid.goldJinhuaname = p.decodeString();
	}

	/**
	 * 传承
	 * 
	 * @param nowpid
	 * @param nowUseJinBi
	 */
	public void reqPetTradition(int nowpid, byte nowUseJinBi) {

		// The option byte carries the gold choice and the int carries the pet id; the reply comes
		// back as type 16.
		Packet p = new Packet(9);
		p.setOption(nowUseJinBi);
		p.enter(nowpid);
		send(p);
		Debug.w("reqPetTradition（） Sent Start! " + nowpid + " option:" + nowUseJinBi);
		bPetTradition = false;
	}

	public void resPetTradition(Packet p) {
		pPetTradition = new PetChuanChengMsgVo();
		// The option byte is only logged and is not stored; callers get just the result string.
		byte nowOption = p.getOption();
		Debug.w("pPetTradition.strTraditionResult nowOption: " + nowOption);
		pPetTradition.strTraditionResult = p.decodeString();
		Debug.w("pPetTradition.strTraditionResult : "
				+ pPetTradition.strTraditionResult);

	}

	/**
	 * 宠武器器炼
	 * 
	 * @param nwpid
	 * @param nowRid
	 */
	public void reqPetWeaponLevelup(int nwpid, byte nowRid) {
		// The option byte carries nowRid and the int carries the pet id; the reply is type 2 and
		// resPetWeaponLevelup sets the flag.
		Packet p = new Packet(1);
		p.setOption(nowRid);
		p.enter(nwpid);

		send(p);
		Debug.w("reqPetWeaponLevelup（） Sent Start! " + nwpid + " nowRid:" + nowRid);
		bPetWeaponLevelup = false;

	}

	public void resPetWeaponLevelup(Packet p) {
		pPetWeaponLevelup = new PetWeaponLevelupVo();

		// Option 0 is success, with nine ints and a tip string; any other option carries only an
		// error message.
		pPetWeaponLevelup.option = p.getOption();
		if (pPetWeaponLevelup.option == 0) {
			pPetWeaponLevelup.nowLevel = p.decodeInt();
			pPetWeaponLevelup.nowPro1 = p.decodeInt();
			pPetWeaponLevelup.nowPro2 = p.decodeInt();
			pPetWeaponLevelup.nExp = p.decodeInt();
			pPetWeaponLevelup.nUseShenShi = p.decodeInt();
			pPetWeaponLevelup.nremainExp = p.decodeInt();
			pPetWeaponLevelup.nNum = p.decodeInt();
			pPetWeaponLevelup.nSum = p.decodeInt();
			pPetWeaponLevelup.njinBi = p.decodeInt();
			pPetWeaponLevelup.strTsy = p.decodeString();
		} else {
			pPetWeaponLevelup.strMsg = p.decodeString();
		}
		bPetWeaponLevelup = true;
	}

	/**
	 * 宠物主切换列表
	 * 
	 * @param nwpid
	 * @param nowRid
	 */
	public void reqPetSwitchList(int nwpid, byte nowRid) {
		// The option byte sent here is what the server echoes back in the type-18 reply, where it
		// decides the entry layout.
		Packet p = new Packet(17);
		p.setOption(nowRid);
		p.enter(nwpid);

		send(p);
		Debug.w("reqPetSwitchList（） Sent Start! " + nwpid + " nowRid:" + nowRid);
		bPetPetSwitchList = false;
	}

	/**
	 * Entries arrive as name, level, id, icon, an order different from resPetList; option 1 adds
	 * one byte per entry, while 0 and all other values add nothing. A count of 0 leaves an empty
	 * list.
	 */
	public void resPetSwitchList(Packet p) {

		pPetSwitchList = new PetSwitchVo();
		pPetSwitchAyList = new ArrayList();

		pPetSwitchList.option = p.getOption();
		pPetSwitchList.nNumber = p.decodeInt();
		for (int i = 0; i < pPetSwitchList.nNumber; i++) {
			PetListVo ptClass = new PetListVo();
			ptClass.strname = p.decodeString();
			ptClass.npetlevel = p.decodeInt();
			ptClass.npetid = p.decodeInt();
			ptClass.stricon = p.decodeString();

			if (pPetSwitchList.option == 0) {
				// 显示主界面，红色有一层树立
			} else if (pPetSwitchList.option == 1) {
				// 显示切换宠物列表，带封印和非封印
				ptClass.byCanTradition = p.decodeByte();
			}
			pPetSwitchAyList.addElement(ptClass);

		}
	}

	/**
	 * Clears only pmd; every other stored reply and every flag keeps its value.
	 */
	public void clean() {
		pmd = null;
	}
}
