/*
 * Background thread that reads the Wi-Fi MAC address into DeviceUtils.macAddress, turning Wi-Fi on
 * if needed.
 */
package com.jaltarel.qqcharge.core;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

final class WifiMacReader extends Thread {
	private final WifiManager wifiManager;

	WifiMacReader(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	@Override
	public final void run() {
		// Records the starting state so Wi-Fi is switched back off only if it was off before.
		boolean wasEnabled = wifiManager.isWifiEnabled();
		wifiManager.setWifiEnabled(true);
		// Polls at most 10 times with 500 ms sleeps, about 5 seconds in total, because the address
		// can be missing right after enabling.
		for (int timelimit = 0; timelimit < 10; timelimit++) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				DeviceUtils.macAddress = wifiInfo.getMacAddress();
				if (!TextUtils.isEmpty(DeviceUtils.macAddress)) {
					// Colons are removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
					DeviceUtils.macAddress = DeviceUtils.macAddress
							.replace(":", "");
				}
			}
			// Any non-null value ends the loop, including an empty string.
			if (DeviceUtils.macAddress != null) {
				break;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!wasEnabled) {
			wifiManager.setWifiEnabled(false);
		}
	}
}
