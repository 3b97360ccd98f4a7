/*
 * Drives the room screen shared by the arena and dungeon modes, from setup through ready, start
 * and leaving. init builds the UI editor layout, the seat layout and a 12-second ready countdown,
 * then resumeRoom puts the room in the waiting state. Every frame, update polls completion flags
 * left on the room and role handlers; it clears each flag before acting on it and usually
 * refreshes the room through initRoomInfo. setRoomState is where the start button's enabled state,
 * its icon, seat callbacks, menu touch and the bottom box are switched together. init registers
 * the view with the newhand guide and hero data, and clean unregisters it.
 */
package xyj.game.room;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.data.role.TProperty;
import xyj.data.room.RoomInfo;
import xyj.game.commonui.RoleListPopBox;
import xyj.game.commonui.bottombox.BottomBoxView;
import xyj.game.room.controller.RoomController;
import xyj.game.room.seat.RoomSeats;
import xyj.game.square.guild.GuildMemberDetailView;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.StartAreanBattleStep;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PveHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.ImageClock;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 房间相关基类
 *
 **/
public class RoomViewActivity extends RoomActivity implements IHeroDelegate, IGuideStepCreate, IGuideStepHandle {
	/** 开始按钮ue key **/
	public static final short FLAG_START_BTN_KEY = 20;

	/** 状态 **/
	public static final byte FLAG_STARTING = 1;
	public static final byte FLAG_READYING = 2;
	public static final byte FLAG_WAITING = 3;

	/**
	 * Widget 10 and its rectangle, both captured once in init.
	 */
	protected UEWidget leftWidget;
	protected Rectangle leftRect;

	protected RoomInfo joinRoom;
	/**
	 * Recomputed in every initRoomInfo call by comparing the room's masterId with the hero id, so
	 * a change of host is picked up there.
	 */
	protected boolean isMaster;

	protected boolean isQuit;
	/**
	 * 座位布局对象
	 */
	protected RoomSeats roomSeats;
	protected ButtonLayer btnLayer;
	protected RoleListPopBox mRoleListPopBox;

	/** 开始按钮图标ue **/
	protected short[] startBtnIcosUEKeys;

	/** PVE协议 **/
	protected PveHandler pveHandler;

	protected Sprite spTrustee;
	protected BoxesLable blTrustee;
	protected Button btnHuoli;

	protected TextLable tlHuoliCount2;
	protected TextLable tlHuoliCount1;
	protected TextLable tlTuoguanCount1;
	protected TextLable tlTuoguanCount2;
	protected TextLable tlHuoliTip1;
	protected TextLable tlHuoliTip2;
	protected TextLable tlTuoguanTip1;
	protected TextLable tlTuoguanTip2;
	protected MultiTextLable mulTextTuoguanTip2;
	protected Button btnTrustee;

	protected ImageClock imgClock;
	protected Sprite spColockBg;
	protected float timeTrusteeNow;
	protected float timeTrusteeTo;
	protected float timeHuoliNow;
	protected float timeHuoliTo;

	/**
	 * Set to the current time in milliseconds each time cancelReady runs.
	 */
	protected long lastTime;
	/** 准备倒计时 **/
	protected Timer readyCountdown;
	protected Timer timer;
	protected IUpdateCallback timerUpdateCallback;
	protected int vipLevel;
	
