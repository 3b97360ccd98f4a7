/*
 * Builds a Robolectric activity whose content is the game's EditInputView, plus a scene with one
 * layer, and checks how EditTextLable drives its Android edit box: the length filter, the box's
 * place and size after a draw, hiding on pause, removal together with the label, and focus asked
 * for before the label is shown.
 */
package xyj.window.control.lable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.engine.GameDriver;
import com.qq.engine.drawing.Rectangle;
import com.qq.engine.graphics.Graphics;
import com.qq.engine.scene.Layer;
import com.qq.engine.scene.Scene;
import com.qq.engine.view.EditInputView;
import com.qq.engine.view.Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyj.window.androidUI.TextLengthFilter;

/**
 * The game's text field, shown through an Android edit box over the game.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTextLableTest {

	private Scene scene;
	private Layer screen;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameDriver.gameEditInputView = new EditInputView(activity);
		activity.setContentView(GameDriver.gameEditInputView);
		scene = Scene.create();
		screen = Layer.create();
		scene.addChild(screen);
		scene.onEnter();
	}

	@After
	public void tearDown() {
		// SCREEN_W and SCREEN_H are static, so the sizes one test sets are put back to the game
		// size for the next test.
		Screen.SCREEN_W = Screen.GAME_W;
		Screen.SCREEN_H = Screen.GAME_H;
	}

	@Test
	public void lengthFilterTrimsWhatIsTyped() {
		EditTextLable notice = EditTextLable.create(new Rectangle(0, 0, 300, 40));
		notice.addTextChangedListener(new TextLengthFilter(notice, 4));
		notice.getEditText().setText("中文ab");
		// The limit of 4 keeps the two Chinese characters and drops "ab", so each Chinese
		// character counts for more than one; four characters that counted one each would have
		// fit.
		assertEquals("中文", notice.getText());
	}

	@Test
	public void editBoxFollowsTheLabelAndItsScreen() {
		Screen.SCREEN_W = 640;
		Screen.SCREEN_H = 360;
		EditTextLable account = EditTextLable.create("monkey", new Rectangle(10, 20, 200, 40), 11);
		screen.setPosition(100, 50);
		screen.addChild(account);
		scene.visit(new Graphics(new Canvas(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888))));

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) account.getEditText().getLayoutParams();
		// The label sits at 10 + 100, 20 + 50 in the game and measures 200 × 40; at this 640 × 360
		// screen the margins and size are those values halved: 55, 35, 100, 20.
		assertEquals(55, lp.leftMargin);
		assertEquals(35, lp.topMargin);
		assertEquals(100, lp.width);
		assertEquals(20, lp.height);
		assertEquals(View.VISIBLE, account.getEditText().getVisibility());

		account.onPause();
		assertEquals(View.GONE, account.getEditText().getVisibility());
		account.onResume();
		assertEquals(View.VISIBLE, account.getEditText().getVisibility());
		screen.removeChild(account, true);
		// Removing the label with cleanup also removes its edit box from the input view.
		assertEquals(0, GameDriver.gameEditInputView.getChildCount());
	}

	@Test
	public void editAskedForBeforeItShowsGetsTheFocusOnShowing() {
		EditTextLable edit = EditTextLable.create(new Rectangle(0, 0, 280, 40), 20);
		edit.setInputVisible(false);
		edit.setVisible(true);
		edit.showEditAuto();
		screen.addChild(edit);
		// Focus asked for while the label was not yet in the scene must hold once it is added.
		assertTrue(edit.isFocused());
	}
}
