/*
 * Mirrors one room seat's flags against the room handler's joinRoom: the open flag comes from
 * joinRoom.seatStates at this position, and setPlayer marks the seat taken.
 */
package xyj.game.room.seat;

import xyj.data.room.PlayerRoomInfo;
import xyj.data.room.RoomInfo;
import xyj.net.handler.HandlerManage;

public class RoomSeat{

    public int position;
    public boolean isMaster;

    public boolean isOpen;
    public boolean isSeated;

    public boolean isInvite;

    public PlayerRoomInfo player;

    private RoomInfo joinRoom;

    public RoomSeat(int position){
	this.position = position;
	joinRoom = HandlerManage.getRoomHandler().joinRoom;
    }

    public void init(){
	isMaster = false;
	isOpen = joinRoom.seatStates[position];
	isSeated = false;
	isInvite = true;
    }

    public void resume(){
	joinRoom = HandlerManage.getRoomHandler().joinRoom;
	isOpen = joinRoom.seatStates[position];
    }

    public void doing(){
    }

    public void setPlayer(PlayerRoomInfo info){
	this.player = info;

	// A seat holding the room master keeps its invite flag. Any other player clears isInvite, and
	// only init sets it back to true.
	if(info.id == joinRoom.masterId){
	    isMaster = true;
	}else{
	    isMaster = false;
	    isInvite = false;
	}
	isSeated = true;
	isOpen = true;
    }
}
