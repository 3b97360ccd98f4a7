/*
 * Runs the task screen: a tab bar of task categories, a scrollable task list, a detail panel, and
 * one option button that either claims a finished task's reward or jumps to the view the task
 * needs. Data comes from the TaskList singleton. Server replies arrive as TaskHandler flags, which
 * update() polls and clears every frame. Calls must come in order: create_2 builds and init()s the
 * view, onEnter builds the layout, and the first onResume loads the data. The view also supplies
 * newhand-guide steps 8 (jump) and 9 (claim) on the option button.
 */
package xyj.game.role.task;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.ease.EaseOut;
import com.qq.engine.action.interval.ActionSynchronous;
import com.qq.engine.action.interval.FadeTo;
import com.qq.engine.action.interval.ScaleTo;
import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.task.TaskList;
import xyj.data.task.TaskVo;
import xyj.game.GameController;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.room.controller.ArenaController;
import xyj.game.room.controller.DuplicateController;
import xyj.game.square.mall.MallView;
import xyj.game.square.menu.MenuBtns;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.TaskAwardGuideStep;
import xyj.game.square.newhand.guide.step.TaskJumpBtnGuideStep;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.TaskHandler;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.IListItemSelected;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

/**
 * Handles UI events, newhand guide step creation and handling, and mapping a list row index back
 * to its button.
 */
