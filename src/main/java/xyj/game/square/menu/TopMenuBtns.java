/*
 * Builds a row of feature buttons across the top of the screen and a column down the right side
 * from a UI-editor layout, and keeps them in step with which features are open. Layout is computed
 * once by initButtons. After that, update runs each frame: it drains system-open notifications
 * queued by onOpenListener, opens or closes the award and gift buttons, and toggles their tip
 * animations. openBtn and closeBtn animate a button in or out and slide its neighbours, tracking
 * visible buttons in openedTops and openedRights. A Timer refreshes the online-gift countdown.
 */
package xyj.game.square.menu;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.action.ease.EaseBounceOut;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackNDAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.events.Event;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import java.util.ArrayList;
import java.util.Calendar;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.award.AwardArray;
import xyj.data.pay.FristPayDatas;
import xyj.game.view.IOnOpenListener;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.SystemOpenVo;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.net.handler.PodiumHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiSprite;
import xyj.service.channel.ChannelServer;
import xyj.utils.GameUtils;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * Implements IUIWidgetInit so the layout hands widgets back through UIWidgetInit, which captures
 * the gift, text, icon and first-pay controls; the other interfaces supply the timer tick, click
 * events and open notifications.
 */
public class TopMenuBtns extends Node
implements IUpdateCallback, IEventCallback, IOnOpenListener, IUIWidgetInit{
	
	private GLImageLoaderManager	loaderManager;
	
	/** 头部按钮 资源*/
	private 	TopMenuRes topMenuRes;
	
	/**头部按钮*/
	private UIEditor ue;

	private 	ButtonSprite buttonOnlineGift;
	private TextLable tl;
	private Sprite sp;
	private Button fristPayBtn;
	/**
	 * Static, so it is shared by every instance; set by the countdown code and read by
	 * chekAnimiTips to show the gift button's tip animation.
	 */
	static public boolean canGet = false;
	/** 在线礼包 剩余时间**/
	private static String strGet = "";
	private String strGetNow = "";

	/** 顶部按钮的界面标识 */
	private final static short [] OPEN_VIEW_FALGS = {
		17, 
		18, 
		45, 
		35,
		26
	};
		
	/** 右侧按钮的界面标识 */
	private final static short [] OPEN_VIEW_FALGS_RIGHT = {
		20, 
		46, 
		36,
		43
		};
	
	/** 窗口打开列表  */
	private ArrayList<Integer> openedTops;
	/**
	 * Both lists hold indices of visible buttons in ascending order, matching their on-screen
	 * order; openBtn inserts and closeBtn removes so that order holds, and the slide offsets
	 * depend on it.
	 */
	private ArrayList<Integer> openedRights;
	/** 用于更新 窗口打开列表 */
	private ArrayList<SystemOpenVo> openSystems;
	
	/**
	 * Gap on each side of a button, so adjacent buttons sit 2 * mPadding apart.
	 */
	private float mPadding = 5;
	
	/**
	 * Lets showButton and setAnimiVisible find the tip animation among a button's children.
	 */
	static private final int TIPS_ANIMATI_TAG = 123456;
	
	private ItemHandler itemHandler;
	private PodiumHandler podiumHandler;
	/**
	 * Read once at init and used as a bit position into podiumHandler.signRecord.
	 */
	private int day_now;
	
	int _openIndex;
	
	/**
	 * Driven manually from update, so it only ticks while this node is updated.
	 */
	private Timer  timer;
	
	/**
	 * Factory; init must run before the node is used because it builds the layout and every
	 * button.
	 */
	public static TopMenuBtns create(){
		TopMenuBtns mb = new TopMenuBtns();
		mb.init();
		return mb;
	}
	
	@Override
	protected void init() {
		super.init();
		setSwallowsTouches(true);
		loaderManager 	= new GLImageLoaderManager();
		topMenuRes = new TopMenuRes(loaderManager);
		openedTops = new ArrayList<Integer>();
		openedRights = new ArrayList<Integer>();
		openSystems = new ArrayList<SystemOpenVo>();
		// itemHandler and strGetNow are set before UIEditor.create because UIWidgetInit reads both
		// while the layout builds its widgets.
		itemHandler     = HandlerManage.getItemHandler();
		podiumHandler	= HandlerManage.getPodiumHandler();
		strGetNow 		= Strings.getString(R.string.onlinegift_get);
		day_now 		= Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		ue = UIEditor.create(topMenuRes.ueRes,this);
		ue.setEventCallback(this);
		setContentSize(ue.getSize());
		addChild(ue);
		
		ue.getBtnLayer().setSwallowsTouches(true);
		// 礼包图标与计时文字改挂到礼包按钮上
		ue.removeWidget(6);
		ue.removeWidget(8);

		// buttonOnlineGift, sp and tl are assigned only in UIWidgetInit, so they must already be
		// set by UIEditor.create above.
		buttonOnlineGift.addChild(sp);
		buttonOnlineGift.addChild(tl);

		// Runs after the layout exists, since each button is fetched from ue by its widget key.
		initButtons();
		checkFristPay();
		
		// Its callback is updateCallback, which recomputes the gift countdown text at a 1f period
		// instead of every frame.
		timer = Timer.create(this, 1f);
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// Open notifications arrive only while the node is on stage; onExit unregisters the
		// listener again.
		SystemOpenManager.getInstance().addOpenListener(this);
	}
	
	@Override
	public void onExit() {
		super.onExit();
		SystemOpenManager.getInstance().removeOpenListener(this);
	}

	/**
	 * Flag 43 depends on the gift-bag option, flag 36 on AwardArray.hasAward, and every other flag
	 * on SystemOpenManager; tip is not consulted.
	 */
	private boolean checkOpen(int viewFlag, boolean tip){
		boolean open = true;
		
		if(viewFlag == 43){
			if(itemHandler.giftBagOpiton != 1)
				open = false;
		}else if(viewFlag == 36){
			open = AwardArray.hasAward;
		}else{
			open = SystemOpenManager.getInstance().checkOpen(viewFlag, false);
		}
		
		return open;
	}
	
	private void initButtons(){
		
		// Top row starts at GAME_W - 15 and moves left; e.g. with 40-wide buttons the first centre
		// is GAME_W - 40 and the cursor ends at GAME_W - 65.
		float positionXY = Screen.GAME_W - 15;
		for(int i = 0; i < OPEN_VIEW_FALGS.length; i++){
			positionXY = initBtn(OPEN_VIEW_FALGS[i], i, false, positionXY);
		}
		
		// Right column starts at y = 120 and moves down; a 40-high button gets centre 145 and
		// leaves the cursor at 170.
		positionXY = 120;
		for(int i = 0; i < OPEN_VIEW_FALGS_RIGHT.length; i++){
			positionXY = initBtn(OPEN_VIEW_FALGS_RIGHT[i], i, true, positionXY);
		}
	}
	
	
	private float initBtn(int viewFlag, int index, boolean right,
			float positionXY) {
		// Closed buttons leave the cursor unchanged and are hidden, but still get their fixed
		// cross-axis position and animation so openBtn can reveal them later.
		boolean open = checkOpen(viewFlag, false);
		Node node = getTopBtn(viewFlag);
		node.setAnchor(96);
		
		if(open){
			if (right) {// 右边
				positionXY += mPadding + node.getHeight() / 2f;
				node.setPositionY(positionXY);
				positionXY += mPadding + node.getHeight() / 2f;
				
				openedRights.add(index);
			}else{// 顶部
				positionXY = positionXY - mPadding - node.getWidth() / 2f;
				node.setPositionX(positionXY);
				positionXY = positionXY - mPadding - node.getWidth() / 2f;

				openedTops.add(index);
			}
		}
		// The cross axis is fixed for every button in a row, open or not, so openBtn and closeBtn
		// only ever move along one axis.
		if(right){
			node.setPositionX(Screen.GAME_W - 55);
		}else{
			node.setPositionY(55);
		}
		node.setVisible(open);
		
		initAnimi(viewFlag);
		return positionXY;
	}
	
	/**
	 * Only flags 20, 26, 35, 36 and 43 get a tip animation; the small offsets centre each effect
	 * on its icon.
	 */
	private void initAnimi(int viewFlag){
		Node node = getTopBtn(viewFlag);
		AnimiSprite animi = null;
		switch(viewFlag){
		case 20:
			animi = AnimiSprite.create(TopMenuRes.animiSign);
			animi.setPosition(node.getWidth() / 2f, node.getHeight() / 2f - 3f);
			break;
		case 26:
			animi = AnimiSprite.create(TopMenuRes.animiAutoPush);
			animi.setPosition(node.getWidth() / 2f, node.getHeight() / 2f - 2f);
			break;
		case 35:
			animi = AnimiSprite.create(TopMenuRes.animiActivity);
			animi.setPosition(node.getWidth() / 2f, node.getHeight() / 2f - 3f);
			break;
		case 36:
			animi = AnimiSprite.create(TopMenuRes.animiAward);
			animi.setPosition(node.getWidth() / 2f + 1f, node.getHeight() / 2f - 3f);
			break;
		case 43:
			animi = AnimiSprite.create(TopMenuRes.animiHongbao);
			animi.setPosition(node.getWidth() / 2f, node.getHeight() / 2f - 2f);
			break;
		default:break;
		}
		if(animi != null){
			// Loops hidden until setAnimiVisible turns it on; the tag is how it is found again.
			animi.setTag(TIPS_ANIMATI_TAG);
			animi.setDuration(2);
			animi.start(true);
			animi.setVisible(false);
			node.addChild(animi);
		}
	}
	
	/**
	 * Invoked by name from the action that closeBtn builds, with the flag boxed as an Integer, so
	 * its name and signature must stay in step with that string.
	 */
	public	void hideButton(Integer viewFlag){
		getTopBtn(viewFlag).setVisible(false);
		doNext();
	}
	
	public void doNext(){
		
	}
	
	/**
	 * 显示按钮
	 * @param button
	 * @param viewFlag
	 */
	private void showButton(ButtonSprite button,int viewFlag){
		// Resets any tip animation to hidden and restores full icon alpha before the grow-in
		// animation.
		button.setVisible(true);
		Node animi = button.getChildByTag(TIPS_ANIMATI_TAG);
		if(animi != null){
			animi.setVisible(false);
			button.getNormal().setAlpha(255);
			button.getSelect().setAlpha(255);
			if(viewFlag == 43){
				sp.setVisible(true);
				tl.setVisible(true);
			}
		}
	}
	
	/**
	 * While the animation shows, the button's normal and select images go to alpha 0 so the effect
	 * replaces the icon; for flag 43 the gift icon and countdown text are hidden too.
	 */
	private void setAnimiVisible(int viewFlag, boolean visible){
		ButtonSprite button = (ButtonSprite)getTopBtn(viewFlag);
		Node animi = button.getChildByTag(TIPS_ANIMATI_TAG);
		if(animi != null){
			animi.setVisible(visible);
			button.getNormal().setAlpha(visible ? 0 : 255);
			button.getSelect().setAlpha(visible ? 0 : 255);
			if(viewFlag == 43){
				sp.setVisible(!visible);
				tl.setVisible(!visible ? true : false);
			}
		}
	}

	/**
	 * 通过 view 标识取得 位置
	 * @param viewFlag
	 * @return
	 */
	private int[] getPositionByViewFlag(int viewFlag){
		// Returns {index, 1 if right column else 0}; the index is -1 when the flag is in neither
		// array. The top array is searched first.
		int index = -1;
		boolean right = false;
		
		for(int i=0; i<OPEN_VIEW_FALGS.length; i++){
			if(OPEN_VIEW_FALGS[i] == viewFlag){
				index = i;
				break;
			}
		}
		if(index == -1){
			for(int i=0; i<OPEN_VIEW_FALGS_RIGHT.length; i++){
				if(OPEN_VIEW_FALGS_RIGHT[i] == viewFlag){
					index = i;
					right = true;
					break;
				}
			}
		}
		
		return new int[]{index, right?1:0};
	}
	
	/**
	 * 关闭按钮  左右移动参考
	 * @param viewFlag
	 */
	private void closeBtn(int viewFlag){
		Node node = getTopBtn(viewFlag);
		if(node == null)
			return;
		
		int[] positions = getPositionByViewFlag(viewFlag);
		boolean right = positions[1] == 1;
		int index = positions[0];
		ArrayList<Integer> openList;
		if(right){
			openList = openedRights;
		}else{
			openList = openedTops;
		}
		// A button not recorded as open is left alone, so repeated closes do nothing.
		if(!openList.contains(Integer.valueOf(index)))
			return;
		
		int findIndex = -1;
		for(int i=0,l=openList.size(); i<l; i++){
			short temp;
			if(right){
				temp = OPEN_VIEW_FALGS_RIGHT[openList.get(i)];
			}else{
				temp = OPEN_VIEW_FALGS[openList.get(i)];
			}
			
			if(openList.get(i) == index){
				findIndex = i;
				// Shrinks the button to zero over 0.5 s, then hides it through hideButton.
				node.runAction(ActionSequence.create(
						EaseOut.create(ScaleTo.create(0.5f, 0f, 0f), 0.5f),
						CallbackNDAction.create(this, "hideButton", Integer.valueOf(viewFlag))));
			}else if(openList.get(i) > index){
				// 向顶部移动
				Node leftNode = getTopBtn(temp);
				// Only buttons after the closed one slide to fill the gap: right-column ones move
				// up by its height + 2 * mPadding, top ones right by its width + 2 * mPadding (50
				// for a 40-wide button).
				if(leftNode != null){
					if(right){
						leftNode.runAction(MoveTo.create(0.5f,
								PointF.create(leftNode.getPositionX(), leftNode.getPositionY() - node.getHeight() - 2f*mPadding)));
					}else{// 向右移动
						leftNode.runAction(MoveTo.create(0.5f,
								PointF.create(leftNode.getPositionX() + node.getWidth() + 2f*mPadding, leftNode.getPositionY())));
					}
				}
			}
		}
		// Removed only after the loop so list positions stay valid while iterating.
		if(findIndex != -1)
			openList.remove(findIndex);
	}
	
	/**
	 * 打开按钮
	 * @param viewFlag
	 */
	private void openBtn(int viewFlag){
		Node node = getTopBtn(viewFlag);
		if(node == null)
			return;
		int[] positions = getPositionByViewFlag(viewFlag);
		boolean right = positions[1] == 1;
		int index = positions[0];
		ArrayList<Integer> openList;
		if(right){
			openList = openedRights;
		}else{
			openList = openedTops;
		}
		
		float off = 0;
		int insertIndex = -1;
		for(int i=0,l=openList.size(); i<l; i++){
			short temp;
			if(right){
				temp = OPEN_VIEW_FALGS_RIGHT[openList.get(i)];
			}else{
				temp = OPEN_VIEW_FALGS[openList.get(i)];
			}
			
			// The first open entry with a larger index marks the insertion point; it and every
			// later entry slide away to make room.
			if(openList.get(i) > index){
				
				Node leftNode = getTopBtn(temp);
				if(insertIndex == -1){
					insertIndex = i;
					if(right){
						off = leftNode.getPositionY() - leftNode.getHeight()/2f - mPadding;
					} else {
						// off is the neighbour's outer edge plus padding; e.g. a neighbour at x =
						// 200, width 40 gives off = 225, and a 40-wide new button lands at 225 - 5
						// - 20 = 200, the neighbour's old slot.
						off = leftNode.getPositionX() + leftNode.getWidth()/2f + mPadding;
					}
				}
				if(leftNode != null){
					if(right){
						leftNode.runAction(MoveTo.create(0.5f,
								PointF.create(leftNode.getPositionX(), leftNode.getPositionY() + node.getHeight() + 2f*mPadding)));
					}else{// 向左移动
						leftNode.runAction(MoveTo.create(0.5f, 
								PointF.create(leftNode.getPositionX() - node.getWidth() - 2f*mPadding, leftNode.getPositionY())));
					}
				}
			}else{
				// If no larger index exists, the new button goes after the last entry, with off on
				// that entry's far side plus padding.
				if(i == openList.size()-1){
					insertIndex = openList.size();
					Node leftNode = getTopBtn(temp);
					if(right){
						off = leftNode.getPositionY() + leftNode.getHeight()/2f + mPadding;
					}else{
						off = leftNode.getPositionX() - leftNode.getWidth()/2f - mPadding;
					}
				}
			}
		}
		if(insertIndex == -1){
			// 行内无已打开按钮: 从 initButtons 的起始位置开始
			insertIndex = 0;
			off = right ? 120 : Screen.GAME_W - 15;
		}
		if(insertIndex > -1)
			openList.add(insertIndex, index);
		
		showButton((ButtonSprite)node, viewFlag);
		if(right){
			// Converts the edge back to a centre. On the right column, off = neighbour y - h/2 - 5
			// gives the neighbour's old centre when heights match.
			node.setPositionY(off + mPadding + node.getHeight()/2f);
		}else{
			node.setPositionX(off - mPadding - node.getWidth()/2f);
		}
		// Starts at 0.2 scale and bounces to full size after a 0.3 s delay, giving the neighbours
		// time to start moving.
		node.setScale(0.2f, 0.2f);
		node.runAction(ActionSequence.create(DelayAction.create_2(0.3f),
				EaseBounceOut.create(ScaleTo.create(0.5f, 1f, 1f))));
	}

	
	/**
	 * Returns null for flags without a widget key; otherwise casts that widget's layer to Button.
	 */
	private Button getTopBtn(int viewFlag){
		short key = getUeKeyByView(viewFlag);
		return key > -1 ? (Button)ue.getWidget(key).layer : null;
	}
	
	protected void checkFristPay(){
		// Shown only when first-pay data exists, payType is not 2, and flag 49 is open; rechecked
		// every frame from update.
		boolean f = FristPayDatas.getInstance().hasData && FristPayDatas.getInstance().payType != 2;
		if(f){
			f = SystemOpenManager.getInstance().checkOpen(49, false);
		}
		fristPayBtn.setVisible(f);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		timer.update(dt);
		// giftBagEnable is a one-shot signal that is cleared here; giftBagOpitonTemp makes the
		// gift button open only once when the option turns on.
		if(itemHandler.giftBagEnable){
			itemHandler.giftBagEnable = false;
			if(itemHandler.giftBagOpiton == 1 && itemHandler.giftBagOpitonTemp == 0) {
				itemHandler.giftBagOpitonTemp = 1;
				openBtn(43);
			}
			showRemainTime();
		}
		// Per-frame order: first-pay visibility, queued opens and award open, tip animations, then
		// award close.
		checkFristPay();
		updateOpening();
		chekAnimiTips();
		updateClose();
	}
	
	/**
	 * 检查tips动画
	 */
	private void chekAnimiTips(){
		// With neither award kind pending the award tip is hidden; otherwise it is shown, or the
		// button is opened first if hidden.
		if(!AwardArray.hasAwardJL && !AwardArray.hasAwardZS){
			setAnimiVisible(36, false);
		}else if(getTopBtn(36).isVisible()){
			setAnimiVisible(36, true);
		}else{
			openBtn(36);
		}
		// 签到
		if(podiumHandler.signAwardList != null){
			// A set bit means today is signed, so the tip hides; e.g. day 5 with signRecord
			// 0b100000 gives (record >> 5) & 1 = 1, so false.
			setAnimiVisible(20, (((podiumHandler.signRecord >> day_now) & 1) == 1) ? false : true);
		}
		
		// 在线礼包
		setAnimiVisible(43, canGet);
		
		// 挂机奖励
		if(canAwardAutoPush != HandlerManage.getItemHandler().isCanAwardAutoPushExp){
			canAwardAutoPush = HandlerManage.getItemHandler().isCanAwardAutoPushExp;
			setAnimiVisible(26, canAwardAutoPush);
		}
	}
	
	private void updateOpening(){
		// Handles at most one queued open per frame, so several notifications animate in one after
		// another.
		if(openSystems.size() > 0){
			SystemOpenVo ov = openSystems.get(0);
			openSystems.remove(ov);
			openBtn(ov.viewFlag);
		}
		
		if(AwardArray.hasAward) {
			Node node = getTopBtn(36);
			if(!node.isVisible())
				openBtn(36);
		}
	}
	
	private void updateClose(){
		// Mirrors updateOpening: the award button closes once AwardArray.hasAward goes false while
		// it is visible.
		if(!AwardArray.hasAward){
			Node node = getTopBtn(36);
			if(node.isVisible())
				closeBtn(36);
		}
	}
	
	private boolean canAwardAutoPush;
	
	private void showRemainTime() {
		if(buttonOnlineGift != null && sp != null && tl != null){
			// Opens or closes the gift button to match the option before updating its text.
			setGiftVisible(itemHandler.giftBagOpiton == 1);
			if(itemHandler.giftBagOpiton == 1 && tl != null){
				if(itemHandler.giftBagLastTime > 0){
					// Remaining seconds = giftBagLastTime - seconds since giftBagBeginTime; e.g.
					// 600 - 125 = 475 shows a formatted time, while 0 or less shows the ready text
					// and sets canGet.
					int t = (int) ((System.currentTimeMillis() - itemHandler.giftBagBeginTime)/1000);
					int remainTime = itemHandler.giftBagLastTime  - t;
					if(remainTime > 0){
						strGet = GameUtils.formatTime(remainTime, false);
						canGet = false;
					}else{
						strGet = strGetNow;
						canGet =  true;
					}
				}else{
					strGet = strGetNow;
					canGet =  true;
				}
				tl.setText(strGet);
			}
		}
	}
	
	/**
	 * Acts only on a visibility change, so repeated calls do not restart the animations.
	 */
	private void setGiftVisible(boolean visible){
		Node node = getTopBtn(43);
		if(visible){
			if(!node.isVisible())
				openBtn(43);
		}else{
			if(node.isVisible())
				closeBtn(43);
		}
	}
	
	private void jumpView(int viewFlag){
		ViewJump.getInstance().jumpView(viewFlag);
	}
	
	/**
	 * 通过界面标识取得 UI 编辑器控件 key
	 * @param viewFlag
	 * @return
	 */
	private short getUeKeyByView(int viewFlag){
		// Flag 34 has key 0 but appears in neither flag array, so it never takes part in layout.
		short key = -1;
		switch(viewFlag){
		case 17:key = 4;break;
		case 18:key = 5;break;
		case 20:key = 1;break;
		case 26:key = 10;break;
		case 34:key = 0;break;
		case 35:key = 2;break;
		case 36:key = 3;break;
		case 43:key = 7;break;
		case 45:key = 9;break;
		case 46:key = 11;break;
		default:;break;
		}
		return key;
	}
	
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 from the layout is handled; result.value is the widget key, mapped back to
		// the flag to open, mostly the reverse of getUeKeyByView.
		if(sender == ue && result.event == 0){
			switch(result.value){
			case 4:jumpView(17);break;
			case 3:jumpView(36);break;
			case 12:jumpView(49);break;
			case 7:jumpView(43);break;
			case 2:jumpView(35);break;
			case 1:jumpView(20);break;//签到
			case 5:jumpView(18);break;
			case 9:jumpView(45);break;
			case 10:jumpView(26);break;
			// Key 0 opens flag 34 only for channel 1002 and flag 39 otherwise.
			case 0:
				if(ChannelServer.getRealChannelID() == 1002)
					jumpView(34);
				else
					jumpView(39);
				break;
			case 11:jumpView(46);break;
			default:;break;
			}
		}
	}

	@Override
	public void clean() {
		super.clean();
		// Recycles the loader manager that TopMenuRes loaded its image pack through.
		loaderManager.recycle();
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch(widget.key){
			case 8 :
				tl = (TextLable)widget.layer;
				tl.setAnchor(96);
				tl.setPosition(rect.w / 2 + 10,102);
				// Same countdown computation as showRemainTime, so the label has text before the
				// first timer tick.
				if(itemHandler.giftBagOpiton == 1){
					if(itemHandler.giftBagLastTime > 0){
						int t = (int) ((System.currentTimeMillis() - itemHandler.giftBagBeginTime)/1000);
						int remainTime = itemHandler.giftBagLastTime  - t;
						if(remainTime > 0){
							strGet = GameUtils.formatTime(remainTime, false);
							canGet = false;
						}else{
							strGet = strGetNow;
							canGet =  true;
						}
					}else{
						strGet = strGetNow;
						canGet =  true;
					}
					tl.setText(strGet);
				}
				break;
			case 7:{
				buttonOnlineGift = (ButtonSprite)widget.layer;
				// Starts hidden unless the gift-bag option is on.
				buttonOnlineGift.setVisible(itemHandler.giftBagOpiton == 1);
				break;
			}
			case 6:
				sp = (Sprite)widget.layer;
				sp.setAnchor(96);
				sp.setPosition(rect.w / 2,102);
				break;
			case 12:{
				fristPayBtn = (Button)widget.layer;
				
				AnimiSprite as = AnimiSprite.create(TopMenuRes.animiFristPay);
				// Region.isVN() shifts the first-pay effect 11 units up; otherwise it is centred.
				if(Region.isVN()){
					as.setPosition(fristPayBtn.getWidth() / 2f, fristPayBtn.getHeight() / 2f - 11f);
				}else{
					as.setPosition(fristPayBtn.getWidth() / 2f, fristPayBtn.getHeight() / 2f);
				}
				as.setDuration(2);
				as.start();
				fristPayBtn.addChild(as);
			}
				break;
			default:
				break;
		}
	}

	@Override
	public void updateCallback(float dt) {
		showRemainTime();
	}

	@Override
	public void onOpenListener(SystemOpenVo systemOpenVo) {
		Debug.i(getClass().getSimpleName(), "  onOpenListener  viewFlag=",Byte.valueOf(systemOpenVo.viewFlag));
		// Only queued here; updateOpening opens the button on a later frame.
		openSystems.add(systemOpenVo);
	}
	
	@Override
	public void handle(Event event) {
		super.handle(event);
	}

}
