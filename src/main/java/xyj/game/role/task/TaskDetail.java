/*
 * Shows the detail panel for one task inside a UI editor layout: its level, name and completion
 * state, its condition text, up to three currency-style rewards and up to two item rewards. creat
 * builds the instance and runs init once. init places every label and both item buttons relative
 * to editor widgets and adds them to the layout. initTaskValue is then called for each task to
 * view; it rewrites all texts and slot visibility and keeps the task so eventCallback can open a
 * tip box for a pressed item button.
 */
package xyj.game.role.task;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.task.TaskVo;
import xyj.game.commonui.items.BagItemButton;
import xyj.game.popbox.SeeItemTipBox;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * 任务详情对象
 */
public class TaskDetail implements IEventCallback {
	/**Activity*/
	private Activity activity;
	/**资源的安全区域矩形*/
	private UEWidget wi10,wi16;
	/**
	 * Cached bounds of widgets 10 and 16; the two item buttons are centered in them, and the
	 * widgets' layers are shown or hidden together with those buttons.
	 */
	private Rectangle rect10, rect16;
	/**任务等级*/
	private TextLable taskLevel;
	/**任务名称 */
	private TextLable taskName;
	/**任务是否完成 完成/未完成*/
	private TextLable taskOk;
	/**任务内容 */
	private MultiTextLable taskContent;
	/**最多支持的任务奖励显示*/
	private TextLable taskAwards[];
	/**任务存放的奖励大类型*/
	private String moneyMsg[];
	/**关于任务物品按钮*/
	private ButtonLayer awardBL;
	/**当前查看的任务数据*/
	private TaskVo task;
	/**点击物品弹出的遮罩框	 */
	private SeeItemTipBox itemBox;

	/**
	 * 创建任务详细信息
	 * 
	 * @param activity
	 *            Activity
	 * @param ue
	 *            UIEditor
	 * @param res
	 *            TaskRes
	 * @return TaskDetail
	 */
	public static TaskDetail creat(Activity activity, UIEditor ue, TaskRes res) {
		TaskDetail ins = new TaskDetail();
		// init must run before initTaskValue, because it creates every label and button that
		// initTaskValue writes to.
		ins.init(activity, ue, res);
		return ins;
	}

	/**
	 * 初始化所有显示参数
	 * 
	 * @param activity
	 *            Activity
	 * @param ue
	 *            UIEditor
	 * @param res
	 *            TaskRes
	 */
	private void init(Activity activity, UIEditor ue, TaskRes res) {
		this.activity = activity;
		moneyMsg = Strings.getStringArray(R.array.user_money);
		// Widget 13 anchors the title row, 14 the condition text and 15 the reward list, while
		// widgets 10 and 16 are the two item slots.
		UEWidget wi1 = ue.getWidget(13);
		UEWidget wi2 = ue.getWidget(14);
		UEWidget wi3 = ue.getWidget(15);
		wi10 = ue.getWidget(10);
		rect10 = wi10.getRect();
		wi16 = ue.getWidget(16);
		rect16 = wi16.getRect();
		// Font size is 25 when Region.isCN() holds and 20 otherwise; the same rule applies to all
		// three title labels.
		taskLevel = TextLable.create("", GFont.create(Region.isCN() ? 25 : 20,
				0xf1e199));
		taskLevel.setBold(true);
		taskLevel.setStroke(false);
		taskLevel.setPosition(wi1.getRect().x + 8, wi1.getRect().y + 23);
		taskLevel.setAnchor(40);
		taskName = TextLable.create("", GFont.create(Region.isCN() ? 25 : 20,
				0xf1e199));
		taskName.setBold(true);
		taskName.setStroke(false);
		taskName.setPosition(wi1.getRect().x + 60, wi1.getRect().y + 23);
		taskName.setAnchor(40);
		taskOk = TextLable.create("", GFont.create(Region.isCN() ? 25 : 20,
				0xf1e199));
		taskOk.setBold(true);
		taskOk.setStroke(false);
		// The completion label sits 480 to the right of the title widget and uses anchor 48,
		// unlike the level and name labels, which use 40.
		taskOk.setPosition(wi1.getRect().x + 480, wi1.getRect().y + 23);
		taskOk.setAnchor(48);
		ue.addChild(taskLevel);
		ue.addChild(taskName);
		ue.addChild(taskOk);
		taskContent = MultiTextLable.create("", 1, 420);
		taskContent.setPosition(wi2.getRect().x + 65, wi2.getRect().y + 10);
		taskContent.setTextSize(25);
		taskContent.setTextColor(0xf1e199);
		taskContent.setTextBold(true);
		ue.addChild(taskContent);
		taskAwards = new TextLable[3];
		for (int i = 0; i < taskAwards.length; i++) {
			taskAwards[i] = TextLable.create("", 0xf1e199);
			taskAwards[i].setTextSize(25);
			taskAwards[i].setAnchor(40);
			// Rows are 35 apart from 27 below the widget top, so i = 2 lands at y + 97.
			taskAwards[i].setPosition(wi3.getRect().x + 60,
					wi3.getRect().y + 27 + i * 35);
			ue.addChild(taskAwards[i]);
		}
		BagItemButton btn1 = res.commonBtns.getBtnItem();
		btn1.setAnchor(96);
		// Centers the button in its slot, e.g. x = 100 and w = 80 give 140.
		btn1.setPosition(rect10.x + (rect10.w / 2), rect10.y + (rect10.h / 2));
		// Flags 0 and 1 let initTaskValue fetch each button again through getButtonByFlag.
		btn1.setFlag(0);
		btn1.setVisible(false);
		BagItemButton btn2 = res.commonBtns.getBtnItem();
		btn2.setAnchor(96);
		btn2.setPosition(rect16.x + (rect16.w / 2), rect16.y + (rect16.h / 2));
		btn2.setFlag(1);
		btn2.setVisible(false);
		// This object is the layer's callback, so presses arrive in eventCallback.
		awardBL = ButtonLayer.create(this);
		awardBL.addButton(btn1);
		awardBL.addButton(btn2);
		ue.addChild(awardBL);
	}

