package xyj.data.duplicate.array;

import xyj.data.duplicate.data.Mainland;

/**
 * 大陆地图数据器
 *
 */
public class MainlandArray extends ArrayData {

	/**
	 * Length equals the size given to the constructor; unset slots stay null.
	 */
	protected Mainland[] lands;

	public MainlandArray(int size) {
		super(size);
		lands = new Mainland[size];
	}

	/**
	 * <br>
	 * 功能简述: 设置某一个大陆 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param index
	 * @param data
	 */
	public void setLandData(int index, Mainland data) {
		lands[index] = data;
	}

	/**
	 * <br>
	 * 功能简述:获取某一个大陆 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param index
	 * @return
	 */
	public Mainland getLandData(int index) {
		return lands[index];
	}

	public Mainland[] getLands() {
		return this.lands;
	}
}
