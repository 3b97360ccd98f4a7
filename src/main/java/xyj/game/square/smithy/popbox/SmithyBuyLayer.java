/*
 * A quantity picker for one store item. It builds its widgets from the owning list view's editor
 * resource and keeps a count between 1 and 99. It shows that count times the item's first price
 * entry. Editor button events change the count. The confirm button writes the count into the item
 * and opens a query message box through the list view. When that box answers -1, the layer sends
 * event value 6 to its own listener and closes the box.
 */
package xyj.game.square.smithy.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.store.StoreItemVo;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 锻造坊，商品
 * 
 */
public class SmithyBuyLayer extends Layer implements IEventCallback,
		IUIWidgetInit {
	/**
	 * Bounds for the count: updateCount clamps every change into 1..99.
	 */
	private static int MAX_COUNT = 99;
	private static int MIN_COUNT = 1;

	private TextLable priceTextLable, pricePayTypeTextLable, countTextLable;

	/**
	 * Only updateCount clamps this; setCount stores whatever it is given.
	 */
	private int count;

	private IEventCallback eventCallback;
	private SmithyBuyListView view;
	private MessageBox mb;

	private UIEditor ue;
	private StoreItemVo siv;

	public static SmithyBuyLayer create(SmithyBuyListView view, StoreItemVo siv) {
		SmithyBuyLayer bb = new SmithyBuyLayer();
		bb.init(view, siv);
		return bb;
	}

	protected void init(SmithyBuyListView view, StoreItemVo siv) {
		super.init();
		this.view = view;
		this.siv = siv;

		// The editor is created with this layer as its widget initialiser, which fills the label
		// fields; updateItem below relies on them, so it must run after this.
		ue = UIEditor.create(view.ueRes.get_ueRes_smithy_buy(), this);
		ue.setEventCallback(this);
		addChild(ue);

		setContentSize(ue.getSize());

		updateItem(siv);
	}

	/**
	 * The item is stored even when null; the labels and count are reset to 1 only for a non-null
	 * item.
	 */
	public void updateItem(StoreItemVo siv) {
		this.siv = siv;
		if (siv != null) {
			pricePayTypeTextLable.setText(siv.payStr);

			setCount(MIN_COUNT);
		}
	}

	/**
	 * Adds a signed delta and clamps it, e.g. count 97 plus 9 gives 106, which clamps to 99;
	 * labels are redrawn only when the value actually changed.
	 */
	protected void updateCount(int count) {
		int temp = this.count;
		this.count += count;
		this.count = Math.min(MAX_COUNT, Math.max(MIN_COUNT, this.count));
		if (this.count != temp) {
			setCount(this.count);
		}
	}

	public void setCount(int count) {
		this.count = count;
		countTextLable.setText("" + count);
		setPrice();
	}

	private void setPrice() {
		// Only prices[0][1] is used, e.g. count 3 at price 20 shows "60".
		priceTextLable.setText(count * siv.prices[0][1] + "");
	}

	@Override
	public void UIWidgetInit(UEWidget w) {
		Node n = w.layer;
		Rectangle r = w.getRect();
		// Key 12 gets a box frame and keys 31 and 32 are only positioned, while 33 to 35 are also
		// kept in fields so later count and price updates can change their text.
		switch (w.key) {
		case 12:
			BoxesLable bl12 = BoxesLable.create(view.ueRes.imgBox02,
					new RectangleF(0, 0, r.w, r.h));
			w.layer.addChild(bl12);
			break;
		case 31:
			TextLable t31 = (TextLable) n;
			t31.setAnchor(96);
			t31.setPosition(r.x + r.w / 2, r.y + r.h / 2 + 3);
			break;
		case 32:
			TextLable t32 = (TextLable) n;
			t32.setAnchor(96);
			t32.setPosition(r.x + r.w / 2, r.y + r.h / 2 + 3);
			break;

		case 33:
			countTextLable = (TextLable) n;
			countTextLable.setAnchor(96);
			countTextLable.setPosition(r.x + r.w / 2 - 5, r.y + r.h / 2 + 3);
			break;

		case 34:
			priceTextLable = (TextLable) n;
			priceTextLable.setAnchor(96);
			priceTextLable.setPosition(r.x + r.w / 2 - 5, r.y + r.h / 2 + 3);
			break;

		case 35:
			pricePayTypeTextLable = (TextLable) n;
			pricePayTypeTextLable.setAnchor(96);
			pricePayTypeTextLable.setPosition(
					r.x + r.w / 2 - 5, r.y + r.h / 2 + 3);
			break;
		}
	}

	public void setIEventCallback(IEventCallback eventCallback) {
		this.eventCallback = eventCallback;
	}

	protected void callback(int value) {
		if (eventCallback != null) {
			eventCallback.eventCallback(new EventResult(0,
					value), this);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Value 0 hides the layer, 3 to 5 add 1, 3 or 9, and 7 to 9 subtract them; 6 and 10 jump
		// to the bounds.
		if (result.event == 0) {
			if (sender == ue) {
				switch (result.value) {
				case 0:
					setVisible(false);
					break;

				case 3:
					updateCount(1);
					break;
				case 4:
					updateCount(3);
					break;
				case 5:
					updateCount(9);
					break;
				case 6:
					// Passing the gap to the bound makes the sum land exactly on 99, e.g. count 40
					// adds 59.
					updateCount(MAX_COUNT - count);
					break;

				case 7:
					updateCount(-1);
					break;
				case 8:
					updateCount(-3);
					break;
				case 9:
					updateCount(-9);
					break;
				case 10:
					// Likewise the delta 1 - count brings the count straight back to 1.
					updateCount(MIN_COUNT - count);
					break;
				case 11:

					// A count reached through updateCount is at most 99, so it fits the byte.
					siv.num = (byte) (count);
					// The query text gets the total price followed by the pay string, the count in
					// a highlight colour, and the item name.
					String str = String.format(
							Strings.getString(R.string.bug_query), (siv.prices[0][1] * count) + siv.payStr,
							Styles.getColorString(16750899,
									count + ""), siv.getItemBase().getName());

					mb = MessageBox.createQuery(str);
					mb.setIEventCallback(this);
					view.show(mb);

					break;
				}

			} else if (sender == mb) {
				// Only -1 from the query box is acted on; it becomes event 6 for this layer's
				// listener.
				if (result.value == -1) {
					callback(6);
					mb.back();
				}
			}
		}
	}
}
