/*
 * Holds per-channel chat settings as static state: a display name and a text colour for each
 * channel byte, plus one shared visibility array that decides which channels' messages are shown
 * to the player. The setters rewrite the whole array at once and then force the system channel
 * back on, so system messages stay visible after either of them. clean() turns every entry off,
 * the system channel included.
 */
package xyj.game.square.chat;

import com.calterel.teendukybansung.R;

import xyj.data.role.HeroData;
import xyj.resource.Strings;

/**
 * 聊天频道
 */
public class ChatChannel {
	/**
	 * Length of isShow, so only channel bytes 0 to 6 have a visibility slot and CHANNEL_ROOM (100)
	 * has none.
	 */
	public static final byte MAX_SIZE = 7;
	/** 频道 -系统 */
	public static final byte CHANNEL_SYSTEM = (byte) 0;
	/** 频道 -综合 */
	public static final byte CHANNEL_COMMONALITY = (byte) 1;
	/** 频道 -同城 */
	public static final byte CHANNEL_CITYSUQARE = (byte) 2;
	/** 频道 -工会 */
	public static final byte CHANNEL_SOCIATY = (byte) 3;
	/** 频道 -组队 */
	public static final byte CHANNEL_TEAM = (byte) 4;
	/** 频道 -私聊 */
	public static final byte CHANNEL_PRIVATE = (byte) 5;
	/** 频道 -特殊消息 */
	public static final byte CHANNEL_SYSSPECIAL = (byte) 6;
	/** 频道 -房间 */
	public static final byte CHANNEL_ROOM = (byte) 100;

	public static final byte MAX_COUNT = 72;

	private static boolean[] isShow = new boolean[MAX_SIZE];

	/**
	 * Selects the city channel alone, which leaves the city and system channels visible.
	 */
	public static void init() {
		setOnlyShowOrNot(CHANNEL_CITYSUQARE, true);
	}

	/**
	 * 获取频道名称
	 */
	public static String getName(final byte type) {
		// Types without a name, CHANNEL_ROOM and unknown bytes, return this empty string.
		String tempMsg = "";

		switch (type) {
		case CHANNEL_SYSTEM:
			tempMsg = Strings.getString(R.string.data_channel1);
			break;
		case CHANNEL_COMMONALITY:
			tempMsg = Strings.getString(R.string.data_channel2);
			break;
		case CHANNEL_CITYSUQARE:
			tempMsg = Strings.getString(R.string.data_channel3);
			break;
		case CHANNEL_SOCIATY:
			tempMsg = Strings.getString(R.string.data_channel4);
			break;
		case CHANNEL_TEAM:
			tempMsg = Strings.getString(R.string.data_channel5);
			break;
		case CHANNEL_PRIVATE:
			tempMsg = Strings.getString(R.string.data_channel6);
			break;
		case CHANNEL_SYSSPECIAL:
			// The special-message channel reuses the system channel's name.
			tempMsg = Strings.getString(R.string.data_channel1);
			break;
		case CHANNEL_ROOM:
			break;
		default:
			break;
		}
		return tempMsg;

	}

	/**
	 * 获取频道对应的颜色
	 */
	public static int getColor(final byte type) {
		// This starting value is kept only for the system and special-message channels; a type
		// with no case falls to the pale default below.
		int color = 0xFF7F02;
		switch (type) {
		case CHANNEL_SYSTEM:
		case CHANNEL_SYSSPECIAL:
			break;
		case CHANNEL_COMMONALITY:
			color = 0xFFFC00;
			break;
		case CHANNEL_CITYSUQARE:
			color = 0xE3E3E3;
			break;
		case CHANNEL_SOCIATY:
			// 未加入公会时显示灰色
			color = HeroData.getInstance().isHasSociaty() ? 0x02DE0A
					: 0xff888888;
			break;
		case CHANNEL_TEAM:
			color = 0x52D0FF;
			break;
		case CHANNEL_PRIVATE:
			color = 0xFF5CD3;
			break;
		default:
			color = 0xFDEFB2;
			break;
		}
		return color;
	}

	/**
	 * 检查该频道的消息是否应该显示给主角
	 * 
	 * @param type
	 * @return true：要显示
	 */
	public static boolean checkChannelMsgShow(final byte type) {
		// The channel byte is the array index, so type must be in 0..MAX_SIZE-1.
		return isShow[type];
	}

	/**
	 * 只显示或不显示this频道
	 * 
	 * @param type
	 * @param onlyAllow
	 */
	public static void setOnlyShowOrNot(final byte type, final boolean onlyAllow) {
		// Example: type 2 with true leaves only index 2 on, then the system slot is forced on, so
		// channels 0 and 2 are shown and getCanShowSize() returns 2. With false, every channel
		// except 2 is shown.
		for (int i = 0; i < MAX_SIZE; i++) {
			if (type == i) {
				isShow[i] = onlyAllow;
			} else {
				isShow[i] = !onlyAllow;
			}
		}
		enforceSystemChannelShow();
	}

	public static void setAllShowOrNot(final boolean onlyAllow) {
		for (int i = 0; i < isShow.length; i++) {
			isShow[i] = onlyAllow;
		}
		enforceSystemChannelShow();
	}

	/**
	 * 强制系统频道显示
	 */
	private static void enforceSystemChannelShow() {
		isShow[CHANNEL_SYSTEM] = true;
	}

	/**
	 * Counts the visible slots; after either setter this includes the system channel.
	 */
	public static int getCanShowSize() {
		int canShowSize = 0;
		for (int i = 0; i < MAX_SIZE; i++) {
			if (isShow[i]) {
				canShowSize++;
			}
		}
		return canShowSize;
	}

	public static void clean() {
		// Unlike the setters this does not re-enable the system channel, so checkChannelMsgShow(0)
		// stays false until a setter runs again.
		for (int i = 0; i < isShow.length; i++) {
			isShow[i] = false;
		}
	}

}
