/*
 * Parses room-related server packets and builds outgoing room requests for a networked game
 * client. parse dispatches each incoming packet by its type to a private res method. That method
 * decodes the payload in wire order into public fields, then raises a matching Enable flag. The
 * public req methods build a Packet with a type, an option byte and appended values, and hand it
 * to send. Room membership lives in joinRoom and players, which join, quit, kick, ready and cancel
 * replies update in place, while a successful match reply refills the game setup fields.
 */
package xyj.net.handler;

import com.calterel.teendukybansung.R;
import com.qq.engine.net.Packet;
import com.qq.engine.net.handler.Handler;
import com.qq.engine.utils.Debug;

import game.battle.task.Tasks;

import java.util.ArrayList;

import xyj.data.invite.InviteMsgVo;
import xyj.data.room.GameFactor;
import xyj.data.room.GamePlayerVo;
import xyj.data.room.PlayerRoomInfo;
import xyj.data.room.RoomInfo;
import xyj.data.room.ShaperDao;
import xyj.data.welcome.RoleVo;
import xyj.game.role.invite.InviteMessage;
import xyj.game.role.invite.InviteMessages;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;

/**
 * Most reply groups below pair an Option byte copied from the packet header, an error string, and
 * an Enable flag that is set to true only after that reply's fields have been written.
 */
public class RoomHandler extends Handler {

	public boolean roomHandlerEnable;
	public byte roomOption;
	public String roomError;

	public short mapId;
	public byte gamePlayerCount;
	/**
	 * Rebuilt from scratch on each successful match reply, holding gamePlayerCount entries in the
	 * order the server sent them.
	 */
	public ArrayList<GamePlayerVo> gamePlayerInfos = new ArrayList<GamePlayerVo>();
	public byte itemCount;
	public ArrayList<ShaperDao> gameElements = new ArrayList<ShaperDao>();
	public GameFactor gameFactor;
	public short gameRoundCount;
	public String gameTask;
	public String gameTask2;

	public boolean gameHoleMode;
	public String gameMapFileName;
	public String[] gameMapResNames;

	public short gameId;

	public String gameMapEffect;
	public String mapIntro;
	public boolean showWind;

	public String gameMapShowName;
	
	public boolean gameCamera;
	public byte gameCameraCount;
	/**
	 * Only the first gameCameraCount entries are meaningful; when the server sends no camera
	 * points, the arrays are sized to the player count and then filled only with unhidden players.
	 */
	public short[]gameCameraX;
	public short[] gameCameraY;
	
	public String gameTip;
	
	public byte ShowOption;
	/**
	 * Rebuilt by resRoleList, which uses the header option byte as the number of entries.
	 */
	public ArrayList<RoleVo> roleVoList = new ArrayList<RoleVo>();
	
	
	// 房间信息
	public byte roomCount;
	/**
	 * Replaced on join, shrunk on quit and kick, and edited in place by ready and cancel replies.
	 */
	public ArrayList<PlayerRoomInfo> players = new ArrayList<PlayerRoomInfo>(); // 在房间内的玩家
	public ArrayList<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
	/**
	 * A single instance reused for every room, so create, join, update and seat replies overwrite
	 * its fields instead of replacing the object.
	 */
	public RoomInfo joinRoom = new RoomInfo();
	public boolean isInRoom;

	public boolean createHandlerEnable;
	public byte createOption;
	public short createRoomId;
	public String createError;

	public byte roomMode;
	public int pageIndex;
	public int pageTotalCount;
	public boolean searchRoomEnable;
	public byte searchRoomOption;
	public String searchRoomError;

	/** 玩家加入房间 ***/
	public boolean joinHandlerEnable;
	public byte joinOption;
	public String joinError;

	public boolean matchHandlerEnable;
	public byte matchOption;
	public String matchError;

	// --------------------
	/** 退出房间 ****/
	public byte quitOption;
	public int quitRoleId;
	public boolean quitHandlerEnable;
	public String quitError;

