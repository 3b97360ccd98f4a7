/*
 * Runs a two-stage resource job behind the inherited loading bar. A ResClean pass runs first, then
 * a ResCopy pass, and the view moves to the next stage when the current list reports finish. Once
 * both stages end it calls loadingOk, and each stage fills half the bar.
 */
package xyj.welcome.login.cleanres;

public class CleanResView extends LoadingView {
	private ResList resList;
	private int step;

	public static LoadingView createLoadingView() {
		return createCleanRes();
	}

	public static CleanResView createCleanRes() {
		CleanResView clean = new CleanResView();
		clean.init();
		return clean;
	}

	@Override
	protected void init() {
		super.init();
		step = 0;
		initStep();
	}

	protected void initStep() {
		if (step == 0) {
			resList = new ResClean();
		} else if (step == 1) {
			resList = new ResCopy();
		} else {
			over = true;
		}
	}

	@Override
	protected float clacPer(float per) {
		float base = 0;
		if (step == 1) {
			base = 0.5f;
		}
		// getPercent returns 0 to 100, so per*5/1000 spans 0 to 0.5; e.g. 40 in the copy stage
		// gives 200/1000 + 0.5 = 0.7.
		int scaled = (int) (per * 5);
		return scaled / 1000f + base;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// initStep sets over while the finished ResCopy is still held, so the next update drops it
		// and calls loadingOk once.
		if (over && resList != null) {
			resList = null;
			loadingOk();
		} else if (resList != null) {
			resList.update(dt);
			setPercent(resList.getPercent());
			if (resList.isFinish()) {
				step++;
				initStep();
			}
		}
	}

	@Override
	public void clean() {
		super.clean();
		if (resList != null) {
			resList.deatroy();
			resList = null;
		}
	}
}
