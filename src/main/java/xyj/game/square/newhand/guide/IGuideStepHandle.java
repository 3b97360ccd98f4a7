/*
 * Called by GuideStep after a tap on its button; returning true advances the guide.
 */
package xyj.game.square.newhand.guide;

/**
 *  负责响应新手指引的点击事件。
 * 具体实现类需向新手指引注册
 * 
 *
 */
public interface IGuideStepHandle {
	boolean guideHandle(int stepType);//处理步骤点击事件
}
