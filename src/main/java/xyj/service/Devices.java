/*
 * Lazily created singleton around the system vibrator. Both vibrate methods do nothing unless
 * shakeEnable is set and GameDriver.outGame is true.
 */
package xyj.service;

import android.app.Service;
import android.os.Vibrator;

import com.qq.engine.GameDriver;

public class Devices {
	private static Devices instance;
	private Vibrator vibrator;
	private boolean shakeEnable = true;
	/**
	 * Reads the vibrator service from the activity, so the first getInstance() call must come
	 * after GameDriver.ANDROID_ACTIVITY is set.
	 */
	private Devices(){
		vibrator = (Vibrator)GameDriver.ANDROID_ACTIVITY.getSystemService(Service.VIBRATOR_SERVICE);
	}

	public static Devices getInstance() {
		if(instance == null){
			instance = new Devices();
		}
		return instance;
	}

	/**
	 * 震动
	 * @param milliseconds
	 */
	public void vibrate(int milliseconds) {
		if(shakeEnable&& GameDriver.outGame){
			vibrator.vibrate(milliseconds);
		}
    }

	/**
	 * repeat is the pattern index to loop from, or -1 for a single pass, as Vibrator.vibrate
	 * defines it.
	 */
	public  void vibrate( long[] pattern,int repeat) {
		if(shakeEnable && GameDriver.outGame){
			vibrator.vibrate(pattern,repeat);
		}
    }
	public boolean shakeEnable(){
		return shakeEnable;
	}
	public void setShakeEnable(boolean shakeEnable){
		this.shakeEnable = shakeEnable;
	}
}
