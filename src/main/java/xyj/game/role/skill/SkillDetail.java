/*
 * Builds the detail panel for one skill, split over three layers the caller places on screen.
 * layer1 holds the name and level labels, which init creates once. initSkillValue can be called
 * again to switch skills: it clears and refills layer2 with a requirements block and layer3 with a
 * one-item ListView. That ListView uses this object as its item source and builds its single entry
 * from strDesc.
 */
package xyj.game.role.skill;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.data.role.HeroData;
import xyj.data.skill.SkillArray;
import xyj.data.skill.SkillValue;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;

public class SkillDetail implements IListItem 
{
	/**
	 * Money names looked up by position: entry 1 labels gold costs and entry 3 labels every other
	 * pay type.
	 */
	private static String[] roleMoneyTexts = Strings.getStringArray(R.array.user_money);
	/**
	 * layer1 keeps its labels for the object's lifetime, while layer2 and layer3 are emptied and
	 * rebuilt on each initSkillValue call.
	 */
	public Layer layer1;
	public Layer layer2;
	public Layer layer3;
	
    private TextLable nameLable;
    private TextLable lvLable;
    /**
     * Holds the description text assembled in initSkillValue; listItem reads it, so it is assigned
     * before the ListView is created.
     */
    private String strDesc;
    
    public static SkillDetail create(SkillValue sv)
    {
    	SkillDetail sd = new SkillDetail();
    	sd.init(sv);
    	return sd;
    }
    
    /**
     * The layers and labels must exist before initSkillValue runs, because it clears the layers
     * and writes into the labels.
     */
    protected void init(SkillValue sv) {
        this.layer1 = Layer.create();
        this.layer2 = Layer.create();
        this.layer3 = Layer.create();

        this.nameLable = TextLable.create("", 0xf1e199);
        this.nameLable.setTextSize(25);
        this.nameLable.setBold(true);
        this.nameLable.setStroke(false);
        this.nameLable.setAnchor(40);
        this.nameLable.setPosition(60f, 23f);
        this.layer1.addChild(this.nameLable);

        this.lvLable = TextLable.create("", 0xf1e199);
        this.lvLable.setTextSize(25);
        this.lvLable.setBold(true);
        this.lvLable.setStroke(false);
        this.lvLable.setAnchor(40);
        this.lvLable.setPosition(380f, 23f);
        this.layer1.addChild(this.lvLable);
        
        this.initSkillValue(sv);
    }
    
