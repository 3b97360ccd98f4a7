/*
 * Starts XYJApplication under Robolectric on a 1280x720 landscape screen and checks the welcome
 * flow. The first test checks that one simulated second of main-looper time brings up the welcome
 * controller with a Splash as its current scene. It then checks that tearing the activity down
 * clears that instance. The second test gives the media players no media info, then pauses and
 * resumes to check that the controller outlives a start without a music player. Both tests set the
 * shared static gameFristLoad first, because it decides whether the splash shows.
 */
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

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
		// As in a new process (the splash shows on the first start only), on a device that plays
		// the game's sounds.
		WelcomeController.gameFristLoad = true;
		// Every media source reports a 60000 ms duration and no preparation delay, so the game's
		// players can open their sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ActivityController<XYJApplication> app = Robolectric.buildActivity(XYJApplication.class).setup();
		// The paused main looper runs posted work only as its clock advances, so the scene exists
		// only after this idle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(WelcomeController.hasInstance);
		assertTrue(WelcomeController.getInstance().getCurrent() instanceof Splash);
		// Leaving cleans the running scene, and WelcomeController with it.
		app.pause().stop().destroy();
		assertTrue(!WelcomeController.hasInstance);
	}

	@Test
	public void pauseAndResumeWithoutMusicPlayer() {
		// On a device that can't play the login music, no player is made for it.
		WelcomeController.gameFristLoad = true;
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		ActivityController<XYJApplication> app = Robolectric.buildActivity(XYJApplication.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A pause and resume with no player made must still leave the welcome controller in place.
		app.pause().resume();
		assertTrue(WelcomeController.hasInstance);
		app.pause().stop().destroy();
	}
}
