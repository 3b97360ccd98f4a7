/*
 * Shows a paged list of battle rooms and turns button and list events into server requests. init
 * builds the UI editor layout, a page label and a scroll grid, then resets the shared roomHandler
 * to page 1 and requests that page. update later polls roomHandler.roomHandlerEnable and, when it
 * is set with roomOption 0, copies the handler's rooms into the grid and the label. Widget keys
 * from the layout select paging, refresh, find and back actions, while grid events carry a room
 * index for joining. The activity registers with NewhandGuide in init and unregisters in clean, so
 * a guide step can target the create-room button.
 */
package xyj.game.room;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.data.room.RoomInfo;
import xyj.game.GameController;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.CreateAreanRoomStep;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * Acts as the layout's widget-init and event callback, the grid's item factory and event callback,
 * and a guide step creator and handler.
 */
public class RoomListActivity extends RoomActivity implements IGuideStepCreate,IGuideStepHandle,IGridCreate {

	protected ScrollGrids roomList;
	protected int listHeight;
	protected int listWidth;
	protected TextLable pageLable;

	protected void init(byte roomMode) {
		super.init(roomMode);

		// These widget keys are shown only in dungeon mode. initDupArena reads these arrays, so it
		// must run after both arrays are set and ue is created.
		dupUEKeys = new short[] { 
				5, // 添加副本票按钮
				27 };// 副本票数目
		
		arenaUEKeys = new short[] { 
				24, // 演武游戏币1
				30};// 演武游戏币2
		
		ue = UIEditor.create(comRes.ueRes, this);
		ue.setEventCallback(this);
		// Centers the layout in the activity: with a width of 800 and a layout width of 600, x =
		// 400 - 300 = 100.
		ue.setPosition(size.width / 2.0F - ue.getSize().width / 2.0F, size.height
				/ 2.0F - ue.getSize().height / 2.0F);
		this.addChild(ue);
		
		pageLable = TextLable.create("1/1", 16777113);
		pageLable.setBold(true);
		// The page label sits at the center of widget 4's rectangle and reads "1/1" until
		// listResume writes the first response.
		Rectangle rect = ue.getWidget(4).getRect();
		pageLable.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
		ue.addChild(pageLable);
		
		initDupArena();
		
		// 房间列表
		listHeight = 48 * 3;
		listWidth = 315;
		// The grid gets a 945 by 432 area (315 and 144, each times 3) and listHeight (48 * 3 =
		// 144) as its fourth argument. It is placed 16 and 26 pixels inside widget 1's rectangle.
		roomList = ScrollGrids.create(0, 3, SizeF.create(
				listWidth * 3, listHeight * 3), listHeight, this);
		roomList.setIEventCallback(this);
		roomList
				.setPosition(ue.getWidget(1).getRect().x + 16,
						ue.getWidget(1).getRect().y + 26);
		this.addChild(roomList);
		
		// Starts from page 1 with the handler's cached rooms emptied before the first request goes
		// out.
		roomHandler.pageIndex = 1;
		roomHandler.roomInfos.clear();
		this.reqRoomList(roomHandler.pageIndex);
		
		NewhandGuide.getInstance().addCreater(this);
	}
	
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		// Only keys 0, 1, 3 and 7 get a box background stretched to the widget's own size. Every
		// other key is left as the layout made it.
		switch (widget.key) {
		case 0:
			BoxesLable bl02 = BoxesLable.create(comRes.imgBox04, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl02);	
			break;
		case 1:
			bl02 = BoxesLable.create(comRes.imgBox02, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl02);	
			break;
		case 3:
			bl02 = BoxesLable.create(comRes.imgBox03, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl02);	
			break;
		case 7:
			bl02 = BoxesLable.create(comRes.imgBox02, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl02);	
			break;			
		}
	}

	protected void initDupArena() {
		super.initDupArena();
		
		int i;
		// Dungeon widgets show only in mode 2 and arena widgets only in mode 0, so in any other
		// mode both groups are hidden.
		for (i = 0; i < dupUEKeys.length; i++) {
			ue.getWidget(dupUEKeys[i]).layer.setVisible(curRoomMode == 2);
		}
		
		for (i = 0; i < arenaUEKeys.length; i++) {
			ue.getWidget(arenaUEKeys[i]).layer.setVisible(curRoomMode == 0);
		}
	}

	public void onEnter() {
		super.onEnter();
	}

	public void update(float dt) {
		// The flag is consumed once per set, so one set refreshes the list once. With a roomOption
		// other than 0 the flag is still cleared, but nothing is redrawn.
		if (roomHandler.roomHandlerEnable) {
			roomHandler.roomHandlerEnable = false;

			if (roomHandler.roomOption == 0) {
				listResume();
			}
		}
	}
	
	protected void reqRoomList(int page) {
		roomHandler.roomHandlerEnable = false;
		// Dungeon rooms are requested with type 2 and all others with type 0. The flag is cleared
		// first, so update ignores the handler until something sets the flag again.
		roomHandler.reqRoomList(isDup ? (byte) 2 : (byte) 0, page, (short) 0);
	}

	protected void listResume() {
		// roomInfos is the same list object as the handler's, not a copy, so reqJoinRoom reads the
		// handler's current rooms by grid index.
		roomInfos = roomHandler.roomInfos;
		roomList.resumeItems(roomInfos.size());
		// Shows the current page over the total, e.g. "2/5" for page 2 of 5.
		pageLable.setText(roomHandler.pageIndex + "/"
				+ roomHandler.pageTotalCount);
	}

	public Node createGrid(int index, int w, int h) {
		return null;
	}

	public void back() {
		GameController.getInstance().gotoController((byte) 0);
	}
	
	protected void showDupCall() {
	}

	protected void refreshRoomCall() {
		this.reqRoomList(roomHandler.pageIndex);
	}

	protected void findRoomCall() {
		FindRoomPopbox room = FindRoomPopbox.create(curRoomMode);
		show(room);
	}
	
	protected void quickJoinCall() {

	}
	
	protected void createRoomCall() {
		
	}
	
	protected void fristPageCall() {
		reqRoomList(1);
	}
	
	protected void prevPageCall() {
		reqRoomList(roomHandler.pageIndex - 1);
	}
	
	protected void nextPageCall() {
		reqRoomList(roomHandler.pageIndex + 1);
	}
	
	protected void lastPageCall(){
		reqRoomList(roomHandler.pageTotalCount);
	}
	public Button getCreateRoomBtn() {
		return (Button)this.ue.getWidget(20).layer;
	}
	
	protected void reqJoinRoom(int index) {

		// A negative index sends nothing. A full room is rejected before the started check, so a
		// room that is both full and started shows only the full message.
		if (index > -1) {
			RoomInfo ri = roomInfos.get(index);
			if (ri.isFull) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings
								.getString(R.string.room_list_tip_2)));
				return;
			} else if (ri.isStartGame) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings
								.getString(R.string.room_list_tip_3)));
				return;
			}

			// The join flag is cleared before the request is sent, and a waiting overlay is shown
			// until the join is handled.
			roomHandler.joinHandlerEnable = false;
			roomHandler.reqJoinRoom(ri.id);
			WaitingShow.show();
		}
	}

	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);

		// Only event 0 is handled here. From the layout, result.value is the key of the pressed
		// widget; from the grid, it is the chosen room index. Key 11 switches to controller 0 and
		// then also requests page 1.
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				case 16:
					showDupCall();
					break;
				case 17:
					refreshRoomCall();
					break;
				case 18:
					findRoomCall();
					break;
				case 19:
					quickJoinCall();
					break;
				case 20:
					createRoomCall();
					break;
				case 6:
					fristPageCall();
					break;
				case 12:
					prevPageCall();
					break;
				case 13:
					nextPageCall();
					break;
				case 14:
					lastPageCall();
					break;
				case 11:
					back();
					fristPageCall();
					break;
				default:
					break;
				}
			}else if(sender == roomList ) {
				if (result.value > -1) {
					reqJoinRoom(result.value);
				}
			}
		}
	}
	
	//大厅的所有房间列表
	protected ArrayList<RoomInfo> roomInfos;

	// 处理新手引导
	public boolean guideHandle(int guideStepType) {
		// Type 2 triggers the same path as the create-room button. All other types return false.
		if(guideStepType == 2)
		{
			createRoomCall();
			return true;
		}
		
		return false;
	}	
	
	public GuideStep createGuideStep(int guideStepType) {
		// A step is built only while the activity is starting. It points at the create-room button
		// (widget 20) and routes its action back to guideHandle.
		if(isOnStarting() && guideStepType == 2)
		{	
			GuideStep step = CreateAreanRoomStep.create(getCreateRoomBtn());
			step.setHandle(this);
			return step;
		}
		
		return null;
	}

	public void clean() {
		super.clean();
		
		// Pairs with addCreater in init, so the guide stops asking this activity for steps after
		// cleanup.
		NewhandGuide.getInstance().removeCreater(this);
	}	
	
	public boolean remove(int guideStepType) {
		return guideStepType == 2;
	}
}
