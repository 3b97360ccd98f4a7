/*
 * Runs the challenge screen. A loading activity builds it, and init lays out the UI editor widgets
 * and requests the challenge data. Each later server reply arrives as a flag on the battle or room
 * handler, which update polls every frame, clears and applies. The data reply fills up to five
 * opponent slots, the record list and the rank, liansheng, award and challenge-count texts, and
 * update also ticks the award countdown once a second. Clicks handled in eventCallback start a
 * challenge, buy challenge counts through a price query and a confirm dialog, claim the award or
 * open the ranking popup. The view registers as a hero delegate in init and unregisters in clean.
 */
package xyj.game.role.challenge;

import com.calterel.teendukybansung.R;
import com.qq.engine.drawing.Color;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;
import com.qq.engine.scene.TextLable;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.challenge.ChallengeDatas;
import xyj.data.challenge.ChallengeRole;
import xyj.data.role.HeroData;
import xyj.data.role.IHeroDelegate;
import xyj.data.role.TProperty;
import xyj.game.GameController;
import xyj.game.commonui.SmallAvatarLable;
import xyj.game.square.CitySquare;
import xyj.net.handler.BattleHandler;
import xyj.net.handler.HandlerManage;
import xyj.region.Region;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.ILoading;
import xyj.window.LoadActivity;
import xyj.window.WaitingShow;
import xyj.window.control.lable.BoxesLable;
import xyj.window.control.lable.MultiTextLable;
import xyj.window.control.popbox.MessageBox;
import xyj.window.control.scroll.IListItem;
import xyj.window.control.scroll.ListView;
import xyj.window.uieditor.IUIWidgetInit;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.UEWidget;

