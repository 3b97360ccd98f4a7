/*
 * AnimiActor for the hero skeleton. It is created at scale 1 with no offset and marks itself
 * loaded as soon as its frames are initialised. getCopy builds a new actor on the same AnimiInfo
 * and takes the source's duration, frames, layer and offsets.
 */
package xyj.game.resource.roleanimi;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;

public class HeroAnimiPlayer extends AnimiActor
{

	public static AnimiActor create(AnimiInfo info)
	{
		return create_2(info);
	}

	public static HeroAnimiPlayer create_2(AnimiInfo animiInfo)
	{
		HeroAnimiPlayer ap = new HeroAnimiPlayer();
		ap.animiInfo = animiInfo;
		ap.setScale(1.0f);
		//人物不需要偏移
		ap.init(null, 0, 0);
		return ap;
	}

	@Override
	public HeroAnimiPlayer getCopy()
	{
		HeroAnimiPlayer copy = create_2(this.animiInfo);
		copy.duration = duration;
		copy.animiFrames = animiFrames;
		copy.layer = layer;
		copy.frameOffx = frameOffx;
		copy.frameOffy = frameOffy;
		copy.animiLoadOk = true;
		return copy;
	}

	@Override
	protected void initAnimiFrame()
	{
		super.initAnimiFrame();
		animiLoadOk = true;
	}

}
