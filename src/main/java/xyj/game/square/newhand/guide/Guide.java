/*
 * Base for one tutorial: a steps array of step type codes walked by index, with curStep mirroring
 * steps[index]. update has NewhandGuide build the node for the current step and show it. nextStep
 * removes that node and moves on, ending the guide through NewhandGuide once index reaches
 * maxStep. Subclasses fill key, maxStep, steps and curStep in their constructors.
 */
package xyj.game.square.newhand.guide;

import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.step.GuideStep;

/**
 * 
 * 引导类
 *   负责具体流程管理
 */
public abstract class Guide{
	/**
	 * Values match the keys NewhandGuide.creatGuide maps to subclasses.
	 */
	public static final byte GUIDE_TYPE_ARENA = 1 ;//竞技场学习
	public static final byte GUIDE_TYPE_EQUIP_CLOTH = 2 ;//武器
	public static final byte GUIDE_TYPE_SKILL = 3 ;//学习技能
	public static final byte GUIDE_TYPE_DUP = 4 ;//副本
	public static final byte GUIDE_TYPE_SMITHY = 5 ;//铁匠铺
	protected int maxStep;
	public int[] steps;
	public int taskId;
	public int curStep;
	public int index;
	public int key;
	public int guideType;
	public Guide nextGuide;
	public GuideStep curGuideStep;
	protected boolean stop;
	protected boolean pause;
	protected NewhandGuide newhandGuide;
	public boolean createdStep;//当前step是否被创建.
	private boolean taskFinish;//是否任务已经完成。

	public Guide() {
		newhandGuide = NewhandGuide.getInstance();
	}
	
	public void update(float dt) {
		if(!createdStep){
			createCurrentStep();
			// Marked created only when a node came back, so a step no builder can make yet is
			// tried again on the next frame.
			createdStep = curGuideStep != null;
			if(curGuideStep != null)
				newhandGuide.showGuideStep(curGuideStep);
		}
	}
	
	/**
	 * 进入下一步步骤
	 */
	public void nextStep(){
		index ++;
		gotoStep(index);
	}
	
	protected void gotoStep(int index){
		if(curGuideStep != null)
			curGuideStep.removeSelf();
		createdStep = false;
		curGuideStep = null;
		// Example: StudySkillGuide has maxStep 2, so the second nextStep gives index 2 and ends
		// the guide instead of reading past the array.
		if (index < maxStep) {
			curStep = steps[index];
		}else{
			NewhandGuide.getInstance().overCurrentGuide();
		}
	}
	
	/**
	 * 结束当前新手引导
	 *  1.删除当前NewhandStep
	 */
	public void over(){
		if(curGuideStep != null){
			curGuideStep.removeSelf();//删除节点
			curGuideStep = null;
		}
	}

	
	/**
	 * 用指定的creater创建当前step，返回是否创建成功。
	 * @param creater
	 * @return
	 */
	public boolean createGuideStep(IGuideStepCreate creater){
		// Reads steps[index], not curStep; a builder that returns null also clears any earlier
		// node reference.
		curGuideStep = creater.createGuideStep(steps[index]);
		return curGuideStep != null;
	}

	/**
	 * 创建当前step。
	 */
	protected void createCurrentStep(){
		newhandGuide.guideCreateStep(this);
	}
	
	public boolean isTaskFinish() {
		return taskFinish;
	}
	
	public void setTaskFinish(boolean taskFinish) {
		this.taskFinish = taskFinish;
	}
}
