/*
 * Base layer for one smithy function panel. It holds state the panels share: the selected item and
 * button indexes, the item slots array, the equipment list, a full-screen effect animation and the
 * hint animations on buttons. Most hooks (initItemBtns, refreshView, draw, callback, removeItem
 * and others) have empty bodies here. eventCallback forwards every event to callback. init must
 * run before update, because update reads playerAni, which init creates. clean removes the item
 * box and the hint animations before the superclass cleanup runs.
 */
package xyj.game.square.smithy.function;

import com.calterel.teendukybansung.R;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import java.text.DecimalFormat;
import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.BagItems;
import xyj.data.item.ICheckItemValue;
import xyj.data.item.ItemValue;
import xyj.data.item.ItemsArray;
import xyj.game.square.smithy.SmithyRes;
import xyj.game.square.smithy.SmithyView;
import xyj.game.square.smithy.equip.EquipList;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.uieditor.UIEditor;

public class SmithyFunction extends Layer implements IEventCallback {
	protected int[] itemIndex;

	protected String[] msgTips;

	public static final byte REFRESH_ALL = 0;
	public static final byte REFRESH_ITEM_NAME = 1;

	/**
	 * Tag that marks hint animations added to buttons, so clearAniTip removes only those children.
	 */
	protected static final int TAG_AnimiSprite = 0x309;

	protected EquipList smithyEquipList;
	protected SmithyItemTipBox itemTipBox;

	/**
	 * Buttons that currently carry a hint animation; clearAniTip walks this list.
	 */
	protected ArrayList<Button> aniList;

	protected ItemsArray smithyItems;
	protected UIEditor ueBg;
	protected Button smithyItemBtns[];
	protected ItemValue usedItem;

	protected Sprite smithyImageBgs[];
	protected ProgressBar progressBar;
	protected ItemValue dragIv;
	public Sprite spSmithyStoneTexts;
	protected int selectedItemIndex;
	protected int selectedBtnIndex;
	protected ButtonLayer btnLayer;
	protected ItemHandler itemHandler;
	protected SmithyView smithyView;
	protected SmithyRes smithyImages;
	protected AnimiSprite playerAni;
	/**
	 * Static, so every instance shares it; it has four entries, which cleanSucRates sets to zero.
	 */
	public static float[] sucRates = new float[4];

	/**
	 * Reads the image resources from the owning view, so the view's smithyImages must be set
	 * before this constructor runs.
	 */
	public SmithyFunction(SmithyView smithyView) {
		this.smithyView = smithyView;
		smithyImages = smithyView.smithyImages;
		itemHandler = HandlerManage.getItemHandler();
		btnLayer = ButtonLayer.create(this);
	}

	public void onResume() {

	}

	@Override
	public void init() {
		super.init();
		// Effect animation centred using the layer size at init time; update hides it once its
		// last frame is reached.
		playerAni = AnimiSprite.create(AnimiInfo
				.create("animi/citysquare/tx_ui_qianghua"));
		playerAni.setDuration(3);
		playerAni.setPosition(size.width / 2f, size.height / 2f);

		aniList = new ArrayList<Button>();
	}

	/**
	 * Removes the tagged animation from each listed button and then empties the list, so a second
	 * call does nothing.
	 */
	protected void clearAniTip() {
		for (int i = 0; i < aniList.size(); i++) {
			aniList.get(i).removeChildByTag(TAG_AnimiSprite);
		}
		aniList.clear();
	}

	/**
	 * Earlier hints are cleared first, so only the buttons passed in this call carry one. Each
	 * button gets its own looping animation at 49,49. Passing no buttons only clears.
	 */
	protected void creatAniTip(Button... bib) {
		clearAniTip();
		for (int i = 0; i < bib.length; i++) {
			AnimiSprite ani = AnimiSprite.create(AnimiInfo
					.create("animi/citysquare/tx_ui_qianghuatishi"));
			ani.setPosition(49f, 49f);
			ani.setDuration(3);
			ani.start(true);
			ani.setTag(TAG_AnimiSprite);

			bib[i].addChild(ani);
			aniList.add(bib[i]);
		}
	}

