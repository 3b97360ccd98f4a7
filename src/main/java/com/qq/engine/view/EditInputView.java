/*
 * A frame layout that sets the shared EditTextChangeCheck.changed flag each time a child asks to
 * be brought into view on screen, then lets the frame layout handle the request as usual.
 */
package com.qq.engine.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EditInputView extends FrameLayout {

	public EditInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditInputView(Context context) {
		super(context);
		// Only this constructor makes the view focusable in touch mode; the two XML-inflation
		// constructors keep whatever focus settings the attributes give.
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
			boolean immediate) {
		EditTextChangeCheck.changed = true;
		return super.requestChildRectangleOnScreen(child, rectangle, immediate);
	}

}
