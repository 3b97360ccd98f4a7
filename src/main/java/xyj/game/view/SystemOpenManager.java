/*
 * Keeps a table of which views are open; parse rebuilds it from a server packet, and the view-jump
 * code checks it before moving to a view. Entries are keyed by the view flag written as a decimal
 * string, so get, checkOpen and open all look up through the same int-to-string conversion. open
 * marks a stored entry open and notifies the registered listeners. clean drops the singleton, so
 * the next getInstance starts with an empty table and no listeners.
 */
package xyj.game.view;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;

import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

public class SystemOpenManager {
	
	private static SystemOpenManager instance;
	public HashMap<String, SystemOpenVo> openList = new HashMap<String, SystemOpenVo>();
	private ArrayList<IOnOpenListener> listeners = new ArrayList<IOnOpenListener>();
	
	public static SystemOpenManager getInstance(){
		if(instance==null){
			instance = new SystemOpenManager();
		}
		return instance;
	}
	
	
	public void parse(Packet p){
		Debug.i(getClass().getSimpleName(),"  parse");
		openList.clear();
		// The count is a signed byte from the packet's option field, so a negative value skips the
		// loop and leaves the table empty. Each entry is read in a fixed order: flag, open state,
		// then a tip string only when the view is closed, and a repeated flag overwrites the
		// earlier entry.
		byte size = p.getOption();
		for(int i = 0 ; i < size ; ++i){
			SystemOpenVo ov = new SystemOpenVo();
			ov.viewFlag = p.decodeByte();
			ov.isOpen = p.decodeBoolean();
			if(!ov.isOpen)	ov.openTip = p.decodeString();
			openList.put(ov.viewFlag+"", ov);
		}
	}
	
	public void update(){
		
	}
	
	public SystemOpenVo get(int key){
		return openList.get(key+"");
	}
	
	/**
	 * A flag with no entry counts as open; for example, checkOpen(30) returns true before any
	 * parse. A closed entry returns false and, when tip is set, queues its openTip as a message.
	 */
	public boolean checkOpen(int viewFlag , boolean tip){
		// the activity view is always reported as closed
		if(viewFlag==ViewFlag.FLAG_ACTIVITY) return false;
		SystemOpenVo sov = get(viewFlag);
		if(sov!=null && sov.isOpen==false){
			if(tip)	MessageManager.getInstance().addMessageItem(new MessageItemString(sov.openTip));
			return false;
		}
			
		return true;
	}
	
	public boolean checkOpen(int viewFlag){
		return checkOpen(viewFlag , true );
	}
	
	/**
	 * Does nothing for flags missing from the table, so listeners only hear about views the last
	 * parse listed. Listeners run in registration order over the live list, so adding or removing
	 * one inside the callback can make the ArrayList iterator throw
	 * ConcurrentModificationException.
	 */
	public void open(int viewFlag){
		SystemOpenVo sov = get(viewFlag);
		if(sov!=null){
			sov.isOpen = true ;
			Debug.i(getClass().getSimpleName(),"  open flag=", viewFlag);
			for(IOnOpenListener listener : listeners){
				Debug.i(getClass().getSimpleName(),"  openListener=", listener);
				listener.onOpenListener(sov);
			}
		}
	}
	
	public void addOpenListener(IOnOpenListener listener){
		listeners.add(listener);
	}
	
	public void removeOpenListener(IOnOpenListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * Holders of the old instance keep using its table; only later getInstance calls see the new,
	 * empty one.
	 */
	public void clean(){
		instance = null;
	}
	 
	
}
