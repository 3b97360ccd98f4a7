/*
 * Recruits pets in the tavern, then drives the pet view's training, feeding, inheritance,
 * switching and weapon upgrade, checking PetHandler results and the hero's currencies. The helpers
 * chain together: tavern waits for the floors, recruit buys one pet through its query box, petView
 * waits for the fighting pet's name in widget 105, and train and choose each send a single
 * request. Before the tap that sends, each helper nulls the handler field the answer fills, then
 * waits for it to be set, so a stale value never ends a wait. Some tests raise the level through a
 * system property that clearLevel removes.
 */
package xyj.game.square.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.engine.scene.TextLable;

import org.junit.After;
import org.junit.Test;

import xyj.data.role.HeroData;
import xyj.game.SquareTestCase;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PetHandler;
import xyj.window.control.popbox.MessageBox;

/**
 * The pet jobs from the square: the tavern's floors and a pet's detail, recruiting (and its
 * refusal), then the pet view's training, feeding, inheritance, switching and gear upgrade.
 */
public class PetTest extends SquareTestCase {

	private final PetHandler pets = HandlerManage.getPetHandler();

	@After
	public void clearLevel() {
		System.clearProperty("gameserver.level");
	}

	private static String text(PetBaseActivity view, int key) {
		// Casts the widget's layer to TextLable, so the key must name a text widget, or a
		// ClassCastException ends the test.
		return ((TextLable) view.ue.getWidget(key).layer).getText();
	}

