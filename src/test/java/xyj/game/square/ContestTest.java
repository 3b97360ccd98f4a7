package xyj.game.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galtato.mbzgamesdk.R;
import com.qq.engine.scene.Node;
import com.qualara.mobilesdk.activity.PaymentActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyj.data.challenge.ChallengeDatas;
import xyj.data.role.HeroData;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.role.challenge.ChallengeRankPopbox;
import xyj.game.role.challenge.ChallengeView;
import xyj.game.square.pay.PayView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.BattleHandler;
import xyj.net.handler.HandlerManage;
import xyj.window.WaitingShow;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.popbox.MessageBox;

/**
 * The leitai (its ladder, challenges, rankings, bought challenges and the place's reward), match
 * and wedding, and the knockout contest, opened from the city square as a player does, against
 * the stand-in.
 */
public class ContestTest extends SquareTestCase {

	private final BattleHandler battle = HandlerManage.getBattleHandler();

	/** Whether the square shows a message that holds this text. */
	private static boolean shows(String text) {
		for (Node n : GameController.getInstance().getChildrens()) {
			if (n instanceof MessageItemString && ((MessageItemString) n).title.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the condition with no waiting overlay up, then for the view's opening. */
	private void settle(String what, Callable<Boolean> condition) throws Exception {
		runUntil(what, () -> condition.call() && !WaitingShow.isShowing);
		frames(10);
	}

	/**
	 * Pays the stand-in's card of 10 units (100 gold) from the pay view, through the SDK's payment
	 * screen, and waits for the credit.
	 */
	private void payCard() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_PAY);
		settle("the pay view", () -> current() instanceof PayView);
		tap(0);
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!PaymentActivity.class.getName().equals(intent.getComponent().getClassName()));
		PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.payment_card_code)).setText("33334444");
		((EditText) screen.findViewById(R.id.payment_card_serial)).setText("11112222");
		screen.findViewById(R.id.payment_bt_pay).performClick();
		runUntil("the credit", () -> HeroData.getInstance().gold == 100);
	}

	private ChallengeDatas openLeitai() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_LEITAI);
		settle("the leitai", () -> current() instanceof ChallengeView);
		return ChallengeDatas.getInstance();
	}

	@Test
	public void leitaiShowsTheOpponentsThePlaceAndTheRankings() throws Exception {
		enterSquare("wukong");
		ChallengeDatas leitai = openLeitai();
		assertEquals(4, leitai.rank);
		assertEquals(5, leitai.challengeTimes);
		assertEquals(3, leitai.roles.length);
		assertEquals("Erlang", leitai.roles[0].name);
		assertEquals(3, leitai.roles[2].rank);
		assertEquals("70 Reputation  3500 Copper", leitai.rankAward);

		tap(23);
		settle("the rankings", () -> current() instanceof ChallengeRankPopbox && battle.rankRoles.size() == 4);
		assertEquals("Baigu", battle.rankRoles.get(1).name);
		assertEquals(HeroData.getInstance().name, battle.rankRoles.get(3).name);
	}

	@Test
	public void leitaiChallengeTakesOneOfTheDay() throws Exception {
		enterSquare("bajie");
		openLeitai();
		tap(19); // Shaseng, third above
		settle("the challenge's answer", () -> !battle.challengeRoleEnable);
		assertEquals(0, battle.challengeRoleOption);
		// the battle itself is the battle part's; the ladder counts the challenge taken
		current().back();
		assertEquals(4, openLeitai().challengeTimes);
	}

	@Test
	public void leitaiSellsChallengesForGold() throws Exception {
		enterSquare("shaseng");
		openLeitai();
		tap(24);
		settle("the price", () -> current() instanceof MessageBox);
		tap(MessageBox.BTN_OK);
		runUntil("the refusal", () -> shows("Not enough gold: 10 needed, 0 held."));
		assertEquals(2, battle.challengeBuyCountOption);

		current().back();
		payCard();
		openLeitai();
		tap(24);
		settle("the price", () -> current() instanceof MessageBox);
		tap(MessageBox.BTN_OK);
		runUntil("the purchase", () -> ChallengeDatas.getInstance().challengeTimes == 6);
		assertEquals(90, HeroData.getInstance().gold);
	}

	@Test
	public void leitaiGivesThePlacesRewardOnceADay() throws Exception {
		enterSquare("tangseng");
		ChallengeDatas leitai = openLeitai();
		tap(22);
		runUntil("the reward", () -> shows("You received 70 reputation and 3500 copper."));
		assertEquals(70, HeroData.getInstance().shengwang);
		assertEquals(8500, HeroData.getInstance().copper);
		frames(2);
		assertFalse(leitai.canAward);
		assertEquals(86400, leitai.remainderTime);
	}
}
