/*
 * Describes one wedding time slot decoded from a packet whose tail depends on the state byte; the
 * no-argument constructor leaves every field at its default.
 */
package xyj.data.match;

import com.qq.engine.net.Packet;

public class WeddingTime {
	public  WeddingTime(){
		
	}
	public WeddingTime(Packet packet){
		id=packet.decodeInt();
		time=packet.decodeString();
		state=packet.decodeByte();
		// State 0 adds a type id; states 1 and 3 add the booker's name, a self flag and, only when
		// that flag is false, a join flag; any other state reads nothing more.
		if(state==0){
			//类型ID
			type=packet.decodeByte();
		}else if(state==1 || state==3){
		  //如果状态为1代表他人预约，也有可能是当前账号这个角色时间被人给预约了  这里判断是否自己的伴侣 还是别人
			name=packet.decodeString();
			isMySelf=packet.decodeBoolean();
			// A slot booked by this player can always be joined, so no extra byte is read.
			if(isMySelf){
				canJoyWeddingParty=true;
			}else{
				//是对方的伴侣啊，要判断是否可参与
				canJoyWeddingParty=packet.decodeBoolean();
			}
		}
	  
	}
	public int id;
	public String time;
	//时间状态 0：可预约  1：已预约(他人)  2：已预约(自己需要另一方接受)  3：已预约(他人等待我方接受)    9:过了预约时间
	public byte state;
	
	//状态为1或3时
    //预约人名字
	public String name;
	//预约人是否是自己
	public boolean isMySelf;
	
	//可参与婚礼
	public boolean canJoyWeddingParty;
	
	//状态为0时的类型ID
	public byte type;
}
