/*
 * Stands in for the app's response screen and keeps the last value the core handed to each
 * callback, so a test can assert on them. found collects every address. The other fields stay null
 * until their callback first runs.
 */
package com.torrorix.host;

import com.torrorix.core.OniaColor;
import com.torrorix.util.ResponseActivity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** An IResponse that records what the app's core hands to the screen in front. */
public class Replies extends ResponseActivity {
	public final Set<String> found = new HashSet<>();
	public Set<String> devices, registered;
	public Map<String, String> names;
	public OniaColor top, bottom;

	@Override
	public void foundDevice(String macAddress) {
		found.add(macAddress);
	}

	@Override
	public void getDevices(Set<String> unregisteredDevices, Map<String, String> devicesName) {
		// Copied, so later changes the caller makes to its set don't show here. names is kept as
		// the caller's own map.
		devices = new HashSet<>(unregisteredDevices);
		names = devicesName;
	}

	@Override
	public void getRegisteredDevices(Set<String> registerdDevies) {
		registered = new HashSet<>(registerdDevies);
	}

	@Override
	public void topColor(OniaColor color) {
		top = color;
	}

	@Override
	public void bottomColor(OniaColor color) {
		bottom = color;
	}
}
