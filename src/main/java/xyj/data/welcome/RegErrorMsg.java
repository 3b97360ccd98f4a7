/*
 * Decodes a registration-failure reply, which is a status byte mapped onto the TYPE_ constants
 * followed by the message text, and logs both.
 */
package xyj.data.welcome;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

/**
 * 接收服务器返回的注册失败的格式数据类(对应注册时的各种状态字节与自定义的表现形式不一样)
 * <li>以后状态类型多了就注意添加更多的枚举类型
 * 
 */
public class RegErrorMsg {


    /**
     * 账号已存在
     */
    public static final byte TYPE_ACCOUNT = 0;
    /**
     * 密码太短
     */
    public static final byte TYPE_PASS = 1;
    /**
     * 邀请码错误
     */
    public static final byte TYPE_INVITE = 2;
	
    /**
     * 当前的错误类型
     */
    public  byte currType;
    /**
     * 当前的错误提示信息
     */
    public String msg;

    public RegErrorMsg(Packet p) {
        // Server codes are one higher than the constants, so a received 2 gives 1, which is
        // TYPE_PASS.
        currType = (byte)(p.decodeByte() - 1);
        Debug.w("currType =" + currType);
        msg = p.decodeString();
        Debug.w("msg =" + msg);
    }
}