    public void initSkillValue(SkillValue sv)
    {
    	// Clearing first keeps repeated calls from stacking old requirement text and list views
    	// under the new ones.
    	this.layer2.removeAll();
    	this.layer3.removeAll();
    	
    	boolean isOk = false;
    	if (sv != null) 
    	{
    		this.nameLable.setText(sv.name + " ");
            // A level of 0 shows the not-learned text; otherwise the level prefix is followed by
            // the number, so level 3 gives the prefix plus "3 ".
            this.lvLable.setText(sv.level == 0 ? Strings.getString(R.string.skill_no_study) : Strings.getString(R.string.user_level) + sv.level + " ");
            StringBuilder sb = new StringBuilder();
    		// A skill at max level shows only the max-level message, with no level, cost or
    		// prerequisite lines.
    		if (sv.isMaxLevel)
    		{
            	sb.append(Strings.getString(R.string.skill_level_is_max));
    		}
    		else 
    		{
    			// isOk is reused, and each later check overwrites it, so every segment's colour
    			// reflects only its own check. For example, hero level 20 against upgradeLevel 25
    			// gives false and colour 0xff0000.
    			isOk = (HeroData.getInstance().level >= sv.upgradeLevel);
    			sb.append(Styles.getColorString(isOk ? 0xf1e199 : 0xff0000, String.format(Strings.getString(R.string.skill_level_text), sv.upgradeLevel + " "))).append("/m");
    			
    			// A payType of 0 is checked against gold and 1 against copper; any other value
    			// adds no cost line.
    			boolean _hasMoney = true;
        		if (sv.payType == 0)//gold
        		{
        			isOk = (HeroData.getInstance().gold >= sv.money);
        		}
        		else if (sv.payType == 1)//copper
        		{
        			isOk = (HeroData.getInstance().copper  >= sv.money);
        		}
        		else 
        		{
        			_hasMoney = false;
				}
        		if (_hasMoney) 
        		{
        			String moneyText = null;
        			if (sv.payType == 0) 
            		{
            			moneyText = roleMoneyTexts[1];
            		}
            		else
            		{
            			moneyText = roleMoneyTexts[3];
            		}    		
        			
        			String _strMoney;
        			// When affordable, only the amount is coloured (0xff9933 for gold); when not,
        			// the whole cost line takes 0xff0000.
        			if (isOk)
        			{
        				_strMoney = String.format(Strings.getString(R.string.skill_money_text), moneyText + Styles.getColorString((sv.payType == 0 ? 0xff9933 : 0xf1e199), sv.money + " "));
        			}
        			else 
        			{
        				_strMoney = Styles.getColorString(0xff0000, String.format(Strings.getString(R.string.skill_money_text), moneyText + sv.money + " "));
        			}
					sb.append(_strMoney).append(" ");
				}
        		
    			if (sv.isNeedSkill)
    			{
    				// Each prerequisite compares its needLevel with the current level of the skill
    				// found through SkillArray by nIndex; needing 3 while holding 2 colours that
    				// entry 0xff0000.
    				for (int i = 0; i < sv.needSkills.length; i++) 
    				{
    					isOk = (sv.needSkills[i].needLevel <= SkillArray.getInstance().getSkillByIndex(sv.needSkills[i].nIndex).level);
    					sb.append("/m").append(Styles.getColorString((isOk ? 0xf1e199 : 0xff0000), sv.needSkills[i].name + "Lv." + sv.needSkills[i].needLevel)).append(" ");
    				}
    			}
    		}
    		// The 424 width matches the ListView viewport created below, so both blocks wrap at
    		// the same width.
    		MultiTextLable ml = MultiTextLable.create(sb.toString(), 1, 424, GFont.create(25, 0xf1e199));
    		ml.setTextBold(true);
    		ml.setPosition(60, 10);
    		this.layer2.addChild(ml);
    		
    		// The builder is emptied and reused for the description sections, each of which is
    		// skipped when its field is null.
    		sb.setLength(0);
    		
    		if (sv.skillInfo != null)
    		{
    			sb.append(sv.skillInfo).append("/m");
    		}
    		
    		if (sv.skillDescription != null) 
    		{
    			sb.append(Strings.getString(R.string.skill_detail_now)).append(sv.skillDescription);
    		}
    		
    		if (sv.nextSkillDesc != null)
    		{
    			sb.append("/m").append(Styles.getColorString(0x33cc33, Strings.getString(R.string.skill_detail_next))).append(" ").append("/m").append(Styles.getColorString(0x33cc33, sv.nextSkillDesc)).append(" ");
    		}
    		
    		this.strDesc = sb.toString();
    		// The list has one item and this object as its source, so its content comes from
    		// listItem; the 424x130 viewport lets longer descriptions scroll.
    		ListView listView = ListView.create(SizeF.create(424,  130), 1, this, null);
    		listView.setHasScrollBar(false);
    		listView.setPosition(60, 10);
    		this.layer3.addChild(listView);
        } 
        else 
        {
            // With no skill, the labels are blanked and layer2 and layer3 stay empty after the
            // clearing above.
            this.nameLable.setText("");
            this.lvLable.setText("");
        }
    }

	@Override
	public Node listItem(int index) 
	{
		// The index is ignored because the list holds a single item; the layer takes the label's
		// measured size as its content size.
		Layer layer = new Layer();
		MultiTextLable ml = MultiTextLable.create(strDesc, 1, 424, GFont.create(25, 0xf1e199));
		ml.setTextBold(true);
		ml.setPosition(0, 0);
		layer.setContentSize(ml.getWidth(), ml.getHeight());
		layer.addChild(ml);
		return layer;
	}
}
