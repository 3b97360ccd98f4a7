package xyj.game.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qq.engine.graphics.Graphics;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.TextLable;

import gameserver.SpentStamina;

import org.junit.Test;

import xyj.data.item.BagItems;
import xyj.data.item.EquipedItems;
import xyj.data.item.ItemValue;
import xyj.data.item.SellItemList;
import xyj.data.role.HeroData;
import xyj.game.SquareTestCase;
import xyj.game.commonui.items.ItemsBox;
import xyj.game.popbox.BagItemTipBox;
import xyj.game.popbox.TipFlag;
import xyj.game.role.self.BagBox;
import xyj.game.role.self.RoleProperty;
import xyj.game.role.self.SelfView;
import xyj.game.role.self.sell.RoleSellView;
import xyj.game.role.show.EquipShowSelf;
import xyj.game.role.wealth.WealthView;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.resource.ResLoader;
import xyj.window.control.button.TabLayer;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.UIEditor;

/**
 * The bag (SelfView) and the views it opens, with the items the stand-in gives a new role: in
 * cells 0 to 9 potions, a sword, rubies, a male robe, stones, a blade of level 10, a necklace, a
 * hat, a sapphire and a female dress, then the smithy's cloak, drills and charms; a ring worn.
 */
public class BagTest extends SquareTestCase {

	private final ItemHandler items = HandlerManage.getItemHandler();
	private SelfView bag;
	private BagBox grid;

	private void openBag() throws Exception {
		enterSquare("bagger");
		runUntil("the bag and worn items", () -> BagItems.getInstance().itemCount == 13 && EquipedItems.getInstance().getByKey((short) 5) != null);
		bagView();
	}

	private void bagView() throws Exception {
		ViewJump.getInstance().jumpView(30);
		runUntil("the bag view", () -> current() instanceof SelfView);
		bag = (SelfView) current();
		frames(2);
		grid = node(bag, BagBox.class);
	}

	/** Taps the item of the cell, then the tip's button of this flag (and OK to binding). */
	private void use(int cell, int flag) throws Exception {
		tap(grid.getGridNode(cell));
		runUntil("the item's tip", () -> current() instanceof BagItemTipBox);
		tap(flag);
		frames(2);
		if (current() instanceof MessageBox) {
			tap(MessageBox.BTN_OK);
		}
	}

	private static String name(ItemValue iv) {
		return iv == null ? null : iv.getItemBase().getName();
	}

	@Test
	public void bagListsItsItemsAndTips() throws Exception {
		openBag();
		assertEquals(16, BagItems.unlockSize);
		assertEquals("Bronze Sword", name(grid.getItemValue(1)));
		assertEquals(3, grid.getItemValue(0).getCount());
		tap(grid.getGridNode(1));
		runUntil("the sword's tip", () -> current() instanceof BagItemTipBox);
		assertEquals("Bronze Sword", name(((BagItemTipBox) current()).getItem()));
		tap(TipFlag.FLAG_CLOSE);
		runUntil("the bag again", () -> current() == bag);

		// the Equip tab lists only equipment, All every item by its cell; Sort puts the weapons first
		TabLayer tabs = node(bag, TabLayer.class);
		tap(find(tabs, 1));
		runUntil("the equipment", () -> "Bronze Sword".equals(name(grid.getItemValue(0))));
		tap(find(tabs, 0));
		runUntil("every item", () -> grid.getItemValue(0).getCount() == 3);
		tap(39);
		runUntil("the sorted bag", () -> "Bronze Sword".equals(name(BagItems.getInstance().getByKey((short) 0)))
				&& "Iron Blade".equals(name(BagItems.getInstance().getByKey((short) 1))));
	}

