package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import xyj.XYJApplication;
import xyj.welcome.Splash;
import xyj.welcome.WelcomeController;

/**
 * The program starts: XYJApplication comes up and, after some frames, WelcomeController's scene
 * runs with the splash on top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameStartTest {

	@Test
	public void welcomeSceneRunsAfterFrames() {
		Robolectric.buildActivity(XYJApplication.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(WelcomeController.hasInstance);
		assertTrue(WelcomeController.getInstance().getCurrent() instanceof Splash);
	}
}
