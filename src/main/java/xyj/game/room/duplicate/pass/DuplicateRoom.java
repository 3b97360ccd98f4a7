/*
 * Runs the room screen for a chosen mainland, pass and difficulty. Each update polls one-shot
 * flags set by the PVE and room handlers and clears each flag before acting on it. Those flags
 * cover trustee info, goods for the pass, a new pass choice and the server's start answer. A Timer
 * advanced in update counts down the tili and trustee-count refills, and it drives the clock
 * image. startGameCall decides what the main button does: a master starts the pass or opens
 * DuplicateSelect, and any other player toggles ready.
 */
package xyj.game.room.duplicate.pass;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.data.duplicate.MainlandDatas;
import xyj.data.duplicate.data.Mainland;
import xyj.data.duplicate.data.PassData;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.data.room.PlayerRoomInfo;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.room.RoomRes;
import xyj.game.room.RoomViewActivity;
import xyj.game.room.duplicate.pass.list.DupListItem;
import xyj.game.room.duplicate.popbox.DuplicateSelect;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.view.SystemOpenManager;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.widget.UEWidget;

public class DuplicateRoom extends RoomViewActivity implements IListItem{

	private Mainland selectLand;
	private PassData selPassData;
	private byte selDif;
	
	private ListView mListView;
	private ItemValue[] dupGoods;
	
	
	@Override
	protected void initRoomLeftLayer() {
		
		// The button with flag 2 is built only once and centred on widget 10's rectangle. Later
		// calls reuse it and only refresh its room info.
		DupListItem dli = (DupListItem) btnLayer.getButtonByFlag(2);
		if (dli == null) {
			dli = DupListItem.createItem(comRes.imgDupListBtns[0], comRes.imgDupListBtns[1], 1);
			dli.setInRoom(true);
			dli.setImgPassIcos(comRes.imgPassIcos);
			dli.setImgIcos(comRes.imgDupListItemIcos);
			dli.setImgPassDifIcos(comRes.imgPassDifIcos);
			dli.setFlag(2);
			
			Rectangle rect = ue.getWidget(10).getRect();
			dli.setPosition(rect.x + rect.w/2 - dli.getWidth()/2.0F, rect.y + rect.h/2 - dli.getHeight()/2.0F);
			
			btnLayer.addButton(dli);
			addChild(btnLayer);
		}
		dli.initRoomInfo(joinRoom);
	}
	

