/*
 * Builds on SquareTestCase: each test enters the square with its own account, taps buttons by flag
 * and waits for the message keys the game shows. A card payment goes through payCard, then the
 * test checks gold, VIP level and experience and takes the first-pay award. The VIP view's daily
 * gift is taken once and refused on the second try, its pack raises the pack level, and its
 * privilege texts load. Gift codes are tried empty, invalid, valid and reused. The SDK widget's
 * home and logout buttons are driven from its overlay window, built by hand from the service
 * intent.
 */
package xyj.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galtato.mbzgamesdk.R;
import com.qq.engine.scene.Node;
import com.qualara.mobilesdk.activity.LogOutFromWidgetActivity;
import com.qualara.mobilesdk.service.WidgetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import xyj.data.item.BagItems;
import xyj.data.item.ItemValue;
import xyj.data.pay.FristPayDatas;
import xyj.data.role.HeroData;
import xyj.data.role.vip.VipData;
import xyj.game.role.vip.VipAwardPopBox;
import xyj.game.role.vip.VipPrivilegeIntroView;
import xyj.game.role.vip.VipView;
import xyj.game.square.fristpay.FristPayView;
import xyj.game.square.guild.GuildListView;
import xyj.game.square.jhm.JHMDuiHuanView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.welcome.WelcomeController;
import xyj.welcome.login.LoginViewSDK;
import xyj.window.WaitingShow;
import xyj.window.control.lable.EditTextLable;
import xyj.window.control.message.MessageItemBase;

/**
 * Paying, the first-pay award, the VIP view and its gifts, gift codes and the SDK's widget, from
 * the city square against the stand-ins: a card paid through the SDK's payment screen is credited
 * by the game server from the web API's record.
 */
public class PayViewsTest extends SquareTestCase {