	/**
	 * 初始化任务详情信息
	 * 
	 * @param tv
	 *            任务数据
	 */
	public void initTaskValue(TaskVo tv) {
		this.task = tv;
		taskLevel.setText(Strings.format(R.string.task_bracket, tv.minLevel));
		taskName.setText(tv.name);
		taskOk.setText(tv.isOk ? Strings.getString(R.string.task_ok)
				: Strings.getString(R.string.task_unok));
		taskOk.setTextColor(tv.isOk ? 0x33CC33 : 0xFF0000);
		StringBuilder sb = new StringBuilder();
		// Each condition adds its info, a space, its progress and then a "/m" token.
		for (TaskVo.ConditionVo cv : tv.cvs) {
			sb.append(cv.info).append(" ").append(cv.process).append("/m");
		}
		taskContent.setText(sb.toString());
		int count = 0;
		// Exp, gold and silver need no bound check because three slots always fit them; copper and
		// honor are guarded by count < 3.
		if (tv.awardExp > 0) {
			taskAwards[count++].setText(moneyMsg[0] + ": " + tv.awardExp + " ");
		}
		if (tv.awardGold > 0) {
			taskAwards[count++].setText(moneyMsg[1] + ": " + tv.awardGold + " ");
		}
		if (tv.awardSilver > 0) {
			taskAwards[count++]
					.setText(moneyMsg[2] + ": " + tv.awardSilver + " ");
		}
		if (count < 3 && tv.awardCopper > 0) {
			taskAwards[count++]
					.setText(moneyMsg[3] + ": " + tv.awardCopper + " ");
		}
		// Honor reads moneyMsg[5], skipping index 4. With exp, silver, copper and honor all set,
		// honor finds count = 3 and is not shown.
		if (count < 3 && tv.awardHonor > 0) {
			taskAwards[count++]
					.setText(moneyMsg[5] + ": " + tv.awardHonor + " ");
		}
		// Clears slots left over from a previously shown task.
		for (int i = count; i < 3; i++) {
			taskAwards[i].setText("");
		}
		// 0 hides both slots, 1 shows slot 0 only, and 2 or more shows just the first two items; a
		// negative count matches no branch and leaves the previous state.
		if (tv.mustCount == 0) {
			for (int i = 0; i < 2; i++) {
				BagItemButton bibBtn = ((BagItemButton) awardBL
						.getButtonByFlag(i));
				bibBtn.setVisible(false);
			}
			wi10.layer.setVisible(false);
			wi16.layer.setVisible(false);
		} else if (tv.mustCount == 1) {
			BagItemButton bibBtn = ((BagItemButton) awardBL.getButtonByFlag(0));
			bibBtn.setItemValue(tv.awardMustItems[0]);
			bibBtn.setVisible(true);
			wi10.layer.setVisible(true);
			wi16.layer.setVisible(false);
			bibBtn = ((BagItemButton) awardBL.getButtonByFlag(1));
			bibBtn.setVisible(false);
		} else if (tv.mustCount >= 2) {
			for (int i = 0; i < 2; i++) {
				BagItemButton bibBtn = ((BagItemButton) awardBL
						.getButtonByFlag(i));
				bibBtn.setItemValue(tv.awardMustItems[i]);
				bibBtn.setVisible(true);
			}
			wi10.layer.setVisible(true);
			wi16.layer.setVisible(true);
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 with a non-negative value is handled; the value indexes the stored task's
		// awardMustItems, so initTaskValue must have set task first.
		if (result.event == 0 && result.value > -1) {
			if (sender == awardBL) {
				itemBox = SeeItemTipBox.create_2(task.awardMustItems[result.value]);
				activity.show(itemBox);
			}
		}
	}

}
