/*
 * Lets the user pan and pinch-zoom a picture, then returns the cropped part as bytes. onCreate
 * decodes the file named by TransferActivity.picPath into a down-sampled bitmap, finishing at once
 * if it cannot be read. Only then does it build the surface view whose PictureZoom holds the pan,
 * zoom and crop state. A background thread redraws while the shared run flag holds. OK clears the
 * flag and puts the crop bytes under PIC_DATA in the result; Cancel just finishes.
 */
package android.service.picPick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calterel.teendukybansung.R;
import com.qq.engine.utils.Debug;
import com.qq.engine.view.Screen;

import xyj.resource.Strings;

public class PictureZoomActivity extends Activity implements View.OnClickListener {
	private FrameLayout fl;

	private PicClipSurfaceView picSurface;
	private Bitmap bitmap;
	/**
	 * Button ids; onClick tells the two buttons apart by these values.
	 */
	private static final byte BTN_OK = 1;

	private static final byte BTN_CANCEL = 2;
	private Button btnOk;
	private Button btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Debug.i("LBSActivity create");
		// init must run before PicClipSurfaceView is built, because its constructor hands the
		// decoded bitmap to PictureZoom; a picture init could not read has finished the screen.
		init();
		if (isFinishing()) {
			return;
		}
		fl = new FrameLayout(this);
		picSurface = new PicClipSurfaceView(this);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		// Both buttons are bottom-centred. OK's right margin and Cancel's left margin of SCREEN_H
		// / 8 are each half a button width, so the buttons shift apart until OK's right edge and
		// Cancel's left edge meet at the centre line.
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp.rightMargin = Screen.SCREEN_H / 8;
		lp.bottomMargin = 20;
		btnOk = new Button(this);
		btnOk.setWidth(Screen.SCREEN_H / 4);
		btnOk.setText(Strings.getString(R.string.btn_sure));
		btnOk.setLayoutParams(lp);
		btnOk.setOnClickListener(this);
		btnOk.setId(BTN_OK);

