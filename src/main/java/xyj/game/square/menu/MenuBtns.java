/*
 * Bottom menu bar built from the "ui/meau_bottom" layout, where buttons are shown in
 * OPEN_VIEW_FALGS order only once their system is open, packed into the first slots. Newly opened
 * systems arrive through onOpenListener into a queue; update drains at most one per frame when
 * canOpenNext allows, and openBtn shifts later buttons one slot along and plays a scale-in that
 * re-enables the queue through openOver. update also refreshes the badge sprites that UIWidgetInit
 * attaches to some buttons, and handles button clicks, newhand guide steps and the icon fly-to-bag
 * animation of playAnimi.
 */
package xyj.game.square.menu;

import com.qq.engine.action.ease.EaseBounceOut;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.instant.CallbackAction;
import com.qq.engine.action.instant.CallbackNAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.DelayAction;
import com.qq.engine.action.interval.FadeIn;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.action.interval.RotateBy;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.events.Event;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.skill.SkillArray;
import xyj.data.task.TaskList;
import xyj.game.GameController;
import xyj.game.commonui.DownloadImageLable;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.MenuBtnsOpenGuide;
import xyj.game.view.IOnOpenListener;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.SystemOpenVo;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.resource.ImagesUtil;
import xyj.resource.animi.AnimiSprite;
import xyj.resource.download.DownloadImage;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.window.control.button.Button;
import xyj.window.control.lable.BarLable;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 菜单按钮栏，按功能开启情况依次显示按钮
 * 
 */
public class MenuBtns extends Node implements IEventCallback,IGuideStepCreate,IGuideStepHandle,IOnOpenListener,IUIWidgetInit {

	private UIEditor ue;
	private ArrayList<SystemOpenVo> openSystems;
	/**
	 * jumpView ignores a click on this flag; setCurrentOpenFlag(-1) clears it together with
	 * opening.
	 */
	private static int currentOpenFlag;
	private static boolean opening;
	/**
	 * Slot order of the bar: entry i is a view flag, turned into a widget key by getUeKeyByView.
	 */
	private static final short[] OPEN_VIEW_FALGS = new short[] { 32, 13, 31, 12, 15, 11, 9, 7, 2, 8, 30 };
	/**
	 * Slot centres, captured from the layout's own button positions on the first initBtns run and
	 * kept afterwards, so re-entering doesn't shift them twice.
	 */
	private PointF[] positions;
	/**
	 * Cleared by openBtn and set again by openOver or by updateOpening after 2 seconds.
	 */
	private boolean canOpenNext;
	private long time;
	/**
	 * Slot to OPEN_VIEW_FALGS index, -1 for an empty slot; filled slots are contiguous from slot
	 * 0.
	 */
	private int[] openedIndexs;
	/**
	 * Last length given to initWithLength, so the background is only rebuilt when the length
	 * changes.
	 */
	private float length;
	private static MenuBtns instance;
	private Image imgMenuBg;
	private BarLable menuBgLable;
	/**
	 * Cached badge states; update compares them with the live sources and only touches sprites on
	 * a change.
	 */
	private boolean hasNewTask;
	private boolean hasOkTask;
	private boolean hasStudySkill;
	private boolean hasNewEmail;
	private AnimiSprite newTaskSp,okTaskSp,studySkillSp,newEmailSp;
	private GLImageLoaderManager  loaderManager;
	private boolean enableResponse = true;
	public static MenuBtns getInstane(){
		return instance;
	}
	/**
	 * Button in the highest filled slot; updateMenuBg reads its current position each frame, so
	 * the background follows it while it animates.
	 */
	private Node leftNode;
	public static MenuBtns create(){
		MenuBtns mb = new MenuBtns();
		mb.init();
		return mb;
	}
	protected void init() {
		super.init();
		// Content size must be set from the layout before the background is placed at (size.width,
		// size.height).
		setZOrder(10000);
		positions = new PointF[OPEN_VIEW_FALGS.length];
		openedIndexs = new int[OPEN_VIEW_FALGS.length];
		openSystems = new ArrayList<SystemOpenVo>();
		canOpenNext = true;
		loaderManager = new GLImageLoaderManager();
		
		imgMenuBg = ImagesUtil.createImage(loaderManager, "images/meau/menu_table.png");
		ue = UIEditor.create(loaderManager, "ui/meau_bottom", this);
		ue.setEventCallback(this);
		setContentSize(ue.getSize());
		
		addChild(ue);
		menuBgLable = BarLable.create(imgMenuBg, 100);
		menuBgLable.setVisible(false);
		menuBgLable.setAnchor(20);
		menuBgLable.setPosition(size.width, size.height);
		// Added at z -1 so it draws behind the layout, and kept hidden until updateMenuBg finds a
		// leftNode.
		addChild(menuBgLable, -1);
		
		enableResponse  = true;
	}
	public void onEnter() {
		super.onEnter();
		// Runs on every enter, so visibility and packing reflect what is open at that moment.
		initBtns();

		SystemOpenManager.getInstance().addOpenListener(this);
		NewhandGuide.getInstance().addCreater(this);
		instance = this;
	}
	public void onExit() {
		super.onExit();
		
		SystemOpenManager.getInstance().removeOpenListener(this);
		NewhandGuide.getInstance().removeCreater(this);
		instance = null;
	}
	/**
	 * 根据功能是否开启初始化MeauBtn的位置and是否显示
	 */
	private void initBtns() {
		// Next free slot; it never exceeds i, so the reset of openedIndexs[i] below can't undo an
		// earlier write.
		int index = 0;
		for (int i = 0; i < OPEN_VIEW_FALGS.length; i++) {
			final int flag = OPEN_VIEW_FALGS[i];
			boolean open = SystemOpenManager.getInstance().checkOpen(flag, false);
			Node node = getMenuBtn(flag);
			if (positions[i] == null) {
				node.setAnchor(96);
				// First run only: switches to anchor 96 and moves by half the size, so the button
				// keeps its place under the new anchor before the slot is recorded.
				node.setPosition(node.getPositionX()+node.getWidth()/2,node.getPositionY()+node.getHeight()/2);
				positions[i] = PointF.create(node.getPosition());
			}
			node.setVisible(open);
			openedIndexs[i] = -1;
			if (open) {
				// Example: if only indices 0 and 3 are open, index 3 goes to positions[1] and
				// openedIndexs starts [0, 3, -1, ...].
				node.setPosition(positions[index]);
				openedIndexs[index] = i;
				index++;
				leftNode = node;
			}
		}
		if(index>0){
			updateMenuBg();
		}
	}
	protected void updateMenuBg(){
		if(menuBgLable.isVisible()){
			// Example: width 800, leftNode at x 500 and 80 wide gives sx = 500 - 40 - 30 = 430 and
			// a length of 370.
			float sx = leftNode.getPositionX()-leftNode.getWidth()/2-30;
			float newLength = size.width-sx;
			if(newLength!=length){
				length = newLength;
				menuBgLable.initWithLength(length);
			}
		}else{
			// The first call only shows the background; its length is computed from the next frame
			// on.
			if(leftNode!=null)
			menuBgLable.setVisible(true);
		}
		
	}

