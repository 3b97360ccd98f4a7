/*
 * Decodes a role's full detail from one packet, reading every field strictly in stream order, so
 * each read must stay where the packet carries it. Equipped items, the EquipData block and the
 * AvatarData block are all decoded from the same packet, in between the plain fields. destroy
 * releases the avatar data.
 */
package xyj.data.citysuqare;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.role.EquipData;
import xyj.data.role.avatar.AvatarData;

public class RDetData {

	public ItemsArray items;
	public int id;
	public String name;
	public String title;
	public byte gender;
	public short level;
	public String sociatyName;
	public int rank;
	public int fighting;
	public byte count;
	public EquipData equipData;
	public String location;
	public int currExp;
	public int totalExp;
	
	public String hornorStr;
	public int winCount;
	public String distance;
	public byte relation;
	public AvatarData mAvatarData;
	public byte vipLevel;
	
	public RDetData(){}
	
	public RDetData(Packet p){
		items = new ItemsArray((short)12, true);
		// The id comes from the packet's getId rather than from the body, and it is also passed on
		// to AvatarData.
		id = p.getId();
		Debug.w("id:" + id);
		
		name = p.decodeString();
		Debug.w("name:" + name);
		
		title = p.decodeString();
		Debug.w("title:" + title);
		
		gender = p.decodeByte();
		Debug.w("gender:" + gender);
		
		level = p.decodeShort();
		Debug.w("level:" + level);
		
		sociatyName = p.decodeString();
		Debug.w("sociatyName:" + sociatyName);
		
		rank = p.decodeInt();
		Debug.w("rank:" + rank);
		
		fighting = p.decodeInt();
		Debug.w("fighting:" + fighting);
		
		count = p.decodeByte();
		Debug.w("count:" + count);
		for(int i=0; i<count; i++){
			ItemValue iv = new ItemValue(p);
			// Every item in this list is marked equipped and stored under its own key.
			iv.setEquiped(true);		
			items.appendByKey(iv.getKey(), iv);
		}
		
		equipData = new EquipData(p);

		location = p.decodeString();
		Debug.w("location:" + location);
		
		currExp = p.decodeInt();
		Debug.w("currExp:" + currExp);
		
		totalExp = p.decodeInt();
		Debug.w("totalExp:" + totalExp);
		
		hornorStr = p.decodeString();
		Debug.w("hornorStr:" + hornorStr);
		
		winCount = p.decodeInt();
		Debug.w("winCount:" + winCount);
		
		distance = p.decodeString();
		Debug.w("distance:" + distance);
		
		// 关系
		relation = p.decodeByte();
		mAvatarData = new AvatarData(p, id);
		vipLevel = p.decodeByte();
	}
	
	public void destroy(){
		// Only the packet constructor sets mAvatarData; the no-argument constructor leaves it
		// null, which this check handles.
		if(mAvatarData != null){
			mAvatarData.destroy();
		}
	}
}
