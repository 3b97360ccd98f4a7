/*
 * Lays out three RoomSeatItem seats side by side, each with a RoomSender chat bubble, filled from
 * the room handler's joinRoom and players list. After create, initDup or initArena must run before
 * resume, seatOpen, playerOption or any seat event, because they build both arrays. resume puts
 * each player into the seat named by its seat field and clears the rest. Seat presses pass
 * optionPower, which checks master rights and callbackEnable, and then become kick, seat or
 * role-detail requests, while invite is forwarded to the parent callback.
 */
package xyj.game.room.seat;

import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.room.PlayerRoomInfo;
import xyj.data.room.RoomInfo;
import xyj.game.role.RoleHelper;
import xyj.game.room.RoomRes;
import xyj.game.room.chat.RoomChat;
import xyj.game.room.chat.RoomSender;
import xyj.net.handler.HandlerManage;

public class RoomSeats extends Layer implements IEventCallback{

    public static final byte PLAYER_QUIT = 0;
    public static final byte PLAYER_READY = 1;
    public static final byte PLAYER_CANCEL_READY = 2;

    private IEventCallback eventCallback;

    private int maxRoleCount;

    private RoomInfo joinRoom;
    private RoomSeatItem[] seatItems;

    private RoomSender[] seatSenders;

    private ArrayList<PlayerRoomInfo> players;

    private RoomRes res;

    /**
     * Starts true in init; when false, optionPower blocks every seat option.
     */
    private boolean callbackEnable;

    public static RoomSeats create(IEventCallback eventCallback, RoomRes res){
	RoomSeats rs = new RoomSeats();
	rs.init(eventCallback, res);
	return rs;
    }

    protected void init(IEventCallback eventCallback, RoomRes res){
	super.init();
	this.eventCallback = eventCallback;
	this.callbackEnable = true;
	this.res = res;
    }

    /**
     * Seat i is placed at x = i * 278 + 45 and its sender 140 further right. For example, seat 2
     * sits at 601 and its sender at 741.
     */
    public void initDup(){

	// room data
	joinRoom = HandlerManage.getRoomHandler().joinRoom;
	// This is the handler's own list object, so removals in playerOption change the handler's list
	// too.
	players = HandlerManage.getRoomHandler().players;

	maxRoleCount = 3;

	// items
	seatItems = new RoomSeatItem[maxRoleCount];
	int i = 0;
	for(i = 0; i < seatItems.length; i++){
	    seatItems[i] = RoomSeatItem.create(i, res.battleRoleUeRes);
	    seatItems[i].setPosition(i * 278 + 45, 0);
	    seatItems[i].setEventCallback(this);
	    addChild(seatItems[i]);
	}

	// room sender
	seatSenders = new RoomSender[maxRoleCount];
	for(i = 0; i < seatItems.length; i++){
	    // Sender id -1 marks an empty seat; resume later sets the real ids.
	    seatSenders[i] = RoomSender.create(-1);
	    seatSenders[i].setPosition(i * 278 + 45 + 140, 0);
	    addChild(seatSenders[i]);
	}

	RoomChat.getInstance().setRoomSender(seatSenders);
    }

    /**
     * Builds exactly the same three-seat layout as initDup.
     */
    public void initArena(){
	// room data
	joinRoom = HandlerManage.getRoomHandler().joinRoom;
	players = HandlerManage.getRoomHandler().players;

	
	maxRoleCount = 3;
	
	// items
	seatItems = new RoomSeatItem[maxRoleCount];
	int i = 0;
	for(i = 0; i < seatItems.length; i++){
	    seatItems[i] = RoomSeatItem.create(i, res.battleRoleUeRes);
	    seatItems[i].setPosition(i * 278 + 45, 0);
	    seatItems[i].setEventCallback(this);
	    addChild(seatItems[i]);
	}

	// room sender
	seatSenders = new RoomSender[maxRoleCount];
	for(i = 0; i < seatItems.length; i++){
	    seatSenders[i] = RoomSender.create(-1);
	    seatSenders[i].setPosition(i * 278 + 45 + 140, 0);
	    addChild(seatSenders[i]);
	}

	RoomChat.getInstance().setRoomSender(seatSenders);
    }
    
    public void update(float dt){
	super.update(dt);
    }

