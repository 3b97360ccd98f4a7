/*
 * Fire weather shaper: loadRes loads the fire resources for the element's image id and keeps their
 * animation data in da, which init turns into an actor only when the element is both animated and
 * drawable.
 */
package game.battle.shape.weather;

import game.battle.shape.Shaper;

import xyj.data.room.ShaperDao;
import xyj.game.resource.FireRes;
import xyj.resource.animi.AnimiActor;

public class ShaperFire extends Shaper {

	public ShaperFire(ShaperDao element) {
		super(element);
	}

	@Override
	protected void loadRes() {
		FireRes.load(mShaper.imgid);
		da = FireRes.da;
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
		return FireRes.isDownloaded();
	}

	@Override
	public void destroy() {
		FireRes.destroy();
	}
}
