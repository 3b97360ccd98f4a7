/*
 * Thunder weather shaper: loadRes loads the thunder resources for the element's image id and keeps
 * their animation data in da, which init turns into an actor only when the element is both
 * animated and drawable.
 */
package game.battle.shape.weather;

import game.battle.shape.Shaper;

import xyj.data.room.ShaperDao;
import xyj.game.resource.ThunderRes;
import xyj.resource.animi.AnimiActor;

public class ShaperThunder extends Shaper {

	public ShaperThunder(ShaperDao element) {
		super(element);
	}

	@Override
	protected void loadRes() {
		ThunderRes.load(mShaper.imgid);
		da = ThunderRes.da;
	}

	@Override
	public void init() {
		if (mShaper.isAnimi && mShaper.canDraw) {
			animiPackers = null;
			aa = AnimiActor.create(da.getAnimi());
			aa.setDuration(2);
		}
	}

	@Override
	public boolean isDownloaded() {
		return ThunderRes.isDownloaded();
	}

	@Override
	public void destroy() {
		ThunderRes.destroy();
	}
}