	/***
	 * 修改房间
	 ****/
	public boolean updateRoomEnable;
	public byte updateRoomOption;
	public String updateRoomError;

	/** 踢人 */
	public boolean kickHandlerEnable;
	public byte kickOption;
	public String kickError;
	public int kickRoleId;

	/** 准备 */
	public boolean readyHandlerEnable;
	public byte readyOption;
	public String readyError;
	public int readyRoleId;

	/** 取消准备 */
	public boolean cancelHandlerEnable;
	public byte cancelOption;
	public String cancelError;
	public int cancelReadyRoleId;

	/** 开始游戏 */
	public boolean startHandlerEnable;
	public byte startOption;
	public String startError;

	/** 邀请玩家 */
	public boolean invitePlayerEnable;
	public byte invitePlayerOption;
	public String invitePlayerError;

	/** 座位 */
	public boolean setSeatEnable;
	public boolean setSeatOpen;
	public byte setSeatOption;
	public byte setSeatPosition;

	public boolean cancelMatchHandlerEnable;
	public byte cancelMatchOption;
	public String cancelMatchError;
	public int cancelMatchRoleId;
	
	//房主变换模式
	public byte roomModeChangeOption;
	public boolean roomModeChangeEnable;
	
	//询问改变房间模式
	public boolean askChangeRoomModeEnable;
	/**
	 * Stored from the last ask packet so that reqAskChangeRoomMode can echo it back.
	 */
	public byte roomAskMode;
	
	/**显示玩家*/
	public boolean showHandlerEnable;
	
	public boolean resSenderHandlerEnable;
	public byte resSenderOption;
	
	//组队邀请回馈
	public byte resInvitedModel;  
	public byte resInvitedPassDif;
	public short resInvitedPassId;
	public boolean resInvitedEnable;
	public String resMessage;
	//我的邀请信息
	public InviteMsgVo inviteMV;
	
	public boolean senderHandlerEnable;

	public byte senderOption;
	 
	public int senderId;
	
	public int receiverId;
	public String inviteMsg;

	public RoomHandler(int num) {
		super(num);

	}

	@Override
	public void parse(Packet in) {

		// Masking keeps the low eight bits as an unsigned value, so types above 127 such as 242,
		// 248 and 250 can match their cases; unknown types fall through and are ignored.
		switch (in.getType() & 0xff) {
		case 24:
			resRoomList(in);
			break;
		case 2:
			resCreateRoom(in);
			break;
		case 8:
			resJoinRoom(in);
			break;
		case 4:
			resMatchRoom(in);
			break;
		case 16:
			resQuitRoom(in);
			break;
		case 48:
			resSearchRoom(in);
			break;
		case 22:
			resUpdateRoom(in);
			break;
		case 18:
			resKickRoom(in);
			break;
		case 34:
			resReadyRoom(in);
			break;
		case 36:
			resCancelRoom(in);
			break;
		case 38:
			resStartRoom(in);
			break;
		case 20:
			resSeatRoom(in);
			break;
		case 40:
			resCancelMatchRoom(in);
			break;
		case 52:
			resRoomModeChange(in);
			break;
		case 50:
			resAskChangeRoomMode(in);
			break;			
			
		case 242:
			resRoleList(in);
			break;			
		case 248: // 接收组队邀请
			resGroupInvite(in);
			break;
		case 250:
			resGroupInviteBack(in);
			break;

		}

	}

	// /-----------列表-----------

