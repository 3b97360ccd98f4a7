/*
 * Routes each incoming room chat message to the sender whose ID matches, so that sender can queue
 * it. Messages are only delivered after setRoomSender has stored a non-empty array.
 */
package xyj.game.room.chat;

import com.qq.engine.utils.Debug;

public class RoomChat{
	private static RoomChat instance;
	private boolean isHas;
	private RoomSender[] senders;
	public static RoomChat getInstance(){
		if(instance==null) {
			instance = new RoomChat();
		}
		return instance;
	}
	public RoomChat(){
		
	}
	
	public void setRoomSender(RoomSender[] senders){
		if(senders != null && senders.length > 0){
			this.senders = senders;
			isHas = true;
		}else{
			isHas = false;
		}
	}
	public void add(int senderId,String msg){
		if(isHas){
			for(int i=0;i<senders.length;i++){
				// Every sender with a matching ID gets the message, not only the first one, and an
				// unknown ID is dropped.
				if(senders[i].getSenderID()==senderId){
					senders[i].addQueue(msg);
					Debug.i("RoomChat  add="+senderId+"  msg="+msg);
				}
			}
		}
	}
}
