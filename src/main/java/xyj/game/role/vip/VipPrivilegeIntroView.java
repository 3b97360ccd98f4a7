/*
 * Popup that pages through VIP levels 1 to 12, one VipIntroItem per page in a slide tab. Init asks
 * VipData for the intro texts; update waits until they exist, then fills the tab once, guarded by
 * the init flag, and jumps to the current level. Paging is done only with the prev and next
 * buttons, since touch on the tab is turned off.
 */
package xyj.game.role.vip;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.vip.VipData;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.slidetab.IOnSlideTabChangeListener;
import xyj.window.control.scroll.slidetab.SlideTab;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class VipPrivilegeIntroView extends PopBox implements IEventCallback, IListItem, IOnSlideTabChangeListener, IUIWidgetInit {
	private VipPrivilegeRes res;
	private UIEditor ue;
	private SlideTab mSlideTab;
	private int level;
	
	/**
	 * False until the slide tab has been filled; keeps update from filling it a second time.
	 */
	private boolean init;

	public static VipPrivilegeIntroView create(int level){
		VipPrivilegeIntroView vp = new VipPrivilegeIntroView();
		vp.init(level);
		return vp;
	}

	protected void init(int level){
		super.init();
		
		res = new VipPrivilegeRes(loaderManager);

		setPosition(size.width / 2, size.height / 2);
		setAnchor(96);
		
		this.level = level;
		
		ue = UIEditor.create(res.ueImagePacker, this);
		ue.setEventCallback(this);
		addChild(ue);
		ue.setPosition(size.width / 2, size.height / 2);
		ue.setAnchor(96);

		init = false;
		
		VipData.reqVipIntros();
	}
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		switch (widget.key) {
		case 0: {
			BoxesLable bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
			// The popup is made 100 wider than this background.
			setContentSize(rect.w + 100, rect.h);
		}
			break;
		case 1:{
			BoxesLable bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			node.addChild(bl);
		}
			break;
			
		case 2: {
			mSlideTab = SlideTab.create_4(SizeF.create(rect.w, rect.h), 0, this, null, 1);
			node.addChild(mSlideTab);
			mSlideTab.setTouchEnabled(false);
		}
			break;
			
		case 15: {
			node.setTransRot(2);
		}
			break;

		}
	}
	@Override
	public void update(float dt){
		super.update(dt);
		
		// mSlideTab comes from widget key 2, so the layout must provide it before update runs.
		if(!init && VipData.hasVipIntros()){
			mSlideTab.resumeItems(12);
			mSlideTab.getSelectedRect().x = -VipIntroItem.WIDTH / 2;
			// Level 3 opens at index 2; level 0 or below stays on the first page.
			if(level > 0)mSlideTab.slideToIndex(level - 1);
			init = true;
		}
	}


	@Override
	public void onSlideTabChangeListener(int beforeIndex, int afterIndex) {
	}
	@Override
	public Node listItem(int index) {
		// Index 0 is level 1; any index past 11 gives null, matching the 12 items requested in
		// update.
		int level = index + 1;
		return level > 12 ? null : VipIntroItem.create(loaderManager, level, VipData.getVipIntro(level));
	}
	private void nextIntro(){
		mSlideTab.nextTab();
	}
	private void prevIntro(){
		mSlideTab.prevTab();
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0 && sender == ue) {
			if (result.value == 14) {
				prevIntro();
			}else if (result.value == 15) {
				nextIntro();
			}else if (result.value == 5) {
				closeBox();
			}
		}
	}
}
