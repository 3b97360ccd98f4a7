/*
 * Shows a quantity and price panel loaded from the ui/mall_buy layout. While building it, the
 * UIEditor passes each widget to UIWidgetInit, which captures the count, price and pay-type
 * labels. Layout buttons adjust the count through updateCount, which refreshes both labels. The
 * buy button opens a confirmation query. The send button opens a role list, and picking a role
 * opens a confirmation. Confirming either query closes it and reports BOX_CALLBACK_BUY or
 * BOX_CALLBACK_SEND; the try button reports BOX_CALLBACK_TRY at once.
 */
package xyj.game.square.mall.popbox;

import com.calterel.teendukybansung.R;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import loader.GLImageLoaderManager;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.store.StoreItemVo;
import xyj.game.commonui.RoleListPopBox;
import xyj.resource.Strings;
import xyj.utils.styles.Styles;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class BuyBox extends BuyBoxBase implements IEventCallback,IUIWidgetInit {
	
	/**
	 * Stays null until a role is picked in the role list; getSelectSendRole returns it.
	 */
	protected PeopleVo selectSendRole;
	
	private StoreItemVo siv;
	private UIEditor ue;
	private TextLable priceTextLable, pricePayTypeTextLable;
	private TextLable countTextLable;
	protected RoleListPopBox mRoleListPopBox;
	
	private GLImageLoaderManager loaderManager;
	
	/**
	 * Each array pairs two widget keys. The first key is the button whose click value
	 * eventCallback handles: 13 is try, 12 is send and 11 is buy.
	 */
	private short[] tryUEKeys = {13,16};
	private short[] sendUEKeys = {12,15};
	private short[] buyUEKeys = {11,14};
	
	private MessageBox buyBox, sendBox;
	private boolean isSend, isTry;
	
	public static BuyBox create(StoreItemVo siv, boolean isSend, boolean isTry) {
		BuyBox b = new BuyBox();
		b.init(siv, isSend, isTry);
		return b;
	}

	protected void init(StoreItemVo siv, boolean isSend, boolean isTry) {
		super.init();
		this.siv = siv;
		this.isSend = isSend;
		this.isTry = isTry;
		
		loaderManager = new GLImageLoaderManager();
		
		// Passing this as the widget initializer is what fills the three label fields through
		// UIWidgetInit, and the code below reads them.
		ue = UIEditor.create(loaderManager, "ui/mall_buy",this);
		ue.setEventCallback(this);
		addChild(ue);
		this.setContentSize(ue.getSize());
		
		for(short k :tryUEKeys) {
			ue.getWidget(k).layer.setVisible(isTry);
		}
		for(short k :sendUEKeys) {
			ue.getWidget(k).layer.setVisible(isSend);
		}
		// without the try button, center the buy buttons horizontally
		if(!isTry) {
			for(short k :buyUEKeys) {
				int w = ue.getWidget(k).getRect().w;
				// For example, with a layout width of 400 and a widget width of 121, w/2 is 60 in
				// integer division, so x is 140.
				ue.getWidget(k).layer.setPositionX(ue.getWidth()/2f-(w/2));
			}
		}
		
		pricePayTypeTextLable.setText(siv.payStr);
		
		// Goes through the override, which sets the count, recomputes the price through setPrice
		// and updates the count label.
		setCount(minCount);
	}
	
	@Override
	public void setCount(int count) {
		super.setCount(count);
		countTextLable.setText(""+count);
	}
	@Override
	protected void setPrice() {
		// Only the first price entry is used. For example, a count of 3 and a unit price of 50
		// show 150.
		priceTextLable.setText(""+(this.count*siv.prices[0][1]));
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Node node = widget.layer;
		switch(widget.key) {
		case 33:
			countTextLable = (TextLable)node;
			break;
		case 34:
			priceTextLable = (TextLable)node;
			break;
		case 35:
			pricePayTypeTextLable = (TextLable)node;
			break;
		default:
			break;
		}
	}
	private void sendCallback() {
		mRoleListPopBox = RoleListPopBox.create((byte)0, true,this);
		activity.show(mRoleListPopBox, false);
	}
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if(result.event==0) {
			if(sender==ue) {
				// Values 3 to 6 raise the count by 1, 3 or 9, or up to the maximum, and values 7
				// to 10 lower it the same way. updateCount clamps the result, so a count of 95
				// plus 9 becomes 99.
				switch(result.value) {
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
					updateCount(maxCount-count);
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
					updateCount(minCount-count);
					break;
				// Buying waits for this query to be confirmed. The text holds the total with its
				// pay string, the count in orange and the item name.
				case 11:
				{
					String str = String.format(Strings.getString(R.string.bug_query), 
							(count*siv.prices[0][1])+siv.payStr, 
							Styles.getColorString(0xff9933,""+count), 
							siv.getItemBase().getName());
					buyBox = MessageBox.createQuery(str);
					buyBox.setIEventCallback(this);
					activity.show(buyBox);
				}
					break;
				case 12:
					sendCallback();
					break;
				case 13:
					callback(BOX_CALLBACK_TRY);
					break;
				default:
					break;
				}
			}
			else if(sender==mRoleListPopBox) {
				// A negative value picks no role and is ignored. The list is closed and its
				// reference cleared before the send query is built.
				if(result.value>-1) {
					selectSendRole=mRoleListPopBox.getRole(result.value);
					mRoleListPopBox.closeBox();
					mRoleListPopBox=null;
					String str = String.format(Strings.getString(R.string.send_query), 
							(count*siv.prices[0][1])+siv.payStr, 
							siv.getItemBase().getName()+count, 
							selectSendRole.name);
					sendBox = MessageBox.createQuery(str);
					sendBox.setIEventCallback(this);
					activity.show(sendBox);
				}
			}
			else if(sender==buyBox) {
				// Closes the query before reporting upward.
				buyBox.back();
				callback(BOX_CALLBACK_BUY);
			}
			else if(sender==sendBox) {
				sendBox.back();
				callback(BOX_CALLBACK_SEND);
			}
		}
		
	}
	@Override
	public PeopleVo getSelectSendRole() {
		return selectSendRole;
	}
	
	@Override
	public void clean() {
		// Frees the loader created in init before the base cleanup runs.
		loaderManager.recycle();
		super.clean();
	}

	
	
}
