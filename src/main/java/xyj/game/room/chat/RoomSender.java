/*
 * Shows one seat's chat bubble and, for the local player, two quick-chat buttons. Messages queued
 * by addQueue are shown by update one at a time, at most one every MAX_TIME ms. Each bubble
 * replaces the previous one and removes itself after a bounce-in and a 4-second delay. Pressing a
 * button sends "ready" or "wait" and starts a cooldown that update draws on both buttons' icons.
 * init must run first, since it creates the queue and the button layer.
 */
package xyj.game.room.chat;

import com.qq.engine.action.ease.EaseBounceOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.utils.Debug;

import java.util.LinkedList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.room.RoomRes;
import xyj.net.handler.HandlerManage;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;

public class RoomSender extends Layer	implements IEventCallback{
	private static final String CHAT_TYPE_READY  = "ready";
	private static final String CHAT_TYPE_WAIT = "wait";
	/**
	 * Minimum gap in milliseconds between two shown bubbles, compared against
	 * System.currentTimeMillis.
	 */
	public static final long MAX_TIME = 3000;
	protected float cdTime;
	protected long lastTime;
	protected int senderID;
	protected String chatType;
	protected ButtonLayer btnLayer;
	protected LinkedList<String> wordQueue;
	/**
	 * While true, both buttons ignore presses and update advances the cooldown display.
	 */
	protected boolean isCD;
	
	public static RoomSender create(int senderID){
		RoomSender rs = new RoomSender();
		rs.init(senderID);
		return rs;
	}
	
	protected void init(int senderID){
		super.init();
		wordQueue = new LinkedList<String>();
		//btn
		btnLayer = ButtonLayer.create(this);
		btnLayer.setSwallowsTouches(true);
		addChild(btnLayer);
		{
			// Flag 1 marks the ready button for eventCallback and update; its icon is tagged 2 and
			// is centred using the size before the 1.5x enlargement.
			ButtonSprite bs = ButtonSprite.create(RoomRes.imgBtnReady[2], RoomRes.imgBtnReady[1], 1);
			bs.setPosition(106, 120);
			bs.setAnchor(96);
			Sprite sp = Sprite.create(RoomRes.imgBtnReady[0]);
			sp.setPosition(bs.getWidth()/2,bs.getHeight()/2);
			sp.setTag(2);
			bs.setContentSize(bs.getWidth()*1.5f,bs.getHeight()*1.5f);
			bs.addChild(sp);
			btnLayer.addButton(bs);
		}
		{
			ButtonSprite bs = ButtonSprite.create(RoomRes.imgBtnWaits[2], RoomRes.imgBtnWaits[1], 2);
			bs.setPosition(106, 230);
			bs.setAnchor(96);
			Sprite sp = Sprite.create(RoomRes.imgBtnWaits[0]);
			sp.setPosition(bs.getWidth()/2,bs.getHeight()/2);
			sp.setTag(2);
			bs.setContentSize(bs.getWidth()*1.5f,bs.getHeight()*1.5f);
			bs.addChild(sp);
			btnLayer.addButton(bs);
		}
		
		// The buttons stay hidden until setSenderID is called again with self true.
		setSenderID(senderID,false);
		isCD = false;
	}
	public void addQueue(String msg){
		wordQueue.add(msg);
	}
	
	public void speak(String msg) {
		boolean wait;
		// Only the exact string "wait" picks the wait bubble; null or any other text shows the
		// ready bubble.
		if( msg != null && msg.equals(CHAT_TYPE_WAIT) ){
			wait = true;
		}else{
			wait = false;
		}
		// Removing the old bubble first keeps at most one child tagged 10.
		overSpeak();
		Sprite sp = Sprite.create( wait?RoomRes.imgMsgWait:RoomRes.imgMsgReady);
		sp.setAnchor(12);
		sp.setPositionY(sp.getHeight());
		sp.setScale(0.2f,0.2f);
		sp.runAction(ActionSequence.create(
				EaseBounceOut.create(ScaleTo.create(0.30f, 1.0f, 1.0f)),
				DelayAction.create_2(4.0f),
				CallbackAction.create(this, "overSpeak")
		));
		sp.setTag(10);
		addChild(sp);
		Debug.i("Roomsender.speak=="+msg);
	}
	/**
	 * over say animation
	 */
	public void overSpeak() {
		removeChildByTag(10);
	}
	
	@Override
	public void update(float dt){
		// lastTime starts at 0, so the first queued message shows at once. A message queued right
		// after a bubble at time t waits until past t+3000 ms.
		if( System.currentTimeMillis() - lastTime > MAX_TIME && wordQueue.size()>0) {
			speak(wordQueue.getFirst());
			wordQueue.removeFirst();
			lastTime=System.currentTimeMillis();
		}
		
		if(isCD){
			// per is cooldown progress from 0 to 1: cdTime 2.5 gives 0.5. Once it reaches 1 it is
			// clamped, drawn one last time, and the cooldown ends.
			float per = cdTime/5.0f;
			if(per>=1){
				per = 1;
				isCD = false;
			}
			Sprite sp = (Sprite)btnLayer.getButtonByFlag(1).getChildByTag(2);
			sp.setPery(per);
			Sprite sp1 = (Sprite)btnLayer.getButtonByFlag(2).getChildByTag(2);
			sp1.setPery(per);
			// dt is added after drawing, so the first cooldown frame draws 0.
			cdTime += dt;
		}
	}
	public boolean isNext(){
		return System.currentTimeMillis() - lastTime > 1000;
	}
	public int getSenderID() {
		return senderID;
	}

	public void setSenderID(int senderID,boolean self) {
		this.senderID = senderID;
		// An ID of -1 hides the whole seat.
		setVisible(senderID != -1);
		btnLayer.setVisible(self);
	}
	
	private void send(boolean wait){
		// The cooldown starts when the request is sent, not when a reply arrives.
		isCD = true;
		cdTime = 0;
		HandlerManage.getAttachHandler().reqSendMessage((byte)100, -1, "", wait?CHAT_TYPE_WAIT:CHAT_TYPE_READY, "");
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(sender == btnLayer){
			if(result.event == 0){
				if(result.value == 1){
					if(!isCD){
						send(false);
					}
				}else if(result.value == 2){
					if(!isCD)
						send(true);
				}
			}
		}
	}
}
