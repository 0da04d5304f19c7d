package com.jaltarel.qqcharge;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: Robolectric refuses every implicit service intent, while Android refuses them
 * only from targetSdk 21 on. This keeps Android's own rule, so the app (targetSdk 19) can start
 * its service by action.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowServiceIntentContext extends ShadowContextImpl {

	@Implementation
	protected void validateServiceIntent(Intent intent) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21) {
			super.validateServiceIntent(intent);
		}
	}
}
