/*
 * Runs the newbie tutorial as one shared overlay layer that holds at most one Guide. openGuide
 * swaps in a guide built by creatGuide from a key, but only for heroes below level 7. updateTaskVo
 * does the same for key 1 when task 1 is done. Each frame, update lets the guide ask the builders
 * registered through addCreater for its current step node, and that node is shown here as a child.
 * While a guide runs unpaused, this layer claims touches and keys and forwards events to its
 * children.
 */
package xyj.game.square.newhand;

import com.qq.engine.events.Event;
import com.qq.engine.scene.Layer;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;
import java.util.Iterator;

import xyj.data.role.HeroData;
import xyj.data.task.TaskVo;
import xyj.game.GameController;
import xyj.game.square.newhand.guide.ArenaGuide;
import xyj.game.square.newhand.guide.DupGuide;
import xyj.game.square.newhand.guide.EquipWeaponGuide;
import xyj.game.square.newhand.guide.Guide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.SmithyStrengthGuide;
import xyj.game.square.newhand.guide.StudySkillGuide;
import xyj.game.square.newhand.guide.step.GuideStep;

/**
 * 新手指南控制类
 * 负责统筹管理新手指南。
 * 1.指引显示、隐藏。显示的时候吃掉必要的点击事件。关闭的时候则全部传递下去。
 * 2.注册新手指南
 */
public class NewhandGuide extends Layer{
	private static NewhandGuide instance;//新手指南实例
	private boolean start;//是否是开启状态
	private Guide currentGuide;//当前新手指南
	private GameController game;
	private ArrayList<IGuideStepCreate> guideStepCreateList;
	private boolean pause;// 是否暂停此指引（类似dialog对话）

	public static NewhandGuide getInstance(){
		if(instance == null){
			instance = new NewhandGuide();
			// init must follow the constructor because it attaches the layer to game, which the
			// constructor fetches.
			instance.init();
		}
		return instance;
	}
	public NewhandGuide(){
		guideStepCreateList = new ArrayList<IGuideStepCreate>();
		game = GameController.getInstance();
	}

	@Override
	protected void init() {
		super.init();
		setTouchEnabled(true);
		setKeyEnabled(true);
		setSwallowsTouches(true);
		start = false;
		game.addChild(this, 10000);
	}
	
	@Override
	public void update(float dt) {
		if(isGuideOpen()){//有在指引中时
			if(currentGuide != null){
				currentGuide.update(dt);
			}
		}
		
	}
	
	public void showGuideStep(GuideStep guideStep){
		addChild(guideStep);
	}
	
	/**
	 * 是否在指引中
	 * true 当前指引中
	 * false 未开启/无指引
	 * @return
	 */
	public boolean isGuideOpen(){
		return start && currentGuide != null;
	}
	
	/**
	 * True only while a guide is open and not paused; the touch and key callbacks return this, so
	 * pausing stops the layer from taking input.
	 */
	public boolean isGuildTouch(){
		return isGuideOpen() && !pause;
	}
	
	/**
	 * 进入下一步步骤
	 */
	public void nextStep(){
		if(isGuideOpen())
			currentGuide.nextStep();
	}
	
	/**
	 * 创建指引.由当前指引遍历注册的创建器到其中一个创建成功
	 * @param guide
	 */
	public void guideCreateStep(Guide guide){
		if(isGuideOpen()){
			if(guide != null){
				// Builders are tried in registration order and the first non-null node wins. Each
				// failed attempt leaves the guide's curGuideStep null, so order decides which node
				// is shown when several builders could make the same step.
				Iterator<IGuideStepCreate> iterator = guideStepCreateList.iterator();
				while (iterator.hasNext()) {
					IGuideStepCreate creater = iterator.next();
			    	boolean ok = guide.createGuideStep(creater);
			    	if(ok){
			    		break;
			    	}
			    }
			}
		}
	}
	
	/**
	 * 获得当前步骤
	 * @return
	 */
	public int getCurStep(){
		return (isGuideOpen() && currentGuide != null) ? currentGuide.curStep : -1;
	}
	
	/**
	 * 添加创建器
	 * @param creater
	 */
	public void addCreater(IGuideStepCreate creater){
		boolean has = guideStepCreateList.contains(creater);
		if(!has){
			guideStepCreateList.add(creater);
		}
	}
	/**
	 * 移除创建器。
	 * @param creater
	 */
	public void removeCreater(IGuideStepCreate creater){
		// If the builder being removed owned the node now on screen, that node is dropped and
		// createdStep is cleared, so the next update rebuilds the step from the builders left in
		// the list.
		if(currentGuide != null && currentGuide.curGuideStep != null){
			boolean remove = creater.remove(currentGuide.curStep);
			if(remove){
				currentGuide.curGuideStep.removeSelf();
				currentGuide.curGuideStep = null;
				currentGuide.createdStep = false;
			}
		}
		guideStepCreateList.remove(creater);
	}
	
	@Override
	public boolean onTouchBegan(int x, int y) {
		return isGuildTouch();
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		return isGuildTouch();
	}
	@Override
	public boolean onKeyUp(int keyCode) {
		return isGuildTouch();
	}

	@Override
	public void handle(Event event) {
		// Same test as isGuildTouch plus visibility; otherwise the event is marked handled by this
		// layer instead of reaching the step nodes.
		if (start && !pause && currentGuide != null && isVisible()) {
			super.handle(event);
		} else {
			event.handled(this);
		}
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
		Debug.i(this,"  onsetPasue pasue=",pause);
	}
	@Override
	public void clean() {
		super.clean();
		guideStepCreateList.clear();
		// Clearing the singleton makes the next getInstance call build and attach a fresh layer.
		instance = null;
	}
	public Guide getCurrentGuide() {
		return currentGuide;
	}
	
	/**
	 * 开启指定key的指引。
	 */
	public void openGuide(int key){
		if(canOpenGuide()){
			Debug.i(this," open key=",key);
			// The old guide removes its node first. A key with no guide leaves currentGuide null,
			// so isGuideOpen stays false even though start is set.
			if(currentGuide != null){
				currentGuide.over();
			}
			currentGuide = creatGuide(key);
			start = true;
			setVisible(true);
			pause = false;
		}
	}
	
	/**
	 * 结束当前指引
	 */
	public void overCurrentGuide(){
		if(currentGuide != null){
			currentGuide.over();
		}
		start = false;
		currentGuide = null;
	}
	
	/**
	 * 根据key创建具体指引
	 * @param key
	 * @return
	 */
	public static Guide creatGuide(int key){
		// Keys 1 to 5 match Guide's GUIDE_TYPE constants; any other key yields null.
		return  key == 1 ? new ArenaGuide():
				key == 2 ? new EquipWeaponGuide():
				key == 3 ? new StudySkillGuide():
				key == 4 ? new DupGuide():
				key == 5 ? new SmithyStrengthGuide():
				null;
	}
	
	/**
	 * 任务信息更新时。
	 * 指引状态根据taskvo的状态及时更新。
	 * @param tv
	 */
	public void updateTaskVo(TaskVo tv){
		// Only task 1 being ok triggers this. openGuide may refuse, hence the null check before
		// the task is marked done.
		if(tv.id == 1 && tv.isOk){//新手任务
			openGuide(1);
			if(currentGuide != null){
				currentGuide.setTaskFinish(true);
			}
		}
	}
	
	/**
	 * 是否可以进行新手指引.
	 *   只针对7级以下
	 * @return
	 */
	public boolean canOpenGuide(){
		// Example: level 6 may open guides, level 7 may not.
		return HeroData.getInstance().level < 7;
	}
	
}
