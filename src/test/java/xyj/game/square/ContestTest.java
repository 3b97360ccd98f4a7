package xyj.game.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galtato.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.PaymentActivity;

import gameserver.GivenCopper;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyj.data.challenge.ChallengeDatas;
import xyj.data.competition.BattleNode;
import xyj.data.competition.CompetData;
import xyj.data.match.WeddingTime;
import xyj.data.role.HeroData;
import xyj.game.SquareTestCase;
import xyj.game.role.challenge.ChallengeRankPopbox;
import xyj.game.role.challenge.ChallengeView;
import xyj.game.role.competition.ko32.Competition32KOView;
import xyj.game.role.competition.ko32.CompetitionShenjiaRankPopbox;
import xyj.game.role.competition.ko32.CompetitionXiazhuPopbox;
import xyj.game.role.competition.ko32.CompetitionZhanbaoPopbox;
import xyj.game.role.friend.FriendView;
import xyj.game.square.match.AttachedToView;
import xyj.game.square.match.BreakWithView;
import xyj.game.square.match.MatchView;
import xyj.game.square.match.WeddingLoveEachOtherView;
import xyj.game.square.match.WeddingPartyView;
import xyj.game.square.match.WeddingPartyingView;
import xyj.game.square.pay.PayView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.BattleHandler;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.net.handler.WeddingHandler;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.UIEditor;

/**
 * The leitai (its ladder, challenges, rankings, bought challenges and the place's reward), match
 * and wedding, and the knockout contest, opened from the city square as a player does, against
 * the stand-in.
 */
public class ContestTest extends SquareTestCase {

	private final BattleHandler battle = HandlerManage.getBattleHandler();
	private final WeddingHandler wedding = HandlerManage.getWeddingHandler();
	private final PodiumHandler podium = HandlerManage.getPodiumHandler();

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

	/** Taps a list's row, and lets the game tell the tap from a double tap. */
	private void pick(float x, float y) {
		tap(x, y);
		frames(6);
	}

	/** Answers the query box that the tap opens with OK. */
	private void confirm(int flag) throws Exception {
		settle("the view", () -> !(current() instanceof MessageBox));
		tap(flag);
		settle("the query", () -> current() instanceof MessageBox);
		tap(MessageBox.BTN_OK);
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
	public void leitaiChallengeIsFoughtAndRecorded() throws Exception {
		enterSquare("bajie");
		openLeitai();
		tap(19); // Shaseng, third above, with the sword still in the bag: refused
		runUntil("the refusal", () -> shows("Equip a weapon to challenge."));
		assertTrue(current() instanceof ChallengeView);
		current().back();
		wieldSword();
		openLeitai();
		tap(19);
		flyOut();
		// lost: back on the leitai, the challenge taken and recorded, the place kept
		settle("the leitai again", () -> current() instanceof ChallengeView && ChallengeDatas.getInstance().recordCount == 1);
		ChallengeDatas leitai = ChallengeDatas.getInstance();
		assertEquals(4, leitai.challengeTimes);
		assertEquals(4, leitai.rank);
		assertEquals("You lost to Shaseng.", leitai.challengeResultMsg[0]);
		assertFalse(leitai.wins[0]);
	}

	@Test
	public void leitaiSellsChallengesForGold() throws Exception {
		enterSquare("shaseng");
		openLeitai();
		confirm(24);
		runUntil("the refusal", () -> shows("Not enough gold: 10 needed, 0 held."));
		assertEquals(2, battle.challengeBuyCountOption);

		current().back();
		payCard();
		openLeitai();
		confirm(24);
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

	private void openMatch() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_YUELAO);
		settle("the match", () -> current() instanceof MatchView);
	}

