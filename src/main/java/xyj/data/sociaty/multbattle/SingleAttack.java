/*
 * Decodes one attack step of a multi-battle from a Packet and logs each value. The removeAttacker
 * flag is in the stream only when dead is true; otherwise it stays false.
 */
package xyj.data.sociaty.multbattle;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

/**
 * <pre>
 * 单次攻击
 * 
 * </pre>
 */
public class SingleAttack {

	public boolean rightFirst;
	public byte attackType;
	public int attackLife;
	public int receiverLife;
	public short attackAnger;
	public short receiverAnger;
	public boolean dead;
	public boolean removeAttacker;
	
    /**
     * The field order must match the stream exactly, since MultBattleVo reads these records back
     * to back.
     */
    public SingleAttack(Packet dis){
    	rightFirst = dis.decodeBoolean();
    	Debug.w("rightFirst -- "+rightFirst);
    	attackType = dis.decodeByte();
    	Debug.w("attackType -- "+attackType);
    	attackLife = dis.decodeInt();
    	Debug.w("attackLife -- "+attackLife);
    	receiverLife = dis.decodeInt();
    	Debug.w("receiverLife -- "+receiverLife);
    	attackAnger = dis.decodeShort();
    	Debug.w("attackAnger -- "+attackAnger);
    	receiverAnger = dis.decodeShort();
    	Debug.w("receiverAnger -- "+receiverAnger);
    	dead = dis.decodeBoolean();
    	if(dead){
    		removeAttacker = dis.decodeBoolean();
    	}
    }
}
