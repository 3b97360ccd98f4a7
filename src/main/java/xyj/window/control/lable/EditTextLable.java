/*
 * Pairs a scene Node with a native EditText. init sets the node's position and size and builds a
 * hidden, borderless EditText; onEnter adds it to GameDriver.gameEditInputView, and onExit removes
 * it. Visibility, focus and keyboard are all decided in updateInput, from isRunning, inputVisible,
 * paused and focusOnShow, and each setter of those flags calls it. Each visit compares the node's
 * worldRect with the last laid-out rectangle. When it has changed, visit scales it from game to
 * screen pixels and sets it as the EditText's layout parameters.
 */
package xyj.window.control.lable;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.engine.GameDriver;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.drawing.RectangleF;
import com.qq.engine.graphics.GFont;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Node;
import com.qq.engine.view.Screen;

/**
 * An editable text field of the game: a node taking the rectangle it is created with, shown
 * through an Android EditText laid over it on GameDriver.gameEditInputView. The edit box follows
 * the node on screen; it shows while the node is in the running scene, its input is visible and
 * its screen is not paused (onPause/onResume of the screen that holds it). The game draws the
 * box behind it, so the edit box has no background of its own. Sizes are in game pixels.
 */
public class EditTextLable extends Node {

	private EditText editText;
	/** Whether the edit box is shown while the label is in the scene. */
	private boolean inputVisible = true;
	/**
	 * Set by onPause and cleared by onResume; the box is hidden while it is set.
	 */
	private boolean paused;
	/** showEditAuto asked for the focus before the edit box could take it. */
	private boolean focusOnShow;
	/**
	 * Kept so that a later setHintTextSize can rebuild the hint span.
	 */
	private String hint;
	/**
	 * When 0, the hint takes the text's size.
	 */
	private int hintTextSize;
	/** The screen rectangle the edit box was last laid out at. */
	private RectangleF layoutRect = new RectangleF();

	public static EditTextLable create(Rectangle rect) {
		// A max length of 0 means no limit.
		return create("", rect, 0);
	}

	public static EditTextLable create(Rectangle rect, int maxLength) {
		return create("", rect, maxLength);
	}

	public static EditTextLable create(String text, Rectangle rect, int maxLength, GFont font) {
		EditTextLable etl = create(text, rect, maxLength);
		// Size and colour are applied after init, because init builds the EditText they go to.
		etl.setTextSize(font.getSize());
		etl.setTextColor(font.getColor());
		return etl;
	}

	/**
	 * @param maxLength
	 *            the most characters the field takes; 0 for no limit
	 */
	public static EditTextLable create(String text, Rectangle rect, int maxLength) {
		EditTextLable etl = new EditTextLable();
		etl.init(text, rect, maxLength);
		return etl;
	}

