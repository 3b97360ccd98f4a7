/*
 * Shows a popup grid of animated chat expressions from the shared ChatExpression table. The UI
 * editor calls UIWidgetInit to build the background and a ScrollGrids, which fills its cells
 * through createGrid. When a cell is chosen, the grid's result is forwarded to the caller's
 * callback with this box as sender, and the box closes.
 */
package xyj.game.square.chat.expression;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.resource.animi.AnimiSprite;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ChatExpressionPopbox extends PopBox implements IGridCreate, IUIWidgetInit {

	public static ChatExpressionPopbox create(float x, float y, IEventCallback eventCallback) {
		ChatExpressionPopbox cep = new ChatExpressionPopbox();
		cep.init(x,y,eventCallback);
		return cep;
	}
	private ExpressionRes mRes;
	private ChatExpression mChatExpression;
	private UIEditor ue;
	
	private ScrollGrids mScrollGrids;
	protected void init(float x, float y, IEventCallback eventCallback) {
		super.init();
		 this.eventCallback = eventCallback;
		 mRes = new ExpressionRes(loaderManager);
		 mChatExpression = ChatExpression.getInstance();
		 this.setPosition(x, y);
		 
		 ue = UIEditor.create(mRes.ueImage, this);
		 addChild(ue);
		 setContentSize(ue.getSize());
		 setCanCloseOutBounds(true);
		 setContentSize(ue.getSize());
		 // This fixed position replaces the x and y set earlier in init.
		 setPosition(815, 214);
		 
		 // mScrollGrids exists only after UIWidgetInit ran for key 2 inside UIEditor.create; the
		 // grid gets one cell per loaded expression, none if loading failed.
		 mScrollGrids.resumeItems(mChatExpression.count);
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 0:
			BoxesLable bl = BoxesLable.create(mRes.imgBox06, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2: //表情
			// Cell height is a quarter of the widget height; the grid is widened by 7 and shifted
			// left by 5.
			mScrollGrids = ScrollGrids.create(0, 4, SizeF.create(rect.w+7, rect.h), rect.h/4, this);
			mScrollGrids.setIEventCallback(this);
			mScrollGrids.setPositionX(-5);
			widget.layer.addChild(mScrollGrids);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0) {
			if (sender == ue) {

			} else if (sender == mScrollGrids) {
				// A non-negative value means a cell was chosen; the caller receives the same
				// result object.
				if (result.value > -1) {
					if (eventCallback != null) {
						eventCallback.eventCallback(result, this);
					}
					closeBox();
				}
			}
		}
	}
	@Override
	public Node createGrid(int index, int w, int h) {
		Node node = null;
		// Cells beyond the expression count stay null; each cell is a button tagged with its
		// index, holding a started animation centred in it.
		if (index < mChatExpression.count) {
			Button button = Button.create(index);
			button.setContentSize(w, h);
			
			AnimiSprite as = AnimiSprite.create(mChatExpression.datas.get(index).exp);
			as.start();
			as.setPosition(w / 2, h / 2);
			as.setDuration(2);
			
			button.addChild(as);
			node = button;
		}
		return node;
	}
	

}