	/** 房间列表 ***/
	private void resRoomList(Packet p) {
		// The header id is kept as pageIndex whatever the option; only option 0 carries a page of
		// rooms in the body.
		roomOption = p.getOption();
		pageIndex = p.getId();
		if (roomOption == 0) {
			// 总页数
			pageTotalCount = p.decodeInt();
			roomCount = p.decodeByte();
			// The list is cleared only on success, so a failing reply leaves the previously shown
			// page intact while still raising the flag.
			roomInfos.clear();
			for (int i = 0; i < roomCount; i++) {
				RoomInfo ri = new RoomInfo();
				ri.createForList(p);
				roomInfos.add(ri);
			}
			Debug.i("RoomHandler.resRoomList.roomCount=" + roomCount);
		}
		Debug.i("RoomHandler.resRoomList.totalRoomCount=" + pageIndex);
		roomHandlerEnable = true;
		WaitingShow.cancel();
	}

	public void reqRoomList(byte model, int page, short passID) {
		// Any queued battle tasks are cleared before a new room list is requested.
		Tasks.getInstance().clear();
		Packet p = new Packet(23);
		p.setOption(model);
		p.enter(page);
		// The pass id is appended only when positive, so zero or a negative value sends just the
		// page number.
		if (passID > 0)
			p.enter(passID);
		send(p);
		Debug.i("RoomHandler.reqRoomList.page=" + page);
	}

	public void reqSearchRoom(byte model, short roomID, short passID) {
		Packet p = new Packet(41);
		p.setOption(model);
		// 房间ID
		p.enter(roomID);
		if (passID > 0)
			p.enter(passID);
		send(p);
	}

