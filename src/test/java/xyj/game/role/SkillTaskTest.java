/*
 * Drives the skill view and the task view from the square, and asserts on SkillArray,
 * SkillTalentArray, TaskList and HeroData as each tap is answered. The skill view is worked by
 * screen coordinates: tabs along TAB_Y, rows at ROW_X, and one learn button that learns or
 * upgrades whichever row is selected. Prices show up as copper differences between waits. The
 * talent test changes the role's starting level through the gameserver.level property before
 * entering the square.
 */
package xyj.game.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.qq.engine.drawing.RectangleF;

import xyj.data.role.HeroData;
import xyj.data.skill.SkillArray;
import xyj.data.skill.SkillTalentArray;
import xyj.data.skill.SkillValue;
import xyj.data.task.TaskList;
import xyj.data.task.TaskVo;
import xyj.game.GameController;
import xyj.game.SquareTestCase;
import xyj.game.role.skill.SkillView;
import xyj.game.role.task.TaskView;
import xyj.game.view.ViewFlag;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.UIEditor;

/**
 * The skill, talent and task views from the square, against the stand-in's world: learning and
 * upgrading skills for copper, raising talents with talent points, taking a finished task's award
 * whose exp passes two levels, which brings the level-up view.
 */
public class SkillTaskTest extends SquareTestCase {

	/** The skill view's learn button, the height of its tabs, its rows' x. */
	private static final int LEARN_X = 1100, LEARN_Y = 557, TAB_Y = 148, ROW_X = 230;

	/**
	 * Searches the skills linearly by display name and returns null until the list arrives. That
	 * is why the waits check skill("Fire Palm") != null before any level is read.
	 */
	private static SkillValue skill(String name) {
		for (SkillValue sv : SkillArray.getInstance().getSkillArray()) {
			if (sv.name.equals(name)) {
				return sv;
			}
		}
		return null;
	}

	@Test
	public void learnAndUpgradeSkills() throws Exception {
		enterSquare("wukong");
		// the server's random name fits the name box whole
		assertEquals(HandlerManage.getRoleHandler().randomName, HeroData.getInstance().name);
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_SKILL);
		runUntil("the skill list", () -> current() instanceof SkillView && skill("Fire Palm") != null);

		tap(LEARN_X, LEARN_Y); // Fire Palm, the first active skill
		// Copper is pinned at 4000 here, and the later waits give the other prices: Iron Skin
		// costs 4000 − 3200 = 800, and Fire Palm's upgrade costs 3200 − 1700 = 1500.
		runUntil("Fire Palm learnt", () -> skill("Fire Palm").level == 1 && HeroData.getInstance().copper == 4000);
		// the detail box shows Fire Palm's next level whole: its last line ends above the box's bottom edge
		UIEditor ue = node(current(), UIEditor.class);
		// Finds the label by its text among the layout's children, one child's tree at a time;
		// get() fails the test if no label carries the effect.
		MultiTextLable effect = ue.getChildrens().stream().map(n -> node(n, MultiTextLable.class))
				.filter(l -> l != null && l.getText().contains("Fire damage +20%")).findFirst().get();
		RectangleF box = ue.getWidget(15).layer.getWorldRect();
		// Compares bottom edges in world coordinates: the label's y plus its height must not pass
		// widget 15's y plus its height.
		assertTrue(effect.getWorldRect().y + effect.getWorldRect().height <= box.y + box.height);
		tap(260, TAB_Y);
		tap(ROW_X, 235); // Iron Skin, the first passive skill
		tap(LEARN_X, LEARN_Y);
		runUntil("Iron Skin learnt", () -> skill("Iron Skin").level == 1 && HeroData.getInstance().copper == 3200);
		// two skills learnt finish the daily task
		runUntil("the daily task finished", () -> TaskList.getInstance().isHasOkTask(TaskList.TASK_TYPE_DAY));

		// Back on the first tab, row 235 selects Fire Palm again, so the learn button now upgrades
		// it.
		tap(110, TAB_Y);
		tap(ROW_X, 235);
		tap(LEARN_X, LEARN_Y); // upgrade
		runUntil("Fire Palm's row at Lv. 2", () -> skill("Fire Palm").level == 2 && HeroData.getInstance().copper == 1700
				&& shows(current(), "Lv. 2"));

