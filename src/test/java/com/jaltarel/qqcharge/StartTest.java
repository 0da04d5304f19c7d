/*
 * Checks the start: creating MainApplication queues the update-check and type-sync intents, both
 * handled by QueryService, and the launcher intent opens InputActivity with its number field, type
 * picker, order and query buttons shown.
 */
package com.jaltarel.qqcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltarel.qqcharge.services.QueryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensThroughMainApplication() {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		// MainApplication starts the update check and the type sync, both handled by QueryService
		Intent first = shadowOf(app).getNextStartedService();
		assertEquals(app.getString(R.string.update_check_broadcast), first.getAction());
		assertEquals(QueryService.class.getName(),
				app.getPackageManager().resolveService(first, 0).serviceInfo.name);
		assertEquals(app.getString(R.string.sync_type_list),
				shadowOf(app).getNextStartedService().getAction());
		assertTrue(app.getSettings() != null);

		// The launcher intent comes from the manifest, not built here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(InputActivity.class.getName(), launch.getComponent().getClassName());
		InputActivity activity = Robolectric.buildActivity(InputActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.qqno).getVisibility());
		TextView type = (TextView) activity.findViewById(R.id.qqtype).findViewById(android.R.id.text1);
		// Idling lets the type picker fill its text before it is checked.
		TestSupport.idle();
		assertFalse(type.getText().toString().isEmpty());
		assertTrue(activity.findViewById(R.id.qqorder).isShown());
		assertTrue(activity.findViewById(R.id.querybutton).isShown());
	}
}
