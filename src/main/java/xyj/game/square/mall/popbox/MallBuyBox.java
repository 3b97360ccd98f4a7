/*
 * Shows one store item in a tip box. Its rows hold the name, level, bind state, optional gender, a
 * type bar and the attribute text. A BuyBox panel is placed under these rows, and the box is sized
 * to the total height. When that panel reports buy, try or send, the box passes it on as callbacks
 * 6, 8 and 7.
 */
package xyj.game.square.mall.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.item.ItemBase;
import xyj.data.item.ItemValue;
import xyj.data.store.StoreItemVo;
import xyj.game.popbox.TipBox;
import xyj.game.popbox.skin.BoxCommonRes;
import xyj.game.popbox.skin.BoxSkin;
import xyj.game.popbox.skin.CommonBoxSkin;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.control.lable.MultiTextLable;

public class MallBuyBox extends TipBox 
{
	protected BuyBoxBase buyBoxBase;
	protected BoxCommonRes res;
	/**
	 * Lowest content height allowed; ten is added after this floor is applied.
	 */
	protected int minHeight=350;
	protected int width=470;
	
	protected String levelText=Strings.getString(R.string.window_level);
	protected String bindText=Strings.getString(R.string.window_bind);
	protected String unbindText=Strings.getString(R.string.window_unbind);
	protected String[] levelType=Strings.getStringArray(R.array.window_levelp_type);
	protected Layer itemLayer;
	protected StoreItemVo item;
	
	protected boolean isSend;
	protected boolean isTry;
	
	/**
	 * Enables both the send and try buttons.
	 */
	public static MallBuyBox create(StoreItemVo iv) {
		MallBuyBox itb = new MallBuyBox();
		itb.init(iv,true,true);
		return itb;
	}
	public static MallBuyBox create(StoreItemVo iv, boolean isSend, boolean isTry) {
		MallBuyBox itb = new MallBuyBox();
		itb.init(iv, isSend, isTry);
		return itb;
	}
	/**
	 * The flags must be stored before the skin init, because setItem leads to initItemLayer, which
	 * passes them to BuyBox.create.
	 */
	protected void init(StoreItemVo iv, boolean isSend, boolean isTry) {
		this.isSend=isSend;
		this.isTry=isTry;
		init(CommonBoxSkin.create(loaderManager), iv);
	}
	protected void init(BoxSkin boxSkin,StoreItemVo iv) {
		super.init(boxSkin);
		// Created before setItem because initItemLayer builds its sprites from these images.
		res=new BoxCommonRes(loaderManager);
		itemLayer=Layer.create();
		itemLayer.setPosition(3, 12);
		this.addChild(itemLayer);
		setItem(iv);
	}
	public StoreItemVo getItem() {
		return item;
	}
	
