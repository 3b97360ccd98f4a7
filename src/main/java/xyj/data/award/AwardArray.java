/*
 * Keeps the client's two award lists, JL entries and ZS entries, in one lazily created instance.
 * parseAward fills the lists from a packet, and noticeAwardDone, removeAward and the updateAward
 * overloads then change one entry at a time. Each of these calls ends in checkHasAward, which
 * recomputes the static hasAward flags and the ZS claimable count and moves claimable entries to
 * the front. clean resets the static flags and drops the instance, so the next getInstance starts
 * empty.
 */
package xyj.data.award;

import com.qq.engine.net.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AwardArray {
	
	/**
	 * True whenever either list holds any entry, claimable or not.
	 */
	public static boolean hasAward;
	public static boolean hasAwardJL;
	public static boolean hasAwardZS;
	
	private static AwardArray instance; 
	public boolean isOpenZS;
	public short openLevelZS;
	public short canGetCountZS;
	
	// 可领取的排在前面
	Comparator<AwardValue> comparator = new Comparator<AwardValue>() {
		@Override
		public int compare(AwardValue t1, AwardValue t2) {
			return (t2.canGet?1:0)-(t1.canGet?1:0);
		}
	};
	
	public ArrayList<AwardSystemValue> awardListJL = new ArrayList<AwardSystemValue>();
	public ArrayList<AwardTiliValue> awardListZS = new ArrayList<AwardTiliValue>();
	
	public static AwardArray getInstance(){
		if(instance == null){
			instance = new AwardArray();
		}
		return instance;
	}
	
	private AwardArray(){
		
	}
	
	//奖励详情--begin----------------------
	public void parseAward(Packet p){
		// Both lists are rebuilt from scratch, so entries missing from this packet disappear.
		awardListJL.clear();
		awardListZS.clear();

		short count = p.decodeShort();
		for(int i=0;i<count;i++)
			awardListJL.add(new AwardSystemValue(p));

		isOpenZS = p.decodeBoolean();
		if(isOpenZS){
			count = p.decodeShort();
			for(int i=0;i<count;i++)
				awardListZS.add(new AwardTiliValue(p));
		}else{
			// Sent only while ZS is closed; when ZS is open, openLevelZS keeps its earlier value.
			openLevelZS = p.decodeShort();
		}
		checkHasAward();
	}
	//奖励详情--end----------------------
	
	//奖励可领取--begin----------------------
	public void noticeAwardDone(Packet p){
		byte type = p.decodeByte();
		int id = p.decodeInt();
		// Only the first entry with this id is marked. An unknown id or type changes no entry, but
		// the flags are still recomputed.
		if(type == AwardValue.TYPE_JINGLI){
			
			for(int i=0;i<awardListJL.size();i++){
				if(id == awardListJL.get(i).id){
					awardListJL.get(i).canGet = true;
					break;
				}
			}

		}else if (type == AwardValue.TYPE_ZENGSONG){
			
			for(int i=0;i<awardListZS.size();i++){
				if(id == awardListZS.get(i).id){
					awardListZS.get(i).canGet = true;
					break;
				}
			}
			
		}
		checkHasAward();
	}

	public void removeAward(byte type, int id) {
		if(type == AwardValue.TYPE_JINGLI){
			for(int i=0;i<awardListJL.size();i++){
				if(id == awardListJL.get(i).id){
					awardListJL.remove(i);
					break;
				}
			}
		}else if (type == AwardValue.TYPE_ZENGSONG){
			for(int i=0;i<awardListZS.size();i++){
				if(id == awardListZS.get(i).id){
					awardListZS.remove(i);
					break;
				}
			}
		}
		checkHasAward();
	}
	
	public void updateAward(AwardValue award) {
		if(award.type == AwardValue.TYPE_JINGLI){
			for(int i=0;i<awardListJL.size();i++){
				if(award.id == awardListJL.get(i).id){
					awardListJL.set(i, (AwardSystemValue) award);
					break;
				}
			}
		}else if(award.type == AwardValue.TYPE_ZENGSONG){
			for(int i=0;i<awardListZS.size();i++){
				if(award.id == awardListZS.get(i).id){
					awardListZS.set(i, (AwardTiliValue) award);
					break;
				}
			}
		}
		checkHasAward();
	}
	
	/**
	 * Marks the first JL or ZS entry with a matching id as no longer claimable.
	 */
	public void updateAward(byte type, int id) {
		if(type == AwardValue.TYPE_JINGLI){
			int i;	
			for(i=0;i<awardListJL.size();i++){
				if(id == awardListJL.get(i).id){
					awardListJL.get(i).canGet = false;
					break;
				}
			}
		}else if(type == AwardValue.TYPE_ZENGSONG){
			for(int i=0;i<awardListZS.size();i++){
				if(id == awardListZS.get(i).id){
					awardListZS.get(i).canGet = false;
					break;
				}
			}
		}
		checkHasAward();
	}

	private void checkHasAward() {
		hasAward = awardListJL.size() > 0 || awardListZS.size() > 0;
		
		int i;
		for(i=0;i<awardListJL.size();i++){
			if(awardListJL.get(i).canGet){
				hasAwardJL = true;
				break;
			}
		}
		// The loop reaches the end only when no JL entry is claimable; the sort is skipped then,
		// because a stable sort of equal keys would not change the order.
		if(i == awardListJL.size()){
			hasAwardJL = false;
		}else{
			Collections.sort(awardListJL, comparator);
		}
		
		// The count is kept even while ZS is closed, but hasAwardZS also needs isOpenZS. For
		// example, two claimable ZS entries with isOpenZS false give a count of 2 and a false
		// flag.
		canGetCountZS = 0;
		for(i=0;i<awardListZS.size();i++){
			if(awardListZS.get(i).canGet){
				canGetCountZS++;
			}
		}
		hasAwardZS = isOpenZS && canGetCountZS > 0;
		if(hasAwardZS){
			Collections.sort(awardListZS, comparator);
		}
	}
	//奖励可领取--end----------------------
	public void checkHasAward2(){
		hasAwardJL = !hasAwardJL;
		hasAwardZS = !hasAwardZS;
	}

	public static void clean(){
		hasAward = false;
		hasAwardJL = false;
		hasAwardZS = false;
		instance = null;
	}
}
