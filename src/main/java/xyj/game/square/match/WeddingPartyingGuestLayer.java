/*
 * A slide-out side panel that lists the wedding party's guests, built from a UI editor layout.
 * Each frame it polls the wedding handler: when the party flag is raised with option 2 or 3, it
 * takes the handler's guest list and rebuilds the rows, then lowers the flag. Layout button 5
 * slides the panel between its shown and hidden positions. Button 6 opens a role picker, and a
 * role chosen there becomes an invite request carrying that role's id. Buttons 6 and 7 are visible
 * only when the view's isMySelf is set.
 */
package xyj.game.square.match;

import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.match.Guest;
import xyj.game.commonui.RoleListPopBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 婚礼派对宾客界面
 */

public class WeddingPartyingGuestLayer extends Layer implements IEventCallback,IListItem,IUIWidgetInit{
	private ListView listView;
	private ButtonSprite hintButton;
	/**
	 * True while the panel is slid out to the left; hint() and pop() check it so a repeated call
	 * does not restart the slide.
	 */
	private boolean hint;
	private WeddingPartyingView weddingPartyingView;
	private WeddingHandler weddingHandler;
	private RoleListPopBox mRoleListPopBox;//宾客列表
	public ArrayList<Guest> weddingGuestList;
	private UIEditor ue;
	public static WeddingPartyingGuestLayer create(WeddingPartyingView weddingPartyingView){
		WeddingPartyingGuestLayer view = new WeddingPartyingGuestLayer();
		view.init(weddingPartyingView);
		return view;
	}
	protected void init(WeddingPartyingView weddingPartyingView){
		super.init();
		this.weddingPartyingView = weddingPartyingView;
		weddingHandler = HandlerManage.getWeddingHandler();
		weddingGuestList = new ArrayList<Guest>();
		// Built before the editor so that widget 8 can attach it in UIWidgetInit; it sits at
		// offset (10, 10) inside that widget.
		listView = ListView.create(SizeF.create(255, 350), 0, this, this);
		listView.setPosition(10, 10);
		listView.setBarVisible(false);
		ue = UIEditor.create(this.weddingPartyingView.matchRes.ueRes_weddingPartyLayer(), this);
		ue.setEventCallback(this);
		addChild(ue);
	}
	public void update(float dt){
		super.update(dt);
		// Only options 2 and 3 trigger a rebuild and clear the flag; for any other option the flag
		// is left set.
		if(weddingHandler.weddingPartyingEnable&&(weddingHandler.weddingPartyingOption==2||weddingHandler.weddingPartyingOption==3)){
			updateGuestList();
			weddingHandler.weddingPartyingEnable = false;
		}
		// The invite-guest flag is only lowered here; nothing else reacts to it.
		if(weddingHandler.weddingInvateGuestEnable){
			weddingHandler.weddingInvateGuestEnable = false;
		}
		
	}
	public void updateGuestList(){
		// The handler's list object is shared, not copied, so listItem reads whatever it holds
		// now. The row count changes only through resumeItems.
		this.weddingGuestList = weddingHandler.weddingGuestList;
		this.listView.resumeItems(this.weddingGuestList.size());
	}
	private void hintOrPop(){
		if(hint)pop();
		else hint();
	}
	public void hint(){
		if(!hint){
			hint = true;
			// Moves the whole layer to x = -322 over 0.3 s with ease-out rate 1.6; pop() moves it
			// back to x = 0 and sets the button transform back to 0.
			final EaseOut action = EaseOut.create(MoveTo.create(0.3f, PointF.create(-322, 0)), 1.6f);
			runAction(action);
			hintButton.setTransRot(2);
		}
	}
	public void pop(){
		if(hint){
			hint = false;
			final EaseOut action = EaseOut.create(MoveTo.create(0.3f, PointF.create(0, 0)), 1.6f);
			runAction(action);
			hintButton.setTransRot(0);
		}
	}
	 private void request() {
		 	// Type 2, no second option; its picks come back through eventCallback with the popup
		 	// as sender.
		 	mRoleListPopBox = RoleListPopBox.create((byte) 2, false, this);
	    	weddingPartyingView.show(mRoleListPopBox);
	 }
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a value of 0 or more is handled; any negative value is dropped.
		if (result.event != 0 || result.value <= -1) {
			return;
		}
		if(sender==ue) {
			switch(result.value){
				case 5:
					this.hintOrPop();
					break;
				case 6://请求亲友
					request();
					break;
			}
		}else if(sender == mRoleListPopBox){
			   // The event value is the chosen row in the popup; a null role sends no request.
			   PeopleVo pv = mRoleListPopBox.getRole(result.value);
			   if(pv!=null) weddingHandler.reqWeddingInvateGuest(pv.id);
		}
	}
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		   case 0:
			   bl = BoxesLable.create(weddingPartyingView.matchRes.imgBox04, new RectangleF(0, 0, rect.w, rect.h));
			   widget.layer.addChild(bl);
			   break;
		   case 3:
			   bl = BoxesLable.create(weddingPartyingView.matchRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			   widget.layer.addChild(bl);
			   break;
		   case 5:
			   hintButton = (ButtonSprite) widget.layer;
			   break;
		   case 6:
		   case 7:
			   widget.layer.setVisible(weddingPartyingView.isMySelf);
			   break;
		   case 8:
			   bl = BoxesLable.create(weddingPartyingView.matchRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			   widget.layer.addChild(bl);
			   widget.layer.addChild(listView);
			   break;
		}
	}
	@Override
	public Node listItem(int index) {
		// Each row is a layer 8 units taller than the guest image, with the image centred on it.
		// For example, a 240x60 image gives a 240x68 layer and the sprite at (120, 34). The name
		// is centred on the image: colour 0xf1e199 for present guests and 0x999999 for absent
		// ones.
		Layer layer = new Layer();
		Sprite sp = Sprite.create(weddingPartyingView.matchRes.imgGuestItem);
		layer.setContentSize(sp.getWidth(), sp.getHeight()+8);
		sp.setPosition(layer.getWidth()/2, layer.getHeight()/2);
		Guest guest = weddingGuestList.get(index);
		TextLable tl = TextLable.create(guest.name,GFont.create(25, guest.isPresent?0xf1e199:0x999999));
		tl.setAnchor(96);
		tl.setPosition(sp.getWidth()/2, sp.getHeight()/2);
		sp.addChild(tl);
		layer.addChild(sp);
		return layer;
	}
}
