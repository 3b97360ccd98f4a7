/*
 * Test layer that plays a headgear and a clothes animation together and cycles both through
 * actions 0 to 4. init starts both sprites and creates a timer with this layer as its callback and
 * an interval argument of 3. update must keep feeding that timer, and the timer calls
 * updateCallback to advance the shared action index.
 */
package xyj.game.resource.show;

import com.qq.engine.action.IUpdateCallback;
import com.qq.engine.action.Timer;
import com.qq.engine.scene.Layer;

import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;

public class RoleTestShow extends Layer implements IUpdateCallback {
	private Timer timer;
	private int actionIndex;
	private AnimiSprite[] as1;
	private AnimiSprite as2[]; // 头面饰与身体动画
	/**
	 * Returns the same layer as create_2, typed as a plain Layer.
	 */
	public static Layer create() {
		return create_2();
	}
	
	public static RoleTestShow create_2() {
		RoleTestShow rts = new RoleTestShow();
        rts.init();
        return rts;
	}
	
	protected void init() {
		super.init();
		as2 = new  AnimiSprite[2];
		as2[0] = AnimiSprite.create(AnimiInfo.create("animi/maozi02f"));
		as2[1] = AnimiSprite.create(AnimiInfo.create("animi/yifu02f"));
		as2[0].start();
		as2[1].start();
		
		addChild(as2[0]);
		addChild(as2[1]);
		timer = Timer.create(this, 3);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		timer.update(dt);
	}
	
	
	@Override
	public void updateCallback(float dt) {
		actionIndex ++;
		// Wraps after action 4, so the sequence runs 1, 2, 3, 4, 0, 1 and so on.
		if (actionIndex >= 5) {
			actionIndex = 0;
		}
		
		as2[0].setCurrentAction(actionIndex);
		as2[1].setCurrentAction(actionIndex);
	}
}
