/*
 * Top-level in-game controller, kept as one shared instance, that owns the waiting layer, bottom
 * box and top chat view and hosts one child ActivityController chosen by a byte flag. Switches
 * usually go through gotoController, which shows a GameControllerLoaderActivity on the current
 * controller; that activity builds the target with createController and then calls initFlag to
 * attach it. Each update polls flags left by network handlers and shows the matching message boxes
 * on the current activity, and eventCallback handles the answers. heroPropertyUpdata reacts to
 * hero changes, and clean/destroy reset the shared game data and the instance.
 */
package xyj.game;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdate;
import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import game.battle.BattleController;
import game.battle.BattleView;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.competition.CompetData;
import xyj.data.duplicate.MainlandDatas;
import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.SellItemList;
import xyj.data.pay.FristPayDatas;
import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.data.role.RoleTipVo;
import xyj.data.role.RoleTipVos;
import xyj.data.role.TProperty;
import xyj.data.role.vip.VipData;
import xyj.data.skill.SkillArray;
import xyj.data.skill.SkillTalentArray;
import xyj.data.sociaty.SociatyVo;
import xyj.data.sociaty.WorldTreeData;
import xyj.data.task.TaskList;
import xyj.game.commonui.bottombox.BottomBoxView;
import xyj.game.firsttimelogin.FirstTimeController;
import xyj.game.role.competition.CompetitionControl;
import xyj.game.role.competition.ko32.Competition32KOView;
import xyj.game.role.invite.InviteMessages;
import xyj.game.role.levelup.LevelupManage;
import xyj.game.role.levelup.LevelupView;
import xyj.game.room.WaitBattleView;
import xyj.game.room.controller.ArenaController;
import xyj.game.room.controller.DuplicateController;
import xyj.game.square.CitySquare;
import xyj.game.square.chat.ChatChannel;
import xyj.game.square.chat.msg.ChatMessages;
import xyj.game.square.chat.sender.LastChatNames;
import xyj.game.square.chat.top.TopChatMessages;
import xyj.game.square.chat.top.TopChatMessagesView;
import xyj.game.square.match.WeddingPartyingView;
import xyj.game.square.menu.TopMenuRes;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.notice.NoticeView;
import xyj.game.view.ViewJump;
import xyj.net.NetSystem;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.WeddingHandler;
import xyj.resource.Strings;
import xyj.service.channel.ChannelServer;
import xyj.utils.GameUtils;
import xyj.utils.styles.Styles;
import xyj.welcome.WelcomeLoaderActivity;
import xyj.window.Activity;
import xyj.window.ActivityController;
import xyj.window.Controller;
import xyj.window.WaitingShow;
import xyj.window.WaitingShowLayer;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;

public class GameController extends Controller implements IUpdate,IEventCallback,IHeroDelegate {
    /** 广场 */
    public static final byte FLAG_CITY_SQUARE = 0x00;

    /** 战斗*/
    public static final byte FLAG_BATTLE = 0x01;

    /** 比武场 */
    public static final byte FLAG_ROOM = 0x02;

    /** 副本 */
    public static final byte FLAG_DUPLICATE = 0x03;

    /**初始 */
    public static final byte FLAG_FIRSTIN=0x04;
    
    /** 战斗加载*/
    public static final byte FLAG_BATTLE_LOADING = 0x05;
    
    /**
     * 初始为空，方便第一次初始化判断
     */
    public static final byte FLAG_NULL = -1;
    
    /**
     * 单人无主题效果播放 10300
     */
    public static final int EFFECT_VIEW = 10300;
    /**
     * 消息提示界面 10200
     */
    public static final int MESSAGE_TIP_VIEW = 10200;
    /** 
     * 新手指导层orderView  10000  预留额度
     */
    public static final int ORDER_VIEW_NEWHAND = 10000;
    /** 
     * 角色升级提示面板 10100
     */
    public static final int ORDER_VIEW_UPGRADE = 10100;
    /**
     * Cached in init; update and eventCallback read and reset its wedding notice fields.
     */
    WeddingHandler weddingHandler;
	/**
	 * The attached child controller, null before the first initFlag and after destroy; most
	 * display methods show on current.getCurrent(), so they need it set.
	 */
	private ActivityController current;

    /**
     * Flag of the attached controller; initFlag compares against it to skip a switch to the same
     * screen.
     */
    private byte flag;

    /**
     * Set by the constructor and cleared in destroy, so getInstance builds a fresh controller
     * after a clean.
     */
    private static GameController instance;

