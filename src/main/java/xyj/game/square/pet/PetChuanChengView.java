/*
 * Shows a popup that compares a source pet, read once from the pet handler, with a second pet the
 * player picks in a separate selector, and sends a request with the chosen pet id and a gold flag.
 * init builds the layout through UIEditor, and UIWidgetInit stores the widgets it needs in the
 * shared tPetTraditionLable holder. updateTraditionView and updateDstPetPro then write text into
 * those stored labels. The chosen pet is not passed back directly: update polls a handler flag
 * each frame and redraws the right-hand side when it is set. eventCallback routes button keys and
 * the confirmation box's answer.
 */
package xyj.game.square.pet;

import android.util.Log;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.ease.EaseBackOut;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.commonui.res.CommonStrings;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.download.DownloadImage;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class PetChuanChengView extends PopBox implements IUIWidgetInit{
	private PetChuanChengRes petTraditionRes;
	public UIEditor ue;
	/**
	 * Holds every label and sprite reference captured in UIWidgetInit; the update methods write
	 * into these, so a missing widget key leaves a null here.
	 */
	private PetChuanChengLables tPetTraditionLable = new PetChuanChengLables();
	private MessageBox mb;
	private TextLable tlChuanChengLable, tlChuanChengLable2;
	/**
	 * Gold mode flag: chooses which value set of the chosen pet is displayed, which hint label is
	 * visible, and is sent as byte 1 or 0 with the request.
	 */
	private boolean isGoldChuanChen;
	/**
	 * The two name buttons; icons are attached to them under tags 10 and 11 so a later redraw can
	 * remove the old icon first.
	 */
	private Node PetButtonSrcName,PetButtonSrcNameDst;
	private PetChuanChengSrcVo mPetTraditionSrc;
	/**
	 * Stays null until update picks up a selection from the handler; the gold toggle checks it
	 * before redrawing.
	 */
	private PetChuanChengSelPidVo mPetTraditionSelPid;
	private int nowGoldAdd;
	
	public static Layer create() {
		return create_2();
	}
	
	public static Activity create_2() {
		// Nothing is loaded in the background, so loading reports 1.0 at once and load builds and
		// initialises the view.
		return LoadActivity.create(new ILoading() {
			
			@Override
			public float loading() {
				return 1.0f;
			}
			
			@Override
			public Activity load() {
				PetChuanChengView rv = new PetChuanChengView();
				rv.init();
				return rv;
			}
		});
	}
	
	@Override
	protected void init() {
		super.init();
		// Must exist before the UIEditor is created, because UIWidgetInit builds box and bar
		// backgrounds from these images.
		petTraditionRes = new PetChuanChengRes(loaderManager);
		
		ue = UIEditor.create(loaderManager, "ui/pet_chuancheng",this);
		ue.setEventCallback(this);
		// Centres the layout: for a 960-wide box and an 800-wide layout, x = 480 - 400 = 80.
		ue.setPosition(size.width/2.0f-ue.getSize().width/2.0f,size.height/2.0f-ue.getSize().height/2.0f);
		addChild(ue);
		
		// Alternative hint shown only in gold mode, placed at widget 18's position so it replaces
		// that widget's label.
		tlChuanChengLable2 = TextLable.create(Strings.getString(R.string.pet_tip20), GFont.create(24, 0xffffff));
		tlChuanChengLable2.setAnchor(10);
		UEWidget wi=ue.getWidget(18);
		tlChuanChengLable2.setPosition(wi.getRect().x,wi.getRect().y);
		tlChuanChengLable2.setBold(false);
		ue.addChild(tlChuanChengLable2);
		tlChuanChengLable2.setVisible(false);
		
		// Runs after both hint labels and the widget 15 sprite are set; with nulls here it would
		// fail. The view starts out of gold mode.
		setBselectDagou(false);
		// Resets the selected id so that confirming reports that no pet is chosen until a new
		// selection arrives.
		HandlerManage.getPetHandler().nNowSelid = 0;
		mPetTraditionSrc = HandlerManage.getPetHandler().getpPetTraditionSrc();
		// Relies on the labels and name buttons captured in UIWidgetInit, so it has to run after
		// the layout is built.
		updateTraditionView();
	}

	private void setBselectDagou(boolean select)
	{
		isGoldChuanChen = select;
		tlChuanChengLable.setVisible(!select);
		tlChuanChengLable2.setVisible(select);
		tPetTraditionLable.spLableDagou.setVisible(select);
	}
	
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch(widget.key){
		case 53:
			TextLable txtLableXueXian = (TextLable)widget.layer;
			txtLableXueXian.setText("");
			txtLableXueXian.setBold(true);
			tPetTraditionLable.txtLableXueXian = txtLableXueXian;
			break;
		case 55:
			TextLable txtLableJinBi = (TextLable)widget.layer;
			txtLableJinBi.setText("");
			txtLableJinBi.setBold(true);
			tPetTraditionLable.txtLableJinBi = txtLableJinBi;
			break;
		case 54:
			TextLable txtLableXueXian2 = (TextLable)widget.layer;
			txtLableXueXian2.setText("");
			txtLableXueXian2.setBold(true);
			tPetTraditionLable.txtLableXueXian2 = txtLableXueXian2;
			break;	
		// Keys 32 to 35 are the source pet's four stat sprites; each gets a bold size-25 text
		// child centred at (rect.w/2, rect.h/2) that updateTraditionView fills.
		case 32:
			Sprite spLableAt = (Sprite)widget.layer;
			tPetTraditionLable.spLableAt = spLableAt;
			TextLable txtLableAt = TextLable.create("",0xf1e199);
			txtLableAt.setText("");
			txtLableAt.setBold(true);
			txtLableAt.setStroke(false);
			txtLableAt.setPosition(rect.w/2, rect.h/2);
			txtLableAt.setTextSize(25);
			spLableAt.addChild(txtLableAt);
			tPetTraditionLable.txtLableAt = txtLableAt;
			break;
		case 33:
			Sprite spLabledf = (Sprite)widget.layer;
			tPetTraditionLable.spLabledf = spLabledf;
			TextLable txtLabledf = TextLable.create("",0xf1e199);
			txtLabledf.setText("");
			txtLabledf.setBold(true);
			txtLabledf.setStroke(false);
			txtLabledf.setPosition(rect.w/2, rect.h/2);
			txtLabledf.setTextSize(25);
			spLabledf.addChild(txtLabledf);
			tPetTraditionLable.txtLabledf = txtLabledf;
			break;
		case 34:
			Sprite spLabledx = (Sprite)widget.layer;
			tPetTraditionLable.spLabledx = spLabledx;
			TextLable txtLabledx = TextLable.create("",0xf1e199);
			txtLabledx.setText("");
			txtLabledx.setBold(true);
			txtLabledx.setStroke(false);
			txtLabledx.setPosition(rect.w/2, rect.h/2);
			txtLabledx.setTextSize(25);
			spLabledx.addChild(txtLabledx);
			tPetTraditionLable.txtLabledx = txtLabledx;
			break;
		case 35:
			Sprite spLablelk = (Sprite)widget.layer;
			tPetTraditionLable.spLablelk = spLablelk;
			TextLable txtLablelk = TextLable.create("",0xf1e199);
			txtLablelk.setText("");
			txtLablelk.setBold(true);
			txtLablelk.setStroke(false);
			txtLablelk.setPosition(rect.w/2, rect.h/2);
			txtLablelk.setTextSize(25);
			spLablelk.addChild(txtLablelk);
			tPetTraditionLable.txtLablelk = txtLablelk;
			break;
		// Keys 36 to 39 follow the same pattern for the chosen pet's stats, filled by
		// updateDstPetPro.
		case 36:
			Sprite spLableAtDst = (Sprite)widget.layer;
			tPetTraditionLable.spLableAtDst = spLableAtDst;
			TextLable txtLableAtDst = TextLable.create("",0xf1e199);
			txtLableAtDst.setText("");
			txtLableAtDst.setBold(true);
			txtLableAtDst.setStroke(false);
			txtLableAtDst.setPosition(rect.w/2, rect.h/2);
			txtLableAtDst.setTextSize(25);
			spLableAtDst.addChild(txtLableAtDst);
			tPetTraditionLable.txtLableAtDst = txtLableAtDst;
			break;
		case 37:
			Sprite spLableDfDst = (Sprite)widget.layer;
			tPetTraditionLable.spLableDfDst = spLableDfDst;
			TextLable txtLableDfDst = TextLable.create("",0xf1e199);
			txtLableDfDst.setText("");
			txtLableDfDst.setBold(true);
			txtLableDfDst.setStroke(false);
			txtLableDfDst.setPosition(rect.w/2, rect.h/2);
			txtLableDfDst.setTextSize(25);
			spLableDfDst.addChild(txtLableDfDst);
			tPetTraditionLable.txtLableDfDst = txtLableDfDst;
			break;
		case 38:
			Sprite spLableDxDst = (Sprite)widget.layer;
			tPetTraditionLable.spLableDxDst = spLableDxDst;
			TextLable txtLableDxDst = TextLable.create("",0xf1e199);
			txtLableDxDst.setText("");
			txtLableDxDst.setBold(true);
			txtLableDxDst.setStroke(false);
			txtLableDxDst.setPosition(rect.w/2, rect.h/2);
			txtLableDxDst.setTextSize(25);
			spLableDxDst.addChild(txtLableDxDst);
			tPetTraditionLable.txtLableDxDst = txtLableDxDst;
			break;
		case 39:
			Sprite spLableLkDst = (Sprite)widget.layer;
			tPetTraditionLable.spLableLkDst = spLableLkDst;
			TextLable txtLableLkDst = TextLable.create("",0xf1e199);
			txtLableLkDst.setText("");
			txtLableLkDst.setBold(true);
			txtLableLkDst.setStroke(false);
			txtLableLkDst.setPosition(rect.w/2, rect.h/2);
			txtLableLkDst.setTextSize(25);
			spLableLkDst.addChild(txtLableLkDst);
			tPetTraditionLable.txtLableLkDst = txtLableLkDst;
			break;
		case 15:
			Sprite spLableDagou = (Sprite)widget.layer;
			tPetTraditionLable.spLableDagou = spLableDagou;
			break;
		// Keys 0, 1, 5 and 6 get box backgrounds stretched to the widget's own width and height,
		// and key 3 gets a bar as wide as the widget.
		case 5:
			bl = BoxesLable.create(petTraditionRes.imgBox03, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 6:
			bl = BoxesLable.create(petTraditionRes.imgBox03, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(petTraditionRes.imgBox02, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:
			BarLable bar = BarLable.create(petTraditionRes.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;
		case 0:
			bl = BoxesLable.create(petTraditionRes.imgBox04, new RectangleF(0,0,rect.w,rect.h));
			widget.layer.addChild(bl);
			break;
		case 7:
			// The button has a normal and a selected state, so the name label is added to both;
			// index 0 is the normal one and index 1 the selected one, and each loop in this class
			// writes both.
			PetButtonSrcName = widget.layer;
			Button btn = (Button)PetButtonSrcName;
			
			TextLable txtLableName = TextLable.create("", 0xffff99);
			// Text is size 25 when Region.isCN() is true and 18 otherwise, here and on the chosen
			// pet's button.
			txtLableName.setTextSize(Region.isCN()?25:18);
			txtLableName.setPosition(150,rect.h/2);
			btn.getNormal().addChild(txtLableName);

			TextLable txtLableName2 = TextLable.create("", 0x894b08);
			txtLableName2.setTextSize(Region.isCN()?25:18);
			txtLableName2.setPosition(150,rect.h/2);
			btn.getSelect().addChild(txtLableName2);
			
			tPetTraditionLable.txtLableName = new TextLable[2];
			tPetTraditionLable.txtLableName[0] = txtLableName;
			tPetTraditionLable.txtLableName[1] = txtLableName2;
			break;
		case 8:
			PetButtonSrcNameDst = widget.layer;
			Button btn2 = (Button)PetButtonSrcNameDst;
			
			// Before a pet is chosen, this button shows placeholder text right-aligned at rect.w -
			// 20; update later moves it to x 150 with anchor 96.
			TextLable txtLableNamedst = TextLable.create(Strings.getString(R.string.pet_tip11), GFont.create(Region.isCN()?25:18, 0xffff99));
			txtLableNamedst.setAnchor(48);
			txtLableNamedst.setPosition(rect.w-20,rect.h/2);
			btn2.getNormal().addChild(txtLableNamedst);

			TextLable txtLableNamedst2 = TextLable.create(Strings.getString(R.string.pet_tip11), GFont.create(Region.isCN()?25:18, 0x894b08));
			txtLableNamedst2.setAnchor(48);
			txtLableNamedst2.setPosition(rect.w-20,rect.h/2);
			btn2.getSelect().addChild(txtLableNamedst2);
			
			tPetTraditionLable.txtLableNamedst = new TextLable[2];
			tPetTraditionLable.txtLableNamedst[0] = txtLableNamedst;
			tPetTraditionLable.txtLableNamedst[1] = txtLableNamedst2;
			break;
		case 18:
			// The default hint label, hidden in gold mode in favour of tlChuanChengLable2.
			tlChuanChengLable = (TextLable)widget.layer;
			break;
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		String logTag = " PetTraditionView eventCallback:";
		
		if(result.event == 0)
		{
			if(sender == ue)
			{
				switch(result.value)
				{
				case 10:
					back();
					break;
				case 8:
					// The gold flag goes on the handler before the selector is created, so the
					// selector can read the current mode.
					HandlerManage.getPetHandler().bselectDagou = isGoldChuanChen;
					Activity ac = PetSelectToChuanChengView.create_2();
					// The selector starts just past the right edge (x = size.width) and eases to
					// (775, 95) over 0.2 seconds with a slight overshoot.
					ac.setPosition(size.width, 95);
					IntervalAction action = EaseBackOut.create(MoveTo.create(0.2f, PointF.create(775,95)));
					ac.runAction(action);
					show(ac);
					break;
				case 14:
					setBselectDagou(!isGoldChuanChen);
					// Without a chosen pet, updateDstPetPro would dereference null, so only the
					// hint labels change.
					if(mPetTraditionSelPid!=null)
					{
						updateDstPetPro();
					}
					break;
				case 11:
					// The id stays 0 from init until a selection is made, so 0 or less means
					// nothing is chosen and a message is shown instead.
					if(HandlerManage.getPetHandler().nNowSelid>0)
					{
						// The answer from this box comes back into this method with sender == mb.
						mb = MessageBox.createQuery(Strings.getString(R.string.pet_tip12));
						mb.setIEventCallback(this);
						show(mb);
						Log.d(logTag, "now select  Tradition pet is :"+HandlerManage.getPetHandler().nowSelectpid);
					}
					else
					{
						//还没选择宠物
						MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.pet_tip15)));
					}
					break;
				}
			}
			
			// An event 0 from the query box sends the request with the selected id and the gold
			// flag as byte 1 or 0, then closes the view.
			if(sender == mb)
			{
				Log.d(logTag,"now start Tradition  !!!!");
				byte nowUseJinBi = 0;
				if(isGoldChuanChen)
				{
					nowUseJinBi = 1;
				}
				int nowpid = HandlerManage.getPetHandler().nNowSelid;
				HandlerManage.getPetHandler().reqPetTradition(nowpid,nowUseJinBi);
				back();
			}
		}
	}

	/**
	 * Each shown value is the chosen pet's own value plus its matching Src value; gold mode uses
	 * the nGold fields and goldJinhuaname. For example, nGoldAttack 40 and nAttackSrc 12 show
	 * "52". It needs mPetTraditionSelPid to be non-null.
	 */
	private void updateDstPetPro()
	{
		if(isGoldChuanChen)
		{
			tPetTraditionLable.txtLableAtDst.setText(""+(mPetTraditionSelPid.nGoldAttack+mPetTraditionSelPid.nAttackSrc));
			tPetTraditionLable.txtLableDfDst.setText(""+(mPetTraditionSelPid.nGoldDefense+mPetTraditionSelPid.nDefenseSrc));
			tPetTraditionLable.txtLableDxDst.setText(""+(mPetTraditionSelPid.nGoldAgility+mPetTraditionSelPid.nAgilitySrc));
			tPetTraditionLable.txtLableLkDst.setText(""+(mPetTraditionSelPid.nGoldLuck+mPetTraditionSelPid.nLuckSrc));
			tPetTraditionLable.txtLableXueXian2.setText(""+mPetTraditionSelPid.goldJinhuaname);
		}
		else
		{
			tPetTraditionLable.txtLableAtDst.setText(""+(mPetTraditionSelPid.nAttack+mPetTraditionSelPid.nAttackSrc));
			tPetTraditionLable.txtLableDfDst.setText(""+(mPetTraditionSelPid.nDefense+mPetTraditionSelPid.nDefenseSrc));
			tPetTraditionLable.txtLableDxDst.setText(""+(mPetTraditionSelPid.nAgility+mPetTraditionSelPid.nAgilitySrc));
			tPetTraditionLable.txtLableLkDst.setText(""+(mPetTraditionSelPid.nLuck+mPetTraditionSelPid.nLuckSrc));
			tPetTraditionLable.txtLableXueXian2.setText(""+mPetTraditionSelPid.Jinhuaname);
		}
	}
	
	@Override
	public void update(float dt) {
		// The flag is cleared before use so each new selection is applied in exactly one frame.
		if(HandlerManage.getPetHandler().bPetTraditionSelPid)
		{
			HandlerManage.getPetHandler().bPetTraditionSelPid = false;
			mPetTraditionSelPid = HandlerManage.getPetHandler().getpPetTraditionSelPid();
			
			updateDstPetPro();
			
			for(int i=0;i<2;i++)
			{
				tPetTraditionLable.txtLableNamedst[i].setText(""+mPetTraditionSelPid.strPetName);
				tPetTraditionLable.txtLableNamedst[i].setPositionX(150);
				tPetTraditionLable.txtLableNamedst[i].setAnchor(96);
			}
			// Icon file name is strIcon + "_icon1.png" with download type 19. The tag-11 child is
			// removed before adding, so picking another pet replaces the icon instead of stacking
			// one more.
			DownloadImageLable nowDl = DownloadImageLable.create(new DownloadImage((byte) 19, ""+mPetTraditionSelPid.strIcon+"_icon1.png"));
			nowDl.setPosition(48,PetButtonSrcNameDst.getHeight()/2.0f);
			nowDl.setTag(11);
			nowDl.setScale(0.95f, 0.95f);
			PetButtonSrcNameDst.removeChildByTag(11);
			PetButtonSrcNameDst.addChild(nowDl);
		}
	}
	
	private void updateTraditionView()
	{
		// Source stats are shown the same way, as base value plus Src value, for example nAttack
		// 30 and nAttackSrc 5 give "35".
		tPetTraditionLable.txtLableAt.setText(""+(mPetTraditionSrc.nAttack+mPetTraditionSrc.nAttackSrc));
		tPetTraditionLable.txtLabledf.setText(""+(mPetTraditionSrc.nDefense+mPetTraditionSrc.nDefenseSrc));
		tPetTraditionLable.txtLabledx.setText(""+(mPetTraditionSrc.nAgility+mPetTraditionSrc.nAgilitySrc));
		tPetTraditionLable.txtLablelk.setText(""+(mPetTraditionSrc.nLuck+mPetTraditionSrc.nLuckSrc));
		for(int i=0;i<2;i++)
		{
			tPetTraditionLable.txtLableName[i].setText(mPetTraditionSrc.Name);
			tPetTraditionLable.txtLableName[i].setPositionX(152);
			tPetTraditionLable.txtLableName[i].setAnchor(96);
		}
		tPetTraditionLable.txtLableXueXian.setText(mPetTraditionSrc.Jinhuaname);
		// The coin amount is followed by the shared coin text.
		tPetTraditionLable.txtLableJinBi.setText(mPetTraditionSrc.nJinBi+CommonStrings.jinbiText);
		// Same icon scheme as the chosen pet, under tag 10 on the source button.
		DownloadImageLable nowDl = DownloadImageLable.create(new DownloadImage((byte) 19, ""+mPetTraditionSrc.strIcon+"_icon1.png"));
		nowDl.setPosition(48,PetButtonSrcName.getHeight()/2.0f);
		nowDl.setTag(10);
		nowDl.setScale(0.95f, 0.95f);
		PetButtonSrcName.removeChildByTag(10);
		PetButtonSrcName.addChild(nowDl);
	}
}
