/*
 * Runs the mail-compose popup. In init, UIEditor.create calls UIWidgetInit for each widget key,
 * which builds the edit fields, backgrounds and item button; init then fixes the hint visibility
 * and calls setFree(true), which needs those widgets. Taps from the editor, the bag, the button
 * layer and the role list all come through eventCallback. send posts the request through the
 * shared MailHandler. On each frame, update checks the handler's flag to learn the reply.
 */
package xyj.game.role.email.write;

import android.service.picPick.AndroidEditable;
import android.service.picPick.AndroidTextWatcher;
import android.text.InputType;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.data.citysuqare.PeopleVo;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.game.commonui.RoleListPopBox;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.square.auction.AuctionBag;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.MailHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class EmailWriteView extends PopBox implements
		IUIWidgetInit, ICheckItemValue
{
	private UIEditor ue;

	private EmailWriteRes res;

	private EditTextLable nameInputLable, titleInputLable,
			contentInputLable, priceInputLable;

	private BagItemButton itemBtn;
	private ButtonLayer btnLayer;

	// 包裹
	private AuctionBag auctionBag;
	private ItemValue selectItem;
	/**
	 * Quantity of the selected item, narrowed to a byte from the bag's count.
	 */
	private byte count;

	private Node gouNode;
	/**
	 * True means no price is charged; setFree keeps this and the visibility of the price row,
	 * check mark and item button in step.
	 */
	private boolean free;

	private String sendToName;
	private String sendTitle;

	private MailHandler mailHandler;
	
	private RoleListPopBox mRoleListPopBox;

	public static EmailWriteView create(String name, String title)
	{
		EmailWriteView ewv = new EmailWriteView();
		ewv.init(name, title);

		return ewv;
	}

	/**
	 * Order matters here: the names must be stored and res built before UIEditor.create, because
	 * widget setup reads sendToName, sendTitle and res. setFree must run last, because gouNode,
	 * priceInputLable and itemBtn exist only after widget setup.
	 */
	protected void init(String name, String title)
	{
		super.init();

		mailHandler = HandlerManage.getMailHandler();

		this.sendToName = name;
		this.sendTitle = title;
		this.res = new EmailWriteRes(loaderManager);

		ue = UIEditor.create(res.ueMailWriteRes, this);
		// The fields were filled before ue was set, when their watchers could not hide the hints.
		ue.getWidget(25).layer.setVisible(nameInputLable.getText().length() <= 0);
		ue.getWidget(26).layer.setVisible(titleInputLable.getText().length() <= 0);
		ue.setEventCallback(this);
		this.addChild(ue);
		// btnLayer is created in widget case 24 and only attached here, once ue exists.
		ue.addChild(btnLayer);

		this.selectItem = null;
		this.setFree(true);
	}

	public void onResume()
	{
		super.onResume();

		nameInputLable.onResume();
		titleInputLable.onResume();
		contentInputLable.onResume();
		priceInputLable.onResume();
	}

	public void onPause()
	{
		super.onPause();

		nameInputLable.onPause();
		titleInputLable.onPause();
		contentInputLable.onPause();
		priceInputLable.onPause();
	}

	@Override
	public void UIWidgetInit(UEWidget widget)
	{
		BoxesLable bl;
		BarLable bar;
		Rectangle rect = widget.getRect();

		// Keys not listed get no extra setup; keys 25 and 26 are the hint layers and 19 to 21 form
		// the price row, all toggled elsewhere.
		switch (widget.key)
		{
		case 0:
			bl = BoxesLable.create(res.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(res.imgBox05, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 4:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 9:
			gouNode = widget.layer;
			break;
		case 10:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 19:
			priceInputLable = EditTextLable.create(new Rectangle(0, 0, rect.w,
					rect.h), 10);
			priceInputLable.setTextColor(0xffff99);
			// The region decides font sizes: 25 for both text and hint when Region.isCN(),
			// otherwise 18 for text and 15 for the hint.
			priceInputLable.setTextSize(Region.isCN() ?
					25 : 18);
			priceInputLable.setHintTextSize(Region.isCN() ?
					25 : 15);
			priceInputLable.setHint(Strings
					.getString(R.string.square_tip27),
					0x615142);
			priceInputLable.setInputType(InputType.TYPE_CLASS_NUMBER);

			widget.layer.addChild(priceInputLable);
			break;
		case 24:
			btnLayer = ButtonLayer.create(this);

			itemBtn = res.commonBtns.getBtnItem();
			itemBtn.setAnchor(96);
			itemBtn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			itemBtn.setFlag(1);

			btnLayer.addButton(itemBtn);
			break;
		case 30:
			bar = BarLable.create(res.imgBar, rect.w);
			widget.layer.addChild(bar);
			break;
		case 28:
			// Starts 10 above the widget and is 10 taller, so the bottom edge stays put; for
			// rect.h 40 the field spans y -10 to 40.
			nameInputLable = EditTextLable.create(new Rectangle(0, -10,
					rect.w, rect.h + 10), 10);
			nameInputLable.setTextColor(0xffff99);
			nameInputLable
					.setTextSize(25);
			nameInputLable.setSingleLine();

			nameInputLable.addTextChangedListener(new AndroidTextWatcher()
			{
				public void changed(CharSequence s, int start, int before,
						int count)
				{
				}

				public void beforeChanged(CharSequence s, int start,
						int count, int after)
				{
				}

				// The name hint (widget 25) shows only while the field is empty.
				public void afterChanged(AndroidEditable s)
				{
					if (ue != null)
					{
						ue.getWidget(25).layer.setVisible(s.e.length() <= 0);
					}
				}
			});

			// Fires the watcher while ue is still null, so the hint is fixed up later in init.
			nameInputLable.setText(sendToName);

			widget.layer.addChild(nameInputLable);
			break;
		case 29:
			titleInputLable = EditTextLable.create(new Rectangle(0, -10,
					rect.w, rect.h + 10), 11);
			titleInputLable.setTextColor(0xffff99);
			titleInputLable
					.setTextSize(25);
			titleInputLable.setSingleLine();

			titleInputLable.addTextChangedListener(new AndroidTextWatcher()
			{
				public void changed(CharSequence s, int start, int before,
						int count)
				{
				}

				public void beforeChanged(CharSequence s, int start,
						int count, int after)
				{
				}

				public void afterChanged(AndroidEditable s)
				{
					if (ue != null)
					{
						ue.getWidget(26).layer.setVisible(s.e.length() <= 0);
					}
				}
			});

			titleInputLable.setText(sendTitle);

			widget.layer.addChild(titleInputLable);
			break;
		case 27:
			contentInputLable = EditTextLable.create(new Rectangle(0, 0,
					rect.w - 10, rect.h), 72);
			contentInputLable.setTextColor(0xffff99);
			contentInputLable
					.setTextSize(25);
			
			contentInputLable
			.setHintTextSize(25);
			contentInputLable.setHint(Strings
					.getString(R.string.square_text11),
					0x615142);
			
			// The body starts filled with a default string rather than empty.
			contentInputLable.setText(Strings
					.getString(R.string.square_text8));
			widget.layer.addChild(contentInputLable);
			break;

		}
	}

	public void update(float dt)
	{
		super.update(dt);

		// The handler raises sendMailEnable when the reply arrives; clearing it here shows the
		// reply message once. Option 0 also closes the box, and any other value keeps it open for
		// another try.
		if (mailHandler.sendMailEnable)
		{
			WaitingShow.cancel();
			mailHandler.sendMailEnable = false;

			if (mailHandler.sendMailOption == 0)
			{
				this.closeBox();
			}
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(mailHandler.sendMailStr + ""));

		}
	}

	/**
	 * Picks the mail type: 1 with no item and free, 2 with an item and free, 3 with an item and a
	 * price. With no item and not free, it only shows a prompt. Example: item key k, count 2, not
	 * free, price "50" gives type 3, money 50, key k.
	 */
	private void send()
	{
		int money = this.getPrice(priceInputLable.getText());
		byte type;
		short key = -1;

		if (!(selectItem != null && count > 0))
		{
			// 免费寄送
			if (!free)
			{
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings
								.getString(R.string.auction_select_things)));
				return;
			}

			type = 1;
			money = 0;
		}
		else
		{
			// 附带物品寄送
			if (!free)
			{
				// A price of 0 also covers text that getPrice could not parse.
				if (money == 0)
				{
					MessageManager.getInstance()
							.addMessageItem(
									new MessageItemString(Strings
											.getString(R.string.square_tip27)));
					return;
				}

				type = 3;
			}
			else
			{
				type = 2;
				money = 0;
			}
			key = selectItem.getKey();
		}

		// Cleared before the request so that a reply already flagged is not taken as this one's.
		mailHandler.sendMailEnable = false;
		mailHandler.reqSendMail(-1, nameInputLable.getText(), titleInputLable
				.getText(), contentInputLable.getText(), type, (byte) 1,
				money, key, count);
		WaitingShow.show();
	}

	/**
	 * Returns 0 for null or empty text. Non-numeric or out-of-range text such as "12a" or
	 * "99999999999" throws, gets logged, and also yields 0.
	 */
	private int getPrice(String text)
	{
		int money = 0;

		if (text != null && text.length() > 0)
		{
			try
			{
				money = Integer.parseInt(text);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				Debug.initError(e, false);
			}
		}

		return money;
	}
	
	/**
	 * 设免费邮件
	 */
	private void setFree(boolean free)
	{
		gouNode.setVisible(!free);
		priceInputLable.setVisible(!free);
		ue.getWidget(19).layer.setVisible(!free);
		ue.getWidget(20).layer.setVisible(!free);
		ue.getWidget(21).layer.setVisible(!free);

		itemBtn.setVisible(!free);

		if (!free)
		{
			priceInputLable.setText("0");
		}
		else
		{
			// 取消所选物品
			selectItem = null;
			itemBtn.setItemValue(null);
		}
		this.free = free;
	}

	/**
	 * The button toggles: with an item selected it clears it, otherwise it opens the bag with
	 * quantity selection on.
	 */
	private void itemBtnCallback()
	{
		if (selectItem != null)
		{
			// 取消所选物品
			selectItem = null;
			itemBtn.setItemValue(null);
		}
		else
		{
			auctionBag = AuctionBag.create(this, this);
			auctionBag.setSelectNum(true);
			show(auctionBag);
		}
	}

	// 选择装备
	private void selectItemCallback()
	{
		// If the copy is null, the button and count stay as they were.
		selectItem = auctionBag.iv.getCopy();
		if (selectItem != null)
		{
			// The byte cast wraps counts above 127, for example 200 becomes -56, which then fails
			// the count > 0 test in send.
			count = (byte) auctionBag.count;
			selectItem.setCount(count);

			itemBtn.setItemValue(selectItem);
		}
	}

	/**
	 * 邮件按钮回调
	 */
	public void eventCallback(EventResult result, Object sender)
	{
		super.eventCallback(result, sender);

		// Only event 0 is handled. Editor values: 5 closes, 6 sends, 7 opens the role list to pick
		// a recipient, 8 toggles free.
		if (result.event == 0)
		{
			if (sender == ue)
			{
				if (result.value == 5)
				{
					this.closeBox();
				}
				else if (result.value == 6)
				{
					this.send();
				}
				else if (result.value == 7)
				{
					mRoleListPopBox = RoleListPopBox.create((byte) 0, true, this);
					this.show(mRoleListPopBox);
				}
				else if (result.value == 8)
				{
					setFree(!free);
				}
			}
			else if (sender == auctionBag)
			{
				selectItemCallback();
			}
			else if (sender == btnLayer)
			{
				if (result.value == 1)
					itemBtnCallback();
			}
			else if(sender == mRoleListPopBox)
			{
				// Negative values leave the list open; a valid pick copies the role's name, whose
				// watcher then hides the name hint.
				if(result.value > -1)
				{
					PeopleVo pv = mRoleListPopBox.getRole(result.value);
					
					if(pv != null)
					{
						nameInputLable.setText(pv.name);
					}
					
					mRoleListPopBox.closeBox();
					mRoleListPopBox = null;
				}
			}
		}
	}

	/**
	 * Accepts an item only when its base is not bound.
	 */
	public boolean checkItemValue(ItemValue iv)
	{
		if (!iv.getItemBase().isBind())
		{
			// 绑定的装备不能选
			return true;
		}

		return false;
	}
}
