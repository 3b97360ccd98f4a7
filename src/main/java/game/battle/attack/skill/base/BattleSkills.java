/*
 * Holds the one shared list of skills active in a battle and drives it each frame. add or
 * setSkillList fill the list. doing advances each skill that still runs and reports whether all
 * are finished. toScreen positions the started skills and draw paints those started and not over.
 * clear destroys every skill and drops the list. The list is created on the first add and is null
 * after clear, and each method treats a null list as empty.
 */
package game.battle.attack.skill.base;

import com.qq.engine.graphics.Graphics;

import game.battle.attack.skill.Skill;
import game.battle.map.BaseMap;

import java.util.ArrayList;

public class BattleSkills {

    /**
     * Created on the first getInstance call; the constructor is private, so no other instance can
     * be made from outside.
     */
    private static BattleSkills instance;

    public static BattleSkills getInstance() {
        if (instance == null) {
            instance = new BattleSkills();
        }
        return instance;
    }

    private ArrayList<Skill> skillList;

    public void add(Skill skill) {
        if (skillList == null) {
            skillList = new ArrayList<Skill>();
        }
        skillList.add(skill);
    }

    public void clear() {
        if (skillList != null) {
            // Walks from the end so that removing index i never shifts the skills still waiting to
            // be destroyed.
            for (int i = skillList.size() - 1; i >= 0; i--) {
                skillList.get(i).destroy();
                skillList.remove(i);
            }

            skillList = null;
        }
    }

    /**
     * 设置技能列表
     */
    public void setSkillList(ArrayList<Skill> list) {
        this.skillList = list;
        if (list != null) {
            // Only the first skill gets setXY; a null list leaves the field null, which the other
            // methods treat as having no skills.
            skillList.get(0).setXY();
        }
    }

    /**
     * 获取技能列表
     */
    public ArrayList<Skill> getSkillList() {
        return skillList;
    }

    private BattleSkills() {

    }

    public void toScreen(BaseMap map) {
        if (skillList != null) {
            for (Skill ts : skillList) {
                if (ts.isStart()) {
                    ts.toScreen(map.getMapOffX(), map.getMapOffY());
                }
            }
        }
    }

    /**
     * Returns true once no skill is still running. With updateStart true, an unstarted skill keeps
     * the result false and is not advanced. With it false, an unstarted skill that is not over is
     * advanced like a started one. A skill may move the camera only in the frame it is advanced,
     * and only when updateCamera is true.
     */
    public boolean doing(boolean updateStart, boolean updateCamera) {
        if (skillList == null) {
            return true;
        } else {

            boolean skillsOver = true;
            for (int i = 0; i < skillList.size(); i++) {
                Skill tempskill = skillList.get(i);

                if (!tempskill.isStart() && updateStart) {
                    skillsOver = false;
                } else if (!tempskill.isOver()) {
                    tempskill.doing();
                    if (tempskill.isCanMoveCamera() && updateCamera) {
                        tempskill.moveCamera();
                    }
                    skillsOver = false;
                }
            }
            return skillsOver;
        }
    }

    public void draw(Graphics g) {
        if (skillList != null) {

            for (Skill tempskill : skillList) {
                if (tempskill.isStart() && !tempskill.isOver()) {
                    tempskill.draw(g);
                }
            }
        }
    }
}
