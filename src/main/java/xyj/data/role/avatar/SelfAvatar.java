/*
 * Singleton that keeps the current hero's AvatarData, decoded using HeroData's id.
 */
package xyj.data.role.avatar;

import com.qq.engine.net.Packet;

import xyj.data.role.HeroData;

public class SelfAvatar {
	private static SelfAvatar instance;

	private AvatarData selfData;

	private SelfAvatar() {
	}

	public static SelfAvatar getInstance() {
		if (instance == null) { // 不做同步处理
			instance = new SelfAvatar();
		}
		return instance;
	}

	public void parse(Packet in) {
		// Only the first packet is decoded; later packets are left unread while selfData is set.
		if (selfData == null)
			selfData = new AvatarData(in, HeroData.getInstance().id);
	}

	public AvatarData getSelfData() {
		return selfData;
	}

	public void setSelfData(AvatarData selfData) {
		this.selfData = selfData;
	}

	public void destroy() {
		if (selfData != null) {
			selfData.destroy();
			selfData = null;
		}
		// Dropping the singleton means the next getInstance returns a fresh, empty holder.
		instance = null;
	}

}