    /**弹出件-购买体力*/
    private MessageBox tiliOverMb;
    /**
     * 比赛通知框
     */
    private MessageBox CompetNoticeMb;
        
	/**
	 * True only while a guide-over box exists and waits to be shown; update shows it outside
	 * battle and then clears this.
	 */
	private boolean isShowGuideOverMb;
	/** 新手引导已经完成 **/
	private MessageBox guideOverMb;
	
	
    private MessageBox ProposeNoticeMb;
	public static Layer create() {
		return create_2();
	}

	/**
	 * Creates the controller lazily when none exists; because the constructor stores itself here,
	 * create and create_2 also replace the shared instance.
	 */
	public static GameController getInstance() {
        if(null == instance){
            instance = create_2();
        }
        return instance;
            
    }
	
	public static GameController create_2() {
		GameController gc = new GameController();
		gc.init();

		return gc;
	}

	public GameController() {
		instance = this;
		Debug.v("GameController....");

	}

	/**
	 * Adds the waiting layer first so WaitingShow has a layer before any request goes out. It then
	 * adds the bottom box, sends the opening data requests, creates the item stores only if they
	 * are absent, and registers this object as the message callback and hero delegate.
	 */
	@Override
	public void init() {
		super.init();
		addWaitShowLayer();
		addBottomBoxView();
		weddingHandler=HandlerManage.getWeddingHandler();
		HandlerManage.getSkillHandler().reqSkillList();
		// 签到记录请求
		HandlerManage.getPodiumHandler().reqSignRecord();
		HandlerManage.getAwardHandler().reqAwardList();
		HandlerManage.getItemHandler().reqAutoPushDatas((byte) 0);
		// An existing store is reused rather than replaced; 10 and 80 are passed only when one is
		// created.
		if (EquipedItems.getInstance() == null) {
			EquipedItems.init((short) 10);
		}
		if(BagItems.getInstance()==null){
			BagItems.init((short) 80);
		}
		HandlerManage.getMailHandler().reqMailList();
		
		setCanShowGuideOver(false);
		MessageManager.getInstance().setCallback(this);
		
		Debug.i("GameController.init");

		// 新手
		NewhandGuide.getInstance();

		initData();
		
		// 初始化右上角聊天信息框
		addTopChatMessagesView();
		// flag defaults to 0, which equals FLAG_CITY_SQUARE; setting FLAG_NULL makes the first
		// initFlag(FLAG_CITY_SQUARE) differ, so the square is actually attached.
		flag = FLAG_NULL;
		
		HeroData.getInstance().addDelegate(this);
		
		MessageManager.getInstance().setController(this);
		
	}
	private TopChatMessagesView mTopChatMessagesView ;
	private void addTopChatMessagesView() {
		mTopChatMessagesView=TopChatMessagesView.create_2();
		// Centred horizontally, shifted 70 units left, at the top edge.
		mTopChatMessagesView.setPosition(size.width/2f-70, 0);
		addChild(mTopChatMessagesView);
	}

	private void addWaitShowLayer() {
		WaitingShowLayer showLayer = WaitingShowLayer.create_2();
		addChild(showLayer);
		WaitingShow.setWaitingShowLayer(showLayer);
	}

	private void addBottomBoxView() {
		BottomBoxView.getInstance().setZOrder(10);
		addChild(BottomBoxView.getInstance());
	}
	
	private void initData() {
		ChannelServer.channel.doEnterGameWorld();

		//加载上次聊天对象
		LastChatNames.getInstance().init();
		
		VipData.reqVipIntros();
		
		HandlerManage.getRoleHandler().reqRoleRank();
		HandlerManage.getPayHandler().reqFristPay((byte)0);
	}

	/**
	 * Attaches the controller for newflag and resumes it; a call with the current flag does
	 * nothing. The previous controller is detached first, so only one is a child at a time.
	 * Square, battle, arena and dungeon use their getInstance objects, while the first-time and
	 * battle-loading controllers are created new on each switch.
	 */
	public void initFlag(byte newflag) {
		if (flag != newflag) {
			if(current!=null){
				current.removeSelf();
			}
			switch (newflag) {
			case FLAG_CITY_SQUARE:
				current=CitySquare.getInstance();
				break;
			case FLAG_BATTLE:
				current=BattleController.getInstance();
				break;
			case FLAG_ROOM:
				current=ArenaController.getInstance();
				break;
			case FLAG_DUPLICATE:
				current=DuplicateController.getInstance();
			    break;
			case FLAG_FIRSTIN:
				current=FirstTimeController.create_2();
				break;
			case FLAG_BATTLE_LOADING:
				current = BattleLoadingController.create_2();
				break;
			}
			flag = newflag;
			addChild(current);
			current.onResume();
            
		}
	}
	
