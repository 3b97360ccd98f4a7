/*
 * Drives the square's daily services through their views and checks the handler fields, the hero's
 * currencies and the bag after each answer. Each test enters the square under its own account,
 * jumps to a view with ViewJump, and waits on handler lists, hero fields or text shown on screen.
 * potions() counts Healing Potions across the whole bag, so the award and gift tests can check a
 * rise from a new role's 3 to 5. Handlers are fetched from HandlerManage inside each test, and the
 * one system property set here is cleared right after entering.
 */
package xyj.game.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;

import com.qq.engine.scene.Node;

import xyj.data.award.AwardArray;
import xyj.data.award.AwardSystemValue;
import xyj.data.item.BagItems;
import xyj.data.item.ItemValue;
import xyj.data.leaderboard.LeaderboardListData;
import xyj.data.role.HeroData;
import xyj.data.set.SettingData;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.role.autopush.AutoPushView;
import xyj.game.role.award.AwardTipBox;
import xyj.game.role.leaderboard.LeaderboardView;
import xyj.game.square.menu.TopMenuBtns;
import xyj.game.square.onlinegift.OnlineGiftView;
import xyj.game.square.set.SettingView;
import xyj.game.square.sign.SignView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.FameHallHandler;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.ItemHandler;
import xyj.net.handler.PodiumHandler;
import xyj.welcome.login.LoginViewSDK;
import xyj.window.uieditor.UIEditor;

/**
 * The square's services against the stand-in's world: signing today and taking the daily sign
 * award (signing twice refused), taking an award of the list, the online gift once its time ran
 * out, the fame hall's boards and tabs, the settings' music switch and the way back to login, and
 * taking the idle experience (with none left, the view's own message).
 */
public class ServicesTest extends SquareTestCase {

	/** How many Healing Potions (a new role has 3) the bag holds. */
	private static int potions() {
		// Adds up every cell that holds the potion's item id, so potions split over several stacks
		// count together.
		int count = 0;
		for (int i = 0; i < BagItems.getInstance().getSize(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			// Empty cells come back null and are skipped.
			if (iv != null && iv.getItemBase().getId() == 161) {
				count += iv.getCount();
			}
		}
		return count;
	}

	@Test
	public void signTodayAndTakeTheSignAward() throws Exception {
		enterSquare("sanzang");
		PodiumHandler podium = HandlerManage.getPodiumHandler();
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_SIGN);
		runUntil("the calendar and its awards", () -> current() instanceof SignView && shows(current(), "Healing Potion")
				&& shows(current(), "Strengthen Stone"));
		// signRecord is a bit mask with one bit per day of the month: on the 5th it must equal
		// exactly 1 << 5 = 32.
		int today = 1 << Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		tap(19);
		// The wait also needs the sign message, so it cannot end on a record left over from before
		// the tap.
		runUntil("today signed", () -> podium.signRecord == today && podium.signError.startsWith("Signed in for day"));
		tap(21);
		// potions() going from 3 to 5 shows that the daily award's items reached the bag.
		runUntil("the daily award taken", () -> podium.signAwardList.get(0).isGot && shows(current(), "Claimed") && potions() == 5);

		// Sent straight through the handler instead of the view's button, so the answer checked
		// below is the game's own refusal, and signRecord keeps only today's bit.
		podium.reqSign(SignView.SIGN);
		runUntil("the second sign refused", () -> "You have already signed in/mtoday".equals(podium.signError));
		assertEquals(today, podium.signRecord);
	}