	@Override
	protected void initRoomInfo() {
		super.initRoomInfo();
		selectLand = joinRoom.land;
		selPassData = joinRoom.pd;
		selDif = joinRoom.dupDif;
		
		// A land id of 0 or less means no pass is chosen. In that case the goods are cleared
		// instead of requested, so update does not rebuild the list.
		if (selectLand.id > 0) {
			HandlerManage.getPveHandler().reqGoods(selPassData.id, selDif);
		} else {
			HandlerManage.getPveHandler().goods = null;
			HandlerManage.getPveHandler().goodsEnable = false;
		}
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		timer.update(dt);
		
		if (pveHandler.trusteeInfoEnable) {
			pveHandler.trusteeInfoEnable = false;
			if (pveHandler.trusteeInfoOption == 0) {
				updateTime(true);
				updateTime(false);
				
				timeHuoliNow = pveHandler.huoliTimeCur;
				// The target is the time of the last refill plus one period. A current time of 0
				// switches the timer callback's branch off.
				timeHuoliTo = pveHandler.huoliTimeDone + pveHandler.huoliTimeOne;
				
				timeTrusteeNow = pveHandler.trusteeTimeCur;
				timeTrusteeTo = pveHandler.trusteeTimeDone + pveHandler.trusteeTimeOne;
				
				if (HeroData.getInstance().tili >= HeroData.getInstance().tiliMax) {
					timeHuoliNow = 0;
				}
				if (pveHandler.trusteeCountCur >= pveHandler.trusteeCountMax) {
					timeTrusteeNow = 0;
				} else {
					// This works out to elapsed time since the last refill. For example, with
					// one=600, done=100 and now=400, the target is 700, the CD is 600-700+400=300
					// and the clock shows 180 degrees.
					pveHandler.trusteeCD = (int) (pveHandler.trusteeTimeOne - timeTrusteeTo + timeTrusteeNow);
					pveHandler.trusteeCDEnable = true;
					imgClock.setmAngle(360f * pveHandler.trusteeCD / pveHandler.trusteeTimeOne);
				}
			}
		}
		
		if (pveHandler.trusteeHuifuEnable2) {
			pveHandler.trusteeHuifuEnable2 = false;
			updateTime(true);
			updateTime(false);
		}
		
		if (HandlerManage.getPveHandler().goodsEnable) {
			HandlerManage.getPveHandler().goodsEnable = false;
			dupGoods = HandlerManage.getPveHandler().goods;
			// goodsEnable is cleared with goods (initRoomInfo), so goods is set here; the list is
			// only rebuilt when new goods arrive.
			mListView.resumeItems(dupGoods.length);
		}
		
		if (HandlerManage.getPveHandler().passChooseEnable) {
			WaitingShow.cancel();
			HandlerManage.getPveHandler().passChooseEnable = false;
			int passId = HandlerManage.getPveHandler().passChooseId;
			joinRoom.passId = passId;
			
			joinRoom.pd = MainlandDatas.getInstance().getPass(passId);
			joinRoom.land = MainlandDatas.getInstance().getMainlandByPass(passId);
			joinRoom.dupDif = HandlerManage.getPveHandler().passChooseDif;
			
			joinRoom.land.getDup(joinRoom.dupDif).setLastSelIndex(joinRoom.pd.index);
			
			// roomSeats is a bitmask where bit i sets seatStates[i]. For example, 5 marks seats 0
			// and 2.
			roomHandler.joinRoom.states = HandlerManage.getPveHandler().roomSeats;
			for (int i = 0; i < joinRoom.seatStates.length; i++) {
				joinRoom.seatStates[i] = (roomHandler.joinRoom.states >> i & 1) == 1;
			}
			
			// This is re-run so the selection fields and the goods request follow the new pass.
			initRoomInfo();
		}
		
		if (roomHandler.startHandlerEnable) {
			roomHandler.startHandlerEnable = false;
			// A startOption of 0 leaves the state as it was. Any other value moves a master to
			// state 3 and other players to state 2.
			if (roomHandler.startOption != 0) {
				if (isMaster) {
					setRoomState((byte) 3);
				} else {
					setRoomState((byte) 2);
				}
			}
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		super.UIWidgetInit(widget);

		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 22:
			BoxesLable bl = BoxesLable.create(comRes.imgBox09, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			// The list is inset 10 px on each side and 6 px in height inside the box background.
			mListView = ListView.create(SizeF.create(rect.w-20, rect.h-6), 0, this, this, 1);
			mListView.setPosition(10, 0);
			mListView.setHasScrollBar(false);
			widget.layer.addChild(mListView);
			break;
		}
	}
	
	private void changeDup() {
	}
	
	@Override
	public boolean onTouchBegan(int x, int y) {
		boolean res = super.onTouchBegan(x, y);

		return res;
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		
		if (result.event == 0) {
			if (sender == btnLayer) {
				switch (result.value) {
				case 2:
					// Only the master may open the pass selector. It reports back to this room
					// through eventCallback.
					if (isMaster()) {
						DuplicateSelect ds = DuplicateSelect.create(selectLand, selPassData, selDif);
						ds.setIEventCallback(this);
						show(ds);
					}
					break;
				}
			} else if (sender == mListView && result.value > -1 && result.value < dupGoods.length) {
				show(SeeItemTipBox.create_2(dupGoods[result.value]));
			}
		}
	}
	
	private void updateTime(boolean isHuoli) {
		if (isHuoli) {
			tlHuoliCount1.setText("" + HeroData.getInstance().tili);
			tlHuoliCount2.setText("/" + HeroData.getInstance().tiliMax);
			
			// More than 5 tili picks tip 4 and the value 300. Otherwise it picks tip 5 and 100.
			tlHuoliTip1.setText(Strings.getString(HeroData.getInstance().tili > 5 ? R.string.trustee_tip4 : R.string.trustee_tip5));
			tlHuoliTip2.setText(Strings.format(R.string.trustee_tip7, new Object[]{HeroData.getInstance().tili > 5 ? 300 : 100}));
			
		} else {
			tlTuoguanCount1.setText("" + pveHandler.trusteeCountCur);
			tlTuoguanCount2.setText("/" + pveHandler.trusteeCountMax);
			
			tlTuoguanTip2.setText(pveHandler.trusteeTip);
			
			if (mulTextTuoguanTip2 != null) {
				mulTextTuoguanTip2.setText(tlTuoguanTip2.getText());
			}
		}
		// This is set after every label refresh, whichever branch ran.
		pveHandler.trusteeHuifuEnable = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// onPause records the VIP level. A change seen on return re-requests trustee info with
		// option 1. init seeds -1, so the first resume requests it unless the hero's level is also
		// -1.
		if (vipLevel != HeroData.getInstance().vipLevel) {
			pveHandler.reqTrusteeInfo((byte) 1);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		vipLevel = HeroData.getInstance().vipLevel;
	}
	
	@Override
	public void init(byte roomMode) {
		super.init(roomMode);
		
		setTrusteeVisible(SystemOpenManager.getInstance().checkOpen(47, false));
		
		lastTime =System.currentTimeMillis();
		changeDup();
		
		timeHuoliNow = 0;
		timeTrusteeNow = 0;
		// 定时恢复体力与托管次数
		timerUpdateCallback = new IUpdateCallback() {
			@Override
			public void updateCallback(float dt) {
				if (timeHuoliNow > 0) {
					timeHuoliNow += dt;
					// Nothing happens until the running time passes the target.
					if (timeHuoliNow <= timeHuoliTo) {
						
					} else {
						// Each period adds 5 tili, capped at the maximum. For example, 98 of 100
						// becomes 100 and stops the timer. Otherwise the target moves on by one
						// period.
						HeroData.getInstance().tili = Math.min(HeroData.getInstance().tili + 5, HeroData.getInstance().tiliMax);
						if (HeroData.getInstance().tili == HeroData.getInstance().tiliMax) {
							timeHuoliNow = 0;
						} else {
							timeHuoliTo += pveHandler.huoliTimeOne;
						}
						updateTime(true);
					}
				}
				if (timeTrusteeNow > 0) {
					timeTrusteeNow += dt;
					if (timeTrusteeNow <= timeTrusteeTo) {
						pveHandler.trusteeCD = (int) (pveHandler.trusteeTimeOne - timeTrusteeTo + timeTrusteeNow);
						pveHandler.trusteeCDEnable = true;
						imgClock.setmAngle(360f * pveHandler.trusteeCD / pveHandler.trusteeTimeOne);
					} else {
						// The count rises by one per period up to the maximum. At the maximum the
						// timer stops, the CD is set to a full period and the clock is drawn at
						// 360 degrees.
						pveHandler.trusteeCountCur = Math.min(pveHandler.trusteeCountCur+1, pveHandler.trusteeCountMax);
						if (pveHandler.trusteeCountCur == pveHandler.trusteeCountMax) {
							timeTrusteeNow = 0;
							pveHandler.trusteeCD = pveHandler.trusteeTimeOne; 
							pveHandler.trusteeCDEnable = true;
							imgClock.setmAngle(360f * pveHandler.trusteeCD / pveHandler.trusteeTimeOne);
						} else {
							timeTrusteeTo += pveHandler.trusteeTimeOne;
						}
						updateTime(false);
					}
				}
			}
		};
		timer = Timer.create(timerUpdateCallback, 5);
		
		vipLevel = -1;
		
	}
		
	@Override
	protected boolean startGameCall() {
		boolean res = false;
		// Without an item in equipped slot 1, only a message is shown and false is returned.
		if(EquipedItems.getInstance().getByKey((short) 1) == null) {//武器栏
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.room_no_weapon)));
		} else if (isMaster) {
			if (selectLand != null && selectLand.id > 0) {
				if (isAllReady()) {
					// These dialogs inform the player and return without requesting the
					// start.
					if (!selectLand.unlock) {					// 关卡未解锁
						show(DuplicateSelect.create(selectLand, selPassData, selDif,
								String.format(Strings.getString(R.string.room_start_tip_1), selectLand.unlockLevel)));
						return res;
					}
					// Both unlock checks show a dialog and return false, so no start request is
					// sent.
					if (!selPassData.unlock) {					// 关卡 xx 未解锁
						DuplicateSelect ds = DuplicateSelect.create(selectLand, selPassData, selDif, Strings.getString(R.string.room_start_tip_2));
						ds.setIEventCallback(this);
						show(ds);
						return res;
					}
					// 重置开始游戏请求
					roomHandler.startHandlerEnable = false;
					roomHandler.reqStartRoom((short) selPassData.id, selDif);
					// 房间状态 -> 等待开始
					setRoomState((byte) 1);
					WaitingShow.show();
					res = true;
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItemString(Strings.getString(R.string.room_start_tip_3)));
				}
			} else {
				// With no land chosen, the master gets the selector instead, and the call still
				// counts as handled.
				DuplicateSelect ds = DuplicateSelect.create(selectLand, selPassData, selDif);
				ds.setIEventCallback(this);
				show(ds);
				res = true;
			}
			
		} else {
			// A non-master player flips between ready and not ready, and the call always returns
			// true.
			if (isReadying()) {
				cancelReady();
			} else {
				ready();
			}
			res = true;
		}
		return res;
	}
	
	/**
	 * Any other player in state 1 blocks the start, while the hero's own entry is skipped. An
	 * empty player list counts as all ready.
	 */
	public boolean isAllReady() {
		boolean allReady = true;
		for (PlayerRoomInfo p : roomHandler.players) {
			if (p.id != HeroData.getInstance().id && p.state == 1) {
				allReady = false;
				break;
			}
		}
		return allReady;
	}
	
	@Override
	public boolean isMaster() {
		return isMaster;
	}
	
	public boolean isReadying() {
		return flag == 2;
	}
	
	public Mainland getSelectDup() {
		return selectLand;
	}

	@Override
	public Node listItem(int index) {
		// Indexes past the goods array and null entries give null. A filled entry gives a shared
		// item button tagged with its index.
		if (index < dupGoods.length) {
			ItemValue iv = dupGoods[index];
			if (iv != null) {
				BagItemButton btnItem = comRes.commonBtns.getBtnItem();
				btnItem.setFlag(index);
				btnItem.setItemValue(iv);
				return btnItem;
			}
		}
		return null;
	}
	
	@Override
	public void clean() {
		super.clean();
		// This clears the attach handler's roomMsg flag when the room is torn down.
		HandlerManage.getAttachHandler().roomMsg = false;
	}
	
	public static Layer create() {
		return create_2();
	}
	
	public static DuplicateRoom create_2() {
		DuplicateRoom dr = new DuplicateRoom();
		// The room is set up with mode 2, which also builds the refill timer.
		dr.init((byte) 2);
		return dr;
	}
	
	@Override
	public boolean guideHandle(int guideStepType) {
		boolean res = false;
		
		// Only guide step 3 is handled, and it presses start. The guide is hidden only when a land
		// is chosen and the start call returned true.
		if(guideStepType == 3){
			res = startGameCall();
			if (selectLand != null && selectLand.id > 0 && res) {
				NewhandGuide.getInstance().setVisible(false);
			}
		}
		return res;
	}
}
