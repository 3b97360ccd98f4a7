/*
 * Moon weather shaper: loadRes loads the moon resources for the element's image id and keeps their
 * animation data in da, which init turns into an actor only when the element is both animated and
 * drawable.
 */
package game.battle.shape.weather;

import game.battle.shape.Shaper;

import xyj.data.room.ShaperDao;
import xyj.game.resource.MoonRes;
import xyj.resource.animi.AnimiActor;

public class ShaperMoon extends Shaper {

	public ShaperMoon(ShaperDao element) {
		super(element);
	}

	@Override
	protected void loadRes() {
		MoonRes.load(mShaper.imgid);
		da = MoonRes.da;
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
		return MoonRes.isDownloaded();
	}

	@Override
	public void destroy() {
		MoonRes.destroy();
	}
}
