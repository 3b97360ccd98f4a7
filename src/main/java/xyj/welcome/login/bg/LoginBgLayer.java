/*
 * Builds the animated login backdrop: a two-part background image, two layers of looping clouds
 * and three birds flying set routes. Each cloud copy slides one screen width right and then calls
 * reset by name, which moves it back and starts the next pass. The birds run as a chain through
 * birdApper, and a Timer advanced from update restarts the chain via updateCallback. clean also
 * recycles the LoginRes given to create.
 */
package xyj.welcome.login.bg;

import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.action.instant.CallbackNAction;
import com.qq.engine.action.instant.CallbackNDAction;
import com.qq.engine.action.interval.ActionSequence;
import com.qq.engine.action.interval.FadeIn;
import com.qq.engine.action.interval.MoveBy;
import com.qq.engine.action.interval.MoveTo;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Node;
import com.qq.engine.scene.Sprite;

import xyj.resource.animi.AnimiSprite;
import xyj.welcome.login.res.LoginRes;
import xyj.window.uieditor.UIEditor;

/** 登录背景层 */
public class LoginBgLayer extends Layer implements IUpdateCallback {

	public static LoginBgLayer create(LoginRes res) {
		LoginBgLayer lb = new LoginBgLayer();
		lb.init(res);
		return lb;
	}

	/**
	 * 云动画, 有两块云, 一个 x 坐标设in为负数(负整个屏幕宽), 一个在零零点
	 */
	private UIEditor[] cloudQianCeng; // 云前层
	private UIEditor[] cloudHouCeng; // 云后层

	/**
	 * 鸟 3个动画,左右两侧各一只飞上去的, 中间左下到右上
	 */

	private AnimiSprite bird1;
	private PointF[] bird1Route;
	private AnimiSprite bird2;
	private PointF[] bird2Route;
	private AnimiSprite bird3;
	private PointF[] bird3Route;
	private Timer time;
	private LoginRes res;

	protected void init(LoginRes res) {
		super.init();
		this.res = res;
		// The timer advances only in update, and each firing calls updateCallback, which restarts
		// the bird chain.
		time = Timer.create(this, 1000 / 25);

		// 加背景
 		Sprite bgL = Sprite.create(res.imgLoginBgLeft, new RectangleF(0, 0, res.imgLoginBgLeft.getWidth() - 1, res.imgLoginBgLeft.getHeight()));
		bgL.setAnchor(10);
		addChild(bgL);
		// The left image drops its last pixel column and the right image its first; the right half
		// starts at the left half's width.
		Sprite bgR = Sprite.create(res.imgLoginBgRight, new RectangleF(1, 0, res.imgLoginBgRight.getWidth() - 1, res.imgLoginBgRight.getHeight()));
		bgR.setPosition(bgL.getWidth(), 0);
		bgR.setAnchor(10);
		addChild(bgR);

		cloudHouCeng = new UIEditor[2];
		for (int i = 0; i < cloudHouCeng.length; i++) {
			cloudHouCeng[i] = UIEditor.create("ui/cloud_houceng");
			// Tags 0 and 1 mark back clouds and 2 and 3 front clouds, so reset can find the layer
			// and slot from the tag alone.
			cloudHouCeng[i].setTag(i);
			// Copy 0 starts at x 0 and copy 1 one width to the left, so as both move one width
			// right they cover the screen in turn.
			cloudHouCeng[i].setPosition(-i * size.width, 0);
			addChild(cloudHouCeng[i]);
			cloudHouCeng[i].runAction(ActionSequence.create(
							MoveBy.create_2(40, PointF.create(size.width, 0)),
							CallbackNAction.create_2(this, "reset")));
		}
		cloudQianCeng = new UIEditor[2];
		for (int i = 0; i < cloudQianCeng.length; i++) {
			cloudQianCeng[i] = UIEditor.create("ui/cloud_qianceng");
			cloudQianCeng[i].setTag(i + 2);
			cloudQianCeng[i].setPosition( -i * size.width, 0);
			addChild(cloudQianCeng[i]);
			cloudQianCeng[i].runAction(ActionSequence.create(
					MoveBy.create_2(55, PointF.create(size.width, 0)),
					CallbackNAction.create_2(this, "reset")));
		}
		bird1 = AnimiSprite.create(res.bird1);
		bird1.setPosition(0, 60);
		bird1.setDuration(2);
		bird1.setVisible(false);
		addChild(bird1);
		bird2 = AnimiSprite.create(res.bird2);
		bird2.setPosition(0, size.height - 60);
		bird2.setDuration(2);
		bird2.setVisible(false);
		addChild(bird2);
		bird3 = AnimiSprite.create(res.bird3);
		bird3.setPosition(size.width, 334);
		bird3.setDuration(2);
		bird3.setVisible(false);
		addChild(bird3);

		bird1Route = new PointF[] { PointF.create(0, 129), PointF.create(150, 60), PointF.create(460, 0) };
		bird2Route = new PointF[] { PointF.create(0, size.height - 60), PointF.create(184, 583), PointF.create(393, 485), PointF.create(900, 200),PointF.create(size.width, 0) };
		bird3Route = new PointF[] { PointF.create(size.width, 334), PointF.create(1260, 324), PointF.create(1061, 288), PointF.create(640, 0) };
		playAnimi();
	}

