/*
 * Turns a bag action on an item into server requests. use checks that the item is not expired and
 * the hero's level is high enough, then asks for confirmation on HUOLI items and on unbound type 2
 * or 3 items before calling reqUseItem. The query boxes call back into eventCallback, which runs
 * reqUseItem again on confirm. A stack of more than one first opens a number box, and the second
 * pass sends the chosen count. The listener gets event 0 once a request is sent.
 */
package xyj.game.role.self;

import com.calterel.teendukybansung.R;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.game.GameController;
import xyj.game.commonui.NumberInputBox;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;

public class ItemOperateHelper implements IEventCallback {
	private ItemValue item;
	private MessageBox useQuery;
	private MessageBox tiliQuery;
	private IEventCallback eventCallback;
	private NumberInputBox mNumberInputBox;

	public IEventCallback getEventCallback() {
		return eventCallback;
	}

	public void setEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	public void handleItemValue(ItemValue item, int tipFlag) {
		switch (tipFlag) {
		// tipFlag 2 and 5 both use the item, and any other value does nothing.
		case 4: // 卸下按钮
			unload(item);
			break;
		case 2:
			use(item);
			break;
		case 5:
			use(item);
			break;
		}
	}

	public void unload(ItemValue item) {
		HandlerManage.getItemHandler().reqUnloadEquioItems((byte) item.getKey(), (short) -1);
		// Success is reported as soon as the request is sent, without waiting for the server
		// reply.
		callOperateFinsih(true);
	}

	public void use(ItemValue item) {
		this.item = item;
		// An expired item does nothing and sends no completion event.
		if (!item.isExired()) {
			if (HeroData.getInstance().level < item.getItemBase().getLevel()) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings.format(R.string.bag_not_enough_level, item.getItemBase()
								.getLevel())));
			} else if (item.getItemBase().isHUOLI()) {
				tiliQuery = MessageBox.createQuery(Strings.format(R.string.trustee_tip15, HeroData.getInstance().tili,
						HeroData.getInstance().tili * 100 / HeroData.getInstance().tiliMax));
				tiliQuery.setIEventCallback(this);
				GameController.getInstance().showActivity(tiliQuery);
			} else if (!item.getItemBase().isBind()
					&& (item.getItemBase().getPtype() == 2 || item.getItemBase().getPtype() == 3)) {
				useQuery = MessageBox.createQuery(Strings.getString(R.string.bag_query_bind));
				useQuery.setIEventCallback(this);
				GameController.getInstance().showActivity(useQuery);
			} else {
				// reqUseItem reports completion.
				reqUseItem();
			}
		}
	}

	private void reqUseItem() {
		// An item already in use is only logged and no completion event is sent.
		if (!item.isBeingUse()) {
			Debug.i("ItemInfoBox.使用了物品" + item.getItemBase().getName());
			Debug.i("ItemInfoBox.iv.key=" + item.getKey());
			if (item.isCanEquip()) {
				HandlerManage.getItemHandler().reqEquipItem(item.getKey(), EquipedItems.getEquipKey(item));
				WaitingShow.show();
			} else {
				if (item.getCount() > 1) {
					// A non-null mNumberInputBox means the count was confirmed, so this second
					// pass sends its value.
					if (mNumberInputBox != null) {
						HandlerManage.getItemHandler().reqUseItem(item.getKey(), (byte) mNumberInputBox.getCount());
						mNumberInputBox = null;
					} else {
						// The first pass keeps item in its field and returns without completing,
						// and the box's confirm re-enters here.
						mNumberInputBox = NumberInputBox.create(item.getCount(), this);
						mNumberInputBox.setIEventCallback(this);
						GameController.getInstance().showActivity(mNumberInputBox);
						return;
					}
				} else {
					HandlerManage.getItemHandler().reqUseItem(item.getKey(), (byte) 1);
				}
			}
			callOperateFinsih(true);
		} else {
			Debug.i("ItemInfoBox.物品" + item.getItemBase().getName() + " 正在使用中。。。");
		}
	}

	private void callOperateFinsih(boolean isOk) {
		if (eventCallback != null) {
			// Event 0 means success and 1 failure, and the listener is optional.
			eventCallback.eventCallback(new EventResult(isOk ? 0 : 1), this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Each sender is compared with its stored box, so a box that was already cleared cannot
		// trigger another use.
		if (sender == useQuery && result.event == 0) {
			reqUseItem();
			useQuery = null;
		}
		if (sender == tiliQuery && result.event == 0) {
			reqUseItem();
			tiliQuery = null;
		}
		if (sender == mNumberInputBox && result.event == 0) {
			reqUseItem();
			mNumberInputBox = null;
		}
	}
}
