/*
 * An inline tag that shows an animation inside styled text. init loads the animation info from src
 * and builds a player. draw advances that player and paints it centered in the tag's box, while
 * createNode builds a separate sprite from the same info. The tag counts as one character of fixed
 * width. After clean, draw does nothing.
 */
package xyj.utils.styles;

import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;

import xyj.resource.animi.AnimiActor;
import xyj.resource.animi.AnimiInfo;
import xyj.resource.animi.AnimiSprite;

public class AnimiTag extends Tag {

	public int height;
	public int width;
	public AnimiInfo animiinfo;
	public AnimiActor animiPlayer;
	public String src;
	public int duration;

	@Override
	public Tag copyNew() {
		// The copy carries only configuration, so init must run on it before it can draw.
		AnimiTag at = new AnimiTag();
		at.height = height;
		at.width = width;
		at.src = src;
		at.duration = duration;
		return at;
	}

	@Override
	public Node createNode(int lh) {
		AnimiSprite sp = AnimiSprite.create(animiinfo);
		sp.setPosition(width / 2, height / 2);
		sp.setDuration(duration);
		sp.start();
		return sp;
	}

	@Override
	public int getLength(GFont f) {
		return width;
	}

	@Override
	public int getCharCount() {
		return 1;
	}

	@Override
	public void init() {
		animiinfo = AnimiInfo.create(src);
		animiPlayer = AnimiActor.create(animiinfo);
		animiPlayer.setDuration(duration);
	}

	@Override
	public int getCharWidth(int i, GFont f) {
		return width;
	}

	@Override
	public void draw(Graphics g, int x, int y, int defaultcolor, int lineWidth) {
		if (animiPlayer == null || animiinfo == null) {
			return;
		}
		animiPlayer.setGray(gray);
		animiPlayer.nextFrame();
		animiPlayer.draw(g, width / 2 + x, height / 2 + y);
	}
	@Override
	public void clean() {
		if(animiinfo!=null){
			animiinfo.recycle();
			animiinfo=null;
		}
		animiPlayer=null;
	}
}