		// Thunder costs 9000 copper: the second row, re-sorted by the upgrade, shows it, the learn
		// button stays grey and nothing is learnt
		tap(ROW_X, 315);
		// List item index 1 is the second row, the one tapped at y 315.
		assertTrue(shows(node(current(), ListView.class).getListItem(1), "Thunder"));
		assertFalse(skill("Thunder").isCanStudy());
		tap(LEARN_X, LEARN_Y);
		frames(20);
		assertEquals(0, skill("Thunder").level);
		// Copper still at 1700 shows that no learn went through.
		assertEquals(1700, HeroData.getInstance().copper);
	}

	@Test
	public void raiseTalentsWithTheirPoints() throws Exception {
		// The property is set only around enterSquare, so this role starts at level 19. The
		// finally clears it even if entering fails, leaving later tests at the default level.
		System.setProperty("gameserver.level", "19");
		try {
			enterSquare("nezha");
		} finally {
			System.clearProperty("gameserver.level");
		}
		// At level 19 the role has 2 talent points to spend.
		assertEquals(2, HeroData.getInstance().talentPoint);
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_SKILL);
		runUntil("the skill view", () -> current() instanceof SkillView && skill("Fire Palm") != null);
		tap(1050, TAB_Y);
		runUntil("the talents", () -> SkillTalentArray.getInstance().getSkillArray().size() == 3);

		frames(10);
		// The third tap goes back to the first talent. Might is now Lv. 1, so its next level costs
		// 2 points, but the two 1-point raises left 0, and the answer is Not enough talent points.
		int[] talentX = { 465, 815, 465 };
		String[] costs = { "Costs 1 talent points", "Costs 1 talent points", "Costs 2 talent points" };
		String[] answers = { "Might is now Lv. 1", "Guard is now Lv. 1", "Not enough talent points" };
		for (int i = 0; i < 3; i++) {
			tap(talentX[i], 189);
			// Copied into effectively final locals so that the lambdas capture this iteration's
			// values.
			String cost = costs[i];
			runUntil("the talent's tip", () -> shows(GameController.getInstance(), cost));
			tap(640, 447); // the tip's upgrade
			String answer = answers[i];
			runUntil(answer, () -> answer.equals(HandlerManage.getSkillHandler().upgradeSkillTalentError));
		}
		// Might and Guard end at Lv. 1 each, with 2 − 1 − 1 = 0 points: the refused third raise
		// changed nothing.
		assertEquals(1, SkillTalentArray.getInstance().getSkillArray().get(0).level);
		assertEquals(1, SkillTalentArray.getInstance().getSkillArray().get(1).level);
		assertEquals(0, HeroData.getInstance().talentPoint);
	}

	@Test
	public void taskAwardPassesTwoLevels() throws Exception {
		enterSquare("bajie");
		ViewJump.getInstance().jumpView(ViewFlag.FLAG_TASK);
		// The task's detail arrives separately, and isAddDetailInfo marks it, so awardExp and cvs
		// are read only after this wait.
		runUntil("the finished task's detail", () -> current() instanceof TaskView
				&& TaskList.getInstance().getTaskList(TaskList.TASK_TYPE_MIAN).get(0).isAddDetailInfo);
		TaskVo task = TaskList.getInstance().getTaskList(TaskList.TASK_TYPE_MIAN).get(0);
		assertEquals("Into the city", task.name);
		assertEquals(600, task.awardExp);
		// Progress 1/1 means the task is finished, so its award can be claimed.
		assertEquals("1/1", task.cvs[0].process);

		tap(1130, 560); // claim
		runUntil("level 3 and the level-up view", () -> HeroData.getInstance().level == 3
				&& shows(GameController.getInstance(), "Level 3 reached"));
		// Of the 600 award exp, 100 remain after reaching level 3, and the award leaves the copper
		// at 5500.
		assertEquals(100, HeroData.getInstance().exp);
		assertEquals(5500, HeroData.getInstance().copper);
		// the award is taken: the next main task, finished by the new level, takes its place
		runUntil("the next task", () -> TaskList.getInstance().getTaskList(TaskList.TASK_TYPE_MIAN).size() == 1
				&& TaskList.getInstance().getTaskList(TaskList.TASK_TYPE_MIAN).get(0).isOk);
		tap(640, 563); // the level-up view's OK
		runUntil("the level-up view closed", () -> !shows(GameController.getInstance(), "Level 3 reached"));
	}
}
