/*
 * Popup that searches for a room by numeric ID. create stores the room mode and init lays out the
 * contest UI pack; UIWidgetInit puts a number-input EditTextLable into widget 5. Key 8 parses the
 * field and, when the value is not negative, sends reqSearchRoom with the stored mode and shows
 * the waiting indicator; otherwise it shows the enter-room-ID hint as a message. Keys 7 and 13
 * close the box.
 */
package xyj.game.room;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 查找房间
 * 
 * 
 */
public class FindRoomPopbox extends PopBox implements IUIWidgetInit {

	private RoomHandler roomHandler;

	private FindRoomRes res;

	private UIEditor ue;

	/**
	 * Passed unchanged to reqSearchRoom.
	 */
	private byte roomMode;

	private EditTextLable roomIDEdit;

	public static FindRoomPopbox create(byte room_mode) {
		FindRoomPopbox that = new FindRoomPopbox();
		that.init(room_mode);
		return that;
	}

	protected void init(byte room_mode) {
		super.init();
		this.roomMode = room_mode;
		roomHandler = HandlerManage.getRoomHandler();
		res = new FindRoomRes(loaderManager);
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		setNoShadow(true);
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		Node node = widget.layer;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 3:
			// Widgets 3 and 5 are both shifted 20 px down from their layout position.
			node.setPositionY(rect.y + 20);
			break;
		case 5:
			node.setPositionY(rect.y + 20);// 居中显示
			roomIDEdit = EditTextLable.create("0", new Rectangle(0, 0, rect.w,
					rect.h), 5);
			roomIDEdit.setTextSize(25);
			roomIDEdit.setTextColor(0xF1E199);
			roomIDEdit
					.setHint(
							Strings
									.getString(R.string.room_enter_room_id),
							0xF1E199);
			roomIDEdit.setHintTextSize(25);
			// 2: 数字输入
			roomIDEdit.setInputType(2);
			node.addChild(roomIDEdit);
			break;
		case 4:
		case 6:
			node.setVisible(false);
			break;

		}
	}

	@Override
	public void eventCallback(EventResult res, Object target) {
		// The PopBox base handles the event first; this method then adds its own key handling.
		super.eventCallback(res, target);

		if (res.event == 0) {
			if (target == ue) {
				int c = res.value;
				if (c == 7 || c == 13) {
					// 叉叉
					// 关闭
					closeBox();
				} else if (c == 8) {
					// 查找
					short value = (short) getIntFromString(roomIDEdit
							.getText());
					if (value > -1) {
						roomHandler.reqSearchRoom(roomMode, value, (short) 0);
						WaitingShow.show();
					} else {
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItemString(
												Strings
														.getString(R.string.room_enter_room_id)));
					}
				}
			}
		}

	}

	// 将字符串转换成int，错误的情况会返回-1
	private int getIntFromString(String val) {
		if (val != null && val.length() > 0) {
			try {
				return Integer.parseInt(val);
			} catch (Exception e) {
				e.printStackTrace();
				Debug.initError(e, false);
			}
		}

		return -1;
	}

}
