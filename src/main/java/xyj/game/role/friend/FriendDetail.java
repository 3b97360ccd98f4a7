/*
 * Builds the friend detail panel: a name label on the name widget and an EquipShow of the friend's
 * role on the role widget. initFriendValue fills both from an RDetData or clears them when given
 * null. The EquipShow is created once on first use (tracked by isAddShow) and reused afterwards.
 * Taps on an equipment slot come back through eventCallback and open an item tip box on the owning
 * FriendView.
 */
package xyj.game.role.friend;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.RDetData;
import xyj.data.item.ItemValue;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.role.show.EquipShow;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 好友 详细 界面
 */
public class FriendDetail implements IEventCallback{

	private FriendView friendView;
	
	private UEWidget roleWidget;
	private TextLable nameLable;
	
	private EquipShow equipShow;
	private boolean isAddShow;
	
	private RDetData rDetData;
	private SeeItemTipBox itemBox;
	
	public static FriendDetail create(FriendView fv, RDetData rd,
			UEWidget rw, UEWidget nw) {
		FriendDetail fd = new FriendDetail();
		fd.init(fv, rd, rw, nw);
		return fd;
	}
	
	protected void init(FriendView fv, RDetData rd, UEWidget rw, UEWidget nw) {
		friendView = fv;
		roleWidget = rw;
		
		Rectangle rect = nw.getRect();
		
		nameLable = TextLable.create("", 0xf1e199);
		nameLable.setTextSize(27);
		nameLable.setBold(true);
		nameLable.setStroke(false);
		// Horizontally centred in the name widget, 31 units above its bottom edge.
		nameLable.setPosition(rect.w / 2, rect.h - 31);
		nw.layer.addChild(nameLable);
		
		fv.setButtonIcon();
		// The label must exist before this call, because both the fill and clear paths set its
		// text.
		initFriendValue(rd);
	}
	
	public void initFriendValue(RDetData r) {
		rDetData = r;
		if (r != null) {
			// isAddShow true means equipShow is already attached, so it is refreshed in place
			// instead of adding a second child.
			if (isAddShow) {
				equipShow.initRole(r);
				equipShow.updateVipLevel(r.vipLevel);
				nameLable.setText(r.name);
			}else {
				isAddShow = true;
				addEquipShow(r);
				nameLable.setText(r.name);
			}
		}else {
			clearFriendValue();
		}
	}
	
	private void addEquipShow(RDetData ped) {
		equipShow = EquipShow.create(ped);
		if(ped!=null) {
			equipShow.updateVipLevel(ped.vipLevel);
		}
		equipShow.setEventCallback(this);
		equipShow.setAnchor(96);
		equipShow.setPosition(roleWidget.getRect().w / 2, roleWidget.getRect().h / 2 + 20);
		roleWidget.layer.addChild(equipShow);
	}
	
	public void clearFriendValue() {
		// When nothing has been shown yet, an empty EquipShow is attached so the role area always
		// exists; the next check then always passes and resets it.
		if (!isAddShow) {
			isAddShow = true;
			rDetData=null;
			addEquipShow(rDetData);
		}
		if (isAddShow) {
			equipShow.initRole(null);
			rDetData = null;
		}
		nameLable.setText("");
	}
	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a non-negative slot index coming from this panel's own EquipShow is
		// handled.
		if (result.event == 0
			&& result.value > -1
			&& sender == equipShow) {
			
			// An empty panel opens no tip box.
			if(rDetData!=null){
				ItemValue iv = equipShow.getItemValue(result.value);
				if (iv != null) {
					itemBox = SeeItemTipBox.create_2(iv);
					friendView.show(itemBox);
				}
			}
		}
	}
	
	public void clean() {
		nameLable.removeSelf();
		// equipShow is never null here, since init always creates it through either branch of
		// initFriendValue.
		equipShow.removeSelf();
		if(itemBox != null)
			itemBox.clean();
	}
}
