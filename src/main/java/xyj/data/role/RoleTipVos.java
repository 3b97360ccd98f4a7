/*
 * Collects player buy tips in one shared list. Callers append tips, and handleAll marks every tip
 * as handled without removing any from the list.
 */
package xyj.data.role;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 玩家购买物品提示组
 * 
 */
public class RoleTipVos {

	private static RoleTipVos instance;

	public ArrayList<RoleTipVo> tipVos = new ArrayList<RoleTipVo>();

	public static RoleTipVos getInstance() {
		if (instance == null) {
			instance = new RoleTipVos();
		}
		return instance;
	}

	// *************************************************************************************
	public void addTipVo(RoleTipVo tipVo) {
		tipVos.add(tipVo);
	}
	
	/** 处理所有提示 */
	public void handleAll() {
		Iterator<RoleTipVo> it = tipVos.iterator();
		while (it.hasNext()) {
			RoleTipVo vo = it.next();
			vo.handled = true;
		}
	}

}