	@Override
	protected void init(byte roomMode) {
		// The parent runs first; the code below reads roomHandler, comRes, curRoomMode and size,
		// none of which it assigns itself.
		super.init(roomMode);
		pveHandler = HandlerManage.getPveHandler();
		HandlerManage.getAttachHandler().roomMsg = true;
		joinRoom = roomHandler.joinRoom;
		// UI editor widget keys: dupUEKeys are shown only in mode 2, arenaUEKeys only in mode 0,
		// and only one of startBtnIcosUEKeys is visible, picked by getRoomStartIcoBtnIndex.
		dupUEKeys = new short[] { 18, 21, 22 };
		arenaUEKeys = new short[] { 4, 5, 19 };
		startBtnIcosUEKeys = new short[] { 15, 16, 17 };
		// ue must exist before initDupArena, resumeRoom and setRoomState, because all of them look
		// widgets up through it.
		ue = UIEditor.create(comRes.ueRoomRes, this);
		ue.setEventCallback(this);
		// Centers the layout on the screen; for example, a screen 800 wide and a layout 600 wide
		// give x = 400 - 300 = 100.
		ue.setPosition((size.width / 2.0F) - (ue.getSize().width / 2.0F), (size.height / 2.0F) - (ue.getSize().height / 2.0F));
		addChild(ue);
		leftWidget = ue.getWidget(10);
		leftRect = leftWidget.getRect();
		btnLayer = ButtonLayer.create(this);
		addChild(btnLayer);

		initDupArena();

		roomSeats = RoomSeats.create(this, comRes);
		// Mode 0 gets the arena seat layout; any other mode gets the dungeon one.
		if (curRoomMode == 0) {
			roomSeats.initArena();
		} else {
			roomSeats.initDup();
		}
		roomSeats.setPositionY(180);
		addChild(roomSeats);

		// 倒计时结束后非房主自动准备
		readyCountdown = Timer.create(new IUpdateCallback() {
			public void updateCallback(float delta) {
				readyCountdown.setOver(true);
				if (!isMaster() && isWaitting())
					ready();
			}
		}, 12.0F);

		// Runs last because it needs roomSeats and the start-button widgets created above.
		resumeRoom();
		NewhandGuide.getInstance().addCreater(this);
		HeroData.getInstance().addDelegate(this);
	}

	/**
	 * Requires every trustee widget field to have been assigned in UIWidgetInit. When the
	 * multi-line tip exists, the single-line tip 2 stays hidden and the multi-line label takes the
	 * visibility instead.
	 */
	protected void setTrusteeVisible(boolean visible) {
		tlTuoguanCount1.setVisible(visible);
		tlTuoguanCount2.setVisible(visible);
		tlTuoguanTip1.setVisible(visible);
		if (mulTextTuoguanTip2 != null) {
			tlTuoguanTip2.setVisible(false);
			mulTextTuoguanTip2.setVisible(visible);
		} else {
			tlTuoguanTip2.setVisible(visible);
		}

		spTrustee.setVisible(visible);
		btnTrustee.setVisible(visible);
		spColockBg.setVisible(visible);
		imgClock.setVisible(visible);
		blTrustee.setVisible(visible);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Mirrors whether this view is entered; onExit clears it.
		roomController.inRoom = true;
	}

	@Override
	public void onExit() {
		super.onExit();
		roomController.inRoom = false;
	}

	/**
	 * initRoomLeftLayer runs twice here, once inside initRoomInfo and once directly, so overrides
	 * should tolerate a repeated call.
	 */
	private void resumeRoom() {
		initRoomInfo();
		initRoomLeftLayer();
		this.setRoomState(FLAG_WAITING);
	}

