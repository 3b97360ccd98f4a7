/*
 * Drives the square's mall, auction and guild screens with taps and waits, as a player would, then
 * checks the handlers' state, the hero's money and the bag after each answer. Each test enters the
 * square under its own account, jumps to a view through ViewJump, and then alternates taps with
 * runUntil waits on handler fields, the current view and the WaitingShow overlay. Before the tap
 * that sends a request, the helpers clear the handler field that the answer fills, so the wait
 * that follows can end only on the new answer. Level and gold are set as system properties before
 * entering and cleared after every test.
 */
package xyj.game.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qq.engine.GameDriver;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import gameserver.GuildApplicants;

import xyj.data.guild.GuildValue;
import xyj.data.item.BagItems;
import xyj.data.item.ItemValue;
import xyj.data.role.HeroData;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.commonui.items.ItemsBox;
import xyj.game.popbox.SelectStringItemPopBox;
import xyj.game.square.auction.AuctionView;
import xyj.game.square.guild.GuildApplyListView;
import xyj.game.square.guild.GuildListView;
import xyj.game.square.guild.GuildQiuqianView;
import xyj.game.square.guild.GuildView;
import xyj.game.square.mall.MallList;
import xyj.game.square.mall.MallView;
import xyj.game.square.mall.popbox.MallBuyBox;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.AuctionHandler;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.net.handler.SociatyHandler;
import xyj.window.WaitingShow;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.ListView;

/**
 * The mall, the auction and the guilds, opened from the city square as a player does, against
 * the stand-in's goods, consignments and guilds().
 */
public class MarketTest extends SquareTestCase {

	/**
	 * Shared handler fetched once per test instance; buy resets its buyItemEnable flag, and the
	 * mall test reads buyItemError and buyItemOption from it.
	 */
	private final ItemHandler items = HandlerManage.getItemHandler();
	private final AuctionHandler auction = HandlerManage.getAuctionHandler();

	/** The guild handler, which reads the game's strings as it is made. */
	private static SociatyHandler guilds() {
		return HandlerManage.getSociatyHandler();
	}

	/**
	 * System properties are JVM-wide, so clearing them after every test keeps a level or gold set
	 * by one test out of the next test's enterSquare.
	 */
	@After
	public void clearSettings() {
		System.clearProperty("gameserver.level");
		System.clearProperty("gameserver.gold");
	}

	/** Confirms the query that the view shows. */
	private void confirm() throws Exception {
		runUntil("the query", () -> current() instanceof MessageBox);
		// Waits ten frames between the box appearing and the first tap on it, the same pause every
		// helper here takes after a view shows.
		frames(10);
		tap(MessageBox.BTN_OK);
	}

	/** Types into the n-th edit box shown (the Android edit boxes laid over the game's edit labels). */
	private static void type(int n, String text) {
		ViewGroup edits = GameDriver.gameEditInputView;
		// Only visible EditText children count: because of the &&, n is decreased only when the
		// first two checks pass, so type(1, s) over a hidden, a visible and a visible box sets the
		// third child.
		for (int i = 0; i < edits.getChildCount(); i++) {
			View v = edits.getChildAt(i);
			if (v instanceof EditText && v.getVisibility() == View.VISIBLE && n-- == 0) {
				((EditText) v).setText(text);
				return;
			}
		}
		// Reached when fewer than n + 1 visible edit boxes exist, so the test fails here rather
		// than in a later wait that times out.
		fail("no edit box shown");
	}

	/** Opens the goods of the index in the mall, taps the count button so often and buys them. */
	private void buy(int index, int more) throws Exception {
		// find resolves the row of the given index in the mall's list singleton, which the caller
		// has already waited to be filled.
		tap(find(MallList.getInstance(), index));
		runUntil("the buy box", () -> current() instanceof MallBuyBox);
		frames(10);
		// more counts extra taps, so buy(0, 1) buys two, as the message checked by the test
		// confirms.
		for (int i = 0; i < more; i++) {
			tap(3);
		}
		tap(11);
		// Cleared after the count taps and before the OK that sends the purchase, so the wait
		// below ends only once the handler sets the flag again for this purchase.
		items.buyItemEnable = false;
		confirm();
		runUntil("the answer", () -> items.buyItemEnable && current() instanceof MallView);
	}

