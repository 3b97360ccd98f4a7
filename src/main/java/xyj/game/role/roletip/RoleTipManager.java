/*
 * Turns queued role tips into bottom-box items. Each update drops handled tips from the shared
 * list, then, if the bottom box can accept another message, creates an item for the first tip not
 * yet marked handling.
 */
package xyj.game.role.roletip;

import java.util.ArrayList;

import xyj.data.role.RoleTipVo;
import xyj.data.role.RoleTipVos;
import xyj.game.commonui.bottombox.BottomBoxView;

public class RoleTipManager {
	private RoleTipVos roleTipVos;
	private ArrayList<RoleTipVo> tipVos;
	private BottomBoxView mBottomBoxView;

	public RoleTipManager() {
		roleTipVos = RoleTipVos.getInstance();
		tipVos = roleTipVos.tipVos;
		mBottomBoxView = BottomBoxView.getInstance();
	}

	public void update(float dt) {
		for (int i = 0; i < tipVos.size(); i++) {
			RoleTipVo vo = tipVos.get(i);
			if (vo.handled) {
				tipVos.remove(vo);
			}
		}
		// Only one new item is added per update, and handling stops the same tip from being shown
		// twice.
		if (mBottomBoxView.isCanDoNext(1) && tipVos.size() > 0) {
			for (RoleTipVo tipVo : tipVos) {
				if (!tipVo.handling) {
					tipVo.handling = true;
					RoleTipItem item = RoleTipItem.create(tipVo);
					item.setDirect((byte) 1);
					mBottomBoxView.addMsgItem(item);
					break;
				}
			}
		}
	}
}
