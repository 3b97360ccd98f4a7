/*
 * Runs the smithy screen for inlaying items into an equipment piece's eight holes, removing them,
 * and drilling (punching) holes 5 and 6. The piece sits in slot 0 of smithyItems and
 * smithyItemBtns, and slots 1 to 8 mirror its hole data. Picking from the equipment list or a hole
 * opens a SmithyItemTipBox, whose answer leads to an itemHandler request. update later polls the
 * handler's enable flags for the server result and rebuilds the slots from the refreshed equipment
 * list. inlayHoleIndex carries the target hole from the request through to the result animation.
 */
package xyj.game.square.smithy.function;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import xyj.common.EventResult;
import xyj.data.item.InlayData;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.data.role.HeroData;
import xyj.game.commonui.NumberInputBox;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.square.smithy.CheckButtonGroup;
import xyj.game.square.smithy.SmithyRes;
import xyj.game.square.smithy.SmithyView;
import xyj.game.square.smithy.equip.EquipList;
import xyj.game.square.smithy.equip.InlayEquipList;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class InlayFunction extends SmithyFunction {

	private CheckButtonGroup buttonGroup;

	/**
	 * One label per slot, indexed like smithyItemBtns: the main piece's name for slot 0, and a
	 * stone's text or a gray hint for slots 1 to 8.
	 */
	private TextLable[] lables;

	private String[] lablesHint;

	private int[] selectStone;

	/**
	 * Item picked from a tip box to inlay next. isCanInlay dereferences it, so it must be set
	 * before that call, and reqInlay clears it after each attempt.
	 */
	private ItemValue inlayItemValue;

	/**
	 * Target hole (1 to 8) for the current inlay, removal or punch. update also reads it to place
	 * the result animation, so nothing may change it between a request and its reply.
	 */
	private int inlayHoleIndex;

	private ItemValue tempItem;

	private int drillIndex;

	/**
	 * Backgrounds for holes 1 to 8, stored at hole index minus one.
	 */
	private Sprite[] spItemBtnBg;

	/**
	 * Drill buttons for holes 5 and 6, filled from UI widgets 24 and 25 and hidden until the hero
	 * level allows them.
	 */
	private ButtonSprite[] drillButton;

	private static final byte REFRESH_ITEM_NAME = 1;

	public InlayFunction(SmithyView smithyView) {
		super(smithyView);
	}

	public static InlayFunction create(SmithyView smithyView) {
		InlayFunction sf = new InlayFunction(smithyView);
		sf.init();
		return sf;
	}

	/**
	 * Arrays and labels are created before UIEditor.create because its widget callback writes into
	 * smithyItemBtns, lables, drillButton and spItemBtnBg. Widget keys reach the slots out of
	 * order; for example key 11 becomes slot 0 and key 26 becomes hole 6. initItemBtns, initValue
	 * and initShowByLevel run last because they need ueBg and the drill buttons already in place.
	 */
	public void init() {
		super.init();
		selectedItemIndex = -1;
		drillButton = new ButtonSprite[2];
		smithyItemBtns = new Button[9];
		spItemBtnBg = new Sprite[8];
		lables = new TextLable[9];
		lablesHint = Strings
				.getStringArray(R.array.smithy_smithy_lables_hint);
		for (int i = 0; i < lables.length; i++) {
			lables[i] = TextLable.create("");
			setLableToGray(i);
			lables[i].setTextSize(Region.isCN() ? 20 : 15);
		}

		smithyEquipList = InlayEquipList.create(smithyView);
		smithyEquipList.setPosition(smithyView.getEquipListRect().x + 15,
				smithyView.getEquipListRect().y + 10);
		smithyEquipList.setEventCallback(this);
		addChild(smithyEquipList);
		smithyItems = new ItemsArray((short) 9, true);

		ueBg = UIEditor.create(smithyImages.get_ueRes_smithy_inlay(),
				new IUIWidgetInit() {
					public void UIWidgetInit(UEWidget widget) {
						Rectangle rect = widget.getRect();
						Button btn;
						switch (widget.key) {
						case 0:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[1] = btn;
							break;
						case 5:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[2] = btn;
							break;
						case 6:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[3] = btn;
							break;
						case 7:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[4] = btn;
							break;
						case 8:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[7] = btn;
							break;
						case 9:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[8] = btn;
							break;
						case 10:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[5] = btn;
							break;
						case 11:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[0] = btn;
							break;
						case 13:
							lables[3].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 14:
							lables[1].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 15:
							lables[7].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 16:
							lables[5].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 17:
							lables[4].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 18:
							lables[6].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 19:
							lables[8].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 20:
							lables[2].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 21:
							lables[0].setPosition(rect.x + rect.w / 2, rect.y
									+ rect.h / 2);
							break;
						case 23:
							// The punch-count label. update refreshes it after every punch reply.
							num = (TextLable) widget.layer;
							num.setBold(true);
							num.setText(EquipList.getStonePunchCount() + "");
							break;
						case 24:
						case 25:
							widget.layer.setVisible(false);
							// Key 24 goes to drillButton[0] and key 25 to drillButton[1]. callback
							// maps them back to holes 5 and 6.
							drillButton[widget.key - 24] = (ButtonSprite) widget.layer;
							break;
						case 26:
							btn = smithyImages.commonBtns
									.getBtnItem();
							btn.setAnchor(96);
							btn.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
							smithyItemBtns[6] = btn;
							break;
						case 27:
							spItemBtnBg[6] = (Sprite) widget.layer;
							break;
						case 28:
							spItemBtnBg[0] = (Sprite) widget.layer;
							break;
						case 29:
							spItemBtnBg[4] = (Sprite) widget.layer;
							break;
						case 30:
							spItemBtnBg[3] = (Sprite) widget.layer;
							break;
						case 31:
							spItemBtnBg[5] = (Sprite) widget.layer;
							break;
						case 32:
							spItemBtnBg[2] = (Sprite) widget.layer;
							break;
						case 33:
							spItemBtnBg[7] = (Sprite) widget.layer;
							break;
						case 34:
							spItemBtnBg[1] = (Sprite) widget.layer;
						}

					}
				});
		ueBg.setEventCallback(this);
		ueBg
				.setPosition(smithyView.getFunctionRect().x,
						smithyView.getFunctionRect().y);
		addChild(ueBg);

		spSmithyStoneTexts = Sprite.create(smithyImages.imgSmithyStoneTexts[2]);
		spSmithyStoneTexts.setPosition(smithyView.getBuyRect().x
				+ (smithyView.getBuyRect().w - smithyView.getBuyBtnRect().w)
				/ 2, smithyView.getBuyRect().y + smithyView.getBuyRect().h / 2);
		addChild(spSmithyStoneTexts);

		ueBg.addChild(playerAni, 10);
		msgTips = Strings.getStringArray(R.array.smithy_inlay_msg);

		initItemBtns();
		initValue();
		initShowByLevel();
	}

	private NumberInputBox mNumberInputBox;

	private MessageBox mb;

	private TextLable num;

	/**
	 * Holes 1 to 8 join a CheckButtonGroup, each flagged with its own slot index, so a selection
	 * reports the hole number. Slot 0 goes on btnLayer instead, where a click removes the main
	 * piece. The labels are added after the buttons, so they sit on top.
	 */
	protected void initItemBtns() {
		super.initItemBtns();
		buttonGroup = CheckButtonGroup.create_2(this);
		for (int i = 1; i < smithyItemBtns.length; i++) {
			smithyItemBtns[i].setFlag(i);
			buttonGroup.addButton(smithyItemBtns[i]);
		}

		ueBg.addChild(buttonGroup);

		smithyItemBtns[0].setFlag(0);

		btnLayer.addButton(smithyItemBtns[0]);

		ueBg.addChild(btnLayer);
		for (int i = 0; i < lables.length; i++) {
			ueBg.addChild(lables[i]);
		}
	}

	/**
	 * The index is ignored. Only slot 0's label is refreshed from the current main piece, and that
	 * piece must be non-null.
	 */
	protected void refreshView(int index) {
		setLableText(0, smithyItems.getByIndex(0));
	}

	protected void cleanView() {
		setLableToGray(0);
		initShowByLevel();
	}

	private void setLableToGray(int index) {
		lables[index].setVisible(true);
		lables[index].setText(lablesHint[index]);
		lables[index].setTextColor(0x999999);
	}

	private void setLableNoInlay(int index) {
		lables[index].setVisible(true);
		lables[index].setText("");
	}

	/**
	 * Slot 0 shows the name, plus " +level" when the strength level is above zero; level 3 gives
	 * "Name +3". Other slots format msgTips[6] with the item's level and name. Text color is the
	 * first entry of the item's quality color.
	 */
	private void setLableText(int index, ItemValue iv) {
		String text = "";
		if (index == 0) {
			byte level = iv.getItemBase().getStrengthLevel();
			if (level > 0) {
				text = iv.getItemBase().getName() + " +" + level;
			} else {
				text = iv.getItemBase().getName();
			}
		} else {
			text = String.format(msgTips[6], iv.getItemBase().getLevel(), iv
					.getItemBase().getName());
		}

		lables[index].setTextColor(iv.getQualityColor()[0]);
		lables[index].setText(text);
	}

	protected void initEquipList() {
		super.initEquipList();
	}

	private void initValue() {
		cleanSucRates();
		selectStone = new int[2];
		selectStone[0] = -1;
		selectStone[1] = -1;
	}

	/**
	 * Holes 1 to 4 are locked and grayed again on every reset. showInalyStones later unlocks the
	 * ones the piece has open.
	 */
	private void cancelItemBtns() {
		for (int i = 1; i < 5; i++) {
			((BagItemButton) smithyItemBtns[i]).setLock(true);
			setLableToGray(i);
		}
	}

	/**
	 * Hiding a hole hides its button, its background (index minus one) and its label. Showing one
	 * resets the label to the gray hint.
	 */
	private void setItemBtnsVisible(int index, boolean visible) {
		((BagItemButton) smithyItemBtns[index]).setVisible(visible);
		spItemBtnBg[index - 1].setVisible(visible);
		if (visible) {
			setLableToGray(index);
		} else {
			lables[index].setVisible(visible);
		}
	}

	/**
	 * Rebuilds the hole layout from hero and VIP level. Holes 5 to 8 start hidden. From level 10,
	 * hole 5 and its drill button appear. From 20, hole 6 unlocks and the second drill button
	 * appears. Hole 8 is always shown and stays locked below VIP level 1.
	 */
	private void initShowByLevel() {
		int level = HeroData.getInstance().level;
		int vipLevel = HeroData.getInstance().vipLevel;

		cancelItemBtns();
		for (int i = 5; i < smithyItemBtns.length; i++) {
			setItemBtnsVisible(i, false);
		}

		if (level >= 10) {
			setItemBtnsVisible(5, true);
			drillButton[0].setVisible(true);
			setItemBtnsVisible(7, true); // 10级时，第7孔可见，但是不可打
			((BagItemButton) smithyItemBtns[7]).setLock(true);
		}
		if (level >= 15) {
			((BagItemButton) smithyItemBtns[7]).setLock(false);
			setItemBtnsVisible(6, true);// 15级时，第6孔可见，但是不可打
			((BagItemButton) smithyItemBtns[6]).setLock(true);
		}
		if (level >= 20) {
			((BagItemButton) smithyItemBtns[6]).setLock(false);
			drillButton[1].setVisible(true);
		}

		setItemBtnsVisible(8, true);
		if (vipLevel < 1) {
			((BagItemButton) smithyItemBtns[8]).setLock(true);
		}
	}

	public void nextReq(boolean isSuc) {
	}

	/**
	 * Called after an inlay or removal reply. The list is refreshed first so resumeItemValue can
	 * return the piece's updated data for slot 0. If the piece is no longer found, the main slot
	 * and all holes are cleared.
	 */
	private void initStone() {
		smithyEquipList.refreshEqipList();
		ItemValue iv = smithyItems.getByIndex(0);
		iv = smithyEquipList.resumeItemValue(iv, 0);
		if (iv != null) {
			smithyItems.replaceByIndex(0, iv);
			BagItemButton btn = (BagItemButton) smithyItemBtns[0];
			btn.setItemValue(smithyItems.getByIndex(0));
			smithyEquipList.addSelItemIndex(0, iv);

			showInalyStones(iv);
			refreshView(1);
		} else {
			removeItem(0);
			cleanView();
		}
	}

	/**
	 * Walks holes 1 to 8 and returns the first open, empty hole that passes isCanInlay without
	 * messages. Each such check also overwrites this.inlayHoleIndex. It returns 0 when every open
	 * hole is already filled, including when no hole is open. It returns -1 when some open hole is
	 * empty but none accepts the stone.
	 */
	private int searchCanInlayHoleIndex(ItemValue iv) {
		int index = -1;
		int openCount = 0, sarahCount = 0;
		for (int i = 1; i < smithyItemBtns.length; i++) {
			InlayData.HoleData hd = iv.getItemBase().getInlayData().getHoleDatas()[i - 1];
			if (hd.isOpen(i - 1)) {
				openCount++;
				if (hd.hasSarah) {
					sarahCount++;
				} else {
					if (isCanInlay(i, false)) {
						index = i;
						break;
					}
				}
			}
		}
		// With two open holes that are both filled, openCount and sarahCount are both 2, so the
		// result is 0.
		if (index < 1 && openCount == sarahCount) {
			index = 0;
		}
		return index;
	}

	/**
	 * Checks whether inlayItemValue may go into the given hole and, on success, stores that hole
	 * in this.inlayHoleIndex. A hole of -1 means none was chosen, so a suitable hole is searched
	 * for. With isHasMsg set, each refusal posts a message to the player.
	 */
	private boolean isCanInlay(int inlayHoleIndex, boolean isHasMsg) {
		ItemValue iv = smithyItems.getByIndex(0);

		int heroLevel = HeroData.getInstance().level;
		int vipLevel = HeroData.getInstance().vipLevel;
		int stoneLevel = inlayItemValue.getItemBase().getLevel();
		boolean result = false;
		if (iv == null) {
			if (isHasMsg) {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(msgTips[3]));
			}
		} else {
			if (inlayHoleIndex == -1) {
				int searchCanInlayHoleIndex = searchCanInlayHoleIndex(iv);
				// No open empty hole accepts the stone. The first open empty hole is flashed and
				// checked again with messages on, so the player sees why it refuses; the result
				// stays false.
				if (searchCanInlayHoleIndex == -1) {
					InlayData.HoleData[] hds = iv.getItemBase().getInlayData()
							.getHoleDatas();
					int i = 0;
					for (; i < hds.length; i++) {
						InlayData.HoleData hd = hds[i];
						if (hd.isOpen(i))
							if (!hd.hasSarah) {
								break;
							}
					}
					shake(i + 1);
					if (isHasMsg) {
						isCanInlay(i + 1, true);
					}
				} else if (searchCanInlayHoleIndex == 0) {
					if (isHasMsg) {
						MessageManager.getInstance().addMessageItem(
								new MessageItemString(msgTips[8]));
					}
				} else {
					this.inlayHoleIndex = searchCanInlayHoleIndex;
					shake(this.inlayHoleIndex);
					result = true;
				}

			} else {
				// Holes 5 and 6 take stones up to twice the hole's level. A level-2 hole accepts
				// stone level 4 and rejects level 5.
				if (inlayHoleIndex == 5 || inlayHoleIndex == 6) {
					int holeLevel = iv.getItemBase().getInlayData()
							.getHoleDatas()[inlayHoleIndex - 1].level;
					if (stoneLevel > holeLevel * 2) {
						if (isHasMsg) {
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(String.format(
											msgTips[0], holeLevel * 2)));
						}
						return false;
					}
				} else if (inlayHoleIndex == 7) {
					if (heroLevel >= 15 && heroLevel < 23) {
						if (stoneLevel > 2) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 2)));
							}
							return false;
						}
					} else if (heroLevel >= 23 && heroLevel < 31) {
						if (stoneLevel > 4) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 4)));
							}
							return false;
						}
					} else if (heroLevel >= 31 && heroLevel < 39) {
						if (stoneLevel > 6) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 6)));
							}
							return false;
						}
					} else if (heroLevel >= 39 && heroLevel < 47) {
						if (stoneLevel > 8) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 8)));
							}
							return false;
						}
					}
				} else if (inlayHoleIndex == 8) {
					if (vipLevel < 1) {
						if (isHasMsg) {
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(msgTips[10]));
						}
						return false;
					}

					if (vipLevel >= 1 && vipLevel < 3) {
						if (stoneLevel > 2) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 2)));
							}
							return false;
						}
					} else if (vipLevel >= 3 && vipLevel < 5) {
						if (stoneLevel > 4) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 4)));
							}
							return false;
						}
					} else if (vipLevel >= 5 && vipLevel < 7) {
						if (stoneLevel > 6) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 6)));
							}
							return false;
						}
					} else if (vipLevel >= 7 && vipLevel < 9) {
						if (stoneLevel > 8) {
							if (isHasMsg) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(String.format(
												msgTips[0], 8)));
							}
							return false;
						}
					}
				}
				this.inlayHoleIndex = inlayHoleIndex;
				result = true;
			}
		}
		return result;
	}

	private int shakeHoleIndex;

	private int shakeCount;

	private float shakeTime;

	/**
	 * Selects the hole at once. shakeUpdate then blinks it by resetting the timer and counter.
	 */
	private void shake(int shakeHoleIndex) {
		this.shakeHoleIndex = shakeHoleIndex;
		shakeTime = 0;
		shakeCount = 0;
		buttonGroup.setSelectBtn(shakeHoleIndex);
	}

	/**
	 * Toggles the selection every 0.3 seconds for seven steps. Even steps deselect, so after step
	 * 6 (about 2.1 s) the hole ends up deselected. Subtracting 0.3 instead of zeroing keeps the
	 * leftover time, and at most one toggle happens per frame.
	 */
	private void shakeUpdate(float dt) {
		if (shakeCount < 7) {
			shakeTime += dt;
			if (shakeTime > 0.3F) {
				shakeTime -= 0.3F;
				if (shakeCount % 2 == 0) {
					buttonGroup.cancelSelectedBtn();
				} else {
					buttonGroup.setSelectBtn(shakeHoleIndex);
				}

				shakeCount++;
			}
		}
	}

	/**
	 * The group's current selection is the requested hole. isCanInlay picks or validates it and
	 * sets inlayHoleIndex before reqInlay sends it.
	 */
	private void reqInlayTry(boolean isCheck) {
		if (isCanInlay(buttonGroup.getSelectedIndex(), true)) {
			reqInlay();
		}
	}

	/**
	 * On a missing piece or stone, no request is sent and the success rates are cleared. In both
	 * cases the pending stone is dropped.
	 */
	private void reqInlay() {
		ItemValue iv = smithyItems.getByIndex(0);
		if (iv == null || inlayItemValue == null) {
			cleanSucRates();
		} else {
			WaitingShow.show();
			itemHandler.reqEquipInlay(iv, inlayItemValue.getKey(),
					inlayHoleIndex);
		}
		inlayItemValue = null;
	}

	private int drillNum;

	/**
	 * Removes the stone at inlayHoleIndex. The hole click in callback set that index before the
	 * tip box offered removal.
	 */
	private void reqOutlayTry() {
		ItemValue iv = smithyItems.getByIndex(0);
		if (iv != null) {
			WaitingShow.show();
			itemHandler.reqEquipRemove(iv, inlayHoleIndex);
		} else {
			cleanSucRates();
		}
	}

	/**
	 * Rejects a count above the punch material held; asking for 5 with 3 held posts msgTips[1].
	 * Otherwise a punch request goes out for hole drillIndex with the count cast to short.
	 */
	public void reqUpgradeSeal(int count) {
		if (smithyItems.getByIndex(0) == null) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(msgTips[3]));
			return;
		}
		if (count > EquipList.getStonePunchCount()) {
			MessageManager.getInstance().addMessageItem(
					new MessageItemString(String.format(msgTips[1], count)));
		} else {
			itemHandler.reqEquipPunch(smithyItems.getByIndex(0), (short) count,
					(byte) drillIndex);
			WaitingShow.show();
		}
	}

	/**
	 * Mirrors the piece's hole data into slots 1 to 8. Hole i reads hole data i-1. Only holes 1 to
	 * 4 get their lock from whether the hole is open; holes 5 to 8 keep the lock set by level. An
	 * open hole shows its stone or a blank label. A closed hole that is visible is emptied and
	 * grayed, and a hidden one is left alone.
	 */
	private void showInalyStones(ItemValue iv) {
		if (iv == null || !iv.getItemBase().isCanInlay()) {
			return;
		}

		buttonGroup.cancelSelectedBtn();
		for (int i = 1; i < smithyItemBtns.length; i++) {
			BagItemButton btn = (BagItemButton) smithyItemBtns[i];
			InlayData.HoleData hd = iv.getItemBase().getInlayData().getHoleDatas()[i - 1];
			if (i < 5) {
				btn.setLock(!hd.isOpen(i - 1));
			}

			if (hd.isOpen(i - 1)) {
				if (hd.hasSarah) {
					ItemValue iv2 = hd.iv;
					smithyItems.replaceByIndex(i, iv2);

					btn.setItemValue(iv2);
					setLableText(i, iv2);
				} else {
					smithyItems.replaceByIndex(i, null);
					btn.setItemValue(null);
					setLableNoInlay(i);
				}
				Debug.i(getClass().getSimpleName(),
						"  showInalyStones hd  is open index=", (i - 1));
			} else {
				if (btn.isVisible()) {
					smithyItems.replaceByIndex(i, null);
					btn.setItemValue(null);
					setLableToGray(i);
					Debug.i(getClass().getSimpleName(),
							"  showInalyStones hd  is close index=", (i - 1));
				}
			}
		}
	}

	/**
	 * Any existing main piece is first removed and reported to the list through equipListDel, so
	 * the list's selection never keeps two pieces. The existing Chinese comment notes that the
	 * slot is always the main one.
	 */
	protected void addEquipItem(ItemValue iv, boolean playAni) {
		if (iv == null) {
			return;
		}

		int index = getIndexByItemValue(iv);

		index = 0; // 总是放入主装备格
		// Since the index is forced to 0, this clears the list's type filter whenever the main
		// slot was the selected button.
		if (index == selectedBtnIndex) {
			selectedBtnIndex = -1;
			smithyEquipList.cleanSelectType();
		}

		if (index == 0) {
			if (smithyItems.getByIndex(index) != null) {
				removeItem(index);
				equipListDel(index);
			}

			smithyItems.replaceByIndex(index, iv);

			if (smithyItemBtns.length > index) {
				BagItemButton btn = (BagItemButton) smithyItemBtns[index];
				btn.setItemValue(iv);

				showInalyStones(iv);
			}
			equipListAdded(index, iv);

			if (smithyItems.getByIndex(index) != null) {
				refreshView(1);
			}
		}
	}

	/**
	 * Maps the list's item type to a slot: type 0 is a main piece for slot 0, and type 1 is
	 * treated by callback as an item to inlay. Any other type gives -1.
	 */
	protected int getIndexByItemValue(ItemValue iv) {
		int type = smithyEquipList.getTypeByItemValue(iv);
		int i;
		switch (type) {
		case 0:
			i = 0;
			break;
		case 1:
			i = 1;
			break;
		default:
			i = -1;
			break;
		}
		return i;
	}

	protected void addEquipItem(ItemValue iv) {
		addEquipItem(iv, true);
	}

	/**
	 * Removing the main piece also empties every hole slot and resets the stone state. Any removal
	 * re-locks holes 1 to 4.
	 */
	protected void removeItem(int index) {
		smithyItems.remove(index);
		if (index < smithyItemBtns.length) {
			BagItemButton btn = (BagItemButton) smithyItemBtns[index];
			btn.setItemValue(null);
		}
		if (index == 0) { // 主武器扔掉时，清空
			initValue();
			for (int i = 1; i < smithyItemBtns.length; i++) {
				smithyItems.remove(i);
				BagItemButton btn = (BagItemButton) smithyItemBtns[i];
				btn.setItemValue(null);
			}
		}
		cancelItemBtns();
	}

	/**
	 * Server replies are polled here. Each flag is cleared before it is handled, so a reply is
	 * processed once. Inlay and removal replies are exclusive in one frame. Option 0 plays
	 * animation action 0 and option 1 plays action 1, at the hole in inlayHoleIndex. After either
	 * reply, initStone rebuilds the slots and the waiting indicator is closed.
	 */
	public void update(float dt) {
		super.update(dt);
		shakeUpdate(dt);
		if (itemHandler.equipInlayEnable) {
			itemHandler.equipInlayEnable = false;
			if (itemHandler.equipInlayOption == 0) {
				Debug.i("------------Inlay.镶嵌成功");
				SoundManager.getInstance().playEffect(
						SoundManager.ID_EVENT_SMITHY_SUCCESS);
				buttonGroup.cancelSelectedBtn();
				playerAni.setPosition(smithyItemBtns[inlayHoleIndex]
						.getPosition());
				playerAni.setCurrentAction(0);
				playerAni.start(false);
			} else if (itemHandler.equipInlayOption == 1) {
				Debug.i("------------Inlay.镶嵌失败");
				SoundManager.getInstance().playEffect(
						SoundManager.ID_EVENT_SMITHY_FAIL);
				playerAni.setPosition(smithyItemBtns[inlayHoleIndex]
						.getPosition());
				playerAni.setCurrentAction(1);
				playerAni.start(false);
			}
			initStone();
			WaitingShow.cancel();
		} else if (itemHandler.equipRemoveEnable) {
			itemHandler.equipRemoveEnable = false;
			if (itemHandler.equipRemoveOption == 0) {
				playerAni.setPosition(smithyItemBtns[inlayHoleIndex]
						.getPosition());
				playerAni.setCurrentAction(0);
				playerAni.start(false);
			} else if (itemHandler.equipRemoveOption == 1) {
				playerAni.setPosition(smithyItemBtns[inlayHoleIndex]
						.getPosition());
				playerAni.setCurrentAction(1);
				playerAni.start(false);
			}

			initStone();
			WaitingShow.cancel();
		}

		// After a successful punch, slot 0 is replaced with the refreshed piece. The remaining
		// punch count is shown whatever the outcome.
		if (itemHandler.equipPunchEnable) {
			itemHandler.equipPunchEnable = false;
			if (itemHandler.equipPunchOption == 0) {
				smithyEquipList.refreshEqipList();
				ItemValue iv = smithyEquipList.resumeItemValue(smithyItems
						.getByIndex(0), getIndexByItemValue(smithyItems
						.getByIndex(0)));
				smithyItems.replaceByIndex(0, iv);
				smithyEquipList.addSelItemIndex(0, iv);
			}
			num.setText(EquipList.getStonePunchCount() + "");
			WaitingShow.cancel();
		}

		// A purchase changes what is held, so the list is refreshed and the main piece re-read. It
		// is left unchanged if it can no longer be found.
		if (itemHandler.buyItemEnable) {
			itemHandler.buyItemEnable = false;
			WaitingShow.cancel();
			if (itemHandler.buyItemOption == 0) {
				smithyEquipList.refreshEqipList();
				ItemValue iv = smithyItems.getByIndex(0);
				if (iv != null) {
					iv = smithyEquipList.resumeItemValue(iv, 0);
					if (iv != null) {
						smithyItems.replaceByIndex(0, iv);
						BagItemButton btn = (BagItemButton) smithyItemBtns[0];
						btn.setItemValue(smithyItems.getByIndex(0));
						smithyEquipList.addSelItemIndex(0, iv);
					}
				}
			}
		}
	}

	/**
	 * Only event 0 is handled. A non-negative value is a selection from the sender. A negative
	 * value only matters when it is -1 from the query box mb, which confirms the punch.
	 */
	protected void callback(EventResult result, Object sender) {
		super.callback(result, sender);

		switch (result.event) {
		case 0:
			if (result.value > -1) {
				if (sender == ueBg) {
					switch (result.value) {
					case 24:
					case 25:
						// Widget 24 maps to hole 5 and 25 to hole 6. The input box is capped at 99
						// or the punch count held, whichever is smaller; holding 150 allows 99.
						int index = result.value - 24 + 5;
						if (smithyItems.getByIndex(0) == null) {
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(msgTips[3]));
						} else if (smithyItems.getByIndex(0)
								.getItemBase()
								.getInlayData()
								.getHoleDatas()[index - 1]
								.isMaxLevel()) {
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(msgTips[2]));
						} else {
							if (EquipList.getStonePunchCount() > 0) {
								drillIndex = index;
								inlayHoleIndex = index;
								mNumberInputBox = NumberInputBox.create(Math
										.min(99, EquipList.getStonePunchCount()), this);
								smithyView.show(mNumberInputBox);
							} else {
								MessageManager.getInstance().addMessageItem(new MessageItemString(msgTips[9]));				
							}
						}
						break;
					}
				} else if (sender == buttonGroup) {
					if (smithyItems.getByIndex(0) == null) {
						buttonGroup.cancelSelectedBtn();
					} else {
						boolean show = false;
						tempItem = smithyItems.getByIndex(result.value);
						if (tempItem == null) {// 空
							BagItemButton bib = (BagItemButton) smithyItemBtns[result.value];
							if (bib.isLock()) {
								buttonGroup.cancelSelectedBtn();
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(msgTips[5]));
							} else {
								if (result.value == 5 || result.value == 6) {
									show = true;
								}
							}
						} else {
							show = true;
							buttonGroup.cancelSelectedBtn();
						}
						if (show) {
							inlayHoleIndex = result.value;
							itemTipBox = SmithyItemTipBox
									.create(
											tempItem,
											(byte) 9,
											smithyItems
													.getByIndex(0)
													.getItemBase()
													.getInlayData()
													.getHoleDatas()[result.value - 1]);
							itemTipBox.setIEventCallback(this);
							smithyView.show(itemTipBox);
						}
					}
					tempItem = null;
				} else if (sender == btnLayer) {
					tempItem = smithyItems.getByIndex(result.value);
					if (tempItem != null) {
						selectedItemIndex = -1;
						buttonGroup.cancelSelectedBtn();
						removeItem(result.value);
						equipListDel(result.value);
						cleanView();
					}
					tempItem = null;
				} else if (sender == smithyEquipList) {
					ItemValue iv = smithyEquipList.getItemArray().getByIndex(
							result.value);
					if (iv != null) {
						if (getIndexByItemValue(iv) == 0) {
							selectedItemIndex = result.value;
							itemTipBox = SmithyItemTipBox
									.create(
											iv,
											(byte) 10,
											null);
							itemTipBox.setIEventCallback(this);
							smithyView.show(itemTipBox);
						} else if (getIndexByItemValue(iv) == 1) {
							if (smithyItems.getByIndex(0) == null) {
								MessageManager.getInstance().addMessageItem(
										new MessageItemString(msgTips[3]));
							} else {
								itemTipBox = SmithyItemTipBox
										.create(
												iv,
												(byte) 8,
												null);
								itemTipBox.setIEventCallback(this);
								smithyView.show(itemTipBox);
							}
						}
					}
				} else if (sender == itemTipBox) {
					switch (result.value) {
					case 8:
						inlayItemValue = itemTipBox.getItem();
						reqInlayTry(false);
						break;
					case 9:
						reqOutlayTry();
						break;
					case 10:
						addEquipItem(itemTipBox.getItem());
						break;
					}
					itemTipBox.back();
					itemTipBox = null;
				} else if (sender == mNumberInputBox) {
					drillNum = result.value;
					String str = String.format(Strings.getString(R.string.smithy_query_inlay_num), drillNum, inlayHoleIndex);					
					mb = MessageBox.createQuery(str);
					mb.setIEventCallback(this);
					smithyView.show(mb);
				}
			} else {
				if (sender == mb && result.value == -1) {
					reqUpgradeSeal(drillNum);
				}

			}
			break;
		}
	}

	/**
	 * smithyItems is nulled after the parent cleanup, so no method reading it may run after clean.
	 */
	public void clean() {
		super.clean();
		smithyItems = null;
	}

}