	/**
	 * 当前界面OPEN_VIEW_FALGS的index是否已经开启..index中存放 viewFlag 是否开启
	 * 
	 * @param index
	 *            OPEN_VIEW_FALGS数组index
	 * @return 有没有开启
	 */
	private boolean checkIsOpen(int index) {
		// Linear scan; with index -1 it returns true whenever any slot is empty, so openBtn then
		// does nothing.
		boolean open = false;
		for (int i = 0; i < openedIndexs.length; i++) {
			if (openedIndexs[i] == index) {
				open = true;
				break;
			}
		}
		return open;
	}
	/**
	 * 开启viewFlag对应的菜单按钮并播放开启动画
	 * @param viewFlag
	 */
	private void openBtn(int viewFlag) {
		// Set before any checks, so a flag that is already open still holds the queue until the
		// 2-second fallback, since openOver runs only from the animation.
		canOpenNext = false;
		time = System.currentTimeMillis();
		int index = -1;
		int i = 0;

		// 找到开启按钮在菜单中的位置序数
		for (i = 0; i < OPEN_VIEW_FALGS.length; i++) {
			if (OPEN_VIEW_FALGS[i] == viewFlag) {
				index = i;
				break;
			}
		}

		// There are as many slots as flags, so a flag not yet placed leaves at least one slot
		// empty; addIndex is always set and positions[i+1] stays in range.
		if (!checkIsOpen(index)) {
			Debug.i(getClass().getSimpleName(), "openBtn  index="+index);
			if (index != -1) {

				int addIndex = -1;
				Node node = getMenuBtn(viewFlag);
				for (i = 0; i < openedIndexs.length; i++) {
					int ind = openedIndexs[i];
					if (ind != -1) {
						// Every placed button that comes later in OPEN_VIEW_FALGS moves one slot
						// along; the first one gives up its slot to the new button.
						if (ind >= index) {
							if (addIndex == -1) {
								addIndex = i;
							} 
							Node btn = getMenuBtn(OPEN_VIEW_FALGS[ind]);
							btn.runAction(MoveTo.create(0.5f, positions[i+1]));
						} 
					} else {
						// Reaching an empty slot first means the new button is appended, so it
						// becomes leftNode.
						if (addIndex == -1) {
							addIndex = i;
							leftNode = node;
						}
						break;
					}
				}
				if (addIndex > -1) { // 如果在openViews内，需要更新openViews中的flag值
					// Example: [0, 3, 5, -1] while opening index 4 gives addIndex 2 and ends as
					// [0, 3, 4, 5].
					for (i = openedIndexs.length - 1; i > addIndex; i--) {
						openedIndexs[i] = openedIndexs[i - 1];
					}
					openedIndexs[addIndex] = index;
				}
				
				
				node.setVisible(true);
				node.setPosition(positions[addIndex]);
				node.setScale(0.2f, 0.2f);
				// The 0.5 s delay matches the MoveTo of the shifted buttons; "openOver" is called
				// by name, so that method must stay public and keep its name.
				node.runAction(ActionSequence.create(//
						DelayAction.create_2(0.5f),// 
						EaseBounceOut.create(ScaleTo.create(0.5f, 1, 1)),// 
						CallbackAction.create(this, "openOver")
				));
				SoundManager.getInstance().playEffect(SoundManager.ID_BUILDING_OPEN);
			}
		}
	}