	/** Whether the message is shown on the square. */
	private static boolean shown(Node node, String text) {
		// Matches a message item's key exactly, not its shown text, and searches every child
		// whether visible or not.
		if (node instanceof MessageItemBase && text.equals(((MessageItemBase) node).key)) {
			return true;
		}
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				if (shown(child, text)) {
					return true;
				}
			}
		}
		return false;
	}

	private void waitForMessage(String text) throws Exception {
		// Searches from the game controller down, so a message counts over any view.
		runUntil("the message " + text, () -> shown(GameController.getInstance(), text));
	}

	/** How many of the named item the bag holds. */
	private static int inBag(String name) {
		int n = 0;
		// Walks every slot up to the bag's capacity, skipping empty ones, and adds up the stacks
		// whose item name matches. An item split over two slots of 2 and 3 therefore counts as 5.
		for (int i = 0; i < BagItems.getInstance().getMaxCount(); i++) {
			ItemValue iv = BagItems.getInstance().getByIndex(i);
			n += iv != null && iv.getItemBase().getName().equals(name) ? iv.getCount() : 0;
		}
		return n;
	}

	@Test
	public void cardPaymentCreditsGoldAndVipThenTheFirstPayAward() throws Exception {
		enterSquare("tangseng");
		payCard("33334444", "11112222", 100);
		// Counted after the payment but before the award, so the award must add exactly one blade.
		int blades = inBag("Iron Blade");
		assertEquals(1, HeroData.getInstance().vipLevel);
		// Waited for rather than asserted, since the experience may come after the credit that
		// payCard waited for; 100 gold gives 100 experience against a next step of 300.
		runUntil("the pay view's VIP data", () -> VipData.getInstance().vipCurExp == 100);
		assertEquals(300, VipData.getInstance().vipNextExp);

		ViewJump.getInstance().jumpView(ViewFlag.FLAG_FRIST_PAY);
		// The award button, flag 6, must be visible before the tap; flag 5 must then be absent.
		runUntil("the first-pay award to take", () -> current() instanceof FristPayView && find(current(), 6) != null);
		assertNull(find(current(), 5));
		tap(6);
		// payType reaching FINISH_PAY shows that the server recorded the award as taken.
		runUntil("the award taken", () -> FristPayDatas.getInstance().payType == FristPayDatas.FINISH_PAY);
		waitForMessage("First-pay award: 1 Iron Blade, 1 Ruby, 1 Sapphire, 5 Strengthen Stone");
		assertEquals(blades + 1, inBag("Iron Blade"));
	}

	/** Waits until the VIP view is on top again and takes touches. */
	private void backToVip() throws Exception {
		runUntil("the VIP view", () -> current() instanceof VipView);
		frames(10);
	}

	@Test
	public void vipViewGivesItsDailyGiftOnceItsPackAndPrivileges() throws Exception {
		enterSquare("wukong");
		payCard("33335555", "11113333", 300);
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_VIP);
		// The daily gift flag must be set and the waiting overlay gone, because a tap under the
		// overlay does not reach the view.
		runUntil("the VIP view", () -> current() instanceof VipView && VipData.getInstance().libao.dayLibao && !WaitingShow.isShowing);
		// Ten more frames, half a second, let the view finish opening before the first tap.
		frames(10);
		assertEquals(2, VipData.getInstance().vipLevel);
		int potions = inBag("Healing Potion");

		tap(15);
		runUntil("the daily gift", () -> current() instanceof VipAwardPopBox);
		tap(3);
		waitForMessage("Daily VIP gift: 100 silver,/m1 Healing Potion");
		// The new role starts with 1000 silver, so the 100-silver gift gives 1100.
		assertEquals(1100, HeroData.getInstance().silver);
		assertEquals(potions + 1, inBag("Healing Potion"));
		// the popup's claim stays, greyed, and the server refuses a second gift today
		backToVip();
		// Taps the claim again on the popup; the message that follows is the server's refusal, and
		// the silver is not checked again.
		tap(15);
		runUntil("the daily gift", () -> current() instanceof VipAwardPopBox);
		tap(3);
		waitForMessage("Today's gift has been taken");

		backToVip();
		// Taking the pack moves vipPacks.level from 1 to 2, which the assert after the message
		// checks.
		assertEquals(1, VipData.getInstance().vipPacks.level);
		tap(18);
		waitForMessage("VIP 1 pack: 1 Strengthen Stone, 1 Healing Potion");
		assertEquals(2, VipData.getInstance().vipPacks.level);

		tap(12);
		runUntil("the privileges", () -> current() instanceof VipPrivilegeIntroView && VipData.hasVipIntros());
		// Twelve intros load, and the one for level 2 is compared by its full stored text.
		assertEquals(12, VipData.vipintros.size());
		assertEquals("From 300 gold bought:/ma daily gift of 100 silver/mand a potion, and the VIP 2/mpack: 2 stones and potions.",
				VipData.getVipIntro(2));
	}

	@Test
	public void giftCodeGivesItsItemsOnceAndRefusesABadOrEmptyCode() throws Exception {
		enterSquare("bajiee");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_JHM);
		runUntil("the gift code view", () -> current() instanceof JHMDuiHuanView);
		// The first tap comes before any text is entered, so the code is empty.
		tap(11);
		waitForMessage("Enter your gift code!");

		// The edit box is found once and reused for every later code.
		EditTextLable input = findInput(current());
		input.setText("NOPE");
		tap(11);
		waitForMessage("The code NOPE is not valid");

		int potions = inBag("Healing Potion");
		input.setText("LOTUS88");
		tap(11);
		waitForMessage("Code LOTUS88: 3 Healing Potion, 2 Strengthen Stone");
		assertEquals(potions + 3, inBag("Healing Potion"));
		// The same code a second time is refused as used.
		tap(11);
		waitForMessage("The code LOTUS88 has been used");
	}

	/** The edit box under the node, or null. */
	private static EditTextLable findInput(Node node) {
		if (node instanceof EditTextLable) {
			return (EditTextLable) node;
		}
		// Keeps looping after a hit but searches no further once found is set, so the first edit
		// box in depth-first order is returned.
		EditTextLable found = null;
		if (node.getChildrens() != null) {
			for (Node child : node.getChildrens()) {
				found = found == null ? findInput(child) : found;
			}
		}
		return found;
	}

	@Test
	public void widgetShowsOverTheSquareAndLogsOutToTheLoginView() throws Exception {
		enterSquare("shaseng");
		// The next started service's intent is used to build and create WidgetService by hand,
		// since Robolectric only records service starts.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(WidgetService.class, service).create();
		WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		ShadowWindowManagerImpl windows = Shadow.extract(manager);
		View button = null;
		// The last ImageView among the window manager's views is taken as the floating button.
		for (View v : windows.getViews()) {
			button = v instanceof ImageView ? v : button;
		}
		// A down and an up at (10, 10) in the button's own coordinates click it, which opens the
		// panel.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		frames(2);
		// The panel is taken to be the last view added to the window manager.
		View panel = windows.getViews().get(windows.getViews().size() - 1);
		// Home opens the web API's page in a browser
		panel.findViewById(R.id.widget_panel_btn_home).performClick();
		Intent home;
		// Skips recorded starts that carry no data until the one that opens the home page's
		// address.
		do {
			home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (home.getDataString() == null);
		assertEquals("http://" + System.getProperty("webapi.endpoint") + "/", home.getDataString());

		// logging out over a view that asks again when it resumes leaves no waiting overlay
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_GUILD);
		// The guild list asks the server again when it resumes, so it is opened and settled before
		// logging out, to check that no overlay is left afterwards.
		runUntil("the guild list", () -> current() instanceof GuildListView && !WaitingShow.isShowing);
		panel.findViewById(R.id.widget_panel_btn_logout).performClick();
		// The logout activity is built from its intent and set up, which carries the logout to the
		// game.
		Robolectric.buildActivity(LogOutFromWidgetActivity.class, started(LogOutFromWidgetActivity.class)).setup();
		runUntil("the login view", () -> WelcomeController.hasInstance
				&& WelcomeController.getInstance().getCurrent() instanceof LoginViewSDK);
		// Two more frames let an overlay raised by a late resume show before the check.
		frames(2);
		assertFalse(WaitingShow.isShowing);
	}
}
