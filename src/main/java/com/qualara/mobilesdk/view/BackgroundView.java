/*
 * Image view that, on its first measure, sizes its layout params to the display's full pixel width
 * and height and stretches its image to fill them.
 */
package com.qualara.mobilesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualara.mobilesdk.utils.LogUtil;

public class BackgroundView extends ImageView {
	private boolean mIsCalcuatedSize = false;

	public BackgroundView(Context context) {
		super(context);

	}

	public BackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The flag limits the resize to one pass per instance, so later changes to the layout
		// params are not overwritten.
		if (mIsCalcuatedSize == false) {
			LogUtil.logInfo("calculateSize!");
			calculateSize();
			mIsCalcuatedSize = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	private void calculateSize() {
		DisplayMetrics device = getContext().getResources().getDisplayMetrics();
		// The cast requires the params to be FrameLayout.LayoutParams, and other types throw
		// ClassCastException; null params get new frame params.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) getLayoutParams();
		if (param != null) {
			param.width = device.widthPixels;
			param.height = device.heightPixels;
		} else {
			param = new FrameLayout.LayoutParams(device.widthPixels, device.heightPixels);
			setLayoutParams(param);
		}
		LogUtil.logInfo("width:" + device.widthPixels);
		LogUtil.logInfo("width:" + device.heightPixels);

		// FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
		setScaleType(ScaleType.FIT_XY);

	}

}
