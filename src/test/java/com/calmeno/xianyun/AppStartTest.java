/*
 * Starts the app as the launcher would and checks the path from the splash screen to the search
 * screen. The launch intent comes from the manifest. The splash screen's posted delay runs when
 * the looper clock is advanced. The search screen is then built from the intent that the splash
 * screen started.
 */
package com.calmeno.xianyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;

import com.calmeno.xianyun.activity.home.WelcomeActivity;
import com.calmeno.xianyun.activity.search.SearchActivity;

import io.rong.imkit.RongIM;

/**
 * The app's start, as the README's start command runs it: the stub server, the app from its
 * manifest, the launcher activity, the splash delay, and a picture of each screen in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startsAtTheSplashAndMovesOnToSearch() throws Exception {
		Harness.server();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
		Harness.screenshot(welcome.get(), "1-welcome");

		// Advancing the main looper by 1200 ms runs the splash screen's delayed start, so that
		// delay must stay at or below this value.
		Harness.idleFor(1200);
		// Takes the recorded start, so the search screen is built from exactly the intent the
		// splash screen sent.
		Intent next = shadowOf(welcome.get()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.get().isFinishing());

		Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		// The adapter is set once the first load from the stub server has answered, so the picture
		// is taken after that load.
		Harness.waitFor(() -> ((android.widget.ListView) search.findViewById(R.id.refreshListView)).getAdapter() != null);
		Harness.screenshot(search, "2-search");
		assertTrue(RongIM.getInstance() != null);
	}
}