	protected void initRoomInfo() {
		isMaster = joinRoom.masterId == HeroData.getInstance().id;
		roomSeats.resume();
		initRoomLeftLayer();
		// A host found in the readying state is put back to waiting, which gives start icon index
		// 0.
		if (isMaster() && isReady()) {
			setRoomState(FLAG_WAITING);
		}
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void initRoomLeftLayer() {
	}

	@Override
	public void UIWidgetInit(UEWidget w) {
		Rectangle rect = w.getRect();
		BoxesLable bl;
		// Background keys get a BoxesLable sized to the widget rectangle; text keys are bolded and
		// most are emptied. Key 11's box is kept as blTrustee so setTrusteeVisible can toggle it.
		switch (w.key) {
		case 0:
			bl = BoxesLable.create(comRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(comRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(comRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(bl);
			break;
		case 6:
			bl = BoxesLable.create(comRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(bl);
			break;
		case 9:
			bl = BoxesLable.create(comRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(bl);
			break;
		case 10:
			bl = BoxesLable.create(comRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(bl);
			break;
		case 11:
			blTrustee = BoxesLable.create(comRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(blTrustee);
			break;
		case 8:
			bl = BoxesLable.create(comRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			w.layer.addChild(bl);
			break;
		case 24: {
			tlHuoliTip1 = (TextLable) w.layer;
			tlHuoliTip1.setBold(true);
			tlHuoliTip1.setText("");
		}
			break;
		case 25: {
			tlHuoliTip2 = (TextLable) w.layer;
			tlHuoliTip2.setBold(true);
			tlHuoliTip2.setText("");
		}
			break;
		case 26:
			tlTuoguanTip1 = (TextLable) w.layer;
			tlTuoguanTip1.setBold(true);
			break;
		case 35:
			// Only in the VN region, the tip text is moved into a multi-line label 220 wide and
			// the original label is emptied. setTrusteeVisible then toggles the multi-line label.
			if (Region.isVN()) {
				TextLable tlt = (TextLable) w.layer;
				mulTextTuoguanTip2 = MultiTextLable.create("", 220);
				mulTextTuoguanTip2.setText(tlt.getText());
				mulTextTuoguanTip2.setTextSize(20);
				mulTextTuoguanTip2.setTextColor(0xFF999999);
				mulTextTuoguanTip2.setAnchor(40);
				tlt.addChild(mulTextTuoguanTip2);
				tlt.setText("");
			}
			break;
		case 27: {
			tlTuoguanTip2 = (TextLable) w.layer;
			tlTuoguanTip2.setBold(true);
			tlTuoguanTip2.setText("");
		}
			break;
		case 28: {
			tlHuoliCount1 = (TextLable) w.layer;
			tlHuoliCount1.setBold(true);
			tlHuoliCount1.setAnchor(16);
			// Sets x to the widget's right edge; for example, rect.x 100 and rect.w 60 give 160.
			tlHuoliCount1.setPositionX(rect.x + rect.w);
			tlHuoliCount1.setText("");
			// Grayed while system 17 is not open; the same check drives key 30, button 32 and its
			// click handler.
			tlHuoliCount1.setGray(!xyj.game.view.SystemOpenManager.getInstance().checkOpen(17, false));
		}
			break;
		case 29: {
			tlTuoguanCount1 = (TextLable) w.layer;
			tlTuoguanCount1.setBold(true);
			tlTuoguanCount1.setAnchor(16);
			tlTuoguanCount1.setPositionX(rect.x + rect.w);
			tlTuoguanCount1.setText("");
		}
			break;
		case 30: {
			tlHuoliCount2 = (TextLable) w.layer;
			tlHuoliCount2.setBold(true);
			tlHuoliCount2.setText("");
			tlHuoliCount2.setGray(!xyj.game.view.SystemOpenManager.getInstance().checkOpen(17, false));
		}
			break;
		case 31: {
			tlTuoguanCount2 = (TextLable) w.layer;
			tlTuoguanCount2.setBold(true);
			tlTuoguanCount2.setText("");
		}
			break;
		case 13:
			spTrustee = (Sprite) w.layer;
			break;
		case 14: {
			spColockBg = (Sprite) w.layer;
			imgClock = ImageClock.create(comRes.imgColock);
			// Centers the clock inside its background sprite.
			imgClock.setPosition(spColockBg.getWidth() / 2.0F, spColockBg.getHeight() / 2.0F);
			spColockBg.addChild(imgClock);
		}
			break;
		case 32: {
			btnHuoli = (Button) w.layer;
			btnHuoli.setGray(xyj.game.view.SystemOpenManager.getInstance().checkOpen(17, false) ? false : true);
			btnHuoli.setEnabled(xyj.game.view.SystemOpenManager.getInstance().checkOpen(17, false) ? true : false);
		}
			break;
		case 33: {
			btnTrustee = (Button) w.layer;
		}
			break;
		case 23:
			// Widget 23 is always hidden.
			w.layer.setVisible(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Modes other than 0 and 2 hide both widget groups.
	 */
	protected void initDupArena() {
		super.initDupArena();
		for (int i = 0; i < dupUEKeys.length; i++)
			ue.getWidget(dupUEKeys[i]).layer.setVisible(curRoomMode == 2);
		for (int i = 0; i < arenaUEKeys.length; i++)
			ue.getWidget(arenaUEKeys[i]).layer.setVisible(curRoomMode == 0);
	}

	/**
	 * 设置房间状态.
	 * 
	 * @param flag
	 */
	public void setRoomState(byte flag) {
		this.flag = flag;
		int btnIndex = getRoomStartIcoBtnIndex(flag);
		// Only the starting state turns off the seat callbacks, menu touch and bottom box.
		boolean enable = flag != FLAG_STARTING;
		roomSeats.setCallbackEnable(enable);
		Button btn = (Button) ue.getWidget(FLAG_START_BTN_KEY).layer;
		if (isMaster()) {
			// isMaster() is true in this branch, so the host's start button stays enabled in every
			// state, starting included.
			btn.setEnabled(enable || isMaster());
		} else {
			btn.setEnabled(enable);
		}

		// Exactly one start icon is visible, because the index is 0, 1 or 2.
		for (int i = 0; i < startBtnIcosUEKeys.length; i++)
			ue.getWidget(startBtnIcosUEKeys[i]).layer.setVisible(i == btnIndex);
		setMenuTouchEnable(enable);
		BottomBoxView.getInstance().setVisible(flag != FLAG_STARTING);
	}

	/**
	 * Starting or readying gives 2; otherwise the host gets 0 and a guest gets 1. For example, a
	 * guest that is waiting gets 1.
	 */
	protected int getRoomStartIcoBtnIndex(int flag) {
		int index = 0;
		if (flag == FLAG_STARTING || flag == FLAG_READYING)
			index = 2;
		else
			index = isMaster ? 0 : 1;
		return index;
	}

	public void update(float delta) {
		super.update(delta);
		if (!isMaster()) {
			readyCountdown.update(delta);
		}

		// The waiting indicator is cancelled whatever the option, but the detail view opens only
		// for option 0 with data present.
		if (HandlerManage.getRoleHandler().friendsDetailEnable) {
			HandlerManage.getRoleHandler().friendsDetailEnable = false;
			if (HandlerManage.getRoleHandler().friendsDetailOption == 0) {
				if (HandlerManage.getRoleHandler().rDetData != null) {
					show(GuildMemberDetailView.create(null, HandlerManage.getRoleHandler().rDetData, false));
				}
			}

			WaitingShow.cancel();
		}

		if (roomHandler.kickHandlerEnable) {
			roomHandler.kickHandlerEnable = false;
			// Only option 0 is acted on. A kicked hero returns to the room list; anyone else's
			// kick just refreshes the room.
			if (roomHandler.kickOption == 0) {
				if (HeroData.getInstance().id == roomHandler.kickRoleId) {
					backRoomList();
				} else {
					initRoomInfo();
				}

			}
		}

		if (roomHandler.joinHandlerEnable) {
			roomHandler.joinHandlerEnable = false;
			if (roomHandler.joinOption == 0) {
				initRoomInfo();
				// After a join, the host is put back to waiting.
				if (isMaster()) {
					setRoomState(FLAG_WAITING);
				}
			}
		}

		if (roomHandler.quitHandlerEnable) {
			roomHandler.quitHandlerEnable = false;
			if (roomHandler.quitOption == 0) {
				initRoomInfo();
			}
		}

		if (roomHandler.readyHandlerEnable) {
			roomHandler.readyHandlerEnable = false;
			if (roomHandler.readyOption == 0) {
				initRoomInfo();
				// Others' ready or cancel responses only refresh seats; the state changes only
				// when the role id is the hero's.
				if (checkSelf(roomHandler.readyRoleId))
					setRoomState(FLAG_READYING);

			}
		}

		if (roomHandler.cancelHandlerEnable) {
			roomHandler.cancelHandlerEnable = false;
			if (roomHandler.cancelOption == 0) {
				initRoomInfo();
				if (checkSelf(roomHandler.cancelReadyRoleId))
					setRoomState(FLAG_WAITING);
			}
		}

		if (roomHandler.setSeatEnable) {
			roomHandler.setSeatEnable = false;
			initRoomInfo();
		}
	}

	public Button getStartGameBtn() {
		Button btn = (Button) ue.getWidget(FLAG_START_BTN_KEY).layer;
		return btn;
	}

	/**
	 * Returns false here, so guideHandle never ends the guide unless a subclass overrides this.
	 */
	protected boolean startGameCall() {
		return false;
	}

	/**
	 * Sets the state locally before the request and clears the flag, so update acts only on a
	 * response flag raised after this call.
	 */
	protected void ready() {
		setRoomState(FLAG_READYING);
		roomHandler.readyHandlerEnable = false;
		roomHandler.reqReadyRoom();
	}

	protected void cancelReady() {
		setRoomState(FLAG_WAITING);
		lastTime = System.currentTimeMillis();

		roomHandler.cancelHandlerEnable = false;
		roomHandler.reqCancelRoom();

	}

	public boolean checkSelf(int roleid) {
		return HeroData.getInstance().id == roleid;
	}

	public boolean isReady() {
		return flag == FLAG_READYING;
	}

	public boolean isWaitting() {
		return flag == FLAG_WAITING;
	}

	public RoomInfo getJoinRoom() {
		return joinRoom;
	}

	public void setJoinRoom(RoomInfo joinRoom) {
		this.joinRoom = joinRoom;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	/**
	 * 邀请好友
	 */
	protected void inviteRoleCallback() {
		// 添加邀请人物列表
		mRoleListPopBox = RoleListPopBox.create((byte) 1, false, this);
		show(mRoleListPopBox);

	}

	/** 邀请对方 **/
	protected void reqInviteRole(PeopleVo pv) {
		if (pv != null) {
			// A null role sends nothing; the invite carries 2 when isDup is true and 0 otherwise.
			roomHandler.reqGroupInvite(pv.id, isDup ? (byte) 2 : (byte) 0);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		// Only event 0 is handled, and the branch is chosen by which object sent it.
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				case 7:
					back();
					break;
				case FLAG_START_BTN_KEY:
					startGameCall();
					break;
				case 33:
					// 托管
					ViewJump.getInstance().jumpView(47);
					break;
				case 32:
					// The jump happens only while system 17 is open, matching the button's gray
					// and disabled state.
					if (xyj.game.view.SystemOpenManager.getInstance().checkOpen(17, false)) {
						// 伙力
						ViewJump.getInstance().jumpView(48);
					}
					break;
				default:
					break;
				}
			} else if (sender == roomSeats) {
				// Seat event value 5 opens the invite list.
				if (result.value == 5)
					inviteRoleCallback();

			} else if (sender == mRoleListPopBox) {
				// 请求邀请
				PeopleVo pv = mRoleListPopBox.getRole(result.value);
				reqInviteRole(pv);
			}
		}
	}

	@Override
	public void clean() {
		super.clean();
		NewhandGuide.getInstance().removeCreater(this);
		HeroData.getInstance().removeDelegate(this);
	}

	@Override
	public void back() {
		// Waiting leaves the room, readying cancels the ready, and starting ignores back.
		if (flag == FLAG_WAITING) {
			backRoomList();
		} else if (isReady()) {
			cancelReady();
		}
	}

	public void backRoomList() {
		RoomController.quitRoom();
		roomController.showRoomList();
	}

	@Override
	public GuideStep createGuideStep(int key) {
		GuideStep gs = null;
		// A step is created only for key 3 while isOnStarting() is true; otherwise null is
		// returned.
		if (isOnStarting()) {
			if (key == 3) {
				gs = StartAreanBattleStep.create(getStartGameBtn());
				gs.setHandle(this);
			}
		}
		return gs;
	}

	@Override
	public boolean guideHandle(int key) {
		boolean result = false;
		if (key == 3) {
			result = startGameCall();
			if (result) {
				NewhandGuide.getInstance().overCurrentGuide();
			}
		}
		return result;
	}

	@Override
	public boolean remove(int key) {
		// Only guide key 3 is reported as removable.
		return key == 3;
	}

	@Override
	public void heroPropertyUpdata(int property) {
		// Bitmask test, so one update may carry several properties; only the TILI bit is handled
		// here.
		if ((TProperty.TILI.POS & property) == TProperty.TILI.POS) {

			tlHuoliCount1.setText("" + HeroData.getInstance().tili);
			tlHuoliCount2.setText("/" + HeroData.getInstance().tiliMax);

			// tili above 5 picks tip4 with 300 and anything else picks tip5 with 100; for example,
			// tili 6 gives tip4 and 300, and tili 5 gives tip5 and 100.
			tlHuoliTip1.setText(Strings
					.getString(HeroData.getInstance().tili > 5 ? R.string.trustee_tip4 : R.string.trustee_tip5));
			tlHuoliTip2.setText(Strings.format(R.string.trustee_tip7,
					new Object[] { HeroData.getInstance().tili > 5 ? 300 : 100 }));
			pveHandler.trusteeHuifuEnable = true;

		}
	}
}
