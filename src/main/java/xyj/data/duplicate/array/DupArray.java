package xyj.data.duplicate.array;

import xyj.data.duplicate.data.DuplicateData;

/**
 * 副本难易度记录器
 *
 *
 */
public class DupArray extends ArrayData {
	/** 通关数 */
	private int passTotalCount;

	/**
	 * Slot i holds the difficulty parsed i-th from the packet, not difficulty i; use
	 * getDupDataById or the dupDif field to look one up by value.
	 */
	private DuplicateData[] dupDatas;

	/**
	 * <br>
	 * 功能简述:initMember<br>
	 * 功能详细描述: 从0开始存放<br>
	 * 注意:
	 * 
	 * @param size
	 */
	public DupArray(int size) {
		super(size);
		dupDatas = new DuplicateData[size];
	}

	/**
	 * <br>
	 * 功能简述: 设置某一个难易度 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param index
	 *            难易度 -1
	 * @param data
	 */
	public void setDupData(int index, DuplicateData data) {
		dupDatas[index] = data;
	}

	/**
	 * <br>
	 * 功能简述:获取某一个难易度 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param index
	 * @return
	 */
	public DuplicateData getDupData(final int index) {
		return dupDatas[index];
	}

	/**
	 * 统计全部难易度的关卡总数
	 */
	public void calcPassCount() {
		int count = 0;
		// Iterates up to the inherited size, so a shorter array passed to setDupDatas throws here;
		// empty slots count as zero passes.
		for (int i = 0; i < size; i++) {
			if (null != dupDatas[i]) {
				count += dupDatas[i].passSize;
			}
		}
		// Total is only refreshed when this is called; setDupData does not update it.
		this.passTotalCount = count;
	}

	/**
	 * @return the dupDatas
	 */
	public DuplicateData[] getDupDatas() {
		return dupDatas;
	}

	/**
	 * @param dupDatas
	 *            the dupDatas to set
	 */
	public void setDupDatas(DuplicateData[] dupDatas) {
		this.dupDatas = dupDatas;
	}

	/**
	 * @return the passTotalCount
	 */
	public int getPassTotalCount() {
		return passTotalCount;
	}

	/**
	 * @param passTotalCount
	 *            the passTotalCount to set
	 */
	public void setPassTotalCount(int passTotalCount) {
		this.passTotalCount = passTotalCount;
	}

	/**
	 * 
	 * <br>
	 * 功能简述:根据id获取对应的难易度数据 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param id
	 * @return
	 */
	public DuplicateData getDupDataById(int id) {
		DuplicateData dd = null;
		// Each slot is dereferenced without a null check, so every slot below size must be filled
		// before calling; returns null when no id matches.
		for (int i = 0; i < size; i++) {
			dd = dupDatas[i];
			if (dd.id == id) {
				return dd;
			}
		}
		dd = null;
		return null;
	}

}
