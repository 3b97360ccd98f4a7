/*
 * Shows a monthly sign-in calendar with a panel of rewards for cumulative sign-ins, and sends
 * sign, make-up sign and claim requests through PodiumHandler. init passes itself to
 * UIEditor.create as the IUIWidgetInit, and UIWidgetInit stores the layout widgets in fields that
 * init uses right afterwards. Network responses raise flags on PodiumHandler, and update polls
 * them: initDate redraws the 42-cell grid from signDate and the signRecord bitmask, then initAward
 * picks a reward tab. Clicks reach eventCallback, which signs, asks to confirm a make-up sign,
 * claims the daily award, shows an item tip or closes the screen.
 */
package xyj.game.square.sign;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.Calendar;
import java.util.Date;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.item.ItemValue;
import xyj.data.sign.SignAward;
import xyj.game.commonui.items.ItemIcon;
import xyj.game.popbox.SeeItemTipBox;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.PodiumHandler;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.control.button.ButtonLayer;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.button.TabLayer;
import xyj.window.control.lable.BarLable;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class SignView extends Activity implements IEventCallback, IUIWidgetInit {
	private SignRes signRes;
	private PodiumHandler podiumHandler;
	private UIEditor ue;
	// 补签
	public static final byte RESIGN = 1;
	// 签到
	public static final byte SIGN = 0;
	/**
	 * Current mode, SIGN or RESIGN; only setSignOrResign writes it, and it decides which request
	 * signOrResign sends.
	 */
	private byte type;
	private ButtonSprite bsSign;
	private Sprite spSign, spResign;

	private ButtonSprite bsGetAward;
	private Sprite spGetAward;

	/** 自动填充的字符串 **/
	private String YEAR, MONTH, DAY;
	/**
	 * Indexed 0 for Sunday through 6 for Saturday, matching Calendar.DAY_OF_WEEK minus one in
	 * initDate.
	 */
	private String[] dayOfWeek;
	private TextLable tlDate;
	private int day_now;
	// 底纹
	private Sprite[] spBgs;
	// 签到标记
	private Sprite[] spSigns;
	// 今天的标记(边框)
	private Sprite[] spTodays;

	// 各个日期
	private TextLable[] tlDays;
	// 签到天数文字
	private TextLable tlSignDays[];
	// 显示签到的次数
	private TextLable tlSignCount;
	// 显示每签到的次数获得的物品数量以及等级需求
	private TextLable[][] tlItemValue;
	// 显示标签：已领取
	private TextLable tlGot[];
	// 图标背景
	private ButtonSprite[] bsItemValue;
	private ButtonLayer buttonLayerItemValue;
	// 补签提示层
	private TextLable tlResignTip;
	// 标签layer
	private TabLayer tabSignTypeLayer;
	private int tabIndex;
	/**
	 * UIEditor widget keys 14 to 18 become the five tabs, which map to award entries 1 to 5 in
	 * showAwardByIndex.
	 */
	private short[][] signTypeUEKeys = new short[][] {{ 14 }, { 15 }, { 16 }, { 17 }, { 18 } };// 一签二签三签四签五签

	/**
	 * Slot 0 shows the daily award and slots 1 to 3 show the items of the selected tab; rows of
	 * tlItemValue follow the same order, with columns for name, count and level.
	 */
	private ItemIcon[] itemIcons;

	private MessageBox mb;

	/**
	 * Number of days of this month whose bit is set in signRecord; initDate recounts it and
	 * getShowAwardIndex compares milestones against it.
	 */
	private int signCount;

	public static Layer create() {
		return SignView.create_2();
	}

	/**
	 * Wraps construction in a LoadActivity; loading() reads sv, so it relies on load() having run
	 * first.
	 */
	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {
			SignView sv = null;

			@Override
			public float loading() {
				return sv.getLoadProgress();
			}

			@Override
			public Activity load() {
				sv = new SignView();
				sv.init();
				return sv;
			}
		});
	}

	/**
	 * The order matters: tlDays, tlGot, itemIcons and tlItemValue must exist before
	 * UIEditor.create, because UIWidgetInit positions them or attaches them to widgets.
	 */
	public void init() {
		super.init();
		podiumHandler = HandlerManage.getPodiumHandler();
		signRes = new SignRes(loaderManager);
		// 42 cells give six rows of seven days, enough for a month plus leading and trailing days
		// from the months around it.
		spBgs = new Sprite[42];
		spSigns = new Sprite[42];
		spTodays = new Sprite[42];
		tlDays = new TextLable[42];
		tlSignDays = new TextLable[5];
		for (int i = 0; i < tlDays.length; i++) {
			tlDays[i] = TextLable.create("");
			tlDays[i].setTextSize(25);
			tlDays[i].setBold(true);
			tlDays[i].setAnchor(96);
		}
		YEAR = Strings.getString(R.string.sign_year);
		MONTH = Strings.getString(R.string.sign_month);
		DAY = Strings.getString(R.string.sign_day);
		dayOfWeek = Strings.getStringArray(R.array.sign_day_of_week);
		tlGot = new TextLable[2];
		tlGot[0] = TextLable.create(Strings.getString(R.string.sign_got), GFont.create(26, 0xFFFF33));
		tlGot[0].setBold(true);
		tlGot[0].setAnchor(96);
		tlGot[0].setVisible(false);

		bsItemValue = new ButtonSprite[4];
		itemIcons = new ItemIcon[4];
		for (int i = 0; i < itemIcons.length; i++) {
			itemIcons[i] = ItemIcon.create(null);
			itemIcons[i].setHasBackground(false);
			itemIcons[i].setPosition(38, 43);
			itemIcons[i].setShowNum(false);
		}
		tlItemValue = new TextLable[4][3];
		for (int i = 0; i < tlItemValue.length; i++) {
			for (int j = 0; j < tlItemValue[i].length; j++) {
				tlItemValue[i][j] = TextLable.create("", GFont.create(22, 0x64260A));
				tlItemValue[i][j].setBold(true);
			}
			tlItemValue[i][0].setAnchor(40);
			tlItemValue[i][0].setPosition(75, 22);
			tlItemValue[i][1].setAnchor(96);
			tlItemValue[i][1].setPosition(90, 65);
			tlItemValue[i][1].setTextColor(0xBE9A53);
			tlItemValue[i][2].setAnchor(48);
			tlItemValue[i][2].setPosition(195, 65);
			tlItemValue[i][2].setTextColor(0x46260A);
			tlItemValue[i][2].setStroke(false);
		}

		// Creating the editor runs UIWidgetInit for each widget, which fills bsSign, bsItemValue,
		// tlSignDays, spSign, spResign, tlResignTip and the three cell sprite arrays used below.
		ue = UIEditor.create(signRes.UEPacker, this);
		ue.setEventCallback(this);
		ue.setPosition(size.width / 2f - ue.getSize().width / 2f, size.height / 2f - ue.getSize().height / 2f);
		addChild(ue);
		for (int i = 0; i < tlDays.length; i++) {
			tlDays[i].setStroke(false);
			ue.addChild(tlDays[i]);
		}
		tabSignTypeLayer = ue.getTabLayer(signTypeUEKeys, this);
		ue.addChild(tabSignTypeLayer);

		// Widgets 30 to 33 are taken out of the editor; the ButtonSprite objects kept in
		// UIWidgetInit are added to buttonLayerItemValue with flags 0 to 3, so their clicks reach
		// eventCallback with that slot number.
		ue.removeWidget(30);
		ue.removeWidget(31);
		ue.removeWidget(32);
		ue.removeWidget(33);
		buttonLayerItemValue = ButtonLayer.create(this);
		for (int i = 0; i < bsItemValue.length; i++) {
			bsItemValue[i].setFlag(i);
			buttonLayerItemValue.addButton(bsItemValue[i]);
		}
		ue.addChild(buttonLayerItemValue);
		ue.addChild(tlGot[0]);
		// Widgets 161 to 165 are handled the same way: the labels kept in UIWidgetInit are added
		// back directly to the editor.
		ue.removeWidget(161);
		ue.removeWidget(162);
		ue.removeWidget(163);
		ue.removeWidget(164);
		ue.removeWidget(165);
		for (int i = 0; i < tlSignDays.length; i++) {
			ue.addChild(tlSignDays[i]);
		}

		setSignOrResign(SIGN);
		// With no cached award list the record is requested from the server; otherwise
		// signRecordEnable is set so the next update redraws from the cached data.
		if (podiumHandler.signAwardList == null) {
			podiumHandler.reqSignRecord();
		} else {
			podiumHandler.signRecordEnable = true;
		}
	}

	@Override
	public void update(float dt) {
		// Each flag is cleared before it is handled, so every response redraws the screen once.
		super.update(dt);
		if (podiumHandler.signRecordEnable) {
			podiumHandler.signRecordEnable = false;
			initDate();
			initAward();
		}
		if (podiumHandler.signEnable) {
			podiumHandler.signEnable = false;
			initDate();
			initAward();
		}
		if (podiumHandler.signGetAwardEnable) {
			podiumHandler.signGetAwardEnable = false;
			// Option 0 marks the first award entry, the daily one, as claimed and refreshes only
			// the daily slot.
			if (podiumHandler.signGetAwardOption == 0) {
				podiumHandler.signAwardList.get(0).isGot = true;
				showAwardByIndex(-1);
			}
		}
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// For event 0 a value above -1 is a click; keys 19, 21 and 22 are the sign, claim and back
		// buttons.
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 19:
						signOrResign(false);
						break;
					case 21:
						reqAward();
						break;
					case 22:
						back();
						break;
					}
				} else if (sender == tabSignTypeLayer) {
					showAwardByIndex(result.value);
				} else if (sender == buttonLayerItemValue) {
					showItemValue(result.value);
				}
			} else if (sender == mb) {
				if (mb != null) {
					if (result.value == -1) {
						signOrResign(true);
					}
				}
			}
		}
	}

	/**
	 * A gray claim button means setAwardButtonState found the award unavailable, so no request is
	 * sent.
	 */
	private void reqAward() {
		if (!bsGetAward.isGray()) {
			podiumHandler.reqGetSignAward(podiumHandler.signAwardList.get(0).signCount);
		}
	}

	/**
	 * Slot 0 reads the first item of the daily award; slots 1 to 3 read item index-1 of the award
	 * for the current tab. For example, on a tab with two items slot 3 asks for item 2, which
	 * fails the size check, so no tip opens.
	 */
	private void showItemValue(int index) {
		ItemValue iv = null;
		if (index == 0) {
			SignAward sa = podiumHandler.signAwardList.get(0);
			iv = sa.itemValueList.get(0);
		} else {
			SignAward sa = podiumHandler.signAwardList.get(tabIndex + 1);
			if (index - 1 < sa.itemValueList.size()) {
				iv = sa.itemValueList.get(index - 1);
			}
		}
		if (iv != null) {
			show(SeeItemTipBox.create_2(iv));
		}
	}

	/**
	 * check is false for a button press; in RESIGN mode this only opens a confirmation query, and
	 * the confirmed box calls back with true to send the request.
	 */
	private void signOrResign(boolean check) {
		if (!bsSign.isGray()) {
			switch (type) {
			case SIGN:
				podiumHandler.reqSign(SIGN);
				break;
			case RESIGN:
				if (check) {
					podiumHandler.reqSign(RESIGN);
				} else {
					String query = Strings.getString(R.string.sign_resign);
					if (query != null) {
						mb = MessageBox.createQuery(query);
						mb.setIEventCallback(this);
						show(mb);
					}
				}
				break;
			}
		}
	}

	/**
	 * Only the mode and visibility change here; gray state is set separately in initDate.
	 */
	private void setSignOrResign(byte type) {
		this.type = type;
		spSign.setVisible(this.type == SIGN);
		spResign.setVisible(this.type == RESIGN);
		tlResignTip.setVisible(this.type == RESIGN);
	}

	/**
	 * All cells are hidden first so that nothing drawn for an earlier month stays on screen.
	 */
	private void initDate() {
		for (int i = 0; i < spTodays.length; i++) {
			spBgs[i].setVisible(false);
			spTodays[i].setVisible(false);
			spSigns[i].setVisible(false);
		}
		Calendar calendar = Calendar.getInstance();
		// signDate is in seconds and is multiplied by 1000 for Date, which takes milliseconds.
		calendar.setTime(new Date(podiumHandler.signDate * 1000L));
		int year_now = calendar.get(Calendar.YEAR);
		int month_now = calendar.get(Calendar.MONTH) + 1;
		day_now = calendar.get(Calendar.DATE);
		int todayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int countDays = accountDays(year_now, month_now);
		// Moving to the first of the month has to come after today's day and weekday are read,
		// because it changes both.
		calendar.set(Calendar.DATE, 1);
		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// A month that starts on Sunday would give 0 leading cells; forcing 7 keeps a full row of
		// the previous month, so day 1 lands in cell 7.
		if (firstDayOfWeek == 0) {
			firstDayOfWeek = 7;
		}
		// Month 0 wraps to December of the previous year inside accountDays.
		int daysOfLastMonth = accountDays(year_now, month_now - 1);
		// Fills cells firstDayOfWeek-1 down to 0 with the last days of the previous month; for
		// example, a start on Wednesday (3) after a 31-day month gives cells 0 to 2 the numbers
		// 29, 30 and 31.
		for (int i = firstDayOfWeek, tempCount = daysOfLastMonth; i > 0; i--, tempCount--) {
			tlDays[i - 1].setText(tempCount + "");
			setTextColor(tlDays[i - 1], i - 1, true);
		}
		signCount = 0;
		for (int i = 0; i < countDays; i++) {
			tlDays[i + firstDayOfWeek].setText((i + 1) + "");
			setTextColor(tlDays[i + firstDayOfWeek], i + firstDayOfWeek, false);
			spBgs[i + firstDayOfWeek].setVisible(true);
			// Bit n of signRecord stands for day n of the month. If today is signed and either
			// today is day 1 or yesterday is also signed, the sign button is grayed; if today is
			// signed but yesterday is not, the mode becomes RESIGN. If today is not signed, the
			// mode stays as it was.
			if (i + 1 == day_now) {
				spTodays[i + firstDayOfWeek].setVisible(true);
				if (day_now == 1) {
					if ((podiumHandler.signRecord >> day_now & 1) == 1) {
						setSignOrResign(SIGN);
						bsSign.setGray(true);
						spSign.setGray(true);
					}
				} else if (day_now > 1) {
					if ((podiumHandler.signRecord >> day_now & 1) == 1) {
						if ((podiumHandler.signRecord >> (day_now - 1) & 1) == 1) {
							setSignOrResign(SIGN);
							bsSign.setGray(true);
							spSign.setGray(true);
						} else {
							setSignOrResign(RESIGN);
						}
					}
				}
			}
			if ((podiumHandler.signRecord >> (i + 1) & 1) == 1) {
				spSigns[i + firstDayOfWeek].setVisible(true);
				signCount++;
			}
		}
		tlSignCount.setText(signCount + "");
		// Trailing cells get the next month's days from 1; for example, with start 3 and 31 days,
		// 42-31-3 = 8 cells show 1 to 8.
		for (int i = 0, tempCount = tlDays.length - countDays - firstDayOfWeek; i < tempCount; i++) {
			tlDays[i + countDays + firstDayOfWeek].setText((i + 1) + "");
			setTextColor(tlDays[i + countDays + firstDayOfWeek], i + countDays + firstDayOfWeek, true);
		}
		tlDate.setText(year_now + YEAR + month_now + MONTH + day_now + DAY + dayOfWeek[todayOfWeek]);
	}

	/**
	 * A list entry with signCount 1 is taken as the daily award, which is drawn into slot 0 before
	 * a tab is chosen.
	 */
	private void initAward() {
		if (podiumHandler.signAwardList == null || podiumHandler.signAwardList.size() <= 0) {
			return;
		}
		int count = podiumHandler.signAwardList.size();
		for (int i = 0; i < count; i++) {
			SignAward sa = podiumHandler.signAwardList.get(i);
			if (sa.signCount == 1) {
				showAwardByIndex(-1);
				break;
			}
		}
		int index = getShowAwardIndex();
		// -1 means no entry is above the current count, or the count maps to the daily award; -2
		// means an unlisted count. Both fall back to tab 0.
		if (index <= -1) {
			index = 0;
		}
		tabSignTypeLayer.setSelectBtn(index);
		showAwardByIndex(index);
	}

	/**
	 * Index -1 draws the daily award from entry 0 into slot 0. A tab index draws entry index+1
	 * into slots 1 to 3, showing at most three items and clearing the slots it does not use.
	 * tabIndex is updated only for tab indices.
	 */
	private void showAwardByIndex(int index) {
		if (index > -1) {
			tabIndex = index;
		}
		SignAward sa = null;
		int buttonIndex = 0;
		if (index != -1) {
			sa = podiumHandler.signAwardList.get(index + 1);
			buttonIndex = 1;
			int count = Math.min(sa.itemValueList.size(), 3);

			int i = 0;
			for (; i < count; i++) {
				ItemValue iv = sa.itemValueList.get(i);
				itemIcons[i + 1].updateIcon(iv);
				tlItemValue[i + 1][0].setText(iv.getItemBase().getName());
				tlItemValue[i + 1][0].setTextColor(iv.getQualityColor()[0]);
				tlItemValue[i + 1][1].setText(iv.getCount() + "");
				tlItemValue[i + 1][2].setText(iv.getItemBase().getLevel() + Strings.getString(R.string.user_level0));
			}
			// Without clearing, a tab with fewer items would still show icons and text left over
			// from the tab shown before.
			if (count < 3) {
				for (i = count; i < 3; i++) {
					itemIcons[i + 1].updateIcon(null);
					tlItemValue[i + 1][0].setText("");
					tlItemValue[i + 1][1].setText("");
					tlItemValue[i + 1][2].setText("");
				}
			}
		} else {
			sa = podiumHandler.signAwardList.get(0);
			ItemValue iv = sa.itemValueList.get(0);
			itemIcons[0].updateIcon(iv);
			tlItemValue[0][0].setText(iv.getItemBase().getName());
			tlItemValue[0][0].setTextColor(iv.getQualityColor()[0]);
			tlItemValue[0][1].setText(iv.getCount() + "");
			tlItemValue[0][2].setText(iv.getItemBase().getLevel() + Strings.getString(R.string.user_level0));
		}
		// buttonIndex is 0 only for the daily award, so only that case changes the claim button.
		setAwardButtonState(buttonIndex, sa);
	}

	/**
	 * Starts at 1 to skip the daily entry and returns the tab of the first entry whose signCount
	 * is above this month's count.
	 */
	private int getShowAwardIndex() {
		int index = -1;
		for (int i = 1; i < podiumHandler.signAwardList.size(); i++) {
			SignAward sa = podiumHandler.signAwardList.get(i);
			if (sa.signCount > signCount) {
				index = getIndexByCount(sa.signCount);
				break;
			}
		}
		return index;
	}

	/**
	 * Claimed awards hide the button and show the claimed label; otherwise the button stays
	 * visible and is active only if today's bit is set in signRecord.
	 */
	private void setAwardButtonState(int buttonIndex, SignAward sa) {
		if (buttonIndex == 0) {
			if (sa.isGot) {
				bsGetAward.setVisible(false);
				spGetAward.setVisible(false);
				tlGot[0].setVisible(true);
			} else if ((podiumHandler.signRecord >> day_now & 1) == 1) {
				tlGot[0].setVisible(false);
				bsGetAward.setGray(false);
				spGetAward.setGray(false);
				bsGetAward.setVisible(true);
				spGetAward.setVisible(true);
			} else {
				tlGot[0].setVisible(false);
				bsGetAward.setGray(true);
				spGetAward.setGray(true);
				bsGetAward.setVisible(true);
				spGetAward.setVisible(true);
			}
		}
	}

	/**
	 * Maps milestone counts 3, 7, 15, 23 and 28 to tabs 0 to 4 and count 1 to the daily slot (-1);
	 * any other count returns -2.
	 */
	private int getIndexByCount(int count) {
		int index = -2;
		switch (count) {
		case 1:
			index = -1;
			break;
		case 3:
			index = 0;
			break;
		case 7:
			index = 1;
			break;
		case 15:
			index = 2;
			break;
		case 23:
			index = 3;
			break;
		case 28:
			index = 4;
			break;
		}
		return index;
	}

	private void setTextColor(TextLable tl, int index, boolean gray) {
		// Cells whose index is a multiple of 7, or one less than a multiple of 7, are the first
		// and last columns of a row; for example, cell 13 (14 % 7 == 0) is the last column. gray
		// is true for days outside the current month.
		if (index % 7 == 0 || (index + 1) % 7 == 0) {
			if (gray) {
				tl.setTextColor(0xB77E7E);
			} else {
				tl.setTextColor(0xC72456);
			}
		} else {
			if (gray) {
				tl.setTextColor(0x0C818995);
			} else {
				tl.setTextColor(0x27303E);
			}
		}
	}

	/**
	 * Months 4, 6, 9 and 11 keep the default of 30. A month below 1 becomes December of the year
	 * before, so accountDays(y, 0) returns 31.
	 */
	private int accountDays(int year, int month) {
		if (month < 1) {
			month = 12;
			year--;
		}
		int days = 30;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 2:
			if (isLeap(year)) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		}
		return days;
	}

	/**
	 * Gregorian rule: 1900 is not a leap year, 2000 and 2024 are.
	 */
	private boolean isLeap(int year) {
		return year % 4 == 0 && year % 100 != 0 || year % 100 == 0 && year % 400 == 0;
	}

	@Override
	public void clean() {
		// The resources loaded through SignRes are released before the base class cleans up.
		signRes.recycle();
		super.clean();
	}

	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		BarLable blable;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(signRes.imgBox01, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(signRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			blable = BarLable.create(signRes.imgBoxBar01, rect.w);
			widget.layer.addChild(blable);
			break;
		case 3:
			tlSignCount = TextLable.create("0", GFont.create(25, 0xF1E199));
			tlSignCount.setBold(true);
			tlSignCount.setPosition(rect.w / 2, rect.h / 2);
			tlSignCount.setAnchor(96);
			widget.layer.addChild(tlSignCount);
			break;
		case 4:
			bl = BoxesLable.create(signRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 6:
			bl = BoxesLable.create(signRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 7:
			bl = BoxesLable.create(signRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		// The date label is left empty here and filled by initDate.
		case 10:
			tlDate = TextLable.create("", GFont.create(25, 0x663333));
			tlDate.setBold(true);
			tlDate.setPosition(20, 10);
			tlDate.setStroke(false);
			tlDate.setAnchor(10);
			widget.layer.addChild(tlDate);
			break;
		case 19:
			bsSign = (ButtonSprite) widget.layer;
			break;
		case 21:
			bsGetAward = (ButtonSprite) widget.layer;
			// The claim button starts hidden and is shown by setAwardButtonState once award data
			// arrives.
			bsGetAward.setVisible(false);
			break;
		case 26:
			spSign = (Sprite) widget.layer;
			break;
		case 27:
			spResign = (Sprite) widget.layer;
			break;
		case 28:
			// The claimed label is placed at the centre of widget 28, where it appears instead of
			// the claim button.
			tlGot[0].setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			spGetAward = (Sprite) widget.layer;
			spGetAward.setVisible(false);
			break;
		case 30:
			// Each award slot button gets its icon and its name, count and level labels, so
			// showAwardByIndex can update them in place.
			bsItemValue[0] = (ButtonSprite) widget.layer;
			bsItemValue[0].addChild(itemIcons[0]);
			bsItemValue[0].addChild(tlItemValue[0][0]);
			bsItemValue[0].addChild(tlItemValue[0][1]);
			bsItemValue[0].addChild(tlItemValue[0][2]);
			break;
		case 31:
			bsItemValue[1] = (ButtonSprite) widget.layer;
			bsItemValue[1].addChild(itemIcons[1]);
			bsItemValue[1].addChild(tlItemValue[1][0]);
			bsItemValue[1].addChild(tlItemValue[1][1]);
			bsItemValue[1].addChild(tlItemValue[1][2]);
			break;
		case 32:
			bsItemValue[2] = (ButtonSprite) widget.layer;
			bsItemValue[2].addChild(itemIcons[2]);
			bsItemValue[2].addChild(tlItemValue[2][0]);
			bsItemValue[2].addChild(tlItemValue[2][1]);
			bsItemValue[2].addChild(tlItemValue[2][2]);
			break;
		case 33:
			bsItemValue[3] = (ButtonSprite) widget.layer;
			bsItemValue[3].addChild(itemIcons[3]);
			bsItemValue[3].addChild(tlItemValue[3][0]);
			bsItemValue[3].addChild(tlItemValue[3][1]);
			bsItemValue[3].addChild(tlItemValue[3][2]);
			break;
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
			// Keys 35 to 76 are the 42 cell backgrounds, indexed key-35; each day label is centred
			// on its cell.
			spBgs[widget.key - 35] = (Sprite) widget.layer;
			spBgs[widget.key - 35].setVisible(false);
			tlDays[widget.key - 35].setPosition(rect.x + rect.w / 2, rect.y + rect.h / 2);
			break;
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 97:
		case 98:
		case 99:
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
			// Keys 77 to 118 are the 42 frames marking today, indexed key-77.
			spTodays[widget.key - 77] = (Sprite) widget.layer;
			spTodays[widget.key - 77].setVisible(false);
			break;
		case 119:
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
		case 128:
		case 129:
		case 130:
		case 131:
		case 132:
		case 133:
		case 134:
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 141:
		case 142:
		case 143:
		case 144:
		case 145:
		case 146:
		case 147:
		case 148:
		case 149:
		case 150:
		case 151:
		case 152:
		case 153:
		case 154:
		case 155:
		case 156:
		case 157:
		case 158:
		case 159:
		case 160:
			// Keys 119 to 160 are the 42 marks for signed days, indexed key-119.
			spSigns[widget.key - 119] = (Sprite) widget.layer;
			spSigns[widget.key - 119].setVisible(false);
			break;
		case 161:
			// The five labels for the sign-day counts are centred on their widget with an offset
			// of 2 on each axis.
			tlSignDays[0] = (TextLable) widget.layer;
			tlSignDays[0].setStroke(false);
			tlSignDays[0].setAnchor(96);
			tlSignDays[0].setPosition(rect.x + rect.w / 2 + 2, rect.y + rect.h / 2 + 2);
			break;
		case 162:
			tlSignDays[1] = (TextLable) widget.layer;
			tlSignDays[1].setStroke(false);
			tlSignDays[1].setAnchor(96);
			tlSignDays[1].setPosition(rect.x + rect.w / 2 + 2, rect.y + rect.h / 2 + 2);
			break;
		case 163:
			tlSignDays[2] = (TextLable) widget.layer;
			tlSignDays[2].setStroke(false);
			tlSignDays[2].setAnchor(96);
			tlSignDays[2].setPosition(rect.x + rect.w / 2 + 2, rect.y + rect.h / 2 + 2);
			break;
		case 164:
			tlSignDays[3] = (TextLable) widget.layer;
			tlSignDays[3].setStroke(false);
			tlSignDays[3].setAnchor(96);
			tlSignDays[3].setPosition(rect.x + rect.w / 2 + 2, rect.y + rect.h / 2 + 2);
			break;
		case 165:
			tlSignDays[4] = (TextLable) widget.layer;
			tlSignDays[4].setStroke(false);
			tlSignDays[4].setAnchor(96);
			tlSignDays[4].setPosition(rect.x + rect.w / 2 + 2, rect.y + rect.h / 2 + 2);
			break;
		case 166:
			// This tip is shown only in RESIGN mode, by setSignOrResign.
			tlResignTip = (TextLable) widget.layer;
			break;
		}
	}

}