	/** Opens the tavern from the square and waits for its five floors' seven pets. */
	private PetJiuGuanView tavern() throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_LIANYAOHU);
		// Seven button sprites mean the pets of all five floors are laid out.
		runUntil("the tavern's floors", () -> current() instanceof PetJiuGuanView
				&& ((PetJiuGuanView) current()).mButtonSprites.size() == 7);
		return (PetJiuGuanView) current();
	}

	/** Taps the pet's button in the tavern and recruits it. */
	private void recruit(PetJiuGuanView view, int button, String name) throws Exception {
		tap(button);
		// The detail's name label changing to this pet shows that the tapped pet's data has
		// arrived.
		runUntil(name + "'s detail", () -> name.equals(view.tPetLable.txtLableName.getText()));
		tap(18);
		runUntil("the query", () -> current() instanceof MessageBox);
		frames(10);
		// Cleared before OK sends the recruit, so the wait below needs this recruit's answer.
		pets.setNowRetPetResult(null);
		tap(MessageBox.BTN_OK);
		// The answer shows in a second MessageBox, which is closed with cancel to return to the
		// same tavern view.
		runUntil("the recruit's answer", () -> current() instanceof MessageBox && pets.getNowRetPetResult() != null);
		assertEquals(name + " joins you", pets.getNowRetPetResult());
		frames(10);
		tap(MessageBox.BTN_CANCEL);
		runUntil("the tavern", () -> current() == view);
	}

	/** Opens the pet view of the fighting pet. */
	private PetMainView petView(String name) throws Exception {
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_PET);
		runUntil("the pet view of " + name, () -> current() instanceof PetMainView
				&& name.equals(text((PetMainView) current(), 105)));
		return (PetMainView) current();
	}

	/** Rolls a copper training in the pet view. */
	private void train() throws Exception {
		pets.setpTraining(null);
		tap(25);
		runUntil("the training roll", () -> pets.getpTraining() != null);
	}

	/** Chooses the pet to pass the training on to, in the inheritance view. */
	private void choose(int id) throws Exception {
		// The inheritance view is kept so the final wait can require a return to that same
		// instance.
		Object heir = current();
		// Both fields are nulled so each wait below ends only on the answer to its own tap.
		pets.setpPetSwitchAyList(null);
		pets.setpPetTraditionSelPid(null);
		tap(8);
		runUntil("the pets to choose", () -> current() instanceof PetSelectToChuanChengView
				&& pets.getpPetSwitchAyList() != null);
		frames(10);
		tap(1);
		// nNowSelid must match the requested id; in these tests id 2 is Fire Fox, the second
		// recruit.
		runUntil("the chosen pet", () -> current() == heir && pets.nNowSelid == id
				&& pets.getpPetTraditionSelPid() != null);
	}

	/** Confirms the query that the view shows. */
	private void confirm() throws Exception {
		runUntil("the query", () -> current() instanceof MessageBox);
		frames(10);
		tap(MessageBox.BTN_OK);
	}

	@Test
	public void tavernRecruitsPetsForCopperButNotWithoutReputation() throws Exception {
		enterSquare("tavern");
		PetJiuGuanView view = tavern();
		// the first pet's detail comes with the list
		runUntil("the first pet's detail", () -> "Jade Rabbit".equals(view.tPetLable.txtLableName.getText()));
		// Jade Rabbit's recruit cost, 1000 copper, shown before anything is bought.
		assertEquals("1000", view.tPetLable.txtLableCallCoin.getText());

		recruit(view, 0, "Jade Rabbit");
		recruit(view, 1, "Fire Fox");
		runUntil("the copper left", () -> "2000".equals(view.tPetLable.txtLableCoin.getText()));
		assertTrue(pets.isOwnerPet(1) && pets.isOwnerPet(2));

		// the second floor asks for reputation that a new role lacks: refused before it is sent
		tap(2);
		runUntil("Iron Ox's detail", () -> "Iron Ox".equals(view.tPetLable.txtLableName.getText()));
		// The second floor's pet asks for 1000 reputation.
		assertEquals("1000", view.tPetLable.txtLableSW.getText());
		tap(18);
		runUntil("the refusal", () -> current() instanceof MessageBox);
		frames(20);
		// No pet 3 owned and a carried count still at 2 show that nothing was sent.
		assertFalse(pets.isOwnerPet(3));
		assertEquals(2, pets.getnPlCarryPetNum());

		// with a pet the square's "Pet" opens the pet view
		petView("Jade Rabbit");
	}

	@Test
	public void trainingIsSavedAndCostsCopper() throws Exception {
		enterSquare("trainer");
		recruit(tavern(), 0, "Jade Rabbit");
		PetMainView view = petView("Jade Rabbit");
		train();
		// Starting copper 5000, minus 1000 for Jade Rabbit and 200 for one copper training, leaves
		// 3800.
		assertEquals(5000 - 1000 - 200, HeroData.getInstance().copper);
		int gain = pets.getpTraining().nAttack;
		pets.setpSave(null);
		tap(27);
		// Saving must both answer and clear widget 66's text.
		runUntil("the saved stats", () -> pets.getpSave() != null && text(view, 66).isEmpty());
		// Base attack 40 plus the rolled gain: a gain of 6 shows 46 in widget 61 and in the pet
		// data.
		assertEquals(String.valueOf(40 + gain), text(view, 61));
		assertEquals(40 + gain, pets.getPmd().nAttack);
	}

	@Test
	public void feedingRaisesTheStageForSpiritStones() throws Exception {
		// Level 18 is set before entering; clearLevel removes it afterwards.
		System.setProperty("gameserver.level", "18");
		enterSquare("feeder");
		recruit(tavern(), 0, "Jade Rabbit");
		petView("Jade Rabbit");
		tap(54);
		runUntil("the feeding view", () -> current() instanceof PetXiuXianView
				&& "Cub".equals(text((PetXiuXianView) current(), 12)));
		PetXiuXianView feed = (PetXiuXianView) current();
		// Feeding at Cub costs 150, and the next stage then asks 300.
		assertEquals("150", text(feed, 14));
		tap(9);
		confirm();
		runUntil("the next stage", () -> current() == feed && "Young".equals(text(feed, 12)));
		assertEquals("300", text(feed, 14));
		// After one feed, HeroData's shenshi is 90 and the pet's hp 750.
		assertEquals(90, HeroData.getInstance().shenshi);
		assertEquals(750, pets.getPmd().nHp);
	}

	@Test
	public void inheritancePassesTrainingOnAndGoldIsRefusedWithoutGold() throws Exception {
		enterSquare("heir");
		PetJiuGuanView tavern = tavern();
		recruit(tavern, 0, "Jade Rabbit");
		recruit(tavern, 1, "Fire Fox");
		PetMainView view = petView("Jade Rabbit");
		train();
		int trained = pets.getpTraining().nAttack;
		tap(27);
		runUntil("the saved stats", () -> text(view, 66).isEmpty());

		tap(53);
		runUntil("the inheritance view", () -> current() instanceof PetChuanChengView);
		PetChuanChengView heir = (PetChuanChengView) current();
		choose(2);

		// gold keeps all the training, but a new role has no gold: the answer refuses
		tap(14);
		tap(11);
		pets.setpPetTradition(null);
		confirm();
		// The refusal comes back as the result string of pTradition and is shown in a box.
		runUntil("the refusal", () -> current() instanceof MessageBox && pets.getpPetTradition() != null);
		assertEquals("A gold inheritance costs 50 gold", pets.getpPetTradition().strTraditionResult);
		frames(10);
		tap(MessageBox.BTN_CANCEL);
		runUntil("the pet view", () -> current() == view);

		// free: half of the training passes on, as the preview shows
		tap(53);
		// current() != heir waits for a fresh inheritance view rather than the one just closed.
		runUntil("the inheritance view", () -> current() instanceof PetChuanChengView && current() != heir);
		choose(2);
		PetChuanChengSelPidVo fox = pets.getpPetTraditionSelPid();
		// The preview is the base 55 plus half the training, using integer division: a training
		// gain of 9 previews 55 + 4 = 59.
		assertEquals(55 + trained / 2, fox.nAttack + fox.nAttackSrc);
		tap(11);
		pets.setpPetTradition(null);
		confirm();
		runUntil("the answer", () -> pets.getpPetTradition() != null);
		assertEquals("Fire Fox takes on the training of Jade Rabbit", pets.getpPetTradition().strTraditionResult);
	}

	@Test
	public void switchingTheFightingPetAndRaisingItsWeapon() throws Exception {
		// Level 25 is set before entering; clearLevel removes it afterwards.
		System.setProperty("gameserver.level", "25");
		enterSquare("switcher");
		PetJiuGuanView tavern = tavern();
		recruit(tavern, 0, "Jade Rabbit");
		recruit(tavern, 1, "Fire Fox");
		PetMainView view = petView("Jade Rabbit");
		pets.setpPetSwitchAyList(null);
		tap(52);
		runUntil("the pets to switch to", () -> current() instanceof PetSwitchView
				&& pets.getpPetSwitchAyList() != null && pets.getpPetSwitchAyList().size() == 2);
		frames(10);
		tap(1);
		runUntil("the fox in the pet view", () -> current() == view && "Fire Fox".equals(text(view, 105)));
		// Widget 61 now shows the fox's base attack of 55, the same base the inheritance preview
		// uses.
		assertEquals("55", text(view, 61));

		pets.setpPetWeaponLevelup(null);
		tap(104);
		runUntil("the weapon's experience", () -> pets.getpPetWeaponLevelup() != null
				&& "50.00%".equals(text(view, 96)));
		assertEquals(95, HeroData.getInstance().shenshi);
		assertEquals(9, pets.getPmd().nSbLeftOneTimes);
	}
}
