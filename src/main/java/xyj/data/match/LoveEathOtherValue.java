/*
 * The constructor reads token id, name and exp once, then hands the values that change to update,
 * which later packets can call again.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

//吃彼此面板数据
public class LoveEathOtherValue {
	public byte tokenId;
	public String tokenName;
	//经验  用来更新进度条
	public byte  exp;
	/**双方亲密度*/
	public int  intimacy1;
	public int  intimacy2;
	public int level;
	public int life;
	public LoveEathOtherValue(Packet packet){
		tokenId=packet.decodeByte();
		tokenName=packet.decodeString();
		exp=packet.decodeByte();
		update(packet);
	}
	public void update(Packet packet){
		intimacy2=packet.decodeInt();
		// intimacy1 is only on the wire when intimacy2 is nonzero; otherwise it keeps its previous
		// value, which is zero on the first decode.
		if(intimacy2!=0){
			intimacy1=packet.decodeInt();
		}
		level=packet.decodeInt();
		life=packet.decodeInt();
	}
}