	/**
	 * Builds a fresh controller for the flag, or returns null for any other value;
	 * GameControllerLoaderActivity tracks its loading progress and skips the switch when it is
	 * null.
	 */
	public Controller createController(byte newFlag){
		Controller con = null;
		switch(newFlag){
		case FLAG_CITY_SQUARE:
			con = CitySquare.create_2();
			break;
		case FLAG_BATTLE:
			con = BattleController.create_2();
			break;
		case FLAG_ROOM:
			con = ArenaController.create_2();
			break;
		case FLAG_DUPLICATE:
			con = DuplicateController.create_2();
		    break;
		case FLAG_FIRSTIN:
			con = FirstTimeController.create_2();
			break;
		case FLAG_BATTLE_LOADING:
			con = BattleLoadingController.create_2();
			break;
		}
		return con;
	}
	
	/**
	 * With a controller attached, pauses it and shows a loader activity on top, which calls
	 * initFlag once loading finishes; before any controller exists, the switch happens at once
	 * with no loader.
	 */
	public void gotoController(byte flag){
		if(current != null){
			// 父界面onPause
			current.onPause();
			// 在父Activity界面加载
			current.show(GameControllerLoaderActivity.create(flag), false);
		}else{
			createController(flag);
			initFlag(flag);
		}
	}
	
	public void gotoBattleLoadingController(byte flag, byte mode){
		// Set first because BattleLoadingController.init reads WaitBattleView.battle_flag when the
		// loader creates it.
		WaitBattleView.setBattleType(flag, mode);
		gotoController(FLAG_BATTLE_LOADING);
	}

	/**
	 * True only for FLAG_BATTLE; the battle-loading screen counts as out of battle, so boxes can
	 * still appear there.
	 */
	public boolean isBattle() {
		return flag == FLAG_BATTLE;
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		NewhandGuide.getInstance().update(dt);
		WaitingShow.update();
		ChannelServer.channel.update(dt);
		
		// In battle the guide-over box is held back; isShowGuideOverMb stays true, so the box
		// appears on the first frame after the battle.
		if (isBattle()) {

		} else {
			//新手指导已完成回调
			if(isShowGuideOverMb){
				isShowGuideOverMb = false;
				guideOverMb.setIEventCallback(this);
				current.getCurrent().show(guideOverMb);
			}

		}

		LevelupManage.getInstance().update();
		
		
		if(HandlerManage.getPodiumHandler().competNoticeEnable){
			// Cleared even when no box is shown, so a notice that arrives during a fight or while
			// a box is open is dropped, not queued.
			HandlerManage.getPodiumHandler().competNoticeEnable = false;
			// 比赛提示框
			if(!CompetData.getInstance().isFighting && CompetNoticeMb == null){
				// changNum indexes compet_battle_num directly, while changci is 1-based: changci 1
				// selects element 0 of compet_changci. The remaining time is formatted and
				// coloured 0xff9933.
				CompetNoticeMb = MessageBox
			    .createQuery(Strings.format(
					R.string.compet_battle_notice, Strings.format(
							R.string.compet_battle_ju,
							Strings.getStringArray(R.array.compet_battle_num)[CompetData
									.getInstance().changNum]),
					Strings.getStringArray(R.array.compet_changci)[CompetData
							.getInstance().changci - 1], Styles.getColorString(
							0xff9933, GameUtils.formatTime(
									CompetData.getInstance().enterBattleRemainTime, true))));
			     CompetNoticeMb.setIEventCallback(this);
			     current.getCurrent().show(CompetNoticeMb);
			}
		}
		
		
		if(weddingHandler.matchProposeNoticeEnable){
			// Only option 0 uses the notice; with any other option the enable flag stays set and
			// nothing is shown.
			if(weddingHandler.matchProposeNoticeOption==0){
				weddingHandler.matchProposeNoticeEnable=false;
				ProposeNoticeMb=MessageBox.createQuery(weddingHandler.matchProposeNoticeError, true);
				ProposeNoticeMb.setIEventCallback(this);
				current.getCurrent().show(ProposeNoticeMb);
				
			}
		}
		if(weddingHandler.weddingCanJoyPartyEnable){
			weddingHandler.weddingCanJoyPartyEnable=false;
			current.getCurrent().show(WeddingPartyingView.create(weddingHandler.weddingCanJoyPartyIsMySelf));
		}
	
		
		// Called on every frame while the square is attached and the hero is above level 2.
		if(flag == FLAG_CITY_SQUARE && HeroData.getInstance().level > 2 && this.current instanceof CitySquare){
        	NoticeView.notice(this);
        }
		
	}
	
