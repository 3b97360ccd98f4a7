/*
 * Runs a loading sequence one task per update, keyed on step, and stays hidden until its own
 * screen assets report full progress. Its steps load sound effects, image packer data, strings and
 * chat expressions, and close and reopen a direct connection to the default address when
 * checkOpened is true. They then call LoadingRes.load three times, start CommonImages and wait for
 * both to finish. At step 16 it sets VersionCheck.isLoadRes and hands over through loadingOk.
 */
package xyj.welcome.login.cleanres;

import xyj.config.XConfig;
import xyj.data.welcome.TipsData;
import xyj.game.commonui.ReadyImagePackerDatas;
import xyj.game.commonui.res.CommonImages;
import xyj.game.commonui.res.CommonStrings;
import xyj.game.square.chat.expression.ChatExpression;
import xyj.net.NetSystem;
import xyj.service.SoundManager;
import xyj.welcome.LoadingRes;
import xyj.welcome.login.VersionCheck;

public class ResLoadView extends LoadingView {
	private int oldStep;
	private int step;

	public static LoadingView createLoadingView() {
		return create();
	}

	public static ResLoadView create() {
		ResLoadView loadView = new ResLoadView();
		loadView.init();
		return loadView;
	}

	@Override
	protected void init() {
		super.init();
		oldStep = -1;
		step = 0;
		setVisible(false);
	}

	@Override
	public void update(float dt) {
		if (oldStep != step) {
			oldStep = step;
			// The bar tracks step out of 15 and is redrawn only when step changes: step 7 gives
			// (int)(7/15*100) = 46, so 0.46, and steps above 15 stay at 100%.
			int per = (int) ((step > 15 ? 15 : step) / 15f * 100f);
			setPercent(per / 100f);
		}
		if (step == 0) {
			if (getLoadProgress() >= 1f) {
				step++;
				setVisible(true);
			}
		} else if (step == 1) {

			// 装载声音 click
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_CLICK_NORMAL);
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_CLICK_SPECIAL);
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_BATTLE_ITEM);
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_MESSAGE_BOX_POP);
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_MESSAGE_BOX_OK);
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_MESSAGE_BOX_CANCEL);

			step++;
		} else if (step == 2) {

			// 装载声音
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_EVENT_CLOSE_BOX);
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_BUILDING_OPEN);

			// 装载事件音效
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_EVENT_INVITE);
			SoundManager.getInstance().loadEffect(
					SoundManager.ID_EVENT_WARN);

			ReadyImagePackerDatas.load();
			step++;
		} else if (step == 3) {
			CommonStrings.load();
			step++;
		} else if (step == 4) {
			step++;
		} else if (step == 5) {
			ChatExpression.getInstance().read();
			step++;
		} else if (step == 6) {
			if (NetSystem.checkOpened(XConfig.DEFAULT_IP)) {
				NetSystem.close();
				NetSystem.openDirect(XConfig.DEFAULT_IP, false);
				TipsData.reqTips();
			}
			step++;
		} else if (step > 6 && step < 10) {
			LoadingRes.load();
			step++;
		} else if (step == 10) {
			CommonImages.load();
			step++;
		} else if (step == 11) {
			// Waiting steps advance only once loading completes, so the view stays on this step
			// until then.
			if (CommonImages.getInstance().getLoadProgress() >= 1f) {
				step++;
			}
		} else if (step == 12) {
			if (LoadingRes.getInstance().getLoadProgress() >= 1f) {
				step++;
			}
		} else if (step < 16) {
			step++;
		} else if (step == 16) {
			// step moves past 16 first, so later updates match no branch and loadingOk runs once.
			step++;
			VersionCheck.isLoadRes = true;
			loadingOk();
		}
	}
}
