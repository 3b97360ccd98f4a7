/*
 * Reports the device IMEI to the server once per option and records that in the private "login"
 * shared preferences. The constructor does all the work. It reads the IMEI from Region and returns
 * without sending when the IMEI is null or empty. Otherwise it makes sure the connection to the
 * default IP is open, sends packet 240 with the option, IMEI, cooperate value, series ID and
 * account, and marks the option done. run is empty, so the work happens on the thread that calls
 * the constructor.
 */
package xyj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.engine.GameDriver;
import com.qq.engine.net.ConnPool;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.config.XConfig;
import xyj.net.NetSystem;
import xyj.region.Region;

/**
 * imei
 */
public class Imei implements Runnable {

    private String               account;

    private byte                 option;

    private String               imei;

    /**
     * 是否已经发送过imei
     */
    public synchronized static boolean isDoneImei(byte option) {
        SharedPreferences sp = getSharePreferences();
        // Flags are stored as strings under keys such as "imei1" for option 1; a missing key reads
        // as "false".
        return sp.getString("imei" + option, "false").equals("true");
    }

    /**
     * 标记已发送imei
     */
    public synchronized static void setDoneImei(byte option) {
        SharedPreferences sp = getSharePreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("imei" + option, "true");
        // commit writes the flag synchronously before returning.
        editor.commit();
    }

    private static SharedPreferences getSharePreferences() {
        SharedPreferences sp = GameDriver.ANDROID_ACTIVITY.getSharedPreferences("login", Context.MODE_PRIVATE);
        return sp;
    }

    public Imei(String account, byte option) {
        this.account = account;
        this.option = option;
        this.imei = Region.getIMEI();
        if (imei == null || imei.length() <= 0) {
            return;
        }
        if (!NetSystem.checkOpened(XConfig.DEFAULT_IP)) {
            NetSystem.close();
            NetSystem.openDirect(XConfig.DEFAULT_IP, false);
        }
        Packet p = new Packet(240);
        p.setOption(option);
        p.enter(imei);
        p.enter(XConfig.getCooperate());
        p.enter(XConfig.SERIES_ID);
        p.enter(account);
        ConnPool.send(p);
        Debug.d("Imei.run: imei = ", imei, ", option = ", option, ", account = ", account);
        setDoneImei(option);
    }

    @Override
    public void run() {

    }
}
