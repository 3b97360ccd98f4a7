/*
 * Shaper whose visible animation sits on the map rather than on itself. init builds an actor from
 * the loaded animation and image and stores it in the shared MapView.RISHI. draw does nothing.
 * destroy releases the resources and switches that shared actor to action 2.
 */
package game.battle.shape.weather;

import com.qq.engine.graphics.Graphics;

import game.battle.map.MapView;
import game.battle.shape.Shaper;

import xyj.data.room.ShaperDao;
import xyj.game.resource.RiShiRes;
import xyj.resource.animi.AnimiActor;

public class ShaperRiShi extends Shaper {

	public ShaperRiShi(ShaperDao element) {
		super(element);
	}

	@Override
	public void init() {
		MapView.RISHI = AnimiActor
				.create(RiShiRes.da.getAnimi(), RiShiRes.di.getImg());
	}

	@Override
	protected void loadRes() {
		RiShiRes.load(mShaper.imgid);
	}

	@Override
	public boolean isDownloaded() {
		return RiShiRes.isDownloaded();
	}

	@Override
	public void destroy() {
		RiShiRes.destroy();
		if (MapView.RISHI != null) {
			MapView.RISHI.setCurrentAction(2);
		}
	}

	@Override
	public void draw(Graphics g) {
	}

}
