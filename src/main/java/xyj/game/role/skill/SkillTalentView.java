/*
 * A pop-up window that shows the hero's talents as a grid of buttons and lets the player upgrade
 * or reset them through SkillHandler requests. init builds the editor layout, whose widget
 * callbacks fill in backgrounds and record the grid area, then either asks the server for the
 * talent list or reuses the one already loaded. Server replies arrive as flags on the shared
 * SkillHandler, which update polls each frame and clears before rebuilding the whole grid,
 * rebuilding one button, or playing the upgrade animation. eventCallback turns clicks into tip
 * boxes, a reset confirmation and server requests, and remembers the chosen talent and button
 * rectangle for that animation.
 */
package xyj.game.role.skill;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.SpriteFrame;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.skill.SkillTalentArray;
import xyj.data.skill.SkillTalentValue;
import xyj.game.commonui.items.SimpleIcon;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.SkillHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class SkillTalentView extends PopBox implements IEventCallback,IUIWidgetInit
{
	public static Layer create()
	{
		return create_2();
	}
	
	public static Activity create_2()
	{

		// load builds and initialises the view; loading reports that view's resource progress to
		// the loading screen.
		return LoadActivity.create(new ILoading()
		{
			SkillTalentView sv = null;

			public float loading()
			{
				return sv.getLoadProgress();
			}

			public Activity load()
			{
				sv = new SkillTalentView();
				sv.init();
				return sv;
			}
		});
	}
	
	private MultiTextLable mtLable; 
	
	private TextLable tlVipTip;
	
	private SkillHandler skillHandler;
	
	private SkillTalentRes skillTalentRes;
	
	private Rectangle rect;
	
	//管理天赋属性Layer
	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	
	private ButtonLayer buttonLayer;
	
	private MessageBox mb;
	
	//天赋按钮布局的偏移量
	private float offX = 10;
	private float offY = 5;
	
	private String resetTip;
	
	//私有界面控件对象
	private UIEditor ue;
	
	//天赋图标类数组
	private SimpleIcon[] itemIcons;
	
	//天赋按钮数组
	private ButtonSprite[] bsGifts;
	
	private TextLable tlName,tlDescription;
	
	private Sprite spLv,spNum;
	
	private AnimiSprite playerAni;
	
	private SkillTalentTipBox skillTalentTipBox;
	
	private SkillTalentValue stv;
	
	private RectangleF rectButton;
	
	@Override
	protected void init()
	{
		// Runs first so that loaderManager and size, used below, are available.
		super.init();
		
		skillHandler = HandlerManage.getSkillHandler();
		
		//初始化 资源
		skillTalentRes = new SkillTalentRes(loaderManager);
		
		resetTip = Strings.getString(R.string.skill_talent_reset_tip);
		
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		mHeroPropertyUIFactory.createTalentLayer();
		
		//创建 UIEditor
		ue = UIEditor.create(skillTalentRes.ueRes, this);
		ue.setEventCallback(this);

		// Centres the editor layout inside the window.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2 - ue.getSize().height / 2);
		
		
		this.addChild(ue);
		
		playerAni = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_jinengshenji"));
		playerAni.setDuration(3);
		playerAni.setPosition(size.width / 2, size.height / 2);
		// Depth 5 keeps the upgrade animation drawn above the editor's other children.
		ue.addChild(playerAni, 5);
		
		//初始化 天赋数据
		if(SkillTalentArray.getInstance().isReq)
		{
			// The list is already loaded, so the flags imitate a full-list reply and the next
			// update builds the grid from the cached data without a new request.
			skillHandler.skillTalentListEnable = true;
			skillHandler.skillTalentListOption = 0;
		}else
		{
			HandlerManage.getSkillHandler().reqSkillTalentList();
		}
	}
	
	private RectangleF getRectangleF(byte level)
	{
		// The level-number image is a strip of four equal cells, and level % 4 picks the cell: for
		// a width of 80 each cell is 20 wide, and level 6 gives 6 % 4 = 2, so x = 40.
		return new RectangleF(level % 4 * skillTalentRes.imgLvnum.getWidth() / 4, 0, skillTalentRes.imgLvnum.getWidth() / 4, skillTalentRes.imgLvnum.getHeight());
	}
	
	//绘制天赋列表
	private void showSkillTalentList()
	{
		// The arrays are sized to the current talent list, and any earlier button layer is removed
		// so that a second full reply replaces the grid instead of stacking a new one on top.
		bsGifts = new ButtonSprite[SkillTalentArray.getInstance().getSkillArray().size()];
		
		if(buttonLayer != null)
		{
			buttonLayer.removeSelf();
			buttonLayer = null;
		}
		
		buttonLayer = ButtonLayer.create(this);
		
		itemIcons = new SimpleIcon[bsGifts.length];
		
		for (int i = 0; i < bsGifts.length; i++)
		{
			//初始化天赋
			addGiftButton(i);
		}

		ue.addChild(buttonLayer);
	}
	
	private void addGiftButton(int i)
	{
		if(bsGifts != null)
		{
			// Rebuilding one talent drops its old button from the scene before a fresh one takes
			// its slot.
			if(bsGifts[i] != null)
			{
				bsGifts[i].removeSelf();
			}
			
			bsGifts[i] = skillTalentRes.getGiftButton(i);
			bsGifts[i].setAnchor(96);
			bsGifts[i].setPosition(getPositionByIndex(i));
			
			SkillTalentValue stv = SkillTalentArray.getInstance().getSkillArray().get(i);
			
			// setName and setDescription each create a new label in the shared fields, so they run
			// once for the normal face and once for the selected face, which get their own
			// differently coloured labels.
			setName(stv.name, false);
			
			setDescription(stv.currentDescription, false);
			
			bsGifts[i].getNormal().addChild(tlName);
			bsGifts[i].getNormal().addChild(tlDescription);
			
			setName(stv.name, true);
			
			setDescription(stv.currentDescription, true);
			
			bsGifts[i].getSelect().addChild(tlName);
			bsGifts[i].getSelect().addChild(tlDescription);
			
			itemIcons[i] = SimpleIcon.create(stv.di);
			itemIcons[i].setPosition(52, 50);
			
			spLv = Sprite.create(skillTalentRes.imgLv);
			spNum = Sprite.create(SpriteFrame.create(skillTalentRes.imgLvnum, getRectangleF(stv.level)));
			
			spLv.setPosition(47, 79);
			// The number sprite starts 2 pixels before the end of the "Lv" sprite, which begins at
			// x = 47.
			spNum.setPosition(45 + spLv.getWidth(), 79);
			
			bsGifts[i].addChild(itemIcons[i]);
			bsGifts[i].addChild(spLv);
			bsGifts[i].addChild(spNum);
			
			if(stv.isMaxLevel)
			{
				Sprite spFull = Sprite.create(skillTalentRes.imgFull);
				spFull.setPosition(222, 62);
				bsGifts[i].addChild(spFull);
			}
			
			buttonLayer.addButton(bsGifts[i]);
		}
	}
	
	private PointF getPositionByIndex(int index)
	{
		// The grid has two columns and rows a quarter of the inset height, and each button is
		// centred in its cell. For example, with offX = 10, offY = 5 and a rect of 500 × 410,
		// index 3 is column 1 and row 1, giving x = rect.x + 10 + 3 × 480 / 4 = rect.x + 370 and y
		// = rect.y + 5 + 3 × 400 / 8 = rect.y + 155.
		return PointF.create(rect.x + offX + (index % 2 * 2 + 1) * (rect.w - offX * 2) / 4, rect.y + offY + (index / 2 * 2 + 1) * (rect.h - offY * 2) / 8);
	}
	
	private void setName(String name,boolean isSelected)
	{
		// Region.isCN chooses a 25-point font, otherwise 18; selected text uses the darker colour.
		tlName = TextLable.create(name,GFont.create(Region.isCN()?25:18, isSelected ? 0x894b08 : 0xf1d199));
	    tlName.setAnchor(40);
	    tlName.setPosition(98,32);
	    tlName.setBold(true);
	    tlName.setStroke(false);
	}
	
	private void setDescription(String description,boolean isSelected)
	{
		tlDescription = TextLable.create(description,GFont.create(Region.isCN()?25:20, isSelected ? 0x894b08 : 0xffcc66));
		tlDescription.setAnchor(40);
		tlDescription.setPosition(98,73);
		tlDescription.setBold(true);
		tlDescription.setStroke(false);
	}
	
	//更新天赋Button数据
	private void updateSkillTalent()
	{
		// Only the first talent whose id matches the array's id is rebuilt; if nothing matches, no
		// button changes.
		for(int i = 0 ;i < SkillTalentArray.getInstance().getSkillArray().size();i ++)
		{
			SkillTalentValue stv = SkillTalentArray.getInstance().getSkillArray().get(i);
			if(stv.id == SkillTalentArray.getInstance().id)
			{
				addGiftButton(i);
				break;
			}
		}
	}
	
	@Override
	public void update(float dt)
	{
		super.update(dt);
		
		if(skillHandler.skillTalentListEnable)
		{
			// Each flag is cleared before it is handled, so one server reply is acted on only
			// once.
			skillHandler.skillTalentListEnable = false;
			
			if(skillHandler.skillTalentListOption == 0)
			{
				showSkillTalentList();
				
			}else if(skillHandler.skillTalentListOption == 1)
			{
				updateSkillTalent();
			}
		}
		
		if(skillHandler.upgradeSkillTalentEnable)
		{
			skillHandler.upgradeSkillTalentEnable = false;
			
			if(skillHandler.upgradeSkillTalentOption == 0)
			{
				// Centres the animation on the button that was last clicked; rectButton and stv
				// were both set when that click opened the tip box.
				playerAni.setPosition(rectButton.x + rectButton.width / 2,rectButton.y + rectButton.height / 2);
				// Action 0 plays when the talent now has a non-zero level, otherwise action 1
				// plays.
				playerAni.setCurrentAction(stv.level != 0 ? 0 : 1);
				playerAni.start(false);
				
				SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_SKILL_STUDY_UP);
			}
		}
		
		if(skillHandler.resetSkillTalentEnable)
		{
			// A reset reply only clears its flag; the grid refreshes when the list reply that
			// follows sets skillTalentListEnable.
			skillHandler.resetSkillTalentEnable = false;
		}
	}
	
	public void eventCallback(EventResult result, Object sender)
	{
		if (result.event == 0)//按键操作
		{
			if(result.value > -1)
			{
				if(sender == ue)
				{
					switch(result.value)
					{
					case 5://关闭
						back();
						break;
					case 7://重置
						mb = MessageBox.createQuery(resetTip);
						mb.setIEventCallback(this);
						show(mb);
						break;
					}
				}else if(sender == buttonLayer)
				{
					// For the button layer, result.value is the talent's index in the list, which
					// matches the order used by showSkillTalentList.
					stv = SkillTalentArray.getInstance().getSkillArray().get(result.value);
					
					if(stv != null)
					{
						skillTalentTipBox = SkillTalentTipBox.create(skillTalentRes, stv);
						skillTalentTipBox.setIEventCallback(this);
						show(skillTalentTipBox);
						
						rectButton = buttonLayer.getButtonByFlag(result.value).getWorldRect();
					}
					
				}else if(sender == skillTalentTipBox)
				{
					switch(result.value)
					{
					case 12:
						// Sends the upgrade request for the talent shown in the tip box, then
						// drops the box so a later event cannot be matched to it.
						skillHandler.reqUpgrdeSkillTalent(skillTalentTipBox.getSkillTalentValue().id);
						skillTalentTipBox.closeBox();
						skillTalentTipBox = null;
						break;
					}
				}
			}else
			{
				// The reset request is sent only when the confirmation box reports -1.
				if(sender == mb && mb != null)
				{
					if(result.value == -1)
						skillHandler.reqResetSkillTalent();
				}
			}
		}
	}

	public void UIWidgetInit(UEWidget widget)
	{
		Rectangle rect = widget.getRect();
		
		BoxesLable bl;
		
		switch(widget.key)
		{
		case 0:
			bl = BoxesLable.create(skillTalentRes.imgBox04,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(skillTalentRes.imgBox02,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(skillTalentRes.imgBox03,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			
			// The inner box of widget 2 becomes the area that getPositionByIndex lays the talent
			// buttons out in, so this widget has to be initialised before the grid is built.
			this.rect = rect;
			
			break;
		case 3:
			mtLable = mHeroPropertyUIFactory.talentLable;
			mtLable.setPosition(10,rect.h / 2);
			widget.layer.addChild(mtLable);
			break;
		case 6:
			TextLable tl = TextLable.create(Strings.getString(R.string.skill_talent_reset_tip2), GFont.create(25, 0x996666));
			
			tl.setAnchor(40);
			tl.setPosition(170,rect.h / 2 + 10);
			widget.layer.addChild(tl);
			break;
		case 10:
			bl = BoxesLable.create(skillTalentRes.imgBox05,new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			
			byte bb = HeroData.getInstance().vipLevel;
			// VIP level 0 is shown with the terms of the first tier.
			if(bb == 0)bb = 1;
			
			tlVipTip = TextLable.create(Strings.format(R.string.skill_talent_vip_present, getVipByVip(bb),getTalentByVip(bb)),GFont.create(25, 0xf1d199));
			tlVipTip.setAnchor(40);
			tlVipTip.setPosition(10,rect.h / 2);
			// The VIP tip is created hidden, and nothing in this class shows it.
			tlVipTip.setVisible(false);
			widget.layer.addChild(tlVipTip);
			
			break;
		}
	}
	
	//获得天赋重置对应的vip等级
	private int getVipByVip(byte vipLevel)
	{
		// Rounds a VIP level up to the top of its tier: 1 to 3 give 3, 4 to 5 give 5, and so on
		// through 12, while higher levels are returned unchanged. For example, level 4 gives 5.
		int value;
		
		if (vipLevel <= 3)
		{
			value = 3;
		}
		else if (vipLevel <= 5)
		{
			value = 5;
		}
		else if (vipLevel <= 7)
		{
			value = 7;
		}
		else if (vipLevel <= 9)
		{
			value = 9;
		}
		else if (vipLevel <= 11)
		{
			value = 11;
		}
		else if (vipLevel <= 12)
		{
			value = 12;
		}
		else
		{
			value = vipLevel;
		}
		return value;
	}
	
	//获得天赋重置次数
	private int getTalentByVip(byte vipLevel)
	{
		// Gives the number of resets for the VIP level's tier, using the same bounds as
		// getVipByVip: for example, level 8 is in the tier that ends at 9 and gets 7 resets.
		// Levels above 12 stay at 13.
		int value;
		
		if (vipLevel <= 3)
		{
			value = 1;
		}
		else if (vipLevel <= 5)
		{
			value = 3;
		}
		else if (vipLevel <= 7)
		{
			value = 5;
		}
		else if (vipLevel <= 9)
		{
			value = 7;
		}
		else if (vipLevel <= 11)
		{
			value = 10;
		}
		else if (vipLevel <= 12)
		{
			value = 13;
		}
		else
		{
			value = 13;
		}
		return value;
	}
	
	@Override
	public void clean()
	{
		// Talent resources are recycled before the parent cleans up, and the property factory is
		// cleaned and released afterwards.
		skillTalentRes.recycle();
		
		super.clean();
		
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
	}
}
