/*
 * Opens the souls screen and the tower's stage screen from the square as different roles, then
 * refines, sweeps and challenges by tapping numbered controls or screen points. The beast list
 * comes from ShenShouVos, the refining rolls and costs from the tower handler's fields, and the
 * war souls (zhanhun) from HeroData, so each step's cost can be traced by the drop in zhanhun. A
 * refine or sweep that cannot be paid, or a challenge that is not allowed, is refused with a shown
 * message or an error field, checked with runUntil.
 */
package xyj.game.square.tower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;



import org.junit.Test;

import com.calterel.teendukybansung.R;

import xyj.data.lianhun.AddPro;
import xyj.data.lianhun.FiveVos;
import xyj.data.lianhun.PropertyType;
import xyj.data.lianhun.ShenShouVos;
import xyj.data.role.HeroData;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.role.levelup.LevelupView;
import xyj.game.square.towerin.TowerInView;
import xyj.game.square.ttower.FivePopbox;
import xyj.game.square.ttower.TTowerView;
import xyj.game.square.ttower.jilian.BatchJilianView;
import xyj.game.square.ttower.jilian.JilianView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.TowerHandler;
import xyj.resource.Strings;
import xyj.window.control.popbox.MessageBox;

/**
 * Souls (the beasts, their refining and the five elements) and the Tower (its stages, the
 * sweep and a challenge refused), opened from the city square as a player does, against the stand-in.
 */
public class TowerTest extends SquareTestCase {

	/**
	 * Its cost, roll and sweep fields tell the checks that an answer has arrived.
	 */
	private final TowerHandler handler = HandlerManage.getTowerHandler();

