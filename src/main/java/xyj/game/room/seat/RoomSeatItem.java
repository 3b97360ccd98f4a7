/*
 * Draws one room seat as a layer built from a UI editor layout and keeps its flags in step with
 * the joined room's seatStates. setPlayer and resumeState both run through updateState, which
 * works out the master, seated and ready flags and then calls setState. cleanPlayer falls back to
 * open or closed as stored in seatStates. setState shows, hides or grays widget groups by key for
 * the chosen state and the local player's master rights. Presses on the kick/invite widget or on
 * the seat button become OPTION_ values sent to the registered callback.
 */
package xyj.game.room.seat;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.room.PlayerRoomInfo;
import xyj.data.room.RoomInfo;
import xyj.game.resource.show.RoleShow;
import xyj.game.role.show.RoleShowSelf;
import xyj.net.handler.HandlerManage;
import xyj.resource.Numbers;
import xyj.window.control.NumberImage;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.CustomButton;
import xyj.window.control.lable.NumbersLable;
import xyj.window.uieditor.UEImagePacker;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RoomSeatItem extends Layer implements IEventCallback{

    /**
     * Seat states. setState reads each value, plus one, as a row index into stateUEKeys.
     */
    public static final byte SEAT_CLOSE = 0;
    public static final byte SEAT_OPEN = 1;
    public static final byte SEAT_SEATED = 2;

    /**
     * Option codes sent as the value of an event-0 EventResult through callbackOption.
     */
    public static final byte OPTION_KICK = 1;
    public static final byte OPTION_VIEW_ROLE = 2;
    public static final byte OPTION_CLOSE = 3;
    public static final byte OPTION_OPEN = 4;
    public static final byte OPTION_INVITE = 5;

    public int position;

    public boolean isMaster;
    public boolean isOpen;
    public boolean isSeated;
    public boolean isReadying;

    public PlayerRoomInfo player;

    /**
     * Last state passed to setState; eventCallback reads it to choose between kick and invite.
     */
    private byte currentState;

    private IEventCallback eventCallback;

    private RoomInfo joinRoom;

    private RoleShow roleShow;

    private UIEditor ue;
    private ButtonLayer btnLayer;

    private NumberImage imgFightingNum;
    private NumbersLable fightingLable;

    private TextLable nameLable;
    private TextLable guideLable;

    // state
    private short[][] stateUEKeys = {
	    {
		    0,
		    1
	    },
	    {
		    3
	    },
	    {
		    2
	    },
	    {
		    6,
		    7,
		    10,
		    11
	    }
    };
    // ready
    private short[] seatedPressUEKeys = {
	    8,
	    9
    };
    /**
     * Widgets shown only while isReadying is true; see setReadying.
     */
    private short[] stateReadyUEkeys = {
	    13
    };
    // master
    private short[] masterUEKey = {
	    5
    };
    // kick btn
    private short[] kickInviteBtnUEKey = {
	    14
    };
    // ico
    private short[] kickIcosUEKey = {
	    15
    };
    private short[] inviteIcosUEKey = {
	    18
    };

    public static RoomSeatItem create(int position, UEImagePacker ueRes){
	RoomSeatItem rsi = new RoomSeatItem();
	rsi.init(position, ueRes);
	return rsi;
    }

    /**
     * joinRoom must already be set on the room handler, since the open flag is read from its
     * seatStates at this position.
     */
    public void init(int position, UEImagePacker ueRes){
	super.init();
	this.setTouchEnabled(true);

	this.position = position;
	joinRoom = HandlerManage.getRoomHandler().joinRoom;

	isMaster = false;
	isOpen = joinRoom.seatStates[position];
	isSeated = false;

	imgFightingNum = Numbers.createImage((byte) 10);

	ue = UIEditor.create(ueRes);
	ue.setEventCallback(this);
	addChild(ue);

	btnLayer = ButtonLayer.create(this);
	addChild(btnLayer);

	// fighting lable
	UEWidget wi = ue.getWidget(11);
	fightingLable = Numbers.createNumberLayer(imgFightingNum, 0, 1, 70, wi.getRect().h / 2 + 2, 40);
	wi.layer.addChild(fightingLable);
	// guid lable
	wi = ue.getWidget(12);
	guideLable = TextLable.create("", GFont.create(25, 0x02de0a));
	guideLable.setPosition(wi.getRect().w / 2, wi.getRect().h / 2);
	wi.layer.addChild(guideLable);

	// 根据之前状态刷新
	setState(isOpen ? SEAT_OPEN : SEAT_CLOSE);

	// 占中角色 按妞
	Layer lay = Layer.create();
	// Each widget in seatedPressUEKeys is removed from the editor and added to one new layer,
	// which becomes the CustomButton's second layer.
	for(int i = 0; i < seatedPressUEKeys.length; i++){
	    wi = ue.getWidget(seatedPressUEKeys[i]);
	    ue.removeWidget(seatedPressUEKeys[i]);
	    lay.addChild(wi.layer);
	}
	CustomButton bt = CustomButton.create(Layer.create(), lay, 1);
	// The button spans the editor's full width and its height less 140. Its presses return through
	// btnLayer, which eventCallback treats as a press on the seat.
	bt.setContentSize(ue.getSize().width, ue.getSize().height - 140);
	btnLayer.addButton(bt);
    }

    /**
     * Row 0 of stateUEKeys is shared by all states. Each later row belongs to one state, and the
     * master, kick and invite widgets also depend on joinRoom.isMasterSelf().
     */
    public void setState(byte state){
	currentState = state;

	// 显示屏幕的角色控件
	for(int i = 0; i < stateUEKeys.length; i++){
	    short[] keys = stateUEKeys[i];
	    for(int j = 0; j < keys.length; j++){
		boolean visible = false;
		// 当前状态的ID集合
		if((i - 1) == state){
		    visible = true;
		}
		// 第一个为公共部件，不处理
		if(i > 0){
		    ue.getWidget(keys[j]).layer.setVisible(visible);
		}
		// 是否开放
		if(i == 0){
		    ue.getWidget(keys[j]).layer.setGray(state == SEAT_CLOSE);
		}
	    }
	}
	// 队长ico 显示
	for(int i = 0; i < masterUEKey.length; i++){
	    ue.getWidget(masterUEKey[i]).layer.setVisible(isMaster && (state == SEAT_SEATED));
	}
	// inviteBtn
	for(int i = 0; i < kickInviteBtnUEKey.length; i++){
	    // The kick/invite button shows only when the local player is room master, on a seat not
	    // held by the master, and not on a closed seat.
	    ue.getWidget(kickInviteBtnUEKey[i]).layer.setVisible(joinRoom.isMasterSelf() && !isMaster && state != SEAT_CLOSE);
	}
	for(int i = 0; i < kickIcosUEKey.length; i++){
	    ue.getWidget(kickIcosUEKey[i]).layer.setVisible(joinRoom.isMasterSelf() && !isMaster && state == SEAT_SEATED);
	}
	for(int i = 0; i < inviteIcosUEKey.length; i++){
	    ue.getWidget(inviteIcosUEKey[i]).layer.setVisible(joinRoom.isMasterSelf() && !isMaster && state == SEAT_OPEN);
	}

	// SEAT_SEATED reads player.fighting, so player must be set first. Only updateState passes
	// SEAT_SEATED, and only after a player is assigned.
	fightingLable.setVisible(state == SEAT_SEATED);
	if(state == SEAT_SEATED){
	    fightingLable.setNum(player.fighting);
	}

	guideLable.setVisible(state == SEAT_SEATED);
	if(state == SEAT_SEATED){
	    // 有帮派名的情况才显示
	    if(player != null && player.guildName != null && player.guildName.length() > 0){
		guideLable.setText("[" + player.guildName + "]");
	    }
	}

    }

    public boolean isReadying(){
	return isReadying;
    }

    /**
     * The ready flag is also written back into the player: 0 means ready, 1 means not ready.
     * updateState reads this same encoding.
     */
    public void setReadying(boolean isReadying){
	this.isReadying = isReadying;
	if(player != null){
	    player.state = isReadying ? (byte) (0) : (byte) (1);
	}
	for(int i = 0; i < stateReadyUEkeys.length; i++){
	    ue.getWidget(stateReadyUEkeys[i]).layer.setVisible(isReadying);
	}
    }

    /**
     * Writes the shared seatStates entry, so later resume and cleanPlayer calls see the same
     * value. It clears isSeated but leaves player untouched.
     */
    public void setSeatOpen(boolean open){
	isOpen = open;
	isSeated = false;

	joinRoom.seatStates[position] = open;
	setState(isOpen ? SEAT_OPEN : SEAT_CLOSE);
    }

    /**
     * Only refreshes joinRoom and isOpen without redrawing; resumeState follows this with
     * updateState to redraw.
     */
    public void resume(){
	// 刷新状态
	joinRoom = HandlerManage.getRoomHandler().joinRoom;
	isOpen = joinRoom.seatStates[position];
    }

    public void setPlayer(PlayerRoomInfo info){
	if(info == null){
	    cleanPlayer();
	}else{
	    // The figure is rebuilt only when there was no player before or the equipData differs.
	    // Otherwise the existing figure stays and only the player data and state change.
	    boolean isShow = this.player == null || !this.player.equipData.equals(info.equipData);

	    Debug.i(getClass().getSimpleName(), "  set player show=", isShow, " position=", position, "  name=", info.name, "  this.player=", this.player);

	    this.player = info;
	    if(isShow){
		removeRoleShow();
		addRoleShow();
	    }

	    updateState();
	}
    }

    private void updateState(){
	if(player == null){
	    cleanPlayer();
	}else{
	    // The master is never drawn as ready, even when its player.state is 0.
	    isMaster = player.id == joinRoom.masterId;
	    isSeated = true;
	    isOpen = true;
	    setState(SEAT_SEATED);
	    setReadying(player.state == 0 && !isMaster);
	}
    }

    public void resumeState(){
	resume();
	updateState();
    }

    private void addRoleShow(){
	// The local hero uses RoleShowSelf with the hero's own VIP level; other players are built from
	// their gender, equipData and level.
	if(player.id == HeroData.getInstance().id){
	    roleShow = RoleShowSelf.create_2();
	    roleShow.updateRoleVipLevel(HeroData.getInstance().vipLevel);
	}else{
	    roleShow = RoleShow.create(player.gender, player.equipData, player.level);
	    roleShow.updateRoleVipLevel(player.vip);
	}
	UEWidget wi = ue.getWidget(10);
	Rectangle rect = wi.getRect();
	roleShow.setPosition(rect.w / 2, rect.h / 2);
	roleShow.setName("");
	wi.layer.addChild(roleShow);

	// The name label is created once, centred in widget 4, and then reused; removeRoleShow only
	// hides it.
	if(nameLable == null){
	    wi = ue.getWidget(4);
	    rect = wi.getRect();
	    nameLable = TextLable.create("", GFont.create(25, 0xf1e199));
	    nameLable.setPosition(rect.w / 2, rect.h / 2);
	    wi.layer.addChild(nameLable);
	}
	nameLable.setVisible(true);
	nameLable.setText(player.name);
    }

    private void removeRoleShow(){
	if(roleShow != null){
	    roleShow.removeSelf();
	    roleShow = null;
	}
	if(nameLable != null){
	    nameLable.setVisible(false);
	}
    }

    public void setEventCallback(IEventCallback eventCallback){
	this.eventCallback = eventCallback;
    }

    public void cleanPlayer(){
	isMaster = false;
	isSeated = false;
	// setReadying runs while player is still set, so the leaving PlayerRoomInfo gets state 1
	// before it is dropped.
	setReadying(false);
	isOpen = joinRoom.seatStates[position];

	if(player != null){
	    removeRoleShow();
	    player = null;
	}

	setState(isOpen ? SEAT_OPEN : SEAT_CLOSE);
    }

    private void callbackOption(int value){
	if(eventCallback != null){
	    // The sender is this item, so the parent can tell which seat raised the option.
	    eventCallback.eventCallback(new EventResult(0, value), this);
	}
    }

    @Override
    public void eventCallback(EventResult result, Object sender){
	if(result.event == 0){
	    if(sender == ue){
		// Value 14 is the widget listed in kickInviteBtnUEKey. With currentState 2 (SEAT_SEATED)
		// it means kick; otherwise it means invite.
		if(result.value == 14){
		    if(currentState == 2){
			callbackOption(OPTION_KICK);
		    }else{
			callbackOption(OPTION_INVITE);
		    }
		}
	    }else if(sender == btnLayer){
		// A seated seat asks to view the role. An empty seat reports its current state:
		// OPTION_OPEN when open, OPTION_CLOSE when closed.
		if(isSeated){
		    callbackOption(OPTION_VIEW_ROLE);
		}else{
		    callbackOption(isOpen ? OPTION_OPEN : OPTION_CLOSE);
		}
	    }
	}
    }
}