	/**
	 * Returns true for every key, so no key-up is passed on; key code 4 also quits to the login
	 * screen.
	 */
	@Override
	public boolean onKeyUp(int keyCode) {
		// 返回键
		if(keyCode == 4){
			// 返回开始界面
			returnLoginView();
		}
		
		return true;
	}

	
	public BattleView getBattle() {
		return BattleView.getInstance();
	}

	/**
	 * 退出当前房间并返回广场
	 */
	public void jumpToCitySquare() {
		// Leaves the room first, picking the quit call by which room screen is attached; from
		// other screens only the switch happens.
		if(flag == FLAG_ROOM) {
			ArenaController.quitRoom();
		}else if(flag == FLAG_DUPLICATE){
			DuplicateController.quitRoom();
		}

		gotoController(FLAG_CITY_SQUARE);
	}

	/**
	 * 清理时销毁游戏数据
	 */
	@Override
	public void clean() {
		super.clean();
		// a view resumed while its screens were cleaned may have asked to wait; nothing answers it now
		WaitingShow.clean();
		
		destroy();
	}

    /**
     * Resets each shared data store and handler cache and recycles shared resources, then drops
     * current and instance so the next getInstance starts over.
     */
    public void destroy() {
        //背包
        if(BagItems.getInstance() !=null){
        	BagItems.getInstance().clean();
         }
        //装备
		if (EquipedItems.getInstance() != null) {
			EquipedItems.getInstance().clean();
		}
		
		// 副本
		if (MainlandDatas.getInstance() != null) {
			MainlandDatas.getInstance().clean();
		}
		//vip
		VipData.getInstance().clean();
		
		// 邮件
		HandlerManage.getMailHandler().clean();

		HeroData.getInstance().clean();
		SociatyVo.getInstance().destroy();
		WorldTreeData.getInstance().clean();
		SellItemList.getInstance().clean();
		
		NewhandGuide.getInstance().clean();
        
        ViewJump.getInstance().clean();
        
        // 聊天信息
        ChatMessages.getInstance().clean();
        // 聊天频道
        ChatChannel.clean();
        //等级升级提示
        LevelupManage.getInstance().clean();
        // 充值
        FristPayDatas.getInstance().clean();
        //任务
        TaskList.getInstance().clean();
        // 技能
        SkillArray.getInstance().clean();
        SkillTalentArray.getInstance().clean();
        // 膜拜数据
        HandlerManage.getPodiumHandler().clean();
        HandlerManage.getAwardHandler().clean();
        
        // 帮派数据
        HandlerManage.getSociatyHandler().clean();
        
        HandlerManage.getItemHandler().clean();
        TopChatMessages.getInstance().clean();
        InviteMessages.getInstance().clean();
       
        // 比赛数据
        CompetData.clean();
        // 清除非战斗资源
        NotBattleRes.recycle();
        
        BottomBoxView.recycle();
        
        HandlerManage.getPetHandler().clean();
        
         
        TopMenuRes.clearAnimi();
        
        NoticeView.cleanTip();

        // After this, the next getInstance call creates a new controller.
        current = null;
        instance = null;
	}
	
	public Controller getCurrentController() {
		return current;
	}
	
	public byte getFlag() {
		return flag;
	}

	/**
	 * 锁屏检查提示超时
	 */
	public void checkNetTimeout() {
		//网络超时提示
		if(NetSystem.isNetTimeout()){
			// Removes the waiting indicator only when the network reports a timeout.
			WaitingShow.cancel();
		}
	}

