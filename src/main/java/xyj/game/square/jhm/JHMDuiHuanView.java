/*
 * Shows a pop-up box where the player types an activation code and redeems it. init loads JHMRes
 * and builds the panel from its UI editor package, passing this view in as both widget initializer
 * and event callback. UIWidgetInit then fills widgets 0 to 2 with box backgrounds, widget 5 with
 * the code input and widget 15 with a message label. Button events from the panel either close the
 * box or hand the typed code to the podium handler.
 */
package xyj.game.square.jhm;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**激活码兑换界面
 * 
 */
public class JHMDuiHuanView extends PopBox implements IUIWidgetInit {

	private UIEditor ue;
	private JHMRes res;
	private EditTextLable codeInputLable;
	private TextLable codeMsg;

	public static Layer create() {
		return create_2();
	}

	public static JHMDuiHuanView create_2() {
		JHMDuiHuanView jv = new JHMDuiHuanView();
		jv.init();
		return jv;
	}

	@Override
	protected void init() {
		super.init();
		// res is assigned before UIEditor.create because this view is passed to it as the widget
		// initializer, and UIWidgetInit reads res's images.
		res = new JHMRes(this.loaderManager);
		ue = UIEditor.create(res.ueRes, this);ue.setEventCallback(this);
		this.addChild(ue);
		this.setNoShadow(false);
		// Centres the pop-up background within the box's own size.
		this.backgroundLable.setPosition(size.width/2f, size.height/2f);
	}

	/**初始化前置对象
	 * @param widget
	 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0f, 0f,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0f, 0f,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0f, 0f,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
			
		case 5://激活码输入框
		{
			int h = 35;
			// Centres the 35-pixel input vertically, then lifts it 7 pixels. With rect.h of 60 the
			// integer result is (60-35)/2-7 = 12-7 = 5. The input keeps a 10-pixel margin on each
			// side.
			int sy = (rect.h - h) / 2-7;
			codeInputLable = EditTextLable
					.create("", new Rectangle(10, sy, rect.w - 20, h), 30,
							GFont.create(27, 16224058));
			codeInputLable.setHint(Strings.getString(R.string.square_tip1),16224058);
			codeInputLable.setInputType(32);
			widget.layer.addChild(codeInputLable);
			break;
		}
		
		case 15://提示信息
			codeMsg = TextLable.create("", GFont.create(25, 0x877F7F));
			codeMsg.setAnchor(72);
			codeMsg.setPosition(0f, rect.h/2);
			widget.layer.addChild(codeMsg);
			break;
		default:
			break;
		}
	}

	//领取奖励
	private void award() {
		String jhm = this.codeInputLable.getText();
		// An empty code is never sent; instead the player sees the input hint again as a message,
		// with "!" appended.
		if (jhm.length() > 0) {
			HandlerManage.getPodiumHandler().reqJHMDuiHuan(jhm);
		} else {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(Strings.getString(R.string.square_tip1) + "!"));
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		// Only event 0 raised by the panel itself is handled: value 10 closes the box and value 11
		// redeems the code. super.eventCallback runs first for every event.
		if (result.event == 0 && sender == ue) {
			if (result.value == 10) {
				closeBox();
			} else if (result.value == 11) {
				award();
			}
		}
	}

}
