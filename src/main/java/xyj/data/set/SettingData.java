/*
 * Holds the player's local options in one shared instance, loads and stores them as a fixed
 * seven-field record through the settings resource, and pushes changes into the sound and
 * vibration services. readSetting must run first for the fields to mean anything; save copies
 * another SettingData into this one, tells the registered listener about a quality change,
 * re-applies sound and shake, and persists the record.
 */
package xyj.data.set;

import com.qq.engine.net.StreamIO;

import xyj.game.square.set.IOnSettingChange;
import xyj.resource.ResSetting;
import xyj.service.Devices;
import xyj.service.SoundManager;

public class SettingData {
	public boolean shockOpen;// 是否震动
	public boolean musicOpen;// 是否有音乐
	public byte bgMusicVolume;// 背景音乐音量
	public byte gameMusicVolume;// 游戏音乐音量
	public boolean isSetQuality;// 默认是否设置过画质
	public boolean picDownload;// 是否下载图片
	public byte quality;//画质
	
	private static SettingData instance;

	public static SettingData getInstance() {
		if (instance == null) {
			instance = new SettingData();
		}
		return instance;
	}

	/**
	 * Field order here must match writeSetting exactly. Music and both volumes are decoded into
	 * locals and applied through their setters only after every field has decoded, so a failed
	 * read never reaches SoundManager half-applied.
	 */
	public void readSetting() {
		StreamIO in = ResSetting.getInstance().readSetting();
		try {
			boolean musicOpen = in.decodeBoolean();
			shockOpen = in.decodeBoolean();
			
			picDownload =  in.decodeBoolean();
			quality =	in.decodeByte();
			byte bgMusicVolume = in.decodeByte();
			byte gameMusicVolume = in.decodeByte();
			isSetQuality =in.decodeBoolean();
			setMusicOpen(musicOpen);
			setBgMusicVolume(bgMusicVolume);
			setGameMusicVolume(gameMusicVolume);
		} catch (RuntimeException e) {
			// Any decode failure resets every field to defaults (both volumes 50 of MAX_VOLUME
			// 100, quality 30) and rewrites the record so the next read finds a complete one.
			e.printStackTrace();
			shockOpen = true;
			picDownload = true;
			setMusicOpen(true);
			setBgMusicVolume((byte)50);
			setGameMusicVolume((byte)50);
			isSetQuality=true;
			quality=30;
			writeSetting();
		}
		// Runs on both paths; musicOpen here is the field set by setMusicOpen, not the shadowing
		// local.
		SoundManager.getInstance().setEffectEnable(musicOpen);
		Devices.getInstance().setShakeEnable(shockOpen);
	}

	public void writeSetting() {
		StreamIO out = new StreamIO();
		out.enter(musicOpen);
		out.enter(shockOpen);
		out.enter(picDownload);
		out.enter(quality);
		out.enter(bgMusicVolume);
		out.enter(gameMusicVolume);
		out.enter(isSetQuality);
		ResSetting.getInstance().writeSetting(out);
	}

	public final static byte MAX_VOLUME = 100;
	public final static byte CHANGE_TYPE_QUALITY = 1;

	/** 保存记录 */
	public void save(SettingData data) {
		if(data != null){
			// The listener fires only when quality actually differs, with CHANGE_TYPE_QUALITY as
			// the code.
			if(quality != data.quality){
				quality = data.quality;
				if(mOnSettingChange != null){
					mOnSettingChange.onSettingChange(CHANGE_TYPE_QUALITY);
				}
			}
			shockOpen = data.shockOpen;
			picDownload = data.picDownload;
			setBgMusicVolume(data.bgMusicVolume);
			setGameMusicVolume(data.gameMusicVolume);
			
			SoundManager.getInstance().setEffectEnable(musicOpen);
			SoundManager.getInstance().updateVolume();
			Devices.getInstance().setShakeEnable(shockOpen);
			writeSetting();
		}
	}

	/** @return the musicOpen */
	public boolean isMusicOpen() {
		return musicOpen;
	}

	/**
	 * @param musicOpen
	 *            the musicOpen to set
	 */
	public void setMusicOpen(boolean musicOpen) {
		// Besides storing the flag, starts or stops the current sound at once.
		this.musicOpen = musicOpen;
		SoundManager.getInstance().setOpen(musicOpen);
		if (musicOpen) {
			SoundManager.getInstance().playCurrSound();
		} else {
			SoundManager.getInstance().stopCurrSound();
		}
	}

	/** @return the bgMusicVolume */
	public byte getBgMusicVolume() {
		return bgMusicVolume;
	}

	/**
	 * @param bgMusicVolume
	 *            the bgMusicVolume to set
	 */
	public void setBgMusicVolume(byte bgMusicVolume) {
		// Unlike the effect volume setter, this also asks SoundManager to refresh the volume
		// immediately.
		this.bgMusicVolume = bgMusicVolume;
		SoundManager.getInstance().setMusicVolume(bgMusicVolume);
		SoundManager.getInstance().updateVolume();
	}

	/** @return the gameMusicVolume */
	public byte getGameMusicVolume() {
		return gameMusicVolume;
	}

	/**
	 * @param gameMusicVolume
	 *            the gameMusicVolume to set
	 */
	public void setGameMusicVolume(byte gameMusicVolume) {
		this.gameMusicVolume = gameMusicVolume;
		SoundManager.getInstance().setEffectVolume(gameMusicVolume);
	}
	
	private IOnSettingChange mOnSettingChange;

	public IOnSettingChange getOnSettingChange() {
		return mOnSettingChange;
	}

	public void setOnSettingChange(IOnSettingChange onSettingChange) {
		this.mOnSettingChange = onSettingChange;
	}
}