public class ChallengeView extends Activity implements IEventCallback,
		IHeroDelegate, IListItem, IUIWidgetInit {

	private ChallengeRes res;
	private ChallengeRankRes rankRes;
	private ChallengeDatas challengeDatas;
	private UIEditor ue;
	private HeroData hero;
	private TextLable shengwangLable;
	private TextLable roleRankLable;
	private TextLable lianshengLable;
	private TextLable awardRemianingTimeLable;
	private TextLable rankAwardLable;
	private ListView challengeRecordLable;
	private TextLable rankLable;
	private MultiTextLable challengeTimesLable;

	private BattleHandler battleHandler;
	private long time;
	private boolean canAward;
	/**
	 * One row per opponent slot, indexed 0 to 4. The first key is the clickable avatar widget, the
	 * second holds the rank, name and level texts, and all three are shown or hidden together.
	 */
	private short[][] rankRoleUEKeys = { { 17, 26, 12 }, { 18, 27, 13 },
			{ 19, 28, 14 }, { 20, 29, 15 }, { 21, 30, 16 } };
	private short awardKey = 22;
	/**
	 * Records which purchase step is running: 2 for the count button, 3 when an opponent was
	 * clicked with no counts left, and 1 after the confirm dialog. update reads it when the reply
	 * arrives.
	 */
	private byte queryType;
	private MessageBox buyMb;
	/**
	 * Slot index of the last clicked opponent, or -1 when the click hit no valid slot.
	 */
	private int challengeIndex;

	public static Layer create() {
		return create_2();
	}

	/**
	 * loading() reads its progress from the view that load() builds, so it relies on load() having
	 * run first.
	 */
	public static Activity create_2() {
		return LoadActivity.create(new ILoading() {

			ChallengeView cv = null;

			public float loading() {
				return cv.getLoadProgress();
			}

			public Activity load() {
				cv = new ChallengeView();
				cv.init();
				return cv;
			}
		});
	}

	protected void init() {
		super.init();
		res = new ChallengeRes(loaderManager);
		rankRes = new ChallengeRankRes(loaderManager);
		hero = HeroData.getInstance();
		battleHandler = HandlerManage.getBattleHandler();
		challengeDatas = ChallengeDatas.getInstance();
		Sprite sp = Sprite.create(res.imgBg);
		sp.setPosition(size.width / 2, size.height / 2);
		// Stretches the background to fill the screen, scaling each axis on its own; for example,
		// a 480-wide image on a 960-wide screen gets an x scale of 2.
		sp.setScale(size.width / sp.getWidth(), size.height / sp.getHeight());
		addChild(sp);

		ue = UIEditor.create(res.ueRes, this);
		ue.setEventCallback(this);
		addChild(ue);

		// Starts in the claimable state; the first update compares this with
		// challengeDatas.canAward and grays the button again if the award is not ready.
		initAwardBtn(true);

		reqChallengeDatas();

		hero.addDelegate(this);
	}

	/**
	 * Needs awardRemianingTimeLable to be assigned already by UIWidgetInit for key 39. A claimable
	 * award draws the award widget in full color and shows the hero_tip11 text; otherwise the
	 * widget is tinted half gray and update keeps writing the countdown.
	 */
	private void initAwardBtn(boolean canAward) {
		this.canAward = canAward;
		ue.getWidget(awardKey).layer.setColor(canAward ? new Color(1, 1, 1, 1)
				: new Color(0.5f, 0.5f, 0.5f, 1));

		if (canAward) {
			awardRemianingTimeLable
					.setText(Strings.getString(R.string.hero_tip11));
		}
	}

	private void reqChallengeDatas() {
		battleHandler.reqChallengeDatas();
		// update cancels the waiting indicator once it sees challengeDatasEnable.
		WaitingShow.show();
	}

	private void createRole(int index) {
		ChallengeRole role = null;
		// Slots past the received roles get a null role, which hides that slot's widgets.
		if (index < challengeDatas.roles.length) {
			role = challengeDatas.roles[index];
		}

		short[] keys = rankRoleUEKeys[index];
		for (int i = 0; i < keys.length; i++) {
			ue.getWidget(keys[i]).layer.setVisible(role != null);
		}

		if (role != null) {
			UEWidget widget;

			widget = ue.getWidget(keys[0]);
			Rectangle rect = widget.getRect();
			Node node = widget.layer;

			// Children are looked up again by tag, so repeated data replies update the existing
			// avatar and texts instead of adding duplicates. Tag 2 is used on both layers, and
			// each layer is searched on its own.
			Node headImg = node.getChildByTag(2);
			if (headImg == null) {
				SmallAvatarLable avatar = SmallAvatarLable.create(role.gender,
						role.roleId);
				avatar.setPosition(rect.w / 2,
						rect.h / 2);
				avatar.setTag(2);
				node.addChild(avatar, -1);
			} else {
				SmallAvatarLable avatar = (SmallAvatarLable) headImg;
				avatar.initAvatar(role.gender, role.roleId);
			}

			widget = ue.getWidget(keys[1]);
			rect = widget.getRect();
			node = widget.layer;

			Node rankNode = node.getChildByTag(2);
			if (rankNode == null) {
				rankNode = TextLable.create(role.rank + "",
						GFont.create(25, 0xF1E199));
				rankNode.setPosition(rect.w / 2,
						rect.h / 2);
				rankNode.setTag(2);
				node.addChild(rankNode);
			} else {
				TextLable tl = (TextLable) rankNode;
				tl.setText(role.rank + "");
			}

			Node roleName = node.getChildByTag(3);
			if (roleName == null) {
				roleName = TextLable.create(role.name + "", GFont.create(25,
						0xFF9933));
				roleName.setPosition(rect.w / 2,
						rect.h + 10);
				roleName.setAnchor(66);
				roleName.setTag(3);
				node.addChild(roleName);
			} else {
				TextLable tl = (TextLable) roleName;
				tl.setText(role.name + "");
			}

			Node roleLv = node.getChildByTag(4);
			if (roleLv == null) {
				roleLv = TextLable.create("Lv." + role.level, GFont.create(25,
						0xF1E199));
				roleLv.setPosition(rect.w / 2,
						rect.h + 48);
				roleLv.setAnchor(66);
				roleLv.setTag(4);
				node.addChild(roleLv);
			} else {
				TextLable tl = (TextLable) roleLv;
				tl.setText("Lv." + role.level);
			}

		}
	}

	/**
	 * Builds one 720 by 45 record row from the entries at index in wins, challengeResultMsg and
	 * challengeTimeMsg. The win or fail icon sits at the left edge, the result text starts 2 px
	 * after the icon, and the time text is placed at x 720. Both texts use size 25 in the CN
	 * region and 15 elsewhere.
	 */
	private Node createRecordItem(int index) {
		Layer layer = Layer.create();
		layer.setContentSize(720.0f, 45);

		Sprite sp = Sprite
				.create(challengeDatas.wins[index] ? res.imgIcoWin
						: res.imgIcoFail);
		sp.setPosition(sp.getWidth() / 2, 22);
		layer.addChild(sp);

		MultiTextLable mt = MultiTextLable.create(
				challengeDatas.challengeResultMsg[index],
				0, 500, GFont.create(
						Region.isCN() ? 25 : 15, 0xFE1199));
		mt.setPosition(sp.getWidth() + 2, 22);
		mt.setAnchor(40);
		layer.addChild(mt);

		TextLable tl = TextLable.create(challengeDatas.challengeTimeMsg[index],
				GFont.create(Region.isCN() ? 25 : 15, 0xFE1199));
		tl.setAnchor(48);
		tl.setPosition(720.0f, 22);
		layer.addChild(tl);

		return layer;
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		// Ticks at most once per second; because time starts at 0, the first frame ticks at once.
		if (System.currentTimeMillis() - time > 1000) {
			time = System.currentTimeMillis();

			// remianderTimes holds the millisecond time when the countdown started, and
			// remainderTime holds its length in seconds, so rt becomes the seconds left; for
			// example, a 90 s countdown started 30 s ago gives 60.
			int rt = (int) ((System.currentTimeMillis() - challengeDatas.remianderTimes) / 1000);

			// When the countdown reaches zero, canAward is set, and the check below re-enables the
			// award button on the same frame.
			if (!challengeDatas.canAward) {
				rt = challengeDatas.remainderTime - rt;
				if (rt <= 0) {
					challengeDatas.canAward = true;
					rt = 0;
				}

				awardRemianingTimeLable.setText(challengeDatas
						.getAwardCountdownTimeText(rt));
			}
		}

		if (canAward != challengeDatas.canAward) {
			initAwardBtn(challengeDatas.canAward);
		}

		if (battleHandler.challengeDatasEnable) {
			battleHandler.challengeDatasEnable = false;

			// Only option 0 refreshes the screen; any other option just removes the waiting
			// indicator.
			if (battleHandler.challengeDatasOption == 0) {
				for (int i = 0; i < 5; i++) {
					createRole(i);
				}

				challengeRecordLable
						.resumeItems(challengeDatas.challengeResultMsg.length);
				roleRankLable.setText(challengeDatas.rank + "");
				rankLable.setText(challengeDatas.rank + "");
				lianshengLable.setText(challengeDatas.liansheng + "");
				rankAwardLable.setText(challengeDatas.rankAward + "");
				
				challengeTimesLable.setText(Strings.format(R.string.hero_tip6, challengeDatas.challengeTimes));
				
			}

			WaitingShow.cancel();
		}

		if (battleHandler.challengeRoleEnable) {
			WaitingShow.cancel();
			battleHandler.challengeRoleEnable = false;

			// Option 1 after a challenge request reloads the challenge data, which refreshes the
			// opponents and the counts.
			if (battleHandler.challengeRoleOption == 1) {
				reqChallengeDatas();
			}
		}

		if (battleHandler.challengeAwardEnable) {
			WaitingShow.cancel();
			battleHandler.challengeAwardEnable = false;

			// A successful claim restarts the countdown from now with the server's next wait; a
			// wait of zero or less leaves the award claimable.
			if (battleHandler.challengeAwardOption == 0) {
				challengeDatas.remianderTimes = System.currentTimeMillis();
				challengeDatas.remainderTime = battleHandler.challengeAwardNextTime;
				challengeDatas.canAward = challengeDatas.remainderTime <= 0;
			}
		}

		if (battleHandler.challengeBuyCountEnable) {
			WaitingShow.cancel();
			battleHandler.challengeBuyCountEnable = false;

			// Option 0 answers the price query with a confirm dialog whose text depends on
			// queryType: hero_tip9 for the count button, hero_tip10 otherwise. Option 1 carries
			// the new challenge count.
			if (battleHandler.challengeBuyCountOption == 0) {
				buyMb = MessageBox.createQuery(
						Strings.format(
								queryType == 2 ? R.string.hero_tip9 : R.string.hero_tip10,
								battleHandler.challengePrice));
				buyMb.setIEventCallback(this);
				show(buyMb);
			} else if (battleHandler.challengeBuyCountOption == 1) {
				boolean changed = challengeDatas.challengeTimes != battleHandler.challengeCount;
				challengeDatas.challengeTimes = battleHandler.challengeCount;
				// The pending challenge is sent only if queryType is still 3 when the count reply
				// arrives, a slot was chosen and the count actually changed.
				if (queryType == 3) {
					if (challengeIndex > -1 && changed) {
						reqChallengeRole(challengeIndex);
					}
				}
				if (changed) {
					challengeTimesLable.setText(Strings.format(R.string.hero_tip6, challengeDatas.challengeTimes));
				}
			}
		}

		if (HandlerManage.getRoomHandler().matchHandlerEnable) {
			HandlerManage.getRoomHandler().matchHandlerEnable = false;

			// A successful match hides the city menu buttons and switches to the battle loading
			// controller; the waiting indicator is cancelled only in this case.
			if (HandlerManage.getRoomHandler().matchOption == 0) {
				CitySquare.getInstance().setMenuBtnsVisible(false);
				GameController.getInstance().gotoBattleLoadingController(
						(byte) 1, (byte) 4);
				WaitingShow.cancel();
			}
		}
	}

	/**
	 * Called for each UI editor widget and switched on its key. Keys 0 to 5 get box backgrounds
	 * sized to the widget, and key 3 also gets the non-scrolling record list. The other keys
	 * capture or create the text labels that update fills in later.
	 */
	public void UIWidgetInit(UEWidget widget) {
		Rectangle rect = widget.getRect();

		Node node = widget.layer;

		BoxesLable bl;
		TextLable tl;
		switch (widget.key) {
		case 0:
			bl = BoxesLable.create(res.imgBox11, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 1:
			bl = BoxesLable.create(res.imgBox05, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 2:
			bl = BoxesLable.create(res.imgBox12, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 3:
			bl = BoxesLable.create(res.imgBox12, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			challengeRecordLable = ListView.create(SizeF.create(rect.w - 10,
					rect.h - 10), 0, this, null);
			challengeRecordLable.setPosition(10, 5);
			challengeRecordLable.setScrollEnable(false);

			node.addChild(challengeRecordLable);
			break;
		case 4:
			bl = BoxesLable.create(res.imgBox03, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 5:
			bl = BoxesLable.create(res.imgBox12, new RectangleF(0, 0, rect.w,
					rect.h));
			node.addChild(bl);
			break;
		case 31:
			tl = (TextLable) node;
			tl.setText(hero.name);
			break;
		case 32:
			tl = (TextLable) node;
			tl.setText("Lv." + hero.level);
			break;
		case 36:
			shengwangLable = (TextLable) node;
			shengwangLable.setText(hero.shengwang + "");
			break;
		case 37:
			roleRankLable = (TextLable) node;
			roleRankLable.setText("");
			break;
		case 38:
			lianshengLable = (TextLable) node;
			lianshengLable.setText("");
			break;
		case 39:
			awardRemianingTimeLable = (TextLable) node;
			awardRemianingTimeLable.setText("0");
			awardRemianingTimeLable.setAnchor(66);
			// Centres the countdown horizontally over the widget rectangle, using its x and width.
			awardRemianingTimeLable.setPositionX(rect.x + rect.w / 2);
			break;
		case 41:
			rankLable = TextLable.create("10", GFont.create(25,
					0xFFBA00));
			rankLable.setAnchor(40);
			rankLable.setPosition(rect.w + 5,
					rect.h / 2);
			node.addChild(rankLable);
			break;
		case 43:
			rankAwardLable = (TextLable) node;
			rankAwardLable.setText("");
			break;
		case 24:
			// The VN region gets width 400 and font size 20; all other regions get 300 and 25.
			challengeTimesLable = MultiTextLable.create("", 0, Region.isVN() ? 400 : 300,
					GFont.create(Region.isVN() ? 20 : 25, 0xFFBA00));
			challengeTimesLable.setAnchor(48);
			challengeTimesLable.setPosition(-5, rect.h / 2);
			node.addChild(challengeTimesLable);
			break;
		}
	}

	/**
	 * index must be a valid slot in challengeDatas.roles; eventCallback checks this before
	 * calling.
	 */
	private void reqChallengeRole(int index) {
		battleHandler.reqChallengeRole(challengeDatas.roles[index].roleId);
		WaitingShow.show();
	}

	/**
	 * Types above 1 ask for the price by sending 0, and type 1 confirms the purchase by sending 1.
	 * The type is kept in queryType for handling the reply.
	 */
	private void reqChallengeBuyCount(byte type) {
		queryType = type;
		battleHandler
				.reqBuyChallengeCount((byte) (type > 1 ? 0 : 1));
		WaitingShow.show();
	}
	
	private void reqAward() {
		battleHandler.reqAwardChallenge();
	}

	public void eventCallback(EventResult result, Object sender) {
		if (result.event == 0) {
			if (sender == ue) {
				if (result.value == 25) {
					back();
				} else if (result.value == awardKey) {
					if (challengeDatas.canAward) {
						reqAward();
					}
				} else if (result.value == 23) {
					show(ChallengeRankPopbox.create(rankRes));
				} else if (result.value == 24) {
					reqChallengeBuyCount((byte)2);
				} else {
					// Any other value is matched against the avatar keys; for example, value 17
					// selects slot 0 and 21 selects slot 4.
					int index = -1;
					for (int i = 0; i < rankRoleUEKeys.length; i++) {
						if (rankRoleUEKeys[i][0] == result.value) {
							index = i;
							break;
						}
					}

					challengeIndex = -1;
					if (index > -1 && challengeDatas.roles != null
							&& index < challengeDatas.roles.length) {
						challengeIndex = index;
						// With no counts left, the click becomes a type 3 buy query, and
						// challengeIndex is kept so the challenge can follow once counts are
						// bought.
						if (challengeDatas.challengeTimes <= 0) {
							reqChallengeBuyCount((byte)3);
							return;
						} else {
							reqChallengeRole(index);
						}
					}
				}
			} else if (sender == buyMb) {
				reqChallengeBuyCount((byte)1);
			}
		}
	}

	public Node listItem(int index) {
		// Rows exist only for the first recordCount entries; any later index yields null.
		return index < challengeDatas.recordCount ? createRecordItem(index)
				: null;
	}

	@Override
	public void clean() {
		// Unregistered first, so the hero stops calling heroPropertyUpdata on a view that is being
		// torn down.
		hero.removeDelegate(this);
		super.clean();
		WaitingShow.cancel();
	}

	public void heroPropertyUpdata(int propertyType) {
		// propertyType is a bit mask; only the PRESTIGE bit refreshes the shengwang label,
		// whatever other bits are set.
		if ((TProperty.PRESTIGE.POS & propertyType) == TProperty.PRESTIGE.POS) {
			shengwangLable.setText(hero.shengwang + "");
		}
	}

}
