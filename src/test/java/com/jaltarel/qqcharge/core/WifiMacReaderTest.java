package com.jaltarel.qqcharge.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiMacReaderTest {

	@Test
	public void readingTheMacLeavesWifiAsTheUserHadIt() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		for (boolean on : new boolean[] { true, false }) {
			wifi.setWifiEnabled(on);
			new WifiMacReader(wifi).run();
			assertEquals(on, wifi.isWifiEnabled());
		}
	}
}
