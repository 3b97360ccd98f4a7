/*
 * Arena room screen. Each frame, update polls response flags on roomHandler and pveHandler, clears
 * each flag before acting on it, and moves the room between states. State 1 shows a MatchView
 * overlay that is created on first use. A Timer runs the tip rotation and the tili recovery
 * countdown. onPause stores the hero's vipLevel, and onResume requests trustee info again when it
 * has changed.
 */
package xyj.game.room.arena;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.data.item.EquipedItems;
import xyj.data.role.HeroData;
import xyj.data.room.PlayerRoomInfo;
import xyj.data.welcome.TipsData;
import xyj.game.room.RoomViewActivity;
import xyj.game.room.controller.ArenaController;
import xyj.game.square.newhand.NewhandGuide;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.CheckBox;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.widget.UEWidget;

public class ArenaView extends RoomViewActivity implements IUpdateCallback {

	private boolean isWatching;
	private boolean isPassword;
	private boolean isCrater;
	private boolean isLocal;

	private boolean isCanModeGuild;
	private byte mode;
	private TextLable tipLable;
	private String[] tips;
	private int tipIndex;

	private MatchView matchLayer;

	public static Layer create() {
		return create_2();
	}

	public static ArenaView create_2() {
		ArenaView av = new ArenaView();
		av.init((byte) 0);

		return av;
	}

	@Override
	protected void init(byte roomMode) {
		super.init(roomMode);
		setTrusteeVisible(false);
		tips = TipsData.tips;
		mode = 0;

		// timeHuoliNow of 0 means no recovery is running. Positive values count up toward
		// timeHuoliTo.
		timeHuoliNow = 0;
		// restores 5 stamina each time the recovery time is reached, and turns the tips
		timerUpdateCallback = new IUpdateCallback() {
			@Override
			public void updateCallback(float dt) {
				ArenaView.this.updateCallback(dt);
				if (timeHuoliNow > 0) {
					timeHuoliNow += dt;
					// Worked case: with tili 98 and tiliMax 100, the capped sum is 100, so
					// counting stops. With tili 50 the target moves on by huoliTimeOne and
					// counting continues.
					if (timeHuoliNow > timeHuoliTo) {
						HeroData.getInstance().tili = Math.min(
								HeroData.getInstance().tili + 5,
								HeroData.getInstance().tiliMax);
						if (HeroData.getInstance().tili == HeroData.getInstance().tiliMax) {
							timeHuoliNow = 0;
						} else {
							timeHuoliTo += pveHandler.huoliTimeOne;
						}
						updateTime();
					}
				}
			}
		};
		timer = Timer.create(timerUpdateCallback, 5f);

		// -1 makes the first onResume request trustee info unless the hero's vipLevel is itself
		// -1.
		vipLevel = -1;

	}