	/** 重置云块位置 */
	public void reset(Node node) {
		// Runs when a cloud's move ends; later passes take 25 (back) or 35 (front) instead of the
		// first 40 and 55, and with a width of 1280 copy 1 returns to x -1280.
		int tag = node.getTag();
		if (tag < 2) {
			node.setPosition(-size.width * tag, 0);
			node.runAction(ActionSequence.create(
							MoveBy.create_2(25, PointF.create(size.width, 0)),
							CallbackNAction.create_2(this, "reset")));
		} else {
			tag -= 2;
			node.setPosition(-size.width * tag, 0);
			node.runAction(ActionSequence.create(
							MoveBy.create_2(35, PointF.create(size.width, 0)),
							CallbackNAction.create_2(this, "reset")));
		}
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		time.update(dt);
	}

	private void playAnimi() {
		birdApper(1);
	}

	/**
	 * Invoked by name with the boxed value 2 or 3. Each case sets alpha 0, stops the bird's
	 * actions, puts it on its first route point, fades it in over 1 and walks the route; bird 1
	 * starts bird 2 after its first segment, bird 2 starts bird 3 before its last, and bird 3 ends
	 * the chain.
	 */
	public void birdApper(Integer index) {
		switch (index) {
		case 1:
			// Each route gives one action per point, so the indices used match the 3, 5 and 4
			// points of the routes.
			MoveTo[] bird1RouteAc = BgAnimi.getRouteAction(bird1Route, 8.0f);
			bird1.start();
			bird1.setAlpha(0);
			bird1.stopAllAction();
			bird1.setPosition(bird1Route[0].x, bird1Route[0].y);
			bird1.runAction(ActionSequence.create(ActionSequence.create(FadeIn
							.create_2(1.0f), bird1RouteAc[0], CallbackNDAction
							.create(this, "birdApper", 2), bird1RouteAc[1], bird1RouteAc[2])));

			break;
		case 2:
			MoveTo[] bird2RouteAc = BgAnimi.getRouteAction(bird2Route, 20.0f);
			bird2.start();
			bird2.setAlpha(0);
			bird2.stopAllAction();
			bird2.setPosition(bird2Route[0].x, bird2Route[0].y);
			bird2.runAction(ActionSequence.create(ActionSequence.create(FadeIn
						.create_2(1.0f), bird2RouteAc[0], bird2RouteAc[1], bird2RouteAc[2],bird2RouteAc[3], CallbackNDAction
							.create(this, "birdApper", 3),bird2RouteAc[4])));
			break;
		case 3:
			MoveTo[] bird3RouteAc = BgAnimi.getRouteAction(bird3Route, 12.0f);
			bird3.start();
			bird3.setAlpha(0);
			bird3.stopAllAction();
			bird3.setPosition(bird3Route[0].x, bird3Route[0].y);
			bird3.runAction(ActionSequence.create(ActionSequence.create(FadeIn
							.create_2(1.0f), bird3RouteAc[0], bird3RouteAc[1],
							bird3RouteAc[2], bird3RouteAc[3])));
			break;

		}
	}

	@Override
	public void updateCallback(float dt) {
		playAnimi();
	}
	
	@Override
	public void clean() {
		// Recycles the shared LoginRes after the base clean.
		super.clean();
		res.recycle();
	}

}
