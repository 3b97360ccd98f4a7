package xyj.data.duplicate.data;

import com.qq.engine.net.Packet;
import com.qq.engine.utils.Debug;

import xyj.data.duplicate.array.PassArray;

/**
 * 0－4 简单到困难
 * 
 * 
 */

public class DuplicateData {
	public int landIndex;

	/** 难易度 */
	public byte dupDif;
	/** id */
	public int id;
	/** 关卡数量 */
	public int passSize;
	// 关卡
	public PassArray passArray;
	/** 这个难度的这个大陆是否开放 */
	public boolean unlock;
	/**上一次进入时打的关卡**/
	public PassData lastSelectPassData;
	/**副本是否可选或单人或组队**/
	public boolean isSingle;
	
	public DuplicateData(int landIndex) {
		this.landIndex = landIndex;
	}

	/**
	 * Reads one byte difficulty, one byte pass count, then that many passes; the order must match
	 * the packet layout.
	 */
	public void parse(Packet in) {
		// 难易度
		dupDif = in.decodeByte();
		// 这个难易度的关卡数
		passSize = in.decodeByte();
		// 存放这个难易度的关卡数据
		passArray = new PassArray(passSize);
		for (int i = 0; i < passSize; i++) {
			PassData pd = new PassData(i);
			// 大陆
			pd.landIndex = landIndex;
			pd.parse(in);
			passArray.setPassData(i, pd);
		}
	}

	/**
	 * <br>
	 * 功能简述:开放副本 <br>
	 * 功能详细描述: 开放到openPassId为止的关卡<br>
	 * 注意:
	 * 
	 * @param openPassId
	 */
	public void setOpen(short openPassId) {
		// Only ever sets unlock to true; nothing here locks the difficulty again.
		if (!unlock) {
			unlock = true;
		}
		boolean max = false;
		// Passes up to and including the one whose id equals openPassId are unlocked and all later
		// ones locked; if no id matches, every pass is unlocked.
		for (int i = 0; i < passSize; i++) {
			PassData pd = passArray.getPassData(i);
			pd.unlock = !max;
			if (pd.id == openPassId) {
				max = true;
			}
		}
	}

	/**
	 * <br>
	 * 功能简述:下一关卡 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 */
	public void nextPass() {
		// 第一次
		int index = 0;
		// Advances from the last selected pass and wraps to 0 after the final one, e.g. with 3
		// passes index 2 goes to 0; with no passes getPassData(0) throws.
		if (null != lastSelectPassData) {
			index = lastSelectPassData.index + 1;
			if (index >= passSize) {
				index = 0;
			}
		}
		lastSelectPassData = passArray.getPassData(index);
	}

	/**
	 * <br>
	 * 功能简述:获取选中的关卡 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @return
	 */
	public PassData getSelectedPass() {
		PassData sel = null;
		// With no previous selection, the last unlocked pass in the leading run is chosen, e.g.
		// unlock flags true,true,false give index 1; returns null when there are no passes.
		if (null == lastSelectPassData) {
			// 找到第一个没有开放的，则上一个就是选中的
			for (int i = 0; i < passSize; i++) {
				PassData pd = passArray.getPassData(i);
				if (!pd.unlock) {
					break;
				}
				sel = pd;
			}
			// 没有开放的，选中第一个
			if (passSize > 0 && null == sel) {
				sel = passArray.getPassData(0);
			}
		} else {
			sel = lastSelectPassData;
		}
		return sel;
	}

	/**
	 * <br>
	 * 功能简述:设置上一关的选择索引 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param index
	 */
	public void setLastSelIndex(int index) {
		// Out-of-range indexes are only logged, leaving the previous selection unchanged; negative
		// indexes are not checked.
		if (index >= passSize) {
			Debug.e("DuplicateData  setLastSelIndex error index=" + index
					+ "  passSize=" + passSize + " dif=" + this.dupDif + " id="
					+ this.id);
		} else {
			lastSelectPassData = passArray.getPassData(index);
		}
	}

	/**
	 * <br>
	 * 功能简述:获取某一关 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param passId
	 * @return
	 */
	public PassData getPass(int passId) {
		PassData[] pds = passArray.getPassDatas();
		// Assumes every slot was filled by parse; returns null when no pass has this id.
		for (PassData pd : pds) {
			if (pd.id == passId) {
				return pd;
			}
		}
		return null;
	}

	/**
	 * <br>
	 * 功能简述:获取某一关 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param index
	 * @return
	 */
	public PassData getPassByIndex(int index) {
		return index < passSize ? passArray.getPassData(index) : null;
	}

}
