/*
 * Decodes link entries, each a type code and a URL, from login packets, and looks them up by type
 * in the list held by the login handler. When no entry matches, reqLinkWeb shows a localized
 * no-link message and logs a warning.
 */
package xyj.data;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.net.handler.HandlerManage;
import xyj.net.handler.LoginHandler;
import xyj.resource.Strings;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class RegLogin {
	public static final byte TYPE_UPDATEVERSON =0;//更新版本页面
	public static final byte TYPE_DANGLE = 1;//当乐平台充值
	public static final byte TYPE_JIUYOU =2;
	public static final byte TYPE_XINLANG=3;
	public static final byte TYPE_QQ =4;
	public static final byte TYPE_MOREFUN=5;
	public static final byte TYPE_ACITVECODE=6;
	
	public byte type;
	public String URL;
	
	/**
	 * Reads the type byte before the URL string, so the packet must carry them in that order.
	 */
	public RegLogin(Packet p){
		this.type = p.decodeByte();
		this.URL = p.decodeString();
	}
	
	/**
	 * Returns the URL of the first entry whose type matches, or an empty string when none does,
	 * which reqLinkWeb treats as missing.
	 */
	public static String getURLByType(byte type){
		LoginHandler loginHandler = HandlerManage.getLoginHandler();
		for (RegLogin reg : loginHandler.regLogins) {
			if(reg.type == type){
				return reg.URL;
			}
		}
		return "";
	}
	
	public static void reqLinkWeb(byte type){
		String msgURL = getURLByType(type);
		if(msgURL.equals("")){
			MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.data_nolink)));
			Debug.w("can`t find the linkAddress:"+type);
		}
	}
	
}
