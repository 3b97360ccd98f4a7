/*
 * The lottery wheel screen. It asks the podium handler for prize info, polls the handler's enable
 * flag each frame to fill the list and counters, and animates a pointer to the server-chosen slot.
 * Pressing start sends a draw request with option 1. The pointer then speeds up, cruises, slows in
 * two phases and crawls into a window around the prize angle. Three seconds after it stops, the
 * pointer resets, which refreshes the counters and allows the next spin.
 */
package xyj.game.square.mall.lattery;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.resource.Strings;
import xyj.utils.GameUtils;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.ProgressBar;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.PopBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class LotteryView extends PopBox implements IEventCallback, IUIWidgetInit {
	private LotteryRes lotteryRes;
	private PodiumHandler podiumHandler;

	private UIEditor ue;
	private ButtonLayer buttonLayer;
	private Button[] buttons; // 按钮

	private float perAngle; // 每次旋转角度
	private float currentAngle; // 当前旋转角度
	private float currentTime; // 当前旋转时间

	private float time;
	private float offAngle; // 目标奖品所在角度
	private float offStopAngle; // 停止的角度( = offAngle (+/-) offStopAngle)
	private float mAngle; // 减速阶段剩余角度
	private float mAngle2; // 减速阶段总角度
	private boolean isStartLottery; // 检测是否正在抽奖

	private Sprite spPointer;
	private TextLable tlFreeCount;
	private TextLable tlLottoryCount;
	private TextLable tlRate;
	private ProgressBar bar;
	private boolean isReSetPointer; // 是否可以重置指针
	private byte option;

	private ArrayList<Lottery> lotteryList;

	private float reSetTimeDown; // 重置指针时间

	public static Layer create() {
		return create_2();
	}

	/**
	 * The view is built in load(), so loading() can only report progress after load has run.
	 */
	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {

			LotteryView view = null;

			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view = new LotteryView();
				view.init();
				return view;
			}
		});
	}

	@Override
	protected void init() {
		super.init();
		podiumHandler = HandlerManage.getPodiumHandler();
		lotteryRes = new LotteryRes(loaderManager);

		/* 操作界面 */
		ue = UIEditor.create(lotteryRes.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);

		/* 转盘 */
		buttonLayer = ButtonLayer.create(this);
		// Eight slot buttons run clockwise from the top right. Each flag equals its index, and the
		// callback value indexes both buttons and lotteryList.
		buttons = new Button[8];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button();
			buttons[i].setAnchor(96);
			buttons[i].setContentSize(90, 90);
			buttons[i].setFlag(i);
			buttonLayer.addButton(buttons[i]);
		}
		buttons[0].setPosition(716, 144);
		buttons[1].setPosition(820, 244);
		buttons[2].setPosition(820, 382);
		buttons[3].setPosition(716, 488);
		buttons[4].setPosition(570, 488);
		buttons[5].setPosition(475, 382);
		buttons[6].setPosition(475, 244);
		buttons[7].setPosition(570, 144);
		ue.addChild(buttonLayer);

		option = 0;
		podiumHandler.reqMallLotteryInfo(option);
	}

	private void initData() {
		// The float cast keeps the ratio fractional, for example 30/100 gives 0.3 rather than 0.
		bar.setProgress((float) podiumHandler.mallLotteryMoneyNow / podiumHandler.mallLotteryMoneyBase);
		tlRate.setText(podiumHandler.mallLotteryMoneyNow + "/" + podiumHandler.mallLotteryMoneyBase); //$NON-NLS-1$
		tlFreeCount.setText(HeroData.getInstance().lotteryCount + ""); //$NON-NLS-1$
		tlLottoryCount.setText(HeroData.getInstance().lotteryCount + ""); //$NON-NLS-1$
	}

	private void reSetPointer() {
		spPointer.setRotation(0);
		isReSetPointer = true;
		// After a spin, option is 1. The counters then refresh only once the pointer is reset, so
		// the new totals appear after the result, not during the spin.
		if (option == 1) {
			initData();
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		if (bar != null) {
			bar.update(dt);
		}

		// The flag is cleared first so each server response is handled once.
		if (podiumHandler.mallLotteryInfoEnable) {
			podiumHandler.mallLotteryInfoEnable = false;
			/* 列表 */
			lotteryList = podiumHandler.lotteryList;

			if (option == 0) { // 刷新
				reSetPointer();
				initData();
			} else if (option == 1) { // 购买（下注）
				tlFreeCount.setText(HeroData.getInstance().lotteryCount + ""); //$NON-NLS-1$
			}
		}

		if (isStartLottery) { // 抽奖
			updateAngle(dt);
		}

		if (reSetTimeDown > 0) { // 停止抽奖3秒重置
			reSetTimeDown -= dt;
			if (reSetTimeDown <= 0) {
				/* 重置转盘 */
				reSetPointer();
			}
		}
	}

	private void startLottery() {
		if (isReSetPointer && !isStartLottery) { // 重置
			if (HeroData.getInstance().lotteryCount > 0) {
				/* 开始抽奖 */
				int t = GameUtils.getRndAt(800, 900);
				offAngle = 45 * (podiumHandler.mallLotteryIndex + 0.5f);
				time = t / 100f;

				System.out.println(podiumHandler.mallLotteryIndex + " = " + lotteryList.get(podiumHandler.mallLotteryIndex).name); //$NON-NLS-1$
				currentTime = 0;
				currentAngle = 0;

				// A small random offset stops the pointer a few degrees off the slot centre.
				offStopAngle = GameUtils.getRndAt(0, 16) - 7;

				isStartLottery = true;
				isReSetPointer = false;

				option = 1;
				podiumHandler.reqMallLotteryInfo(option);
			} else {
				MessageManager.getInstance().addMessageItem(new MessageItemString(Strings.getString(R.string.lottery_count_none)));
			}
		}
	}

	private void updateAngle(float dt) {
		/* 按时间计算每次旋转角度：加速、匀速、减速 */
		if (currentTime < 1) {
			perAngle = currentTime * 30;
		} else if (currentTime < time - 4) {
			perAngle = 30;
		} else if (currentTime >= time) { // 停止
			currentTime = time;
		} else {
			perAngle = (time - currentTime) * 7.5f;
			// Below 6 degrees, with under 0.8 s left, time is frozen and the final glide is
			// measured from the current angle.
			if (perAngle < 6) {
				perAngle = 6;
				changeSpeed();
				mAngle2 = mAngle;
				currentTime = time;
			}
		}

		if (currentTime == time) {
			// The step shrinks from 6 to 1 as the remaining glide mAngle runs out. At 1 degree per
			// frame, the pointer crawls until checkCanStop finds the target window.
			perAngle = (5f * mAngle / mAngle2) + 1;
			mAngle -= perAngle;
			if (mAngle < 0) {
				mAngle = 0;
			}
			if (perAngle == 1) {
				checkCanStop();
			}
		} else {
			currentTime += dt;
		}

		currentAngle += perAngle;
		currentAngle %= 360;

		if (isStartLottery) { // 停止后不再转动指针
			spPointer.setRotation(currentAngle);
		}
	}

	private void changeSpeed() {
		// n is the target minus 90, wrapped. The glide ends at the first multiple of 90 above n,
		// within 90 degrees before the target. For example, a target of 112.5 gives n 22.5 and a
		// mark at 90; from 200 the glide is 360 - 200 + 90 = 250.
		float n = (offAngle + 270) % 360;
		for (int i = 1; i < 5; i++) {
			if (n < i * 90) {
				if (i == 4) {
					mAngle = 360 - currentAngle;
				} else {
					if (currentAngle < i * 90) {
						mAngle = i * 90 - currentAngle;
					} else {
						mAngle = 360 - currentAngle + i * 90;
					}
				}
				break;
			}
		}
	}

	private void checkCanStop() {
		// The window is one step on each side of the offset target, so a 1-degree crawl cannot
		// skip past it.
		if (currentAngle <= offAngle + offStopAngle + perAngle && currentAngle >= offAngle + offStopAngle - perAngle) {
			isStartLottery = false; // 停止
			reSetTimeDown = 3; // 停住等一下

			// The handler's mallLotteryInfoError text is shown as the draw result.
			MessageManager.getInstance().addMessageItem(new MessageItemString(podiumHandler.mallLotteryInfoError)); // 显示抽奖结果
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// UI value 2 starts a spin and 8 leaves. A negative value is ignored.
		if (result.event == 0 && result.value > -1) {
			if (sender == ue) {
				switch (result.value) {
				case 2:
					startLottery();
					break;

				case 8:
					back(); // 返回
					break;

				default:
					break;
				}

			} else if (sender == buttonLayer) { // 盘面上的按钮
				if (lotteryList != null) {
					show(LotteryTipBox.create(lotteryRes, lotteryList.get(result.value).desc, buttons[result.value].getPosition())); // 奖品描述
				}
			}
		}

	}

	@Override
	public void back() {
		// Leaving is blocked while the wheel turns, so a spin always finishes.
		if (!isStartLottery) { // 未正在转动时才能退出
			super.back();
		}
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		switch (widget.key) {
		case 1: // 指针
			spPointer = (Sprite) widget.layer;
			// A y anchor of 1.3 puts the pivot below the sprite, so it swings around the wheel's
			// hub.
			spPointer.setAnchorPoint(0.5f, 1.3f); // 转动轴心
			break;

		case 2:
			// Key 2 only supplies the wheel centre for the pointer, so key 1 must be set up before
			// it.
			spPointer.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			break;

		case 4: // 金钱进度条
			Sprite sp = (Sprite) widget.layer;
			// The bar sprite starts empty before ProgressBar takes it over.
			sp.setPerx(0);
			bar = ProgressBar.create(sp, 0.5f);
			break;

		case 5: // 购买次数
			tlLottoryCount = (TextLable) widget.layer;
			tlLottoryCount.setAnchor(96);
			tlLottoryCount.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tlLottoryCount.setText("");
			break;

		case 6: // 免费次数
			tlFreeCount = (TextLable) widget.layer;
			tlFreeCount.setAnchor(96);
			tlFreeCount.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tlFreeCount.setText("");
			break;

		case 7: // 进度
			tlRate = (TextLable) widget.layer;
			tlRate.setAnchor(96);
			tlRate.setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			tlRate.setText("");
			tlRate.setBold(true);
			break;

		default:
			break;
		}
	}
}