	protected void init(String text, Rectangle rect, int maxLength) {
		super.init();
		setPosition(rect.x, rect.y);
		setContentSize(rect.w, rect.h);
		Context context = GameDriver.gameEditInputView.getContext();
		editText = new EditText(context);
		// No background or padding, so the text sits directly on what the game draws under the
		// node.
		editText.setBackground(null);
		editText.setPadding(0, 0, 0, 0);
		editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The box stays hidden until onEnter and updateInput decide to show it.
		editText.setVisibility(View.GONE);
		if (maxLength > 0) {
			// A maxLength of 0 or less sets no filter.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		editText.setText(text);
	}

	public EditText getEditText() {
		return editText;
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	/**
	 * Colour as 0xRRGGBB.
	 */
	public void setTextColor(int rgb) {
		// Color.BLACK supplies the alpha byte 0xFF; for example, 0xf1e199 becomes the fully opaque
		// 0xFFF1E199.
		editText.setTextColor(Color.BLACK | rgb);
	}

	public void setTextSize(int size) {
		// The game size is converted to screen pixels and applied as raw px, so the text scales
		// with the screen and not with the system font setting.
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Screen.gameConvertToScreenWH(size));
	}

	/**
	 * The text shown while the field is empty, in the colour 0xRRGGBB.
	 */
	public void setHint(String hint, int rgb) {
		this.hint = hint;
		editText.setHintTextColor(Color.BLACK | rgb);
		applyHint();
	}

	/**
	 * The hint's size, which may differ from the text's.
	 */
	public void setHintTextSize(int size) {
		this.hintTextSize = size;
		applyHint();
	}

	private void applyHint() {
		if (hint == null) {
			return;
		}
		SpannableString span = new SpannableString(hint);
		// With no hint size, the span carries no size and the hint takes the text size.
		if (hintTextSize > 0) {
			span.setSpan(new AbsoluteSizeSpan(Screen.gameConvertToScreenWH(hintTextSize)), 0, hint.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		editText.setHint(span);
	}

	public void setSingleLine() {
		editText.setSingleLine();
	}

	/**
	 * Hides the characters typed.
	 */
	public void setPassword() {
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	/**
	 * The keyboard's action key (done, next …). A multi-line box's keyboard shows Enter in its
	 * place, so the box's input leaves multi-line (its text still wraps).
	 */
	public void setImeOptions(int imeOptions) {
		editText.setImeOptions(imeOptions);
		// setRawInputType changes only what the keyboard is told, not how the view lays out, which
		// is why the text still wraps.
		editText.setRawInputType(editText.getInputType() & ~InputType.TYPE_TEXT_FLAG_MULTI_LINE);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
		editText.setOnFocusChangeListener(listener);
	}

	/**
	 * The keyboard's actions (done, next …) go to the action with the text; they are taken there.
	 */
	public void setEditAction(final IEditAction action) {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				action.onEditAction(actionId, getText());
				return true;
			}
		});
	}

	public void setEnabled(boolean enabled) {
		editText.setEnabled(enabled);
	}

	public boolean isFocused() {
		return editText.isFocused();
	}

	/**
	 * Shows or hides the edit box while the label stays in the scene.
	 */
	public void setInputVisible(boolean inputVisible) {
		this.inputVisible = inputVisible;
		updateInput();
	}

	/**
	 * Shows or hides the label and its edit box.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// editText is null before init builds it; this check lets setVisible run at that point.
		if (editText != null) {
			setInputVisible(visible);
		}
	}

	/**
	 * Gives the edit box the focus and opens the keyboard, now or as soon as the box shows.
	 */
	public void showEditAuto() {
		// The flag waits until an updateInput call finds the box shown; for example, if this is
		// called before onEnter, focus is taken in onEnter.
		focusOnShow = true;
		updateInput();
	}

	public void onPause() {
		paused = true;
		updateInput();
	}

	public void onResume() {
		paused = false;
		updateInput();
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The params start at zero size; visit sets the real layout on the next frame.
		GameDriver.gameEditInputView.addView(editText, new FrameLayout.LayoutParams(0, 0));
		// Zeroing the width forces visit to lay the box out again after re-entry, even if the node
		// has not moved.
		layoutRect.width = 0;
		updateInput();
	}

	@Override
	public void onExit() {
		super.onExit();
		// Focus and keyboard are dropped before the view is removed.
		hideKeyboard();
		GameDriver.gameEditInputView.removeView(editText);
	}

	/**
	 * Shows the edit box when the label is in the running scene, its input visible and its screen
	 * not paused; else hides it and closes its keyboard.
	 */
	private void updateInput() {
		// Before onEnter or after onExit nothing changes; onEnter calls this again to apply the
		// flags.
		if (!isRunning) {
			return;
		}
		if (inputVisible && !paused) {
			editText.setVisibility(View.VISIBLE);
			if (focusOnShow) {
				focusOnShow = false;
				editText.requestFocus();
				// SHOW_IMPLICIT asks for the keyboard without forcing it.
				inputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			hideKeyboard();
			editText.setVisibility(View.GONE);
		}
	}

	private void hideKeyboard() {
		// Only a focused box closes the keyboard, so hiding an unfocused box leaves alone a
		// keyboard opened by another field.
		if (editText.isFocused()) {
			editText.clearFocus();
			inputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Lays the edit box over the label's rectangle on the view, when the rectangle moved.
	 */
	@Override
	public void visit(Graphics g) {
		super.visit(g);
		RectangleF r = worldRect;
		// worldRect may be null before the node is placed; an unchanged rectangle skips a new
		// layout request every frame.
		if (r == null || r.x == layoutRect.x && r.y == layoutRect.y && r.width == layoutRect.width
				&& r.height == layoutRect.height) {
			return;
		}
		layoutRect.x = r.x;
		layoutRect.y = r.y;
		layoutRect.width = r.width;
		layoutRect.height = r.height;
		// Example: a screen 1920 wide over a game 960 wide gives sx 2, so a node at x 100 with
		// width 300 gets left margin 200 and width 600.
		float sx = Screen.SCREEN_W / (float) Screen.GAME_W;
		float sy = Screen.SCREEN_H / (float) Screen.GAME_H;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.round(r.width * sx), Math.round(r.height * sy));
		// Margins are measured from the view's top-left corner, the same origin as the game
		// coordinates used here.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.leftMargin = Math.round(r.x * sx);
		lp.topMargin = Math.round(r.y * sy);
		editText.setLayoutParams(lp);
	}
}