public class TaskView extends Activity implements IEventCallback,
		IGuideStepCreate, IGuideStepHandle, IListItemSelected {

	/**
	 * Assigned to the inherited flag in initData each time the view enters.
	 */
	public static final byte FLAG_INIT = 0x01;

	/** 各个TAB按钮 */
	private TabLayer tabLayer;

	/**
	 * Created in onEnter from the editor layout and resources; getTaskInfo fills it only for tasks
	 * whose isAddDetailInfo is set.
	 */
	private TaskDetail taskDetail;

	/** 顶部标签的位置 */
	private Point[] tabPositions;

	/** 可行的顶部排列的tab */
	private boolean[] tabVisiable;

	/**
	 * Rows are built by index from this list; getTaskList replaces it whenever the tab's tasks are
	 * reloaded.
	 */
	private ArrayList<TaskVo> currentTaskList;

	/** 任务领取/前往按钮 */
	private ButtonSprite bsOption;

	/** 铜币,银币和元宝 */
	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	/**
	 * award1, award2 and award3 are the factory's gold, yinBi and tongBi labels, moved onto the
	 * editor next to widgets 6, 7 and 8.
	 */
	private TextLable award1, award2, award3;

	/**
	 * Claim animation centred on the option button; started once per successful award and tracked
	 * through the playing field.
	 */
	private AnimiSprite playerAni;

	/**
	 * Root of the editor-built layout; tabs, award labels, the claim animation and the button
	 * layer are all attached to it.
	 */
	private UIEditor ue;

	/**
	 * Lives inside editor widget 0 and takes its rows from taskListItem.
	 */
	private ListView list;

	/**
	 * Clicks reported by this layer go to the same enableRightButton path as widget 30.
	 */
	private ButtonLayer buttonLayer;

	/** 任务处理 */
	private TaskHandler taskHandler;
	/**
	 * Built in init from the loader manager, so every image used by onEnter, the rows and the
	 * detail panel must come from it.
	 */
	private TaskRes taskRes;

	/** 按钮总标记 */
	private final int BUTTON_TAG = 1;
	/** 图片的标记 */
	private final int SPRITE_TAG = 1000;
	/** 当前点击领取的任务 */
	private TaskVo awardTask;
	/**
	 * Task currently shown in the detail panel; while it is null the option button does nothing
	 * and guide steps 8 and 9 report unhandled.
	 */
	private TaskVo task;
	/** 当前选中的顶部标签 */
	private int taskType;
	/** 选择的选项ID */
	private int selectedID;
	/** 当前选择的任务索引 */
	private int taskIndex;


	/** 列表选中事件是否需要刷新任务信息 */
	private boolean needFresh = true;
	/**
	 * Makes onResume load the task data only on the first resume.
	 */
	private boolean first = true;

	/** 各个顶部的标签 */
	private short[][] taskTypeKeys = { { 3 }, { 4 }, { 5 }, { 0x20 } };

	/**
	 * Confirmation box from quickFinish(false); a negative result from it sends the quick-finish
	 * request.
	 */
	private MessageBox qucikMb;
	private MessageBox mb;
	/**
	 * 是否有正在播放的动画
	 */
	private boolean playing;
	private String strGet;

	/**
	 * Returns the loading activity from create_2 cast to Layer, not a TaskView itself.
	 */
	public static Layer create() {
		return (Layer) create_2();
	}

	/**
	 * Builds one list row: a ButtonSprite whose normal and selected states each get their own name
	 * label, plus a badge. Rows past the end of currentTaskList come back as null.
	 */
	private IListItem taskListItem = new IListItem() {
		@Override
		public Node listItem(int index) {
			Layer layerItem = null;
			if (index < currentTaskList.size()) {
				final TaskVo tv = currentTaskList.get(index);
				layerItem = Layer.create();
				ButtonSprite bs = ButtonSprite.create(
						taskRes.imgTaskListNormal,
						taskRes.imgTaskListSelect, index);
				layerItem.setContentSize(bs.getSize());

				// The text is the bracket-formatted minimum level, four spaces, then the task
				// name. Each button state needs its own label node, which is why the label is
				// built twice with different colours.
				TextLable taskName = TextLable.create(Strings.format(
						R.string.task_bracket, tv.minLevel)+ "    "+tv.name,
						15851929);
				// Region-dependent text size: 27 in CN, 23 elsewhere; the copy for the selected
				// state below repeats this.
				if (Region.isCN()) {
					taskName.setTextSize(27);
				} else {
					taskName.setTextSize(23);
				}
				taskName.setBold(true);
				taskName.setStroke(false);
				taskName.setPosition(40, bs.getSize().height / 2);
				taskName.setAnchor(40);

				TextLable taskName2 = TextLable.create(Strings.format(
						R.string.task_bracket, tv.minLevel)+ "    "+tv.name,
						8997640);
				if (Region.isCN()) {
					taskName2.setTextSize(27);
				} else {
					taskName2.setTextSize(23);
				}
				taskName2.setBold(true);
				taskName2.setStroke(false);
				taskName2.setPosition(40, bs.getSize().height / 2);
				taskName2.setAnchor(40);

				bs.getNormal().addChild(taskName);
				bs.getSelect().addChild(taskName2);

				// A finished task shows the looping completion animation and no "new" badge, even
				// if it is also new.
				if (tv.isOk) {
					AnimiSprite playerAniDone = AnimiSprite.create(AnimiInfo
							.create("animi/citysquare/ui_wanchen"));
					playerAniDone.setDuration(3);
					playerAniDone.setPosition(bs.getWidth() - 50,
							bs.getHeight() / 2);
					playerAniDone.start(true);
					bs.addChild(playerAniDone);
				} else if (tv.isNew) {
					Sprite spNew = Sprite.create(taskRes.imgNewBig);
					spNew.setPosition(bs.getWidth() - 50, bs.getHeight() / 2);
					// The "new" badge starts at scale 2 and fully transparent. Over 0.5 s it
					// shrinks to scale 1 while fading in to alpha 255. Both changes run together
					// under an EaseOut with rate 0.4.
					spNew.setScale(2, 2);
					spNew.setAlpha(0);
					bs.addChild(spNew);
					ScaleTo scale = ScaleTo.create(0.5f, 1, 1);
					FadeTo fadeto = FadeTo.create(0.5f, 255);
					ActionSynchronous action = ActionSynchronous.create(scale,
							fadeto);
					EaseOut easeIn = EaseOut.create(action, 0.4f);
					spNew.runAction(easeIn);
				}
				// listItemSelected looks the button up by this tag inside the row layer.
				bs.setTag(BUTTON_TAG);
				layerItem.addChild(bs);
			}
			return layerItem;
		}
	};

	/**
	 * Wraps construction in a LoadActivity: load() creates and init()s the TaskView, and loading()
	 * reports that view's progress.
	 */
	public static Activity create_2() {
		LoadActivity la = LoadActivity.create(new ILoading() {
			TaskView  taskView = null;

			@Override
			public float loading() {
				return taskView.getLoadProgress();
			}


			@Override
			public Activity load() {
				taskView = new TaskView();
				taskView.init();
				return taskView;
			}
		});
		return la;
	}

	/**
	 * Prepares resources and the three currency labels, registers as a guide step creator and
	 * preloads the reward sound. clean() undoes the registration and the sound load.
	 */
	@Override
	protected void init() {
		super.init();
		MenuBtns.setOpening(9, true);
		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();
		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createTongBiLayer();
		mHeroPropertyUIFactory.createYinBiLayer();
		taskRes = new TaskRes(loaderManager);
		NewhandGuide.getInstance().addCreater(this);

		Debug.i(this, "------------init");
		// 加载相关的声音
		SoundManager.getInstance().loadEffect(
				SoundManager.ID_EVENT_TASK_GET_REWARD);
	}

	/**
	 * initLayout must run before TaskDetail.creat, which needs ue, and before hintButton, which
	 * needs tabLayer. initData then resets the selection state.
	 */
	@Override
	public void onEnter() {
		super.onEnter();
		taskHandler = HandlerManage.getTaskHandler();

		initLayout();
		taskDetail = TaskDetail.creat(this, ue, taskRes);
		hintButton();
		initData();
	}

	/**
	 * Builds the editor layout. Most widget keys only get a stretched box background. Key 30
	 * supplies the option button, which stays hidden until showButtonOption runs.
	 */
	private void initLayout() {
		ue = UIEditor.create(taskRes.ueRes, new IUIWidgetInit() {
			@Override
			public void UIWidgetInit(UEWidget widget) {
				Rectangle rect = widget.getRect();
				BoxesLable bl=null;
				switch (widget.key) {
				case 0:
					bl = BoxesLable.create(taskRes.imgBox03,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 1:
					bl = BoxesLable.create(taskRes.imgBox02,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 2:
					bl = BoxesLable.create(taskRes.imgBox02,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				// Keys 10 and 16 get a background but start hidden.
				case 0x00a:
				case 0x010:
					bl = BoxesLable.create(taskRes.imgBox10,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					widget.layer.setVisible(false);
					break;
				case 13:
					bl = BoxesLable.create(taskRes.imgBox03,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				case 14:
					bl = BoxesLable.create(taskRes.imgBox03,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;

				case 15:
					bl = BoxesLable.create(taskRes.imgBox03,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
					
				// Widget 30's layer is itself the option ButtonSprite. The claim animation is
				// centred on that rect and attached to ue later at z-order 5.
				case 30:
					bsOption = (ButtonSprite) widget.layer;
					bsOption.setVisible(false);
					playerAni = AnimiSprite.create(AnimiInfo
							.create("animi/citysquare/tx_ui_renwulinqu"));
					playerAni.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
					playerAni.setDuration(3);
					break;
				case 44:
					bl = BoxesLable.create(taskRes.imgBox01,
							new RectangleF(0, 0, rect.w, rect.h));
					widget.layer.addChild(bl);
					break;
				
				default:
					break;
				}
			}
		});
		ue.setEventCallback(this);
		// Centres the editor layout inside this activity's size.
		ue.setPosition(size.width / 2-ue.getSize().width/2, size.height / 2 - ue.getSize().height / 2);
		addChild(ue);
		// Records where the editor put each of the four tab buttons, so initBtn can pack the
		// visible tabs into the leading slots.
		tabLayer = ue.getTabLayer(taskTypeKeys, this);
		tabPositions = new Point[4];
		for (int i = 0; i < tabPositions.length; i++) {
			tabPositions[i] = new Point();
			tabPositions[i].x = (int) tabLayer.getButtonByFlag(i).getPosition().x;
			tabPositions[i].y = (int) tabLayer.getButtonByFlag(i).getPosition().y;
		}
		ue.addChild(tabLayer);
		initRectList(ue.getWidget(0));//初始化列表


		// 奖励货币的位置
		UEWidget widget6 = ue.getWidget(6);
		UEWidget widget7 = ue.getWidget(7);
		UEWidget widget8 = ue.getWidget(8);
		UEWidget widgetIcon = ue.getWidget(41);

		award1 = mHeroPropertyUIFactory.goldLable;
		award1.setAnchor(40);
		award2 = mHeroPropertyUIFactory.yinBiLable;
		award2.setAnchor(40);
		award3 = mHeroPropertyUIFactory.tongBiLable;
		award3.setAnchor(40);
		// Each label sits at its widget's x plus the icon widget 41's width plus 2 px, centred
		// vertically on the widget.
		award1.setPosition(widget6.getRect().x + widgetIcon.getRect().w+2,
				widget6.getRect().y + widget6.getRect().h / 2);
		award2.setPosition(widget7.getRect().x + widgetIcon.getRect().w+2,
				widget7.getRect().y + widget7.getRect().h / 2);
		award3.setPosition(widget8.getRect().x + widgetIcon.getRect().w+2,
				widget8.getRect().y + widget8.getRect().h / 2);

		ue.addChild(award1);
		ue.addChild(award2);
		ue.addChild(award3);
		ue.addChild(playerAni, 5);
		
		buttonLayer = ButtonLayer.create(this);
		ue.addChild(buttonLayer);
	}

	/**
	 * 初始数据
	 */
	private void initData() {
		// tabVisiable is only a placeholder here; initBtn replaces it with TaskList's visiables
		// array.
		flag = FLAG_INIT;
		tabVisiable = new boolean[6];
		selectedID = -1;
		taskIndex = 0;
	}

	/**
	 * list列表
	 * 
	 * @param wi
	 */
	private void initRectList(UEWidget wi) {
		// A fixed 447x392 list at offset (10,10) inside widget 0. It keeps the selected row
		// highlighted.
		list = ListView.create(new SizeF(447, 392), 0, taskListItem, this);
		list.setListItemSelected(this);
		list.openKeepSelectState(-1);
		list.setPosition(10, 10);
		wi.layer.addChild(list);
	}

	/**
	 * The first resume calls TaskList.updateInit and then updateData. Later resumes only reset the
	 * menu opening state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MenuBtns.setOpening(9, false);
		if (first) {
			first = false;
			TaskList.getInstance().updateInit();
			updateData();
		}
	}

	/**
	 * Hides all four tabs until initBtn knows which categories exist.
	 */
	private void hintButton() {
		for (int i = 0; i < 4; i++) {
			tabLayer.getButtonByFlag(i).setVisible(false);
		}
	}

	/**
	 * 初始化顶部标签按钮
	 * 
	 */
	private void initBtn() {
		// Visible tabs take slot positions in order. Example: visiables {false, true, true, false,
		// …} puts tab 1 at slot 0 and tab 2 at slot 1, and hides tabs 0 and 3. Only the first four
		// entries are used.
		int count = 0;
		tabVisiable = TaskList.getInstance().visiables;
		for (int i = 0; i < tabVisiable.length; i++) {
			if (i < 4) {
				Button btn = tabLayer.getButtonByFlag(i);
				if (tabVisiable[i]) {
					btn.setVisible(true);
					btn.setPosition(tabPositions[count].x,
							tabPositions[count].y);
					count++;
				} else {
					btn.setVisible(false);
				}
			}
		}
	}

	/**
	 * Skipped while taskListEnable is set. update() clears that flag before calling, so its call
	 * goes through.
	 */
	private void updateData() {
		if (!taskHandler.taskListEnable) {
			initBtn();
			getTaskInfo(true);
		}
	}

	/**
	 * 获取任务列表
	 */
	private void getTaskList() {
		// 获取当前标签的任务列表
		currentTaskList = TaskList.getInstance().getCurrentTaskList();
		// Rebuilds the rows through taskListItem for the new count.
		list.resumeItems(currentTaskList.size());

		taskType = TaskList.getInstance().selectTypeId;
		// taskType is 1-based, while tab flags are 0-based.
		tabLayer.setSelectBtn(taskType - 1);
		for (int i = 0; i < tabVisiable.length; i++) {
			if (i < 4) {
				Button btn = tabLayer.getButtonByFlag(i);
				// Old badges are removed by tag first, so repeated calls never stack them.
				btn.removeChildByTag(SPRITE_TAG);
					// The selected tab and hidden tabs get no badge. Other tabs get the "wan"
					// badge if they hold a finished task, otherwise the new badge if they hold a
					// new task.
					if (taskType == i + 1 || !btn.isVisible()) {
					    
					} else {
						if (TaskList.getInstance().isHasOkTask(i + 1)) {
							Sprite spOK = Sprite.create(taskRes.imgWan);
							spOK.setPosition(8, 22);
							spOK.setTag(SPRITE_TAG);
							btn.addChild(spOK);
						} else if (TaskList.getInstance().isHasNewTask(i + 1)) {
							Sprite spNew = Sprite.create(taskRes.imgNew);
							spNew.setPosition(8, 22);
							spNew.setTag(SPRITE_TAG);
							btn.addChild(spNew);
						}
					}
			}

		}
	}

	/**
	 * 根据索引填入任务值
	 * 
	 */
	private void getTaskInfo(boolean updateTaskList) {

		// Optionally reloads the tab's list, then takes the selected task and index from TaskList.
		// selectedItem highlights the row and sets needFresh false, so the next list event is
		// swallowed instead of calling back into here.
		if (updateTaskList)
			getTaskList();
		task = TaskList.getInstance().getSelectedTaskVo();
		taskIndex = TaskList.getInstance().selectListId;
		selectedItem(taskIndex);
		if (task != null) { 
			if (task.isAddDetailInfo) {
				taskDetail.initTaskValue(task);
			}
			showButtonOption(task);
		}
	}
	
	/**
	 * 显示前往的按钮
	 * 
	 * @param tv
	 */
	private void showButtonOption(TaskVo tv) {
		// Three button states. A finished task uses icons 3/4, enabled, for claiming. A task with
		// quickJumpType 0 uses icon 0 in both states and is greyed. Any other task uses icons 1/2
		// for jumping. Old icons are removed before the new ones are added.
		final Sprite sp1, sp2;
		if (tv.isOk) {
			sp1 = Sprite.create(taskRes.imgTaskBtnIcos[3]);
			sp2 = Sprite.create(taskRes.imgTaskBtnIcos[4]);
			bsOption.setGray(false);
		} else if (tv.quickJumpType == 0) {
			sp1 = Sprite.create(taskRes.imgTaskBtnIcos[0]);
			sp2 = Sprite.create(taskRes.imgTaskBtnIcos[0]);
			bsOption.setGray(true);
		} else {
			sp1 = Sprite.create(taskRes.imgTaskBtnIcos[1]);
			sp2 = Sprite.create(taskRes.imgTaskBtnIcos[2]);
			bsOption.setGray(false);
		}
		
		bsOption.setVisible(true);
		bsOption.getNormal().removeAll();
		bsOption.getSelect().removeAll();
		sp1.setPosition(bsOption.getSize().width / 2, bsOption.getSize().height / 2);
		sp2.setPosition(bsOption.getSize().width / 2, bsOption.getSize().height / 2);
		bsOption.getNormal().addChild(sp1);
		bsOption.getSelect().addChild(sp2);
	}

	/**
	 * 右下角按钮 跳转，领取
	 */
	private void enableRightButton() {
		// A finished task is claimed. Otherwise a jump happens only when quickJumpType is positive
		// and isChallenge allows it; in every other case nothing happens.
		if (task != null) {
			if (task.isOk) {
				receiveAward();
			} else if (task.quickJumpType > 0) {
				if (isChallenge(task)) {
					quickJump(task);
				}
			} 
		}
	}

	/**
	 * 领取
	 */
	private void receiveAward() {
		// awardTask is kept so update() can play the claim animation once the reply arrives. The
		// chosen option ID is sent only for tasks with isChoose; otherwise -1 is sent.
		if (task != null && task.isOk) {
			awardTask = task;
			WaitingShow.show();
			taskHandler.reqTaskAward((byte) taskType, taskIndex, task.isChoose ? selectedID
					: -1);
		}
	}

	/**
	 * 跳转按钮
	 * 
	 * @param taskVo 要跳转的任务
	 */

	private void quickJump(TaskVo taskVo) {
		// The view is destroyed before the open check, then the jump depends on the type. Type 1
		// also creates an arena room, and type 37 passes the task's mainland and difficulty to the
		// duplicate controller. Type 32 sets the mall menu IDs only for the duration of jumpView
		// and resets them to -1 afterwards.
		TaskVo task = taskVo;
		int jumpType = task.quickJumpType;
		if (jumpType != 0) {
			if (!isChallenge(task)) {
				return;
			}
			destroy();
			if (SystemOpenManager.getInstance().checkOpen(jumpType)) {
				if (jumpType == 1) {
					ViewJump.getInstance().jumpView(jumpType);
					ArenaController.getInstance().createRoom();
				} else if (jumpType == 37) {
					ViewJump.getInstance().jumpView(jumpType);
					DuplicateController.getInstance().setQuickJumpByMainland(
							task.mainlandID, task.dupPassDif);
				} else {
					if (jumpType == 32) {
						MallView.jumpBaseId = task.mallBaseMenuId;
						MallView.jumpSecondId = task.mallSecondMenuId;
					}
					ViewJump.getInstance().jumpView(jumpType);
					if (jumpType == 32) {
						MallView.jumpBaseId = -1;
						MallView.jumpSecondId = -1;
					}
				}
			}
		}
	}

	/**
	 * 快速完成按钮
	 */
	private void quickFinish(boolean query) {
		// Acts only on an unfinished task with a positive quickFinishCount. With false it asks for
		// confirmation showing that count; with true it sends the request.
		if (task != null && !task.isOk && task.quickFinishCount > 0) {
			if (query) {
				taskHandler.reqQuickFinish(task.id);
			} else {
				qucikMb = MessageBox.createQuery(Strings.format(R.string.task_tip1, task.quickFinishCount));
				qucikMb.setIEventCallback(this);
				show(qucikMb);
			}
		}

	}

	@Override
	public void update(float dt) {
		// Each handler flag is cleared before it is acted on, so each server reply is handled
		// once. Every branch also cancels the waiting indicator.
		super.update(dt);
		if (taskHandler.taskListEnable) {
			// 任务列表处理
			taskHandler.taskListEnable = false;
			updateData();
			Debug.i("TaskView.列表");
			WaitingShow.cancel();
		}
		if (taskHandler.taskDetailEnable) {
			// 任务详情
			taskHandler.taskDetailEnable = false;
			// Option 0 refreshes the selected task without rebuilding the list.
			if (taskHandler.taskDetailOption == 0) {
				getTaskInfo(false);
			}
			WaitingShow.cancel();
		}
		if (taskHandler.taskAwardEnable) {
			taskHandler.taskAwardEnable=false;
			/*
			 * 领取
			 */
			if (taskHandler.taskAwardOption == 0) {
				// 成功领取
				if (awardTask != null) {
					int id = awardTask.id;
					playerAni.start(false);
					playing = true;
				}
				awardTask = null;
				selectedID = -1;
				SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_TASK_GET_REWARD);
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(
								taskHandler.taskAwardError));
			}
			WaitingShow.cancel();
		}

		// playing stays true until the non-looping claim animation reaches its last frame.
		if (playing && playerAni.isLastFrame()) {
			playing = false;
		}
		if (taskHandler.delTaskFromListEnable) {
			WaitingShow.cancel();
			taskHandler.delTaskFromListEnable = false;
			updateData();
		}
	}

	public void drawLayoutItem(Graphics g, int index, int x, int y, int w,
			int h, boolean isPressed) {
		switch (index) {
		case 1:
			if(task==null || task.isOk)
				return;
			byte jumpType = task.quickJumpType;
		}
	}

	/**
	 * Type 5 tasks need VIP and type 6 tasks need HeroData.isHasSociaty(); all other types pass.
	 */
	private boolean isChallenge(TaskVo tv) {
		boolean tb = true;
		if (tv.type == 5) {
			tb = HeroData.getInstance().isVip;
		} else if (tv.type == 6) {
			tb = HeroData.getInstance().isHasSociaty();
		}
		return tb;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		
		// Only event 0 is handled. From ue, value 11 closes the view and value 30 is the option
		// button. List values are row indexes, and tab values are 0-based flags turned into a
		// 1-based type that reloads only when it changes.
		if (result.event == 0) {
			if (result.value > -1) {

				if (sender == ue) {
					if (result.value == 11) {
						back();
					} else if (result.value == 30) {
						enableRightButton();
					}
				} else if (sender == buttonLayer) {
					enableRightButton();
				} else if (sender == list) {
					if (needFresh) {
						TaskList.getInstance().selectListId = result.value;
						getTaskInfo(false);
					} else {
						needFresh = true;
					}
				} else if (sender == tabLayer) {
					if (taskType != (byte) (result.value + 1)) {
						taskType = (byte) (result.value + 1);
						TaskList.getInstance().selectTypeId = taskType;
						getTaskInfo(true);
					}
				}
			} else if (sender == qucikMb) {
				quickFinish(true);
				qucikMb.destroy();
			} else if (sender == mb && result.value == 2) {
				int conFlag = GameController.getInstance().getFlag();
				if (conFlag != 0) {
					GameController.getInstance().gotoController(
							(byte) 0);
				} else {
					GameController.getInstance().getCurrentController()
							.cleanAllActivity();
				}
			}
		}
	}

	/**
	 * Reverses init's registrations and releases the currency labels after the base cleanup has
	 * run.
	 */
	@Override
	public void clean() {
		MenuBtns.setCurrentOpenFlag(-1);
		MessageManager.getInstance().setCanDoNext(true);
		NewhandGuide.getInstance().removeCreater(this);
		WaitingShow.clean();
		super.clean();
		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;

		SoundManager.getInstance().unloadEffect(SoundManager.ID_EVENT_TASK_GET_REWARD);

	}

	public ListView getList() {
		return list;
	}

	/**
	 * The guide steps created below highlight this button.
	 */
	protected Button getTaskJumpBtn() {
		return bsOption;
	}

	/**
	 * Setting needFresh first makes eventCallback ignore the list event this selection produces,
	 * then resets the flag.
	 */
	private void selectedItem(int index) {
		needFresh = false;
		list.selectedItem(index);
	}

	@Override
	public boolean guideHandle(int guideStepType) {
		boolean handled = true;
		if (guideStepType == 8) {
			if (task != null) {
				int jumpType = task.quickJumpType;
				if (jumpType != 0 && isChallenge(task)) {
					quickJump(task);
					return handled;
				}
			}
		} else if (guideStepType == 9) {
			if (task != null && task.isOk) {
				receiveAward();
				return handled;
			}
		}
		return false;
	}

	@Override
	public GuideStep createGuideStep(int guideStepType) {
		GuideStep gs = null;
		if (isOnStarting()) {
			if (guideStepType == 8) {
				Button btn = getTaskJumpBtn();
				if (btn != null) {
					gs = TaskJumpBtnGuideStep.create(btn);
				}
			} else if (guideStepType == 9) {
				Button btn = getTaskJumpBtn();
				if (btn != null) {
					gs = TaskAwardGuideStep.create(btn);
				}
			}
			if (gs != null) {
				gs.setHandle(this);
			}
		}
		return gs;
	}

	@Override
	public boolean remove(int guideStepType) {
		return guideStepType == 8
				|| guideStepType == 9;
	}

	@Override
	public Button listItemSelected(int btnFlag) {
		if (btnFlag > -1) {
			Node node = list.getListItem(btnFlag);
			if (node != null) {
				node = node.getChildByTag(BUTTON_TAG);
				if (node != null) {
					return (Button) node;
				}
			}
		}
		return null;
	}
}
