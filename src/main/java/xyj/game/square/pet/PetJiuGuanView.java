/*
 * Runs the pet recruit screen: a loading activity builds the view, init lays out the UI editor
 * widgets and asks the pet handler for the pet list. Server replies are not delivered by callback;
 * update polls three handler flags each frame, clears each one, then rebuilds the list, fills the
 * detail labels or shows the recruit result. List rows come from the handler's per-row arrays for
 * the current tab, two pets per row. Picking a button requests that pet's detail, and the recruit
 * button checks the cached costs before asking for confirmation. The selection and the map of
 * recruited ids are shared by all of these steps.
 */
package xyj.game.square.pet;

import android.util.Log;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;
import com.qq.engine.utils.collections.ArrayList;

import java.util.HashMap;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.square.menu.MenuBtns;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.download.DownloadImage;
import xyj.utils.GameUtils;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/** 宠物酒馆 **/
public class PetJiuGuanView extends PetBaseActivity implements
		IEventCallback, IListItem, IListItemSelected,IUIWidgetInit
{
	private String string_Level = Strings.getString(R.string.pet_level);
	private String string_Wan = Strings.getString(R.string.pet_wan);
	private TextLable notOpen;
	
	// ###################################################################################
	public static Layer create()
	{
		return create_2();
	}

	public static Activity create_2()
	{
		// LoadActivity polls loading() for progress and calls load() to build the view; loading()
		// reads rv, so it relies on load() having run first.
		return LoadActivity.create(new ILoading()
		{
			PetJiuGuanView rv = null;
			
			@Override
			public float loading()
			{
				return rv.getLoadProgress();
			}
			@Override
			public Activity load()
			{
				rv = new PetJiuGuanView();
				rv.init();
				
				return rv;
			}
		});
	}

	// ###################################################################################

	public int nStates = 0;
	private PetJiuGuanRes res;
	// ###################################################################################
	public ArrayList	mButtonSprites;
	public PetTextLables tPetLable;
	// ###################################################################################
	public ListView		mlistView;
	// ###################################################################################
	private short[][] petTypeBtnKeys = 
	{
		{16}, // 国风
		{17}, // 西域
	};
	private TabLayer tabLayer;
	/**
	 * Current tab: 0 reads rows from getYmjAy, 1 from getXjAy; the field starts at 0, so the first
	 * list shows the getYmjAy arrays.
	 */
	private int nTypeTable;
	// ###################################################################################
	private Button zhaomuBtn;
	private MessageBox mb;
	//################################################
	float f_ListWidth = 0;
	float f_ListHeight = 0;
	//################################################
	private BarLable barl;
	// ###################################################################################
	@Override
	protected void init()
	{
		super.init();
		
		// Flag 29 is raised while the view is built and lowered again in onResume.
		MenuBtns.setOpening(29,true);
		
		// res, tPetLable and mButtonSprites are created before UIEditor.create because this view
		// is passed to it as the widget initializer, and UIWidgetInit reads res images and writes
		// into tPetLable.
		res = new PetJiuGuanRes(loaderManager);
		
		tPetLable = new PetTextLables();
		mButtonSprites = new ArrayList();

		
		ue = UIEditor.create(res.ueRes,this);
		ue.setEventCallback(this);
		// Centers the editor layout, e.g. a screen 800 wide with a layout 600 wide gives x = 400 -
		// 300 = 100.
		ue.setPosition(size.width / 2 - ue.getSize().width / 2,
				size.height / 2 - ue.getSize().height / 2);
		addChild(ue);
		
		// The reply is not returned here; it sets bPetList on the handler, which update picks up
		// on a later frame.
		HandlerManage.getPetHandler().reqPetList();
		// The level is read once at init, so the recruit check compares against the level the hero
		// had when the screen opened.
		stHeroLevel = HeroData.getInstance().level;
		Debug.w("PetRecruitView init(): " + stHeroLevel);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		MenuBtns.setOpening(29,false);
	}

	// ###################################################################################
	@Override
	public void UIWidgetInit(UEWidget widget)
	{
		// Wires widgets by their editor key: box keys get a background sized to the widget rect,
		// and label keys get a placeholder text and a slot in tPetLable. Keys that are not handled
		// keep their editor defaults.
		BoxesLable boxesLable;
		Rectangle rect = widget.getRect();
		switch (widget.key)
		{
		case 0:
			boxesLable = BoxesLable.create(res.imgBox01, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(boxesLable);
			break;
		case 2:
			boxesLable = BoxesLable.create(res.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(boxesLable);
			break;
		case 3:
			boxesLable = BoxesLable.create(res.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(boxesLable);
			break;
		case 4: // 宠物列表
			boxesLable = BoxesLable.create(res.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(boxesLable);
			
			// The list is inset from its box, e.g. a 500x300 layer gives a 460x280 list at
			// (10,10), leaving 30 px on the right and 10 px at the bottom.
			f_ListWidth = widget.layer.getWidth() - 40;
			f_ListHeight = widget.layer.getHeight() - 20;
			mlistView = ListView.create(SizeF.create(f_ListWidth,f_ListHeight),0, this, this);
			mlistView.setPosition(10 , 10 );
			mlistView.setBarVisible(false);
			mlistView.setListItemSelected(this);
			mlistView.openKeepSelectState(0);
			widget.layer.addChild(mlistView);
			
			// Created hidden.
			notOpen = TextLable.create(
					Strings.getString(R.string.version_tip2),
					GFont.create(30, 0xF1E199));

			notOpen.setPosition(rect.w/2, rect.h/2);
			notOpen.setVisible(false);
			widget.layer.addChild(notOpen);
			
			break;
		case 5: // 人物形象
		{
			boxesLable = BoxesLable.create(res.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(boxesLable);
			// The point is stored in editor coordinates (rect.x and rect.y are added) because
			// updatePetDetail adds the head sprite directly to ue, not to this widget's layer.
			tPetLable.petIconPosition = PointF.create(rect.x + rect.w / 2,
					rect.y + rect.h / 2);
			break;
		}
		case 16: // 声望
		{
			TextLable sw = TextLable.create(Strings
						.getString(R.string.pet_tip17)
						+ HeroData.getInstance().shengwang,
					GFont.create(27, 0xF1E199));
			sw.setPosition(40, rect.h / 2-2);
			sw.setAnchor(40);
			// Outside the CN region the text drops from 27 to 20 so it fits the same widget.
			if (!Region.isCN()){
				sw.setTextSize(20);
			}
			
			tPetLable.txtLableShengwang = sw;
			widget.layer.addChild(sw);
			break;
		}
		case 17: // 按钮:没有可招募的宠物
			
			widget.layer.setVisible(false);
			break;
		case 18: // 按钮:招募
		{
			// The layer of widget 18 must be a Button; updatePetDetail enables it or grays it out
			// depending on whether the selected pet is already recruited.
			zhaomuBtn = (Button) widget.layer;
			break;
		}
		case 25: // 元宝
			// Labels start with "0" or "" until the pet list or a pet detail fills them through
			// tPetLable.
			TextLable txtLableYuanBao = (TextLable) widget.layer;
			txtLableYuanBao.setText("0");
			tPetLable.txtLableYuanBao = txtLableYuanBao;
			break;
		case 26: // 铜币
			TextLable txtLableCoin = (TextLable) widget.layer;
			txtLableCoin.setText("0");
			tPetLable.txtLableCoin = txtLableCoin;
			break;
		case 27: // 境界显示
			TextLable txtLableJJ2 = (TextLable) widget.layer;
			txtLableJJ2.setText("");
			tPetLable.txtLableJJ2 = txtLableJJ2;
			break;
		case 34: // 气血
			TextLable txtLableHp = (TextLable) widget.layer;
			txtLableHp.setText("0");
			tPetLable.txtLableHp = txtLableHp;
			break;
		case 35: // 敏度
			TextLable txtLableDex = (TextLable) widget.layer;
			txtLableDex.setText("0");
			tPetLable.txtLableDex = txtLableDex;
			break;
		case 36: // 法术
			TextLable txtLableAt = (TextLable) widget.layer;
			txtLableAt.setText("0");
			tPetLable.txtLableAt = txtLableAt;
			break;
		case 37: // 防御
			TextLable txtLableDef = (TextLable) widget.layer;
			txtLableDef.setText("0");
			tPetLable.txtLableDef = txtLableDef;
			break;
		case 38: // 力量
			TextLable txtLableLk = (TextLable) widget.layer;
			txtLableLk.setText("0");
			tPetLable.txtLableLk = txtLableLk;
			break;
		case 42: // 文字:铜币
			TextLable txtLableCallCoin = (TextLable) widget.layer;
			txtLableCallCoin.setText("0");
			tPetLable.txtLableCallCoin = txtLableCallCoin;
			break;
		case 43: // 文字:声望
			TextLable txtLableSW = (TextLable) widget.layer;
			txtLableSW.setText("0");
			tPetLable.txtLableSW = txtLableSW;
			break;
		case 44: // 文字:元宝
			TextLable txtLableCallYB = (TextLable) widget.layer;
			txtLableCallYB.setText("0");
			tPetLable.txtLableCallYB = txtLableCallYB;
			break;
		case 45: // 境界显示
			TextLable txtLableJJ1 = (TextLable) widget.layer;
			txtLableJJ1.setText("");
			tPetLable.txtLableJJ1 = txtLableJJ1;
			break;
		case 46: // 文字:宠物名字
			TextLable txtLableName = (TextLable) widget.layer;
			txtLableName.setText("");
			tPetLable.txtLableName = txtLableName;
			break;
		case 47: //图腾等级面板
		{
			TextLable txtLable = (TextLable) widget.layer;
			txtLable.setText("");
			tPetLable.txtLableJH = txtLable;
			
			break;
		}
		case 54: // 移动条循环
		{
			BarLable bar = BarLable.create(res.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;
		}
		}
	}

	// ###################################################################################
	/** 菜单事件的回调 */
	@Override
	public void eventCallback(EventResult result, Object data)
	{
		// Only event 0 is handled; data tells the source apart: the editor (widget clicks), the
		// current message box, or the tab layer.
		if (result.event == 0)
		{
			if (data == ue)
			{
				switch (result.value)
				{
				case 18: // 招募
				{
					// Checks run in the order copper, reputation, gold, level, and only the first
					// failure is shown. For example, copper 500 against a cost of 1000 shows
					// pet_nocopper even if the level is also too low. The costs stay 0 until a
					// detail arrives, so before that every check passes.
					if(stHeroCopper < nowselectcopper) {
						mb = MessageBox.createTip(Strings.getString(R.string.pet_nocopper));
					}else if(stHeroShenwang < nowselectshenwang) {
						mb = MessageBox.createTip(Strings.getString(R.string.pet_noshenwang));
					}else if(stHeroGold < nowselectGold) {
						mb = MessageBox.createTip(Strings.getString(R.string.pet_nogold));
					}else if(stHeroLevel < nowselectlevel) {
						mb = MessageBox.createTip(Strings.format(R.string.pet_levelnoEnough, "" + nowselectlevel));
					}else {
						String nowKey = "" + nowselectid;
						// Ids already in pethashmap only get a tip. Otherwise a query box is shown
						// with this view as its callback, so its answer comes back here with data
						// == mb.
						if(!pethashmap.containsKey(nowKey)){
							mb = MessageBox.createQuery(Strings.getString(R.string.pet_questRecruitOK));
							// 设置回调
							mb.setIEventCallback(this);
						}else{
							mb = MessageBox.createTip(Strings.getString(R.string.pet_allreadyRecruited));
						}
					}
					
					// Every branch has assigned mb, so one box is always shown.
					show(mb);
				}
				break;
				case 19: // 返回菜单
				{
					back();
				}
				break;
				}
			}else if (data == mb) {
				Debug.w("MessageBox.createQuery ,call back run ========....");
				String nowKey = "" + nowselectid;
				// The map is checked again because the pet may have been recorded as recruited
				// while the box was open.
				if(!pethashmap.containsKey(nowKey)){
					PetRecruit(nowselectid);
				}
				Debug.w("PetRecruitView.eventCallback ,call pet!: " + nowselectid);
			}
			else if (data == tabLayer)
			{

				// Clicking the tab that is already active does nothing; switching tabs rebuilds
				// every row from the other array set.
				if ((nTypeTable == 0 && result.value == 0)
						|| (nTypeTable == 1 && result.value == 1))
					;
				else if (result.value == 0)
				{
					nTypeTable = 0;
					initLayerPetListBtn();
					Debug.w("PetRecruitView.eventCallback ,call YMJ!!");
				}
				else if (result.value == 1)
				{
					nTypeTable = 1;
					initLayerPetListBtn();
					Debug.w("PetRecruitView.eventCallback ,call XJ!!");
				}
				
			}
		}
	}
	private void PetRecruit(int nsel){
		HandlerManage.getPetHandler().reqPetRecruit(nsel);
	}
	/**
	 * The detail reply sets bNewPetDetail, which update reads on a later frame.
	 */
	private void getPet(int pid){
		/** 获取宠物明细 */
		Debug.w("start get pet!");
		HandlerManage.getPetHandler().reqPetRecruitPetDetail(pid);
		Debug.w("end get pet!");
	}
	
	// ###################################################################################
	/** 菜单每帧更新 */
	@Override
	public void update(float dt)
	{
		super.update(dt);

		// Each flag is cleared before it is handled, so each server reply is processed exactly
		// once.
		if(HandlerManage.getPetHandler().bNewPetDetail)
		{
			HandlerManage.getPetHandler().bNewPetDetail = false;
			/** 读取宠物明细 */
			nowDetal = HandlerManage.getPetHandler().getPld();
			updatePetDetail(nowDetal);
			
			// Caches the costs of the selected pet for the recruit check in eventCallback.
			nowselectlevel = nowDetal.nNeedLevel;
			nowselectcopper = nowDetal.nCoin;
			nowselectshenwang = nowDetal.nShengwang;
			nowselectGold = nowDetal.nCash;
			Debug.w("get the pet nNeedLevel is " + nowselectlevel);
		}
		if(HandlerManage.getPetHandler().bPetList)
		{
			HandlerManage.getPetHandler().bPetList = false;

			initLayerPetListBtn();
			// Wealth labels are refreshed from HeroData whenever a new pet list arrives.
			tPetLable.txtLableCoin.setText(GameUtils.getWealthString(HeroData.getInstance().copper));
			
			tPetLable.txtLableYuanBao.setText(GameUtils.getWealthString(HeroData.getInstance().gold));
			tPetLable.txtLableShengwang.setText(Strings.getString(R.string.pet_tip17)+HeroData.getInstance().shengwang);
			
			Debug.w("...get the petlist is OK!!!");
		}
		if(HandlerManage.getPetHandler().bPetRecruit)
		{
			HandlerManage.getPetHandler().bPetRecruit = false;
			mb = MessageBox.createTip(HandlerManage.getPetHandler().getNowRetPetResult());
			show(mb);
			// Option 0 marks the selected id as recruited, which disables the recruit button when
			// updatePetDetail runs just below. The list is then requested again so the owned
			// badges are rebuilt.
			if(HandlerManage.getPetHandler().getNewRetbyOption() == 0){
				String nowPet = "" + nowselectid;
				if(!pethashmap.containsKey(nowPet)){
					pethashmap.put(nowPet, nowDetal);
				}
			}
			
			if(nowDetal != null) updatePetDetail(nowDetal);
			HandlerManage.getPetHandler().reqPetList();
			
			Debug.w("...PetRecruit is OK!!!:" + HandlerManage.getPetHandler().getNowRetPetResult());
			// Requests the main detail for the selected pet only when the handler holds none yet.
			if(HandlerManage.getPetHandler().getPmd() == null) {
				HandlerManage.getPetHandler().reqPetMainDetail(nowselectid);
			}
		}
	}
	private void updatePetDetail(PetListDetail nowDt){
		tPetLable.txtLableHp.setText("" + nowDt.nHp);
		tPetLable.txtLableAt.setText("" + nowDt.nAttack);
		tPetLable.txtLableDef.setText("" + nowDt.nDefense);
		tPetLable.txtLableDex.setText("" + nowDt.nAgility);
		tPetLable.txtLableLk.setText("" + nowDt.nLuck);

		tPetLable.txtLableCallCoin.setText("" + nowDt.nCoin);
		tPetLable.txtLableSW.setText("" + nowDt.nShengwang);
		tPetLable.txtLableCallYB.setText("" + nowDt.nCash);

		if(nowDt.strPetName != null) tPetLable.txtLableName.setText(nowDt.strPetName);
		if(nowDt.levelName != null) tPetLable.txtLableJH.setText(nowDt.levelName);
		
		
		
		/*
		 *  获取动态头像并显示
		 */
		Debug.w("Pet's icon  is:" + nowDt.strIcon);
		// Icon name is strIcon plus "_icon2.png", e.g. "p1" gives "p1_icon2.png".
		DownloadImage di = new DownloadImage((byte) 19,nowDt.strIcon + "_icon2.png");	
		DownloadImageLable sp_head = DownloadImageLable.create(di);
		sp_head.setPosition(tPetLable.petIconPosition);
		sp_head.setTag(10);
		// Removes the previous head sprite by tag 10 before adding the new one, so only one head
		// stays on screen.
		ue.removeChildByTag(10);
		ue.addChild(sp_head);

		
		/* 招募(召唤)按钮处理
		 *  已招募的宠物灰掉按钮 不能召唤
		 */
		Debug.i(getClass().getSimpleName(), " updatePetDetail  nowselectid=",nowselectid);
		
		// Recruiting is allowed only for ids not in pethashmap; the button and widget 22 are
		// tinted together to show the same state.
		boolean canZM = pethashmap.containsKey(""+nowselectid)? false : true;
		
		zhaomuBtn.setEnabled(canZM);
		zhaomuBtn.setColor(canZM?Color.WHITE:Color.GRAY);
		
		ue.getWidget(22).layer.setColor(canZM?Color.WHITE:Color.GRAY);
	}

	
	// ###################################################################################
	/** 创建宠物列表按钮界面 */
	private void initLayerPetListBtn()
	{
		// The old entries are cleared because listItem registers each button again as the rows are
		// rebuilt; stale entries would otherwise still be matched in listItemSelected.
		mButtonSprites.removeAllElements();
		mlistView.resumeItems(PetListVo.PETS_LEVEL);
	}

	/**
	 * Builds one list row: the first pet of that row's handler array goes on the left, the second
	 * (if any) on the right. Button flags are index*2 and index*2+1, e.g. row 2 gives flags 4 and
	 * 5. The method returns null when the row has no first pet.
	 */
	@Override
	public Node listItem(int index)
	{

		Sprite spBg = null; // 背景
		Sprite spShenWang = null; // 声望

		int petSW = PetListVo.SHENGWANGS[index];
		int i = PetListVo.SHENGWANGS[index + 1];

		int selfSW = HeroData.getInstance().shengwang;
		
		// The reputation badge is grayed when the hero's reputation is at or below the row's
		// threshold, e.g. row 1 has 1000, so a hero with exactly 1000 sees it gray.
		boolean isGray = selfSW <= petSW ? true : false;
		// 数据
		PetListVo pData = getDatafromRes(index, nTypeTable);

		if (pData == null)
			return spBg;

		spBg = Sprite.create(res.imgListBg);
		spBg.setAnchor(10);
		// 左列宠物信息
		ButtonSprite btn = createPetButton(pData, index*2);
		spBg.addChild(btn);
		// Vertically centers the button, e.g. a 100 px row and an 80 px button give y = 10; both
		// columns share this y.
		float sy = (spBg.getHeight() / 2 - btn.getHeight() / 2);
		btn.setPosition(59+100, sy);

		// 右列宠物信息
		PetListVo pData2 = getSecondfromRes(index, nTypeTable);
		if (pData2 != null)
		{
			ButtonSprite btn2 = createPetButton(pData2, index*2+1);
			btn2.setPosition(323+100, sy);
			spBg.addChild(btn2);
		}

		// 声望
		spShenWang = Sprite.create(res.imgShenWangs[index]);
		spShenWang.setPosition(2+100, spBg.getHeight() / 2);
		spShenWang.setColor(isGray ? Color.GRAY : Color.WHITE);
		spBg.addChild(spShenWang);

		return spBg;
	}

	/**
	 * Builds one pet button with name labels for the normal and selected states, a head icon and
	 * an owned or unowned badge. It registers an MbsList entry under flag i so a selection flag
	 * can be mapped back to its pet.
	 */
	private ButtonSprite createPetButton(PetListVo pData, int i)
	{
		String string_logd = "PetRecruitView|createPetButton";
		// 按钮的大小
		ButtonSprite btn = ButtonSprite.create(res.img_ptbutton_normal,
				res.img_ptbutton_selected, i);
		
		float height = btn.getHeight();

		// 名字 普通
		TextLable txtLableName = TextLable.create(pData.strname, 0xF1E199);
		txtLableName.setTextSize(25);
		txtLableName.setAnchor(10);
		// Places the name above the vertical middle; the badge goes below it.
		txtLableName.setPosition(2+94, height / 2 - 2 - txtLableName.getHeight());
		btn.getNormal().addChild(txtLableName);
		
		// 名字 选择
		TextLable txtLableNameSelected = TextLable.create(pData.strname, 0x894B08);
		txtLableNameSelected.setTextSize(25);
		txtLableNameSelected.setAnchor(10);
		txtLableNameSelected.setPosition(2+94, height / 2 - 2 - txtLableNameSelected.getHeight());
		btn.getSelect().addChild(txtLableNameSelected);
		
		/*
		 *  添加动态的头像显示
		 */
		DownloadImage di = new DownloadImage((byte) 19, pData.stricon+"_icon1.png");
		DownloadImageLable sp_head = DownloadImageLable.create(di);
		sp_head.setPosition(50, height / 2);
		btn.addChild(sp_head);
		
		//分别加载 已经收服 和未收服
		Sprite spclickget;
		if(HandlerManage.getPetHandler().isOwnerPet(pData.npetid)){
			spclickget = Sprite.create(res.img_haveget);
			spclickget.setAnchor(10);
			spclickget.setPosition(2+94, height / 2 + 3);
			// 全局MAP 添加收服宠物 ID名称及描述
			String nowKey = "" + pData.npetid;
			// Owned pets are added to pethashmap so selecting them disables recruiting.
			if(!pethashmap.containsKey(nowKey)){
				pethashmap.put(nowKey,nowDetal);
			}
		}else{
			spclickget = Sprite.create(res.img_clickget);
			spclickget.setAnchor(10);
			spclickget.setPosition(2+94, height / 2 + 10);
			spclickget.setAnchorPointForPosition(true);
		}
		
		
		Debug.d(string_logd, " now create ButtonSprite:" + i);
		
		btn.addChild(spclickget);

		MbsList mnowbtn = new MbsList();
		mnowbtn.nBtn = btn;
		mnowbtn.nIdx = i;
		mnowbtn.pData = pData;

		mButtonSprites.addElement(mnowbtn);
		
		return btn;
	}

	/**
	 * Returns the first entry of the row's array, or null when the array is missing or empty, or
	 * when nType is neither 0 nor 1.
	 */
	private PetListVo getDatafromRes(int index, int nType)
	{
		
		ArrayList nowAy = null;
		
		if(nType == 0) {
			nowAy = HandlerManage.getPetHandler().getYmjAy(index);
		}else if(nType == 1) {
			nowAy = HandlerManage.getPetHandler().getXjAy(index);
		}
		
		return (nowAy != null && nowAy.size() > 0) ? (PetListVo) nowAy.elementAt(0):null;

		
	}

	private PetListVo getSecondfromRes(int index, int nType)
	{
		PetListVo vo = null;
		ArrayList nowAy = null;
		
		if(nType == 0) {
			nowAy = HandlerManage.getPetHandler().getYmjAy(index);
		}else if(nType == 1) {
			nowAy = HandlerManage.getPetHandler().getXjAy(index);
		}
		
		// The second entry is read only when the array holds at least two pets.
		if(nowAy != null && nowAy.size() > 0 && nowAy.size() > 1) 
		{
			vo = (PetListVo) nowAy.elementAt(1);
		}
		return vo;
	}
	
	public int nPetButtonrow = 0;
	private int nowselectid;
	private int nowselectlevel;
	private int nowselectcopper;
	private int nowselectshenwang;
	private int nowselectGold;
	private PetListDetail nowDetal;
	private HashMap<String, PetListDetail> pethashmap = new HashMap<String, PetListDetail>();
	/**
	 * Starts at -10 so the first selection never matches it and always requests a detail.
	 */
	private int oldButton = -10;
	private int newButton = 0;
	@Override
	public Button listItemSelected(int btnFlag)
	{
		// Marks the button with the matching flag as selected and all others as unselected, and
		// updates nowselectid. A detail request is sent only when the flag differs from the
		// previous selection. It always returns null.
		Log.d("PetRecruitView", "now btnFlag:" + btnFlag);
		boolean selectedNew = true;
		newButton = btnFlag;
		if(newButton == oldButton) 
		{
			Debug.d("PetRecruitView", "new btnFlag == old btnFlag!!!! return!!!");
			selectedNew = false;
		}
		
		int nowtotal = mButtonSprites.size();
		for(int nowi = 0; nowi < nowtotal; nowi ++) 
		{
			MbsList nowbtnlist = (MbsList) mButtonSprites.elementAt(nowi);
			if(nowbtnlist.nIdx == btnFlag)
			{
				nowbtnlist.nBtn.selected(false);
				nowselectid = nowbtnlist.pData.npetid;
				
				if(selectedNew)
				{
					getPet(nowbtnlist.pData.npetid);
					Debug.d("PetRecruitView", "getPet:" + nowbtnlist.pData.npetid);
					// oldButton is updated only when a detail was requested, so selecting the same
					// button again sends nothing.
					oldButton = btnFlag;
				}
			}else{
				nowbtnlist.nBtn.unselected();
			}
		}
		return null;
	}

	@Override
	public void clean()
	{
		super.clean();

		// Resets the menu open flag and releases the screen's loaded images.
		MenuBtns.setCurrentOpenFlag(-1);

		res.recycle();

	}

}
