/*
 * Label references that PetXiuXianView captures in UIWidgetInit and rewrites in
 * updatePetFurnaceView.
 */
package xyj.game.square.pet;

import com.qq.engine.scene.TextLable;

public class PetXiuXianViewLables
{

	public TextLable txtLableStone;
	public TextLable txtLableLeftStone;
	public TextLable txtLableCurJJ;
	public TextLable txtLableNextHp;
	public TextLable txtLableHp;
	public TextLable txtLableRightKuang;
	public TextLable txtLableJJ;
}
