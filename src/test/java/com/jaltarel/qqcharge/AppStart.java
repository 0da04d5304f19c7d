/*
 * Robolectric run of the app's start. It starts a ChargeServer for version "1.0" through
 * TestSupport and lets the services started by MainApplication run. It waits until the type cache
 * holds more than the 28 built-in types, then opens InputActivity and prints its account, type,
 * agreement and button texts. Finally it opens the type picker and prints its entries. The server
 * is stopped in finally even when a step throws.
 */
package com.jaltarel.qqcharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltarel.qqcharge.data.QQTypeCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import chargeserver.ChargeServer;

/**
 * The app's start (README): the charge-server stand-in runs, the host creates MainApplication and
 * delivers the service intents that it started, then opens the launcher activity and prints what
 * its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ChargeServer server = TestSupport.startServer("1.0");
		try {
			final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
			TestSupport.deliverServices();
			final int builtIn = 28;
			// Waiting for a count above builtIn means types beyond the built-in ones have arrived
			// before the screen opens, so the picker printed below includes them.
			TestSupport.await(() -> QQTypeCache.getInstance(app).getAvailableTypes().size() > builtIn);
			InputActivity activity = Robolectric.buildActivity(InputActivity.class).setup().get();
			TestSupport.deliverServices();
			TestSupport.idle();
			System.out.println("== " + app.getString(R.string.applabel) + " ==");
			EditText qqno = (EditText) activity.findViewById(R.id.qqno);
			System.out.println("account: [" + qqno.getText() + "]");
			TextView type = (TextView) activity.findViewById(R.id.qqtype)
					.findViewById(android.R.id.text1);
			System.out.println("type: " + type.getText());
			System.out.println("agreement: " + ((TextView) activity.findViewById(R.id.protocaltext)).getText());
			System.out.println("buttons: " + ((Button) activity.findViewById(R.id.qqorder)).getText()
					+ " | " + ((Button) activity.findViewById(R.id.querybutton)).getText());
			// Clicking the picker's text view opens an AlertDialog, whose list is read back
			// through ShadowDialog.getLatestDialog.
			activity.findViewById(R.id.qqtype).findViewById(android.R.id.text1).performClick();
			ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			StringBuilder types = new StringBuilder();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Entries are joined with ", ", with nothing before the first one.
				types.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
			}
			System.out.println("type picker: " + types);
		} finally {
			// Runs even when an assertion or a wait fails, so the next test starts with no server
			// running.
			server.stop();
		}
	}
}