	@Test
	public void mallSellsForSilverAndRefusesWhatTheRoleCannotAfford() throws Exception {
		enterSquare("buyer");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_MALL);
		// A non-null get(2) means at least three goods have arrived, and the test buys from all
		// three.
		runUntil("the new goods", () -> current() instanceof MallView && MallList.getInstance() != null
				&& MallList.getInstance().get(2) != null);
		frames(10);
		assertEquals("Healing Potion", MallList.getInstance().get(0).getItemBase().getName());

		buy(0, 1);
		assertEquals("You bought 2 x Healing Potion", items.buyItemError);
		buy(1, 0);
		// Two potions at 20 each and one of the second goods at 50 leave 1000 - 40 - 50 = 910
		// silver.
		runUntil("the silver left", () -> HeroData.getInstance().silver == 1000 - 2 * 20 - 50);
		// bought with silver, bound: not onto the unbound stacks but into the first free cells
		assertEquals(2, BagItems.getInstance().getByKey((short) 13).getCount());
		assertTrue(BagItems.getInstance().getByKey((short) 13).getItemBase().isBind());
		assertEquals(1, BagItems.getInstance().getByKey((short) 14).getCount());

		// the ruby costs gold, which a new role has none of
		buy(2, 0);
		// A refused purchase leaves buyItemOption at 1, and the bag cell of key 2 still holding 2
		// shows that nothing was added.
		assertEquals(1, items.buyItemOption);
		assertEquals("Not enough gold", items.buyItemError);
		assertEquals(2, BagItems.getInstance().getByKey((short) 2).getCount());
	}

	/** Opens the auction and waits for its buy list. */
	private AuctionView openAuction() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_AUCTION);
		// The && chain checks auctionControl for null before getListAll is read, so the lambda
		// cannot throw while the handler is still empty. Four listed items mark the buy list as
		// loaded.
		runUntil("the auction's list", () -> current() instanceof AuctionView && auction.auctionBuyListEnable == false
				&& auction.auctionControl != null && auction.auctionControl.getListAll().size() == 4);
		frames(10);
		return (AuctionView) current();
	}

	private ArrayList<ItemValue> listed() {
		// Reads the list of whichever control the handler holds now, so after the switch to the
		// player's own list it returns that list.
		return auction.auctionControl.getListAll();
	}

	/** Buys the row of the list at the point. */
	private void buyRow(float y) throws Exception {
		AuctionView view = (AuctionView) current();
		// The x value hits the row's column and y picks the row: the tests use 255 for the first
		// row and 305 for the second.
		tap(575, y);
		runUntil("the item's tip", () -> current() != view);
		frames(10);
		tap(6);
		// Reset just before the confirm sends the purchase, so the wait needs this purchase's
		// message, and it also needs the waiting overlay closed.
		auction.auctionBuyError = null;
		confirm();
		runUntil("the answer", () -> auction.auctionBuyError != null && !WaitingShow.isShowing);
	}

	@Test
	public void auctionListsTheOthersGoodsAndSellsForGold() throws Exception {
		// With 100 gold the blade is refused and the dress is bought; 40 gold left means the dress
		// cost 60.
		System.setProperty("gameserver.gold", "100");
		enterSquare("bidder");
		openAuction();
		assertEquals("Iron Blade", listed().get(0).getItemBase().getName());

		// the equipment of the category list: the blade and the dress
		tap(123, 356);
		// The category filter leaves only two listed items, so the rows at 255 and 305 are the
		// blade and the dress.
		runUntil("the equipment", () -> listed().size() == 2 && !WaitingShow.isShowing);
		frames(10);
		buyRow(255);
		assertEquals("Not enough gold", auction.auctionBuyError);
		buyRow(305);
		assertEquals("You bought Silk Dress x 1", auction.auctionBuyError);
		runUntil("the list without the dress", () -> listed().size() == 1 && HeroData.getInstance().gold == 40);
	}

	@Test
	public void auctionConsignsFromTheBagAtAPriceAndTakesItBack() throws Exception {
		enterSquare("seller");
		AuctionView view = openAuction();
		// Keeps the buy-list control so the wait below can tell when the handler has replaced it
		// with the player's own list.
		Object buying = auction.auctionControl;
		tap(275, 133);
		runUntil("the own list", () -> auction.auctionControl != buying && !WaitingShow.isShowing);
		frames(10);

		// the bronze sword from the bag's second cell
		tap(125, 265);
		runUntil("the bag", () -> current() != view);
		frames(10);
		// Grid node 1 is the bag's second cell, which holds the bronze sword.
		tap(node(current(), ItemsBox.class).getGridNode(1));
		frames(10);
		tap(10);
		runUntil("the sell view", () -> current() == view);
		frames(10);

		// with no price the code refuses before asking
		tap(22);
		runUntil("the price message", () -> shows("Enter a price"));
		// Without a MessageBox, the refusal came from the price check and no query was raised.
		assertFalse(current() instanceof MessageBox);

		type(0, "50");
		tap(22);
		confirm();
		runUntil("the sword on sale", () -> listed().size() == 1 && !WaitingShow.isShowing);
		assertEquals("Bronze Sword", listed().get(0).getItemBase().getName());
		assertEquals(50, listed().get(0).getBuyPrice());
		// Consigning charges 900 copper, leaving 5000 - 900 = 4100, and the sword's bag key 1
		// becomes empty.
		assertEquals(5000 - 900, HeroData.getInstance().copper);
		assertEquals(null, BagItems.getInstance().getByKey((short) 1));

		// The same row position, now in the player's own list; the taps after it take the sword
		// back, and the wait needs both an empty list and key 1 filled again.
		tap(575, 255);
		runUntil("the item's tip", () -> current() != view);
		frames(10);
		tap(1);
		runUntil("the sell view", () -> current() == view);
		tap(22);
		confirm();
		runUntil("the sword back", () -> listed().isEmpty() && BagItems.getInstance().getByKey((short) 1) != null);
	}

	/** Opens the guild list and waits for its guilds(). */
	private void openGuilds(int count) throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_GUILD);
		// The guild count and the closed overlay must both hold, so a half-loaded or still-waiting
		// list never ends the wait.
		runUntil("the guilds", () -> current() instanceof GuildListView && guilds().guildList.size() == count
				&& !WaitingShow.isShowing);
		frames(10);
	}

	@Test
	public void guildsAreListedSearchedAndAppliedTo() throws Exception {
		enterSquare("applicant");
		openGuilds(2);
		GuildValue court = guilds().guildList.get(0);
		assertEquals("Heaven Court", court.name);
		assertEquals("Erlang", court.leader);
		assertEquals(2, court.memberCount);

		tap(400, 224);
		tap(26);
		// The same widget toggles: its first tap sets the first guild's state to 1 (applied), and
		// its second tap sets it back to 0.
		runUntil("the application", () -> guilds().guildList.get(0).state == 1);
		tap(26);
		runUntil("the application taken back", () -> guilds().guildList.get(0).state == 0);

		type(0, "bone");
		tap(10);
		// The search for "bone" narrows the list to one guild; the overlay check keeps the wait
		// going until the search answer has settled.
		runUntil("the found guild", () -> guilds().guildList.size() == 1 && !WaitingShow.isShowing);
		assertEquals("Bone Cave", guilds().guildList.get(0).name);
	}

	/** Enters as a role of level 15 and opens the guild list's founding box. */
	private void openFounding(String account) throws Exception {
		// Level 15 is set before entering; clearSettings removes it after the test.
		System.setProperty("gameserver.level", "15");
		enterSquare(account);
		openGuilds(2);
		tap(11);
		// Any non-null current view other than the guild list counts as the founding box, so a
		// null view during the change is skipped.
		runUntil("the founding box", () -> current() != null && !(current() instanceof GuildListView));
		frames(10);
	}

	@Test
	public void aFoundedGuildShowsItsMembersActivitiesAndLots() throws Exception {
		openFounding("founder");
		// With the name box still empty, this tap only brings up the message, so no guild is
		// founded yet.
		tap(2);
		runUntil("the name message", () -> shows("Enter a name for your guild."));

		type(0, "JadeHall");
		tap(2);
		runUntil("the guild", () -> current() instanceof GuildView && guilds().myGuild != null
				&& guilds().memberList.size() == 1 && !WaitingShow.isShowing);
		assertEquals("JadeHall", guilds().myGuild.name);
		assertEquals("JadeHall", HeroData.getInstance().guildName);
		assertEquals(HeroData.getInstance().name, guilds().memberList.get(0).name);
		// Founding costs 2000 copper: 5000 - 2000 = 3000.
		assertEquals(5000 - 2000, HeroData.getInstance().copper);
		GuildView view = (GuildView) current();

		tap(255, 145);
		runUntil("the activities", () -> guilds().activityList.size() == 2 && !WaitingShow.isShowing);
		frames(10);
		// The salary adds 200 copper, so the wait below expects 3000 + 200 = 3200.
		tap(184, 290);
		// the copper comes in a push ahead of the answer, which takes the waiting overlay away
		runUntil("the salary", () -> HeroData.getInstance().copper == 3000 + 200 && !WaitingShow.isShowing);

		tap(466, 290);
		runUntil("the lots", () -> current() instanceof GuildQiuqianView);
		frames(10);
		tap(6);
		// The second activity's qiuqianCountTB reaching 2 marks the draw's answer; the draw also
		// leaves shengwang at 10.
		runUntil("the lot drawn", () -> guilds().activityList.get(1).qiuqianCountTB == 2);
		assertEquals(10, HeroData.getInstance().shengwang);
		tap(4);
		// view was captured after founding, so this waits for a return to that same GuildView
		// instance.
		runUntil("the guild", () -> current() == view);

		tap(115, 145);
		frames(5);
		tap(320, 262);
		frames(10);
		tap(655, 407);
		confirm();
		// Leaving the guild empties the hero's guildName and takes the guild view away.
		runUntil("the guild left", () -> HeroData.getInstance().guildName.isEmpty() && !(current() instanceof GuildView));
	}

	/** Founds JadeHall as the account's role, has roles of the names apply and opens the applications. */
	private void applications(String account, String... names) throws Exception {
		openFounding(account);
		type(0, "JadeHall");
		tap(2);
		runUntil("the guild", () -> current() instanceof GuildView && guilds().memberList.size() == 1 && !WaitingShow.isShowing);
		frames(10);
		// Applications are added on the server for the founder's id once the guild exists, so the
		// list opened next holds one row per name.
		GuildApplicants.apply(server, HeroData.getInstance().id, names);

		tap(30);
		runUntil("the applications", () -> current() instanceof GuildApplyListView && guilds().applyList.size() == names.length
				&& !WaitingShow.isShowing);
		frames(10);
	}

	@Test
	public void aGuildsLeaderAcceptsAndRefusesApplications() throws Exception {
		applications("leader", "Nezha", "Muzha");
		// Nezha sits at row 0; after the acceptance Muzha moves up to row 0, which is why both
		// selections use getListItem(0).
		tap(node(current(), ListView.class).getListItem(0));
		tap(6);
		runUntil("Nezha accepted", () -> guilds().applyList.size() == 1 && shows("Nezha joined JadeHall"));
		assertEquals("Muzha", guilds().applyList.get(0).name);
		tap(node(current(), ListView.class).getListItem(0));
		tap(11);
		runUntil("Muzha refused", () -> guilds().applyList.isEmpty() && !WaitingShow.isShowing);
		tap(12);
		// The member list grows to two only in this later wait, after tap 12.
		runUntil("the guild with its new member", () -> guilds().memberList.size() == 2 && !WaitingShow.isShowing);
		assertEquals("Nezha", guilds().memberList.get(1).name);
	}

	/** Taps the guild's member of the row and returns the rows of the menu that it opens. */
	private int memberMenu(int row) throws Exception {
		tap(node(current(), ListView.class).getListItem(row));
		// The pop-up is searched for from the game controller's node tree, not from current().
		runUntil("the member's menu", () -> node(GameController.getInstance(), SelectStringItemPopBox.class) != null);
		frames(10);
		// The menu's row count shows which actions it offers: 6 with add friend, 5 without.
		return node(node(GameController.getInstance(), SelectStringItemPopBox.class), ListView.class).getCount();
	}

	@Test
	public void aGuildMemberWhoIsAFriendIsOfferedNoAddFriend() throws Exception {
		applications("host", "Nezha");
		tap(node(current(), ListView.class).getListItem(0));
		tap(6);
		tap(12);
		runUntil("the guild with Nezha", () -> guilds().memberList.size() == 2 && !WaitingShow.isShowing);
		frames(10);
		// Nezha is no friend: info, add friend, chat, appoint, kick out, hand over; add friend taken
		assertEquals(6, memberMenu(1));
		// Row 1 of the menu is add friend, in the order given in the comment above.
		tap(find(node(GameController.getInstance(), SelectStringItemPopBox.class), 1));
		runUntil("Nezha befriended", () -> shows("Nezha is now your friend"));
		// the guild opened again: Nezha, a friend now, is offered no add friend
		tap(31);
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_GUILD);
		runUntil("the guild again", () -> current() instanceof GuildView && guilds().memberList.size() == 2 && !WaitingShow.isShowing);
		frames(10);
		assertEquals(5, memberMenu(1));
	}

	@Test
	public void aGuildsLeaderPromotesAndRemovesMembers() throws Exception {
		applications("chief", "Nezha", "Muzha");
		// Accepts at row 0 twice, because each accepted application leaves the list and the next
		// one moves up.
		for (int i = 0; i < 2; i++) {
			tap(node(current(), ListView.class).getListItem(0));
			tap(6);
			runUntil("the application accepted", () -> !WaitingShow.isShowing);
		}
		tap(12);
		runUntil("the guild with both", () -> guilds().memberList.size() == 3 && !WaitingShow.isShowing);
		frames(10);
		memberMenu(1); // Nezha: info, add friend, chat, promote, remove, hand over
		// Row 3 of Nezha's menu is promote, in the order listed above.
		tap(find(node(GameController.getInstance(), SelectStringItemPopBox.class), 3));
		runUntil("Nezha promoted", () -> current() instanceof MessageBox
				&& node(current(), MultiTextLable.class).getText().equals("Nezha is now a deputy"));
		frames(10);
		tap(MessageBox.BTN_CANCEL); // the tip closed asks for the guild again
		runUntil("Nezha's row reads Deputy", () -> current() instanceof GuildView && !WaitingShow.isShowing
				&& node(current(), ListView.class).getListItem(1) != null
				&& shows(node(current(), ListView.class).getListItem(1), "Deputy"));
		frames(10);
		memberMenu(2); // Muzha
		// Row 4 is remove, which, unlike promote, asks for confirmation before it is sent.
		tap(find(node(GameController.getInstance(), SelectStringItemPopBox.class), 4));
		confirm();
		runUntil("Muzha removed", () -> shows("Muzha is removed from JadeHall") && !WaitingShow.isShowing);
		assertEquals(2, guilds().memberList.size());
		// Both the member list and the guild's own memberCount drop to two: the leader and Nezha.
		assertEquals(2, guilds().myGuild.memberCount);
	}
}
