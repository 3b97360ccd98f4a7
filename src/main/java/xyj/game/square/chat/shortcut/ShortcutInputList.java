/*
 * Keeps one shared cache of quick-chat phrases, with separate battle and square lists, plus the
 * last chat message and item the player sent. reqList asks the server through RoleHandler only
 * when the chosen list is still empty. ShortcutPopbox polls update() from its own update(dt); it
 * consumes one-shot response flags that RoleHandler sets and notifies the single registered
 * callback with event 0. Editing a square phrase replaces it locally and also sends a reset
 * request. A popbox registers itself as the callback and clears it again in clean().
 */
package xyj.game.square.chat.shortcut;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoleHandler;
import xyj.window.WaitingShow;

public class ShortcutInputList {

	private RoleHandler		roleHandler;

	private static ShortcutInputList	instance;

	public static final byte	TYPE_BATTLE	= 1;

	public static final byte	TYPE_SQUARE	= 0;

	public static ShortcutInputList getInstance() {
		if (instance == null) {
			instance = new ShortcutInputList();
		}
		return instance;
	}

	private ArrayList<String>	squareShortcutList;

	private ArrayList<String>	battleShortcutList;

	private boolean				update;

	private IEventCallback		eventCallback;

	private String				lastChatMsg;
	
	private ItemValue lastSendItem;

	public static final int MAX_TEXT_COUNT = 20;

	private ShortcutInputList() {
		this.squareShortcutList = new ArrayList<String>();
		this.battleShortcutList = new ArrayList<String>();
		this.roleHandler = HandlerManage.getRoleHandler();
		this.lastChatMsg = "";
	}

	/**
	 * The type must be TYPE_BATTLE or TYPE_SQUARE; any other value leaves list null before size()
	 * is called.
	 */
	public void reqList(byte type) {
		ArrayList<String> list = null;
		if (type == TYPE_BATTLE) {
			list = battleShortcutList;
		}
		else if (type == TYPE_SQUARE) {
			list = squareShortcutList;
		}
		if (list.size() == 0) {
			roleHandler.reqShortInputStr(type);
		}
	}

	/**
	 * Each RoleHandler flag is cleared as soon as it is read, so every server response is handled
	 * once. A list response marks a refresh only for option 0 or 1, and a reset response only for
	 * option 0. The update field can also already be true from setLastChatMsg.
	 */
	public void update() {
		if (roleHandler.shortInputStrEnable) {
			WaitingShow.cancel();
			roleHandler.shortInputStrEnable = false;
			if (roleHandler.shortInputStrOption == 0 || roleHandler.shortInputStrOption == 1) {
				update = true;
			}

		}

		if (roleHandler.resetShortInputEnable) {
			roleHandler.resetShortInputEnable = false;
			if (roleHandler.resetShortInputOption == 0) {
				update = true;
			}
		}

		if (update) {
			updateCallback();
		}
	}

	/**
	 * The flag is cleared before notifying, so there is one notification per change. With no
	 * callback registered, the change is simply dropped.
	 */
	private void updateCallback() {
		update = false;
		if (eventCallback != null) {
			// ShortcutPopbox treats event 0 with this object as sender as "list data changed" and
			// rebuilds its rows.
			eventCallback.eventCallback(new EventResult(0, 1), this);
		}
	}

	public void add(byte type, String str) {
		if (type == TYPE_BATTLE) {
			battleShortcutList.add(str);
		}
		else if (type == TYPE_SQUARE) {
			squareShortcutList.add(str);
		}
	}

	/**
	 * The index is 0-based into the chosen list and is sent to the server as a byte. Identical
	 * text does nothing. Battle edits stay local; only square edits are sent to the server.
	 */
	public void update(byte type, int index, String str) {
		ArrayList<String> list = null;
		if (type == TYPE_BATTLE) {
			list = battleShortcutList;
		}
		else if (type == TYPE_SQUARE) {
			list = squareShortcutList;
		}
		String msg = list.get(index);
		if (!msg.equals(str)) {
			list.remove(index);
			list.add(index, str);
			if (type == TYPE_SQUARE) {
				roleHandler.reqResetShortInput((byte) index, str);
			}
		}
	}

	/**
	 * Returns the live list, not a copy, and null for an unknown type.
	 */
	public ArrayList<String> getShortcutList(byte type) {
		if (type == TYPE_BATTLE) {
			return battleShortcutList;
		}
		else if (type == TYPE_SQUARE) {
			return squareShortcutList;
		}
		return null;
	}

	public ArrayList<String> getSquareShortcutList() {
		return squareShortcutList;
	}

	public void setSquareShortcutList(ArrayList<String> squareShortcutList) {
		this.squareShortcutList = squareShortcutList;
	}

	public ArrayList<String> getBattleShortcutList() {
		return battleShortcutList;
	}

	public void setBattleShortcutList(ArrayList<String> battleShortcutList) {
		this.battleShortcutList = battleShortcutList;
	}

	public IEventCallback getEventCallback() {
		return eventCallback;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public static void setInstance(ShortcutInputList instance) {
		ShortcutInputList.instance = instance;
	}

	public String getLastChatMsg() {
		return lastChatMsg;
	}

	public ItemValue getLastSendItem() {
		return lastSendItem;
	}

	/**
	 * Setting update makes the next update() poll notify the popbox, so its first row shows the
	 * new message.
	 */
	public void setLastChatMsg(String lastChatMsg, ItemValue item) {
		this.lastChatMsg = lastChatMsg;
		lastSendItem = item;
		update = true;
	}

}
