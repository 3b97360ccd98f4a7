/*
 * Singleton audio service that keeps short effects apart from background music. Effects are loaded
 * into a five-stream SoundPool and tracked by resource id. Music uses one MediaPlayer per resource
 * id, cached in soundsMap. Nothing plays until setOpen(true); music also needs soundEnable, and
 * effects need effectEnable. Volume settings are percentages, scaled in calcVolume by the device
 * music stream level. soundsMap is locked on itself in playSound, pause, resume and updateVolume.
 */
package xyj.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.calterel.teendukybansung.R;
import com.qq.engine.GameDriver;
import com.qq.engine.utils.Debug;
import com.qq.engine.utils.collections.IntMap;

import java.io.IOException;
import java.util.Iterator;

public class SoundManager {

	private static SoundManager instance;

	private int musicVolume = 100;
	private int effectVolume = 100;
	/**
	 * Maps a raw resource id to the sound id that SoundPool.load returned for it.
	 */
	private IntMap<Integer> effectsMap = new IntMap<Integer>();  //音效ID Hash表
	/**
	 * Maps a resource id to the stream id of its latest successful play, so a new play replaces
	 * the earlier stream id.
	 */
	private IntMap<Integer> streamsMap = new IntMap<Integer>();  //音效流 Hash表
	private IntMap<MediaPlayer> soundsMap = new IntMap<MediaPlayer>();// 背景音乐ID 背景音乐播放对象
	private boolean soundEnable = true;
	/**
	 * Last resource passed to loadSound, or -1 until then; playCurrSound and stopCurrSound act on
	 * it.
	 */
	private int currSoundId = -1;
	private boolean effectEnable = true;
	private Context mContext;
	private SoundPool mSoundPool;
	private boolean isOpen;
	private AudioManager mAudioManager;

	private SoundManager() {
		mContext = GameDriver.ANDROID_ACTIVITY;
		// At most 5 effect streams play at once; the last argument is the sample-rate quality.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); // 播放器
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}