		btnCancel = new Button(this);
		btnCancel.setWidth(Screen.SCREEN_H / 4);
		btnCancel.setText(Strings.getString(R.string.btn_cancel));
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lp2.leftMargin = Screen.SCREEN_H / 8;
		lp2.bottomMargin = 20;
		btnCancel.setLayoutParams(lp2);
		btnCancel.setOnClickListener(this);
		btnCancel.setId(BTN_CANCEL);
		fl.addView(picSurface);
		fl.addView(btnOk);
		fl.addView(btnCancel);
		setContentView(fl);
	}

	public void init() {
		Debug.i("PictureZoomActivity  init");
		compressPic(TransferActivity.picPath);
	}

	/**
	 * The first decode fills only outWidth and outHeight; the second decodes the pixels with the
	 * computed inSampleSize into the bitmap field.
	 */
	public void compressPic(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(path, options);
		// A width of 0 (no file) or -1 (not a picture) means the bounds could not be read.
		if (options.outWidth <= 0) {
			finish();
			return;
		}
		int rSize = options.outHeight * options.outWidth;

		Debug.i("PictureZoomActivity  outWidth=" + options.outWidth + "   outHeight=" + options.outHeight);
		// Target budget: PIC_WIDTH * PIC_HEIGHT * 8, sample size is the rounded-up square root of the ratio
		int tSize = PictureZoom.PIC_WIDTH * PictureZoom.PIC_HEIGHT * 2 * 4;
		// Example: a picture 20 times the budget gives an integer quotient of 20 and a sqrt of
		// about 4.47. The cast gives 4, and the check below raises it to 5.
		int scale = (int) Math.sqrt(rSize / tSize);
		if (scale < Math.sqrt(rSize / tSize)) {
			scale++;
		}
		// A picture under the budget makes the integer quotient 0, and so scale 0; 1 keeps the
		// full size.
		if (scale <= 0) {
			scale = 1;
		}
		options.inSampleSize = scale;
		Debug.i("PictureZoomActivity  scale=" + scale);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);

		Debug.i("PictureZoomActivity  width=" + bitmap.getWidth() + "   height=" + bitmap.getHeight());
	}

	/**
	 * picSurface is null when compressPic finished the activity early, so clean, which recycles
	 * the bitmap, runs only after a full setup.
	 */
	@Override
	protected void onDestroy() {
		if (picSurface != null) {
			clean();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	public void onClick(View v) {
		if (v.getId() == BTN_OK) {
			picSurface.run = false;
			pickPicResult();
			finish();
		} else if (v.getId() == BTN_CANCEL) {
			picSurface.run = false;
			finish();
		}
	}

	/**
	 * Sets RESULT_OK only when a crop exists and converts to a non-empty array. Otherwise no
	 * result is set, and TransferActivity, getting a result other than RESULT_OK, just finishes.
	 */
	private void pickPicResult() {
		Bitmap bm = picSurface.getClipPic();
		if (bm != null) {
			byte b[] = AndroidQQPicPickService.Bitmap2Bytes(bm);
			bm.recycle();
			if (b.length > 0) {
				Intent intent = new Intent();
				intent.putExtra(TransferActivity.PIC_DATA, b);
				setResult(Activity.RESULT_OK, intent);
			}
		}
	}

	/** 清理 */
	public void clean() {
		Debug.i("LBSActivity  clean");
		picSurface.run = false;
		bitmap.recycle();
		bitmap = null;
	}

	class PicClipSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
		private android.view.SurfaceHolder mHolder;
		public boolean run;
		private PictureZoom picZoom;
		private boolean isZoom;

		public PicClipSurfaceView(Context context) {
			super(context);
			mHolder = getHolder();

			mHolder.addCallback(this);
			run = true;
			picZoom = new PictureZoom(bitmap);
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (run) {
				// ACTION_MASK drops the pointer-index bits, so a second finger's down or up
				// matches here whatever its index.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					picZoom.pressPoint(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_POINTER_UP: {
					final int pointerIndex = event.getActionIndex();
					// When one of the first two fingers lifts, the other finger's position becomes
					// the single-finger point so panning goes on; if finger 0 lifts, otherIndex is
					// 1.
					if (pointerIndex < 2) {
						final int otherIndex = ((pointerIndex == 0 ? 1 : 0));
						isZoom = false;
						picZoom.releaseTwoPoint(event.getX(otherIndex), event.getY(otherIndex));
					}
				}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					picZoom.pressTwoPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					isZoom = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if (isZoom) {
						picZoom.moveTwoPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					} else {
						picZoom.movePoint(event.getX(), event.getY());
					}
					break;
				case MotionEvent.ACTION_UP:

					break;
				}
			}
			// Returning true for every event keeps the gesture's later events coming to this view.
			return true;
		}

		public Bitmap getClipPic() {
			return picZoom.saveClipPic();
		}

		/**
		 * Redraws about ten times a second until run is false; any exception from drawing ends the
		 * loop for good.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			Thread th = new Thread(new Runnable() {
				public void run() {
					while (run) {
						try {
							drawGame();
							Thread.sleep(100L);
						} catch (Exception e) {
							run = false;
							e.printStackTrace();
						}
					}
					Debug.e("", "程序退出");
				}
			});
			th.start();

		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			run = false;
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		/**
		 * lockCanvas gives null when the surface is not ready, and then nothing is drawn or
		 * posted.
		 */
		public void drawGame() {
			Canvas cav = mHolder.lockCanvas();
			synchronized (mHolder) {
				if (cav != null) {
					synchronized (picZoom) {
						cav.save();
						// Draws PictureZoom's output at twice its size about this pivot; restore
						// keeps the scale from carrying past this frame.
						cav.scale(2f, 2f, Screen.SCREEN_H / 2, Screen.SCREEN_W / 2);
						picZoom.draw(cav);
						cav.restore();
					}
				}
			}
			if (cav != null) {
				mHolder.unlockCanvasAndPost(cav);
			}
		}

	}

	/**
	 * Passes a landscape change on to the superclass as portrait; other fields go through
	 * unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//防止切屏
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
					newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
		super.onConfigurationChanged(newConfig);
	}

}
