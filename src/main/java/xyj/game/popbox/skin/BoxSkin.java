/*
 * Base layout for a pop-up box: it holds the box size, a bottom offset and a top-right offset. It
 * turns a button position code into an anchor value and into a point in box coordinates. Here
 * getBackground and getTipButton return null, and CommonBoxSkin overrides both.
 */
package xyj.game.popbox.skin;

import com.qq.engine.drawing.Point;
import com.qq.engine.drawing.PointF;
import com.qq.engine.drawing.SizeF;
import com.qq.engine.scene.Node;

import xyj.window.control.button.Button;

/**
 * 管理弹窗的UI
 */
public class BoxSkin {
	/**
	 * getPosition and subclasses read this size, so setSize should be called before positions or
	 * backgrounds are requested.
	 */
	protected SizeF size = new SizeF();
	/** 公用资源*/
	protected BoxCommonRes res;
	/** 
	 * <br>菜单关闭按钮中心点距离右边和上边的位置。
	 * <br>x表示距离右边距离，y表示距离上边距离
	 */
	public Point topOffPoint = Point.zeroPoint();
	/** 底部偏移*/
	public int bottomOff;
	/** 1, 2和3。按钮位置，1左下，2右下，3中下*/
	public static final byte POSITION_LEFT_BOTTOM = 1;
	public static final byte POSITION_RIGHT_BOTTOM = 2;
	public static final byte POSITION_CENTER_BOTTOM = 3;
	public static final byte POSITION_TOP_RIGHT = 4;
	
	protected void init() {
		
	}
	
	/**
	 * 获取弹窗大小
	 * @return
	 */
	public SizeF getSize() {
		return size;
	}
	
	/**
	 * 修改弹窗大小
	 * @param newSize
	 */
	public void setSize(SizeF newSize) {
		// Only the width and height are copied, so later changes to newSize do not reach this
		// skin.
		size.width = newSize.width;
		size.height = newSize.height;
	}
	
	/**
	 * @return 背景
	 */
	public Node getBackground() {
		return null;
	}
	
	/**
	 * 获取选项按钮
	 * @param tipFlag 选项标志
	 * @return
	 */
	public Button getTipButton(int tipFlag) {
		return null;
	}
	
	/**
	 * 根据在弹窗中的位置，得到对应的锚
	 * @param position 1, 2和3。按钮位置，1左下，2右下，3中下；4右上
	 */
	public int getAnchorByPosition(byte position) {
		// The three bottom positions share one anchor, the top-right position has its own, and any
		// other code falls to the default.
		switch (position) {
		case POSITION_LEFT_BOTTOM:
		case POSITION_RIGHT_BOTTOM:
		case POSITION_CENTER_BOTTOM:
			return 68;
		case POSITION_TOP_RIGHT:
			return 18;
		default : return 10;
		}
	}
	
	/**
	 * @param position 1, 2和3。按钮位置，1左下，2右下，3中下；4右上
	 * @return 按钮在弹窗中的坐标
	 */
	public PointF getPosition(byte position) {
		// Worked example with size 200x100, bottomOff 10 and topOffPoint (2,2): left bottom gives
		// (50,90), right bottom gives (150,90), center bottom gives (100,90), and top right gives
		// (198,2). An unknown code leaves the point at (0,0).
		PointF ret = PointF.zeroPoint();
		switch (position) {
		case POSITION_LEFT_BOTTOM :
			ret.x = size.width/4;
			ret.y = size.height-bottomOff;
			break;
		case POSITION_RIGHT_BOTTOM :
			ret.x = size.width*3/4;
			ret.y = size.height-bottomOff;
			break;
		case POSITION_CENTER_BOTTOM :
			ret.x = size.width/2;
			ret.y = size.height-bottomOff;
			break;
		case POSITION_TOP_RIGHT :
			ret.x = size.width - topOffPoint.x;
			ret.y = topOffPoint.y;
			break;
		}
		return ret;
	}
}
