/*
 * Exercises the lamp link below the screens by sending Commands straight to the app, with a fresh
 * phone and a simulated lamp in range. Replies, set as the IResponseLinker receiver, records what
 * the app reports back: found and listed devices, names, registered addresses and colours. Frames
 * the app writes go into the lamp's frames list from background threads, so checks on them poll
 * with waitUntil in real time. The tests cover discovery, power on, resending a queued frame after
 * a dropped link, colour replies reaching MainActivity, registration surviving a restart, and the
 * brightness and timer frame rules.
 */
package com.torrorix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.torrorix.activity.MainActivity;
import com.torrorix.bt.R;
import com.torrorix.data.DeviceVO;
import com.torrorix.host.Host;
import com.torrorix.host.Lamp;
import com.torrorix.host.Replies;
import com.torrorix.util.Serializer;
import com.torrorix.util.TumakuBLE;
import com.torrorix.util.TumakuBLEApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Each test starts from a cleaned phone; only the lamp is registered when a test needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LampLinkTest {
	private Host host;
	private Lamp lamp;
	/**
	 * Recorder for the app's replies, installed before the phone is cleaned so that every reply in
	 * the test is caught.
	 */
	private Replies replies;

	@Before
	public void phoneWithLampInRange() throws Exception {
		replies = new Replies();
		IResponseLinker.setResponse(replies);
		host = Host.freshPhone();
		lamp = new Lamp("00:11:22:33:44:55", "onia");
	}

	/**
	 * Sends a command carrying the lamp's address and the serialized DeviceVO.
	 */
	private void send(String command, DeviceVO vo) {
		Commands.sendCommand(host.application(), command, lamp.address, Serializer.toSerializedString(vo));
	}

	/**
	 * Waits for the POWER_ON frame as the first frame, so later checks count frames from it.
	 */
	private void turnedOn() throws Exception {
		Commands.sendCommand(host.application(), Commands.TurnOn, lamp.address);
		assertTrue(host.waitUntil(() -> lamp.frames.size() == 1, 8000));
	}

	@Test
	public void aLampFoundInAScanIsRegisteredAndListed() throws Exception {
		Commands.sendCommand(host.application(), Commands.DoDiscovery);
		host.settle();
		// The lamp advertises only once the discovery command has settled, and waitFor then
		// advances the clock to let the scan finish.
		lamp.advertise();
		host.waitFor(8000);
		assertTrue(replies.found.contains(lamp.address));
		Commands.sendCommand(host.application(), Commands.GetDevices);
		host.settle();
		assertTrue(replies.devices.contains(lamp.address));
		assertEquals("onia", replies.names.get(lamp.address));

		host.register(lamp, "Desk");
		Commands.sendCommand(host.application(), Commands.GetRegisteredDevices);
		host.settle();
		// After registration, the registered set holds exactly this one address.
		assertEquals(Set.of(lamp.address), replies.registered);
	}

	@Test
	public void turnOnWritesThePowerOnFrame() throws Exception {
		host.register(lamp, "Desk");
		turnedOn();
		// Frames are compared in lower case, as the lamp records them.
		assertEquals(CommunicationProtocolManager.POWER_ON.toLowerCase(), lamp.frames.get(0));
	}

	@Test
	public void aFrameLeftWhenTheLinkDroppedGoesOutOnTheNextConnect() throws Exception {
		host.register(lamp, "Desk");
		Commands.sendCommand(host.application(), Commands.TurnOn, lamp.address);
		host.settle();
		// Busy-waits in real time without running the main looper, so only the connect thread
		// moves the link toward connected.
		TumakuBLE link = ((TumakuBLEApplication) host.application()).getTumakuBLEInstance(null);
		long end = System.currentTimeMillis() + 5000;
		while (!link.isConnected() && System.currentTimeMillis() < end) {
			Thread.sleep(10); // the connect thread opens the link; the main looper stays still
		}
		TumakuBLE.disconnect(); // as a DISCONNECT from another screen would, before the link is up
		// Waits until the lamp's controller reports state 4 after the disconnect.
		assertTrue(host.waitUntil(() -> DeviceControllerManager.getDeviceController(lamp.address).getState() == 4, 8000));
		Commands.sendCommand(host.application(), Commands.ConnectDevice, lamp.address);
		// The queued POWER_ON frame is sent on the new connection, as the first and only frame.
		assertTrue(host.waitUntil(() -> lamp.frames.size() == 1, 8000));
		assertEquals(CommunicationProtocolManager.POWER_ON.toLowerCase(), lamp.frames.get(0));
	}

	@Test
	public void aColourReplyReachesTheScreen() throws Exception {
		host.register(lamp, "Desk");
		turnedOn();
		// The reply is read back as top RED and bottom PINK in the recorded replies.
		lamp.reply("AA50030D60EE");
		host.settle();
		assertEquals(OniaColor.RED, replies.top);
		assertEquals(OniaColor.PINK, replies.bottom);

		MainActivity main = (MainActivity) host.start();
		DeviceController link = DeviceControllerManager.getDeviceController(lamp.address);
		// Waits until the link is up and no orders are pending, so this reply is not mixed with
		// the orders sent when MainActivity starts.
		assertTrue(host.waitUntil(() -> link.getState() == DeviceController.STATE_CONNECTED && link.getOrderSize() == 0, 8000));
		lamp.reply("AA503A24AEEE"); // top level 3 CORAL, bottom level 2 GREEN
		host.settle();
		assertEquals("CORAL GREEN", ((TextView) main.findViewById(R.id.main_device_name_a)).getText() + " "
				+ ((TextView) main.findViewById(R.id.main_device_name_b)).getText());
		DeviceVO vo = DeviceControllerManager.getDeviceVO(lamp.address);
		// Levels are kept as two-digit strings.
		assertEquals("03 02", vo.getTop().getBright() + " " + vo.getBottom().getBright()); // the levels
	}

	@Test
	public void theLampIsStillRegisteredAfterARestart() throws Exception {
		host.register(lamp, "Desk");
		SharedPreferences saved = host.application().getSharedPreferences("devices.properties", Context.MODE_PRIVATE);
		// Copies every saved preference before CleanDevice clears the app's state, so it can be
		// written back as a restarted process would find it.
		Map<String, ?> kept = new HashMap<>(saved.getAll());
		// The process dies: the app's memory is gone, its preferences stay.
		Commands.sendCommand(host.application(), Commands.CleanDevice);
		host.settle();
		SharedPreferences.Editor editor = saved.edit();
		for (Map.Entry<String, ?> entry : kept.entrySet()) {
			// Each saved value is written back as a string set.
			editor.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
		}
		editor.commit();

		// A new Host starts the app over the same statics, with the registration coming only from
		// the restored preferences.
		host = new Host();
		assertEquals(MainActivity.class, host.start().getClass());
		assertEquals("Desk", DeviceControllerManager.getDeviceVO(lamp.address).getReadableId());
		// Re-pointed after start, so the GetDevices reply below reaches this test's recorder.
		IResponseLinker.setResponse(replies);
		Commands.sendCommand(host.application(), Commands.GetDevices);
		host.settle();
		assertFalse(replies.devices.contains(lamp.address)); // not offered again as a new lamp
	}

	@Test
	public void framesFollowTheProtocolRules() throws Exception {
		DeviceVO vo = host.register(lamp, "Desk");
		turnedOn();
		// The detail brightness is set as an int, while the top and bottom levels below are
		// strings.
		vo.getTop().setBrightDet(0x7b);
		send(Commands.SetDetBrightness, vo); // both frames hold 7b: remapped to 7a
		vo.getTop().setBright("7b");
		send(Commands.SetTopBrightness, vo); // 7b is remapped to 7a
		vo.getBottom().setBright("7e");
		send(Commands.SetBottomBrightness, vo); // 7e is remapped to 7f
		vo.setHour("01");
		vo.setMinute("1E");
		send(Commands.SetTimerOn, vo); // the checksum wraps past 0x80
		vo.setHour("00");
		vo.setMinute("27");
		send(Commands.SetTimer, vo); // only the checksum is 7b: still sent
		// Seven frames: one from turnedOn, two from SetDetBrightness, and one from each of the
		// other four commands.
		assertTrue(host.waitUntil(() -> lamp.frames.size() == 7, 8000));
		assertEquals(Arrays.asList("aa44500195ee", "aa43557a12ee", "aa43527a0fee", "aa42557a11ee", "aa42527f13ee",
				"aa55011e74ee", "aa5400277bee"), lamp.frames);
	}
}
