/*
 * Decodes one role's profile from a Packet in a fixed field order, then makes an AvatarDownloadBin
 * for each image slot whose state byte is 1. The constructor calls initAvatars at its end, so
 * roleAvatars is filled once construction finishes, and destroy walks that list. The static
 * helpers build download keys and map a constellation index to the user_cons string array, which
 * is loaded once with the class.
 */
package xyj.data.role.avatar;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.resource.Strings;
import xyj.resource.avatar.AvatarDownloadBin;

public class AvatarData {
	private static String[] consTexts = Strings.getStringArray(R.array.user_cons);

	/** roleID */
	public int id;
	public String couples;
	public short age;
	public byte gender;
	/** 星座 */
	public byte constellation;
	/** 人气 */
	public int boost;
	/** 被人崇拜 */
	public int adore;
	/** 魅力值 */
	public int charm;
	/** 魅力排名 */
	public int charmRanking;
	/** 魅力变化 */
	public byte rankingChange;
	public String sign;
	public byte[] imgState;

	public ArrayList<AvatarDownloadBin> roleAvatars;

	/**
	 * The decodes must match the sender's write order exactly, because reordering one shifts every
	 * field read after it.
	 */
	public AvatarData(Packet p, int rId) {
		id = rId;
		couples = p.decodeString();
		age = p.decodeShort();
		gender = p.decodeByte();
		constellation = p.decodeByte();
		Debug.w("constellation:" + constellation);
		boost = p.decodeInt();
		adore = p.decodeInt();
		charm = p.decodeInt();
		charmRanking = p.decodeInt();
		rankingChange = p.decodeByte();
		sign = p.decodeString();
		// This byte gives how many slot-state bytes follow, one for each image slot.
		byte count = p.decodeByte();
		imgState = new byte[count];
		for (int i = 0; i < count; i++) {
			imgState[i] = p.decodeByte();
			Debug.i("RDetData avatarIndexs i=" + i + "   show=" + imgState[i]);
		}

		initAvatars();
	}

	/**
	 * Each slot index becomes the bin's byte index, so imgState {0,1,1} yields bins for slots 1
	 * and 2 only.
	 */
	private void initAvatars() {
		roleAvatars = new ArrayList<AvatarDownloadBin>();
		for (int i = 0; i < imgState.length; i++) {
			if (imgState[i] == 1) {
				AvatarDownloadBin bin = new AvatarDownloadBin(id, (byte) i);
				roleAvatars.add(bin);
			}
		}
	}

	/**
	 * For example, roleID 5 and imgIndex 2 give "106_2".
	 */
	public static String getDownloadImageKey(int roleID, int imgIndex) {
		return String.valueOf(roleID + 101) + "_" + imgIndex;
	}

	public void destroy() {
		if (roleAvatars == null) return;
		for (AvatarDownloadBin av : roleAvatars) {
			av.destroy();
			av.resume();
		}
	}
	
	public static String getConstellation(int index) {
		// An index at or past the end of user_cons yields an empty string instead of throwing.
		return index<consTexts.length ? consTexts[index] : "";
	}
}
