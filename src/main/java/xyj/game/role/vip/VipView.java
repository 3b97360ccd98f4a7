/*
 * Builds and runs the VIP screen: level badge, experience bar and count, a line telling how many
 * coins reach the next level, the current VIP pack items with their receive buttons, the daily and
 * tuhao pack labels, and a scrolling intro for the next level. It is opened through a LoadActivity
 * whose load() runs init(), which creates the UIEditor layout with this object as widget
 * initializer and then sends the data requests. Replies are not handled directly: update() polls
 * flags on the item and pay handlers each frame, clears each one, and redraws only the part it
 * concerns. eventCallback routes presses from the layout, from the pack item icons and from the
 * award popups.
 */
package xyj.game.role.vip;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.data.role.vip.VipData;
import xyj.game.commonui.VipLevel;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.commonui.res.CommonStrings;
import xyj.game.popbox.SeeItemTipBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.net.handler.PayHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.service.channel.Channel;
import xyj.service.channel.ChannelServer;
import xyj.utils.styles.Styles;
import xyj.utils.styles.lable.StylesLable;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class VipView extends Activity implements IEventCallback, IListItem,
		IUIWidgetInit{
	
	private ItemHandler itemHandler;
	private PayHandler payHandler;
	private VipRes res;
	private VipAwardRes awardRes;
	private VipData vipData;
	private UIEditor ue;
	private VipLevel vipLevel;
	private TextLable vipExpLable;
	private Sprite vipExpSprite;
	private TextLable vipLibaoText;
	private ButtonLayer mVipLibaoItemsLayer;
	private TextLable meiriLibaoText;
	private TextLable tuhaoLibaoText;
	private StylesLable vipMoreLable;
	/**
	 * Guards the one-time rebuild of the intro list once intro texts first become available.
	 */
	private boolean initVipIntroContent;
	private ListView mVipIntro;
	
	
	/**
	 * Set in UIWidgetInit key 5 as that widget's width minus 40; intro content text wraps to it,
	 * so key 5 must be laid out before the list builds items.
	 */
	private int vipIntroContentWidth;

	public static Layer create(){
		return create_2();
	}
	public static Activity create_2(){

		// loading() reads vipView, which is only assigned inside load(), so it depends on load()
		// having run before progress is polled.
		return LoadActivity.create(new ILoading() {
			VipView vipView = null;
			@Override
			public float loading() {
				return vipView.getLoadProgress();
			}
			@Override
			public Activity load() {
				vipView = new VipView();
				vipView.init();
				return vipView;
			}
		});
	}
	/**
	 * res is created first because awardRes borrows its icon references and the layout's widgets
	 * draw from its images; the data requests go out only after the layout and its labels exist,
	 * since the replies fill them.
	 */
	@Override
	protected void init() {
		super.init();
		itemHandler = HandlerManage.getItemHandler();
		payHandler = HandlerManage.getPayHandler();
		res = new VipRes(loaderManager);
		vipData = VipData.getInstance();
		
		this.awardRes = new VipAwardRes(loaderManager);
		this.awardRes.libaoIcons = this.res.libaoIcons;
		this.awardRes.libaoTextIcons = this.res.libaoTextIcons;
		
		ue = UIEditor.create(res.ueImagePacker, this);
		ue.setEventCallback(this);
		addChild(ue);
		this.initVipIntroContent = false;
		reqVipdata();
		VipData.reqVipIntros();
	}
	
	private void reqVipdata(){
		itemHandler.reqVipData();
		payHandler.reqVipLibao();
	}
	
	/*初始化vip经验*/
	protected void initVipExp() {
		// Clamps current experience to the threshold so neither the text nor the bar shows more
		// than full.
		if(vipData.vipCurExp > vipData.vipNextExp){
			vipData.vipCurExp = vipData.vipNextExp;
		}
		vipExpLable.setText(new StringBuilder().append(vipData.vipCurExp)
				.append("/").append(vipData.vipNextExp).toString());
		
		// Adding 0.1 keeps the division defined when vipNextExp is 0; e.g. 50 of 100 gives
		// 50/100.1, about 0.4995, and a full 100 of 100 gives about 0.999.
		float per = vipData.vipCurExp *1.0f / (vipData.vipNextExp + 0.1f);
		per = Math.min(100.0f, per);
		vipExpSprite.setPerx(per);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// Intro texts may arrive after the screen opens, so the list is rebuilt once when they
		// appear; 2 is the item count, a title and a content node from listItem.
		if(!this.initVipIntroContent && VipData.hasVipIntros()){
			this.initVipIntroContent = true;
			mVipIntro.resumeItems(2);
		}
		// Each flag is cleared before acting so a reply is drawn once; a nonzero option clears the
		// flag but leaves the display as it was.
		if(itemHandler.vipDataEnable){
			itemHandler.vipDataEnable = false;
			if(itemHandler.vipDataOption == 0){
				updateVipdataLayer();
			}
		}
		
		if(itemHandler.vipReceivePacksEnable){
			itemHandler.vipReceivePacksEnable = false;
			if(itemHandler.vipReceivePacksOption == 0){
				updateVipPacksLayer();
			}
		}
		
		if(payHandler.vipLibaoEnable){
			payHandler.vipLibaoEnable = false;
			updateLibaoTexts();
		}
		
		// A recharge or a successful charge can change level and experience, so both VIP requests
		// are sent again.
		if(payHandler.rechargeEnable){
			payHandler.rechargeEnable = false;
			reqVipdata();
		}
		if(payHandler.chargeSuccessEnable){
			payHandler.chargeSuccessEnable = false;
			reqVipdata();
		}
	}
	
	private void updateLibaoTexts(){
		String view = Strings.getString(R.string.vip_tip6);
		String award = Strings.getString(R.string.vip_tip7);
		// Available packs show the award text in the highlight colour; otherwise the view text in
		// the normal colour.
		final int colorHC = 0xFFFF99, colorNomal = 0x33FFCC;
		//每日
		meiriLibaoText.setText(VipData.getInstance().libao.dayLibao ? award : view);
		meiriLibaoText.setTextColor(VipData.getInstance().libao.dayLibao ? colorHC : colorNomal);
		//土豪
		tuhaoLibaoText.setText(VipData.getInstance().libao.tuhaoLibaoCount > 0 ? award : view);
		tuhaoLibaoText.setTextColor(VipData.getInstance().libao.tuhaoLibaoCount > 0 ? colorHC : colorNomal);
	}
	
	private void updateVipdataLayer(){
		
		// The intro list is rebuilt because the level it describes follows the current VIP level.
		mVipIntro.resumeItems(2);

		vipLevel.initWidthLevel(vipData.vipLevel);
		// 初始化vip经验
		initVipExp();
		UEWidget moreLableWidget = ue.getWidget(25);
		Rectangle rect = moreLableWidget.getRect();
		
		// Old children are removed first so repeated replies do not stack labels in widget 25.
		moreLableWidget.layer.removeAll();
		
		// Below level 12 the line names the coins still needed and the next level, both in
		// 0xFFFF99; e.g. level 3 with coinUpdate 500 formats vip_tip2 with "500" plus the coin
		// word and "4". At 12 or above the widget stays empty.
		if(vipData.vipLevel < 12){
			String coinText = Styles.getColorString(0xFFFF99, vipData.coinUpdate+"") +
					 CommonStrings.jinbiText;
			String levelText = Styles.getColorString(0xFFFF99, (vipData.vipLevel+1)+"");
			
			String str = Strings.format(R.string.vip_tip2, coinText, levelText);
			GFont font ;
			if(Region.isCN()){
				font = GFont.create(25, 0x986866);
			}else{
				font = GFont.create(20, 0x986866);
			}
			font.setBold(true);
			vipMoreLable = StylesLable.create(str, font, rect.w, rect.h, 0);
			vipMoreLable.setAnchor(96);
			vipMoreLable.setPosition(rect.w/2, rect.h/2);
			moreLableWidget.layer.addChild(vipMoreLable);
		}

		// Pack items depend on the same reply, so they are redrawn together with the level data.
		updateVipPacksLayer();
	}
	
	private void updateVipPacksLayer(){
		int count = vipData.vipPacks.itemsCount;
		
		mVipLibaoItemsLayer.removeAll();
		
		// Items share the layer width evenly; e.g. width 400 with 4 items gives offset 100 and
		// centres at 50, 150, 250 and 350, all at half height.
		if(count > 0){
			vipLibaoText.setText(Strings.format(R.string.vip_tip3, vipData.vipPacks.level));
			float offset = mVipLibaoItemsLayer.getWidth() / count;
			float y = mVipLibaoItemsLayer.getHeight();
			BagItemButton btn;
			for(int i=0 ; i<count ; i++){
				btn = res.commonBtns.getBtnItem();
				btn.setItemValue(vipData.vipPacks.items.get(i));
				// The flag is the item's index, which eventCallback checks against itemsCount
				// before looking up the item to show.
				btn.setFlag(i);
				btn.setPosition(offset*i+ offset/2.0f, y/2.0f);
				btn.setAnchor(96);
				mVipLibaoItemsLayer.addButton(btn);
			}
			ue.getWidget(18).layer.setVisible(true);
			ue.getWidget(21).layer.setVisible(true);
			// Widgets 18 and 21 are drawn at full colour when the packs can be received and at
			// half brightness when they cannot.
			if(vipData.canReceivePacks){
				ue.getWidget(18).layer.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
				ue.getWidget(21).layer.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
			}else{
				ue.getWidget(18).layer.setColor(new Color(0.5f, 0.5f, 0.5f, 1.0f));
				ue.getWidget(21).layer.setColor(new Color(0.5f, 0.5f, 0.5f, 1.0f));
			}
		}else{
			vipLibaoText.setText("");
			// Hidden here; the item branch shows them again when a later reply has items.
			ue.getWidget(18).layer.setVisible(false);
			ue.getWidget(21).layer.setVisible(false);
		}
	}
	
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		BarLable bar;
		Node node = widget.layer;
		// Keys 0 to 6 get box backgrounds sized to the widget; other listed keys attach labels,
		// the list or bars, and unlisted keys are left as laid out.
		switch(widget.key){
		case 0:
			bl = BoxesLable.create(res.imgBox01,new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(res.imgBox03,new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 4:
			bl = BoxesLable.create(res.imgBox03,new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
			
		case 5:
			bl = BoxesLable.create(res.imgBox03,new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			
			vipIntroContentWidth = rect.w - 40;
			
			// The list is 40 narrower and 15 shorter than its box and sits 5 in from the corner.
			mVipIntro = ListView.create(SizeF.create(vipIntroContentWidth, rect.h-15), 0, this, this);
			mVipIntro.setPosition(5, 5);
			node.addChild(mVipIntro);
			break;
		case 6:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 10:
			// The widget's own layer is the bar sprite, so the exp percentage is applied to it
			// directly.
			vipExpSprite = (Sprite) node;
			break;
		case 14:
		case 28:{
			// Outside the VN region these pay widgets keep their layout visibility; in VN bit 1 of
			// VnPayTypeSupport decides keys 14 and 28, bit 2 decides keys 19 and 20.
			if(Region.isVN())
			{
				widget.layer.setVisible((Channel.VnPayTypeSupport & 1) != 0);
			}
		}

			break;
		case 19:
		case 20:{
			if(Region.isVN())
			{
				widget.layer.setVisible((Channel.VnPayTypeSupport & 2) != 0);
			}
		}
			break;
		case 22:
			// vip等级标识
			vipLevel = VipLevel.create(vipData.vipLevel);
			vipLevel.setPosition(rect.w/2, rect.h/2-2);
			node.addChild(vipLevel);
			break;
		case 23:
			// 经验 标签
			vipExpLable = TextLable.create("",
					GFont.create(25, 0xffffff));
			vipExpLable.setStroke(true);
			vipExpLable.setStrokeColor(0x0);
			vipExpLable.setPosition(rect.w/2, rect.h/2);
			node.addChild(vipExpLable);
			break;
		case 24:{
			mVipLibaoItemsLayer = ButtonLayer.create(this);
			mVipLibaoItemsLayer.setContentSize(rect.w, rect.h);
			node.addChild(mVipLibaoItemsLayer);
		}
			break;
		case 26:
			vipLibaoText = TextLable.create("",
					GFont.create(27, 0xFF9933));
			vipLibaoText.setStroke(true);
			vipLibaoText.setBold(true);
			vipLibaoText.setStrokeColor(0x0);
			vipLibaoText.setPosition(rect.w/2, rect.h/2);
			node.addChild(vipLibaoText);
			break;
		case 32:
			meiriLibaoText = TextLable.create("",
					GFont.create(25, 0x33CCFF));
			// Daily and tuhao labels sit 12 below their widget's bottom edge rather than inside
			// it.
			meiriLibaoText.setPosition(rect.w/2, rect.h+12);
			node.addChild(meiriLibaoText);
			break;
		case 34:
			tuhaoLibaoText = TextLable.create("",
					GFont.create(25, 0x33CCFF));
			tuhaoLibaoText.setPosition(rect.w/2, rect.h+12);
			node.addChild(tuhaoLibaoText);
			break;
		case 37:
			bar = BarLable.create(res.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;
		case 38:
			bar = BarLable.create(res.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;
		}
	}
	
	private Node createVipIntroTitle(int level, boolean has){
		GFont font = GFont.create(27, 0xFF9933);
		// vip_tip4 is used while a higher level exists, vip_tip5 once the level is capped; the
		// extra 20 height spaces the title from the content below it.
		String str = Strings.format(has ? R.string.vip_tip4 : R.string.vip_tip5, level);
		TextLable txt = TextLable.create(str, font);
		txt.setBold(true);
		txt.setContentSize(txt.getWidth(), txt.getHeight() + 20);
		txt.setAnchor(10);
		return txt;
	}
	
	private Node createVipIntroContent(int level){
		GFont font = GFont.create(25, 0xF1E199);
		font.setBold(true);
		StylesLable txt = StylesLable.create(VipData.getVipIntro(level),font,vipIntroContentWidth,30);
		return txt;
	}
	
	private void receivePacks(){
		// The request is only sent when packs are receivable, so pressing the greyed button does
		// nothing; the reply is handled in update through vipReceivePacksEnable.
		if(vipData.canReceivePacks){
			itemHandler.reqVipReceivePacks();
		}
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 is acted on; the sender tells layout buttons, pack icons and popup
		// callbacks apart.
		if(result.event == 0){
			if(sender == ue){
				if(result.value == 12)//VIP特权
				{
					show(VipPrivilegeIntroView.create(vipData.vipLevel));
				}else if(result.value == 13){
					// 不处理
				}else if(result.value == 15){//每日礼包
					show(VipAwardPopBox.create(this.awardRes, VipData.getInstance().libao, (byte)1, this));
				}else if(result.value == 16){//土豪礼包
					show(VipAwardPopBox.create(this.awardRes, VipData.getInstance().libao, (byte)2, this));
				}else if(result.value == 17){//返回
					this.back();
				}else if(result.value == 18){//领取
					receivePacks();
				}else if(result.value == 14){//充值（VN）
					// Key 14 selects pay type 2 and key 19 pay type 1 before opening payment, and
					// only in the VN region.
					if(Region.isVN())
					{
						Channel.currentVnPayType = 2;
						ChannelServer.channel.gotoPay();
					}
				}else if(result.value == 19){//充值（VN）
					if(Region.isVN())
					{
						Channel.currentVnPayType = 1;
						ChannelServer.channel.gotoPay();
					}
				}
					
			}else if(sender == mVipLibaoItemsLayer){
				// 礼包物品图标
				int index = result.value;
				if(index > -1 && index < vipData.vipPacks.itemsCount){
					ItemValue iv = vipData.vipPacks.items.get(index);
					if(iv != null){
						show(SeeItemTipBox.create_2(iv));
							
					}
				}
					
			}else if(sender == this){
				this.updateLibaoTexts();
			}
		}
	}

	@Override
	public Node listItem(int itemIdx) {
		// The intro describes the next level, capped at 12 with has false; e.g. level 5 shows
		// level 6 with vip_tip4, level 12 shows level 12 with vip_tip5.
		int level = vipData.vipLevel + 1;
		boolean has = true;
		if(level > 12){
			level = 12;
			has = false;
		}
		// Index 0 is the title and any other index the content, matching the item count of 2
		// passed to resumeItems.
		return itemIdx == 0 ? this.createVipIntroTitle(level, has)
				: this.createVipIntroContent(level);
	}
}
