/*
 * Skill screen: shows the skills held by SkillArray in a scrollable list with a tab for the two
 * skill types, a detail panel for the selected skill, coin labels and a study/upgrade button.
 * Server work goes through the shared SkillHandler: a request clears a result flag and is sent,
 * then update polls the flags each frame to rebuild lists, play the level-up animation and
 * re-enable clicks. currentSkillList holds whichever per-type list flag selects, and selectIndex
 * indexes into it; initSelectSkill turns that index into selectedSkill, the button icon and the
 * detail panel. The view also registers with the newhand guide to offer a study-skill step.
 */
package xyj.game.role.skill;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;
import com.qq.engine.utils.Debug;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.skill.SkillArray;
import xyj.data.skill.SkillValue;
import xyj.game.commonui.items.SimpleIcon;
import xyj.game.commonui.property.HeroPropertyUIFactory;
import xyj.game.square.menu.MenuBtns;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.StudySkillGuideStep;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.SkillHandler;
import xyj.resource.Strings;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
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
 * 游戏技能界面
 */
public class SkillView extends Activity implements IEventCallback, IGuideStepCreate, IGuideStepHandle, IListItem,
		IListItemSelected,IUIWidgetInit {

	/**
	 * Entry point; delegates to create_2, so callers get a LoadActivity that builds the view while
	 * loading.
	 */
	public static Layer create() {
		return create_2();
	}

	private ButtonSprite button;
	/**
	 * Aliases skillTouchLists or skillProLists depending on flag; row indices and selectIndex
	 * refer to this list.
	 */
	private ArrayList<SkillValue> currentSkillList;

	private HeroPropertyUIFactory mHeroPropertyUIFactory;
	private MessageBox mb;
	private Node nodeIcon;
	private Node nodeListItem;
	private AnimiSprite playerAni;

	private boolean playing;
	/**
	 * Fallback position for the level-up animation, seeded at screen center; playerAni stores the
	 * last usable icon position here.
	 */
	private PointF positionAni;
	private RectangleF rect;
	private int selectIndex;
	private SkillValue selectedSkill;
	private SimpleIcon sii;
	private SkillDetail skillDetail;
	private SkillHandler skillHandler;
	private ListView skillList;
	private ArrayList<SkillValue> skillProLists;
	private SkillRes skillRes;
	private ArrayList<SkillValue> skillTouchLists;
	private TabLayer skillTypeTab; // 主动被动切换TAB
	private UIEditor ue;
	/**
	 * Child tags used to find a row's icon (1) and row button (3), and the icon sprite on the
	 * study button (2) so it can be replaced.
	 */
	private final int TAG_CION = 1;
	private final int TAG_BUTTON = 3;
	private final int STUDY_BTN_TAG = 2;

	public static Activity create_2() {
		// The loader builds and initializes the view inside load(), and loading() reports that
		// instance's progress.
		LoadActivity la = LoadActivity.create(new ILoading() {
			SkillView lv = null;

			@Override
			public float loading() {
				return lv.getLoadProgress();
			}

			@Override
			public Activity load() {
				lv = new SkillView();
				lv.init();
				return lv;
			}
		});

		return la;
	}

	/**
	 * False while a selection is made from code; a list event arriving then only resets it instead
	 * of selecting again.
	 */
	private boolean needFresh = true;
	private boolean enableClick1 = true; // 是否可点击学习技能
	private boolean enableClick2 = true; // 是否可点击升级和升级技能

	@Override
	public void init() {
		super.init();
		// Marks menu entry 8 as opening; onResume clears it again.
		MenuBtns.setOpening(8, true);

		mHeroPropertyUIFactory = HeroPropertyUIFactory.create();

		mHeroPropertyUIFactory.createGoldLayer();
		mHeroPropertyUIFactory.createTongBiLayer();
		mHeroPropertyUIFactory.createYinBiLayer();

		skillRes = new SkillRes(loaderManager);
		skillHandler = HandlerManage.getSkillHandler();

		// Fixed 447x392 list; this view supplies rows through listItem and selected-row buttons
		// through listItemSelected.
		skillList = ListView.create(SizeF.create(447, 392), 0, this, this);
		skillList.setPosition(10, 10);
		skillList.setListItemSelected(this);
		skillList.openKeepSelectState(-1);

		// UIEditor生成
		ue = UIEditor.create(skillRes.ueRes, this);
		ue.setEventCallback(this);
		// Centers the editor layout on the screen.
		ue.setPosition(size.width / 2f - ue.getSize().width / 2f, size.height / 2f - ue.getSize().height / 2f);
		addChild(ue);

		// UIEditor-Tab切换
		skillTypeTab = ue.getTabLayer(new short[][] { { 3 },
				{ 4 } }, this);
		ue.addChild(skillTypeTab);

		// 技能描述生成
		skillDetail = SkillDetail.create(null);
		// The three detail layers go to the top-left corners of widgets 13, 14 and 15, whose
		// frames are added in UIWidgetInit.
		skillDetail.layer1.setPosition(ue.getWidget(13).getRect().x, ue.getWidget(
				13).getRect().y);
		skillDetail.layer2.setPosition(ue.getWidget(14).getRect().x, ue.getWidget(
				14).getRect().y);
		skillDetail.layer3.setPosition(ue.getWidget(15).getRect().x, ue.getWidget(
				15).getRect().y);
		ue.addChild(skillDetail.layer1);
		ue.addChild(skillDetail.layer2);
		ue.addChild(skillDetail.layer3);

		// 金币
		TextLable tl = mHeroPropertyUIFactory.goldLable;
		tl.setAnchor(40);
		// Each coin label starts right of its widget (6, 7 or 8) plus widget 41's width and 2 px,
		// and all three use widget 6's vertical center, so they sit on one row.
		tl.setPosition(ue.getWidget(6).getRect().x + ue.getWidget(41).getRect().w + 2, ue.getWidget(
				6).getRect().y
				+ ue.getWidget(6).getRect().h / 2);
		ue.addChild(tl);

		// 银币
		tl = mHeroPropertyUIFactory.yinBiLable;
		tl.setAnchor(40);
		tl.setPosition(ue.getWidget(7).getRect().x + ue.getWidget(41).getRect().w + 2, ue.getWidget(
				6).getRect().y
				+ ue.getWidget(6).getRect().h / 2);
		ue.addChild(tl);

		// 铜币
		tl = mHeroPropertyUIFactory.tongBiLable;
		tl.setAnchor(40);
		tl.setPosition(ue.getWidget(8).getRect().x + ue.getWidget(41).getRect().w + 2, ue.getWidget(
				6).getRect().y
				+ ue.getWidget(6).getRect().h / 2);
		ue.addChild(tl);

		// Zero-sized rect at the screen center seeds positionAni until a row icon's world position
		// is known.
		rect = new RectangleF(size.width / 2f, size.height / 2f, 0, 0);
		positionAni = PointF.create(rect.x, rect.y);
		playerAni = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_jinengshenji"));
		playerAni.setDuration(3);
		ue.addChild(playerAni, 5);

		skillProLists = new ArrayList<SkillValue>();
		skillTouchLists = new ArrayList<SkillValue>();

		SoundManager.getInstance().loadEffect(SoundManager.ID_EVENT_SKILL_STUDY_UP); // 加载音乐
		// Starts on type 0; initSkillList may switch it once the list result is seen.
		flag = 0;
		// The rows are built later in update, when the list-result flag is seen.
		reqSkillList();

	}

	public void onResume() {
		super.onResume();
		MenuBtns.setOpening(8, false);
	}

	/**
	 * Re-reads the current type's list from SkillArray so changed values show; for a flag other
	 * than 0 or 1 currentSkillList is left as it was.
	 */
	private void reSetCurrentSkillList() {
		switch (flag) {
		case 0:
			skillTouchLists = SkillArray.getInstance().getSkillsByType(0);
			this.currentSkillList = skillTouchLists;
			break;
		case 1:
			skillProLists = SkillArray.getInstance().getSkillsByType(1);
			this.currentSkillList = skillProLists;
			break;
		}
	}

	/**
	 * Switches the shown type when forced or when type differs. Example: tapping tab 1 while on
	 * type 0 rebuilds the rows from skillProLists and selects row 0; a forced call on the same
	 * type rebuilds but keeps selectIndex.
	 */
	private void selectSkillType(byte type, boolean force) {
		if (force || flag != type) {
			flag = type;
			switch (flag) {
			case 0:
				currentSkillList = skillTouchLists;
				break;
			case 1:
				currentSkillList = skillProLists;
				break;
			}

			// The view is unregistered from the guide while the rows are rebuilt and registered
			// again afterwards.
			NewhandGuide.getInstance().removeCreater(this);
			skillList.resumeItems(currentSkillList.size());
			NewhandGuide.getInstance().addCreater(this);

			if (!force) {
				selectIndex = 0;
			}

			initSelectSkill();
		}
	}

	/**
	 * Builds a row on demand; an index at or past the end of currentSkillList yields null.
	 */
	@Override
	public Node listItem(int index) {
		Layer layer;

		if (index < currentSkillList.size()) {
			layer = Layer.create();
			initListItem(layer, null, index);
		} else {
			layer = null;
		}
		return layer;
	}

	/**
	 * When sv is null the row is read from currentSkillList at index.
	 */
	private void initListItem(Layer layer, SkillValue sv, int index) {
		// Rows can be refilled, so old children are cleared first.
		layer.removeAll();
		if (sv == null) {
			sv = currentSkillList.get(index);
		}

		ButtonSprite bs = ButtonSprite.create(skillRes.imgSkillListNormal, skillRes.imgSkillListSelect, index);
		// The row takes the button's size; this must come before the icon is placed, since the
		// icon's y uses the row height.
		layer.setContentSize(bs.getSize());

		// Each text exists twice: light 0xf1e199 on the normal image and dark 0x894b08 on the
		// selected image, so its colour flips with selection. The name sits 16 px above the row
		// center and the level 16 px below, both at x 116.
		TextLable taskName = TextLable.create(sv.name, 0xf1e199);
		taskName.setTextSize(27);
		taskName.setBold(true);
		taskName.setStroke(false);
		taskName.setPosition(116, bs.getSize().height / 2f - 16);
		taskName.setAnchor(40);

		TextLable taskName2 = TextLable.create(sv.name, 0x894b08);
		taskName2.setTextSize(27);
		taskName2.setBold(true);
		taskName2.setStroke(false);
		taskName2.setPosition(116, bs.getSize().height / 2f - 16);
		taskName2.setAnchor(40);

		// Level 0 shows the not-studied string; otherwise the level label followed by the number,
		// e.g. level 3 gives the label plus 3.
		TextLable taskLevel = TextLable.create(sv.level == 0 ? Strings.getString(R.string.skill_no_study) : Strings
				.getString(R.string.user_level) + sv.level, 0xf1e199);
		taskLevel.setTextSize(27);
		taskLevel.setBold(true);
		taskLevel.setStroke(false);
		taskLevel.setPosition(116, bs.getSize().height / 2f + 16);
		taskLevel.setAnchor(40);

		TextLable taskLevel2 = TextLable.create(sv.level == 0 ? Strings.getString(R.string.skill_no_study) : Strings
				.getString(R.string.user_level) + sv.level, 0x894b08);
		taskLevel2.setTextSize(27);
		taskLevel2.setBold(true);
		taskLevel2.setStroke(false);
		taskLevel2.setPosition(116, bs.getSize().height / 2f + 16);
		taskLevel2.setAnchor(40);

		bs.getNormal().addChild(taskName);
		bs.getSelect().addChild(taskName2);
		bs.getNormal().addChild(taskLevel);
		bs.getSelect().addChild(taskLevel2);

		sii = SimpleIcon.create(sv.di);
		sii.setPosition(66, layer.getSize().height / 2f - 1);
		// These tags let playerAni find a row's icon and listItemSelected find its button.
		sii.setTag(TAG_CION);
		bs.setTag(TAG_BUTTON);

		layer.addChild(bs);
		Color color = new Color(0.5f, 0.5f, 0.5f, 1);

		// 不可学习也不可升级的技能灰显
		layer.setColor(sv.isCanStudy() || sv.isCanUpgrade() ? new Color(1, 1, 1, 1) : color);
		layer.addChild(sii);
	}

	/**
	 * Hooks editor widgets as they are created: widget 0 becomes the study button, widget 5 is
	 * grayed below hero level 19, and the others get frame backgrounds sized to their rect.
	 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0:
			button = (ButtonSprite) widget.layer;
			break;
		case 1:
			bl = BoxesLable.create(skillRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(skillRes.imgBox02, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 5:
			widget.layer.setGray(HeroData.getInstance().level < 19);
			break;
		case 10:
			bl = BoxesLable.create(skillRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			// The list goes on widget 10 at z 5; through the fall-through, widget 10 also gets
			// case 13's frame, so it ends with two imgBox03 frames.
			widget.layer.addChild(skillList, 5);
			// 无break，继续执行下一分支
		case 13:
			bl = BoxesLable.create(skillRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 14:
			bl = BoxesLable.create(skillRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 15:
			bl = BoxesLable.create(skillRes.imgBox03, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 44:
			bl = BoxesLable.create(skillRes.imgBox01, new RectangleF(0, 0, rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		}
	}

	/**
	 * Highlights a row from code; needFresh is cleared first so eventCallback does not treat the
	 * list's event as a user selection.
	 */
	private void selectedItem(int index) {
		needFresh = false;
		skillList.selectedItem(index);
	}

	/**
	 * Turns selectIndex into selectedSkill and updates the button and detail panel. Out of range,
	 * including on an empty list, it clears selectedSkill and leaves the button as it was.
	 */
	private void initSelectSkill() {
		if (selectIndex > -1 && selectIndex < currentSkillList.size()) {
			selectedSkill = currentSkillList.get(selectIndex);

			selectedItem(selectIndex);

			// 判断技能按钮是否可以点击
			boolean isGray = false;
			Sprite sp;
			// Icon 0 for a skill to study, 1 for one to upgrade, 2 otherwise; the button is grayed
			// and disabled when the matching can-study or can-upgrade check fails, and always in
			// the third case.
			if (selectedSkill.isStudy()) {
				sp = Sprite.create(skillRes.imgSkillBtnIcos[0]);

				if (!selectedSkill.isCanStudy()) {
					isGray = true;
				}
			} else if (selectedSkill.isUpgrade()) {
				sp = Sprite.create(skillRes.imgSkillBtnIcos[1]);

				if (!selectedSkill.isCanUpgrade()) {
					isGray = true;
				}
			} else {
				sp = Sprite.create(skillRes.imgSkillBtnIcos[2]);
				isGray = true;
			}

			sp.setPosition(button.getSize().width / 2f, button.getSize().height / 2f);
			sp.setTag(STUDY_BTN_TAG);
			// Replacing by tag keeps a single icon on the button across selections.
			button.removeChildByTag(STUDY_BTN_TAG);
			button.addChild(sp);

			button.setGray(isGray);
			button.setEnabled(!isGray);
		} else {
			selectedSkill = null;
		}
		skillDetail.initSkillValue(selectedSkill);
	}

	/**
	 * Re-reads both per-type lists and rebuilds the current one with a forced type selection. With
	 * selectTypeAuto the tab goes to type 0 if its first skill can be studied or upgraded, else to
	 * type 1 under the same test, else stays. Example: first type-0 skill maxed, first type-1
	 * skill studiable gives flag 1.
	 */
	private void initSkillList(boolean selectTypeAuto) {

		skillTouchLists = SkillArray.getInstance().getSkillsByType(0);
		skillProLists = SkillArray.getInstance().getSkillsByType(1);
		if (selectTypeAuto) {
			// 默认选中首个技能可学习或可升级的分类
			if (skillTouchLists.size() > 0
					&& (skillTouchLists.get(0).isCanStudy() || skillTouchLists.get(0).isCanUpgrade())) {
				flag = 0;
				skillTypeTab.setSelectBtn(flag);
			} else if (skillProLists.size() > 0
					&& (skillProLists.get(0).isCanStudy() || skillProLists.get(0).isCanUpgrade())) {
				flag = 1;
				skillTypeTab.setSelectBtn(flag);
			}
		}

		if (flag >= 0) {
			selectSkillType(flag, true);
		}
	}

	/**
	 * If SkillArray was already requested, nothing is sent: the list-result flag is set with
	 * option 0 so the next update builds from the held data. Otherwise a waiting indicator shows
	 * until update sees the response.
	 */
	private void reqSkillList() {
		if (SkillArray.getInstance().isReq) {
			skillHandler.skillListEnable = true;
			skillHandler.skillListOption = 0;
		} else {
			skillHandler.skillListEnable = false;
			WaitingShow.show();
			skillHandler.reqSkillList();
		}
	}

	/**
	 * Sends a study or upgrade request for selectedSkill. isChecked is true after the user
	 * confirmed the query box; skills with payType 0 need that confirmation, other pay types go
	 * straight through.
	 */
	private void reqStudySkill(boolean isChecked) {
		// Both guards must be set: enableClick1 returns when update sees a skill-list result and
		// enableClick2 when it sees a study or upgrade result, so after one request no other can
		// be sent until both have arrived.
		if (enableClick1 && enableClick2) {
			if (selectedSkill != null) {
				String str;
				if (selectedSkill.level == 0) {
					str = Strings.getString(R.string.btn_study);
				} else {
					str = Strings.getString(R.string.btn_upgrade);
				}
				String tip = Strings.getString(R.string.skill_query_study);

				// Locked skills, or ones that can be neither studied nor upgraded, only get a tip
				// message naming the verb.
				if (selectedSkill.unlock && (selectedSkill.isCanUpgrade() || selectedSkill.isCanStudy())) {
					if (selectedSkill.payType != 0 || isChecked) {
						// Level below 1 means not yet learned, so study; otherwise upgrade. Both
						// send nextId.
						if (selectedSkill.level < 1) {
							// The result flag is cleared before sending, so a flag still set from
							// before is not read as this request's result.
							skillHandler.studySkillEnable = false;
							skillHandler.reqStudySkill(selectedSkill.nextId);
							WaitingShow.show();
						} else {
							skillHandler.upgradeSkillEnable = false;
							skillHandler.reqUpgrdeSkill(selectedSkill.nextId);
							WaitingShow.show();
						}
						enableClick1 = false;
						enableClick2 = false;
					} else {
						// The query is filled with the cost, the verb and the skill name;
						// confirming it re-enters here through eventCallback with isChecked true.
						mb = MessageBox.createQuery(String.format(tip, selectedSkill.money, str, selectedSkill.name));
						mb.setIEventCallback(this);
						show(mb);
					}
				} else {
					MessageManager.getInstance().addMessageItem(
							new MessageItemString(String.format(Strings.getString(R.string.skill_study_tip), str, str)));
				}

			}
		}
	}

	/**
	 * Applies a changed skill list: the current type is re-read and the selection refreshed before
	 * deciding how much to rebuild.
	 */
	private void updateSkillValue() {
		reSetCurrentSkillList();
		initSelectSkill();

		// The rows alone are rebuilt when the changed skill is the selected one and has not reached
		// max level; any other case rebuilds both tabs' lists.
		if (!SkillArray.getInstance().changedSV.isMaxLevel && selectedSkill != null) {
			if (selectedSkill.index == SkillArray.getInstance().changedSV.index) {
				// The re-sort can move any row, so every row is rebuilt from the list: each row shows
				// the skill a tap on it selects.
				skillList.resumeItems(currentSkillList.size());
				selectedItem(selectIndex);
				NewhandGuide.getInstance().removeCreater(this);
				NewhandGuide.getInstance().addCreater(this);

			} else {
				initSkillList(false);
			}
		} else {
			initSkillList(false);
		}
	}

	/**
	 * Plays the level-up animation at the selected row's icon; action 1 follows a study, 0 an
	 * upgrade. If the icon is missing, or its world x or y is not positive, the previous position
	 * is used, at first the screen center.
	 */
	private void playerAni(int currentAction) {

		nodeListItem = skillList.getListItem(skillList.getSelectedBtnFlag());
		if (nodeListItem != null) {
			nodeIcon = nodeListItem.getChildByTag(TAG_CION);
			if (nodeIcon != null) {
				rect = nodeIcon.getWorldRect();
				if (rect.x > 0 && rect.y > 0) {
					positionAni.set(rect.x, rect.y);
				}
			}
		}

		playerAni.setPosition(positionAni);
		playerAni.setCurrentAction(currentAction);
		playerAni.start(false);
	}

	/**
	 * Polls the handler's result flags each frame; each branch clears its flag first, so each
	 * result is handled once.
	 */
	@Override
	public void update(float dt) {
		super.update(dt);

		if (skillHandler.skillListEnable) {
			skillHandler.skillListEnable = false;
			// Option 0 is a full list, from a response or from reqSkillList's cached path, and may
			// switch tabs; option 1 is a change to one skill.
			if (skillHandler.skillListOption == 0) {
				initSkillList(true);
			} else if (skillHandler.skillListOption == 1) {
				updateSkillValue();
			}
			// Clicks blocked by reqStudySkill become possible again only here and in the
			// study/upgrade branches below.
			enableClick1 = true;
			WaitingShow.cancel();
		}

		if (skillHandler.studySkillEnable) {
			skillHandler.studySkillEnable = false;
			if (skillHandler.studySkillOption == 0) {// 学习成功
				playerAni(1);
				playing = true;

				SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_SKILL_STUDY_UP); // 播放音乐

				SkillArray.getInstance().unlockSkill();
				SkillArray.getInstance().checkHasStudySkill();
			} else if (skillHandler.studySkillOption == 1) {
				MessageManager.getInstance().addMessageItem(new MessageItemString(skillHandler.studySkillError));
			}
			WaitingShow.cancel();
			enableClick2 = true;
		}

		// On upgrade success the animation and sound play; SkillArray's unlockSkill and
		// checkHasStudySkill run for every upgrade result.
		if (skillHandler.upgradeSkillEnable) {
			skillHandler.upgradeSkillEnable = false;
			WaitingShow.cancel();
			if (skillHandler.upgradeSkillOption == 0) {// 升级成功
				playerAni(0);
				SoundManager.getInstance().playEffect(SoundManager.ID_EVENT_SKILL_STUDY_UP); // 播放音乐
			}
			SkillArray.getInstance().unlockSkill();
			SkillArray.getInstance().checkHasStudySkill();
			enableClick2 = true;
		}

	}

	/**
	 * Releases what init took: menu flag, resources, waiting indicator, the loaded sound, guide
	 * registration and the coin-label factory, which is nulled after cleaning.
	 */
	@Override
	public void clean() {
		MenuBtns.setCurrentOpenFlag(-1);
		skillRes.recycle();

		// 取消等待
		WaitingShow.cancel();
		SoundManager.getInstance().unloadEffect(SoundManager.ID_EVENT_SKILL_STUDY_UP);
		super.clean();
		NewhandGuide.getInstance().removeCreater(this);

		mHeroPropertyUIFactory.clean();
		mHeroPropertyUIFactory = null;
	}

	/**
	 * Indices outside currentSkillList are ignored.
	 */
	private void selectSkill(int index) {
		if (index > -1 && index < currentSkillList.size()) {
			selectIndex = index;
			initSelectSkill();
		}
	}

	/**
	 * Handles event 0 only. Non-negative values come from the editor (11 back, 0 study button, 5
	 * talent view), from the type tab (the value is the type) and from the list (the value is the
	 * row). The query box confirms with -1, which is why its check sits outside the value > -1
	 * block.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {

			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 11:
						back();
						break;
					case 0:
						// Maxed skills never send a request.
						if (selectedSkill != null) {
							if (!selectedSkill.isMaxLevel) {
								reqStudySkill(false);
							}
						}
						break;
					case 5:
						// 技能天赋19级开放
						if (HeroData.getInstance().level < 19) {
							MessageManager.getInstance().addMessageItem(
									new MessageItemString(Strings.format(R.string.user_level_open,
											new Object[] { (byte) 19 })));
						} else {
							show(SkillTalentView.create_2());
						}
						break;
					}
				} else if (sender == skillTypeTab) {
					selectSkillType((byte) result.value, false);
				} else if (sender == skillList) {
					// False after a selection made from code; that event is dropped and the flag
					// rearmed.
					if (needFresh) {
						if (result.value > -1 && result.value < currentSkillList.size()) {
							selectSkill(result.value);
						}
					} else {
						needFresh = true;
					}
				}
			}

			// 确认对话框后请求学习或升级
			if (sender == mb) {
				if (result.value == -1) {
					mb.closeBox();
					reqStudySkill(true);
				}
			}
		}

	}

	/**
	 * Type 0 and 1 give the matching list; any other value gives null.
	 */
	public ArrayList<SkillValue> getSkillList(int flag) {
		return flag == 0 ? skillTouchLists : (flag == 1 ? skillProLists : null);
	}

	/**
	 * Selects the first row whose skill can be studied or upgraded, falling back to row 0, and
	 * returns the study button for the guide. Example: rows [maxed, upgradable, studiable] select
	 * row 1. The row is selected only if its list node exists; the button is returned either way.
	 */
	private Button getStudyBtn() {
		int index = 0;
		SkillValue sv;
		for (int i = 0; i < currentSkillList.size(); i++) {
			sv = currentSkillList.get(i);
			if (sv.isCanStudy() || sv.isCanUpgrade()) {
				index = i;
				break;
			}
		}
		nodeListItem = skillList.getListItem(index);
		if (nodeListItem != null) {
			selectSkill(index);
		}

		return button;
	}

	/**
	 * For guide step 12, when isOnStarting() is true, sends a study request for the first skill of
	 * the current list directly, without the click guards or the waiting indicator, and reports
	 * true; otherwise false.
	 */
	@Override
	public boolean guideHandle(int guideStepType) {
		if (guideStepType == 12) {
			if (isOnStarting()) {
				SkillValue sv = currentSkillList.get(0);
				if (sv != null) {
					Debug.i(this, " sv=" + sv, "  name=" + sv.name, "  gold=" + sv.money, "  makl=" + sv.isMaxLevel,
							" paytype=" + sv.payType + " type=" + sv.type);
					skillHandler.studySkillEnable = false;
					skillHandler.reqStudySkill(sv.nextId);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Offers guide step 12 when isOnStarting() is true: it wraps the study button, after selecting
	 * the first actionable row, and makes this view the step's handler.
	 */
	@Override
	public GuideStep createGuideStep(int guideStepType) {
		if (guideStepType == 12) {
			if (isOnStarting()) {
				Button btn = getStudyBtn();
				if (btn != null) {
					GuideStep step = StudySkillGuideStep.create(btn);
					step.setHandle(this);
					return step;
				}
			}

		}
		return null;
	}

	/**
	 * Returns true only for step type 12, the one step this view creates.
	 */
	@Override
	public boolean remove(int guideStepType) {

		return guideStepType == 12;
	}

	/**
	 * Gives the row button tagged TAG_BUTTON for a row flag; null for a negative flag, a missing
	 * row or a row without that child.
	 */
	@Override
	public Button listItemSelected(int btnFlag) {
		if (btnFlag > -1) {
			Node node = skillList.getListItem(btnFlag);
			if (node != null) {
				node = node.getChildByTag(TAG_BUTTON);
				if (node != null) {
					return (Button) node;
				}
			}
		}
		return null;
	}

}
