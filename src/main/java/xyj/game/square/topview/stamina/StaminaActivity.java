/*
 * Popup offering to buy stamina. The box is laid out from the spirit_buy editor file. Widget
 * callbacks give it a boxed background, swap the key 10 label for a multi-line label, and read the
 * two highlight colours from hidden labels. The tip text then combines the hero's buy price and
 * amount in those colours. Button value 1 closes the box and sends the purchase request, and value
 * 2 only closes it.
 */
package xyj.game.square.topview.stamina;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.role.HeroData;
import xyj.game.commonui.res.CommonStrings;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 购买体力
 * 
 */
public class StaminaActivity extends PopBox implements IUIWidgetInit {
	private UIEditor ue;
	private MultiTextLable mtLable;
	// 标签颜色
	private int color1;
	private int color2;
	private StaminaRes res;

	public static Layer create() {
		return StaminaActivity.create_2();
	}

	public static StaminaActivity create_2() {
		StaminaActivity sa = new StaminaActivity();
		sa.init();
		return sa;
	}

	@Override
	protected void init() {
		super.init();

		// Created before the editor, because the key 0 widget callback reads imgBox07 from it.
		res = new StaminaRes(loaderManager);
		ue = UIEditor.create(loaderManager, "ui/spirit_buy", this);
		ue.setEventCallback(this);
		addChild(ue);

		setContentSize(ue.getSize());

		// Relies on the callbacks for keys 10, 11 and 12 having already set mtLable, color1 and
		// color2. Otherwise mtLable is null and the colours stay 0.
		String text = Strings.format(
				R.string.square_tip34,
				Styles.getColorString(color1, HeroData.getInstance().tiliBuyPrice
						+ CommonStrings.jinbiText), Styles.getColorString(
						color2, HeroData.getInstance().tiliBuyValue
								+ CommonStrings.tiliText));
		mtLable.setText(text);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		super.eventCallback(result, sender);

		// Close happens before the request in the buy path. Other values are ignored.
		if (sender == ue)
			if (result.value == 2) {
				closeBox();
			} else if (result.value == 1) {
				closeBox();
				HandlerManage.getItemHandler().reqTiliBuy();
			}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		switch (widget.key) {
		case 0:
			BoxesLable bl = BoxesLable.create(res.imgBox07,
					new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;

		case 10:
			// The template label is emptied and keeps only its font colour and size, which the
			// multi-line label copies and then shows as its child.
			TextLable tl = (TextLable) widget.layer;
			tl.setText("");
			mtLable = MultiTextLable.create("", 1000);
			mtLable.setTextColor(tl.getFont().getColor());
			int size = ((TextLable) widget.layer).getFont().getSize();
			mtLable.setTextSize(size);

			widget.layer.addChild(mtLable);
			break;

		case 11:
			TextLable tl1 = (TextLable) widget.layer;
			// Keys 11 and 12 are hidden and serve only as colour sources for the price and amount
			// text.
			color1 = tl1.getFont().getColor();
			widget.layer.setVisible(false);
			break;
		case 12:
			TextLable tl2 = (TextLable) widget.layer;
			color2 = tl2.getFont().getColor();
			widget.layer.setVisible(false);
			break;
		}
	}
}