	private void openSouls() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_LIANHUN);
		// Waiting for the beasts' array as well as the view keeps the checks from reading
		// ShenShouVos before its data is set.
		settle("the souls' beasts", () -> current() instanceof TTowerView && ShenShouVos.getInstance().vos != null);
	}

	@Test
	public void soulsListBeastsAndFiveElements() throws Exception {
		enterSquare("wukong");
		openSouls();
		ShenShouVos beasts = ShenShouVos.getInstance();
		// At tower level 0, only the first of the six beasts is unlocked; the second shows its
		// unlock text in place of properties.
		assertEquals(0, beasts.towerLevel);
		assertEquals(6, beasts.vos.length);
		assertTrue(beasts.vos[0].unlock);
		assertTrue(beasts.vos[0].proString.contains("Attack+10"));
		assertEquals("Unlocks after/mtower floor 1", beasts.vos[1].proString);
		assertEquals(5, FiveVos.getInstance().vos.length);
		assertTrue(FiveVos.getInstance().vos[0].unlock);
		assertEquals("Needs tier 1, stage 2", FiveVos.getInstance().vos[1].unlockMsg);

		tap(635, 215); // a five element's popup
		settle("the five element's popup", () -> current() instanceof FivePopbox);
	}

	@Test
	public void refiningChangesTheBeastUntilWarSoulsRunOut() throws Exception {
		System.setProperty("gameserver.level", "3"); // from which a new level shows its view
		try {
			enterSquare("bajie");
		} finally {
			// Cleared in finally so that the property never outlives the entry, even if entering
			// fails.
			System.clearProperty("gameserver.level");
		}
		openSouls();
		tap(250, 217);
		settle("the beast's refining", () -> current() instanceof JilianView && handler.costZhanhun == 20);

		tap(16);
		// One refine costs 20 war souls, which brings them down to 80 here.
		settle("a refine", () -> HeroData.getInstance().zhanhun == 80);
		// A refine that changed the hero's level would show LevelupView; none may be found under
		// GameController.
		assertNull("no level reached", node(GameController.getInstance(), LevelupView.class));
		AddPro pro = ShenShouVos.getInstance().vos[0].addPros[0];
		// The refined property must be active, of a type from 1 to 6, and positive.
		assertTrue(pro.active && pro.type >= 1 && pro.type <= 6 && pro.value > 0);

		// three rounds at once, the second kept
		tap(34);
		settle("the batch refining", () -> current() instanceof BatchJilianView && handler.costZhanhun == 60);
		tap(22);
		// The batch's 60 is three single costs of 20, so 80 − 60 leaves 20, and three rolls wait
		// in jilianPros.
		settle("three rounds", () -> HeroData.getInstance().zhanhun == 20 && handler.jilianPros.size() == 3);
		if (current() instanceof MessageBox) {
			tap(MessageBox.BTN_CANCEL); // a golden roll is named first
		}
		AddPro kept = handler.jilianPros.get(1)[0];
		// Row y = 356 picks the second roll (index 1); control 21 saves it, which empties
		// jilianPros and copies its value onto the beast.
		tap(640, 356);
		tap(21);
		settle("the round saved", () -> handler.jilianPros.isEmpty());
		assertEquals(kept.value, ShenShouVos.getInstance().vos[0].addPros[0].value);

		// 20 war souls for one more; then none are left and the refine is refused
		tap(23);
		settle("the souls again", () -> current() instanceof TTowerView);
		tap(250, 217);
		settle("the beast's refining", () -> current() instanceof JilianView);
		tap(16);
		// The last 20 brings the war souls to 0, so the next refine at 20 is refused and
		// jilianOption reads 1.
		settle("the last refine", () -> HeroData.getInstance().zhanhun == 0);
		tap(16);
		runUntil("the refusal", () -> shows("Not enough war souls:/m20 needed, 0 held."));
		assertEquals(1, handler.jilianOption);
	}

	@Test
	public void refiningThreeAgainSavesThePickedRoundThenIsRefusedAndCloses() throws Exception {
		enterSquare("tieshan"); // 100 war souls: one batch
		openSouls();
		tap(250, 217);
		settle("the beast's refining", () -> current() instanceof JilianView);
		tap(34);
		settle("the batch refining", () -> current() instanceof BatchJilianView && handler.costZhanhun == 60);
		tap(22);
		// 100 − 60 leaves 40, which is less than the next batch's 60.
		settle("three rounds", () -> HeroData.getInstance().zhanhun == 40 && handler.jilianPros.size() == 3);
		if (current() instanceof MessageBox) {
			tap(MessageBox.BTN_CANCEL);
		}
		AddPro kept = handler.jilianPros.get(0)[0];
		// Rows are 56 px apart, so y = 300 picks the first roll (index 0).
		tap(640, 300);
		// the picked round's save and the new roll go together; their answers come a frame apart
		tap(22);
		runUntil("the refusal", () -> shows("Not enough war souls:/m60 needed, 40 held."));
		// A saved roll shows as its property's name, a plus sign and its value, with or without
		// the tower_tip5 text after it; the beast's text keeps it after control 23 returns to the
		// souls screen.
		String shown = PropertyType.getVo(kept.type).string + "+" + kept.value;
		assertTrue("the saved round on top", shows(current(), shown) || shows(current(), shown + Strings.getString(R.string.tower_tip5)));
		tap(23);
		settle("the souls again", () -> current() instanceof TTowerView);
		assertTrue(ShenShouVos.getInstance().vos[0].proString.contains(shown));
	}

	@Test
	public void towerShowsTheStageChallengesAndSweeps() throws Exception {
		enterSquare("shaseng");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_TTOWER_INNER);
		// Control 42 is the challenge button, so the stage screen is built once it can be found.
		settle("the tower's stage", () -> current() instanceof TowerInView && find(current(), 42) != null);
		assertEquals("Fox Spirit", handler.monsterName);
		assertEquals(1, handler.pickup.towerInNum);
		assertEquals(1, handler.tiaozhanLevel);
		// The role starts at stage 1 and challenge level 1, with three sweeps left.
		assertEquals(3, handler.pickUpCountRemain);

		// the sweep clears the six stages of levels 1 and 2 (the role reaches level 2 on the way)
		int zhanhun = HeroData.getInstance().zhanhun;
		tap(41);
		runUntil("the sweep", () -> handler.pickupList.size() == 6 && HeroData.getInstance().level == 2);
		// The war souls per stage grow by 2, from 12 to 22, for 102 in all over the six stages.
		assertEquals(zhanhun + 12 + 14 + 16 + 18 + 20 + 22, HeroData.getInstance().zhanhun);
		runUntil("the next stage", () -> handler.pickup.towerInNum == 7);
		assertEquals(3, handler.tiaozhanLevel);

		// the next sweep costs gold, and its first stage a level that the role has not
		frames(60);
		tap(41);
		// The paid sweep first shows a price prompt, and its control numbered -1 is tapped to go
		// on.
		settle("the sweep's price", () -> find(current(), -1) != null);
		tap(find(current(), -1));
		runUntil("the refusal", () -> handler.towerInPickupOption == 1);
		// A level-2 role is refused the level-3 stage: option 1, this error text, and no stages
		// swept.
		assertEquals("Reach level 3 to sweep this stage.", handler.towerInPickupError);
		assertTrue(handler.pickupList.isEmpty());
		// nor challenged: the client greys the challenge (a won challenge: BattleTest)
		assertFalse(find(current(), 42).isEnabled());
	}

	@Test
	public void challengeWithoutAWeaponIsRefused() throws Exception {
		enterSquare("tang");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_TTOWER_INNER);
		settle("the tower's stage", () -> current() instanceof TowerInView && find(current(), 42) != null);
		tap(42);
		runUntil("the refusal", () -> shows("Equip a weapon to challenge."));
		// Thirty more frames pass, and the stage screen must still be current, so no battle began.
		frames(30);
		assertTrue("no battle's loading", current() instanceof TowerInView);
	}
}
