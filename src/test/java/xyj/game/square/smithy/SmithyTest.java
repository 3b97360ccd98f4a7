/*
 * Drives the smithy's views the way a player would: each test enters the square as a named role,
 * jumps to one smithy view, then taps screen points or numbered controls, buying through the buy
 * list and placing items through their tips. Results are read from the item handler's rate and
 * cost fields, the bag and the hero's money. The helpers share one bag lookup and the list's tap
 * grid. Both put and buy open a popup, act in it and close it, so later taps land on the smithy
 * view again. The gameserver.level property that one test sets is cleared after every test.
 */
package xyj.game.square.smithy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.After;
import org.junit.Test;

import xyj.data.item.BagItems;
import xyj.data.item.ItemBase;
import xyj.data.item.ItemValue;
import xyj.data.item.PartItems;
import xyj.data.role.HeroData;
import xyj.game.SquareTestCase;
import xyj.game.commonui.NumberInputBox;
import xyj.game.square.smithy.popbox.SmithyBuyListView;
import xyj.game.square.smithy.popbox.SmithyItemTipBox;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.window.control.popbox.MessageBox;

/**
 * The smithy (strengthen, buy, transfer, enchant, gems and drills, melt) and gilding, opened from
 * the city square as a player does, against the stand-in's items.
 */
public class SmithyTest extends SquareTestCase {

	/**
	 * Its rate and cost fields, such as strengthGold and meltingItem, are what the checks below
	 * read to know that an answer has come.
	 */
	private final ItemHandler handler = HandlerManage.getItemHandler();

	/**
	 * System properties are JVM-wide, so without this the level set by the gem test would reach
	 * the tests that run after it.
	 */
	@After
	public void level() {
		System.clearProperty("gameserver.level");
	}

