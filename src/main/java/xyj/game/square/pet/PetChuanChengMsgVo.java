/*
 * A value object with one public string field and no logic.
 */
package xyj.game.square.pet;

/** 传承面板信息类*/
public class PetChuanChengMsgVo {
	
	public String strTraditionResult;    /**传承宠物的结果 */
	
}
