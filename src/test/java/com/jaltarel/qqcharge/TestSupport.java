package com.jaltarel.qqcharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaltarel.qqcharge.services.QueryService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import chargeserver.ChargeServer;

/** Helpers that the tests share: the charge-server stand-in, the host's service delivery, waits. */
final class TestSupport {

	static final int PORT = 18088;

	static ChargeServer startServer(String version) throws Exception {
		return ChargeServer.start(PORT, version);
	}

	/** Runs every service intent that the app started, as the host would, and returns how many. */
	static int deliverServices() {
		Application app = RuntimeEnvironment.getApplication();
		int count = 0;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			if (QueryService.class.getName().equals(name)) {
				Robolectric.buildIntentService(QueryService.class, intent).create()
						.handleIntent().destroy();
				count++;
			}
		}
		idle();
		return count;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}
}