	/**
	 * Event 0 is the confirm answer and event 1 the later answer; the competition and proposal
	 * actions run only when value is -1. Each box field is set to null after its answer, so update
	 * can open a new box next time.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// 确定
		if(result.event == 0){
			if(sender == tiliOverMb){
				// 购买体力
				HandlerManage.getItemHandler().reqTiliBuy();
			}else if(sender == this.CompetNoticeMb){
				if(result.value == -1){
					//玩家现在进入仍未进入比赛
					if (!Competition32KOView.isCompetition32KOView){
						showActivity(CompetitionControl.createCompetitionView(10002));
					}
					
					HandlerManage.getPodiumHandler().reqCompetReady((byte) 0);
				}
				
				CompetNoticeMb = null;
			}else if(sender == ProposeNoticeMb){
				if(result.value==-1){
					if(weddingHandler.matchProposeNoticeOption==0){
						weddingHandler.reqProposeAgree();
					}
				}
				ProposeNoticeMb = null;

			}
			
			
		}else if(result.event == 1){
			// 下次再说, 返回Activity
			 if(sender == CompetNoticeMb){
				CompetNoticeMb = null;
			}else if(sender == ProposeNoticeMb){
				// Refusing also requires option 0, the only case in which update opens this box.
				if(weddingHandler.matchProposeNoticeOption==0){
					weddingHandler.reqProposeRefuse();
				}
				ProposeNoticeMb = null;
			}
		}
	}
	
	/**
	 * 显示新手引导完成消息框
	 */
	public void showGuideOverMb(){
		// Creates the box at most once; setCanShowGuideOver(true) must follow for update to show
		// it.
		if(guideOverMb == null){
			guideOverMb = MessageBox.createTip(Strings.getString(R.string.room_dup_guide_over));
		}
	}

	/**
	 * 设置能不能显示新手指导完成消息框
	 * @param can 能
	 */
	public void setCanShowGuideOver(boolean can) {
		// Stays false while no box exists, so asking to show it before showGuideOverMb has no
		// effect.
		this.isShowGuideOverMb = can && guideOverMb != null;
	}

	/**
	 * 战斗的情况下不显示
	 * @param engin
	 */
	public void showActivity(Activity engin){
		// Outside battle the activity goes on top of the current controller's activity; in battle
		// it is dropped, not queued.
		if(!isBattle()){
			current.getCurrent().show(engin);
		}
	}
	
	public void sendServerQuitGame() {
		HandlerManage.getLoginHandler().reqQuitGame();
	}
	
	public void reqGotoWorldBoss() {
		// The waiting indicator goes up before the request; checkNetTimeout removes it on a
		// network timeout.
		WaitingShow.show();
		HandlerManage.getPveHandler().reqBattleWorldBoss(1);
	}
	
	public void returnLoginView() {
		// The quit request and channel logout come before NetSystem.close, so the quit is issued
		// while the connection is still open. The welcome loader is then shown on the attached
		// controller, which must be non-null.
		sendServerQuitGame();
		ChannelServer.channel.logoutLogin();
		
		// 断开连接
		NetSystem.close();
		current.show(WelcomeLoaderActivity.create_2());
	}

	/**
	 * HeroData属性监听
	 */
	@Override
	public void heroPropertyUpdata(int propertyType) {
		//若升级成功，则进入升级流程
		if ((TProperty.LEVEL.POS & propertyType) == TProperty.LEVEL.POS) {
			// Level-up views are queued only above level 2, while the skill checks run at any
			// level.
			if(HeroData.getInstance().level > 2) {
				LevelupManage.getInstance().add(LevelupView.create(HeroData.getInstance().level));
			}
			SkillArray.getInstance().unlockSkill();
			SkillArray.getInstance().checkHasStudySkill();
		}
		//刷新体力
		if ((TProperty.TILI.POS & propertyType) == TProperty.TILI.POS) {
			// A type-4 tip is queued each time stamina is reported at zero or below.
			if(HeroData.getInstance().tili <= 0){
        		RoleTipVos.getInstance().addTipVo(new RoleTipVo((byte) 4));
        	}
		}
		//刷新金币
        if ((TProperty.GOLD.POS & propertyType) == TProperty.GOLD.POS) {
        	SkillArray.getInstance().unlockSkill();
			SkillArray.getInstance().checkHasStudySkill();
		}
        
      //刷新银币
        if ((TProperty.SILVER.POS & propertyType) == TProperty.SILVER.POS) {
      	  SkillArray.getInstance().unlockSkill();
			SkillArray.getInstance().checkHasStudySkill();
		}
        
      //刷新铜币
        if ((TProperty.COPPER.POS & propertyType) == TProperty.COPPER.POS) {
        	  SkillArray.getInstance().unlockSkill();
  			SkillArray.getInstance().checkHasStudySkill();
  		}
		
	}

	public TopChatMessagesView getmTopChatMessagesView() {
		return mTopChatMessagesView;
	}

	
}
