/*
 * Loads the table of chat expressions from data/expression.json, pairing each animation name with
 * a text code, then builds an AnimiInfo for each entry; count stays 0 until that loading finishes.
 * getInputText gives the slash-prefixed code a user types, and getExpStyles turns every such code
 * in a message into an animation style tag.
 */
package xyj.game.square.chat.expression;

import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import xyj.resource.ResLoader;
import xyj.resource.animi.AnimiInfo;
import xyj.utils.styles.Styles;

public class ChatExpression {

	private static ChatExpression instance;

	public static ChatExpression getInstance() {
		if (instance == null) {
			instance = new ChatExpression();
		}
		return instance;
	}

	protected ChatExpression() {
	}

	public ArrayList<EXPData> datas = new ArrayList<EXPData>();
	public static final String EXP_NAME = "expression";
	public int count;

	public void read() {
		count = 0;
		InputStream is = ResLoader.getResourceAsStream("data/" + EXP_NAME
				+ ".json");
		JsonReader reader = new JsonReader(new InputStreamReader(is));
		boolean load = true;
		try {
			// Expected shape: an outer object whose first field holds an array of objects, each
			// read as two fields in order, animation name then expression name; the field names
			// themselves are not checked.
			reader.beginObject();
			reader.nextName();
			reader.beginArray(); // [

			while (reader.hasNext()) {
				reader.beginObject();
				while (reader.hasNext()) {
					EXPData data = new EXPData();
					reader.nextName();
					data.aniName = reader.nextString();
					reader.nextName();
					data.expName = reader.nextString();
					datas.add(data);
				}
				reader.endObject();
			}
			reader.endArray();
		} catch (IOException e) {
			// On a read error the list is cleared and count stays 0, so no expression is offered.
			load = false;
			e.printStackTrace();
			datas.clear();
			count = 0;
		}
		if (load) {
			load();
		}
	}

	private void load() {
		for (EXPData data : datas) {
			data.exp = AnimiInfo.create("animi/expression/" + data.aniName);
			if (data.exp != null) {
				data.exp.setCleanByAnimiSprite(false);
			}
		}
		count = datas.size();
	}

	class EXPData {
		AnimiInfo exp;
		String expName;
		String aniName;
	}

	public String readFile(InputStream is) {
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String tempString = null;

			while ((tempString = reader.readLine()) != null) {
				sb.append(tempString);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public String getInputText(int index) {

		if (index < count) {
			return "/" + datas.get(index).expName;
		} else {
			return "";
		}
	}

	public String getExpStyles(String text) {
		String msg = text;
		for (int i = 0; i < count; i++) {
			// Each code is passed to replaceAll as a regular expression, and each match becomes a
			// 40 by 40 animation tag for that entry; codes are applied in list order.
			msg = msg.replaceAll(getInputText(i),
					Styles.createAnimiTagString(40, 40, 2, "animi/expression/"
							+ datas.get(i).aniName));
		}
		return msg;
	}

}
