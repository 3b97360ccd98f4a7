/*
 * Resting command for a slide tab that eases the offset onto one item. After initOff or a new
 * target, the next update picks the destination from SlideTab and sizes an ease-out by the
 * distance in item lengths. Later updates interpolate until done, then commit the selection and
 * notify SlideTab. A touch swaps in a SlideTouchCommand that keeps this command.
 */
package xyj.window.control.scroll.slidetab;

import com.qq.engine.action.timer.EaseOut;
import com.qq.engine.drawing.PointF;
import com.qq.engine.scene.Node;
import com.qq.engine.utils.Debug;

import xyj.window.control.scroll.command.ScrollCommand;
import xyj.window.control.scroll.command.TouchCommand;

public class SlideCommand extends ScrollCommand{
	
	/**
	 * Longest slide time, which is also the time taken to move one full item.
	 */
	private static float max_time = 0.5f;
	
	private SlideTab mSlideTab;
	/**选中index,-1代表无选中*/
	private int selectIndex,
				/**移动的目标位置**/
				targetIndex;
	/**滑动到目标动作*/
	private float startx,starty,
				  durx,dury;

	private boolean frist;
	private PointF endPoint;
	private EaseOut  mEaseOut;
	
	public SlideCommand(SlideTab st) {
		mSlideTab = st;
		selectIndex = -1;
	}
	public void initOff(float offx, float offy) {
		super.initOff(offx, offy);
		frist = true;
		mEaseOut = null;
	}
	@Override
	public void touchBegan(int tx, int ty) {
		TouchCommand tc = new SlideTouchCommand(this);
		tc.touchBegan(tx, ty);
		gotoCommand(tc, true);
	}
	
	public void update(float dt) {
		super.update(dt);
		if(frist){
			// The item under the current offset is used only when the target is unchanged. At
			// start, target 0 differs from the -1 selection, so the first run goes to item 0.
			if(targetIndex == selectIndex){//同一个
				int index = mSlideTab.getSelectIndex(offx, offy);
				Debug.i(this,"  index=",index);
				if(index != selectIndex && index != -1){
					targetIndex = index;
				}
			}
			endPoint = mSlideTab.getSlideTo(targetIndex);
			if (endPoint != null) {
				startx = offx;
				starty = offy;
				durx = endPoint.x - startx;//与目标的差值
				dury = endPoint.y - starty;//与目标的差值
				Node node = mSlideTab.getListItem(targetIndex);
				mEaseOut = new EaseOut(getEaseTime(Math.abs(durx), Math.abs(dury),
								node.getWidth(), node.getHeight()), 3);
				mEaseOut.start();
			}
			// Cleared even if getSlideTo returned null, which leaves no animation.
			frist = false;
		}else if(mEaseOut != null){
			mEaseOut.update(dt);
			nextx = durx * mEaseOut.getPer() + startx;
			nexty = dury * mEaseOut.getPer() + starty;
			if(mEaseOut.getPer() == 1){//动画完成
				changeOk();
			}
		}
	}
	/**
	 * 获取动作时间
	 * @return
	 */
	private float getEaseTime(float durx,float dury,float cellx,float celly) {
		float time = 0;
		if(mScrollData.isHorizontalScroll()){
			// Item fractions times max_time: 150 over a 300-wide item gives 0.25, while 900 gives
			// 1.5, which is then capped to 0.5.
			time = (durx / cellx) * max_time;
		}
		if(mScrollData.isVerticalScroll()){
			float yy = (dury / celly) * max_time;
			time = yy > time ? yy : time;
		}
		time = Math.min(max_time, time);
		return time;
	}
	
	public void next() {
		// With no selection, item 0 counts as current, so the target becomes 1.
		int next = selectIndex < 0 ? 0 : selectIndex;
		if(next > -1 && next < mSlideTab.getCount() - 1)
			setTargetIndex(next + 1);
	}
	
	public void prev(){
		int next = selectIndex;
		if(next > 0 && next < mSlideTab.getCount())
			setTargetIndex(next - 1);
	}
	
	public int  getCurrentCanChangeIndex(){
		return mSlideTab.getSelectIndex(offx, offy);
	}
	
	/**
	 * 切换完成
	 */
	private void changeOk(){
		int beIndex = selectIndex;
		selectIndex = targetIndex;
		mEaseOut = null;
		mSlideTab.selectedCallback(beIndex, selectIndex);
	}
	
	public int getTargetIndex() {
		return targetIndex;
	}

	public void setTargetIndex(int index) {
		if(index > -1 && index < mSlideTab.getCount() && targetIndex != index){
			targetIndex = index;
			frist = true;
		}
	}
	@Override
	public boolean isCanbreak() {
		return !frist && mScrollData == null;
	}
	public int getSelectIndex() {
		return selectIndex;
	}
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	
}
