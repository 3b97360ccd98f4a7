/*
 * Drives the smithy melting panel, where up to three slots are filled with one equipment item and
 * the server is asked first for a success rate and cost, then for the melt itself. Items come in
 * from the equipment list through a tip box into addEquipItem, which fills the slots (splitting
 * stacks) and calls reqMelting(0). update polls reply flags on itemHandler and refreshes the
 * labels, the result icon and the animation. A melted result waits in newItemValueCache until
 * checkNewItemValueCache puts it back into the local bag: when it is tapped, an item is added or
 * removed, a melt is requested, or the panel is cleaned. Slot 0 anchors the others, so clearing it
 * clears all three.
 */
package xyj.game.square.smithy.function;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.net.Packet;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.data.item.BagItems;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.role.HeroData;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.commonui.items.ItemIcon;
import xyj.game.square.smithy.SmithyRes;
import xyj.game.square.smithy.SmithyView;
import xyj.game.square.smithy.equip.MeltingEquipList;
import xyj.game.square.smithy.popbox.HelpTipBox;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class MeltingFunction extends SmithyFunction
{
	/**
	 * Builds the panel and runs init at once, so callers get the widgets already built;
	 * constructing directly leaves init to the caller.
	 */
	public static MeltingFunction create(SmithyView sv)
	{
		MeltingFunction sf = new MeltingFunction(sv);
		sf.init();
		return sf;
	}

	public MeltingFunction(SmithyView sv)
	{
		super(sv);
	}

	private TextLable costMoneyLable;
	private TextLable meltingSucLable;
	private TextLable vipSucLable;

	@Override
	public void init()
	{
		super.init();
		// Backgrounds, buttons and items share slot indices 0 to 2 for the rest of the class.
		smithyImageBgs = new Sprite[3];
		smithyItemBtns = new Button[3];
		smithyItems = new ItemsArray((short) 3, true);
		smithyEquipList = MeltingEquipList.create(this.smithyView);
		smithyEquipList.setPosition(this.smithyView.getEquipListRect().x + 15,
				this.smithyView.getEquipListRect().y + 10);
		// List taps are routed to callback, which opens the item tip box.
		smithyEquipList.setEventCallback(this);
		addChild(smithyEquipList);

		ueBg = UIEditor.create(smithyImages.get_ueRes_smithy_smelting(),
				new IUIWidgetInit()
				{
					@Override
					public void UIWidgetInit(UEWidget widget)
					{
						Rectangle rect = widget.getRect();
						Button btn;
						// The widget key from the editor layout decides each part; keys 10, 11 and
						// 12 map to slots 1, 0 and 2, so widget 11 is the first slot.
						switch (widget.key)
						{
						// 进度条框
						case 01:
							BoxesLable bl = BoxesLable.create(
									MeltingFunction.this.smithyImages.imgBox03,
									new RectangleF(0, 0, rect.w, rect.h));
							widget.layer.addChild(bl);
							break;
						// 进度条
						case 02:
							BarLable blable = BarLable.create(
									MeltingFunction.this.smithyImages.imgBoxBar01,
									rect.w);
							widget.layer.addChild(blable);
							break;

						// 消耗物品1-3
						case 10:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h
									/ 2);
							smithyItemBtns[1] = btn;
							break;
						case 11:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h
									/ 2);
							smithyItemBtns[0] = btn;
							break;
						case 12:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h
									/ 2);
							smithyItemBtns[2] = btn;
							break;

						// 成功率
						case 17:
							progressBar = ProgressBar.create((Sprite) widget.layer);
							progressBar.setProgress(0);
							break;

						// 新装备
						case 18:
							// Widget 18 is the result button: the result icon sits at its centre,
							// and the animation is placed over the same spot in ueBg coordinates.
							newItemBS = (ButtonSprite) widget.layer;
							newItemIcon = ItemIcon.create(null);
							newItemIcon.setHasBackground(false);
							newItemIcon.setPosition(rect.w / 2, rect.h / 2);
							newItemBS.addChild(newItemIcon);
							/**
							 * 合成成功过动画pos
							 */
							playerAni = AnimiSprite.create(AnimiInfo
									.create("animi/citysquare/tx_ui_ronglian"));
							playerAni.setDuration(3);
							playerAni.setPosition(rect.x + rect.w / 2,
									rect.y + rect.h / 2);
							break;

						case 23:
							meltingSucLable = (TextLable) widget.layer;
							meltingSucLable.setAnchor(96);
							meltingSucLable.setPosition(rect.x + rect.w / 2 + 5,
									rect.y + rect.h / 2);
							meltingSucLable.setBold(true);
							meltingSucLable.setText("");
							break;

						case 24:
							vipSucLable = (TextLable) widget.layer;
							vipSucLable.setAnchor(96);
							vipSucLable.setPosition(rect.x + rect.w / 2 + 5,
									rect.y + rect.h / 2);
							vipSucLable.setText("");
							vipSucLable.setBold(true);

							break;

						case 25:
							costMoneyLable = (TextLable) widget.layer;
							costMoneyLable.setAnchor(96);
							costMoneyLable.setPosition(rect.x + rect.w / 2,
									rect.y + rect.h / 2);
							costMoneyLable.setText("");
							costMoneyLable.setBold(true);
							break;
						}
					}
				});
		ueBg.setEventCallback(this);
		ueBg.setPosition(this.smithyView.getFunctionRect().x,
				this.smithyView.getFunctionRect().y);
		addChild(ueBg);

		// playerAni is created only in the widget 18 branch above, so this line needs that widget
		// in the layout; z 10 puts the animation above the slots.
		ueBg.addChild(playerAni, 10);

		// msgTips[0], [1] and [2] are shown for an empty first slot, full slots and too little
		// copper; rateType[0] formats the VIP line and rateType[2] the cost line.
		rateType = Strings.getStringArray(R.array.smithy_success_rate);
		msgTips = Strings.getStringArray(R.array.smithy_melting_msg);

		// Must run after UIEditor.create, which filled smithyItemBtns.
		initItemBtns();

		initValue();
	}

	// 初始化物品背景
	@Override
	protected void initItemBtns()
	{
		super.initItemBtns();

		// 1-3
		UEWidget wi = ueBg.getWidget(13);
		ueBg.removeWidget(wi.key);
		smithyImageBgs[0] = (Sprite) wi.layer;
		smithyImageBgs[0].setPosition(smithyItemBtns[0].getSize().width / 2.0F,
				smithyItemBtns[0].getSize().height / 2.0F);
		smithyImageBgs[0].setAnchor(96);
		smithyItemBtns[0].addChild(smithyImageBgs[0]);

		wi = ueBg.getWidget(14);
		ueBg.removeWidget(wi.key);
		smithyImageBgs[1] = (Sprite) wi.layer;
		smithyImageBgs[1].setPosition(smithyItemBtns[1].getSize().width / 2.0F,
				smithyItemBtns[1].getSize().height / 2.0F);
		smithyImageBgs[1].setAnchor(96);
		smithyItemBtns[1].addChild(smithyImageBgs[1]);

		wi = ueBg.getWidget(15);
		ueBg.removeWidget(wi.key);
		smithyImageBgs[2] = (Sprite) wi.layer;
		smithyImageBgs[2].setPosition(smithyItemBtns[2].getSize().width / 2.0F,
				smithyItemBtns[2].getSize().height / 2.0F);
		smithyImageBgs[2].setAnchor(96);
		smithyItemBtns[2].addChild(smithyImageBgs[2]);

		for (int i = 0; i < smithyItemBtns.length; i++)
		{
			// The btnLayer branch of callback reads result.value as a slot index, so each flag
			// matches its slot position.
			smithyItemBtns[i].setFlag(i);
			btnLayer.addButton(smithyItemBtns[i]);
		}

		ueBg.addChild(btnLayer);
	}

	@Override
	protected void refreshView(int event)
	{
		// Shows the last rate reply: a successTotalRate of 75 gives the bar 0.75 and the label "["
		// + format(75) + "%]".
		if (event == 0)
		{
			// 成功率
			progressBar.setProgress(successTotalRate / 100);
			meltingSucLable.setText("[" + format(successTotalRate) + "%]");
			vipSucLable.setText(String.format(rateType[0], HeroData
					.getInstance().vipLevel)
					+ " +" + format(sucRates[1]) + "%");
			costMoneyLable.setText(String.format(rateType[2], meltingGold));
		}
	}

	/**
	 * Clears only the display; the rate fields are reset separately by callers.
	 */
	protected void cleanView()
	{
		progressBar.setProgress(0);
		meltingSucLable.setText("");
		vipSucLable.setText("");
		costMoneyLable.setText("");
	}

	private String[] rateType;
	private float successTotalRate;
	private ItemIcon newItemIcon;
	private ButtonSprite newItemBS;
	private ItemValue newItemValueCache;
	private int[] selectStone;
	private int meltingGold;

	private void initValue()
	{
		successTotalRate = 0;
		cleanSucRates();
		meltingGold = 0;
		// Both entries start at -1.
		selectStone = new int[2];
		selectStone[0] = -1;
		selectStone[1] = -1;
	}

	@Override
	public void update(float dt)
	{
		super.update(dt);

		if (progressBar != null)
			progressBar.update(dt);

		// 成功率
		if (this.itemHandler.meltingSuccessRateEnable)
		{
			this.itemHandler.meltingSuccessRateEnable = false;
			if (this.itemHandler.meltingSuccessRateOption == 0)
			{
				meltingGold = this.itemHandler.meltingUseGold;
				// sucRates is filled outside this class; index 0 is the total used here, and index
				// 1 is shown on the VIP line.
				successTotalRate = sucRates[0];
				// A zero total also clears the stored rate parts.
				if (successTotalRate == 0)
				{
					cleanSucRates();
				}
				refreshView(0);
			} else if (this.itemHandler.meltingSuccessRateOption == 1)
			{

				successTotalRate = 0;
				cleanSucRates();
				cleanView();
			}
		}

		// 装备熔炼结果
		if (this.itemHandler.equipMeltingEnable)
		{
			this.itemHandler.equipMeltingEnable = false;
			// The cache is taken whatever the option; on failure it still holds the reply's item.
			newItemValueCache = this.itemHandler.meltingItem;
			if (this.itemHandler.equipMeltingOption == 0)
			{
				SoundManager.getInstance().playEffect(
						SoundManager.ID_EVENT_SMITHY_SUCCESS);
				newItemIcon.updateIcon(newItemValueCache);
				newItemIcon.setShowNum(false);
				playerAni.setCurrentAction(0);
				playerAni.start(false);
				// After a success or a failure, the slots are rebuilt from what the refreshed list
				// still holds.
				initStone();
			} else if (this.itemHandler.equipMeltingOption == 1)
			{
				SoundManager.getInstance().playEffect(
						SoundManager.ID_EVENT_SMITHY_FAIL);
				newItemIcon.updateIcon(null);
				newItemBS.unselected();
				playerAni.setCurrentAction(1);
				playerAni.start(false);
				initStone();
			} else
			{
				byte code = this.itemHandler.equipMeltingOption;
			}
			// Closes the waiting overlay opened by reqMelting(1), whatever the option.
			WaitingShow.cancel();
		}

		// Keeps the result button highlighted every frame while an unclaimed result exists.
		if (newItemValueCache != null)
			newItemBS.selected(false);
	}

	private void initStone()
	{
		// Refreshes the list first, so resumeItemValue works against the counts left after the
		// melt.
		smithyEquipList.refreshEqipList();
		ItemValue newtItemValue;
		ItemValue[] tempIVs = new ItemValue[3];
		int tempIVsIndex = 0;
		int i = 0;
		int j = 0;
		// A split stack fills several slots with the same key, so entries are kept once per key;
		// three slots give at most three entries.
		for (i = 0; i < smithyItems.getSize(); i++)
		{
			ItemValue tempIV = smithyItems.getByIndex(i);
			if (tempIV == null)
				continue;
			newtItemValue = smithyEquipList.resumeItemValue(
					tempIV,
					smithyEquipList
							.getTypeByItemValue(tempIV));
			if (newtItemValue != null)
			{
				for (j = 0; j < tempIVsIndex; j++)
					if (tempIVs[j].getKey() == newtItemValue.getKey())
						break;

				if (j >= tempIVsIndex)
				{
					tempIVs[tempIVsIndex++] = newtItemValue;
				}
			}
		}
		// Removing slot 0 empties all three slots and resets the rate values before they are
		// refilled.
		removeItem(0);

		for (i = 0; i < tempIVsIndex; i++)
		{
			// Each entry goes into the first empty slot; once none is left, the remaining entries
			// are dropped.
			int putIndex = -1;
			for (j = 0; j < smithyItems.getSize(); j++)
			{
				if (smithyItems.getByIndex(j) == null)
				{
					putIndex = j;
					break;
				}
			}

			if (putIndex == -1)
				break;

			newtItemValue = tempIVs[i];
			int count = newtItemValue.getCount();
			if (count == 1)
			{
				// 暂时屏蔽物品
				equipListAdded(putIndex, newtItemValue);
				// 放入熔炼栏
				smithyItems.replaceByIndex(putIndex, newtItemValue);

				BagItemButton btn = (BagItemButton) smithyItemBtns[putIndex];
				btn.setItemValue(newtItemValue);
				smithyImageBgs[putIndex].setVisible(newtItemValue == null);
			} else if (count > 1)
			{
				// 可均分的格子数量
				int divide = 3 - putIndex;
				int[] divides = new int[divide];
				// Spreads count over the slots from putIndex to 2, giving the first count % divide
				// slots one extra: a count of 5 from slot 1 gives 3 and 2, and a count of 2 from
				// slot 0 gives 1, 1 and 0, so the last slot stays empty.
				int a = count / divide;
				int b = count % divide;
				for (j = 0; j < divide; j++)
				{
					divides[j] = (b > 0 ? 1 : 0) + a;
					b--;
				}
				for (j = putIndex; j < 3; j++)
				{
					// Each slot gets its own copy with its share of the count, while
					// equipListAdded is given the full stack.
					ItemValue tempIV = newtItemValue.getCopy();
					if (divides[j - putIndex] > 0)
					{
						tempIV.setCount(divides[j - putIndex]);

						// 暂时屏蔽物品
						equipListAdded(j, newtItemValue);
						// 放入熔炼栏
						smithyItems.replaceByIndex(j, tempIV);

						BagItemButton btn = (BagItemButton) smithyItemBtns[j];
						btn.setItemValue(tempIV);
						smithyImageBgs[j].setVisible(tempIV == null);
					}
				}
			}
		}

		// 0找成功率
		reqMelting(0);
	}

	/**
	 * Checks that the first slot is filled and that copper covers meltingGold from the last rate
	 * reply; with isHasMsg set, the reason for a refusal is shown.
	 */
	private boolean isCanMelting(boolean isHasMsg)
	{
		boolean isCan = false;
		ItemValue iv = smithyItems.getByIndex(0);
		if (iv == null)
		{
			if (isHasMsg)
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(msgTips[0]));
		} else if (meltingGold > HeroData.getInstance().copper)
		{
			if (isHasMsg)
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(msgTips[2]));
		} else
		{
			isCan = true;
		}

		return isCan;
	}

	private void reqMeltingTry(boolean isCheck)
	{
		if (isCanMelting(true))
			reqMelting(1);
	}

	/**
	 * @param option
	 *            0 findsuccessRate 1 request melting
	 */
	private void reqMelting(int option)
	{
		// getSize is taken as the slot count; any count other than 3 is handled like an empty
		// slot.
		int count = smithyItems.getSize();
		boolean[] isEquiped = new boolean[count];
		short[] keys = new short[count];
		// 3个
		if (count == 3)
		{
			Packet p = new Packet(236);
			p.setOption((byte) 0);
			p.enter((byte) 3);
			for (int i = 0; i < count; i++)
			{
				ItemValue iv = smithyItems.getByIndex(i);
				// An empty slot stops the request: a rate query clears the shown rate, and a melt
				// request shows msgTips[0].
				if (iv == null)
				{
					if (option == 0)
					{
						successTotalRate = 0;
						cleanSucRates();
						cleanView();
						return;
					} else if (option == 1)
					{
						MessageManager.getInstance().addMessageItem(
								new MessageItemString(msgTips[0]));
					}
					return;
				}

				isEquiped[i] = iv.isEquiped();
				keys[i] = iv.getKey();
			}
			if (option == 1)
			{
				// Any earlier result goes back to the bag before a new melt, and update closes the
				// waiting overlay when the reply arrives.
				checkNewItemValueCache();
				WaitingShow.show();
			}
			// Sends the equip flag and key of each slot, in slot order, with the option: 0 for a
			// rate query, 1 for a melt.
			itemHandler.reqEquipMelting((byte) count, isEquiped, keys,
					(byte) option);
		} else
		{
			if (option == 0)
			{
				successTotalRate = 0;
				cleanSucRates();
				cleanView();
			} else if (option == 1)
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(msgTips[0]));
		}
	}

	protected void addEquipItem(ItemValue iv, boolean playAni)
	{
		if (iv == null)
			return;

		int index = getIndexByItemValue(iv);
		// When the item's slot index equals the selected button, the selection is dropped and the
		// list's type filter is cleared.
		if (index == selectedBtnIndex)
		{
			selectedBtnIndex = -1;
			smithyEquipList.cleanSelectType();
		}
		// The first empty slot is the target; with all three full, msgTips[1] is shown and nothing
		// changes.
		int putIndex = -1;
		for (int i = 0; i < smithyItems.getSize(); i++)
		{
			if (smithyItems.getByIndex(i) == null)
			{
				putIndex = i;
				break;
			}
		}

		if (putIndex == -1)
		{
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(msgTips[1]));
			return;
		}

		// Once slot 0 holds an item, a new item must give the same type index and the same base
		// id, or it is refused with the melting error text.
		if (smithyItems.getByIndex(0) != null)
			if ((index != getIndexByItemValue(smithyItems.getByIndex(0)))
					|| (iv.getItemBase().getId() != smithyItems.getByIndex(0)
							.getItemBase().getId()))
			{
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings
								.getString(R.string.smithy_melting_error)));
				return;
			}
		// A single item fills one slot; a stack is split across the target slot and every slot
		// after it.
		int count = iv.getCount();
		if (count == 1)
		{
			// 暂时屏蔽物品
			equipListAdded(putIndex, iv);
			// 放入熔炼栏
			smithyItems.replaceByIndex(putIndex, iv);

			BagItemButton btn = (BagItemButton) smithyItemBtns[putIndex];
			btn.setItemValue(iv);
			smithyImageBgs[putIndex].setVisible(iv == null);
		} else if (count > 1)
		{
			// 可均分的格子数量
			int divide = 3 - putIndex;
			int[] divides = new int[divide];
			int a = count / divide;
			int b = count % divide;
			for (int i = 0; i < divide; i++)
			{
				divides[i] = (b > 0 ? 1 : 0) + a;
				b--;
			}
			for (int i = putIndex; i < 3; i++)
			{
				ItemValue tempIV = iv.getCopy();
				if (divides[i - putIndex] > 0)
				{
					tempIV.setCount(divides[i - putIndex]);

					// 暂时屏蔽物品
					equipListAdded(i, iv);
					// 放入熔炼栏
					smithyItems.replaceByIndex(i, tempIV);

					BagItemButton btn = (BagItemButton) smithyItemBtns[i];
					btn.setItemValue(tempIV);
					smithyImageBgs[i].setVisible(tempIV == null);
				}
			}
		}
		// 0找成功率
		reqMelting(0);
	}

	// 装备列表类型 0、1 对应格子索引 0、1，其余为 -1
	@Override
	protected int getIndexByItemValue(ItemValue iv)
	{
		int index = -1;
		int code = smithyEquipList.getTypeByItemValue(iv);
		switch (code)
		{
		case 0:
			index = 0;
			break;
		case 1:
			index = 1;
			break;
		}

		return index;
	}

	@Override
	protected void addEquipItem(ItemValue iv)
	{
		// When a pending result was just returned, the list has been refreshed, so the item is
		// re-read through resumeItemValue with type 1, falling back to iv if that gives null.
		if (checkNewItemValueCache())
		{
			ItemValue iv2 = smithyEquipList.resumeItemValue(iv, 1);
			if (iv2 == null)
				addEquipItem(iv, true);
			else
				addEquipItem(iv2, true);
		} else
		{
			addEquipItem(iv, true);
		}
	}

	@Override
	protected void removeItem(int index)
	{
		// Clears one slot and shows its empty background again.
		smithyItems.remove(index);

		if (index < smithyItemBtns.length)
		{
			BagItemButton btn = (BagItemButton) smithyItemBtns[index];
			btn.setItemValue(null);
			smithyImageBgs[index].setVisible(true);
		}

		// The other slots depend on slot 0, so removing it empties slots 1 and 2 too and resets
		// the rate and cost.
		if (index == 0)
		{

			for (int i = 1; i < smithyItemBtns.length; i++)
			{

				smithyItems.remove(i);

				BagItemButton btn = (BagItemButton) smithyItemBtns[i];
				btn.setItemValue(null);
				smithyImageBgs[i].setVisible(true);
			}
			initValue();
		}
	}

	private ItemValue tempItem;

	@Override
	protected void equipListDel(int index)
	{
		super.equipListDel(index);

		// Mirrors removeItem: releasing slot 0 also releases slots 1 and 2 in the list.
		if (index == 0)
		{
			for (int i = 1; i < smithyItemBtns.length; i++)
			{
				super.equipListDel(i);
			}
		}
	}

	@Override
	protected void callback(EventResult result, Object sender)
	{
		super.callback(result, sender);
		// Only event 0 with a non-negative value is handled.
		if (result.event == 0 && result.value > -1)
		{
			if (sender == ueBg)
			{
				switch (result.value)
				{
				case 18:
					// Tapping a result returns it to the bag and rebuilds the slots from the
					// refreshed list.
					if (newItemValueCache != null)
					{
						checkNewItemValueCache();
						initStone();
					}
					break;

				// try
				case 19:
					// A melt is tried only when the last rate reply had option 0; otherwise the
					// server's error text is shown.
					if (this.itemHandler.meltingSuccessRateOption == 0)
						reqMeltingTry(false);
					else
						MessageManager
								.getInstance()
								.addMessageItem(
										new MessageItemString(
												itemHandler.meltingSuccessRateError));
					break;

				// help
				case 20:
					smithyView.show(HelpTipBox.create((byte) 0));
					break;
				}
			} else if (sender == btnLayer)
			{
				tempItem = smithyItems.getByIndex(result.value);
				if (tempItem != null)
				{
					checkNewItemValueCache();
					// 移除所有相同key的物品
					for (int i = 0; i < smithyItems.getSize(); i++)
					{
						ItemValue iv = smithyItems.getByIndex(i);
						if (iv != null && iv.getKey() == tempItem.getKey())
						{
							removeItem(i);
							equipListDel(i);
						}
					}

					// 清楚成功率和现在的
					cleanView();
				}
				tempItem = null;
			} else if (sender == this.smithyEquipList)
			{
				// The tip box opens only for a filled list entry; a reply of 10 from it adds the
				// item, and it is closed whatever the reply.
				selectedItemIndex = result.value;
				if (smithyEquipList.getItemArray().getByIndex(
						selectedItemIndex) != null)
				{
					itemTipBox = SmithyItemTipBox.create(smithyEquipList
							.getItemArray().getByIndex(selectedItemIndex),
							(byte) 10, null);
					itemTipBox.setIEventCallback(this);
					this.smithyView.show(itemTipBox);
				}
			} else if (sender == itemTipBox)
			{
				if (result.value == 10)
				{
					addEquipItem(itemTipBox.getItem());
				}

				itemTipBox.back();
				itemTipBox = null;
			}
		}
	}

	/**
	 * Returns true only if a pending result was put back into the local bag.
	 */
	private boolean checkNewItemValueCache()
	{
		if (newItemValueCache != null)
		{
			boolean find = false;
			ItemValue tempIv = null;

			for (int i = 0; i < BagItems.getInstance().getSize(); i++)
			{
				tempIv = BagItems.getInstance().getByIndex(i);
				// Matches the bag entry by key, equip state and base id.
				if (tempIv != null
						&& newItemValueCache.getKey() == tempIv.getKey()
						&& newItemValueCache.isEquiped() == tempIv.isEquiped()
						&& newItemValueCache.getItemBase().getId() == tempIv
								.getItemBase().getId())
				{
					find = true;
					// A matching entry grows by one in both the value and its base, so a count of
					// 2 becomes 3; without a match, the result is appended under its key.
					int nowtCount = tempIv.getCount() + 1;

					tempIv.setCount(nowtCount);
					tempIv.getItemBase().setCount((short) nowtCount);

					break;
				}
			}

			if (!find)
				BagItems.getInstance().appendByKey(newItemValueCache.getKey(),
						newItemValueCache);

			// Refreshes the list so it shows the returned item, then clears the result icon, the
			// highlight and the cache.
			smithyEquipList.refreshEqipList();
			newItemIcon.updateIcon(null);
			newItemBS.unselected();
			newItemValueCache = null;
			return true;
		}

		return false;
	}

	@Override
	public void clean()
	{
		// A pending result is returned to the bag before the slots are dropped.
		checkNewItemValueCache();
		this.smithyItems = null;
		super.clean();
	}
}
