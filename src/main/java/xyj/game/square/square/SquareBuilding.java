/*
 * Builds the scrolling city square. There are fifteen UIEditor layers made from SquareRes images,
 * each wrapped in an SqLayer with its own scroll speed, drift speed and z-order, plus a
 * SquareCamera, and the walking roles sit on top of them. The camera calls back into
 * move/setCamrea, which pans every layer and pans the roles at half the camera x. Building widgets
 * are found through the parallel BUILDING_POSITION_INDEX / BUILDING_POSITION tables: closed
 * systems are dimmed and show their lock, and button taps are turned back into view flags for
 * ViewJump. The static lastestOffx keeps the last scroll offset so a new instance starts where the
 * previous one stopped, and roles are rebuilt whenever the room handler raises showHandlerEnable.
 */
package xyj.game.square.square;

import com.qq.engine.action.IntervalAction;
import com.qq.engine.action.ease.EaseSineIn;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.ColorTo;
import com.qq.engine.action.interval.ScaleBy;
import com.qq.engine.drawing.Color;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.data.role.HeroData;
import xyj.data.set.SettingData;
import xyj.data.welcome.RoleVo;
import xyj.game.square.set.IOnSettingChange;
import xyj.game.square.square.camera.ICamera;
import xyj.game.square.square.camera.SquareCamera;
import xyj.game.square.square.layer.SqLayer;
import xyj.game.square.square.role.ICheckMove;
import xyj.game.square.square.role.SquareRole;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.ViewJump;
import xyj.net.handler.HandlerManage;
import xyj.net.handler.RoomHandler;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;
import xyj.service.SoundManager;
import xyj.utils.GameUtils;
import xyj.window.control.button.Button;
import xyj.window.control.button.ButtonSprite;
import xyj.window.uieditor.UEImagePacker;
import xyj.window.uieditor.UIEditor;
import xyj.window.uieditor.widget.ButtonWidget;

