/*
 * Runs the pet refining screen. init starts the animation, builds the layout and requests view
 * data. update polls the handler's bPetFurnaceView and bPetFurnaceUse flags and fills the labels
 * captured in UIWidgetInit. Button 9 shows either a tip or a confirm box, and confirming sends the
 * use request and plays action 0. nNowSatus moves from 0 to 1 on confirm, then from 1 to 2 when
 * that action reaches its last frame; that switch returns to action 1 and requests the view data
 * again.
 */
package xyj.game.square.pet;

import android.util.Log;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.res.CommonStrings;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.Activity;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class PetXiuXianView extends PetBaseActivity   implements IEventCallback, IUIWidgetInit
{

	private PetXiuXianVo mPFV;
	private PetXiuXianViewLables tPetFurnaceLable = new PetXiuXianViewLables();
	private PetXiuXianRes res;
	/**
	 * Once updatePetFurnaceView sets either flag, nothing in this class clears it, so its tip
	 * keeps showing for the life of the view.
	 */
	private boolean bHaveTop;
	private boolean bNotEnoughShenShi;
	private MessageBox mb;
	// 0: idle, 1: refining animation playing, 2: refining animation finished
	private int nNowSatus;
	
	private AnimiSprite animiSprite;

	public static Layer create()
	{
		return create_2();
	}

	public static Activity create_2()
	{
		PetXiuXianView rv = new PetXiuXianView();
		rv.init();
		return rv;
	}

	@Override
	protected void init()
	{

		super.init();	 
		// Created before the layout because UIWidgetInit hands it to widget key 3; action 1 is
		// what plays outside a refining run.
		animiSprite = AnimiSprite.create(AnimiInfo
				.create("animi/citysquare/tx_ui_xiuxianlu"));
		animiSprite.setCurrentAction(1);
		animiSprite.start(); 
		
		res = new PetXiuXianRes(loaderManager);
		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2 - ue.getSize().width / 2, size.height / 2
				- ue.getSize().height / 2);
		addChild(ue);

		// 第一次进入
		HandlerManage.getPetHandler().reqPetFurnaceView();
		
		nNowSatus = 0;
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl = null;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:
			Sprite spXiuXianLu = (Sprite) widget.layer;
			// Clears whatever the layout put in this sprite and hosts the animation at 111,77
			// instead.
			spXiuXianLu.removeAll();
			spXiuXianLu.addChild(animiSprite);
			animiSprite.setPosition(111, 77);
			break;
		case 7:
			TextLable txtLableStone = (TextLable) widget.layer;
			txtLableStone.setText("0");
			tPetFurnaceLable.txtLableStone = txtLableStone;
			break;
		case 12:
			TextLable txtLableCurJJ = (TextLable) widget.layer;
			txtLableCurJJ.setText("0");
			tPetFurnaceLable.txtLableCurJJ = txtLableCurJJ;
			break;
		case 14:
			TextLable txtLableHp = (TextLable) widget.layer;
			txtLableHp.setText("0");
			tPetFurnaceLable.txtLableHp = txtLableHp;
			break;
		case 16:
			TextLable txtLableLeftStone = (TextLable) widget.layer;
			// Placeholder text until view data arrives; updatePetFurnaceView overwrites all four
			// captured labels.
			txtLableLeftStone.setText("200");
			tPetFurnaceLable.txtLableLeftStone = txtLableLeftStone; 
			break;
		default:
			break;
		}
	}



	@Override
	public void eventCallback(EventResult result, Object sender)
	{
		String string_logd = " PetFurnaceView eventCallback:";
		if (result.event == 0)
		{
			if (sender == ue)
			{
				switch (result.value)
				{
				case 1:
					back();
					break;
				case 9:
					// The shortage tip takes priority: with too few stones, the bHaveTop check is
					// never reached.
					if (bNotEnoughShenShi)
					{

						MessageManager.getInstance().addMessageItem(
								new MessageItemString(
										Strings.getString(R.string.pet_tip22)));
					} else
					{ 

						if (bHaveTop)
						{  
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(Strings.getString(R.string.pet_tip23)));
						} else
						{  
							mb = MessageBox.createQuery(Strings.getString(R.string.pet_tip24));
							mb.setIEventCallback(this);
							show(mb);
						}
					}
					break;
				default:
					break;
				}
			}
			// Any event 0 from the current box starts a use: the request goes out, action 0
			// restarts through start(false), and state 1 lets update wait for its last frame.
			if (sender == mb)
			{
				Log.d(string_logd, "start FurnaceUse");
				HandlerManage.getPetHandler().reqPetFurnaceUse();
				
				animiSprite.start(false);
				animiSprite.setCurrentAction(0);
				
				nNowSatus = 1;
				
			}
		}
	}

	@Override
	public void update(float dt)
	{
		super.update(dt);
		if (HandlerManage.getPetHandler().bPetFurnaceView)
		{
			HandlerManage.getPetHandler().bPetFurnaceView = false;
			mPFV = HandlerManage.getPetHandler().getpPetFurnaceViewList();
			if (mPFV != null)
			{
				updatePetFurnaceView(mPFV);
			}
		}
				
		// Runs once per refining run, because the state moves to 2; the fresh view request
		// refreshes the labels after the use.
		if(nNowSatus == 1 && animiSprite.isLastFrame())
		{
			animiSprite.setCurrentAction(1);
			animiSprite.start(); 
			HandlerManage.getPetHandler().reqPetFurnaceView();			
			
			nNowSatus = 2;
		}
		
			if (HandlerManage.getPetHandler().bPetFurnaceUse)
			{
				HandlerManage.getPetHandler().bPetFurnaceUse = false;
				PetXiuXianUseVo mPetFurnaceUse = HandlerManage.getPetHandler()
						.getpPetFurnaceUse();

				// Option 0 copies the new name and HP into the shared PetMainDetail, which must be
				// non-null here, and raises bNeedUpdatePmdHP on the handler; any other option
				// shows strMsg in a tip box.
				if (mPetFurnaceUse.option == 0)
				{
					PetMainDetail mPmd = HandlerManage.getPetHandler().getPmd();
					mPmd.strpetName = mPetFurnaceUse.nowJinjie;
					mPmd.nHp = mPetFurnaceUse.nowHP;
					HandlerManage.getPetHandler().bNeedUpdatePmdHP = true;

				} else
				{
					// 提示信息
					mb = MessageBox.createTip(mPetFurnaceUse.strMsg);
					show(mb);
				}
			} 
		
		 
	}

	/**
	 * 宠物修炼界面数据显示
	 * 
	 * @param m_PFV
	 */
	private void updatePetFurnaceView(PetXiuXianVo m_PFV)
	{
		// Requires widgets 7, 12, 14 and 16 to have been initialised, since their captured labels
		// are written here.
		tPetFurnaceLable.txtLableHp.setText("" + m_PFV.nHpAdd);

		// 是否有拥有神石
		tPetFurnaceLable.txtLableStone.setText(m_PFV.nBean + CommonStrings.shengshiText);
		tPetFurnaceLable.txtLableLeftStone.setText(m_PFV.nShenShi + CommonStrings.shengshiText);
		// 当前境界
		tPetFurnaceLable.txtLableCurJJ.setText(m_PFV.strCurrentLevel);

		// byHave 1 makes button 9 show pet_tip23 instead of the confirm box.
		if (m_PFV.byHave == 1)
			bHaveTop = true;

		// 是否神石都不够 提示
		if (m_PFV.nShenShi < m_PFV.nBean)
		{
			// For example, 150 owned (nShenShi) against a cost of 200 (nBean) sets this flag, so
			// button 9 then shows pet_tip22.
			bNotEnoughShenShi = true;
		}
	}
}
