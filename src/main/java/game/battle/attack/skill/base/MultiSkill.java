/*
 * Composite skill that runs a list of child skills as one. Drawing, stepping, screen positioning
 * and the back-shot flag are passed on to the children. Once every child has started and finished,
 * the composite destroys itself and each child. Starting the composite starts only its first
 * child.
 */
package game.battle.attack.skill.base;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.utils.Debug;

import game.battle.attack.skill.Skill;
import game.battle.fighter.BattleFighter;

import java.util.ArrayList;

/**
 * 一个技能由多个技能组成
 * 
 */
public class MultiSkill extends Skill {

	protected ArrayList<Skill> skills;

	public MultiSkill(BattleFighter role, byte type,byte attackType) {
		super(role, type,attackType);
		skills = new ArrayList<Skill>();
	}

	@Override
	public void toScreen(int mapOffX, int mapOffY) {
		for (Skill skill : skills) {
			skill.toScreen(mapOffX, mapOffY);
		}
	}

	/**
	 * Only the first unfinished child that allows camera movement drives the camera, so the view
	 * follows one child at a time.
	 */
	@Override
	public void moveCamera() {
		//当前的技能
		for (int i=0;i<skills.size();i++) {
			if(!skills.get(i).isOver()&&skills.get(i).isCanMoveCamera()){
				skills.get(i).moveCamera();
				break;
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		for (Skill skill : skills) {
			if(!skill.isOver()){
				if(skill.isStart()){
					skill.draw(g);
				}
			}
		}
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

	/**
	 * Skips children that are unstarted or over; once none is pending, the composite destroys
	 * itself.
	 */
	@Override
	public void doing() {
		if (isSkillsOver()) {
			Debug.d("MultiSkill.doing....it is over");
			destroy();
		} else {
			for (int i=0;i<skills.size();i++) {
				Skill skill = skills.get(i);
				if(!skill.isOver()){
					if(skill.isStart()){
						skill.doing();
					}
				}
			}
		}
	}

	/**
	 * Any child that is unstarted, or started but not over, keeps this false; an empty list counts
	 * as over at once.
	 */
	protected boolean isSkillsOver() {
		boolean skillsover = true;
		for (Skill skill : skills) {
			if(!skill.isStart()){
				skillsover = false;
			}else{
				if (!skill.isOver()&&skill.isStart()) {
					skillsover = false;
				}
			}
		}
		return skillsover;
	}

	@Override
	public void destroy() {
		super.destroy();

		for (Skill skill : skills) {
			skill.destroy();
		}
	}

	@Override
	public void setBackShot(boolean backShot) {
		super.setBackShot(backShot);
		for (Skill ts : skills) {
			ts.setBackShot(backShot);
		}
	}

	/**
	 * A new child takes the composite's current back-shot flag.
	 */
	public void add(Skill skill) {
		this.skills.add(skill);
		skill.setBackShot(isBackShot());
	}
	
	/**
	 * Only the first child is started or stopped along with the composite.
	 */
	@Override
	public void setStart(boolean start) {
		super.setStart(start);
		if(skills.size()>0){
			skills.get(0).setStart(start);
		}
	}
}