public class SquareBuilding extends Layer implements IEventCallback,
		IOnSettingChange, ICamera, ICheckMove {
	/**
	 * 地图X坐标速度
	 */
	public static final byte[] BUILDING_SPEED_X = { 1, 2, 2, 3, 5, 4, 4, 1, 1, 1, 1, 5, 5, 5, 5 };
	/** 层速度 */
	private static final float[] BUILDING_AUTO_SPEED_X = { 0.0f, 0, 0, 0, 0, 0, 0, 0.5f, 0.5f, 1.5f, 1.5f, 0.8f, 0.8f, 1.2f, 1.2f };
	/** 层序 */
	private static final byte[] BUILDING_ORDER = { 2, 4, 6, 8, 10, 12, 16, 4, 4, 8, 8, 12, 12, 16, 16 };

	/**
	 * View-flag ids that identify buildings, both for SystemOpenManager.checkOpen and for
	 * ViewJump.jumpView.
	 */
	public static final byte BUILDING_SMITHY = 2;
	public static final byte BUILDING_GUILD = 13;
	public static final byte BUILDING_LEADERBOARD = 19;
	public static final byte BUILDING_LIANYAODIAN = 29;
	public static final byte BUILDING_TTOWER = 14;
	public static final byte BUILDING_ARENA = 1;
	public static final byte BUILDING_DUP = 37;
	public static final byte BUILDING_SHOP = 32;
	public static final byte BUILDING_AUCTIONHOUSE = 41;
	public static final byte BUILDING_MATCH = 42;

	/**
	 * 0:UI索引，1:建筑控件索引，2:锁控件索引
	 */
	private static final byte[][] BUILDING_POSITION = { { 2, 0, 3 }, { 2, 1, 4 }, { 2, 2, 5 },
			{ 4, 0, 5 }, { 4, 1, 6 }, { 4, 2, 4 }, { 4, 3, 7 },
			{ 6, 0, 4 }, { 6, 1, 3 }, { 6, 2, 5 } };
	/**
	 * Row i here pairs with row i of BUILDING_POSITION, e.g. BUILDING_DUP (37) is entry 9, so its
	 * row is {6, 2, 5}: UI layer 6, button key 2, lock key 5.
	 */
	private static final int[] BUILDING_POSITION_INDEX = { BUILDING_LEADERBOARD, BUILDING_TTOWER,
			BUILDING_MATCH, BUILDING_SHOP, BUILDING_GUILD,
			BUILDING_AUCTIONHOUSE, BUILDING_LIANYAODIAN, BUILDING_ARENA,
			BUILDING_SMITHY, BUILDING_DUP };
	/**
	 * Minimum quality setting for layer i to be visible; see updateByPerformance.
	 */
	private static final int[] BUILDING_PERFORMANCE = { 10, 30, 10, 10, 10, 10, 10, 30, 30, 20, 20, 20, 20, 20, 20 };

	/**
	 * One SqLayer per entry of BUILDING_SPEED_X, index-aligned with ues.
	 */
	private SqLayer[] builders;
	private UIEditor[] ues;
	private static final int SQUARE_CAMERA_WIDTH = Screen.GAME_W;
	private static final int SQUARE_CAMERA_HEIGHT = Screen.GAME_H;
	private static final int SQUARE_WIDTH = 1920;
	private static final int SQUARE_HEIGHT = 720;
	/**
	 * Static so the scroll offset outlives this layer; it starts centred, e.g. a 960-wide camera
	 * gives (960 - 1920) / 2 = -480, and init negates it for initScrollPosition.
	 */
	public static int lastestOffx = (SQUARE_CAMERA_WIDTH - SQUARE_WIDTH) / 2;
	private RoomHandler roomHandler;
	/**
	 * Created lazily on the first addRoles and replaced wholesale on each rebuild.
	 */
	private ArrayList<SquareRole> roles;
	private SquareCamera camera;
	/** 地图宽（人物走路区域宽度）  */
	private int roleSquareWidth;

	/**
	 * Factory method; init must run before the layer is used, because it fills builders, ues and
	 * camera.
	 */
	public static SquareBuilding create(IEventCallback eventCallback) {
		SquareBuilding sb = new SquareBuilding();
		sb.init(eventCallback);
		return sb;
	}

	/**
	 * The eventCallback argument is not stored; taps from every layer are routed to this object's
	 * own eventCallback.
	 */
	protected void init(IEventCallback eventCallback) {
		super.init();
		roomHandler = HandlerManage.getRoomHandler();

		SettingData.getInstance().setOnSettingChange(this);

		builders = new SqLayer[BUILDING_SPEED_X.length];
		ues = new UIEditor[BUILDING_SPEED_X.length];
		for (int i = 0; i < builders.length; i++) {
			System.currentTimeMillis();

			ues[i] = createUe(i);
			ues[i].setEventCallback(this);

			if (ues[i].getBtnLayer() != null) {ues[i].getBtnLayer().setSwallowsTouches(true);}

			builders[i] = SqLayer.create(BUILDING_SPEED_X[i], ues[i], BUILDING_AUTO_SPEED_X[i]);
			builders[i].setZOrder(BUILDING_ORDER[i]);
			addChild(builders[i]);
		}
		// Walking width grows with the last layer's drift factor 1.2: for a 960 camera, (1920 -
		// 960) * 0.2 + 960 gives about 1152, so roles spawn in 50..1102.
		roleSquareWidth = (int) ((SQUARE_WIDTH - SQUARE_CAMERA_WIDTH) * (BUILDING_AUTO_SPEED_X[BUILDING_AUTO_SPEED_X.length - 1] - 1) + SQUARE_CAMERA_WIDTH);
		camera = SquareCamera.create(SQUARE_CAMERA_WIDTH, SQUARE_CAMERA_HEIGHT, SQUARE_WIDTH, SQUARE_HEIGHT);
		camera.setCamera(this);
		// Z 100 keeps the camera above every building layer (highest order 16) and below the roles
		// (200/201).
		addChild(camera, 100);

		// Must follow the loop above, because getBuliding reads widgets from ues.
		initBuliding();
		updateByPerformance();
		camera.initScrollPosition(-lastestOffx, 0);
	}

	/**
	 * Removes the previous roles from the scene before clearing the list, so a rebuild does not
	 * leave stale sprites behind.
	 */
	private void addRoles() {
		Debug.i(getClass().getSimpleName(), "  addRoles");
		if (roles == null) {roles = new ArrayList<SquareRole>();}
		for (SquareRole sr : roles) {sr.removeSelf();}
		roles.clear();
		ArrayList<RoleVo> roleVos = roomHandler.roleVoList;
		for (RoleVo rv : roleVos) {
			SquareRole sr = SquareRole.create(rv);
			int x = GameUtils.getRnd(50, roleSquareWidth - 50);
			int y = GameUtils.getRnd(520, 650);
			sr.setCheckMove(this);
			sr.setMapXY(x, y);
			roles.add(sr);
			// The player's own role gets z 201 so it draws above other players at 200.
			addChild(sr, rv.id == HeroData.getInstance().id ? 201 : 200);
		}

	}

	/**
	 * The DUP building also gets a looping effect sprite attached as a child of its widget.
	 */
	private void initBuliding() {
		Node node = getBuliding(BUILDING_DUP);
		AnimiSprite as = AnimiSprite.create(AnimiInfo.create("animi/citysquare/tx_ui_fazhen"));
		as.setPosition(146, 69);
		as.setDuration(2);
		as.start();
		node.addChild(as);

		for (int i = 0; i < BUILDING_POSITION_INDEX.length; i++) {
			int flag = BUILDING_POSITION_INDEX[i];
			node = getBuliding(flag);

			// 修改游戏建筑下标
			float sx = node.getPositionX();
			float sy = node.getPositionY();
			// The shift by half the width and height goes together with the anchor change; it is
			// applied once here, so running this again would shift the nodes twice.
			node.setPosition(node.getWidth() / 2.0f + sx, node.getHeight() / 2.0f + sy);
			node.setAnchor(96);
			boolean open = SystemOpenManager.getInstance().checkOpen(flag, false);
			if (open) {
				node.setColor(new Color(1, 1, 1, 1));
			} else {
				node.setColor(new Color(0.5f, 0.5f, 0.5f, 1));
			}
			node = getBulidingLock(flag);
			node.setVisible(!open);
		}
	}

	/**
	 * stopAllAction first so a repeated open does not stack pulses; the colour goes back to full
	 * white from the 0.5 grey set by initBuliding, then an eased scale is followed by its reverse,
	 * so the node ends at its starting scale.
	 */
	public void openBuliding(int viewFlag) {
		Node node = getBuliding(viewFlag);
		if (node != null) {
			node.stopAllAction();
			IntervalAction ac = EaseSineIn.create(ScaleBy.create_2(0.5f, 0.3f, 0.3f));
			node.runAction(ActionSequence.create(ColorTo.create(0.5f,new Color(1, 1, 1, 1)), ac, ac.reverse()));
			SoundManager.getInstance().playEffect(SoundManager.ID_BUILDING_OPEN);
		}
	}

	/**
	 * Returns null for a flag not in BUILDING_POSITION_INDEX or for a row whose UI index is 0 or
	 * out of range.
	 */
	public Node getBuliding(int viewFlag) {
		Node node = null;
		int index = getBulidingPositionIndex(viewFlag);
		if (index >= 0) {
			int ueIndex = BUILDING_POSITION[index][0];
			short key = BUILDING_POSITION[index][1];
			if (ueIndex < ues.length && ueIndex > 0) {
				node = ues[ueIndex].getWidget(key).layer;
			}
		}
		return node;
	}

	/**
	 * Same lookup as getBuliding but reads column 2, the lock widget key.
	 */
	public Node getBulidingLock(int viewFlag) {
		Node node = null;
		int index = getBulidingPositionIndex(viewFlag);
		if (index >= 0) {
			int ueIndex = BUILDING_POSITION[index][0];
			short key = BUILDING_POSITION[index][2];
			if (ueIndex < ues.length && ueIndex > 0) {
				node = ues[ueIndex].getWidget(key).layer;
			}
		}
		return node;
	}

	/**
	 * Example: quality 20 hides layers 1, 7 and 8 (threshold 30), while quality 10 also hides the
	 * cloud layers 9-14; the building layers 2, 4 and 6 need only 10.
	 */
	private void updateByPerformance() {
		for (int i = 0; i < ues.length; i++) {
			ues[i].setVisible(SettingData.getInstance().quality >= BUILDING_PERFORMANCE[i]);
		}
	}

	/**
	 * Layer 6, key 0 is the ARENA entry of BUILDING_POSITION; the casts expect that widget to be a
	 * button.
	 */
	public Button getArenaBtn() {
		int key = 0;
		int ind = 6;

		ButtonWidget wi = (ButtonWidget) ues[ind].getWidget(key);
		ButtonSprite btn = (ButtonSprite) wi.layer;

		return btn;
	}

	/**
	 * Layer 6, key 2 matches the BUILDING_DUP row {6, 2, 5}.
	 */
	public Button getDupBtn() {
		int ind = 6;
		int key = 2;

		ButtonWidget wi = (ButtonWidget) ues[ind].getWidget(key);
		ButtonSprite btn = (ButtonSprite) wi.layer;

		return btn;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// The flag is consumed here, so each room update triggers exactly one rebuild on the next
		// frame.
		if (roomHandler.showHandlerEnable) {
			roomHandler.showHandlerEnable = false;
			addRoles();
		}
	}

	/**
	 * Each layer applies its own speed to x; roles get half of x so they pan more slowly than the
	 * camera.
	 */
	public void setCamrea(float x, float y) {
		lastestOffx = (int) x;
		for (int i = 0; i < builders.length; i++) {
			builders[i].camera(x, y);
		}
		if (roles != null) {
			for (SquareRole sr : roles) {
				sr.camera((int) (0.5f * x), (int) (y));
			}
		}
	}
	@Override
	public void move(float offx, float offy) {
		setCamrea(offx, offy);
	}
	@Override
	public boolean checkMove(float x, float y) {
		// Strict bounds: the same band as the random spawn area in addRoles, with the edges
		// themselves excluded.
		return x > 50 && x < roleSquareWidth - 50 && y > 520 && y < 650;
	}
	/**
	 * @param index
	 *            建筑索引
	 */
	private UIEditor createUe(int index) {
		// Layer i uses the i-th packer loaded by SquareRes.load, so the two lists must stay in the
		// same order.
		UEImagePacker ueImages = SquareRes.imgSquareBuildings[index];
		UIEditor ue = UIEditor.create(ueImages);
		switch (index) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			break;
		case 6:
			break;
		case 7:
			// Layers 7/8, 9/10, 11/12 and 13/14 share one image each; the odd member is placed one
			// width to the left so the two copies sit edge to edge.
			ue.setPosition(-ue.width, 0);
			break;
		case 8:
			break;
		case 9:
			ue.setPosition(-ue.width, 0);
			break;
		case 10:
			break;
		case 11:
			ue.setPosition(-ue.width, 0);
			break;
		case 12:
			break;
		case 13:
			ue.setPosition(-ue.width, 0);
			break;
		case 14:
			break;
		default:
			// Only indexes 0..14 get an editor, which matches the fifteen speed entries.
			ue = null;
			break;
		}
		return ue;
	}

	/**
	 * Linear search over the ten buildings; returns -1 when not found.
	 */
	private int getBulidingPositionIndex(int viewFlag) {
		for (int i = 0; i < BUILDING_POSITION_INDEX.length; i++) {
			if (BUILDING_POSITION_INDEX[i] == viewFlag) {return i;}
		}
		return -1;
	}

	/**
	 * A sender that matches no layer falls back to index 0, and any unmatched layer or value
	 * leaves building at 0.
	 */
	private int getBulidingCallback(Object sender, int value) {
		int ueInd = 0;
		for (int i = 0; i < ues.length; i++) {
			if (sender == ues[i]) {
				ueInd = i;
				break;
			}
		}
		int building = 0;

		// The tap value is the widget key, so each case mirrors column 1 of BUILDING_POSITION,
		// e.g. layer 4, value 3 is row {4, 3, 7}, which is LIANYAODIAN.
		switch (ueInd) {
		case 2:
			if (value == 0) {
				building = BUILDING_LEADERBOARD;
			}
			else if (value == 1) {
				building = BUILDING_TTOWER;
			}
			else if (value == 2) {
				building = BUILDING_MATCH;
			}
			break;
		case 4:
			if (value == 0) {
				building = BUILDING_SHOP;
			}
			else if (value == 1) {
				building = BUILDING_GUILD;
			}
			else if (value == 2) {
				building = BUILDING_AUCTIONHOUSE;
			}
			else if (value == 3) {
				building = BUILDING_LIANYAODIAN;
			}
			break;
		case 6:
			if (value == 0) {
				building = BUILDING_ARENA;
			}
			else if (value == 1) {
				building = BUILDING_SMITHY;
			}
			else if (value == 2) {
				building = BUILDING_DUP;
			}
			break;
		case 8:
			break;
		case 10:
			break;
		case 12:
			break;
		case 14:
			break;
		default:
			break;
		}
		return building;
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only event 0 results are forwarded; the resolved flag goes straight to ViewJump.
		if (result.event == 0) {
			int building = getBulidingCallback(sender, result.value);
			ViewJump.getInstance().jumpView(building);
		}
	}

	@Override
	public void onSettingChange(int type) {
		// Only setting type 1 changes layer visibility; other types are ignored.
		if (type == 1) {
			updateByPerformance();
		}
	}

	@Override
	public void clean() {
		super.clean();
		// Unregisters from SettingData so the singleton stops calling back into a cleaned layer.
		SettingData.getInstance().setOnSettingChange(null);
		ues = null;
		builders = null;
		roles = null;
	}
}
