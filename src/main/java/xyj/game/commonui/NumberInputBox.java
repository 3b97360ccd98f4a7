/*
 * Pop-up box for picking a quantity between a minimum and a maximum. It is laid out from the
 * "ui/smithy_buy" editor file: UIWidgetInit styles or hides the widgets and keeps the count label,
 * and eventCallback maps button values to step changes. Every change passes through updateCount,
 * which clamps the count to [minCount, maxCount]. Confirming sends the count to the caller's
 * callback and closes the box.
 */
package xyj.game.commonui;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.res.CommonImages;
import xyj.resource.Boxes;
import xyj.resource.Strings;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class NumberInputBox extends PopBox implements IUIWidgetInit {

	private UIEditor ue;
	private TextLable countTextLable;
	private int count;
	private int maxCount = 99;
	private int minCount = 1;
	
	private IEventCallback eventCallback;
	
	public static NumberInputBox create(IEventCallback eventCallback){
		return create(1, 99, 1, eventCallback);
	}
	
	public static NumberInputBox create(int maxNum, IEventCallback eventCallback){
		return create(1, maxNum, 1, eventCallback);
	}
	
	/**
	 * defaultNum is clamped into [minNum, maxNum] by init, so a default outside that range is
	 * never shown.
	 */
	public static NumberInputBox create(int defaultNum, int maxNum, int minNum, IEventCallback eventCallback){
		NumberInputBox bb = new NumberInputBox();
		bb.init(defaultNum, maxNum, minNum, eventCallback);
		return bb;
	}
	
	protected void init(int defaultNum, int maxNum, int minNum, IEventCallback eventCallback) {
		super.init();
		this.eventCallback = eventCallback;
		maxCount = maxNum;
		minCount = minNum;
		
		setNoShadow(false);
		
		ue = UIEditor.create(loaderManager, "ui/smithy_buy", this);
		ue.setEventCallback(this);
		addChild(ue);
		
		// The content size has to come from the editor layout, because the background and offsets
		// set below depend on size.
		setContentSize(ue.getSize());
		setContentSize(ue.getSize());
		
		backgroundLable.setPosition(size.width/2+300, size.height/2-40);
		// The count starts at 0, so updateCount(defaultNum) lands exactly on the clamped default.
		// This relies on widget 33 having supplied the count label by this point.
		count=0;
		
		updateCount(defaultNum);
		
		setPosition(-300, 40);
	}
	
	/**
	 * Adds a step and then clamps it. With min 1 and max 99 at a count of 97, a step of +9 gives
	 * 106, which clamps to 99. The label is updated only when the value actually changes, so if
	 * the first clamped value is 0 the label keeps its layout text.
	 */
	protected void updateCount(int count){
		int temp = this.count;
		this.count += count;
		this.count = Math.min(maxCount, Math.max(minCount, this.count));
		if(this.count!=temp)setCount(this.count);
	}
	
	/**
	 * Sets the value and the label directly without clamping, so callers must keep the value in
	 * range themselves.
	 */
	public void setCount(int count){
		this.count = count;
		countTextLable.setText(count+"");
	}
	
	public int getCount(){
		return count;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Node node = widget.layer;
		Rectangle rect = widget.getRect();
		
		// Key 1 gets the stroked "input number" title, 11 the confirm text, 12 a box background
		// and 33 becomes the count label. Keys 2, 14, 31, 32, 34 and 35 are hidden.
		switch (widget.key) {
		case 1:{
			TextLable tl = TextLable.create(Strings.format(R.string.input_num, new Object[0]),GFont.create(27,0xff9933));
			tl.setStroke(true);
			tl.setStrokeColor(0);
			tl.setPosition(rect.w/2-10,rect.h/2);
			node.addChild(tl);
		}
			break;
		case 2:
			node.setVisible(false);
			break;
		case 11:{
			Sprite OK = Sprite.create(CommonImages.getInstance().imgGameBtns.getImage("game_text_confirm_up.png"));
			OK.setPosition(rect.w/2, rect.h/2);
			node.addChild(OK);
		}
			break;
		case 12:{
			BoxesLable bl = BoxesLable.create(Boxes.createBoxesImage(loaderManager, "game_bg_07.png"), new RectangleF(0,0,rect.w,rect.h));
			node.addChild(bl);
		}
			break;
		case 14:
			node.setVisible(false);
			break;
		case 31:
			node.setVisible(false);
			break;
		case 32:
			node.setVisible(false);
			break;
		case 33:
			// The label is centred on the widget rectangle, shifted 3 down.
			countTextLable = (TextLable)node;
			
			countTextLable.setAnchor(96);
			countTextLable.setPosition(rect.x+rect.w/2, rect.y+rect.h/2+3);
			break;
		case 34:
			node.setVisible(false);
			break;
		case 35:
			node.setVisible(false);
			break;
		}
	}

	protected void callback(int value){
		if(eventCallback!=null){
			// Event 0 with the chosen value is sent to the caller, with this box as the sender.
			eventCallback.eventCallback(new EventResult(0, value), this);
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the editor is handled. Values 3 to 5 add 1, 3 or 9, and 7 to 9
		// subtract the same amounts.
		if(result.event==0 && sender==ue){
			switch (result.value) {
			case 0:
				back();
				break;
			case 3:
				updateCount(1);
				break;
			case 4:
				updateCount(3);
				break;
			case 5:
				updateCount(9);
				break;
			case 6:
				// A delta of maxCount - count lands exactly on the maximum. From 12 with max 99
				// the delta is 87, giving 99. Value 10 does the same for the minimum.
				updateCount(maxCount-count);
				break;
			case 7:
				updateCount(-1);
				break;
			case 8:
				updateCount(-3);
				break;
			case 9:
				updateCount(-9);
				break;
			case 10:
				updateCount(minCount-count);
				break;
			case 11:
				// The callback runs before closeBox, so the caller receives the count while the
				// box still exists.
				callback(count);
				closeBox();
				break;
			}
		}
	}

}