	@Test
	public void equipAndTakeOffChangeThePowerAndTheFigure() throws Exception {
		openBag();
		assertEquals(420, HeroData.getInstance().fighting);
		use(1, TipFlag.FLAG_EQUIP);
		runUntil("the sword worn", () -> "Bronze Sword".equals(name(EquipedItems.getInstance().getByKey((short) 1)))
				&& HeroData.getInstance().fighting == 480 && BagItems.getInstance().getByKey((short) 1) == null);
		// the show figure draws the sword's art, downloaded from the file store
		EquipShowSelf show = node(bag, EquipShowSelf.class);
		runUntil("the sword's art", () -> ResLoader.checkExist((byte) 13, "sword_1.ani2") && show.getRoleShow().getHea().isDownloaded());
		assertEquals("sword_1", show.getRoleShow().getEquipData().keys[1]);

		// refused: the blade by the client (level 10), the robe of the other gender by the server
		use(5, TipFlag.FLAG_EQUIP);
		frames(20);
		assertEquals("Bronze Sword", name(EquipedItems.getInstance().getByKey((short) 1)));
		boolean male = HeroData.getInstance().gender == 0;
		use(male ? 9 : 3, TipFlag.FLAG_EQUIP);
		runUntil("the refusal", () -> !items.equipItemEnable && items.equipItemsOption == 1);
		assertEquals("Only " + (male ? "female" : "male") + " roles can wear this", items.equipItemsError);
		assertNull(EquipedItems.getInstance().getByKey((short) 3));

		// the refusals' messages hold the touches while they show
		runUntil("the messages gone", () -> !MessageManager.getInstance().isShow());
		tap(show.getEquipNode(1));
		runUntil("the worn sword's tip", () -> current() instanceof BagItemTipBox);
		tap(TipFlag.FLAG_UNLOAD);
		runUntil("the sword taken off", () -> EquipedItems.getInstance().getByKey((short) 1) == null
				&& HeroData.getInstance().fighting == 420 && "Bronze Sword".equals(name(BagItems.getInstance().getByKey((short) 1))));
	}

	@Test
	public void healingPotionIsRefusedAndAStaminaPotionRestoresStamina() throws Exception {
		openBag();
		// the healing potion is for battles: refused with a message, and free to be tried again
		use(0, TipFlag.FLAG_USE);
		frames(10);
		tap(11); // OK to the count box's 1
		runUntil("the refusal", () -> shows("Healing Potion has no use/moutside a battle"));
		assertEquals(3, BagItems.getInstance().getByKey((short) 0).getCount());
		assertFalse(BagItems.getInstance().getByKey((short) 0).isBeingUse());

		SpentStamina.spend(server, HeroData.getInstance().id);
		items.reqBuyItem((short) 19, (byte) 1, (byte) 0); // the mall's Stamina Potion (Goods, Potions)
		runUntil("the potion in cell 13", () -> BagItems.getInstance().getByKey((short) 13) != null && HeroData.getInstance().tili == 0);
		runUntil("the message gone", () -> !MessageManager.getInstance().isShow());
		tap(grid.getGridNode(13)); // bought with silver: bound
		runUntil("the potion's tip, Bound", () -> current() instanceof BagItemTipBox && shows(current(), "Bound"));
		tap(TipFlag.FLAG_CLOSE);
		runUntil("the bag again", () -> current() == bag);
		use(13, TipFlag.FLAG_USE); // OK to "Your stamina is 0 (0% full)"
		runUntil("20 stamina, the potion gone", () -> HeroData.getInstance().tili == 20 && BagItems.getInstance().getByKey((short) 13) == null);
	}

	@Test
	public void boughtItemsIconIsDownloadedIntoItsCell() throws Exception {
		openBag();
		items.reqBuyItem((short) 19, (byte) 1, (byte) 0); // the Stamina Potion, its icon not yet stored
		runUntil("the potion in cell 13", () -> BagItems.getInstance().getByKey((short) 13) != null);
		// the cell's frame, quality, icon and, as bought with silver, bind mark
		runUntil("the potion's icon", () -> drawn(grid.getGridNode(13)) == 4);
	}

