/*
 * Keeps the talent list in a shared instance filled from server packets: option 0 replaces the
 * whole list, option 1 replaces one talent by id.
 */
package xyj.data.skill;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

/**
 * 技能列表
 */

public class SkillTalentArray {
	
	private ArrayList<SkillTalentValue> skills = new ArrayList<SkillTalentValue>();
	
	public int id;

	/** 是否已经请求 */
	public boolean isReq;
	
	private static SkillTalentArray instance;

	public static SkillTalentArray getInstance() {
		if (instance == null) {
			instance = new SkillTalentArray();
		}
		return instance;
	}
	public void addSkillTalent(Packet in){
		isReq = true;
		if(in.getOption() == 0){
			skills.clear();
			byte count = in.decodeByte();
			for(int i=0;i<count;i++){
				skills.add(new SkillTalentValue(in));
			}
			Debug.i("SkillTalentArray.技能列表size = " + count);
		}else if(in.getOption() == 1){
			byte count = in.decodeByte();
			SkillTalentValue sv = new SkillTalentValue(in);
			// id stays -1 when the updated talent matches no entry, otherwise it holds the
			// replaced id; only the first match is swapped.
			id = -1;
			for(int i =0;i<skills.size();i++){
				SkillTalentValue skv = skills.get(i);
				if(skv.id == sv.id){
					skills.remove(i);
					skills.add(i, sv);
					id = sv.id;
					break;
				}
			}
			Debug.i("SkillTalentArray.更新 count = " + count);
		}
	}
	
	public ArrayList<SkillTalentValue> getSkillArray() {
		return skills;
	}
	
	public void clean() {
		isReq = false;
		// Clearing the instance makes the next getInstance start with an empty list.
		instance = null;
		Debug.i("SkillTalentArray:clean");
	}

}
