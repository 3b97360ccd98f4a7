/*
 * Screen for the city square: a background sprite scaled by 1.25 and centred, with a
 * SquareBuilding layer on top. Between onEnter and onExit it listens to SystemOpenManager, queues
 * each newly opened system, and plays one building opening per update while the activity is
 * starting. Back shows a quit query whose result returns to the login view. It also supplies
 * new-player guide steps for the arena (type 1) and dungeon (type 17) buttons and handles them by
 * switching controllers.
 */
package xyj.game.square.square;

import com.calterel.teendukybansung.R;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Sprite;

import java.util.ArrayList;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.GameController;
import xyj.game.square.CitySquare;
import xyj.game.square.newhand.NewhandGuide;
import xyj.game.square.newhand.guide.IGuideStepCreate;
import xyj.game.square.newhand.guide.IGuideStepHandle;
import xyj.game.square.newhand.guide.step.GuideStep;
import xyj.game.square.newhand.guide.step.OpenArenaGuideStep;
import xyj.game.square.newhand.guide.step.OpenDupGuideStep;
import xyj.game.view.IOnOpenListener;
import xyj.game.view.SystemOpenManager;
import xyj.game.view.SystemOpenVo;
import xyj.net.handler.HandlerManage;
import xyj.resource.Strings;
import xyj.window.Activity;
import xyj.window.WaitingShow;
import xyj.window.control.button.Button;
import xyj.window.control.popbox.MessageBox;

// 城镇广场
public class SquareView extends Activity implements IEventCallback, IGuideStepCreate, IGuideStepHandle, IOnOpenListener {

	/**
	 * SquareRes.load must have run before init, since this sprite is built from imgSquareBg.
	 */
	private Sprite squareBg;
	private SquareBuilding buildings;
	/**
	 * FIFO queue filled from the open listener and drained one entry per frame.
	 */
	private ArrayList<SystemOpenVo> openSystem;
	/**
	 * Kept so eventCallback can tell the quit box's result apart from other senders.
	 */
	private MessageBox mQuitGameMB;

	public static Layer create() {
		return create_2();
	}

	public static SquareView create_2() {
		SquareView sv = new SquareView();
		sv.init();
		return sv;
	}

	@Override
	protected void init() {
		super.init();
		openSystem = new ArrayList<SystemOpenVo>();
		squareBg = Sprite.create(SquareRes.imgSquareBg);
		squareBg.setScale(1.25f, 1.25f);
		squareBg.setPosition(size.width / 2.0f, size.height / 2.0f);
		addChild(squareBg);
		
		buildings = SquareBuilding.create(this);
		addChild(buildings);
		
		NewhandGuide.getInstance().addCreater(this);
	}

	@Override
	public void onExit() {
		super.onExit();
		SystemOpenManager.getInstance().removeOpenListener(this);
	}
	
	/**
	 * Only one opening runs per call, so several systems opened together animate on consecutive
	 * frames; while not starting the queue is kept intact.
	 */
	private void updateOpenBuliding(){
		if (isOnStarting() && openSystem.size() > 0) {
			SystemOpenVo openVo = openSystem.get(0);
			openSystem.remove(0);
			
			buildings.openBuliding(openVo.viewFlag);
		}
	}
	@Override
	public void onOpenListener(SystemOpenVo openVo) {
		addOpenSystems(openVo);
	}
	
	private void addOpenSystems(SystemOpenVo openVo){
		openSystem.add(openVo);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		// The flag is consumed here, so the waiting indicator is cancelled once per world-boss
		// battle notice.
		if (HandlerManage.getPveHandler().battleWorldBossEnable) {
			HandlerManage.getPveHandler().battleWorldBossEnable = false;
			WaitingShow.cancel();
		}
		updateOpenBuliding();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		CitySquare.getInstance().setMenuBtnsVisible(true);
		// Paired with removeOpenListener in onExit, so openings arriving while the screen is off
		// are never queued.
		SystemOpenManager.getInstance().addOpenListener(this);
	}

	public Button getArenaBtn() {
		return buildings.getArenaBtn();
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
		// Only an event-0 result from the quit box leads back to the login view.
		if (result.event == 0 && sender == mQuitGameMB) {
			GameController.getInstance().returnLoginView();
		}
	}

	@Override
	public void back() {
		mQuitGameMB = MessageBox.createQuery(Strings.getString(R.string.window_exit));
		mQuitGameMB.setIEventCallback(this);
		show(mQuitGameMB);
	}

	@Override
	public void clean() {
		super.clean();
		// Undoes the registration in init so the guide no longer asks this view for steps.
		NewhandGuide.getInstance().removeCreater(this);
		WaitingShow.cancel();
	}

	@Override
	public GuideStep createGuideStep(int guideStepType) {
		// Returns null when the activity is not starting or the type is not 1 or 17.
		if (isOnStarting()) {
			GuideStep step;
			if (guideStepType == 1) {
				step = OpenArenaGuideStep.create(getArenaBtn());
				step.setHandle(this);
				return step;
			}
			else if (guideStepType == 17) {
				step = OpenDupGuideStep.create(buildings.getDupBtn());
				step.setHandle(this);
				return step;
			}
		}
		return null;
	}

	@Override
	public boolean guideHandle(int guideStepType) {
		// Types 1 and 17 switch to controller 2 and 3 respectively; any other type reports false.
		boolean handled = true;
		if (guideStepType == 1) {
			GameController.getInstance().gotoController((byte) 2);
		}
		else if (guideStepType == 17) {
			GameController.getInstance().gotoController((byte) 3);
		}
		else {
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean remove(int guideStepType) {
		// Reports exactly the two step types this view creates.
		return guideStepType == 1 || guideStepType == 17;
	}

}