	/**
	 * Clears and rebuilds the item layer, including a new BuyBox, each time it is called.
	 */
	public void setItem(StoreItemVo item) {
		this.item = item;
		initBtnFlag();
		initFlag(leftTipFlag,rightTipFlag);
		initItemLayer();
	}
	protected void initBtnFlag() {
		leftTipFlag=-1;
		rightTipFlag=-1;
	}
	protected void initItemLayer() {
		ItemBase ib = item.getItemBase();
		itemLayer.removeAll();
		// height is the running y cursor. Each later row advances it by its own height plus a gap
		// of 2.
		float height=0,sx=10;
		int gap = 2;
		int color = 0xff9933;
		Sprite sp;
		TextLable tl;
		MultiTextLable mtLable;
		int anchorLT=10;
		int anchorLV=40;
		String name;
		// A positive strength level is appended, so a level of 3 shows the name followed by " +3".
		if(ib.getStrengthLevel()>0){
			name = ib.getName()+ " +"+ib.getStrengthLevel();
		}else{
			name = ib.getName();
		}
		
		//装备名字
		tl = TextLable.create(
				name,item.getQualityColor()[0]);
		tl.setTextSize(27);
		tl.setAnchor(anchorLT);
		tl.setPosition(sx, height);
		itemLayer.addChild(tl);
		// The second row starts at a fixed 35, whatever the name label's height.
		height=35;
		//等级
		tl=TextLable.create(levelType[ib.getLevelType()]+levelText+ib.getLevel(), color);
		tl.setAnchor(anchorLT);
		tl.setPosition(sx, height);
		itemLayer.addChild(tl);
		float h=tl.getHeight();
		//绑定
		tl=TextLable.create(ib.isBind()?bindText:unbindText, color);
		tl.setTextSize(25);
		// Placed at x = 370 (width minus 100) and at the vertical middle of the level row, with no
		// anchor set.
		tl.setPosition(width-100, height+h/2);
		itemLayer.addChild(tl);
		// For example, a level label 30 high moves the cursor from 35 to 67.
		height+=gap+h;
//		性别
		if(item.isHasGender()){
			tl=TextLable.create(item.getItemBase()
					.getEquipGender()==1?Strings.getString(R.string.window_sexman):Strings.getString(R.string.window_sexwoman)
							, color);
			tl.setAnchor(anchorLT);
			tl.setPosition(sx, height);
			itemLayer.addChild(tl);
			h=tl.getHeight();
			height+=gap+h;
		}
		//进度条及装备分类
		sp = Sprite.create(res.imgProBg);
		sp.setAnchor(anchorLT);
		sp.setPosition(0, height);
		// This bar height is used to center both the type label and the progress sprite on the
		// row.
		h = sp.getSize().height;
		itemLayer.addChild(sp);
		
		//分类
		tl=TextLable.create("["+ItemValue.getEquipTypeText(ib.getPtype(),ib.getSubtype())+"]", color);
		tl.setPosition(width-100, height+h/2);
		itemLayer.addChild(tl);
		
		//进度
		sp = Sprite.create(item.isCanEquip()?res.imgBasePro:res.imgItemPro);
		sp.setAnchor(anchorLV);
		sp.setPosition(0, height+h/2);
		itemLayer.addChild(sp);
		height+=gap+h;
//		属性
		if(ib.getEquipInfos().length()>0){
			mtLable = MultiTextLable.create(ib.getEquipInfos(), 0, width-30);
			mtLable.setPosition(sx, height);
			mtLable.setTextSize(Region.isCN()?25:20);
			itemLayer.addChild(mtLable);
			height += mtLable.getSize().height+gap;
		}
		
		buyBoxBase=BuyBox.create(item,isSend,isTry);
		// Items that can be equipped but fail isCanMel can only be bought one at a time.
		if(item.isCanEquip()&&!item.isCanMel()) {
			buyBoxBase.setMaxCount(1);
		}
		buyBoxBase.setEventCallback(this);
		// This box serves as the Activity through which BuyBox shows its role list and
		// confirmation queries.
		buyBoxBase.setActivity(this);
		buyBoxBase.setPosition(0, height);
		itemLayer.addChild(buyBoxBase);
		height+=buyBoxBase.getHeight();

		// For example, content 300 high becomes max(300, 350) + 10, which is 360.
		height=Math.max(height, minHeight)+10;
		itemLayer.setContentSize(width, height);
		setContentSize(width,height);
		addChild(itemLayer);

		// Applied last, once the content size is final.
		initWithBoxSkin(boxSkin);
	}
	public int getBuyCount(){
		return buyBoxBase.getCount();
	}
	public PeopleVo getSendPeople(){
		return buyBoxBase.getSelectSendRole();
	}
	@Override
	public void clean() {
		super.clean();
		res.recycle();
	}
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// The base handles the event first. After that, each code from the buy panel is mapped to
		// a box callback: buy to 6, try to 8 and send to 7.
		super.eventCallback(result, sender);
		if(result.event==0){
			if(sender==buyBoxBase) {
				switch(result.value) {
				case BuyBoxBase.BOX_CALLBACK_BUY:
					doCallback(6);
					break;
				case BuyBoxBase.BOX_CALLBACK_TRY:
					doCallback(8);
					break;
				case BuyBoxBase.BOX_CALLBACK_SEND:
					doCallback(7);
					break;
				default:
					break;
				}
			}
			
		}
	}
	
	
	
}
