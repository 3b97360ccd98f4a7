/*
 * Vertical scroll indicator sized to the visible fraction of the content and moved in proportion
 * to the scroll offset. setTouchContentSize must run before setOffXY, because it sets the bar and
 * track heights that the offset mapping uses.
 */
package xyj.window.control.scroll;

import com.qq.engine.drawing.SizeF;
import com.qq.engine.graphics.image.Image;
import com.qq.engine.scene.Layer;

import xyj.common.EventResult;
import xyj.common.IEventCallback;
import xyj.game.commonui.res.CommonImages;
import xyj.window.control.lable.BarLable;

public class ScrollBar extends Layer implements IEventCallback {
	protected SizeF scrollContenteSize, scrollSize;
	protected Image imgBar;
	protected BarLable bar;
	protected TouchScroll touchScroll;
	protected float barPer, barHeight, barBgHeight;
	protected float barOffy;

	public static ScrollBar create(SizeF scrollSize, SizeF scrollContenteSize) {
		ScrollBar sb = new ScrollBar();
		sb.init(scrollSize, scrollContenteSize);
		return sb;
	}

	protected void init(SizeF scrollSize, SizeF scrollContenteSize) {
		super.init();
		this.scrollSize = SizeF.create(scrollSize);
		this.scrollContenteSize = SizeF.create(scrollContenteSize);
		imgBar = CommonImages.imgCommons.getImage("game_scroll_bar.png");

		float offx = 15;

		bar = BarLable.create(imgBar, scrollSize.height, false);
		bar.setPosition(offx, 0);
		bar.setAnchor(66);
		addChild(bar);

		barOffy = 0;
	}

	public void setTouchContentSize(SizeF size) {
		this.scrollContenteSize.set(size);
		// Example: a view 300 high over content 900 high gives a ratio of 1/3 and a bar 100 high,
		// raised to two thirds of the bar image's height when shorter than that.
		barPer = scrollSize.height / scrollContenteSize.height;

		barBgHeight = scrollSize.height;
		barHeight = barBgHeight * barPer;
		float minHeight = imgBar.getHeight() * 2 / 3;
		if (barHeight < minHeight)
			barHeight = minHeight;
		bar.initWithLength(barHeight);
	}

	public void setOffXY(float x, float y) {
		float maxOff = barBgHeight - barHeight;
		// Maps the content offset onto the track. With a 300 track, a 100 bar and 600 of
		// scrollable content, y 300 puts the bar 100 down; x is ignored.
		float realOffy = y * (maxOff / (scrollContenteSize.height - scrollSize.height));
		if (realOffy < 0)
			realOffy = 0;
		if (realOffy > maxOff)
			realOffy = maxOff;
		bar.setPosition(bar.getPosition().x, barOffy + realOffy);
	}

	@Override
	public void eventCallback(EventResult result, Object sender) {
	}

}