	/**
	 * Refreshes the tili labels. The tip text and value depend on whether tili is above 5: tili 6
	 * gives trustee_tip4 and 300, while tili 5 gives trustee_tip5 and 100. It also raises
	 * pveHandler.trusteeHuifuEnable.
	 */
	private void updateTime() {
		tlHuoliCount1.setText("" + HeroData.getInstance().tili);
		tlHuoliCount2.setText("/" + HeroData.getInstance().tiliMax);
		tlHuoliTip1.setText(Strings
				.getString(HeroData.getInstance().tili > 5 ? R.string.trustee_tip4
						: R.string.trustee_tip5));
		tlHuoliTip2.setText(Strings.format(R.string.trustee_tip7,
				HeroData.getInstance().tili > 5 ? 300 : 100));
		pveHandler.trusteeHuifuEnable = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (vipLevel != HeroData.getInstance().vipLevel) {
			pveHandler.reqTrusteeInfo((byte) 0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		vipLevel = HeroData.getInstance().vipLevel;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		// Widget 5 gets a box background and the tip label, vertically centred in the widget.
		// updateCallback writes to that label.
		super.UIWidgetInit(widget);
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 5:
			BoxesLable bl = BoxesLable
					.create(comRes.imgBox05, new RectangleF(0, 0, rect.w,
							rect.h));
			widget.layer.addChild(bl);
			tipLable = TextLable.create("", 0xffff99);
			tipLable.setPosition(0, (rect.h / 2));
			tipLable.setAnchor(40);
			widget.layer.addChild(tipLable);
			break;

		default:
			break;
		}
	}

	private void createMatchLayer() {
		if (matchLayer == null) {
			matchLayer = MatchView.create_2();
			matchLayer.setVisible(false);
			addChild(matchLayer);
		}
	}

	@Override
	public void updateCallback(float dt) {
		// The index is incremented before it is shown and wraps at the array length. With three
		// tips the shown order is 1, 2, 0, 1, and so on.
		if (tips != null && tips.length > 0) {
			tipIndex++;
			if (tipIndex + 1 > tips.length) {
				tipIndex = 0;
			}
			tipLable.setText(tips[tipIndex]);
		}
	}

	@Override
	protected void initRoomLeftLayer() {
		// An item already registered with flag 2 is reused; otherwise a new one is created and
		// centred on widget 10. Either way it is refreshed from joinRoom.
		ArenaListItem dli = (ArenaListItem) btnLayer.getButtonByFlag(2);
		if (dli == null) {
			dli = ArenaListItem.create(comRes.imgDupListItemIcos,
					comRes.imgArenaListBtnBg, comRes.imgArenaListBtns[0],
					comRes.imgArenaListBtns[1], 1);
			dli.setFlag(2);
			Rectangle rect = ue.getWidget(10).getRect();
			dli.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			dli.setAnchor(96);
			ue.addChild(dli);
		}
		dli.initRoomInfo(joinRoom);
		CheckBox cb = (CheckBox) btnLayer.getButtonByFlag(3);
		if (cb == null) {
			cb = CheckBox.create(ButtonSprite.create(comRes.imgBtnLocal,
					comRes.imgBtnLocal2, 2));
			cb.setAnchor(96);
			cb.setPosition(leftRect.x + leftRect.w / 2, leftRect.y + 232);
			cb.setFlag(3);
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		timer.update(dt);
		// A trustee info reply with option 0 sets the recovery counter from huoliTimeCur and the
		// target to huoliTimeDone plus huoliTimeOne. Full tili leaves the counter stopped at 0.
		if (pveHandler.trusteeInfoEnable) {
			pveHandler.trusteeInfoEnable = false;
			if (pveHandler.trusteeInfoOption == 0) {
				updateTime();
				timeHuoliNow = pveHandler.huoliTimeCur;
				timeHuoliTo = pveHandler.huoliTimeDone
						+ pveHandler.huoliTimeOne;
				if (HeroData.getInstance().tili >= HeroData.getInstance().tiliMax) {
					timeHuoliNow = 0;
				}
			}
		}
		if (pveHandler.trusteeHuifuEnable2) {
			pveHandler.trusteeHuifuEnable2 = false;
			updateTime();
		}

		// A match reply with option 0 goes to the wait-battle view; any other option falls back to
		// the pre-match state.
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			if (roomHandler.matchOption == 0) {
				ArenaController.getInstance().showWaitBattleView();
			} else {
				matchRoomFailure();
			}
		}
		// A start reply with option 0 enters state 1, which shows the match overlay and restarts
		// its count. The waiting dialog closes whatever the option.
		if (roomHandler.startHandlerEnable) {
			roomHandler.startHandlerEnable = false;
			if (roomHandler.startOption == 0) {
				setRoomState((byte) 1);
				matchGame();
			}
			WaitingShow.cancel();
		}
		if (roomHandler.cancelMatchHandlerEnable) {
			roomHandler.cancelMatchHandlerEnable = false;
			WaitingShow.cancel();
			// A cancelled match returns the master to state 3 and other players to state 2.
			setRoomState((isMaster() ? (byte) 3 : (byte) 2));
		}
		if (roomHandler.roomModeChangeEnable) {
			roomHandler.roomModeChangeEnable = false;
			if (roomHandler.roomModeChangeOption == 0) {
				changeMode(roomHandler.roomMode, false);
			}
		}
		if (roomHandler.askChangeRoomModeEnable) {
			roomHandler.askChangeRoomModeEnable = false;
			byte mode = roomHandler.roomModeChangeOption;
		}
	}

	/**
	 * setRoomState(1) has just created matchLayer if needed, so reset here has an object to act
	 * on.
	 */
	private void matchGame() {
		Debug.i("ArenaView   开始撮合游戏");
		roomHandler.matchHandlerEnable = false;
		matchLayer.reset();
	}

	private void matchRoomFailure() {
		if (isMaster) {
			setRoomState((byte) 3);
		} else {
			setRoomState((byte) 2);
		}
		NewhandGuide.getInstance().setVisible(true);
	}

	/**
	 * The overlay is created lazily and is visible only while the state is 1.
	 */
	@Override
	public void setRoomState(byte flag) {
		super.setRoomState(flag);
		if (matchLayer == null) {
			createMatchLayer();
		}
		matchLayer.setVisible(flag == 1);
	}

	private void reqCancelMatch() {
		roomHandler.reqCancelMatchRoom();
		WaitingShow.show();
	}

	@Override
	public void back() {

		// Before the start, back behaves normally. After it, only the master acts, by requesting a
		// match cancel; other players get no response.
		if (!isStarted()) {
			super.back();

		} else {
			Debug.i(getClass().getSimpleName(), "  master=", isMaster());
			if (isMaster()) {
				cancelMatch();
			}
		}
	}

	protected void cancelMatch() {
		if (isMaster()) {
			reqCancelMatch();
		}
	}

	@Override
	protected boolean startGameCall() {
		// A start or ready action needs an equipped item under key 1. Without it a message is
		// shown and false is returned.
		if (EquipedItems.getInstance().getByKey((short) 1) == null) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings
							.getString(R.string.room_no_weapon)));
			return false;
		}
		// The master starts only when every other player is ready, and while started the same
		// button cancels the match. Other players toggle between ready and not ready.
		if (isMaster) {
			if (!isStarted()) {
				if (isAllReady()) {
					roomHandler.startHandlerEnable = false;
					roomHandler.reqStartRoom();
					WaitingShow.show();
				} else {
					String str = Strings
							.getString(R.string.room_start_tip_3);
					MessageManager.getInstance().addMessageItem(
							new MessageItemString(str));
					return false;
				}
			} else {
				cancelMatch();
				return false;
			}
		} else {
			if (isReadying()) {
				cancelReady();
			} else {
				ready();
			}
		}
		return true;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
	}

	/**
	 * Only a player other than the hero with state 1 blocks the start. An empty player list counts
	 * as all ready.
	 */
	public boolean isAllReady() {
		boolean flag = true;
		for (PlayerRoomInfo p : roomHandler.players) {
			if (p.id != HeroData.getInstance().id
					&& p.state == 1) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	private void changeMode(byte mode, boolean isFrist) {
		boolean isRoomSeatInit = false;
		if (isFrist) {
			isRoomSeatInit = true;
		} else if (this.mode == 1
				&& roomHandler.roomMode != 1) {
			isRoomSeatInit = true;
		} else if (this.mode != 1
				&& roomHandler.roomMode == 1) {
			isRoomSeatInit = true;
		}
		// The new mode is stored both here and on joinRoom.model.
		this.mode = mode;
		joinRoom.model = this.mode;
	}

	public boolean isPassword() {
		return isPassword;
	}

	public boolean isCrater() {
		return isCrater;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public boolean isWatching() {
		return isWatching;
	}

	@Override
	public boolean isMaster() {
		return isMaster;
	}

	/**
	 * isStarted and isReadying read the inherited flag field, as values 1 and 2.
	 */
	public boolean isStarted() {
		return flag == 1;
	}

	public boolean isReadying() {
		return flag == 2;
	}

	public boolean isCanModeGuild() {
		return isCanModeGuild;
	}

	public void setCanModeGuild(boolean isCanModeGuild) {
		this.isCanModeGuild = isCanModeGuild;
	}

	public byte getMode() {
		return mode;
	}

	@Override
	public Button getStartGameBtn() {
		// The start button is the layer of widget 20.
		return (Button) ue.getWidget(20).layer;
	}

	@Override
	public void clean() {
		super.clean();
		// Clears the attach handler's roomMsg when the screen is cleaned.
		HandlerManage.getAttachHandler().roomMsg = false;
	}

}
