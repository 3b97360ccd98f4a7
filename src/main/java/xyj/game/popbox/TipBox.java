/*
 * Base popup for tips, with up to two flag buttons placed by a BoxSkin. initFlag maps the flags to
 * skin slots. initWithBoxSkin builds the button layer, grows the skin and box height to fit the
 * buttons, adds the skin background behind everything and centers the box on screen. Button
 * presses come from the button layer as event 0: FLAG_CLOSE closes the box, and any other flag is
 * forwarded to the event callback.
 */
package xyj.game.popbox;

import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;
import com.qq.engine.view.Screen;

import xyj.common.EventResult;
import xyj.game.popbox.skin.BoxSkin;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.popbox.PopBox;

public class TipBox extends PopBox {
	protected ButtonLayer btnLayer;
	
	protected byte leftPosition;
	protected byte rightPosition;
	
	protected byte leftTipFlag = TipFlag.FLAG_NULL;
	protected byte rightTipFlag = TipFlag.FLAG_NULL;
	
	protected BoxSkin boxSkin;
	
	protected TipBox() {
		
	}
	
	protected void init(BoxSkin boxSkin) {
		super.init();
		setAnchor(96);
		this.boxSkin = boxSkin;
		setNoShadow(false);
	}
	
	/**
	 * When both flags are set, the left button goes to the LEFT slot and the right one to CENTER.
	 * When only the left is set, it goes to the RIGHT slot.
	 */
	protected void initFlag(byte leftTipFlag, byte rightTipFlag) {
		this.leftTipFlag = leftTipFlag;
		this.rightTipFlag = rightTipFlag;
		
		if(this.leftTipFlag != TipFlag.FLAG_NULL && this.rightTipFlag != TipFlag.FLAG_NULL ) {
			leftPosition = ItemTipBox.BOX_LOCATION_LEFT;
			rightPosition = ItemTipBox.BOX_LOCATION_CENTER;
		}else  if(this.leftTipFlag != TipFlag.FLAG_NULL ){
			leftPosition = ItemTipBox.BOX_LOCATION_RIGHT;
		}else if(rightPosition != TipFlag.FLAG_NULL) {
			rightPosition = ItemTipBox.BOX_LOCATION_RIGHT;
		}
	}
	
	/**
	 * Centers the box on screen and anchors the background to the box's middle.
	 */
	protected void initLocation() {
		setPosition(Screen.HALF_SW, Screen.HALF_SH);
		backgroundLable.setAnchor(96);
		backgroundLable.setPosition(size.width / 2, size.height / 2);
	}
	
	/**
	 * The button layer is created once and reused. removeAll drops buttons from any earlier call.
	 */
	public void initWithBoxSkin(BoxSkin boxSkin) {
		this.boxSkin = boxSkin;
		if(this.btnLayer == null) {
			this.btnLayer = ButtonLayer.create(this);
			addChild(btnLayer);
		}
		btnLayer.removeAll();
		float btnHeight = 0;
		
		float width = getSize().width;
		float height = getSize().height;
		
		
		// The skin starts at the content size and is resized below as buttons are added.
		boxSkin.setSize(SizeF.create(width, (height + btnHeight)));
		
		// The skin's button for flag 1 (FLAG_CLOSE), if it has one, is placed in the ANAY slot.
		Button btn = boxSkin.getTipButton(1);
		
		if(btn != null) {
			PointF point = boxSkin.getPosition(ItemTipBox.BOX_LOCATION_ANAY);
			int anchor = boxSkin.getAnchorByPosition(ItemTipBox.BOX_LOCATION_ANAY);
			btn.setPosition(point.x, point.y);
			btn.setAnchor(anchor);
			btnLayer.addButton(btn);
		}
		// With no flag buttons, the box grows only by the skin's bottom offset plus 5 px.
		if(this.leftTipFlag == TipFlag.FLAG_NULL && this.rightTipFlag == TipFlag.FLAG_NULL) {
			btnHeight = boxSkin.bottomOff + 5;
			boxSkin.setSize(SizeF.create(width, (height + btnHeight)));
		}
		
		if(this.leftTipFlag != TipFlag.FLAG_NULL) {
			btn = boxSkin.getTipButton(leftTipFlag);
			if(btn != null) {
				// Extra height is button height + bottomOff + 5, for example 60 + 20 + 5 = 85. It
				// is assigned, not added, so a right button replaces the value with its own
				// height.
				btnHeight = btn.getSize().height + boxSkin.bottomOff + 5;
				boxSkin.setSize(SizeF.create(width, (height + btnHeight)));
				PointF point = boxSkin.getPosition(leftPosition);
				int anchor = boxSkin.getAnchorByPosition(leftPosition);
				btn.setPosition(point.x, point.y);
				btn.setAnchor(anchor);
				btnLayer.addButton(btn);
			}
		}
		
		if(this.rightTipFlag != TipFlag.FLAG_NULL) {
			btn = boxSkin.getTipButton(rightTipFlag);
			if(btn != null) {
				btnHeight = btn.getSize().height + boxSkin.bottomOff + 5;
				boxSkin.setSize(SizeF.create(width, (height + btnHeight)));
				
				PointF point = boxSkin.getPosition(rightPosition);
				int anchor = boxSkin.getAnchorByPosition(rightPosition);
				btn.setPosition(point.x, point.y);
				btn.setAnchor(anchor);
				
				btnLayer.addButton(btn);
			}
		}
		// A box with two buttons is widened by the skin's bottom offset.
		if(this.leftTipFlag != TipFlag.FLAG_NULL && this.rightTipFlag != TipFlag.FLAG_NULL) width += boxSkin.bottomOff;
		setContentSize(width, (height + btnHeight));
		
		Node node = boxSkin.getBackground();
		if(node != null) {
			// The background is added at z -100 so it draws beneath the content and buttons.
			addChild(node, -100);
		}
		initLocation();
	}
	
	protected void doCallback(int flag) {
		// FLAG_NULL is ignored and triggers no callback.
		if(flag == TipFlag.FLAG_NULL) return;
		if(flag == TipFlag.FLAG_CLOSE) {
			closeBox();
		}else {
			callback(new EventResult(0, flag));
		}
	}
	
	protected void callback(EventResult result) {
		if(eventCallback != null) {
			eventCallback.eventCallback(result, this);
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		
		// Only event 0 from this box's own button layer counts as a button press.
		if(result.event == 0 && sender == btnLayer) {
			doCallback(result.value);
		}
	}
	
	
}