	protected void initItemBtns() {

	}

	protected void initEquipList() {

	}

	/**
	 * Does nothing until a subclass sets smithyEquipList; otherwise it switches the list type and
	 * rebuilds the scroll grids.
	 */
	public void equipListType(int position) {
		if (smithyEquipList != null) {
			smithyEquipList.setItemListType(position);
			smithyEquipList.initScrollGrids();
		}
	}

	@Override
	public void update(float delta) {
		// Hides the effect after its last frame so it does not stay on screen.
		if (playerAni.isVisible() && playerAni.isLastFrame()) {
			playerAni.setVisible(false);
		}
	}

	protected void refreshView(int type) {

	}

	protected void drawDragItem(Graphics g, int x, int y) {
		if (dragIv != null) {
			dragIv.draw(g, x, y, false);
		}
	}

	@Override
	public void draw(Graphics g) {

	}

	protected void drawGuide(Graphics g) {

	}

	public void nextReq(boolean success) {

	}

	protected void drawContent(Graphics g) {

	}

	protected void cleanItemBox() {

	}

	/**
	 * The filter accepts only the first candidate whose base id equals iv's base id. After that
	 * the isFrist flag is cleared, so later items with the same id are rejected.
	 */
	public ItemValue getItemFromBag(final ItemValue iv) {
		final ItemValue target = iv;
		ItemValue item = BagItems.getInstance().getItemByFilter(new ICheckItemValue() {

			boolean isFrist = true;

			@Override
			public boolean checkItemValue(ItemValue iv) {
				boolean matches = false;

				if (isFrist && iv.getItemBase().getId() == target.getItemBase().getId()) {
					isFrist = false;
					matches = true;
				}
				return matches;
			}

		});
		return item;
	}

	@Override
	public void clean() {
		// Subclass item box cleanup and hint removal run before super.clean.
		cleanItemBox();
		clearAniTip();
		super.clean();
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isSelected) {
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		callback(result, sender);
	}

	protected void callback(EventResult result, Object sender) {

	}

	public void drawUIEditor(Graphics g, short id, int ix, int iy, short dx,
			short dy) {

	}

	protected void addEquipItem(ItemValue itemValue) {

	}

	/**
	 * A negative btnIndex means no button, and the list is left unchanged; for any other index
	 * smithyEquipList must be non-null.
	 */
	protected void equipListAdded(int btnIndex, ItemValue itemValue) {
		if (btnIndex > -1) {
			smithyEquipList.addSelItemIndex(btnIndex, itemValue);
		}
	}

	protected void equipListDel(int btnIndex) {
		if (btnIndex > -1) {
			smithyEquipList.delSelItemIndex(btnIndex);
		}
	}

	/**
	 * Checks every slot up to getMaxCount and skips empty ones. An item counts as already placed
	 * when both its equipped flag and its key match a slot's item. In that case the smithy_has_put
	 * message is queued and true is returned.
	 */
	protected boolean isExisted(ItemValue iv) {
		for (int i = 0; i < smithyItems.getMaxCount(); i++) {
			if (smithyItems.getByIndex(i) != null) {
				ItemValue itv = smithyItems.getByIndex(i);
				if (iv.isEquiped() == itv.isEquiped()
						&& iv.getKey() == itv.getKey()) {
					MessageManager
							.getInstance()
							.addMessageItem(
									new MessageItemString(
											Strings.getString(R.string.smithy_has_put)));
					return true;
				}
			}
		}
		return false;
	}

	protected void removeItem(int btnIndex) {

	}

	public static void cleanSucRates() {
		for (int i = 0; i < sucRates.length; i++) {
			sucRates[i] = 0f;
		}
	}

	/**
	 * The base version always returns -1, meaning not found.
	 */
	protected int getIndexByItemValue(ItemValue iv) {
		return -1;
	}

	/**
	 * Values that are zero or negative, including negative zero, give "0". Others are shown with
	 * two decimals; for example 0.5f gives "0.50".
	 */
	public String format(float value) {
		if (value <= 0) {
			return "0";
		} 
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}

}