	public void openOver(){
		canOpenNext = true;
	}
	
	public void jumpView(int viewFlag) {
		// Blocked while any opening is in progress or when the target is the flag currently
		// marked.
		if(viewFlag != currentOpenFlag &&!opening)
			ViewJump.getInstance().jumpView(viewFlag);
	}

	/**
	 * 根据界面flag获取key
	 * @param viewFlag
	 * @return
	 */
	protected short getUeKeyByView(int viewFlag) {
		short key = -1;
		switch (viewFlag) {
		case 2:
			key = 3;
			break;
		case 7:
			key = 12;
			break;
		case 8:
			key = 2;
			break;
		case 9:
			key = 4;
			break;
		case 11:
			key = 5;
			break;
		case 12:
			key = 7;
			break;
		case 13:
			key = 8;
			break;
		case 15:
			key = 6;
			break;
		case 23:
			key = 10;
			break;
		case 30:
			key = 1;
			break;
		case 31:
			key = 11;
			break;
		case 32:
			key = 9;
			break;
		default:
			break;
		}
		return key;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
//		如果有新任务或者可提交任务则显示，可提交状态优先，提交任务后，没有可提交的任务，最后才显示新任务状态
		boolean change = false;
		// A submittable task takes priority: while one exists the new-task flag isn't read and is
		// forced false, so only one of the two task badges shows.
		if(TaskList.getInstance().isHasOKTask()!=hasOkTask){
			hasOkTask = TaskList.getInstance().isHasOKTask();
			change = true;
		}
		if(!hasOkTask){
			if(TaskList.getInstance().isHasNewTask()!=hasNewTask){
				hasNewTask = TaskList.getInstance().isHasNewTask();
				change = true;
			}
		}
		if(change){
			if(hasOkTask){
				hasNewTask = false;
			}
			okTaskSp.setVisible(hasOkTask);
			newTaskSp.setVisible(hasNewTask);
		}
		
		if(SkillArray.getInstance().isHasStudySkill()!=hasStudySkill){
			hasStudySkill = SkillArray.getInstance().isHasStudySkill();
			studySkillSp.setVisible(hasStudySkill);
		}
		if(hasNewEmail != HandlerManage.getMailHandler().tipReadMail){
			hasNewEmail = HandlerManage.getMailHandler().tipReadMail;
			newEmailSp.setVisible(hasNewEmail);
		}
		//更新开启下一个按钮
		updateOpening();
		updateMenuBg();
	}
	/**
	 * 根据每次开启的系统号中，开启一个按钮。
	 */
	private void updateOpening(){
		// Fallback so the queue moves on even if openOver never runs.
		if(!canOpenNext ){
			long c=  System.currentTimeMillis();
			if(c-time>2000){
				canOpenNext = true;
			}
		}
		if(canOpenNext ){
			if(openSystems.size()>0){
				// FIFO: one queued opening per frame at most, and only while no animation holds
				// the queue.
				SystemOpenVo ov = openSystems.get(0);
				openSystems.remove(ov);
				openBtn(ov.viewFlag);
			}
		}
		
	}
	public void eventCallback(EventResult result, Object sender) {
	    // Event 0 from the layout carries the clicked widget key as value, mapped back to its view
	    // flag.
	    if(sender == ue && result.event == 0){
	        switch(result.value){
	        case 1:   jumpView(30);break;
	        case 2:   jumpView(8);break;
	        case 3:   jumpView(2);break;
	        case 4:   jumpView(9);break;
	        case 5:   jumpView(11);break;
	        case 6:   jumpView(15);break;
	        case 7:   jumpView(12);break;
	        case 8:   jumpView(13);break;
	        case 9:   jumpView(32);break;
	        case 10:   jumpView(23);break;
	        case 11:   jumpView(31);break;
	        case 12:   jumpView(7);break;
	        }
	    }
	}
	public Button getMenuBtn(int viewFlag){
		short key = getUeKeyByView(viewFlag);
		return key > -1 ? (Button)ue.getWidget(key).layer : null;
	}