    // 有玩家离线、准备、非准备时
    public void playerOption(int roleId, byte state){
	Debug.i(getClass().getSimpleName(), "  player option  state=", state, "  roleId=", roleId);
	PlayerRoomInfo player = getPlayer(roleId);
	if(player != null){
	    switch(state){
	    case PLAYER_QUIT:
		Debug.i(getClass().getSimpleName(), "  player option  quit  name=", player.name);
		// Only removes the player from the list; the seat display keeps showing them until the
		// next resume.
		players.remove(player);
		break;
	    case PLAYER_CANCEL_READY:
		// player.seat is used directly as an index, so it must lie in 0 to maxRoleCount - 1.
		seatItems[player.seat].setReadying(false);
		break;
	    case PLAYER_READY:
		seatItems[player.seat].setReadying(true);
		break;
	    }
	}
    }

    public PlayerRoomInfo getPlayer(int roleId){
	for(PlayerRoomInfo pri: players){
	    if(pri.id == roleId){
		return pri;
	    }
	}
	return null;
    }

    public void seatOpen(int position, boolean open){
	// Positions at or beyond maxRoleCount are ignored.
	if(position < maxRoleCount){
	    seatItems[position].setSeatOpen(open);
	}
    }

    public void resume(){
	// For example, players in seats 0 and 2 mark those two seats, and seat 1 is then cleaned and
	// given sender -1.
	boolean[] hasPlayers = new boolean[maxRoleCount];
	int i = 0;
	for(i = 0; i < maxRoleCount; i++){
	    // Only the first maxRoleCount entries of players are placed.
	    if(i < players.size()){
		PlayerRoomInfo play = players.get(i);
		hasPlayers[play.seat] = true;
		seatItems[play.seat].setPlayer(play);

		// seats chat
		seatSenders[play.seat].setSenderID(play.id, play.id == HeroData.getInstance().id);
	    }
	}
	for(i = 0; i < hasPlayers.length; i++){
	    if(!hasPlayers[i]){
		seatItems[i].cleanPlayer();

		// no seats chat
		seatSenders[i].setSenderID(-1, false);
	    }
	}
    }

    public void resumeState(){
    }

    public boolean selfIsMaster(){
	return joinRoom.isMasterSelf();
    }

    private RoomSeatItem callbackRoomSeat(Object sender){
	for(int i = 0; i < maxRoleCount; i++){
	    if(seatItems[i] == sender)
		return seatItems[i];
	}
	return null;
    }

    // 权限逻辑，只有callbackEnable =true 才生效
    private boolean optionPower(int option){
	boolean onPower = false;
	switch(option){
	case RoomSeatItem.OPTION_KICK:
	case RoomSeatItem.OPTION_CLOSE:
	case RoomSeatItem.OPTION_OPEN:
	case RoomSeatItem.OPTION_INVITE:
	    onPower = selfIsMaster() && callbackEnable ;
	    break;
	case RoomSeatItem.OPTION_VIEW_ROLE:
	    onPower = callbackEnable;
	    break;
	}
	return onPower;
    }

    @Override
    public void eventCallback(EventResult result, Object sender){
	if(result.event == 0){
	    RoomSeatItem rsi = callbackRoomSeat(sender);
	    // The switch runs only when a parent callback is set, even for options that never use it.
	    if(rsi != null && optionPower(result.value)){
		if(eventCallback != null){
		    switch(result.value){
		    case RoomSeatItem.OPTION_KICK:
			// OPTION_KICK comes only from a seat in SEAT_SEATED, which updateState enters only
			// with a player set.
			RoleHelper.getInstance().reqKick(rsi.player.id);
			break;
		    case RoomSeatItem.OPTION_CLOSE:
		    case RoomSeatItem.OPTION_OPEN:
			// Open and close both send the same request, carrying the seat position cast to a
			// byte.
			HandlerManage.getRoomHandler().reqSeatRoom((byte) rsi.position);
			break;
		    case RoomSeatItem.OPTION_INVITE:
			if(eventCallback != null){
			    // Invite is forwarded with RoomSeats as sender, so the parent cannot tell which
			    // seat was pressed.
			    eventCallback.eventCallback(new EventResult(0, result.value), this);
			}
			break;
		    case RoomSeatItem.OPTION_VIEW_ROLE:
			if(rsi.isSeated && rsi.player != null){
			    HandlerManage.getRoleHandler().reqFriendsDetail(rsi.player.id);
			}
			break;
		    }
		}
	    }
	}
    }

	public boolean isCallbackEnable() {
		return callbackEnable;
	}

	/**
	 * Setting this to false blocks every option, including viewing a role.
	 */
	public void setCallbackEnable(boolean callbackEnable) {
		this.callbackEnable = callbackEnable;
	}

}
