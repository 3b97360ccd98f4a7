/*
 * Remembers the last private-chat target for each server id in a map that ResSetting saves. init
 * clears curServerChatName and reloads the map. addName records a name for the current server and
 * rewrites the whole map at once. read restores the map and picks the entry for the current
 * server.
 */
package xyj.game.square.chat.sender;

import com.qq.engine.net.StreamIO;
import com.qq.engine.utils.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xyj.config.XConfig;
import xyj.resource.ResSetting;

public class LastChatNames {
	private static LastChatNames instance;
	private HashMap<String, String> lastChatNames = new HashMap<String, String>();
	public String curServerChatName="";

	public static LastChatNames getInstance() {
		if (instance == null) {
			instance = new LastChatNames();
		}
		return instance;
	}

	public void init() {
		curServerChatName="";
		read();
	}

	public void addName(String name) {
		if(name==null||name.length()<=0){
			return;
		}
		curServerChatName = name;
		// The key is the server id as text, so each server keeps one name and a newer name
		// replaces the older.
		lastChatNames.put(XConfig.current_server_id + "", name);
		write();
	}

	public void write() {
		StreamIO io = new StreamIO();
		// The layout is a count followed by a key string and a value string per entry. read
		// decodes in this same order, so the two must change together.
		io.enter(lastChatNames.size());
		for (Iterator<Map.Entry<String, String>> it = lastChatNames.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			io.enter(entry.getKey());
			io.enter(entry.getValue());
			Debug.i(getClass().getSimpleName(), "write key=", entry.getKey(),
					" value=", entry.getValue());
		}
		ResSetting.getInstance().writeChatNames(io);
	}

	private void read() {
		lastChatNames.clear();
		StreamIO io = ResSetting.getInstance().readChatNames();
		if (io != null) {
			int count = io.decodeInt();
			for (int i = 0; i < count; i++) {
				String key = io.decodeString();
				String name = io.decodeString();
				lastChatNames.put(key, name);
			}
		}
		// When this server has no saved name, the field is set to an empty string rather than
		// null.
		curServerChatName = lastChatNames.get(XConfig.current_server_id + "");
		if(curServerChatName==null){
			curServerChatName="";
		}
	}

}