	public void clean() {
		super.clean();
		// Releases the images loaded through this node's own loader manager.
		loaderManager.recycle();
		instance = null;
	}
	/**
	 * 引导器会调用这个方法
	 * @param guideStepType
	 * @return
	 */
	public boolean guideHandle(int guideStepType) {
		// Jumps to the guided view and reports success only if that system is open.
		boolean go = false;
		int viewflag = getViewFlagByGuideStepType(guideStepType);
		if(viewflag!=-1){
			jumpView(viewflag);
			Debug.i(this, " ---------- guideHandler flag=",viewflag);
			go = SystemOpenManager.getInstance().checkOpen(viewflag);
		}
		return go;
	}
	/**
	 * 根据引导步骤类型获取viewFalg
	 * @param guideStepType
	 * @return viewFlag
	 */
	protected int getViewFlagByGuideStepType(int guideStepType){
		// Covers guide step types 4 to 7; remove must accept exactly the same set.
		int viewflag = -1;
		switch (guideStepType) {
		case 4:
			viewflag = 9;
			break;
		case 5:
			viewflag = 8;
			break;
		case 6:
			viewflag = 2;
			break;
		case 7:
			viewflag = 30;
			break;
		}
		return viewflag;
	}
	public GuideStep createGuideStep(int guideStepType) {
		// Null for any step type this bar doesn't map to a view.
		GuideStep gs = null;
		int viewflag = getViewFlagByGuideStepType(guideStepType);
		if(viewflag!=-1){
			gs = MenuBtnsOpenGuide.create(getMenuBtn(viewflag),viewflag);
			gs.setHandle(this);
		}
		return gs;
	}
	public boolean remove(int guideStepType) {
		switch (guideStepType) {
		case 4:
		case 5:
		case 6:
		case 7:
			return true;
		default:
			return false;
		}
	}
	/**
	 * 创建按钮右上角动画
	 * @param ok
	 * @param x
	 * @param y
	 * @return
	 */
	private AnimiSprite createSprite(boolean ok,float x,float y){
		// Reads MenuBtnRes static fields, which must be set before the layout is built.
		AnimiSprite as = AnimiSprite.create(ok ? MenuBtnRes.animiOk:MenuBtnRes.animiNew);
		as.setPosition(x,y);
		as.setDuration(2);
		return as;
	}
	/**
	 * Registered with UIEditor.create, so badges are attached as the layout builds; each is
	 * centred on its widget and starts hidden until update shows it.
	 */
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 2:
			studySkillSp = createSprite(false, rect.w/2, rect.h/2);
			studySkillSp.start();
			studySkillSp.setVisible(false);
			widget.layer.addChild(studySkillSp);
			break;

