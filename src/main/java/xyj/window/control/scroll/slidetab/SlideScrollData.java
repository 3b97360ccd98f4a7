/*
 * Scroll data for a slide tab. init installs a SlideCommand as the resting command and forwards
 * index changes to it, so init must run before the setters.
 */
package xyj.window.control.scroll.slidetab;

import com.qq.engine.drawing.SizeF;

import xyj.window.control.scroll.IScrolling;
import xyj.window.control.scroll.ScrollData;
import xyj.window.control.scroll.command.AutoScrollCommand;
import xyj.window.control.scroll.command.TouchCommand;

public class SlideScrollData extends ScrollData {
	
	private SlideTab mSlideTab;
	private SlideCommand mSlideCommand;
	
	public SlideScrollData(SizeF contentSize, SizeF scrollSize,
			IScrolling mIScrolling, int direction,SlideTab  st) {
		super(contentSize, scrollSize, mIScrolling, direction);
		mSlideTab = st;
	}
	public void init(){
		mSlideCommand = new SlideCommand(mSlideTab);
		mCommonCommand = mSlideCommand;
		mAutoScrollCommand = new AutoScrollCommand();
		gotoCommonCommand();
	}
	
	public void setSelectedIndex(int index){
		mSlideCommand.setSelectIndex(index);
	}
	
	public void setTargetIndex(int index){
		mSlideCommand.setTargetIndex(index);
	}
	public TouchCommand getTouchCommand() {
		// Returns null before init; afterwards each touch gets a new SlideTouchCommand bound to
		// the current SlideCommand.
		return mSlideCommand == null ? null : new SlideTouchCommand(mSlideCommand);
	}
	public SlideCommand getmSlideCommand() {
		return mSlideCommand;
	}
	public void setmSlideCommand(SlideCommand mSlideCommand) {
		// Only this field changes; mCommonCommand keeps the command set in init.
		this.mSlideCommand = mSlideCommand;
	}
}
