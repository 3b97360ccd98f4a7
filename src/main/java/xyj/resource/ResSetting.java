/*
 * Keeps small client settings as records in the ResLoader store under ID_SETTING, one fixed key
 * per kind of data. Payloads go through StreamIO: each write stores io.getTrimBody(), and each
 * read wraps the stored bytes in a new StreamIO, or returns null when no record exists. Runtime
 * errors while reading are printed and swallowed rather than thrown. The version and notice
 * entries also decode into a Region field and the noticeDay field.
 */
package xyj.resource;

import com.qq.engine.net.StreamIO;
import com.qq.engine.utils.Debug;

import xyj.region.Region;

public class ResSetting {

	private static ResSetting instance;

	private final String KEY_ACCOUNT = "account";
	private final String KEY_VERSION = "version";
	private final String KEY_SET_DATA = "set_data";
	private final String KEY_NOTICE_tip = "notice_tip";//辅助侦测玩家是否需要播放今日公告
	private final String KEY_LAST_CHAT_NAMES = "chat_names";//保存最近联系人

	private ResSetting() {
	}

	/**
	 * Single instance, created on first call and kept for the life of the process.
	 */
	public static ResSetting getInstance() {
		if (instance == null) {
			instance = new ResSetting();
		}
		return instance;
	}

	public StreamIO readSetting() {
		StreamIO io = null;
		try {
			// The returned StreamIO is positioned for the caller to decode in the same order
			// writeSetting's io was filled.
			ResData resdata = ResLoader.get(ResLoader.ID_SETTING, KEY_SET_DATA);
			if (resdata != null) {
				io = new StreamIO();
				io.setBody(resdata.getData());
			}
			// If setBody throws, the catch below returns the io already created, so a caller may
			// get a stream whose body was never set.
			return io;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return io;
	}

	public void writeSetting(StreamIO io) {
		ResData resdata = new ResData(ResLoader.ID_SETTING);
		resdata.setKey(KEY_SET_DATA);
		resdata.setData(io.getTrimBody());
		// The result of add is ignored. If the trimmed body is null, add skips the write silently.
		ResLoader.add(ResLoader.ID_SETTING, resdata);
	}

	public StreamIO readAccount(int loginType) {
		StreamIO io = null;
		try {
			// Each login type has its own record. For example, loginType 2 reads key "account2".
			ResData resdata = ResLoader.get(ResLoader.ID_SETTING, KEY_ACCOUNT + loginType);
			if (resdata != null) {
				io = new StreamIO();
				io.setBody(resdata.getData());
			}
			return io;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return io;
	}

	public void writeAccount(StreamIO io, int loginType) {
		ResData resdata = new ResData(ResLoader.ID_SETTING);
		resdata.setKey(KEY_ACCOUNT + loginType);
		resdata.setData(io.getTrimBody());
		ResLoader.add(ResLoader.ID_SETTING, resdata);
	}

	public void readVersion() {
		try {
			ResData resdata = ResLoader.get(ResLoader.ID_SETTING, KEY_VERSION);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				// Only one short is decoded into Region.VERSION_SUB_SUB; writeVersion stores
				// exactly that one short.
				Region.VERSION_SUB_SUB = io.decodeShort();
				Debug.d("ResSetting.readVersion = ", Region.VERSION_SUB_SUB);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void writeVersion() {
		ResData resdata = new ResData(ResLoader.ID_SETTING);
		resdata.setKey(KEY_VERSION);
		StreamIO io = new StreamIO();
		io.enter(Region.VERSION_SUB_SUB);
		resdata.setData(io.getTrimBody());
		ResLoader.add(ResLoader.ID_SETTING, resdata);
		Debug.d("ResSetting.writeVersion = ", Region.VERSION_SUB_SUB);
	}

	/**
	 * In-memory copy of the saved notice day; callers change it with setNoticeDay and persist it
	 * with writeNoticeTip.
	 */
	private String noticeDay = "";

	public void readNoticeTip() {
		// Cleared before reading so a missing record or decode failure leaves "" rather than a
		// stale day.
		noticeDay = "";
		try {
			ResData resdata = ResLoader.get(ResLoader.ID_SETTING, KEY_NOTICE_tip);
			if (resdata != null) {
				StreamIO io = new StreamIO();
				io.setBody(resdata.getData());
				noticeDay = io.decodeString();
				Debug.d("ResSetting.readNoticeTip = ", noticeDay);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes whatever noticeDay currently holds, including "" when nothing was set or read.
	 */
	public void writeNoticeTip() {
		ResData resdata = new ResData(ResLoader.ID_SETTING);
		resdata.setKey(KEY_NOTICE_tip);
		StreamIO io = new StreamIO();
		io.enter(noticeDay);
		resdata.setData(io.getTrimBody());
		ResLoader.add(ResLoader.ID_SETTING, resdata);
		Debug.d("ResSetting.writeNoticeTip = ", noticeDay);
	}

	public String getNoticeDay() {
		return noticeDay;
	}

	public void setNoticeDay(String noticeDay) {
		this.noticeDay = noticeDay;
	}

	public StreamIO readChatNames() {
		StreamIO io = null;
		try {
			// Holds the recent chat contact names; the layout inside the stream is set by whoever
			// filled the io passed to writeChatNames.
			ResData resdata = ResLoader.get(ResLoader.ID_SETTING, KEY_LAST_CHAT_NAMES);
			if (resdata != null) {
				io = new StreamIO();
				io.setBody(resdata.getData());
			}
			return io;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return io;
	}

	public void writeChatNames(StreamIO io) {
		ResData resdata = new ResData(ResLoader.ID_SETTING);
		resdata.setKey(KEY_LAST_CHAT_NAMES);
		resdata.setData(io.getTrimBody());
		ResLoader.add(ResLoader.ID_SETTING, resdata);
	}

}