	/** The client's bag item of this name, or null. */
	private static ItemValue bag(String name) {
		// Scans the slots by index and skips empty (null) ones; the first slot whose item has this
		// name wins, so if a stack is split over slots, only the first slot's count is seen.
		for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			if (iv != null && iv.getItemBase().getName().equals(name)) {
				return iv;
			}
		}
		return null;
	}

	/**
	 * Requires the item to be in the bag: otherwise bag gives null and this throws
	 * NullPointerException.
	 */
	private static ItemBase item(String name) {
		return bag(name).getItemBase();
	}

	/**
	 * An absent item counts as 0, so a check can wait for a stack to appear or to run out.
	 */
	private static int count(String name) {
		return bag(name) == null ? 0 : bag(name).getCount();
	}

	/**
	 * Either view counts as opened, because gilding shows DujinView while the other flags show
	 * SmithyView.
	 */
	private void open(int flag) throws Exception {
		ViewJump.getInstance().jumpView(flag);
		settle("the view", () -> current() instanceof SmithyView || current() instanceof DujinView);
	}

	/** Puts the item of the list's cell (left to right, then down) in, through its tip. */
	private void put(int x, int y, int cell) throws Exception {
		// The list is four cells wide, 110 px apart across and 94 px apart down; for example, cell
		// 5 from the default corner taps at 112 + 110 × 1 = 222 and 238 + 94 × 1 = 332.
		tap(x + 110 * (cell % 4), y + 94 * (cell / 4));
		settle("the item's tip", () -> current() instanceof SmithyItemTipBox);
		tap(10);
		settle("the item put in", () -> !(current() instanceof SmithyItemTipBox));
	}

	/**
	 * The default corner serves the strengthen, enchant, inlay and melt lists; gilding passes its
	 * own corner, 92, 172.
	 */
	private void put(int cell) throws Exception {
		put(112, 238, cell);
	}

	/** Buys 1 + more of the list's row from the buy list of the button at x, y. */
	private void buy(int x, int y, int row, int more) throws Exception {
		tap(x, y);
		settle("the buy list", () -> current() instanceof SmithyBuyListView);
		// Rows are 86 px apart, so row 1 is tapped at y = 329; each extra tap at 357, 312 adds one
		// to the amount before 505, 437 asks for confirmation.
		tap(940, 243 + 86 * row);
		frames(10);
		for (int i = 0; i < more; i++) {
			tap(357, 312);
		}
		tap(505, 437);
		settle("the query", () -> current() instanceof MessageBox);
		tap(MessageBox.BTN_OK);
	}

	@Test
	public void buysStrengthensUntilCopperRunsOutAndTransfers() throws Exception {
		enterSquare("tang");
		open(ViewFlag.FLAG_SMITHY_STRENGTH);
		buy(1135, 564, 1, 0);
		// One fine stone bought from row 1 is expected to leave 920 silver.
		settle("a fine stone", () -> count("Fine Stone") == 1 && HeroData.getInstance().silver == 920);
		tap(1129, 150);

		put(0); // the sword
		put(5); // the strengthen stones
		// Each success raises the next price by 1000, and the checks below follow it from 1000 to
		// 3000.
		settle("the rate", () -> handler.strengthGold == 1000);
		tap(1144, 484);
		settle("+1", () -> item("Bronze Sword").getStrengthLevel() == 1 && handler.strengthGold == 2000);
		tap(1144, 484);
		settle("+2", () -> item("Bronze Sword").getStrengthLevel() == 2 && handler.strengthGold == 3000);
		// Two successes paid 1000 + 2000 copper and left 2000, so the third attempt, priced at
		// 3000, must be refused for copper.
		assertEquals(2000, HeroData.getInstance().copper);
		assertEquals(3, count("Strengthen Stone"));
		tap(1144, 484);
		runUntil("the refusal", () -> shows("You do not have enough copper to strengthen."));

		// the sword's +2 passes to the blade for silver, one level lost
		tap(665, 148);
		frames(10);
		put(0);
		put(1);
		// The transfer is priced in silver: 200 here, and 920 − 200 gives the 720 checked below.
		settle("the transfer's cost", () -> handler.equipExtendCostGold == 200 && handler.equipExtendGoldLevel == 1);
		tap(1155, 476);
		settle("the transfer", () -> item("Iron Blade").getStrengthLevel() == 1);
		assertEquals(0, item("Bronze Sword").getStrengthLevel());
		assertEquals(720, HeroData.getInstance().silver);
	}

	@Test
	public void takesARateThatComesAfterTheItemsAreTakenOut() throws Exception {
		enterSquare("tang");
		open(ViewFlag.FLAG_SMITHY_STRENGTH);
		// the rate's answer to a sword and stones that were taken out before it came
		handler.strengthSuccessRateOption = 0;
		handler.strengthSuccessRateEnable = true;
		frames(2);
		assertTrue(current() instanceof SmithyView);
	}

	@Test
	public void enchantsAPart() throws Exception {
		enterSquare("wujing");
		open(ViewFlag.FLAG_SMITHY_APPEND);
		tap(590, 240); // the first part
		put(0); // an attack charm
		settle("the rate", () -> handler.appendGold == 200);
		tap(1160, 464);
		// A part appearing at key 1 shows that the enchant went through; the bag then keeps one
		// Attack Charm.
		settle("the part", () -> PartItems.getInstance().getByKey((short) 1) != null);
		assertEquals(5, PartItems.getInstance().getByKey((short) 1).getItemBase().getMaxCount());
		assertEquals(1, count("Attack Charm"));
		assertEquals(4800, HeroData.getInstance().copper);
	}

	@Test
	public void setsAndTakesOutAGemAndDrillsASealHole() throws Exception {
		// Set before enterSquare so that it is in place when the role enters; the @After method
		// clears it.
		System.setProperty("gameserver.level", "10");
		enterSquare("guanyin");
		open(ViewFlag.FLAG_SMITHY_INLAY);
		put(0); // the sword, one hole open
		// Cell 5 is tapped directly here (112 + 110, 238 + 94) because the ruby is set through
		// control 8 of its tip, not the control 10 that put uses.
		tap(112 + 110, 238 + 94);
		settle("the ruby's tip", () -> current() instanceof SmithyItemTipBox);
		tap(8);
		settle("the ruby set", () -> item("Bronze Sword").getInlayData().getHoleDatas()[0].hasSarah);
		assertEquals(1, count("Ruby"));

		tap(610, 236);
		settle("the hole's tip", () -> current() instanceof SmithyItemTipBox);
		// Control 9 of the hole's tip takes the gem out, so the bag's rubies go from 1 back to 2.
		tap(9);
		settle("the ruby back", () -> !item("Bronze Sword").getInlayData().getHoleDatas()[0].hasSarah);
		assertEquals(2, count("Ruby"));

		tap(672, 438); // the first seal hole's drill
		settle("the number box", () -> current() instanceof NumberInputBox);
		tap(77, 352); // two drills
		tap(205, 478);
		settle("the query", () -> current() instanceof MessageBox);
		tap(MessageBox.BTN_OK);
		// Two drills take hole index 4 to level 2 and leave one Drill in the bag.
		settle("the seal hole raised", () -> item("Bronze Sword").getInlayData().getHoleDatas()[4].level == 2);
		assertEquals(1, count("Drill"));
	}

	@Test
	public void meltsThreeStones() throws Exception {
		enterSquare("nezha");
		open(ViewFlag.FLAG_SMITHY_MELTING);
		put(0); // the five stones, over the three slots
		settle("the rate", () -> handler.meltingUseGold == 300 && handler.meltingItem != null);
		tap(1150, 464);
		// Three of the five stones fill the slots, so 5 − 3 leaves 2; the result must be a Fine
		// Stone, and copper ends at 4700 after the 300 rate.
		settle("the melt", () -> count("Strengthen Stone") == 2 && handler.equipMeltingOption == 0);
		assertEquals("Fine Stone", handler.meltingItem.getItemBase().getName());
		assertEquals(4700, HeroData.getInstance().copper);
	}

	@Test
	public void gildsAfterAFailure() throws Exception {
		enterSquare("longwang");
		open(ViewFlag.FLAG_SMITHY_DUJIN);
		// Row 0 with one extra tap buys two Lock Stones.
		buy(115, 568, 0, 1);
		settle("two lock stones", () -> count("Lock Stone") == 2);
		tap(1129, 150);

		put(92, 172, 1); // the cloak at +12
		put(92, 172, 0); // the lock stones
		settle("the rate", () -> handler.strengthGold == 500);
		tap(1145, 571);
		// The first attempt must fail, spending one lock stone and leaving the cloak at +12; the
		// second attempt, at the same 500 rate, must reach +13.
		runUntil("the failure", () -> shows("It failed; the next attempt is surer."));
		settle("one stone used", () -> count("Lock Stone") == 1);
		assertEquals(12, item("Cloud Cloak").getStrengthLevel());
		tap(1145, 571);
		settle("+13", () -> item("Cloud Cloak").getStrengthLevel() == 13);
		assertEquals(4000, HeroData.getInstance().copper);
	}
}
