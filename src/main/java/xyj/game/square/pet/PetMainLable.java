/*
 * Groups the widgets of the pet main screen as public fields, with no logic of its own. The fields
 * cover the stat background sprites, the save, unsaved, gold, copper and single-action buttons
 * with their text sprites, and the weapon and armour selection buttons and icon nodes. They also
 * cover the text labels for each stat, its increment, the coin balances, the costs and the weapon
 * and armour details. Nothing here creates or updates these objects, so each field stays null
 * until the screen code assigns it.
 */
package xyj.game.square.pet;

import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;

public class PetMainLable {
	public Sprite spLabelCopperBtnButtonTxt;
	public Sprite spLabelIcon;
	public Sprite spLabelGoldBtnButtonTxt;
	public Sprite spAttackBg;
	public Sprite spDefBg;
	public Sprite spLuckBg;
	public Sprite spDexBg;
	public Sprite spHPBg;
	
	public Button nowNoSaveButton;
	public Button nowSaveButton;//当前的存档
	public Button nowGoldButton;
	public Button nowOneButton;
	public Button	nowCoppoperButton;
	public Sprite	spLabelSaveTxt;
	public Sprite	spLabelNoSaveTxt;
	public Sprite	spOneButtonTxt;
	public Sprite	spNowSpriteBfb;
	public TextLable	txtPetName;//名字 
	public ButtonSprite	btShenBin;//神兵选择按钮 
	public ButtonSprite btShenBin01;//精铁神兵按钮 
	public ButtonSprite btShenBin02;//黑铁神兵按钮
	public ButtonSprite btShenBin03;//白银神兵按钮 
	public ButtonSprite btShenBin04;//黄金神兵按钮 
	
	public ButtonSprite	btShenJia;//神甲选择按钮 
	
	public Node		ndSBicon;//神兵头像 
	public Node		ndSJicon;//神甲头像 
	public Node		ndSBSJicon;//靖安侯特殊
	
	public Node        nodePetIcon;//头像
	
	/**
	 * The stat total labels. The matching *Add labels below show the increments in separate
	 * labels, so both sets need updating when a stat changes.
	 */
	public TextLable txtLableLuck;//幸运 
	public TextLable txtLableDef;
	public TextLable txtLableAt;//攻击 
	public TextLable txtLableDex;
	public TextLable txtLableHp;//血
	
	public TextLable	txtLableLuckAdd;//幸运 
	public TextLable	txtLableDefAdd;
	public TextLable	txtLableAtAdd;//攻击 
	public TextLable	txtLableDexAdd;
	public TextLable	txtLableGoldCoin;//金币
	public TextLable	txtLableSilverCoin;//银币
	public TextLable	txtLableCopperCoin;//铜币 
	
	public TextLable	txtLableGoldCoinConsume;//金币
	public TextLable	txtLableCopperCoinConsume;//铜币

	/**
	 * A plain String among TextLable fields, so changing it redraws nothing by itself; a label has
	 * to be given the text.
	 */
	public String	txtArmorStr;//armor
	public TextLable	txtLablesbTxt;
	public TextLable	txtLablesbTxtAttack;
	public TextLable	txtLablesbTxtDamage;
	public TextLable	txtLablesjTxt;
	public TextLable	txtLablesjTxtArmor;
	public TextLable	txtLablesjTxtDefense;

	
	
	public TextLable	txtpetDetailName;//名字 
	public TextLable	txtpetDetailExp;//经验     
	public TextLable	txtpetDetailSBLevel;//神兵的等级
	public TextLable	txtpetDetailSJLevel;//神甲的等级 
	public TextLable	txtpetDetailStatus;//神宠当前状态 
	public TextLable	txtpetDetailSBattack;//神兵的攻击力 
	public TextLable	txtpetDetailSBdamage;//神兵的暴击率
	public TextLable	txtpetDetailSJArmor;//神甲的护甲
	public TextLable	txtpetDetailSJDefense;//神甲的防御  
	/**
	 * The four labels from here down show the cost and the remaining count for the single upgrade
	 * and the three-step upgrade.
	 */
	public TextLable	txtpetDetailOneUse;//单次当前消耗 
	public TextLable	txtpetDetailThreeUse;//三次当前消耗
	public TextLable	txtpetDetailOneLeft;//单次剩余次数
	public TextLable	txtpetDetailOneThreeLeft;//三次剩余次数	
}
