/*
 * Runs the tower trial screen: it shows floor and level progress, the next level's awards, and
 * buttons for auto pickup, challenge, back and moving to TTowerView. init builds the UI through
 * UIEditor, which calls UIWidgetInit once per widget to fill the sprite and label arrays and the
 * list corners, and then it asks the server for level data. update polls flags on TowerHandler and
 * RoomHandler, clears each one and applies the reply. A pickup reply is then replayed one entry
 * per 0.3 s timer tick through showPickupResult, updateCallback and listItem.
 */
package xyj.game.square.towerin;

import com.calterel.teendukybansung.R;
import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.game.GameController;
import xyj.game.square.CitySquare;
import xyj.game.square.ttower.TTowerView;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.net.handler.TowerHandler;
import xyj.resource.Strings;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.utils.styles.Styles;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.button.ButtonSprite;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.message.MessageItemString;
import xyj.window.control.message.MessageManager;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class TowerInView extends Activity implements IUpdateCallback,
		IEventCallback, IListItem, IUIWidgetInit {

	/**
	 * Set just before entering battle and reset in init; clean reads it to decide whether to
	 * restart the city music.
	 */
	public static boolean isTowerInChallenge;
	private TowerInRes towerInRes;
	private Sprite[] spFloor;
	private Sprite[] spFloorText;
	private Sprite[] spThings;
	private ButtonSprite[] bsLevel;
	private TextLable[] tlInfo;
	private ButtonSprite button;
	private ButtonSprite buttonChallenge;
	private Sprite spButton;
	private Sprite spButtonChallenge;
	private TextLable tlZhanhun;
	private String[] moneyTips;
	private String monsterName;
	private TextLable tlTiaozhanLevel;
	private PointF p1;
	private PointF p2;
	private UIEditor ue;
	private TextLable tlTips;
	private TowerInPickupVo pickup;
	/**
	 * Index of the pickupList entry currently shown during the replay.
	 */
	private int pickupCount;
	public ArrayList<TowerInPickupVo> pickupList;
	private ListView listView;
	private Timer timer;
	private String[] pickupAutoTips;
	/**
	 * True while a pickup replay runs; it gates the timer in update and blocks back().
	 */
	private boolean isPickupShowing;
	private TowerHandler towerHandler;
	private RoomHandler roomHandler;
	private String[] num;
	private MessageBox mb;
	/**
	 * Running total shown in tlZhanhun: seeded from HeroData when a pickup is requested, then
	 * award slot 1 of each replayed entry is added.
	 */
	private int zhanhun;

	public static Layer create() {
		return create_2();
	}

	/**
	 * The view is built inside load(); from then on loading() reports that view's progress to the
	 * loading screen.
	 */
	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {

			TowerInView view = null;

			@Override
			public float loading() {
				return view.getLoadProgress();
			}

			@Override
			public Activity load() {
				view = new TowerInView();
				view.init();
				return view;
			}
		});
	}

	/**
	 * The arrays must exist before UIEditor.create, because its UIWidgetInit callbacks store
	 * widgets into them. The list must come after the editor, because keys 37 and 38 set p1 and
	 * p2, which size and place it.
	 */
	@Override
	protected void init() {
		super.init();
		SoundManager.getInstance().loadSound(
				SoundManager.IDS_BACKGROUND_TOWER_IN);
		isTowerInChallenge = false;
		towerHandler = HandlerManage.getTowerHandler();
		roomHandler = HandlerManage.getRoomHandler();
		towerInRes = new TowerInRes(loaderManager);
		moneyTips = Strings.getStringArray(R.array.user_money);
		num = Strings.getStringArray(R.array.compet_battle_num);
		pickupAutoTips = Strings.getStringArray(R.array.tower_pickup_auto_tips);
		spFloor = new Sprite[6];
		spFloorText = new Sprite[6];
		spThings = new Sprite[5];
		bsLevel = new ButtonSprite[10];
		tlInfo = new TextLable[5];

		// bg
		{
			// Scales each axis on its own, so the background fills the screen even if its aspect
			// ratio differs.
			towerInRes.bg.setScale(size.width / towerInRes.bg.getWidth(),
					size.height / towerInRes.bg.getHeight());
			towerInRes.bg.setPosition(size.width / 2.0f, size.height / 2.0f);
			addChild(towerInRes.bg);
		}

		{ // ui
			ue = UIEditor.create(towerInRes.ueRes, this);
			ue.setEventCallback(this);
			addChild(ue);
		}
		{ // listView
			listView = ListView.create(SizeF.create(p2.x - p1.x, p2.y - p1.y),
					0, this, null);
			listView.setHasScrollBar(false);
			listView.setPosition(p1);
			listView.setVisible(false);
			addChild(listView);
		}

		// Calls updateCallback every 0.3 s, but update only advances it while a replay is showing.
		timer = Timer.create(this, 0.3f);
		SoundManager.getInstance().unloadSound(
				SoundManager.ID_BACKGROUND_CITY);
		SoundManager.getInstance().playSound(
				SoundManager.IDS_BACKGROUND_TOWER_IN, true);
		// The reply arrives asynchronously and is handled in update through towerInLevelEnable.
		towerHandler.reqTowerInLevel();
	}

	/**
	 * Uses the pickup field from the last level reply. isDetail true also fills the five info
	 * labels; false only restores the floor and level highlight, as done after a replay.
	 */
	private void initData(boolean isDetail) {
		if (pickup != null) {
			setFloorIndex(pickup.towerInFloor);
			setLevelIndex(pickup.towerInLevel);

			if (isDetail) {
				tlInfo[0].setText(Strings.format(R.string.tower_floor_level,
						num[pickup.towerInFloor], num[pickup.towerInLevel]));
				tlInfo[1].setText(monsterName);
				tlInfo[2].setText(moneyTips[0] + pickup.towerInLevelAward[0]);
				tlInfo[3].setText(moneyTips[6] + pickup.towerInLevelAward[1]);
				tlInfo[4].setText(moneyTips[3] + pickup.towerInLevelAward[2]);
			}
		}
	}

	/**
	 * Shows every floor up to and including index, but only the caption of index itself; for
	 * example, index 2 shows floors 0 to 2 and only caption 2.
	 */
	private void setFloorIndex(int index) {
		for (int i = 0; i < spFloor.length; i++) {
			spFloor[i].setVisible(i <= index);
			spFloorText[i].setVisible(i == index);
		}
	}

	/**
	 * An index of 10 or more changes nothing. Otherwise, for example, index 3 leaves levels 0 to 2
	 * coloured and unselected, selects level 3, and grays levels 4 to 9.
	 */
	private void setLevelIndex(int index) {
		if (index < bsLevel.length) {
			bsLevel[index].setGray(false);
			bsLevel[index].selected(false);
			for (int i = 0; i < index; i++) {
				bsLevel[i].setGray(false);
				bsLevel[i].unselected();
			}
			for (int i = index + 1; i < bsLevel.length; i++) {
				bsLevel[i].setGray(true);
				bsLevel[i].unselected();
			}
		}
	}

	/**
	 * The first entry switches the panel from the static info sprites and labels to the list. Each
	 * call moves the floor and level highlight to the entry, gives the list index + 1 (the number
	 * of entries replayed so far) and adds the entry's slot 1 award to the shown total.
	 */
	private void showPickupResult(int index) {
		if (index == 0) {
			isPickupShowing = true;
			for (int i = 0; i < spThings.length; i++) {
				spThings[i].setVisible(false);
			}
			for (int i = 0; i < tlInfo.length; i++) {
				tlInfo[i].setVisible(false);
			}
			listView.setVisible(true);
		}
		TowerInPickupVo pickup = pickupList.get(index);
		setFloorIndex(pickup.towerInFloor);
		setLevelIndex(pickup.towerInLevel);
		listView.resumeItems(index + 1);
		listView.scroll2Index(index + 1);
		zhanhun += pickup.towerInLevelAward[1];
		tlZhanhun.setText(GameUtils.getWealthString(zhanhun));
	}

	/**
	 * check true comes from the confirmed cost box and sends the request directly. Otherwise no
	 * remaining count gives a message, a positive cost asks for confirmation first, and a free
	 * pickup is sent at once.
	 */
	private void pickup(boolean check) {
		if (check) {
			reqTowerInPickup();
		} else {
			if (towerHandler.pickUpCountRemain > 0) {
				if (towerHandler.pickupCost > 0) {
					mb = MessageBox.createQuery(Strings.format(
							R.string.tower_pickup_tip, Styles.getColorString(
									0xFF9933, "" + towerHandler.pickupCost)));
					mb.setIEventCallback(this);
					show(mb);
				} else {
					reqTowerInPickup();
				}
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(Strings
								.getString(R.string.tower_pickup_over)));
			}
		}
	}

	private void reqTowerInPickup() {
		// The total is reset to the hero's current value before the request, so the replay adds
		// each entry's award on top of it.
		zhanhun = HeroData.getInstance().zhanhun;
		towerHandler.reqTowerInPickup();
	}

	private void challenge() {
		towerHandler.reqTowerInChallenge();
	}

	/**
	 * Opens the other tower view and then destroys this one.
	 */
	private void gotoLianhui() {
		show(TTowerView.create_2());
		destroy();
	}

	private void setButtonGray(boolean gray) {
		button.setGray(gray);
		spButton.setGray(gray);
	}

	private void setButtonVisible(boolean visible) {
		buttonChallenge.setVisible(visible);
		spButtonChallenge.setVisible(visible);
	}

	/**
	 * Unlike setButtonGray, this also disables the challenge button.
	 */
	private void setButton2Gray(boolean gray) {
		buttonChallenge.setEnabled(!gray);
		buttonChallenge.setGray(gray);
		spButtonChallenge.setGray(gray);
	}

	/**
	 * Each flag is cleared as soon as it is seen, so each reply is applied once. Level option 0
	 * carries full level data. Option 2 marks the last floor and level as reached (indices 5 and
	 * 9). Other options only clear the flag.
	 */
	@Override
	public void update(float dt) {
		super.update(dt);
		if (isPickupShowing) {
			timer.update(dt);
		}

		if (towerHandler.towerInLevelEnable) {
			towerHandler.towerInLevelEnable = false;
			if (towerHandler.towerInLevelOption == 0) {
				monsterName = towerHandler.monsterName;
				pickup = towerHandler.pickup;
				setButtonGray(towerHandler.pickUpCountRemain <= 0);

				initData(true);
				setButtonVisible(true);
				// The challenge button is grayed and the level requirement is shown when the hero
				// is below the required level.
				if (towerHandler.tiaozhanLevel > HeroData.getInstance().level) {
					tlTiaozhanLevel.setText(Strings.format(
							R.string.tower_tiaozhan_level,
							towerHandler.tiaozhanLevel));
					setButton2Gray(true);
				} else {
					tlTiaozhanLevel.setText("");
				}
				tlTips.setText(Strings.format(R.string.tower_pickup_tip2,
						towerHandler.pickUpCountRemain));
			} else if (towerHandler.towerInLevelOption == 2) {
				setFloorIndex(5);
				setLevelIndex(9);

				setButtonGray(towerHandler.pickUpCountRemain <= 0);
				tlTips.setText(Strings.format(R.string.tower_pickup_tip2,
						towerHandler.pickUpCountRemain));
			}
		}
		if (towerHandler.towerInPickupEnable) {
			towerHandler.towerInPickupEnable = false;
			// A new pickup list replaces the old one, and the replay restarts from entry 0.
			if (towerHandler.towerInPickupOption == 0) {
				pickupList = towerHandler.pickupList;
				setButtonGray(towerHandler.pickUpCountRemain <= 0);

				pickupCount = 0;
				showPickupResult(pickupCount);
				tlTips.setText(Strings.format(R.string.tower_pickup_tip2,
						towerHandler.pickUpCountRemain));
			}
		}

		// 开始战斗
		if (roomHandler.matchHandlerEnable) {
			roomHandler.matchHandlerEnable = false;
			// On success the static flag is set before the battle loads, so clean leaves the city
			// music off. On failure the server's error text is shown. The waiting indicator is
			// cancelled in both cases.
			if (roomHandler.matchOption == 0) {
				isTowerInChallenge = true;
				CitySquare.getInstance().setMenuBtnsVisible(false);
				GameController.getInstance().gotoBattleLoadingController(
						(byte) 0, (byte) 3);// 进入挑战
			} else {
				MessageManager.getInstance().addMessageItem(
						new MessageItemString(roomHandler.matchError));
			}
			WaitingShow.cancel();
		}
	}

	/**
	 * Only event 0 is handled. Non-negative values from the UI are widget keys. A value of -1 from
	 * the cost query box sends the pickup without checks.
	 */
	@Override
	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (result.value > -1) {
				if (sender == ue) {
					switch (result.value) {
					case 41: // 挂机
						pickup(false);
						break;
					case 42: // 挑战
						challenge();
						break;
					case 43:
						back();
						break;
					case 65: // 进入练辉
						gotoLianhui();
						break;
					default:
						break;
					}
				}
			} else {
				if (sender == mb && result.value == -1) {
					pickup(true);
				}
			}
		}
	}

	/**
	 * Called once for each widget the UIEditor builds. Keys 10–15 map to floors, 27–36 to level
	 * buttons (disabled and gray), 50–55 to floor captions and 58–62 to info labels, each by key
	 * minus the range start.
	 */
	@Override
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();
		BoxesLable bl;
		switch (widget.key) {
		case 0: // 底框第四层
			bl = BoxesLable.create(towerInRes.imgBox04, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 1: // 底框第二层
			bl = BoxesLable.create(towerInRes.imgBox02, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 2: // 底框第三层
			bl = BoxesLable.create(towerInRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 3: // 底框第三层
			bl = BoxesLable.create(towerInRes.imgBox03, new RectangleF(0, 0,
					rect.w, rect.h));
			widget.layer.addChild(bl);
			break;
		case 5: // 挑战层数
			tlTiaozhanLevel = (TextLable) widget.layer;
			tlTiaozhanLevel.setBold(true);
			tlTiaozhanLevel.setText("");
			break;
		case 37:
			spThings[0] = (Sprite) widget.layer;
			// The list's top-left corner, raised 20 pixels above this widget; key 38 gives the
			// bottom-right corner.
			p1 = PointF.create(rect.x, rect.y - 20);
			break;
		case 38:
			spThings[1] = (Sprite) widget.layer;
			p2 = PointF.create(rect.x + rect.w, rect.y + rect.h);
			break;
		case 41: // 挂机
			button = (ButtonSprite) widget.layer;
			break;
		case 42: // 挑战
			buttonChallenge = (ButtonSprite) widget.layer;
			buttonChallenge.setVisible(false);
			break;
		case 45:
			spThings[2] = (Sprite) widget.layer;
			break;
		case 46:
			spThings[3] = (Sprite) widget.layer;
			break;
		case 47:
			spThings[4] = (Sprite) widget.layer;
			break;
		case 48: // 挂机
			spButton = (Sprite) widget.layer;
			break;
		case 49: // 挑战
			spButtonChallenge = (Sprite) widget.layer;
			spButtonChallenge.setVisible(false);
			break;
		case 56: // lable
			tlZhanhun = TextLable.create(
					GameUtils.getWealthString(HeroData.getInstance().zhanhun),
					GFont.create(25, 0xFFFF99));
			tlZhanhun.setBold(true);
			tlZhanhun.setPosition(rect.w + 10, rect.h / 2 + 2);
			tlZhanhun.setAnchor(40);
			widget.layer.addChild(tlZhanhun);
			break;
		case 64: // 提示
			tlTips = (TextLable) widget.layer;
			tlTips.setText(Strings.format(R.string.tower_pickup_tip2, 0));
			break;
		default:
			if (widget.key >= 10 && widget.key <= 15) {
				spFloor[widget.key - 10] = (Sprite) widget.layer;
				spFloor[widget.key - 10].setVisible(false);
			} else if (widget.key >= 27 && widget.key <= 36) {
				bsLevel[widget.key - 27] = (ButtonSprite) widget.layer;
				bsLevel[widget.key - 27].setEnabled(false);
				bsLevel[widget.key - 27].setGray(true);
			} else if (widget.key >= 50 && widget.key <= 55) {
				spFloorText[widget.key - 50] = (Sprite) widget.layer;
				spFloorText[widget.key - 50].setVisible(false);
			} else if (widget.key >= 58 && widget.key <= 62) {
				tlInfo[widget.key - 58] = (TextLable) widget.layer;
				tlInfo[widget.key - 58].setText("");
			}

			break;
		}
	}

	@Override
	public Node listItem(int index) {
		Layer layer = new Layer();
		TowerInPickupVo pickup = pickupList.get(index);
		MultiTextLable mtl = MultiTextLable.create("", 1,
				(int) (p2.x - p1.x), GFont.create(26, 0xFFFF99));
		StringBuffer sb = new StringBuffer();
		if (index == 0) {
			sb.append(pickupAutoTips[0]).append("/m");
		}
		sb.append(pickupAutoTips[1])
				.append(Strings.format(R.string.tower_floor_level,
						num[pickup.towerInFloor], num[pickup.towerInLevel]))
				.append(pickupAutoTips[2])
				.append(Styles.getColorString(0x33CCFF,
						pickup.towerInLevelAward[0] + moneyTips[0]))
				.append("，")
				.append(Styles.getColorString(0xFFCC33,
						pickup.towerInLevelAward[1] + moneyTips[6]))
				.append("，")
				.append(Styles.getColorString(0x33CC33F,
						pickup.towerInLevelAward[2] + moneyTips[3]));
		if (pickup.hasStone && pickup.towerInLevelAward[3] > 0)
			sb.append("，").append(
					Styles.getColorString(0xFFCC33,
							pickup.towerInLevelAward[3] + moneyTips[7]));
		sb.append(pickupAutoTips[3]);
		if (index == pickupList.size() - 1) {
			sb.append("/m").append(pickupAutoTips[4]);
		}
		mtl.setText(sb.toString());
		layer.addChild(mtl);
		layer.setHeight(mtl.getHeight());
		return layer;
	}

	/**
	 * Each tick shows the next entry. After the last one, it stops the replay and puts the
	 * highlight back on the level from the last level reply, not on the last replayed entry.
	 */
	@Override
	public void updateCallback(float dt) {
		if (isPickupShowing) {
			if (pickupCount < pickupList.size() - 1) {
				pickupCount++;
				showPickupResult(pickupCount);
			} else {
				isPickupShowing = false;
				initData(false);
			}
		}
	}

	@Override
	public void back() {
		if (!isPickupShowing)
			super.back();
	}

	@Override
	public void clean() {
		super.clean();
		SoundManager.getInstance().unloadSound(
				SoundManager.IDS_BACKGROUND_TOWER_IN);
		if (!isTowerInChallenge) {
			SoundManager.getInstance().playSound(
					SoundManager.ID_BACKGROUND_CITY, true);
		}
	}
}