	private void resSearchRoom(Packet in) {
		WaitingShow.cancel();
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(in.decodeString()));
	}

	// //==========创建房间===========
	/** 创建房间 */
	private void resCreateRoom(Packet p) {
		createOption = p.getOption();
		if (createOption == 0) {
			// On success the new room's id arrives in the header id rather than the body.
			createRoomId = (short) p.getId();
			joinRoom.name = p.decodeString();

			// 座位状态 (1开启,0关闭)
			joinRoom.states = p.decodeByte();
			// Each bit of the states byte opens one seat; for example, states 5 (binary 101) with
			// a four-slot array opens seats 0 and 2 and gives allPCounts 2.
			byte openSeats = 0;
			for (int i = 0; i < joinRoom.seatStates.length; i++) {
				joinRoom.seatStates[i] = ((joinRoom.states >> i) & 1) == 1;
				if (joinRoom.seatStates[i]) {
					openSeats++;
				}
			}
			// allPCounts counts open seats, not players present.
			joinRoom.allPCounts = openSeats;

			isInRoom = true;
		} else if (createOption == 1) {
			// Option 1 carries an error text that is also shown to the user; other nonzero options
			// read nothing but still raise the flag.
			createError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(createError));
		}
		createHandlerEnable = true;
	}

	public void reqCreateRoom(byte model) {
		Packet p = new Packet(1);
		p.setOption(model);
		send(p);
		Debug.i("RoomHandler   创建房间");
	}

	public void reqCreateRoom(byte model, short passId, byte dif) {
		Packet p = new Packet(1);
		p.setOption(model);
		p.enter(passId);
		p.enter(dif);
		send(p);
	}

	
	// //===========加入房间=========
	/** 加入房间 */
	private void resJoinRoom(Packet p) {
		joinOption = p.getOption();
		if (joinOption == 0) {
			// The old list is dropped first, and player records must be read after createForJoin
			// because currentPCount comes from it and the records sit before the seat byte on the
			// wire.
			players.clear();
			joinRoom.createForJoin(p);
			Debug.i(getClass().getSimpleName(), "  resjoinroom  curCount=", joinRoom.currentPCount);
			// 房间内玩家信息
			int i = 0;
			for (i = 0; i < joinRoom.currentPCount; i++) {
				players.add(new PlayerRoomInfo(p));
			}
			// 座位状态 (1开启,0关闭)
			joinRoom.states = p.decodeByte();
			byte openSeats = 0;
			for (i = 0; i < joinRoom.seatStates.length; i++) {
				joinRoom.seatStates[i] = ((joinRoom.states >> i) & 1) == 1;
				if (joinRoom.seatStates[i]) {
					openSeats++;
				}
			}
			joinRoom.allPCounts = openSeats;

			// 副本难度
			joinRoom.dupDif = p.decodeByte();
			isInRoom = true;
		} else {
			// Any nonzero option is treated as a failure carrying an error string.
			joinError = p.decodeString();

			MessageManager.getInstance().addMessageItem(
					new MessageItemString(joinError));
		}
		Debug.i("RoomHandler   加入房间   joinOption=" + joinOption);
		joinHandlerEnable = true;
		WaitingShow.cancel();
	}

	public void reqJoinRoom(int roomId) {
		Packet p = new Packet(7);
		p.setOption((byte) 0);
		p.enter(roomId);
		send(p);
	}

	// ========厢房组队========
	public void reqTeamRoom(byte type, short passID) {
		Packet p = new Packet(5);
		p.setOption(type); // 匹配
		if (passID > 0) {
			p.enter(passID);
		}
		send(p);
	}

	private void resMatchRoom(Packet p) {
		// The waiting indicator is cancelled before parsing, so it closes on failure as well.
		WaitingShow.cancel();
		matchOption = p.getOption();
		if (matchOption == 0) {
			gamePlayerInfos.clear();
			gameElements.clear();

			// From here on, fields are decoded strictly in the order the server writes them;
			// adding, dropping or reordering one read shifts every later field.
			gameId = p.decodeShort();
			// 地图id
			mapId = p.decodeShort();

			// 角色信息
			gamePlayerCount = p.decodeByte();
			int i = 0;
			for (i = 0; i < gamePlayerCount; i++) {
				gamePlayerInfos.add(new GamePlayerVo(p));
			}

			// 游戏元素
			itemCount = p.decodeByte();
			for (i = 0; i < itemCount; i++) {
				gameElements.add(new ShaperDao(p));
			}

			// 游戏系数
			gameFactor = new GameFactor(p);

			// 释放空穴
			gameHoleMode = p.decodeBoolean();

			// 地图文件和资源
			gameMapFileName = p.decodeString();

			// This count byte says how many resource name strings follow.
			byte count = p.decodeByte();

			gameMapResNames = p.decodeStrings(count);

			// 游戏总回合数
			gameRoundCount = p.decodeShort();
			// 游戏目标
			gameTask = p.decodeString();

			gameTask2 = p.decodeString();
			
			// 摄像头位置是否由服务器指定，否则取未隐藏角色的位置
			gameCamera = p.decodeBoolean();

			if (gameCamera) {
				gameCameraCount = p.decodeByte();
				gameCameraX = new short[gameCameraCount];
				gameCameraY = new short[gameCameraCount];
				for (i = 0; i < gameCameraCount; i++) {
					gameCameraX[i] = p.decodeShort();
					gameCameraY[i] = p.decodeShort();
				}
			} else {
				gameCameraCount = gamePlayerCount;
				gameCameraX = new short[gameCameraCount];
				gameCameraY = new short[gameCameraCount];
				// t compacts the unhidden players to the front; with three players where the
				// second is hidden, positions of players one and three land in slots 0 and 1 and
				// the count becomes 2.
				byte t = 0;
				for (i = 0; i < gameCameraCount; i++) {
					GamePlayerVo pv = gamePlayerInfos.get(i);
					if (pv.hide) {
						 continue;
					}
					gameCameraX[t] = pv.x;
					gameCameraY[t] = pv.y;
					t++;
				}
				gameCameraCount = t;
			}

			// The map effect string is present on the wire only in hole mode; otherwise the field
			// keeps its value from an earlier match.
			if (gameHoleMode) {
				gameMapEffect = p.decodeString();
			}
			
			mapIntro = p.decodeString();
			showWind = p.decodeBoolean();
			gameMapShowName = p.decodeString();
			
			gameTip = p.decodeString();
			
		} else {
			// On failure only the error text is read, so all game fields keep the values from the
			// previous match.
			matchError = p.decodeString();
		}
		matchHandlerEnable = true;
		Debug.i("RoomHandler  matchGame matchOption=" + matchOption);
	}

	// =========房间退出=============
	public void reqQuitRoom() {
		Packet p = new Packet(9);
		send(p);
	}

	private void resQuitRoom(Packet p) {
		quitOption = p.getOption();
		quitRoleId = p.getId();

		if (quitOption == 0) {
			// 房主id
			joinRoom.masterId = p.decodeInt();

			PlayerRoomInfo temp = null;
			// The match is removed after the loop ends, because removing inside a for-each over an
			// ArrayList throws ConcurrentModificationException.
			for (PlayerRoomInfo player : players) {
				// The departing player is identified by the header id, the same value stored in
				// quitRoleId.
				if (player.id == p.getId()) {
					temp = player;
				}
			}
			if (temp != null) {
				players.remove(temp);
			}
		}
		quitHandlerEnable = true;
		Debug.i(getClass().getSimpleName(), " resQuitRoom option=", quitOption, "  quitRoleId=",
				quitRoleId);
	}

	// =========修改房间==============
	public void reqUpdateRoom(byte type) {
		Packet p = new Packet(21);
		p.setOption(type);
		send(p);
	}

	public void reqUpdateRoom(byte type, String name) {
		Packet p = new Packet(21);
		p.setOption(type);
		p.enter(name);
		send(p);
	}

	private void resUpdateRoom(Packet p) {
		updateRoomOption = p.getOption();
		// Option 0 carries a boolean and option 1 a new room name; any other option reads nothing
		// but still raises the flag.
		switch (updateRoomOption) {
		case 0:
			joinRoom.isCrater = p.decodeBoolean();
			break;
		case 1:
			// 房间名称
			joinRoom.name = p.decodeString();
			break;
		}
		updateRoomEnable = true;
		Debug.i("RoomHandler.updateRoom  option=" + updateRoomOption);
	}
	
	
	
	
	

	// =========踢人=============
	public void reqKickRoom(int roleId) {
		Packet p = new Packet(17);
		p.enter(roleId);
		send(p);
	}

	private void resKickRoom(Packet p) {
		kickOption = p.getOption();
		kickRoleId = p.getId();
		if (kickOption == 0) {
			PlayerRoomInfo temp = null;
			for (PlayerRoomInfo player : players) {
				if (player.id == kickRoleId) {
					temp = player;
				}
			}
			// Unknown role ids leave the player list unchanged.
			if (temp != null) {
				players.remove(temp);
			}
		}
		kickHandlerEnable = true;
		Debug.i("RoomHandler  resKickRoom  kickOption=" + kickOption);
	}

	// ==============准备===========
	public void reqReadyRoom() {
		Packet p = new Packet(33);
		send(p);
		// The indicator is shown after sending; resReadyRoom cancels it on any reply.
		WaitingShow.show();
		Debug.i("RoomHandler  reqReadyRoom");
	}

	private void resReadyRoom(Packet p) {
		WaitingShow.cancel();
		readyOption = p.getOption();
		readyRoleId = p.getId();
		if (readyOption == 0) {
			for (PlayerRoomInfo player : players) {
				if (player.id == readyRoleId) {
					player.state = 0; // 0 准备 1 取消
				}
			}
		} else if (readyOption == 1) {
			// Option 1 carries a message for the user; other nonzero options change nothing.
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(p.decodeString()));
		}

		readyHandlerEnable = true;
		Debug.i("RoomHandler  resReadyRoom  readyOption=" + readyOption
				+ "  readyRoleId=", readyRoleId);
	}

	// ============取消准备======
	public void reqCancelRoom() {
		Packet p = new Packet(35);
		send(p);
	}

	private void resCancelRoom(Packet p) {
		cancelOption = p.getOption();
		cancelReadyRoleId = p.getId();
		if (cancelOption == 0) {
			for (PlayerRoomInfo player : players) {
				if (player.id == cancelReadyRoleId) {
					player.state = 1; // 0 准备 1 取消
				}
			}
		}
		cancelHandlerEnable = true;
		Debug.i("RoomHandler  resCancelRoom  cancelOption=" + cancelOption);
	}

	// =========邀请==============
	public void reqInvitePlayer(int id) {
		Packet p = new Packet(25);
		p.enter(id);
		send(p);
	}

	// ============开始游戏=========
	/** 房主启动游戏 */
	public void reqStartRoom() {
		WaitingShow.show();
		Tasks.getInstance().clear();
		Packet p = new Packet(37);
		// Option 0 is the plain start; the overload below sends option 2 followed by pass id and
		// difficulty.
		p.setOption((byte) 0);
		send(p); 
	}
	
	// 带关卡和难度选择的开始请求
	public void reqStartRoom(short passId, byte difSel){
		WaitingShow.show();
		Tasks.getInstance().clear();
		Packet p = new Packet(37);
		p.setOption((byte) 2);
		p.enter(passId);
		p.enter(difSel);
		send(p);
		Debug.i("RoomHandler  reqStartRoom");
	}
	
	private void resStartRoom(Packet p) {
		// Cancelled before parsing so the waiting indicator closes on success and failure alike.
		WaitingShow.cancel();
		startOption = p.getOption();
		if (startOption != 0) {
			startError = p.decodeString();
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(startError));
		}
		startHandlerEnable = true;
		Debug.i("RoomHandler  resStartRoom  startOption=" + startOption);
	}

	// =============设置座位=========
	public void reqSeatRoom(byte index) {
		WaitingShow.show();
		Packet p = new Packet(19);
		// The option byte is the current room's model and the seat index is appended as a byte.
		p.setOption(joinRoom.model);
		p.enter(index);
		send(p);
		Debug.i("RoomHandler  reqSeatRoom  index=" + index);
		// Cleared after sending so a true flag from an earlier seat reply is not read as the
		// answer to this one.
		setSeatEnable = false;
	}

	private void resSeatRoom(Packet p) {
		WaitingShow.cancel();
		byte option = p.getOption();
		// The position byte is used directly as an index into seatStates, so a value outside the
		// array throws ArrayIndexOutOfBoundsException.
		setSeatPosition = p.decodeByte();
		// Option 1 marks the seat open; any other option marks it closed.
		setSeatOpen = (option == 1);
		joinRoom.seatStates[setSeatPosition] = setSeatOpen;
		setSeatEnable = true;
		Debug.i("RoomHandler  resSeatRoom  setSeatPosition=" + setSeatPosition,
				"  setSeatOpen=" + setSeatOpen);
	}

	// --------------------
	/** 取消厢房副本组队 */
	public void reqCancelMatchRoom() {
		// Cleared before sending; the reply raises it again without reading any payload.
		cancelMatchHandlerEnable = false;
		Packet p = new Packet(39);
		send(p);
	}

	private void resCancelMatchRoom(Packet p) {
		cancelMatchHandlerEnable = true;
	}

	/** 房主更改房间名。 */
	public void reqChangeNameRoom(String name){
		Packet p = new Packet(39);
		p.enter(name);
		send(p);
	}

	
	/**
	 * 显示玩家。
	 * */
	private void resRoleList(Packet p) {
		ShowOption = p.getOption();
		roleVoList.clear();
		// The option byte is the record count, so zero or a negative value leaves the list empty.
		if (ShowOption > 0) {
			for (int i = 0; i < ShowOption; i++) {
				RoleVo rv = new RoleVo(p);
				roleVoList.add(rv);
			}
		} 
		showHandlerEnable = true;
	}
	
	
	
	public void reqRoleList() {
		Packet p = new Packet(241);
		send(p);
	}

	

	/** 接收组队邀请 */
	private void resGroupInvite(Packet p) {
		senderOption = p.getOption();
		// A fresh object per invite means each message queued in InviteMessages keeps its own
		// data.
		inviteMV = new InviteMsgVo();
		inviteMV.senderId = p.getId();
		inviteMV.senderName = p.decodeString();
		inviteMV.roomId = p.decodeShort();
		inviteMV.mode = p.decodeByte();
		// Only mode 2 carries a difficulty byte followed by an int pass id.
		if (inviteMV.mode == 2) {
			inviteMV.dif = p.decodeByte();
			inviteMV.passID = p.decodeInt();
		}
		// init runs after every field is set, and the message is queued after that.
		inviteMV.init();
		InviteMessages.getInstance().addMsg(new InviteMessage(inviteMV));
		senderHandlerEnable = true;
		Debug.i("RoomHandler.resGroupInvite  senderId"
				+ inviteMV.senderId + "  , senderName=" + inviteMV.senderName,
				" mode=", inviteMV.mode);
	}
	
	
	public void reqGroupInvite(int invitedId, byte model){
		Packet p = new Packet(247);
		p.setOption(model);
		p.enter(invitedId);
		send(p);
		Debug.i("RoomHandler.reqGroupInvite  invitedId"
				+ invitedId + "  , model=" + model);
	}
	
	

	
	/**
	 *组队邀请 反馈协议。
	 * */
	private void resGroupInviteBack(Packet p){
		resSenderOption = p.getOption();
		//协议成功
		if(resSenderOption == 0){
			resInvitedModel = p.decodeByte();
			// Mode 2 carries a short pass id followed by a difficulty byte, the reverse order and
			// narrower id type compared with resGroupInvite.
			if(resInvitedModel == 2){
				resInvitedPassId = p.decodeShort();
				resInvitedPassDif = p.decodeByte();
				Debug.i("RoomHandler.resInvitedPassId" + resInvitedPassId +
						"  , resinvitedPassDif=" + resInvitedPassDif);
			}
		}else if(resSenderOption == 1){
			resMessage = p.decodeString();
		}
		// resMessage is only written on option 1, so on success this logs whatever text an earlier
		// failure left behind.
		Debug.i("RoomHandler.组队邀请反馈resMessage" + resMessage);
		resInvitedEnable = true;
	}
	
	
	
	
	/**
	 * The option byte carries the answer, and the body carries the inviter's id followed by the
	 * room id as a short.
	 */
	public void reqGroupInviteBack(int senderID,short roomId, byte option){
		Packet p = new Packet(249);
		p.setOption(option);
		//邀请来源
		p.enter(senderID);
		//房间id
		p.enter(roomId);
		send(p);
	}
	
	
	public void reqRoomModeChange(byte mode){
		Packet p = new Packet(49);
		p.setOption(mode);
		send(p);
	}
	
	//房间模式改变协议返回。
	private void resRoomModeChange(Packet in){
		// The new mode is read from the body, while the option comes from the header.
		roomMode = in.decodeByte();
		roomModeChangeOption = in.getOption();
		// The user sees a formatted string resource filled with the mode name that RoomInfo gives
		// for the received mode.
		MessageManager.getInstance().addMessageItem(
				new MessageItemString(Strings.format(
						R.string.net_room1,
						RoomInfo.getRoomMode(roomMode))));
		roomModeChangeEnable = true;
	}
	
	//房主 询问房间模式是否要改变。
	private void resAskChangeRoomMode(Packet in){
		roomAskMode = in.decodeByte();
		askChangeRoomModeEnable = true;
	}
	
	public void reqAskChangeRoomMode(boolean agree){
		Packet p = new Packet(51);
		// Agreement is sent as option 0 and refusal as 1.
		p.setOption((byte)(agree ? 0 : 1));
		// Echoes the mode stored by the last ask packet, so this is only meaningful after
		// resAskChangeRoomMode has run.
		p.enter(roomAskMode);
		send(p);
	}
}