	/** How many images the node draws itself. */
	private static int drawn(Node node) {
		int[] count = { 0 };
		node.draw(new Graphics(new Canvas(Bitmap.createBitmap(98, 98, Bitmap.Config.ARGB_8888))) {
			@Override
			public void drawImage(Image img, float x, float y, int anchor) {
				count[0]++;
			}
		});
		return count[0];
	}

	@Test
	public void lockedCellBuysBagSpaceUntilTheSilverRunsOut() throws Exception {
		openBag();
		expand();
		runUntil("8 more cells", () -> BagItems.unlockSize == 24 && HeroData.getInstance().silver == 500);
		expand();
		runUntil("8 more cells", () -> BagItems.unlockSize == 32 && HeroData.getInstance().silver == 0);
		expand();
		runUntil("the refusal", () -> "8 more cells cost 500 silver; you have 0".equals(HandlerManage.getAttachHandler().tipMsg));
		assertEquals(32, BagItems.unlockSize);
	}

	/** Taps the first locked cell, below the open ones, and says yes to buying bag space. */
	private void expand() throws Exception {
		drag(780, 440, 780, 120);
		drag(780, 440, 780, 120);
		tap(grid.getGridNode(BagItems.unlockSize));
		runUntil("the question", () -> current() instanceof MessageBox);
		tap(MessageBox.BTN_OK);
	}

	@Test
	public void sellTwoItems() throws Exception {
		openBag();
		tap(40);
		runUntil("the sell view", () -> current() instanceof RoleSellView);
		ItemsBox sellBox = node(current(), ItemsBox.class);
		tap(sellBox.getGridNode(0));
		runUntil("the potions sold", () -> HeroData.getInstance().copper == 5015 && SellItemList.getInstance().size() == 1);
		tap(sellBox.getGridNode(1));
		runUntil("the rubies sold", () -> HeroData.getInstance().copper == 5075 && SellItemList.getInstance().size() == 2);
		assertEquals("Sold 2 Ruby for 60 copper", items.saleItemError);
		assertEquals("Ruby", name(SellItemList.getInstance().get(0)));
		assertEquals(11, BagItems.getInstance().itemCount);
	}

	@Test
	public void wealthDetailsAndPhoto() throws Exception {
		enterSquare("bagger");
		ViewJump.getInstance().jumpView(18);
		runUntil("the wealth view's state", () -> current() instanceof WealthView && items.wealthCount == 3 && !items.wealthEnable);
		assertEquals(0, items.wealthGold);
		tap(22);
		runUntil("a draw", () -> items.wealthCount == 2 && HeroData.getInstance().copper > 5000);
		// the next draw costs 10 gold, more than the role has: the view refuses it itself
		int copper = HeroData.getInstance().copper;
		tap(22);
		frames(20);
		assertEquals(2, items.wealthCount);
		assertEquals(copper, HeroData.getInstance().copper);
		assertTrue(items.wealthGold > HeroData.getInstance().gold);
		tap(21);

		bagView();
		tap(38);
		runUntil("the details", () -> current() instanceof RoleProperty);
		UIEditor ue = node(current(), UIEditor.class);
		assertEquals("110", ((TextLable) ue.getWidget(96).layer).getText());
		assertEquals("1000", ((TextLable) ue.getWidget(102).layer).getText());
		tap(71);
		runUntil("the bag again", () -> current() == bag);

		// the photo asks for the role's details (1/36): its worn ring comes with them
		tap(27);
		runUntil("the role's details", () -> HeroData.getInstance().rDetData != null);
		assertEquals(HeroData.getInstance().name, HeroData.getInstance().rDetData.name);
		assertEquals("Copper Ring", name(HeroData.getInstance().rDetData.items.getByKey((short) 5)));
	}

	/** Drags on the game screen through the Android view. */
	private void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 8; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float f = Math.min(i, 7) / 7f;
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0);
			app.get().dispatchTouchEvent(e);
			e.recycle();
			frames(1);
		}
		frames(10);
	}
}