		return instance;
	}
	public void loadEffect(int resid) {
		// Each resource is loaded once, and later calls find the cached sound id. SoundPool loads
		// asynchronously, so playing right after a first load can fail.
		Integer sndId = effectsMap.get(resid);
		if (sndId == null) {
			sndId = mSoundPool.load(mContext, resid, 1);
			effectsMap.put(resid, sndId);
		}
	}
	public void loadSound(int resid) {
		// The id is recorded even when music is disabled or closed, so playCurrSound can start it
		// later.
		currSoundId = resid;
		if (soundEnable && isOpen) {
			MediaPlayer mp = soundsMap.get(resid);
			if (mp == null) {
				MediaPlayer newMp = MediaPlayer.create(mContext, resid);
				if (newMp != null) {
					soundsMap.put(resid, newMp);
				}
			}
		}
	}

	/**
	 * Plays once, without looping.
	 */
	public int playEffect(int id) {
		return playEffect(id, false);
	}
	public int playEffect(int resid, boolean loop) {
		int res = 0;
		// Returns 0 when closed, disabled or never loaded. Otherwise it returns the SoundPool
		// stream id, which is itself 0 if playback failed.
		if (isOpen && effectEnable) {
			Integer sndid = effectsMap.get(resid);
			effectsMap.size();
			if (sndid != null) {
				// A loop value of -1 repeats until stopped and 0 plays once; priority is 1 and
				// rate 1.0 is normal speed.
				Integer streamid = mSoundPool.play(sndid, calcVolume(effectVolume), calcVolume(effectVolume), 1,
						loop ? -1 : 0, 1.0f);

				if(streamid == 0){
					Debug.e("SoundManager.playEffect: fail resid = 0x" + Integer.toHexString(resid));
				}else{
					// Only successful streams are recorded, so stopEffect can find them by
					// resource id.
					streamsMap.put(resid, streamid);
				}
				res = streamid;
			}
		}
		return res;
	}

	public void playSound(int resid, boolean looped) {
		if (  soundEnable && isOpen) {
			MediaPlayer mp = null;
			// If loadSound has not cached a player, one is created and cached under the lock. If
			// creation returns null, nothing plays.
			synchronized (soundsMap) {
				mp = soundsMap.get(resid);
				if (mp == null) {
					mp = MediaPlayer.create(mContext, resid);
					if (mp == null) {
						return;
					}
					soundsMap.put(resid, mp);
					try {
						mp.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Volume is set after start, from musicVolume scaled by the stream level; looping is
			// only ever switched on here.
			mp.start();

			float volume = calcVolume(musicVolume);
			Debug.d("SoundManager.playSound:volume=",volume);
			mp.setVolume(volume, volume);
			if (looped) {
				mp.setLooping(true);
			}
		}
	}

	/**
	 * Mutes every cached player rather than pausing it, so playback keeps running silently until
	 * resume restores the computed volume.
	 */
	public void pause() {
		synchronized (soundsMap) {
			Iterator<IntMap.Entry<MediaPlayer>> itr = soundsMap.iterator();
			while (itr.hasNext()) {
				IntMap.Entry<MediaPlayer> entry = itr.next();
				MediaPlayer mp = entry.getValue();
				mp.setVolume(0f, 0f);
			}
		}
	}

	public void resume() {
		synchronized (soundsMap) {
			Iterator<IntMap.Entry<MediaPlayer>> itr = soundsMap.iterator();
			while (itr.hasNext()) {
				IntMap.Entry<MediaPlayer> entry = itr.next();
				MediaPlayer mp = entry.getValue();
				mp.setVolume(calcVolume(musicVolume), calcVolume(musicVolume));
			}
		}
	}

	/**
	 * Stops the stream recorded for that resource and forgets it.
	 */
	public void stopEffect(int resid) {
		if (isOpen) {
			Integer streamid = streamsMap.remove(resid);
			if (streamid != null) {
				mSoundPool.stop(streamid);
			}
		}
	}
	/**
	 * Stopping music releases and forgets the player, so the next playSound creates a new one.
	 */
	public void stopSound(int resid) {
		unloadSound(resid);
	}
	/**
	 * Takes a stream id as returned by playEffect; 0, the failure value, is ignored.
	 */
	public void stopEffectWithStreamID(int id){
		if(id!=0){
			mSoundPool.stop(id);
		}
	}
	/**
	 * Takes the resource id, not the SoundPool sound id.
	 */
	public void unloadEffect(int id) {
		if (isOpen) {
			Integer sndid = effectsMap.remove(id);
			if (sndid != null) {
				mSoundPool.unload(sndid);
			}
		}
	}
	/**
	 * Runs whether or not the manager is open, and outside the soundsMap lock.
	 */
	public void unloadSound(int resid) {
		MediaPlayer mp = soundsMap.remove(resid);
		if (mp != null) {
			mp.release();
		}
	}
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
	public int getMusicVolume() {
		return musicVolume;
	}

	/**
	 * Only stores the value; existing players keep their volume until updateVolume or resume runs.
	 */
	public void setMusicVolume(int musicVolume) {
		this.musicVolume = musicVolume;
	}

	public int getEffectVolume() {
		return effectVolume;
	}

	public void setEffectVolume(int effectVolume) {
		this.effectVolume = effectVolume;
	}
	public boolean soundEnable() {
		return soundEnable;
	}
	public void setSoundEnable(boolean soundEnable) {
		this.soundEnable = soundEnable;
	}
	/**
	 * Releases the current music player but keeps currSoundId, so playCurrSound can restart it.
	 */
	public void stopCurrSound() {
		stopSound(currSoundId);
	}
	public void playCurrSound() {
		// Skips when no music was ever loaded, since currSoundId starts at -1.
		if (currSoundId >= 0) {
			this.loadSound(currSoundId);
			this.playSound(currSoundId, true);
		}
	}
	public boolean effectEnable() {
		return effectEnable;
	}
	public void setEffectEnable(boolean effectEnable) {
		this.effectEnable = effectEnable;
	}
	public void updateVolume(){
		synchronized (soundsMap) {
			for(IntMap.Entry<MediaPlayer> each: soundsMap){
				each.getValue().setVolume(calcVolume(musicVolume), calcVolume(musicVolume));
			}
		}
	}

	/**
	 * Scales the device music stream level by a percent setting: stream 6 of max 15 at volume 50
	 * gives 6 / 15 * 0.5 = 0.2.
	 */
	private float calcVolume(int volume){
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return streamVolumeCurrent / streamVolumeMax * (volume / 100.0f);
	}


	/* 背景音乐 */
	public static int ID_BACKGROUND_CITY = R.raw.town;
	public static int ID_BACKGROUND_ROOM = R.raw.background_room;
	public static int ID_BACKGROUND_LOGIN = R.raw.login_bg;
	public static int ID_BACKGROUND_SELECT_DUPLICATE = R.raw.background_duplicate;
	public static int ID_BACKGROUND_NEWHAND_GUIDE = R.raw.college;

	/* 常用固定的声音 */
	public static int ID_CLICK_NORMAL = R.raw.sfx_001;
	public static int ID_CLICK_SPECIAL = R.raw.sfx_002;
	public static int ID_TIMEOUT_NORMAL = R.raw.sfx_101;
	public static int ID_TIMEOUT_URGE = R.raw.sfx_103;
	public static int ID_EVENT_WARN = R.raw.sfx_201;
	public static int ID_EVENT_UPGRADE = R.raw.level_up;
	public static int ID_EVENT_SMITHY_SUCCESS = R.raw.event_smithy_success;
	public static int ID_EVENT_SMITHY_FAIL = R.raw.event_smithy_fail;
	public static int ID_EVENT_INVITE = R.raw.sfx_invite;
	public static int ID_EVENT_CLOSE_BOX = R.raw.sfx_close_btn;
	public static int ID_LOGIN_LOADING = R.raw.sfx_login_loading;
	public static int ID_BATTLE_YOUR_TURN = R.raw.sfx_301;
	public static int ID_BATTLE_RUN = R.raw.battle_move;
	public static int ID_BATTLE_ANGLE = R.raw.battle_angle;
	public static int ID_BATTLE_PRESS_STRENGTH = R.raw.sfx_304;
	public static int ID_BATTLE_RELEASE_STRENGTH = R.raw.sfx_305;
	public static int ID_BATTLE_BOMB_FLY = R.raw.sfx_307;
	public static int ID_BATTLE_BOMB_NORMAL = R.raw.sfx_308;
	public static int ID_BATTLE_BOMB_CRITAL = R.raw.sfx_309;
	public static int ID_BATTLE_BOMB_SKILL = R.raw.sfx_310;
	public static int ID_BATTLE_NEAR_ATTACK = R.raw.sfx_311;
	public static int ID_BATTLE_WIN = R.raw.battle_win;
	public static int ID_BATTLE_FAIL = R.raw.battle_fail;
	public static int ID_MONSTER_RUN = R.raw.sfx_315;
	public static int ID_SYSTEM_BBS = R.raw.sfx_400;
	public static int ID_BUILDING_OPEN = R.raw.sfx_401;
	public static int ID_GAME_START = R.raw.sfx_402;
	public static int ID_GAME_CARD = R.raw.game_card;
	public static int ID_GUIDE_PICKUP = R.raw.sfx_403;
	public static int ID_GAME_DIALOG = R.raw.sfx_405;
	public static int ID_BATTLE_WIND = R.raw.sfx_406;
	public static int ID_BATTLE_ITEM = R.raw.sfx_407;
	public static int ID_BATTLE_USE_SKILL = R.raw.sfx_battle_use_skill;
	public static int ID_WEATHER_FIRE = R.raw.sfx_415;
	public static int ID_WEATHER_LIGHT = R.raw.sfx_416;
	public static int ID_WEATHER_MIRROR = R.raw.sfx_417;
	public static int ID_MESSAGE_BOX_POP = R.raw.message_box_pop;
	public static int ID_MESSAGE_BOX_OK = R.raw.message_box_ok;
	public static int ID_MESSAGE_BOX_CANCEL = R.raw.message_box_cancel;
	public static int ID_EVENT_SKILL_STUDY_UP = R.raw.event_skill_study_up;
	public static int ID_EVENT_TASK_GET_REWARD = R.raw.event_task_get_reward;

	public static int IDS_BACKGROUND_BATTLE_STORM = R.raw.background_battle_storm;
	public static int IDS_BACKGROUND_TOWER_IN = R.raw.background_tower_in;

	public static int IDS_BACKGROUND_WEDDING = R.raw.background_wedding;

	/**
	 * Battle background tracks, picked by index 0 to 2.
	 */
	public static int[] IDS_BACKGROUND_BATTLE = new int[] { R.raw.battle1, R.raw.battle2, R.raw.battle3, };
	/**
	 * Six rows of two music ids each; five of the rows repeat the same pair.
	 */
	public static int[][] IDS_BACKGROUND_DUPLICATE_BATTLE = new int[][] { { R.raw.fb1_1, R.raw.fb1_boss }, { R.raw.fb1_1, R.raw.fb1_boss },
			{ R.raw.fb3_1, R.raw.fb3_1 }, { R.raw.fb1_1, R.raw.fb1_boss }, { R.raw.fb1_1, R.raw.fb1_boss }, { R.raw.fb1_1, R.raw.fb1_boss }, };


	/**
	 * Logs how many effects are loaded.
	 */
	public void print(){
		Debug.d("SoundManager.print: effectsMap size = ",effectsMap.size());
		Iterator<IntMap.Entry<Integer>> itr = effectsMap.iterator();
		for(int i=0; itr.hasNext(); i++){
			IntMap.Entry<Integer> entry = itr.next();
		}
	}
}
