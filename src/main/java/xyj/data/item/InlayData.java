/*
 * Holds the eight inlay holes of an item and fills them from a server packet. Holes 0 to 3 are
 * strengthen holes with unlock levels 3, 6, 9 and 12. Holes 4 and 5 are seal holes that level up
 * with experience, and holes 6 and 7 are single extra holes. parse reads four groups in a fixed
 * order, each led by a count byte, and marks each hole it reads as enabled. isOpen decides whether
 * a hole is open from the parsed flag, the hero level or the VIP level, depending on the index.
 */
package xyj.data.item;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.role.HeroData;

/**
 * 镶嵌数据
 *
 */
public class InlayData {
	
	/**
	 * These are the strengthen levels needed for holes 0 to 3, stored as each hole's unlockLevel.
	 */
	public static final byte STRENGTH_HOLD_LEVEL_1 = 3;
	public static final byte STRENGTH_HOLD_LEVEL_2 = 6;
	public static final byte STRENGTH_HOLD_LEVEL_3 = 9;
	public static final byte STRENGTH_HOLD_LEVEL_4 = 12;
	public static final byte SEAL_HOLD_MAX_LEVEL = 5;
	
	private HoleData[] holeDatas;
	
	public InlayData() {
		// Every hole exists from the start so parse can write into fixed indices; enable stays
		// false until parse reads that hole.
		holeDatas = new HoleData[8];
		for (int i = 0; i < holeDatas.length; i++) {
			holeDatas[i] = new HoleData(i);
		}
	}
	
	public class HoleData {
		
		public byte index;
		public boolean isMaxLevel;
		public boolean isSealHole;
		public boolean enable;
		
		private boolean open;
		public boolean hasSarah;
		
		public String proStr;
		
		public ItemValue iv;
		
		//! 一般封印升级:level
		public byte level;
		public int curExp;
		public int nextExp;

		public byte unlockLevel;
		
		public HoleData(int i) {
			index = (byte) i;
			enable = false;
			isMaxLevel = false;
			// Seal holes start at level 1, while strengthen holes get an unlock level and keep
			// level 0.
			if(i==4 || i==5) {
				isSealHole = true;
				level = 1;
			} else {
				isSealHole = false;
				switch (i) {
				case 0:
					unlockLevel = STRENGTH_HOLD_LEVEL_1;
					break;
				case 1:
					unlockLevel = STRENGTH_HOLD_LEVEL_2;
					break;
				case 2:
					unlockLevel = STRENGTH_HOLD_LEVEL_3;
					break;
				case 3:
					unlockLevel = STRENGTH_HOLD_LEVEL_4;
					break;
				}
			}
		}
		
		/**
		 * Decides by the argument, not by this hole's index field. Strengthen holes 0 to 3 return
		 * this hole's parsed open flag. Index 4 opens at hero level 10 and index 5 at level 20.
		 */
		public boolean isOpen(int index) {
			int heroLv = HeroData.getInstance().level;
			int vipLv = HeroData.getInstance().vipLevel;
			boolean open = false;
			switch (index) {
			//! 强化
			case 0:
			case 1:
			case 2:
			case 3:
				open = this.open;
				break;
			//! 封印
			case 4:
			case 5:
				open = heroLv>=(index-3)*10;
				break;
			case 6:
				open = heroLv>=15;
				break;
			case 7:
				open = vipLv>=1;
				break;
			}
			return open;
		}
		
		public boolean isMaxLevel() {
			return isMaxLevel;
		}
	}

	public HoleData[] getHoleDatas() {
		return holeDatas;
	}
	
	/**
	 * Each decode call advances the stream, so the reads must follow the packet layout exactly,
	 * including the skipped byte before each open flag.
	 */
	public void parse(Packet in) {
		byte count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			// Holes are filled in read order, so a count of 2 fills holes 0 and 1 and leaves holes
			// 2 and 3 disabled.
			HoleData hd = holeDatas[i];
			hd.enable = true;
			in.decodeByte();
			hd.open = in.decodeBoolean();
			hd.hasSarah = in.decodeBoolean();
			if(hd.hasSarah) {
				hd.iv = new ItemValue(in);
				Debug.i("------- "+hd.iv.getItemBase().name+hd.iv.getItemBase().imgIndex);
			}
		}
		// One property string for the whole strengthen group is read once after the loop and
		// stored on hole 0 only; the other holes read their own proStr only when they hold an
		// item.
		holeDatas[0].proStr = in.decodeString();
		Debug.i("InlayDate.1-4_size="+count);
		
		count = in.decodeByte();
		for (int i = 0; i < count; i++) {
			// Seal entries are written from hole 4 onward, so a count of 2 covers holes 4 and 5.
			HoleData hd = holeDatas[4+i];
			hd.enable = true;
			in.decodeByte();
			hd.open = in.decodeBoolean();
			hd.hasSarah = in.decodeBoolean();
			if(hd.hasSarah) {
				hd.iv = new ItemValue(in);
				hd.proStr = in.decodeString();
				Debug.i("------- "+hd.iv.getItemBase().name+hd.iv.getItemBase().imgIndex);
			}
			byte level = in.decodeByte();
			// A level of 0 or below keeps the existing level, which the constructor set to 1.
			if(level>0) {
				hd.level = level;
			}
			hd.curExp = in.decodeInt();
			hd.nextExp = in.decodeInt();
			hd.isMaxLevel = in.decodeBoolean();
		}
		Debug.i("InlayDate.5-6_size="+count);
		
		count = in.decodeByte();
		
		// Hole 6, and likewise hole 7, is read only when its count byte is exactly 1; any other
		// value reads nothing more for that hole.
		if(count==1) {
			HoleData hd = holeDatas[6];
			hd.enable = true;
			in.decodeByte();
			hd.open = in.decodeBoolean();
			hd.hasSarah = in.decodeBoolean();
			if(hd.hasSarah) {
				hd.iv = new ItemValue(in);
				hd.proStr = in.decodeString();
				Debug.i("------- "+hd.iv.getItemBase().name+hd.iv.getItemBase().imgIndex);
			}
		}
		Debug.i("InlayDate.7_size="+count);
		
		count = in.decodeByte();
		if(count==1) {
			HoleData hd = holeDatas[7];
			hd.enable = true;
			in.decodeByte();
			hd.open = in.decodeBoolean();
			hd.hasSarah = in.decodeBoolean();
			if(hd.hasSarah) {
				hd.iv = new ItemValue(in);
				hd.proStr = in.decodeString();
				Debug.i(hd.open+" ------- "+hd.iv.getItemBase().name+hd.iv.getItemBase().imgIndex);
			}
		}
		Debug.i("InlayDate.8_size="+count);
	}

}
