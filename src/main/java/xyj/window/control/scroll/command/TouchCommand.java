/*
 * Turns raw touch events into scroll offsets. touchBegan anchors the finger, and touchMove adds
 * each step to the next offset, ignoring a 10-pixel dead zone until a drag starts. touchEnd hands
 * the recent swipe distance to a SpeedScrollCommand as fling speed.
 */
package xyj.window.control.scroll.command;

public class TouchCommand extends ScrollCommand{
	
	protected float 	endx,
						endy,
						startx,
						starty,
						gapx,
						gapy,
						touchx,
						touchy;
	protected boolean 	touching;
	protected boolean	triggerDrag;
	/** 运动衔接时间*/
	protected long startTime,remainTime = 100;
	
	/**
	 * 开始运动
	 * @param tx 起始点X
	 * @param ty 起始点Y
	 */
	public void touchBegan(int tx,int ty)
	{
		 touchx = startx = endx = tx;
		 touchy = starty = endy = ty;
		 triggerDrag = false;
		 touching = true;
	}
	/**
	 * 更新触摸轨迹,超过衔接时间则重置起点
	 */
	private void updateTouch(float tx,float ty)
	{
		// Every remainTime ms the start point jumps to the last end point, so startx-endx at
		// release covers only the latest window of motion, not the whole drag.
		if (System.currentTimeMillis() - startTime > remainTime) {
			startx = endx;
			starty = endy;
			startTime = System.currentTimeMillis();
		}
		endx = tx;
		endy = ty;
	}
	
	public void touchMove(int mx,int my)
	{
		boolean move = false;
		gapx = gapy = 0;
		if(mScrollData.isVerticalScroll()){
			gapy = my - touchy;
			move = true;
		}
		if(mScrollData.isHorizontalScroll()){
			 gapx = mx - touchx;
			 move = true;
		}
		// Until a drag starts, moves of 10 pixels or less per axis count as a tap and leave the
		// offset unchanged.
		if(!triggerDrag){//点击
			if(Math.abs(gapy) <= 10){
				gapy = 0;
			}
			if(Math.abs(gapx) <= 10){
				gapx = 0;
			}
			if(gapy == 0 && gapx == 0){
				move = false;
			}
		}
		if(move){
			touchx = mx;
			touchy = my;
			updateTouch(mx,my);
			if (outbound) {//如果越界需要递减移动值
				gapx *= 0.5f;
				gapy *= 0.5f;
			}
			nextx -= gapx;
			nexty -= gapy;
			triggerDrag = true;
		}
	}
	
	public void touchEnd(int ex,int ey)
	{
		touching = false;
		triggerDrag = false;
		gapx = gapy = 0;
		if(mScrollData.isHorizontalScroll())
			gapx = startx - endx;
		// The sign matches the offset change: a finger moving from y 300 to 240 gives gapy 60,
		// which is the same direction nexty moved during the drag.
		if(mScrollData.isVerticalScroll())
			gapy = starty - endy;
		over();
		if(!outbound)
			changeToNextCommand();
	}
	
	protected void changeToNextCommand()
	{
		gotoCommand(new SpeedScrollCommand(gapx, gapy));
	}
	/**
	 * 拖动中时中断其他动作
	 */
	public boolean isInterruptOther(){
		return triggerDrag;
	}
}
