/*
 * Robolectric tests of MainActivity's controls against a registered simulated Lamp, with a second
 * lamp in the drawer test. open() starts the app, waits for the lamp's DeviceController to empty
 * its order queue and then clears the recorded frames, so each test checks only the frames its own
 * taps cause. sent() waits until all the listed frames appear, in any order and among others. The
 * tests cover power, scene banners, Today, Auto, Fun, timers, brightness, drawer select, rename
 * and delete under total control, and exit.
 */
package com.torrorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.core.DeviceController;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DeviceVO;
import com.torrorix.host.Host;
import com.torrorix.host.Lamp;
import com.torrorix.service.ConsultService;
import com.torrorix.viewItem.CustomModeBanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalTime;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * This frame is expected whenever a mode is switched off and the lamp gets its saved colours
	 * back.
	 */
	private static final String COLOURS = "aa4c030150ee"; // the lamp's saved colours, red over blue
	private Host host;
	private Lamp lamp;
	private MainActivity main;
	private DeviceController controller;

	@Before
	public void aRegisteredLamp() throws Exception {
		host = Host.freshPhone();
		lamp = new Lamp("00:11:22:33:44:55", "onia");
		host.register(lamp, "Desk");
		// Total control starts off so that frames go only to the screen's lamp. The drawer test
		// turns it on with its switch.
		DeviceControllerManager.setTotalControlSwitch(false);
	}

	private void drained() throws Exception {
		// The result of waitUntil is not checked: if the queue does not empty within 8 s, the test
		// goes on anyway.
		host.waitUntil(() -> controller.getOrderSize() == 0, 8000);
	}

	/** Opens the main screen as Intro does and lets its first frames go out. */
	private void open() throws Exception {
		main = (MainActivity) host.start();
		controller = DeviceControllerManager.getDeviceController(lamp.address);
		drained();
		// Clearing after the drain keeps start-up frames, such as the saved colours, out of later
		// checks.
		lamp.frames.clear();
	}

	private void sent(String... frames) throws Exception {
		// containsAll ignores order and extra frames. On failure, the message lists every frame
		// received.
		assertTrue(lamp.frames.toString(), host.waitUntil(() -> lamp.frames.containsAll(Arrays.asList(frames)), 8000));
	}

	private void tap(View view) throws Exception {
		view.performClick();
		host.settle();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private static int image(View button) {
		// getCreatedFromResId gives the drawable resource the ImageView was set from, so the
		// result can be compared with R.drawable ids.
		return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void powerSwitchTurnsTheLampOnAndOff() throws Exception {
		open();
		CompoundButton power = (CompoundButton) view(R.id.main_device_power_switch);
		tap(power);
		sent("aa44500195ee");
		assertTrue(power.isChecked());
		tap(power);
		sent("aa44500094ee");
		assertFalse(power.isChecked());
	}

	@Test
	public void aSceneBannerSetsItsModeAndATapAgainTurnsItOff() throws Exception {
		open();
		CustomModeBanner banner = (CustomModeBanner) view(R.id.banner_10);
		tap(banner);
		sent("aa4c7101beee");
		// assertSame compares drawable instances, so the banner must show exactly its own on
		// drawable.
		assertSame(banner.getOnResource(), banner.getDrawable());

		lamp.frames.clear();
		tap(banner);
		// Switching the banner off restores the saved colours and sends two further frames.
		sent(COLOURS, "aa4255059cee", "aa42520599ee");
		assertSame(banner.getOffResource(), banner.getDrawable());
	}

	@Test
	public void todaySendsTheBirthdayAndConsultingColours() throws Exception {
		DeviceVO vo = DeviceControllerManager.getDeviceVO(lamp.address);
		vo.setBirthday("1990.5.17");
		vo.setColorConsultingA("A0"); // "Feeling down": yellow
		open();
		tap(view(R.id.main_menu_today));
		// The expected colour comes from the same ConsultService calculation, with the stored
		// birthday "1990.5.17" passed as "19900517". Only the frame's prefix is compared, so the
		// rest of the frame is not checked.
		OniaColor bio = new ConsultService().getTodaysBioColor("19900517");
		String today = ("aa4c02" + bio.getValue()).toLowerCase(); // top yellow, bottom the biorhythm colour
		assertTrue(host.waitUntil(() -> lamp.frames.stream().anyMatch(f -> f.startsWith(today)), 8000));
		assertEquals(R.drawable.btn_gnb_today_on, image(view(R.id.main_menu_today)));
	}

	@Test
	public void todayWithABirthdayButNoConsultingKeepsTheTopColour() throws Exception {
		DeviceControllerManager.getDeviceVO(lamp.address).setBirthday("1990.5.17");
		open();
		tap(view(R.id.main_menu_today));
		OniaColor bio = new ConsultService().getTodaysBioColor("19900517");
		String today = ("aa4c03" + bio.getValue()).toLowerCase(); // top still red, bottom the biorhythm colour
		assertTrue(host.waitUntil(() -> lamp.frames.stream().anyMatch(f -> f.startsWith(today)), 8000));
	}

	@Test
	public void todayWithoutABirthdayOpensTheSettings() throws Exception {
		open();
		// With no birthday saved, Today opens the settings instead of sending a frame.
		tap(view(R.id.main_menu_today));
		assertEquals(OniaSettingActivity.class, host.top().getClass());
	}

	@Test
	public void autoSetsAutoModeAndOffRestoresTheColours() throws Exception {
		open();
		View auto = view(R.id.main_menu_auto);
		tap(auto);
		sent("aa4c41018eee");
		assertEquals(R.drawable.btn_gnb_auto_on, image(auto));
		lamp.frames.clear();
		tap(auto);
		sent(COLOURS);
		assertEquals(R.drawable.btn_gnb_auto_off, image(auto));
	}

	@Test
	public void funChangesTheColoursWhenThePhoneIsShaken() throws Exception {
		SensorManager sensors = (SensorManager) host.application().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before open, so Main can find it when Fun starts listening.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer); // the phone's
		open();
		tap(view(R.id.main_device_power_switch));
		sent("aa44500195ee");
		View fun = view(R.id.main_menu_fun);
		tap(fun);
		assertEquals(R.drawable.btn_gnb_fun_on, image(fun));
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 20, 20}).build());
		// Any colour frame other than the saved colours counts as a change.
		assertTrue(host.waitUntil(() -> lamp.frames.stream().anyMatch(f -> f.startsWith("aa4c") && !f.equals(COLOURS)), 8000));
		tap(fun);
		assertEquals(R.drawable.btn_gnb_fun_off, image(fun));
	}

	/** Sets a timer for the given minutes from now in the timer dialog, with option1 or option2. */
	private void timer(int option, int minutes) throws Exception {
		// For example, at 12:00:57 the loop sleeps until the next minute starts, so the minute
		// taken here and the app's clock at Done agree.
		while (LocalTime.now().getSecond() > 55) {
			Thread.sleep(200); // the app reads the clock again at Done: stay within one minute
		}
		// For example, at 14:20 with 90 minutes, the hour wheel gets 15 and the minute wheel gets
		// 50, on the pickers with ids onia_month and onia_day.
		LocalTime at = LocalTime.now().plusMinutes(minutes);
		tap(view(R.id.main_menu_timer));
		AlertDialog timer = dialog();
		CompoundButton on = timer.findViewById(R.id.main_device_power_switch);
		// The switch is turned on only if it is off, so a second call leaves the timer on.
		if (!on.isChecked()) {
			on.performClick();
		}
		timer.findViewById(option).performClick();
		for (int[] picker : new int[][] {{R.id.onia_month, at.getHour()}, {R.id.onia_day, at.getMinute()}}) {
			NumberPicker wheel = timer.findViewById(picker[0]);
			int old = wheel.getValue();
			wheel.setValue(picker[1]); // the wheel turned by hand tells its listener
			shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, picker[1]);
		}
		tap(timer.findViewById(R.id.ok));
		// The dialog closing shows that Done accepted the time.
		assertFalse(timer.isShowing());
	}

	@Test
	public void offAndOnTimersSendTheirOwnFrames() throws Exception {
		open();
		timer(R.id.option1, 90);
		sent("aa54011e73ee"); // off in 1 h 30 min
		assertEquals(R.drawable.btn_gnb_timer_on, image(view(R.id.main_menu_timer)));
		timer(R.id.option2, 300);
		sent("aa5505005aee"); // on in 5 h 0 min, not the off timer's 30 min
		tap(view(R.id.main_menu_timer));
		// Tapping the dialog's switch turns the timer off, and ok sends the off frame checked
		// next.
		tap(dialog().findViewById(R.id.main_device_power_switch));
		tap(dialog().findViewById(R.id.ok));
		sent("aa54000054ee");
		assertEquals(R.drawable.btn_gnb_timer_off, image(view(R.id.main_menu_timer)));
	}

	@Test
	public void brightnessDialogSetsTopAndBottomBrightness() throws Exception {
		open();
		tap(view(R.id.main_device_bright_a));
		((SeekBar) dialog().findViewById(R.id.bright_seekBar)).setProgress(1);
		tap(dialog().findViewById(R.id.ok));
		tap(view(R.id.main_device_bright_b));
		((SeekBar) dialog().findViewById(R.id.bright_seekBar)).setProgress(2);
		sent("aa42550299ee", "aa42520397ee");
	}

	@Test
	public void withTwoLampsTheDrawerSelectsRenamesAndDeletesUnderTotalControl() throws Exception {
		Lamp other = new Lamp("00:11:22:33:44:66", "onia");
		host.register(other, "Bed");
		open();
		// Total control goes on before the lamps advertise, so both are found.
		tap(view(R.id.total_control_switch));
		lamp.advertise();
		other.advertise();
		host.waitFor(8000);
		ViewGroup drawer = (ViewGroup) view(R.id.left_drawer);
		assertEquals(3, drawer.getChildCount()); // two lamps and the add button's row
		TextView name = (TextView) view(R.id.main_device_name);
		String shownName = name.getText().toString();
		// Which lamp Main shows first is not fixed, so shown and next are chosen by the displayed
		// name.
		Lamp shown = shownName.equals("Desk") ? lamp : other, next = shown == lamp ? other : lamp;
		tap(view(R.id.banner_11)); // total control: each lamp found gets the scene on its own link
		// Under total control, both lamps must receive the scene frame.
		assertTrue(host.waitUntil(() -> lamp.frames.contains("aa4c7201bfee") && other.frames.contains("aa4c7201bfee"), 8000));
		// The scheduler's colour rotation takes the one link to each lamp; the screen's lamp gets it back.
		Commands.sendCommand(host.application(), "COLOR_HANDLER");
		host.settle();
		tap(view(R.id.main_device_power_switch));
		assertTrue(host.waitUntil(() -> shown.frames.contains("aa44500195ee"), 8000));
		// Power then goes only to the screen's lamp.
		assertFalse(next.frames.contains("aa44500195ee"));
		drained();

		ViewGroup item = (ViewGroup) drawer.getChildAt(0); // the other lamp's item
		if (((TextView) item.findViewById(R.id.main_selecte_name)).getText().equals(shownName)) {
			item = (ViewGroup) drawer.getChildAt(1);
		}
		next.frames.clear();
		tap(item.findViewById(R.id.main_selecte_item));
		// Selecting the other lamp sends its saved colours, and Main switches to its name.
		assertTrue(host.waitUntil(() -> next.frames.contains(COLOURS), 8000));
		String nextName = DeviceControllerManager.getDeviceVO(next.address).getReadableId();
		assertTrue(host.waitUntil(() -> name.getText().toString().equals(nextName), 8000));
		assertEquals(R.drawable.icon_onia_on, image(item.findViewById(R.id.main_selecte_item)));

		tap(item.findViewById(R.id.btn_mod_button));
		PopupWindow popup = shadowOf(host.application()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.add_onia_name_text_field)).setText("Sofa");
		// ok renames the lamp in three places, all checked: Main's title, the drawer item and the
		// DeviceVO.
		tap(popup.getContentView().findViewById(R.id.btn_ok));
		assertFalse(popup.isShowing());
		assertEquals("Sofa", name.getText().toString());
		assertEquals("Sofa", ((TextView) item.findViewById(R.id.main_selecte_name)).getText().toString());
		assertEquals("Sofa", DeviceControllerManager.getDeviceVO(next.address).getReadableId());

		tap(item.findViewById(R.id.btn_mod_button));
		popup = shadowOf(host.application()).getLatestPopupWindow();
		tap(popup.getContentView().findViewById(R.id.btn_cancel));
		// Cancel in the edit popup leads to a delete confirmation, and its positive button deletes
		// the lamp, its drawer row and its controller.
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(2, drawer.getChildCount());
		assertNull(DeviceControllerManager.getDeviceController(next.address));
		// Main falls back to the lamp it showed before.
		assertTrue(host.waitUntil(() -> name.getText().toString().equals(shownName), 8000));
		tap(view(R.id.banner_10)); // total control sends the mode to the lamps found, the deleted one no more
		assertTrue(host.waitUntil(() -> shown.frames.contains("aa4c7101beee"), 8000));
	}

	@Test
	public void backAsksToExitAndLeavingDisconnects() throws Exception {
		open();
		tap(view(R.id.main_device_power_switch));
		sent("aa44500195ee"); // the link is up
		main.onBackPressed();
		assertEquals("Exit ONIA", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
		// Confirming exit finishes the app, so no screen is left on top, and the lamp's controller
		// ends in STATE_FAILED because its link was closed.
		tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertNull(host.top());
		assertEquals(DeviceController.STATE_FAILED, controller.getState());
	}
}
