/*
 * Shows a pop-up recharge panel. init picks the amount table for the current channel, builds the
 * editor layout (UIWidgetInit fills its widgets) and asks the server for VIP data. update polls
 * handler flags each frame and refreshes the VIP badge, tip and experience bar. Tapping a grid
 * cell stores the chosen amount in Channel.currentPayMoney and opens the channel's pay view.
 */
package xyj.game.square.pay;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.data.role.vip.VipData;
import xyj.game.commonui.VipLevel;
import xyj.game.commonui.res.CommonStrings;
import xyj.game.role.vip.VipPrivilegeIntroView;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.net.handler.PayHandler;
import xyj.resource.Strings;
import xyj.service.channel.Channel;
import xyj.service.channel.ChannelServer;
import xyj.utils.styles.Styles;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.control.scroll.IGridCreate;
import xyj.window.control.scroll.ScrollGrids;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class PayView extends PopBox implements IGridCreate, IUIWidgetInit {

	public final static int [] PAY_COUNT = {10, 30, 100, 300, 500, 1000, 2000};
	public final static int [] PAY_COUNT_LIANTONG = {2, 5, 10, 20, 30,
										50, 100, 200, 500};
	public final static int [] PAY_COUNT_TL_EASY2PAY = {10, 20, 30, 49, 79, 99, 149};
	/**
	 * Static and reassigned by every init, so all instances share the last table picked; it is
	 * null before the first init.
	 */
	public static int []payCount;

	private PayRes res;
	private PayHandler payHandler;
	private ItemHandler itemHandler;
	private ScrollGrids scrollGrids;
	
	private VipData vipData;
	private VipLevel vipLevel;
	private StylesLable vipMoreLable;
	private Sprite vipExpSprite;
	private TextLable vipExpLable;
	
	private UIEditor ue;
	
	public static Layer create(){
		return create_2();
	}
	
	public static PayView create_2(){
		PayView ret = new PayView();
		ret.init();
		return ret;
	}
	
	@Override
	protected void init() {
		super.init();
		
		// pay amounts depend on the channel
		switch (ChannelServer.getRealChannelID()) {
		case 1018:
			payCount = PAY_COUNT_LIANTONG;
			break;
		case 4001:
		case 4002:
			payCount = PAY_COUNT_TL_EASY2PAY;
			break;
		default:
			payCount = PAY_COUNT;
			break;
		}
		
		res = new PayRes(loaderManager);
		itemHandler = HandlerManage.getItemHandler();
		payHandler = HandlerManage.getPayHandler();
		vipData = VipData.getInstance();
		
		// updateVipdataLayer below uses vipLevel, vipExpSprite and vipExpLable, which only
		// UIWidgetInit assigns, so it must come after this.
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);
		
		reqVipdata();
		VipData.reqVipIntros();
		updateVipdataLayer();
	}
	
	private void reqVipdata(){
		itemHandler.reqVipData();
		payHandler.reqVipLibao();
	}

	/**
	 * 经验值
	 */
	protected void initVipExp() {

		if (vipData.vipCurExp > vipData.vipNextExp) {
			vipData.vipCurExp = vipData.vipNextExp;
		}

		vipExpLable.setText(vipData.vipCurExp + "/" + vipData.vipNextExp);

		// The added 0.1 keeps the divisor nonzero when vipNextExp is 0. For example, 50 of 100
		// gives 50/100.1, about 0.4995.
		float per = vipData.vipCurExp * 1f / (vipData.vipNextExp + 0.1f);
		per = Math.min(100, per);
		vipExpSprite.setPerx(per);
	}
	
	private void updateVipdataLayer(){
		vipLevel.initWidthLevel(vipData.vipLevel);
		
		{
			// Clearing widget 15 first stops repeated refreshes from stacking labels; at level 12
			// or above it stays empty.
			UEWidget wi = ue.getWidget(15);
			Rectangle rect = wi.getRect();
			
			wi.layer.removeAll();
			if (vipData.vipLevel < 12) {
				String tip = Strings.format(R.string.vip_tip2,
						Styles.getColorString(0xFFE613, vipData.coinUpdate + "") + CommonStrings.jinbiText,
						Styles.getColorString(0xFFE613, vipData.vipLevel + 1 + ""));
				
				GFont font = GFont.create(25, 0xffffff);
				font.setBold(true);

				vipMoreLable = StylesLable
						.create(tip, font,
								rect.w, rect.h, 0);
				vipMoreLable.setAnchor(96);
				vipMoreLable.setPosition(rect.w/2, rect.h/2);

				wi.layer.addChild(vipMoreLable);
			}
		}
		
		initVipExp();
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		// Each flag is cleared before it is handled, so one server response triggers one refresh.
		// A vipDataOption other than 0 only clears the flag.
		if (itemHandler.vipDataEnable){
			itemHandler.vipDataEnable = false;
			if(itemHandler.vipDataOption==0){
				updateVipdataLayer();
			}
		}	
		
		//购买vip 成功
		if (payHandler.rechargeEnable) {
			payHandler.rechargeEnable = false;
			reqVipdata();
		}

		if (payHandler.chargeSuccessEnable){
			payHandler.chargeSuccessEnable = false;
			reqVipdata();
		}	
	}
	
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		Node node = widget.layer;
		
		BoxesLable bl;
		
		// Keys 0 to 2 get box backgrounds and key 3 a box plus the amount grid. Key 4 gets a bar,
		// key 10 supplies the experience sprite, and keys 14 and 16 get the VIP badge and
		// experience label.
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox01, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
			
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
			
		case 2:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
			
		case 3:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			
			// One cell per amount in 2 columns; cells come from createGrid and taps arrive in
			// eventCallback.
			scrollGrids = ScrollGrids.create(payCount.length, 2, SizeF.create(rect.w-30, rect.h-10), 152, this);
			scrollGrids.setPosition(0, 0);
			scrollGrids.setIEventCallback(this);
			node.addChild(scrollGrids);
			
			break;
			
		case 4:{
			BarLable bar = BarLable.create(res.imgBar, rect.w);
			widget.layer.addChild(bar);
		}
			break;
			
		case 9: {
			TextLable.create("");
		}
		
			break;
			
		case 10:{
			vipExpSprite = (Sprite)node;
		}
			break;
		case 14:
			vipLevel = VipLevel.create(vipData.vipLevel);
			vipLevel.setPosition(rect.w/2, rect.h/2-2);
			node.addChild(vipLevel);
			break;
			
		case 16:{
			vipExpLable = TextLable.create("", GFont.create(25, 0xffe613));
			vipExpLable.setStroke(true);
			vipExpLable.setStrokeColor(0);
			vipExpLable.setPosition(rect.w/2, rect.h/2);
			node.addChild(vipExpLable);
		}

			break;
			
		}
	}

	@Override
	public Node createGrid(int index, int w, int h) {
		if(index >= payCount.length)
			return null;
		
		ButtonSprite bs = ButtonSprite.create(res.imgListBg01,
				res.imgListBg02, index);
		
		Sprite sp = Sprite.create(res.payIcons[index]);
		sp.setAnchor(10);
		sp.setPosition(7,  7);
		bs.addChild(sp);
		
		TextLable tl;
		String text;
		
		// For an amount of 30 and an exchange ratio of 10, the label reads 300 followed by
		// jinbiText.
		text = (payCount[index]*ChannelServer.getExchangeRatio()) + CommonStrings.jinbiText;
		tl = TextLable.create(text, GFont.create(27, 0xffe613));
		tl.setPosition(270, 50.f);
		bs.addChild(tl);

		text = payCount[index] + CommonStrings.RMBYuan;
		tl = TextLable.create(text, GFont.create(27, 0x4a2f27));
		tl.setPosition(270, 100.f);
		bs.addChild(tl);
				
		return bs;
	}


	@Override
	public void eventCallback(EventResult result, Object sender) {
		// From the editor, value 12 closes the box and value 11 opens the privilege intro for the
		// current level.
		if(result.event == 0){
			
			if(sender == ue){
				if(result.value == 12){
					closeBox();
				} else if (result.value == 11) {
					show(VipPrivilegeIntroView.create(vipData.vipLevel));
				}
			} else if(sender == scrollGrids){
				
				// Reset first, so an out-of-range index leaves 0; the pay view opens either way.
				Channel.currentPayMoney = 0;
				if(result.value> -1 && result.value<payCount.length) {
					Channel.currentPayMoney = payCount[result.value];
					Debug.i(getClass().getSimpleName(), " select money="
							,Channel.currentPayMoney);
				}
				
				ChannelServer.channel.FLAG = 3;
				ChannelServer.channel.gotoPayView(getController());
			
			}	
		}
	}

}
