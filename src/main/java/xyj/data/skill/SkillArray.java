/*
 * Keeps the hero's skill list in a shared instance filled from server packets, and derives from it
 * which skills are unlocked and whether any can be learned or upgraded. addSkill either replaces
 * the list or swaps in one updated skill, then recomputes both; per-type views are sorted copies.
 */
package xyj.data.skill;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import xyj.data.role.HeroData;

/**
 * 技能列表
 */

public class SkillArray {
	
	private ArrayList<SkillValue> skills = new ArrayList<SkillValue>();
	
	public SkillValue changedSV;
	
	private static SkillArray instance;

	/** 是否已经请求 */
	public boolean isReq;
	
	private boolean hasStudySkill;

	public static SkillArray getInstance() {
		if (instance == null) {
			instance = new SkillArray();
		}
		return instance;
	}
	/**
	 * 添加技能(操作0:添加所有技能;1:更新单个技能)
	 */
	public void addSkill(Packet in){
		isReq = true;
		// Option 0 replaces the whole list; option 1 carries one skill, and every entry with the
		// same index is replaced in place. If none match, the list is unchanged but changedSV
		// still holds it. Option 1's short count is only logged.
		if(in.getOption() == 0){
			skills.clear();
			short count = in.decodeShort();
			for(int i=0;i<count;i++){
				skills.add(new SkillValue(in));
			}
			Debug.i("SkillArray.技能列表size = " + count);
		}else if(in.getOption() == 1){
			short count = in.decodeShort();
			changedSV = new SkillValue(in);
			for(int i =0;i<skills.size();i++){
				SkillValue skv = skills.get(i);
				if(skv.index == changedSV.index){
					skills.remove(i);
					skills.add(i, changedSV);
				}
			}
			Debug.i("SkillArray.更新 count = " + count);
		}
		unlockSkill();
		checkHasStudySkill();
	}
	
	/**
	 * Puts actionable skills first: a is 1 when learnable or upgradable, and only if neither skill
	 * is does it fall back to merely unlearned or upgradable. b - a puts 1 before 0, e.g. sv1
	 * upgradable and sv2 not gives -1.
	 */
	Comparator<SkillValue> comparator = new Comparator<SkillValue>() {
		@Override
		public int compare(SkillValue sv1, SkillValue sv2) {
			int rc;
			int a,b;
			a = sv1.isCanStudy() || sv1.isCanUpgrade() ? 1 : 0;
			b = sv2.isCanStudy() || sv2.isCanUpgrade() ? 1 : 0;
			if(a == b && b == 0){
				a = sv1.isStudy() || sv1.isUpgrade() ? 1 : 0;
				b = sv2.isStudy() || sv2.isUpgrade() ? 1 : 0;
			}
			rc = (b - a);
			return rc;
		}
	};
	
	public ArrayList<SkillValue> getSkillArray() {
		return skills;
	}
	
	public ArrayList<SkillValue> getSkillsByType(int type){
		ArrayList<SkillValue> list = new ArrayList<SkillValue>();
		for(SkillValue sv : skills){
			if(sv.type == type){
				list.add(sv);
			}
		}
		Collections.sort(list, comparator);
		return list;
	}
	
	public SkillValue getSkillByIndex(int index){
		for(SkillValue sv : skills){
			if(sv.index == index){
				return sv;
			}
		}
		return null;
	}
	
	public void clean() {
		isReq = false;
		// Dropping the instance makes the next getInstance build an empty list.
		instance = null;
		Debug.i("SkillArray:clean");
	}
	/** 解锁主角等级已达到的技能 */
	public void unlockSkill(){
		for(SkillValue sv:skills){
			if(sv.upgradeLevel <= HeroData.getInstance().level){
				sv.unlock = true;
			}
		}
	}
	public void checkHasStudySkill(){
		for(SkillValue sv:skills){
			if(sv.isCanStudy() || sv.isCanUpgrade()){
				hasStudySkill = true;
				return;
			}
		}
		hasStudySkill=false;
	}
	public boolean isHasStudySkill() {
		return hasStudySkill;
	}

}
