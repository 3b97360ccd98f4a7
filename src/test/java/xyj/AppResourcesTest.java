/*
 * Loads the application's label through the package manager and checks that it equals the app_name
 * string. It also checks that looking app_name up by name gives the same id as the committed R
 * class, so the packaged resources and R agree.
 */
package xyj;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.calterel.teendukybansung.R;

/**
 * The packaged resources load by the ids of the committed R.
 */
@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

	@Test
	public void appNameIsTheManifestLabel() {
		Context context = RuntimeEnvironment.getApplication();
		CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
		assertEquals(context.getString(R.string.app_name), label.toString());
		assertEquals(R.string.app_name, context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
	}
}
