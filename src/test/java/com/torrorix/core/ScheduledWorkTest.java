/*
 * Checks the app's scheduled jobs, ColorHandler and DailyChecker, against simulated lamps and a
 * local colour server. Before each test the phone is cleaned, a ColorServer is started and
 * AppCommunicator.WEB_URI is pointed at it; the server is closed after each test. Lamps are
 * registered through the Register command with a prepared DeviceVO, and frames arrive from
 * background threads, so the checks poll with waitUntil in real time.
 */
package com.torrorix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.torrorix.data.DevicePartVO;
import com.torrorix.data.DeviceVO;
import com.torrorix.host.Host;
import com.torrorix.host.Lamp;
import com.torrorix.host.Replies;
import com.torrorix.stubs.ColorServer;
import com.torrorix.util.Serializer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;

/**
 * Each test gets its own server instance on its own port.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledWorkTest {
	private Host host;
	private Lamp lamp;
	private ColorServer server;

	@Before
	public void phoneWithLampAndServer() throws Exception {
		IResponseLinker.setResponse(new Replies());
		host = Host.freshPhone();
		lamp = new Lamp("00:11:22:33:44:66", "onia");
		// Port 0 lets the stub choose its port; getUri() then reports it.
		server = ColorServer.start(0);
		// WEB_URI is read from onia.server once per class loader; Robolectric keeps one for all test classes.
		AppCommunicator.WEB_URI = new URI(server.getUri());
	}

	@After
	public void stopServer() {
		// Closing an already-closed server runs here as well, after the server-down test.
		server.close();
	}

	private void register(DeviceVO vo) throws Exception {
		register(vo, lamp, "Desk");
	}

	/**
	 * Sends only Register, with no SaveDevice, unlike Host.register.
	 */
	private void register(DeviceVO vo, Lamp lamp, String name) throws Exception {
		vo.setMacAdd(lamp.address);
		vo.setReadableId(name);
		Commands.sendCommand(host.application(), Commands.Register, lamp.address, Serializer.toSerializedString(vo));
		host.settle();
	}

	/** A lamp whose top rotates through the colours, armed more than three hours ago. */
	private void registerDue(String topColours, Lamp lamp, String name) throws Exception {
		DeviceVO vo = new DeviceVO();
		vo.getTop().setColor(topColours);
		// The time of the last colour change is set directly, to the 3-hour period plus one more
		// second in the past, so the part is already due when ColorHandler runs.
		Field armed = DevicePartVO.class.getDeclaredField("lastColorChanged");
		armed.setAccessible(true);
		armed.setLong(vo.getTop(), System.currentTimeMillis() - DevicePartVO.TIMER._3HOUR.getPeriod() - 1000);
		register(vo, lamp, name);
	}

	@Test
	public void colorHandlerSendsEachLampTheNextColourOfAPartDueToChange() throws Exception {
		Lamp other = new Lamp("00:11:22:33:44:77", "onia");
		registerDue("01,02,03", lamp, "Desk");
		registerDue("04,05,06", other, "Bed");
		Commands.sendCommand(host.application(), Commands.ColorHandler);
		// Waits for two frames in total, then checks that each lamp got exactly one.
		assertTrue(host.waitUntil(() -> lamp.frames.size() + other.frames.size() == 2, 8000));
		assertEquals(List.of("aa4c02014fee"), lamp.frames); // top YELLOW, bottom still BLUE
		assertEquals(List.of("aa4c050152ee"), other.frames); // top ORANGE, bottom still BLUE
	}

	private DeviceVO biorhythmLamp() throws Exception {
		DeviceVO vo = new DeviceVO();
		// A birthday with the bottom part set to the biorhythm menu, so DailyChecker asks the
		// server for that part's colour.
		vo.setBirthday("1990.3.7");
		vo.getBottom().setSelectedMenu(DevicePartVO.SELECTED_MENU_BIORHYTHM);
		register(vo);
		return vo;
	}

	@Test
	public void dailyCheckerSendsTheBiorhythmColourFromTheServer() throws Exception {
		DeviceVO vo = biorhythmLamp();
		String[] answer = new String[1];
		// Asks the server directly first, storing the JSON reply text from msg.obj, so the
		// expected colour is whatever the stub answers.
		AppCommunicator.getInstance().getBiorythmColor(vo, msg -> (answer[0] = (String) msg.obj) == null);
		assertTrue(host.waitUntil(() -> answer[0] != null, 5000));
		OniaColor color = OniaColor.getColorByName(new JSONObject(answer[0]).getString("color"));

		Commands.sendCommand(host.application(), Commands.DailyChecker);
		assertTrue(host.waitUntil(() -> lamp.frames.size() == 1, 8000));
		// Only the prefix is compared, covering the colour value in lower case.
		assertTrue(lamp.frames.get(0).startsWith("aa4c44" + color.getValue().toLowerCase()));
	}

	@Test
	public void dailyCheckerSaysSoWhenTheServerIsDown() throws Exception {
		// The server is closed before the lamp is registered, so DailyChecker's request fails and
		// the app shows its toast.
		server.close();
		biorhythmLamp();
		Commands.sendCommand(host.application(), Commands.DailyChecker);
		assertTrue(host.waitUntil(() -> "Server not responding".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