		case 4:
			newTaskSp = createSprite(false, rect.w/2, rect.h/2);
			newTaskSp.start();
			newTaskSp.setVisible(false);
			widget.layer.addChild(newTaskSp);
			okTaskSp = createSprite(true, rect.w/2, rect.h/2);
			okTaskSp.start();
			okTaskSp.setVisible(false);
			widget.layer.addChild(okTaskSp);
			break;
		case 11:
			newEmailSp = createSprite(false, rect.w/2, rect.h/2);
			newEmailSp.start();
			newEmailSp.setVisible(false);
			widget.layer.addChild(newEmailSp);
			break;
		}
	}
	public void handle(Event event) {
		// 禁用时不响应触摸事件
		if(enableResponse){
			super.handle(event);
		}
	}
	public boolean isEnableResponse() {
		return enableResponse;
	}
	public void setEnableResponse(boolean enableResponse) {
		this.enableResponse = enableResponse;
	}
	public void onOpenListener(SystemOpenVo systemOpenVo) {
		Debug.i(getClass().getSimpleName(), "  onOpenListener  viewFlag=", systemOpenVo.viewFlag);
		openSystems.add(systemOpenVo);
	}
	public static int getCurrentOpenFlag() {
		return currentOpenFlag;
	}
	public static void setCurrentOpenFlag(int currentOpenFlag) {
		MenuBtns.currentOpenFlag = currentOpenFlag;
		if(currentOpenFlag==-1){
			opening = false;
		}
	}
	public static boolean isOpening() {
		return opening;
	}
	public static void setOpening(int viewFlag,boolean opening) {
		// Opening a view makes it current; closing only clears the flag if it still names that
		// view, so a late close from another view is ignored.
		if(opening){
			setCurrentOpenFlag(viewFlag);
		}
		if(viewFlag==currentOpenFlag)
			MenuBtns.opening = opening;
	}
	
	/**
	 * playAnimi:播放动画 <br/>
	 *
	 * @param icons 
	 */ 
	public void playAnimi(String[] icons){
		Debug.i(getClass().getSimpleName(), "  playAnimi  size=", icons.length);
		ArrayList<DownloadImageLable> dis = new ArrayList<DownloadImageLable>();
		for(String icon :icons){
			DownloadImageLable di = DownloadImageLable.create(new DownloadImage((byte) 1,icon+".png"));
			dis.add(di);
		}
		Button bagBtn = getMenuBtn(30);
		// The fan centres on the bag button (view 30), which is also where the icons fly to.
		PointF point = PointF.create(bagBtn.getPosition().x,bagBtn.getPosition().y);
		final int maxAngle = 40;
		float defAngle = 10;
		int size = dis.size();
		// Spacing is 10 degrees for up to 5 icons; above that the fan is held at 40 degrees in
		// total, e.g. 6 icons give 8 degrees apart.
		if(size>5){
			defAngle = maxAngle*1f/(size-1);
		}
		// Local array, separate from the slot positions field.
		PointF [] positions = new PointF[size];
		for(int i= 0;i<size;i++){
			int index = (i+1)/2;
			// Icon 0 sits at 90 degrees and the rest alternate to either side; an even count
			// shifts by half a step, e.g. 4 icons give 85, 95, 75 and 105.
			float angle = 90 +(i%2==0 ?-index:index)*defAngle - (size%2==0?defAngle/2:0);
			final float radius  = 200;
			PointF temp = PointF.zeroPoint();
			// At 90 degrees this places the icon 200 units from the button along y, with x
			// unchanged.
			temp.x =(float)(point.x-radius*Math.cos(Math.toRadians(angle)));
			temp.y =(float)(point.y-radius*Math.sin(Math.toRadians(angle)));
			positions[i] = temp;
		}
		float delayTime = 0f;
		for(int i= 0;i<positions.length;i++){
			// Each icon scales and fades in, then moves to the button while shrinking and spinning
			// 720 degrees, then "moveAnimiOk" is called by name with the icon.
			ActionSequence as = ActionSequence.create(//
					DelayAction.create_2(delayTime),//
					ActionSynchronous.create(//
							EaseOut.create(ScaleTo.create(0.3f, 1f, 1f), 0.5f),
							EaseOut.create(FadeIn.create_2(0.3f), 0.5f)
					),//
					ActionSynchronous.create(//
							EaseOut.create(MoveTo.create(0.6f, point), 0.5f),
							EaseOut.create(ScaleTo.create(0.6f, 0.2f, 0.2f), 0.5f),
							EaseOut.create(RotateBy.create_2(0.6f, 720), 0.5f)
					),//
					DelayAction.create_2(0.1f),//
					CallbackNAction.create_2(this, "moveAnimiOk")
			);
			DownloadImageLable di = dis.get(i);
			di.setTag(i+2000);
			di.setPosition(positions[i]);
			// Start values for the first phase: 1.6 scale and alpha 0, eased to 1 and to visible.
			di.setScale(1.6f, 1.6f);
			di.setAlpha(0);
			di.runAction(as);
			// Added to GameController rather than to this bar.
			GameController.getInstance().addChild(di,10300);
			// Stagger is getRnd(5, 10) scaled by 0.02 s, e.g. 7 gives 0.14 s after the previous
			// icon.
			delayTime+=GameUtils.getRnd(5, 10)/10f*0.2f;
		}
	}
	/**
	 * moveAnimiOk:图标飞入动画完成后调用，移除节点 <br/>
	 *
	 * @param node 
	 */
	public void moveAnimiOk(Node node){
		Debug.i(getClass().getSimpleName(), "  moveAnimiOk  tag=", node.getTag(), "  node=", node);
		if(node!=null){
			// Removes each flown icon once its sequence ends.
			node.removeSelf();
		}
	}
	
}
