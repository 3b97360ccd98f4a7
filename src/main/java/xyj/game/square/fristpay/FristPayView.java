/*
 * Shows the first top-up offer popup, loaded through LoadActivity from the ui/firstpay UIEditor
 * package. The pay and claim widgets start hidden. Each update compares FristPayDatas.payType with
 * the last value seen and shows the widget that matches. Editor clicks start paying or claiming.
 * Clicks from btnLayer, on the four item slots or the close button, show an item tip or close the
 * box.
 */
package xyj.game.square.fristpay;

import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;

import xyj.common.EventResult;
import xyj.data.item.ItemValue;
import xyj.data.pay.FristPayDatas;
import xyj.game.popbox.SeeItemTipBox;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UEImagePacker;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 首次充值
 */
public class FristPayView extends PopBox implements IUIWidgetInit {

	private UEImagePacker res;
	private UIEditor ue;
	private ButtonLayer btnLayer;

	private byte payType;
	private Node payBtn;
	private Node awardBtn;

	public static Layer create() {
		return create_2();
	}

	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {
			FristPayView fpv = null;

			@Override
			public float loading() {
				// fpv is null until load() assigns it, so this relies on load running before
				// loading.
				float per = fpv.getLoadProgress();
				if (per >= 1.0f) {
					// 已经得到了首次充值信息
					if (FristPayDatas.getInstance().hasData) {
						per = 1;
					}
				}
				return per;
			}

			@Override
			public Activity load() {
				fpv = new FristPayView();
				fpv.init();
				return fpv;
			}
		});
	}

	@Override
	protected void init() {
		super.init();

		res = UEImagePacker.create(loaderManager, "ui/firstpay");

		// -1 differs from the 0 and 1 states this view reacts to, so the first update with data in
		// either state sets the buttons.
		payType = -1;

		btnLayer = ButtonLayer.create(this);
		addChild(btnLayer);

		ue = UIEditor.create(res, this);
		ue.setEventCallback(this);
		addChild(ue);
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		switch (widget.key) {
		case 5:// 充值按钮
			payBtn = widget.layer;
			payBtn.setVisible(false);
			break;
		case 6:// 领取按钮
			awardBtn = widget.layer;
			awardBtn.setVisible(false);
			break;
		case 7:// 道具
		case 8:// 道具
		case 9:// 道具
		case 10:// 道具
		case 11:// 关闭按钮
		{
			// Keys 7 to 11 become plain buttons sized and placed from the widget rect. They report
			// through btnLayer with widget.key as their value.
			Button btn = Button.create(widget.key);
			btn.setContentSize(rect.w, rect.h);
			btn.setPosition(rect.x, rect.y);
			btnLayer.addButton(btn);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// This only runs once data has arrived and the state has changed. payType 1 shows only the
		// claim widget, 0 shows only the pay widget, and any other value hides both.
		if (payType != FristPayDatas.getInstance().payType
				&& FristPayDatas.getInstance().hasData) {// 充值状态变更
			payType = FristPayDatas.getInstance().payType;
			awardBtn.setVisible(payType == 1);// 可领取
			payBtn.setVisible(payType == 0);// 未充值
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);
		if (result.event == 0) {
			if (sender == ue) {
				// 充值按钮
				if (result.value == 5) {
					// Each editor action is checked against the current payType, so a click does
					// nothing unless the state matches.
					if (payType == 0) {
						ViewJump.getInstance().jumpView(17);
					}
				} else if (result.value == 6) {// 领取按钮
					if (payType == 1) {
						// Sends the claim request and closes the box right away, without waiting
						// for the reply.
						HandlerManage.getPayHandler().reqFristPay((byte) 1);
						closeBox();
					}
				}
			} else if (sender == btnLayer) {
				if (result.value > 6 && result.value < 11) {// 查看item信息
					// Values 7 to 10 map to items indexes 0 to 3, so value 9 opens the tip for
					// items[2]. The index is checked against the array length and null entries are
					// skipped.
					int index = result.value - 7;
					if (FristPayDatas.getInstance().hasData) {
						ItemValue[] items = FristPayDatas.getInstance().items;
						if (items != null && index < items.length) {
							if (items[index] != null) {
								show(SeeItemTipBox.create_2(items[index]));
							}
						}

					}

				} else if (result.value == 11) {// 关闭按钮
					closeBox();
				}
			}
		}
	}
}
