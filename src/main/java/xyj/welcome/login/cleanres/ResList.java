/*
 * Base for resource jobs that run a slice per frame. The constructor copies every RES_IDS entry
 * but the first into resIDs, then calls initCurrentRes from index -1 so subclasses open the first
 * one. update calls resDoing until a subclass advances currentRes to resIDs.length, then resOk
 * sets finish and update stops working.
 */
package xyj.welcome.login.cleanres;

import xyj.resource.ResLoader;

/**
 * 修复文件列表
 * 
 */
public class ResList {
	protected int currentRes;
	protected int currentFile;
	protected byte[] resIDs = new byte[ResLoader.RES_IDS.length - 1];
	protected boolean finish;

	public ResList() {
		for (int i = 1; i < ResLoader.RES_IDS.length; i++) {
			resIDs[i - 1] = ResLoader.RES_IDS[i];
		}
		currentRes = -1;
		initCurrentRes();
	}

	protected void initCurrentRes() {
	}

	protected float getPercent() {
		return 0f;
	}

	public void update(float dt) {
		if (!finish) {
			if (currentRes == resIDs.length) {
				resOk();
			} else {
				resDoing();
			}
		}
	}

	protected void resDoing() {
	}

	protected void resOk() {
		finish = true;
	}

	public boolean isFinish() {
		return finish;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public void deatroy() {
	}
}
