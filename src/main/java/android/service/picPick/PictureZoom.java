package android.service.picPick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

/**
 * function : zoom
 */
public class PictureZoom {

	private Bitmap bit;
	
	/**
	 * Each zoom step multiplies the scale by 1.1 or 0.9; calcRect then clamps it to [min_scale,
	 * max_scale].
	 */
	private static final float ZOOM_FACTOR = 1.1f;
	private static final float NARROW_FACTOR = 0.9f;
	
	private float scale;
	private float cx,cy,cw,ch,pw,ph;
	private float min_scale,max_scale;
	private Rect clipRect;	//裁剪框
	private Paint paint;
	
	public static int PIC_WIDTH = 200;
	public static int PIC_HEIGHT = 240;
	private float oldDis;
	private float newDis;
	private Point newPoint;
	private Point oldPoint;
	
	public PictureZoom(Bitmap bit) {
		this.bit = bit;
		
		pw = bit.getWidth();
		ph = bit.getHeight();
		cw = pw;
		ch = ph;
		// SCREEN_H is used for x and SCREEN_W for y, so screen centring depends on how those two
		// fields are defined.
		cx = Screen.SCREEN_H/2 - pw/2;
		cy = Screen.SCREEN_W/2 - ph/2 - Screen.gameConvertToScreenWH(50);
		
		scale = 1;
		
		/**设定最小缩放*/
		min_scale = PIC_WIDTH/cw>PIC_HEIGHT/ch?PIC_WIDTH/cw:PIC_HEIGHT/ch;
		/**设定最大缩放2倍*/
		max_scale = 2;
		// Raises the 2x cap when min_scale is larger, so that min <= max always holds.
		max_scale = (min_scale>max_scale?min_scale:max_scale);
		
		int clipx = Screen.SCREEN_H/2 - PIC_WIDTH/2;
		int clipy = Screen.SCREEN_W/2-PIC_HEIGHT/2;
		clipRect = new Rect(clipx, clipy, clipx+PIC_WIDTH, clipy+PIC_HEIGHT);
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		
		calcRect();
	}
	
	//x,y 第一个点
	//newX,newY 第二个点
	public void pressTwoPoint(float x,float y,float newX,float newY) {
		oldPoint = midPoint(x, y, newX, newY);
		oldDis = calcDis(x, y, newX, newY);
	}
	
	public void pressPoint(float x,float y) {
		oldPoint = new Point(x,y);
	}

	//释放一个点
	public void releaseTwoPoint(float x,float y) {	//x,y 是剩下没有滑起的手指位置
		oldPoint = new Point(x,y);
	}
	
	//移动一个点
	public void movePoint(float x,float y) {
		
		newPoint = new Point(x,y);
		float dis = calcDis(oldPoint.x, oldPoint.y, newPoint.x, newPoint.y);
		// Moves under 10 pixels are ignored, and oldPoint is not updated, so small drags add up
		// until they cross the threshold.
		if (dis>10) {
			moveXY(newPoint.x-oldPoint.x, newPoint.y-oldPoint.y);
			oldPoint.x = x;
			oldPoint.y = y;
		}
	}
	//移动两个点
	public void moveTwoPoint(float x1,float y1,float x2,float y2) {
		
		newPoint = midPoint(x1, y1, x2, y2);
		newDis = calcDis(x1, y1, x2, y2);

		// A pinch must change the finger distance by more than 20 before one zoom step; oldDis is
		// reset only after a step.
		if (newDis - oldDis > 20) {
			zoom(true);
			oldDis = newDis;
		}else if (oldDis - newDis > 20) {
			zoom(false);
			oldDis = newDis;
		}
		
	}
	//计算两点间距离
	private float calcDis(float x1,float y1,float x2,float y2) {
		
		float len = (float) Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
		return len;
	}
	//计算中点
	private Point midPoint(float x1, float y1, float x2, float y2) {
		
		return new Point((x1+x2)/2, (y1+y2)/2);
	}
	
	private class Point
	{
		float x;
		float y;
		
		public Point(float x,float y) {
			this.x = x;
			this.y = y;
		}
	}
	
	public void draw(Canvas cav) {
		
		cav.drawColor(Color.BLACK);
		
		cav.save();
		cav.translate(cx, cy);
		cav.scale(scale, scale, 0, 0);
		cav.drawBitmap(bit, 0, 0, null);
		cav.restore();
		
		//绘制裁剪框
		paint.setColor(Color.BLUE);
		cav.drawRect(clipRect, paint);
	}
	
	private void moveXY(float x,float y) {
		cx += x;
		cy += y;
		
		calcBorder();
	}

	private boolean isCanZoom(boolean isBig) {
		if(!isBig) {
			if (scale <= min_scale) {
				return false;
			}
		}else {
			if (scale >= max_scale) {
				return false;
			}
		}
		return true;
	}
	
	//计算边界
	private void calcBorder() {
		//限制边界
		if (cx + cw < clipRect.right) {	//防止往左边移动过头
			cx = clipRect.right - cw;
		}else if (cx > clipRect.left) {	//防止往右边移动过头
			cx = clipRect.left;
		}
		
		if (cy + ch < clipRect.bottom) {	//防止往上边移动过头
			cy = clipRect.bottom - ch;
		}else if (cy > clipRect.top) {	//防止往下边移动过头
			cy = clipRect.top;
		}
	}

	public void zoom(boolean isBig) {
		if(!isCanZoom(isBig)) 
			return;
		
		if(isBig) {
			scale = scale * ZOOM_FACTOR;
		}else {
			scale = scale * NARROW_FACTOR;
		}
		
		Log.e("", "PicZoom  scale="+scale+"  isBig="+isBig);
		
		calcRect();
	}
	
	private void calcRect() {
		
		if (scale < min_scale) {
			scale = min_scale;
		}else if (scale > max_scale) {
			scale = max_scale;
		}
		
		// Shifts the origin by half the size change so zooming stays centred, e.g. cw 400 to 440
		// moves cx by -20.
		float sx = (cw-pw*scale)/2;
		float sy = (ch-ph*scale)/2;
		
		cx += sx;
		cy += sy;
		
		cw = pw*scale;
		ch = ph*scale;
		
		calcBorder();
	}
	
	/**
	 * The crop offset is the box position relative to the scaled picture; calcBorder keeps it
	 * inside bit1. The scaled copy is recycled only when it is a new object.
	 */
	public Bitmap saveClipPic() {
		
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		Bitmap bit1 = Bitmap.createBitmap(bit, 0, 0, (int)pw, (int)ph, m, false);
		 
		Debug.i("width="+bit1.getWidth()+"  height="+bit1.getHeight());
		
		Bitmap reBit = Bitmap.createBitmap(bit1, (int)(clipRect.left - cx), (int)(clipRect.top - cy), PIC_WIDTH, PIC_HEIGHT);
		Debug.i("PicZoom  bit config="+reBit.getConfig());
		Debug.i("PicZoom  bit Density="+reBit.getDensity());
		
		if (bit1 != bit) {
			bit1.recycle();
		}
		
		return reBit;
	}
	
	
	
}
