/*
 * Deletes the files inside each package folder returned by ResStore.getFile, one package after
 * another. It spends about 60 ms per update so the work spreads over frames.
 */
package xyj.welcome.login.cleanres;

import com.qq.engine.utils.Debug;

import java.io.File;

import xyj.resource.ResSetting;
import xyj.resource.ResStore;

public class ResClean extends ResList {
	/**
	 * Has no initializer because ResList's constructor fills it for the first package before this
	 * class's field initializers would run.
	 */
	private File[] files;

	@Override
	protected void initCurrentRes() {
		currentRes++;
		if (currentRes < resIDs.length) {
			files = ResStore.getFile(resIDs[currentRes]).listFiles();
		}
		currentFile = 0;
	}

	@Override
	protected float getPercent() {
		float percent = 100f;
		if (currentRes != resIDs.length) {
			float nameper = 10f;
			if (files != null && files.length != 0) {
				// E.g. 4 packages, at index 1 with 3 of 6 files deleted, gives (100 + 50) / 4 =
				// 37.5. A missing or empty folder counts as 10.
				nameper = 100f * currentFile / files.length;
			}
			percent = (100f * currentRes + nameper) / resIDs.length;
		}
		return percent;

	}

	@Override
	protected void resOk() {
		super.resOk();
		// The app version is stored by ResCopy, only once the copy has succeeded.
		ResSetting.getInstance().writeVersion();
	}

	@Override
	protected void resDoing() {
		if (files != null) {
			long time = System.currentTimeMillis();
			while (System.currentTimeMillis() - time < 60) {
				if (currentFile >= files.length) {
					initCurrentRes();
					break;
				}
				Debug.d("CleanRes.doing:delete name = ", resIDs[currentRes],
						"/", files[currentFile].getName());
				files[currentFile].delete();
				currentFile++;
			}
		} else {
			initCurrentRes();
		}

	}
}
