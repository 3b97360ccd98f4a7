/*
 * Builds a node for a step type, or returns null when it cannot; remove reports whether it owned
 * the shown node.
 */
package xyj.game.square.newhand.guide;

import xyj.game.square.newhand.guide.step.GuideStep;

/**
 *  负责创建新手指引。
 *  定义创建新手指引接口。
 * 具体实现类需向新手指引控制类进行注册。
 * 
 *
 */
public interface IGuideStepCreate {
	GuideStep createGuideStep(int stepType);
	boolean remove(int stepType);//删除当前新手指引
}
