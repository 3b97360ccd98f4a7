package xyj.game.square.newhand.guide.condition;

/**
 * 指引创建step的条件
 * 
 *
 */
public class GuideStepCondition {
}
