/*
 * Groups text label references and an icon position for a pet screen, so one object can carry them
 * all; it has no logic, and every field starts null.
 */
package xyj.game.square.pet;

import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.TextLable;

public class PetTextLables
{
	public TextLable txtLableName;
	public TextLable txtLableYuanBao;
	public TextLable txtLableShengwang;
	public TextLable txtLableCoin;
	public TextLable txtLableDef;
	public TextLable txtLableHp;
	public TextLable txtLableLk;
	public TextLable txtLableDex;

	public TextLable txtLableJH;
	public TextLable txtLableJJ2;
	public TextLable txtLableJJ1;
	public TextLable txtLableSW;
	public TextLable txtLableCallCoin;
	public TextLable txtLableAt;
	
	public TextLable txtLableCallYB;
	
	public PointF	 petIconPosition;
}
