/*
 * Handles the login-phase protocol. Request methods build Packets with fixed type codes and send
 * them, and parse dispatches each incoming packet by its type to one response method. Response
 * methods decode the body in a fixed field order into public fields, then raise a matching *Enable
 * flag that other code reads; some also notify the shared callback or a singleton. A successful
 * login or register stores userId and loginToken, which reqServerList and reqRetry reuse later.
 * File downloads keep a per-request callback keyed by the option byte, which the response echoes
 * back.
 */
package xyj.net.handler;

import com.qq.engine.net.Encoder;
import com.qq.engine.net.IDownloadCallback;
import com.qq.engine.net.Packet;
import com.qq.engine.net.ResInfo;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.net.socket.WriteThread;
import com.qq.engine.utils.Debug;
import com.qq.engine.utils.collections.VectorHash;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.config.XConfig;
import xyj.data.RegLogin;
import xyj.data.duplicate.MainlandDatas;
import xyj.data.welcome.LoginData;
import xyj.data.welcome.RegErrorMsg;
import xyj.data.welcome.RoleVo;
import xyj.data.welcome.ServerListVo;
import xyj.data.welcome.TipsData;
import xyj.game.view.SystemOpenManager;
import xyj.region.Region;
import xyj.resource.ResLoader;
import xyj.resource.ResSetting;
import xyj.service.TalkingDataServerBase;
import xyj.utils.Imei;
import xyj.welcome.login.AccountManage;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class LoginHandler extends Handler {
	public static final byte REGION_COUNT = 4;
	/**
	 * Each flag is set to true only by its matching response method, and this class never sets any
	 * of them back to false.
	 */
	public boolean loginEnable, registerEnable, roleListEnable, roleCreateEnable, closeEnable;
	// 手机短信登录信息
	public boolean needAcitiveEnable;
	public boolean activeEnable;
	public String activeStr;
	private String tempAccount;
	public String updateLinkStr = "";
	public byte loginOption, registerOption, roleListOption, roleCreateOption, closeServerOption;
	public byte count;// number of regLogins
	public String loginError, roleListError, roleCreateError, closeServerStr;
	public String versionUpdateLink;
	public String UCSid;

	public String loginToken;
	public short lastServerId;
	public int lastRoleId;
	public short lastRoleLocation;
	public int userId;
	public short roleCount;
	public int roleId;
	public boolean bind;

	// 服务器列表
	public boolean serverListEnable;
	public short serverListCount;
	public ArrayList<ServerListVo> serverListVos = new ArrayList<ServerListVo>();

	// 角色列表
	public ArrayList<RoleVo> roleVoList = new ArrayList<RoleVo>();

	public ArrayList<RegLogin> regLogins = new ArrayList<RegLogin>();
	public ArrayList<RegErrorMsg> errorMsg = new ArrayList<RegErrorMsg>();

	// 提示语句
	public boolean tipsEnable;
	public String tips[];

	// 关服信息
	public boolean closeServerEnable;

	public boolean login360Enable;
	public String login360UserId;
	public String token;

	public boolean sessionEable;
	public boolean tokenEnable;
	/**
	 * Rolling key used as the option byte of each download request; reqDownloadFiles advances it
	 * before each use.
	 */
	private byte resCallbackKey;
	/**
	 * Pending download callbacks keyed by the decimal string of the request's option byte; each
	 * entry is removed when its response arrives.
	 */
	private VectorHash resCallbacks = new VectorHash(100);
	public boolean download = false;
	public static final byte CALLBACK_ONE = 1;
	public static final byte CALLBACK_TWO = 2;
	public static final byte CALLBACK_THREE = 3;
	public String sessionError;
	public IEventCallback callback;
	public boolean versionCheckEnable;
	public byte versionCheckOption;
	public byte versionMain, versionSub;
	public int fileSize;
	public byte defIndex;

	// reconnect
	public Packet retryPacket;

	public LoginHandler(int protocoltype) {
		super(protocoltype);
	}

	@Override
	public void parse(Packet in) {
		// Masking keeps only the low 8 bits, so codes above 127 such as 243, 251 or 252 compare as
		// unsigned values.
		int pst = in.getType() & 0xff;
		switch (pst) {
		case 1:
			resDENAToken(in);
			break;
		case 2:
			resDENASession(in);
			break;
		case 251:
			resDuplcateDatas(in);
			break;
		case 10:
			resVersionUpdate(in);
			break;
		case 17:
			resLogin(in);
			break;
		case 19:
			resRegister(in);
			break;
		case 21:
			resRoleList(in);
			break;
		case 23:
			resRoleCreate(in);
			break;
		case 25:
			resCloseLogin(in);
			break;
		case 29:
			resServerList(in);
			break;
		// 动态短信解析
		case 36:
			resSmsInfo(in);
			break;
		case 32:
			needActive(in);
			break;
		case 34:
			resActiveAccount(in);
			break;
		case 38:
			resBindState(in);
			break;
		case 243:
			Debug.e("LoginHandler.parse:receive pong.....");
			break;
		case 193:
			resRetry(in);
			break;
		case 249:
			resCheckVersion(in);
			break;
		// 公告处理
		case 49:
			resNotice(in);
			break;
		case 97:
			resTips(in);
			break;
		// 服务器关服
		case 245:
			resCloseServerInfo(in);
			break;
			
		// 处理系统开放
		case 252:
			resSystemOpen(in);
			break;
		// client down load files
		case 210:
			resDownloadFiles(in);
			
		}
	}

	public void reqRetry() {
		Packet p = new Packet(192);
		// Reuses the token stored by resLogin or resRegister, so this request is only meaningful
		// after one of them has succeeded.
		p.enter(loginToken);
		send(p);
	}

	private void resRetry(Packet in) {
		Debug.i("LoginHandler resRetry option=" + in.getOption());
		retryPacket = in;
	}

	/**
	 * 发送登陆协议
	 */
	public void reqLogin(LoginData data) {
		// The account is kept so that the response handler can pass it to Imei on success;
		// resLogin has no other way to get it.
		tempAccount = data.account;
		Packet p = data.createPacket();
		p.setType(16);
		send(p);
		Debug.i(getClass().getSimpleName(), " reqLogin name=", data.account,
				" channelid=", data.cooperateId);
	}

	private void resLogin(Packet p) {
		loginOption = p.getOption();
		// Option 0 means success, and the body then holds, in order, the token, last server id,
		// last role id, last role location and an optional string behind a boolean.
		if (loginOption == 0) {
			AccountManage.getInstance().loginSuccess();
			clearServerListData();
			userId = p.getId();
			loginToken = p.decodeString();
			lastServerId = p.decodeShort();
			lastRoleId = p.decodeInt();
			lastRoleLocation = p.decodeShort();
			boolean isUC = p.decodeBoolean();
			// Reset before the conditional read so a string from an earlier login does not survive
			// a response that lacks it.
			UCSid = null;
			if (isUC) {
				UCSid = p.decodeString();
				Debug.w("UCSID=" + UCSid);
			}
			new Imei(tempAccount, (byte) 2);
			TalkingDataServerBase.getInstance().loginSuccess(userId);
			Debug.w(getClass().getSimpleName(),
					"resLogin login success ----- begin reqserverList");
		} else {
			// On failure only the error text is read; userId, loginToken and the other success
			// fields keep their earlier values.
			loginError = p.decodeString();
		}
		loginEnable = true;
		// Event (0, 3) tells the listener a login result is ready, for success and failure alike.
		if (callback != null) {
			callback.eventCallback(new EventResult(0, 3), this);
		}
		Debug.w(getClass().getSimpleName(), "resLogin loginOption="
				+ loginOption);
	}

	private void resRegister(Packet p) {
		registerOption = p.getOption();
		// Cleared on every response so the list only ever holds the errors of the latest attempt.
		errorMsg.clear();
		if (registerOption == 0) {
			AccountManage.getInstance().loginSuccess();
			clearServerListData();// 清除原有数据
			userId = p.getId();
			loginToken = p.decodeString();
			lastServerId = p.decodeShort();
			lastRoleId = p.decodeInt();
			lastRoleLocation = p.decodeShort();
			new Imei(tempAccount, (byte) 1);
			Debug.w("register success ----- begin req serverList");
			TalkingDataServerBase.getInstance().loginSuccess(userId);
		} else {
			// The failure body is a count byte followed by that many error records, each decoded
			// from the packet by the RegErrorMsg constructor.
			byte msgCount = p.decodeByte();
			for (int i = 0; i < msgCount; i++) {
				Debug.w("error msg " + i + " ------");
				errorMsg.add(new RegErrorMsg(p));
			}
		}
		registerEnable = true;
	}

	public void reqRegister(String account, String password, String inviteCode) {
		tempAccount = account;
		Packet p = new Packet(18);
		// The region travels in the option byte, and the ordered body fields follow.
		p.setOption(Region.CURRENT_REGION);
		p.enter(account);
		p.enter(password);
		p.enter((byte) 0);// create_role_count
		p.enter((byte) 1);// reg_type
		p.enter(XConfig.getCooperate());
		p.enter(XConfig.SERIES_ID);
		p.enter((Region.VERSION_MAIN + "." + Region.VERSION_SUB + "."
				+ Region.VERSION_SUB_SUB));
		String imei = Region.getIMEI();
		p.enter(imei);
		p.enter(inviteCode);
		Debug.w("invite code == " + inviteCode);
		send(p);
	}

	private void resRoleList(Packet p) {
		// Cleared first so an error from an earlier response does not remain after a success or
		// option 1.
		roleListError = "";
		roleListOption = p.getOption();
		// Option 0 carries a count and that many roles, 2 carries an error and an update link, and
		// any value above 2 carries only an error; a negative option matches no branch.
		if (roleListOption == 0) {
			roleVoList.clear();
			roleCount = p.decodeShort();
			for (int i = 0; i < roleCount; i++) {
				roleVoList.add(new RoleVo(p));
			}
		} else if (roleListOption == 1) {
			// option 1 carries no further data
		} else if (roleListOption == 2) {
			roleListError = p.decodeString();
			updateLinkStr = p.decodeString();
		} else if (roleListOption > 2) {
			roleListError = p.decodeString();
		}
		roleListEnable = true;
	}

	private void resVersionUpdate(Packet p) {
		short version = p.decodeShort();
		// The new version is stored and persisted before any resources are deleted.
		Region.VERSION_SUB_SUB = version;
		ResSetting.getInstance().writeVersion();
		Debug.d("LoginHandler.resRolesList version = ",
				Region.VERSION_SUB_SUB);
		
		// Two lists follow: first resource ids alone, then id and name pairs, each preceded by an
		// int count.
		int rescount = p.decodeInt();
		for (int i = 0; i < rescount; i++) {
			byte resid = p.decodeByte();
			ResLoader.delete(resid);
			
			Debug.d("LoginHandler.resVersionUpdate delete resid = ", resid);
		}

		rescount = p.decodeInt();
		for (int i = 0; i < rescount; i++) {
			byte resid = p.decodeByte();
			String resname = p.decodeString();
			ResLoader.delete(resid, resname);
			Debug.d("LoginHandler.resVersionUpdate delete resid = ", resid,
					",name=", resname);
		}

		Debug.d("LoginHandler.resVersionUpdate");
	}

	public void reqRoleList(int uId, String token) {
		Packet p = new Packet(20);
		// The id is handed to WriteThread before the request is sent.
		WriteThread.setHeroID(uId);
		Debug.d("check id -- " + uId);
		p.enter(token);
		p.enter(Region.VERSION_MAIN);
		p.enter(Region.VERSION_SUB);
		p.enter(Region.VERSION_SUB_SUB);
		p.enter(XConfig.getCooperate());
		Debug.d("LoginHandler.reqRolesList version = ",
				Region.VERSION_SUB_SUB);
		Debug.d("send type cooperate : " + XConfig.getCooperate());
		send(p);
		
	}

	private void resRoleCreate(Packet p) {
		roleCreateOption = p.getOption();
		// On success the new role id comes from the packet id, not from the body.
		if (roleCreateOption == 0) {
			roleId = p.getId();
		} else {
			roleCreateError = p.decodeString();
		}
		roleCreateEnable = true;
	}

	public void reqRoleCreate(String name, byte gender) {
		Packet p = new Packet(22);
		p.enter(name);
		p.enter(gender);
		send(p);
	}

	private void resCloseLogin(Packet p) {
		closeEnable = true;
	}

	private void needActive(Packet p) {
		needAcitiveEnable = true;
	}

	public void reqActiveAccount(String user, String pass, String activeCode,
			byte option) {
		Packet p = new Packet(33);
		p.setOption(option);
		p.enter(user);
		p.enter(pass);
		p.enter(activeCode);
		send(p);
	}

	private void resActiveAccount(Packet p) {
		activeEnable = true;
		activeStr = p.decodeString();
	}

	public void reqSmsInfo() {
		Packet pct = new Packet(35);
		send(pct);
	}

	private void resSmsInfo(Packet p) {
		regLogins.clear();
		String url = p.decodeString();
		String lic = p.decodeString();
		// Two strings precede the count byte, so both must be decoded first to keep the read
		// position aligned.
		count = p.decodeByte();
		for (int i = 0; i < count; i++) {
			regLogins.add(new RegLogin(p));
		}
	}

	public void reqBindState(String account) {
		Packet pct = new Packet(37);
		pct.enter(account);
		send(pct);
	}

	private void resBindState(Packet p) {
		// The bind state is only updated on option 0; any other option leaves the previous value
		// in place.
		if (p.getOption() == 0) {
			bind = p.decodeBoolean();
		}
		Debug.w("get account bindState by option -- " + bind);
	}

	public void reqServerList() {
		Packet p = new Packet(28);
		p.enter(userId);
		p.enter(XConfig.getCooperate());
		send(p);
		Debug.w("req serverList ----- waiting for request");
	}

	private void resServerList(Packet p) {
		// Old entries are destroyed and removed before the new ones are added.
		clearServerListData();
		serverListCount = 1;
		for (int i = 0; i < serverListCount; i++) {
			Debug.w("-------serverList index:" + i);
			serverListVos.add(new ServerListVo(p));
		}
		serverListEnable = true;
		Debug.w("receive serverList ----- success");
	}
	
	public void reqComment() {
		Packet p = new Packet(49);
		send(p);
		Debug.w("LoginHandler reqComment");
	}

	private void clearServerListData() {
		// Each entry is destroyed before the list is cleared, so its resources are released and
		// not just dropped from the list.
		for (int i = 0; i < serverListVos.size(); i++) {
			serverListVos.get(i).destroy();
		}
		serverListVos.clear();
	}

	public void reqDENAToken() {
		Packet p = new Packet(1);
		send(p);
		Debug.w("11111111111 ----- waiting for request");
	}

	public void resDENAToken(Packet p) {
		WaitingShow.show();
		tokenEnable = false;
		token = p.decodeString();
		tokenEnable = true;
		if (callback != null) {
			// Event (0, 1) signals that the token has been decoded.
			callback.eventCallback(new EventResult(0, 1), this);
		}
		Debug.w("2222222222 ----- waiting for request" + token);
	}

	public void reqDENASession(String verifierCode) {
		Packet p = new Packet(2);
		p.enter(verifierCode);
		send(p);
		Debug.w("3333333333 ----- " + verifierCode);
	}

	public void resDENASession(Packet p) {
		// The flag starts false and becomes true only for option 0; any other option stores the
		// error text instead.
		sessionEable = false;
		if (p.getOption() == 0) {
			sessionEable = true;
		} else {
			sessionError = p.decodeString();
		}
		Debug.w("resDENASession ----- sessionEable=" + sessionEable);
		if (callback != null) {
			// Event (0, 2) fires whatever the outcome, so listeners must read sessionEable and
			// sessionError.
			callback.eventCallback(new EventResult(0, 2), this);
		}
	}

	/** 解析服务器端重复数据 */
	private void resDuplcateDatas(Packet in) {
		MainlandDatas.getInstance().pasre(in);
	}

	public void reqCloseServerInfo(short serverId) {
		Packet p = new Packet(244);
		p.enter(serverId);
		send(p);
	}

	private void resCloseServerInfo(Packet p) {
		closeServerOption = p.getOption();
		closeServerStr = p.decodeString();
		// The closing text is also shown as a message for 5000 milliseconds.
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(closeServerStr, 5000L));
		closeServerEnable = true;
	}

	public void reqCheckVersion() {
		Packet p = new Packet(248);
		p.setOption(Region.CURRENT_REGION);
		p.enter(Region.VERSION_MAIN);
		p.enter(Region.VERSION_SUB);
		p.enter(XConfig.getCooperate());
		Debug.w("LoginHandler reqCheckVersion versionCheckOption="
				+ versionCheckOption + " = first version: "
				+ Region.VERSION_MAIN + " second version: "
				+ Region.VERSION_SUB + " cooperate: " + XConfig.getCooperate()
				+ " currentRegion: " + Region.CURRENT_REGION);
		send(p);
	}

	private void resCheckVersion(Packet p) {
		if (versionCheckOption != 0) {
			versionCheckOption = p.getOption();
			if (versionCheckOption == 0) {
				Debug.w("don`t need update");
			} else if (versionCheckOption == 1) {
				versionUpdateLink = p.decodeString();
				Debug.w("update link:" + versionUpdateLink);
				versionMain = p.decodeByte();
				versionSub = p.decodeByte();
				fileSize = p.decodeInt();
			}
			versionCheckEnable = true;
		}
		// The waiting indicator is cancelled whatever the option.
		WaitingShow.cancel();
	}

	private void resSystemOpen(Packet in) {
		SystemOpenManager.getInstance().parse(in);
	}
	
	public void reqQuitGame() {
		Packet in = new Packet(224);
		send(in);
	}
	
	public void reqTips() {
		Packet p = new Packet(96);
		send(p);
		Debug.w("LoginHandler reqTips");
	}

	private void resTips(Packet p) {
		byte count = p.decodeByte();
		// The shared TipsData.tips array is replaced with a new array sized by the count byte.
		TipsData.tips = new String[count];
		for (int i = 0; i < count; i++) {
			TipsData.tips[i] = p.decodeString();
		}
		tipsEnable = true;
		Debug.w("LoginHandler resTips count=" + count);
	}

	/**
	 * Stores what one download request asked for, so the response can be given back to the caller
	 * who sent it.
	 */
	public class ResCallback {
		public byte[] rmsIDs;
		public String[] fileNames;
		public IDownloadCallback callback;
	}

	public void reqDownloadFile(IDownloadCallback callback, byte rmsID,
			String fileName) {
		String[] fileNames = { fileName };
		// A single-file wrapper that sends a file count of 1 with one-element arrays.
		reqDownloadFiles(callback, (byte) 1, new byte[] { rmsID }, fileNames);
	}

	// filenum			:请求资源的数量,长度为一个字节
	// rmsID[i]			:第i个文件的资源ID
	// FileNameLength[i]:第i个文件的路径名长度
	// fileName[i]		:第i个文件的路径名
	public void reqDownloadFiles(IDownloadCallback callback, byte filenum,
			byte[] rmsID, String[] fileNames) {
		Packet out = new Packet();
		out.setType(209);
		// The two steps add 2 to the key up to 124, then wrap: 0 gives 2, 2 gives 4, 124 gives 1,
		// 123 gives 125, and 125 gives 2, so the key always stays within 1..125 and fits in a
		// byte.
		resCallbackKey = (byte) ((resCallbackKey + 1) % 125);
		resCallbackKey++;
		out.setOption(resCallbackKey);
		// The key is a decimal string so that it matches the in.getOption() + "" lookup in
		// resDownloadFiles.
		String key = resCallbackKey + "";
		ResCallback rc = new ResCallback();
		rc.rmsIDs = rmsID;
		rc.fileNames = fileNames;
		rc.callback = callback;
		resCallbacks.put(key, rc);
		// length
		short length = 2;
		for (int i = 0; i < filenum; i++) {
			length++;// rmsID[ i ]:第i个文件的资源ID值
			length += Encoder.getBytes(fileNames[i]).length;
			Debug.d("ResHandler.reqDownload resid = ", rmsID[i], " ,fileName = "
					+ fileNames[i]);
		}
		// The body buffer is allocated at the computed size before the fields are entered.
		out.setBody(new byte[length]);
		// body
		out.enter((byte) 1);// type
		out.enter(filenum);
		for (int i = 0; i < filenum; i++) {
			out.enter(rmsID[i]);
			byte[] bytes = Encoder.getBytes(fileNames[i]);
			out.enter(bytes);
		}
		send(out);
		Debug.d("ResHandler.req....");
	}

	public boolean downloadFilesEnable = false;
	public ResInfo downloadResInfo;

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	private void resDownloadFiles(Packet in) {
		ResInfo resInfo = ResInfo.read(in);
		// obtain call back
		String key = in.getOption() + "";
		// The entry is removed right after lookup, so each key answers one response and then frees
		// its slot for reuse.
		Object obj = resCallbacks.getByKey(key);
		resCallbacks.remove(key);
		ResCallback rc = (ResCallback) 
		obj;
		for (int i = 0; i < resInfo.getFilesNum(); i++) {
			int size = resInfo.getFilesSize()[i];
		}
		// If no callback is stored under the echoed key, rc is null here and the result is left
		// for polling.
		if (rc != null && rc.callback != null) {
			rc.callback.downloadCallback(resInfo);
		} else {
			// The result is kept here for polling when no caller callback exists.
			downloadResInfo = resInfo;
		}
		downloadFilesEnable = true;
		Debug.d("ResHandler.res....");
	}

	public void clean() {
		// Drops every pending callback, so any later download response ends up in downloadResInfo
		// instead.
		resCallbacks.removeAll();
	}

	public int getSize() {
		return resCallbacks.size();
	}

	// 公告处理
	public boolean noticeEnable;
	public byte noticePage;
	public String[] noticeMsges = new String[0];
	public ArrayList<String[]> noticeMessages = new ArrayList<String[]>();
	public boolean noticeAdded;
	public boolean noticeEnd;

	/**
	 * Records the requested page and clears the end and added flags so resNotice starts a fresh
	 * page state.
	 */
	public void reqNotice(byte page) {
		Packet p = new Packet(48);
		p.setOption(page);
		send(p);
		noticePage = page;
		noticeEnd = false;
		noticeAdded = false;
		Debug.i(getClass().getSimpleName(), "  reqNotice  page=", page);
	}

	private void resNotice(Packet p) {
		noticeEnable = true;
		byte count = p.decodeByte();
		// Page 0 starts a new list, while any other page appends to the notices already held.
		if (noticePage == 0) {
			noticeMessages.clear();
		}
		// An empty page marks the end of the notices.
		noticeEnd = count == 0 ? true : false;
		for (int i = 0; i < count; i++) {
			// Java evaluates array initializers left to right, so each notice is read as its first
			// string and then its second.
			String[] msgs = new String[] { p.decodeString(), p.decodeString() };
			noticeMessages.add(msgs);
		}
	}
}