	/** Befriends Erlang in the friends view (the new role is a woman). */
	private void befriend() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_FRIENDS);
		settle("the world's roles", () -> current() instanceof FriendView && HandlerManage.getRoleHandler().peopleVoList.size() == 3);
		pick(250, 320);
		settle("Erlang's details", () -> "Erlang".equals(HandlerManage.getRoleHandler().rDetData.name));
		tap(node(current(), UIEditor.class).getWidget(9).layer);
		runUntil("Erlang befriended", () -> shows("Erlang is now your friend"));
		current().back();
	}

	/** Proposes to Erlang with the first token from the match view. */
	private void propose() throws Exception {
		openMatch();
		tap(8);
		settle("the proposal's candidates", () -> current() instanceof AttachedToView && !wedding.matchRoleFriendList.isEmpty());
		assertEquals("Erlang", wedding.matchRoleFriendList.get(0).name);
		pick(340, 196);
		confirm(10);
	}

	/** Enters the square at level 25 with 100 gold, marries Erlang and is back in the match view. */
	private void married(String account) throws Exception {
		System.setProperty("gameserver.level", "25");
		try {
			enterSquare(account);
		} finally {
			System.clearProperty("gameserver.level");
		}
		payCard();
		befriend();
		propose();
		runUntil("the marriage", () -> HeroData.getInstance().marryStatus == 2);
		current().back();
		settle("the match", () -> current() instanceof MatchView);
	}

	@Test
	public void matchShowsTheMarriageStateAndItsLevel() throws Exception {
		enterSquare("zixia");
		openMatch();
		assertEquals(0, HeroData.getInstance().marryStatus);
		assertEquals(20, wedding.attachToLevel);
		tap(8);
		runUntil("the level's refusal", () -> shows("Lv. 20 required"));
	}

	@Test
	public void matchProposalMarriesForTheTokensGold() throws Exception {
		System.setProperty("gameserver.level", "25");
		try {
			enterSquare("zhizhu");
		} finally {
			System.clearProperty("gameserver.level");
		}
		befriend();
		propose();
		runUntil("the refusal", () -> shows("Not enough gold: the Red String costs 30."));
		assertEquals(1, wedding.matchProposeOption);

		current().back();
		current().back();
		payCard();
		propose();
		runUntil("the marriage", () -> shows("Erlang accepted your Red/mString. You are married!"));
		runUntil("the state", () -> HeroData.getInstance().marryStatus == 2);
		assertEquals(70, HeroData.getInstance().gold);
	}

	@Test
	public void weddingPartyIsBookedAndHeldInItsHall() throws Exception {
		married("niumo");
		tap(9);
		settle("the party slots", () -> current() instanceof WeddingPartyView && wedding.weddingTimeList.size() == 6);
		assertEquals(2, wedding.weddingTimeList.get(1).state);
		WeddingTime now = wedding.weddingTimeList.get(2);
		assertEquals(0, now.state);

		pick(360, 255); // the current slot
		confirm(10);
		runUntil("the booking", () -> wedding.weddingTimeList.get(2).state == 1);
		assertEquals(HeroData.getInstance().name + " & Erlang", wedding.weddingTimeList.get(2).name);
		assertEquals(20, HeroData.getInstance().gold);

		pick(360, 255);
		tap(10);
		settle("the hall", () -> current() instanceof WeddingPartyingView && wedding.master[0] != null);
		assertEquals("Erlang", wedding.master[0].name);
		tap(5);
		runUntil("the party's beginning", () -> wedding.isWeddingPartyBegan && shows("The wedding party has begun!"));
		confirm(6);
		runUntil("the candy", () -> HeroData.getInstance().gold == 10);
		confirm(7);
		runUntil("the fireworks", () -> HeroData.getInstance().gold == 0);
		confirm(6);
		runUntil("the refusal", () -> shows("Not enough gold: 10 needed."));
	}

	@Test
	public void matchDivorceEndsTheMarriageOrIsTakenBack() throws Exception {
		married("yutu");
		tap(10);
		settle("the costs", () -> current() instanceof BreakWithView && wedding.costTips[1] == 40);
		assertTrue(shows(current(), "A one-sided separation costs 40 gold."));

		confirm(8); // mutual: the marriage ends in an hour
		runUntil("the separation", () -> wedding.remarryTime == 3600 && HeroData.getInstance().gold == 50);
		confirm(8); // taken back
		runUntil("the marriage kept", () -> wedding.remarryTime == 0 && HeroData.getInstance().gold == 40);
		confirm(10); // one-sided
		runUntil("the divorce", () -> HeroData.getInstance().marryStatus == 0 && current() instanceof MatchView);
		assertEquals(0, HeroData.getInstance().gold);
	}

	@Test
	public void matchTakeBackAfterACalledOffDivorceTakesTheSeparationBack() throws Exception {
		married("honghai");
		tap(10);
		settle("the costs", () -> current() instanceof BreakWithView && wedding.costTips[1] == 40);
		confirm(8);
		runUntil("the separation", () -> wedding.remarryTime == 3600);
		// the one-sided divorce asked for and called off, the first button still takes it back
		settle("the view", () -> !(current() instanceof MessageBox));
		tap(10);
		settle("the divorce's query", () -> current() instanceof MessageBox);
		tap(MessageBox.BTN_CANCEL);
		confirm(8);
		runUntil("the marriage kept", () -> wedding.remarryTime == 0 && HeroData.getInstance().gold == 40);
	}

	@Test
	public void matchLoveGivesRosesForIntimacy() throws Exception {
		married("change");
		tap(9);
		settle("the party slots", () -> current() instanceof WeddingPartyView && wedding.weddingTimeList.size() == 6);
		pick(360, 255);
		confirm(10);
		runUntil("the booking", () -> wedding.weddingTimeList.get(2).state == 1);
		current().back();
		settle("the match", () -> current() instanceof MatchView);
		current().back();
		settle("the square", () -> !(current() instanceof MatchView));
		openMatch();
		assertTrue(wedding.HadWeddingParty);
		tap(8);
		settle("the love", () -> current() instanceof WeddingLoveEachOtherView && wedding.giftList.size() == 3);
		assertEquals("Red String", wedding.loveEathOtherValue.tokenName);
		assertEquals(100, wedding.loveEathOtherValue.intimacy2);
		confirm(10);
		runUntil("the rose", () -> shows("You gave Erlang a Red Rose.") && wedding.loveEathOtherValue.intimacy1 == 5);
		assertEquals(4500, HeroData.getInstance().copper);
	}

	/** Enters the square with a contest whose first round begins this many seconds after. */
	private void enterContest(String account, int seconds) throws Exception {
		System.setProperty("gameserver.contest", String.valueOf(seconds));
		try {
			enterSquare(account);
		} finally {
			System.clearProperty("gameserver.contest");
		}
	}

	/** Waits for the contest's notice on the square, then answers it with OK. */
	private void acceptNotice(String text) throws Exception {
		settle("the contest's notice", () -> current() instanceof MessageBox);
		assertTrue(node(current(), MultiTextLable.class).getText().contains(text));
		tap(MessageBox.BTN_OK);
	}

	/** The role at the node of the bracket (0 heaven, 1 earth) that the view shows, or null. */
	private static String at(int bracket, int depth, int index) {
		CompetData data = CompetData.getInstance();
		BattleNode node = data.getBattleNode(bracket == 0 ? data.battleTian : data.battleDi, depth, index);
		return node.role != null ? node.role.name : null;
	}

	/** Waits for the contest's table after a game of the role's match. */
	private void table() throws Exception {
		settle("the table", () -> current() instanceof Competition32KOView && at(0, 0, 1) != null);
	}

	@Test
	public void contestMatchIsFoughtGameByGameThenReported() throws Exception {
		enterContest("yuhuang", 240);
		// taken with the sword still in the bag, the notice opens the table but readies nobody;
		// with the sword in hand, the next notice (within ten seconds) does
		acceptNotice("Round of 32 Game 1 starts in");
		runUntil("the refusal", () -> shows("Equip a weapon to get ready."));
		wieldSword();
		acceptNotice("Round of 32 Game 1 starts in");
		table();
		assertEquals("Erlang", at(0, 0, 0));
		assertEquals("Baigu", at(0, 0, 1));
		assertEquals(1, CompetData.getInstance().changci);
		// readiness begins the round: the role's first game against Shaseng, lost; back at the
		// table the second begins, lost too
		runUntil("the ready", () -> shows("You are ready. Your match begins with the round."));
		flyOut();
		table();
		flyOut();
		table();
		// the match is Shaseng's, and with it the round is over
		assertEquals(2, CompetData.getInstance().changci);
		tap(93);
		settle("Erlang and Baigu's report", () -> current() instanceof CompetitionZhanbaoPopbox);
		assertEquals(2, podium.zhanBaoList.size());
		assertEquals(podium.battleNode.battleNode1.role.id, podium.zhanBaoList.get(1).winId);

		tap(3);
		tap(750, 45); // the earth bracket's tab
		settle("the earth bracket", () -> current() instanceof Competition32KOView && at(1, 0, 1) != null);
		assertEquals(HeroData.getInstance().name, at(1, 0, 1));
		assertEquals("Shaseng", at(1, 1, 0));
		tap(93);
		settle("the role's report", () -> current() instanceof CompetitionZhanbaoPopbox);
		assertEquals(2, podium.zhanBaoList.size());
		assertEquals(podium.battleNode.battleNode1.role.id, podium.zhanBaoList.get(0).winId);
	}

	@Test
	public void contestRefusesReadinessLongBeforeTheRound() throws Exception {
		enterContest("taibai", 900);
		acceptNotice("Round of 32");
		runUntil("the refusal", () -> shows("Get ready within five minutes of the round."));
		assertEquals(1, podium.competReadyOption);

		// the round is still to be played: its entrants are backed for copper, which a new role lacks
		settle("the heaven bracket", () -> current() instanceof Competition32KOView && at(0, 0, 1) != null);
		tap(91);
		settle("the entrants' worth", () -> current() instanceof CompetitionShenjiaRankPopbox && podium.roleValueList.size() == 2);
		tap(4);
		settle("the table", () -> current() instanceof Competition32KOView);
		tap(93);
		settle("Erlang and Baigu to back", () -> current() instanceof CompetitionXiazhuPopbox);
		tap(4);
		runUntil("the stake's refusal", () -> shows("Not enough copper: a stake is 10000."));
	}

	@Test
	public void contestStakeLeavesOnlyTheCloseButton() throws Exception {
		enterContest("laojun", 900);
		acceptNotice("Round of 32");
		GivenCopper.give(server, HeroData.getInstance().id, 10000);
		settle("the heaven bracket", () -> current() instanceof Competition32KOView && at(0, 0, 1) != null);
		tap(93);
		settle("Erlang and Baigu to back", () -> current() instanceof CompetitionXiazhuPopbox);
		tap(4);
		runUntil("the stake", () -> shows("You backed Erlang with 10000 copper."));
		// backed, the first button closes the box and stakes nothing more
		tap(4);
		settle("the table", () -> current() instanceof Competition32KOView);
		assertFalse(shows("You have backed an entrant of this round already."));
	}
}