	@Test
	public void takeAnAwardOfTheList() throws Exception {
		enterSquare("wujing");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_AWARD);
		ArrayList<AwardSystemValue> awards = AwardArray.getInstance().awardListJL;
		runUntil("the award list", () -> current() instanceof AwardTipBox && awards.size() == 3 && awards.get(0).title.equals("A new hero"));
		frames(10);
		tap(822, 207); // the first row's claim
		// Claiming the first award removes it from the list, moves the next one to index 0 and
		// raises copper to 6000.
		runUntil("the award taken", () -> awards.size() == 2 && HeroData.getInstance().copper == 6000 && potions() == 5);
		assertEquals("First sign-in", awards.get(0).title);
	}

	@Test
	public void claimTheOnlineGiftWhenItsTimeRanOut() throws Exception {
		enterSquare("guanyin");
		ItemHandler items = HandlerManage.getItemHandler();
		// Waits for the handler to report the gift ready and for the top menu's canGet flag to be
		// set.
		runUntil("the gift's time run out", () -> items.giftBagOpiton == 1 && TopMenuBtns.canGet);
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_ONLINEGIFT);
		runUntil("the gift's items", () -> current() instanceof OnlineGiftView && items.giftList.size() == 2);
		frames(10);
		tap(640, 540);
		// After the gift is taken, the handler sets the next gift's wait to 60.
		runUntil("the gift taken and the next one's time", () -> !(current() instanceof OnlineGiftView) && potions() == 5
				&& items.giftBagLastTime == 60);
	}

	/** The last award taken, its button closes once and the online gift's button moves up into its place. */
	@Test
	public void theGiftButtonTakesTheEmptiedAwardButtonsPlace() throws Exception {
		// This class has no @After, so the finally clears the level even if entering the square
		// fails.
		System.setProperty("gameserver.level", "5");
		try {
			enterSquare("nezha");
		} finally {
			System.clearProperty("gameserver.level");
		}
		UIEditor top = node(node(CitySquare.getInstance(), TopMenuBtns.class), UIEditor.class);
		// The two layers are kept by reference so their visibility and position can be read after
		// the claims.
		Node award = top.getWidget(3).layer, gift = top.getWidget(7).layer;
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_SIGN);
		runUntil("the calendar", () -> current() instanceof SignView);
		tap(19);
		runUntil("today signed", () -> HandlerManage.getPodiumHandler().signRecord != 0);
		current().back();
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_AWARD);
		ArrayList<AwardSystemValue> awards = AwardArray.getInstance().awardListJL;
		runUntil("the award list and both buttons", () -> current() instanceof AwardTipBox && awards.size() == 3
				&& award.isVisible() && gift.isVisible());
		// The award button's y, taken while both buttons are visible, is where the gift button
		// must end up.
		float place = award.getPositionY();
		for (int left = 2; left >= 0; left--) {
			// A copy for the lambda, which may only capture effectively final locals; the loop
			// waits for 2, then 1, then 0 awards left.
			int count = left;
			frames(10);
			// The same point every time, since a claimed award leaves the list and the next one
			// becomes the first row.
			tap(822, 207); // the first row's claim
			runUntil("an award taken", () -> awards.size() == count);
		}
		runUntil("the award button closed", () -> !award.isVisible());
		frames(20);
		// Compared within half a unit, after twenty frames have let the layout settle.
		assertEquals(place, gift.getPositionY(), 0.5f);
	}

	@Test
	public void rankRolesAndSwitchToGuilds() throws Exception {
		enterSquare("tieshan");
		FameHallHandler fame = HandlerManage.getFameHallHandler();
		ArrayList<LeaderboardListData> rows = fame.leaderboardListDatas;
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_LEADERBOARD);
		runUntil("the roles by level", () -> current() instanceof LeaderboardView && rows.size() == 4
				&& rows.get(0).name.equals("Erlang") && shows(current(), "4 (Level:1)"));
		tap(225, 458); // combat power
		// The hero must rank fourth of four by combat power.
		runUntil("the roles by combat power", () -> rows.size() == 4 && shows(current(), "Combat power:2930")
				&& rows.get(3).name.equals(HeroData.getInstance().name));
		tap(515, 60); // the world's guilds; the role is in none
		runUntil("the guilds by level", () -> rows.size() == 2 && rows.get(0).name.equals("Heaven Court")
				&& shows(current(), "Level:3") && shows(current(), "Not ranked (Level:0)"));
	}

	@Test
	public void switchMusicAndReturnToLogin() throws Exception {
		enterSquare("longwang");
		// Two rounds: the first turns music off and the second turns it on again, so the setting
		// ends as it began.
		for (boolean open : new boolean[] { false, true }) {
			ViewJump.getInstance().jumpView(ViewFlag.FLAG_MENU);
			frames(10);
			tap(145, 196); // the menu's settings
			runUntil("the settings", () -> current() instanceof SettingView);
			assertEquals(!open, SettingData.getInstance().musicOpen);
			tap(13);
			// Checked right after the tap with no wait, so the switch must change SettingData at
			// once.
			assertEquals(open, SettingData.getInstance().musicOpen);
			tap(25);
			runUntil("the settings closed", () -> !(current() instanceof SettingView));
		}
		// FLAG_SET opens the same settings view directly, and tap 33 then leads back to the login
		// view.
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_SET);
		runUntil("the settings", () -> current() instanceof SettingView);
		tap(33);
		runUntil("the login view", () -> current() instanceof LoginViewSDK);
	}

	@Test
	public void takeTheIdleExperience() throws Exception {
		enterSquare("taibai");
		ItemHandler items = HandlerManage.getItemHandler();
		Thread.sleep(2000); // the role gathers idle experience a second at a time
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_TUI_SONG);
		runUntil("the idle experience", () -> current() instanceof AutoPushView && items.pushDatas.size() == 4
				&& items.totalPushExp > 0 && shows(current(), items.totalPushExp + ""));
		int before = items.totalPushExp;
		frames(10);
		tap(14);
		runUntil("the experience taken", () -> items.totalPushExp == 0 && !items.isCanAwardAutoPushExp);
		int exp = HeroData.getInstance().exp;
		// Only exp >= before is asserted, because the hero's exp also holds whatever the role had
		// before the claim.
		assertTrue(exp >= before);

		frames(10);
		tap(14); // nothing left: the view's own message, and no request
		runUntil("the message", () -> shows(GameController.getInstance(), "There is no experience to claim yet."));
		frames(10);
		// The unchanged exp shows that the second tap paid nothing out.
		assertEquals(exp, HeroData.getInstance().exp);
	}
}
