package com.galberio.selldroid.core.managers;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.security.SecureRandom;

/**
 * Facts about the device itself: the Wi-Fi MAC that names it to the servers, and random strings
 * for a device without one.
 */
public enum DeviceInfoManager {
	INSTANCE;
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private final SecureRandom random = new SecureRandom();

	/**
	 * The MAC as "aa:bb:cc:dd:ee:ff", or "" when there is no Wi-Fi; never null.
	 */
	public String getWifiMac(Context c) {
		WifiManager wifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac.toLowerCase();
	}

	public String getRandomStr(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
