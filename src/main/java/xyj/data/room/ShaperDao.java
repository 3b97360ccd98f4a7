/*
 * Decodes one map shape from a packet. It reads id, image id, bounds, type, animation and
 * visibility flags, an optional frame gap, and then a counted list of image names. Shape types and
 * weather ids are constants compared against shaperType and imgid.
 */
package xyj.data.room;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

public class ShaperDao {
	public final static byte SHAPE_BG = 0;
	public final static byte SHAPE_FRONT = 1;
	public final static byte SHAPE_DROP_BUMP = 2;
	public final static byte SHAPE_FADE_OUT_BUMP = 3;
	public final static byte SHAPE_BLOCK = 4;
	public final static byte SHAPE_ADD_ATTACK30 = 5;
	public final static byte SHAPE_DAMAGE10 = 6;
	public final static byte SHAPE_DROP_BOMB_BUMP = 7;
	public final static byte SHAPE_WEATHER = 8;
	public final static byte SHAPE_MIDDLE = 9;
	public final static short WEATHER_MIRROR = 1;
	public final static short WEATHER_FIRE = 3;
	public final static short WEATHER_THUNDER = 2;
	public final static short WEATHER_MOON = 4;
	public final static short WEATHER_RISHI = 5;
	public final static short WEATHER_YUNSHI = 6;
	public final static short WEATHER_GANLU = 7;
	public final static short WEATHER_LONGJUANFENG = 8;
	public final static short WEATHER_HEIDONG = 9;
	public final static short WEATHER_JINGZI2 = 10;

	public final static short ID_STONE = -1;
	public short			id;
	public short			imgid;
	public short			x;
	public short			y;
	public short 			w;
	public short 			h;
	public byte				shaperType;
	public boolean isAnimi;
	public boolean visible;
	public byte gapTime;
	public String[] imgName;
	public boolean canDraw = true;
	public ShaperDao(Packet data){
		id = data.decodeShort();
		imgid = data.decodeShort();
		x = data.decodeShort();
		y = data.decodeShort();
		w = data.decodeShort();
		h = data.decodeShort();
		shaperType = data.decodeByte();
		isAnimi = data.decodeBoolean();
		visible = data.decodeBoolean();
		// Weather shapes whose image id is WEATHER_JINGZI2 are marked not drawable, and every
		// other shape is drawable.
		if(shaperType == SHAPE_WEATHER && imgid==WEATHER_JINGZI2){
			canDraw = false;
		}else{
			canDraw = true;
		}
		// gapTime is on the wire only for animated shapes, so it must be read before the name
		// count or the names would misalign.
		if(isAnimi){
			gapTime = data.decodeByte();
		}
		byte count = data.decodeByte();
		imgName = new String[count];
		for(int i=0;i<count;i++){
			imgName[i] = data.decodeString();
			Debug.v("ShaperDao...imgName[ ",i,"] = ",imgName[i]);
		}
		Debug.v("ShaperDao...id = ",id,", shapType = ",shaperType,",imgid = ",imgid," animi=",isAnimi);
	}

	/**
	 * Leaves every field at its default, with canDraw true.
	 */
	public ShaperDao(){
	}
}
