/*
 * Carries a centre point with left and right points, an angle and optional byte corrections.
 * Reading and writing share one order: seven shorts, a detail flag and, only when it is set, a
 * count byte and that many bytes.
 */
package game.data;

import com.qq.engine.net.Packet;

import java.util.ArrayList;

public class PositionData {
	
	public int leftX,leftY,x,y,rightX,rightY;
	
	public int angle;
	
	public boolean detail;
	
	public ArrayList<Byte> revise;
	
	/**
	 * Leaves revise null, so enter needs detail false or revise set first.
	 */
	public PositionData() {
		
	}
	
	public PositionData(Packet p) {
		leftX = p.decodeShort();
		leftY = p.decodeShort();
		x = p.decodeShort();
		y = p.decodeShort();
		rightX = p.decodeShort();
		rightY = p.decodeShort();
		angle = p.decodeShort();
		detail = p.decodeBoolean();
		if(detail){
			byte count = p.decodeByte();
			revise = new ArrayList<Byte>();
			for(int i=0;i<count;i++){
				revise.add(new Byte(p.decodeByte()));
			}
		}
	}
	
	/**
	 * Each value is cut to a short, so values outside the short range do not survive a write and
	 * read.
	 */
	public void enter(Packet p){
		p.enter((short)leftX);
		p.enter((short)leftY);
		p.enter((short)x);
		p.enter((short)y);
		p.enter((short)rightX);
		p.enter((short)rightY);
		p.enter((short)angle);
		p.enter(detail);
		if(detail){
			p.enter((byte)revise.size());
			for(Byte i : revise){
				p.enter(i.byteValue());
			}
		}
	}
		
}
