/*
 * Hosts the rank window: an editor layout with a close widget and two tabs, plus one content view
 * at a time. Tab 0 shows RankLevel and tab 1 shows RankExchange. setViewType swaps the current
 * view, and each content view is handed this window so it can show pop-ups through it. Widget 22
 * closes the window with back().
 */
package xyj.game.role.rank;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.window.Activity;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class RankView extends Activity 
implements IEventCallback, IUIWidgetInit
{
	public static final byte RANK_LEVEL = 1;
	public static final byte RANK_EXCHANGE = 2;
	private RankRes res;
	private UIEditor ue;
	private TabLayer tabLayer;
	/**
	 * Tab 0 uses widget 16 and tab 1 uses widget 17.
	 */
	private static short[][] btnUeKeys = {{16},{17}};
	private byte viewType;
	private RankBaseView mBaseView;

	/**
	 * Both shortcuts open on the rank-level tab.
	 */
	public static Layer create() {
		return create_2();
	}
	
	public static RankView create_2() {
		return create(RANK_LEVEL);
	}
	
	public static RankView create(byte viewType) {
		RankView rv = new RankView();
		rv.init(viewType);
		return rv;
	}

	protected void init(byte viewType) {
		super.init();
		res = new RankRes(loaderManager);
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		tabLayer = ue.getTabLayer(btnUeKeys, this);
		ue.addChild(tabLayer);
		setViewType(viewType);
	}

	/* (non-Javadoc)
	 * @see xyj.window.uieditor.IUIWidgetInit#UIWidgetInit(xyj.window.uieditor.widget.UEWidget)
	 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox01, new RectangleF(0,0,rect.w,rect.h));
			node.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0,0,rect.w,rect.h));
			node.addChild(bl);
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see xyj.common.IEventCallback#eventCallback(xyj.common.EventResult, java.lang.Object)
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event == 0) {
			if(sender == ue) {
				if(result.value == 22) {
					back();
				}
			} else if(sender == tabLayer) {
				if(result.value == 0) {
					setViewType(RANK_LEVEL);
				} else if(result.value == 1) {
					setViewType(RANK_EXCHANGE);
				}
			}
		}
	}

	public byte getViewType() {
		return viewType;
	}

	public void setViewType(byte viewType) {
		// viewType starts at 0, so the first call from init with either constant builds a view.
		// Choosing the type already shown does nothing. The old view is removed before the new one
		// is added, so one view is attached at a time.
		if(this.viewType != viewType) {
			this.viewType = viewType;
			if(mBaseView != null) {
				mBaseView.removeSelf();
				mBaseView = null;
			}
			if(viewType == RANK_LEVEL) {
				mBaseView = RankLevel.create(this);
				addChild(mBaseView);
			} else if(viewType == RANK_EXCHANGE){
				mBaseView = RankExchange.create(this);
				addChild(mBaseView);
			}
		}
	}
}
