/*
 * Robolectric tests drive AddOniaActivity the way a user does, through Host. Each test starts from
 * a fresh phone with no lamp and opens the add screen from MainNoOniaActivity. Most tests then
 * scan for simulated Lamp advertisements, fill in the name, birthday and top and bottom part
 * settings, and check the DeviceVO that DeviceControllerManager holds for the lamp's address or
 * the screen left on top. One ColorServer stub, shared by the whole class, answers the app's web
 * posts.
 */
package com.torrorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.AppCommunicator;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DevicePartVO;
import com.torrorix.data.DeviceVO;
import com.torrorix.host.Host;
import com.torrorix.host.Lamp;
import com.torrorix.stubs.ColorServer;

import java.net.URI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddOniaActivityTest {
	private static ColorServer server;
	private Host host;
	private Lamp lamp;

	@Before
	public void noLampYet() throws Exception {
		if (server == null) {
			// The tests take the server's address from getUri instead of assuming one.
			server = ColorServer.start(0);
		}
		// The app reads WEB_URI on every post; the onia.server setting only seeds it once per class loader.
		AppCommunicator.WEB_URI = new URI(server.getUri());
		host = Host.freshPhone();
		// This address differs from the second lamp advertised in scanAndName and from the lamp
		// registered in the biorhythm test, so lookups by lamp.address find only this test's lamp.
		lamp = new Lamp("00:11:22:33:44:66", "onia");
	}

	private void tap(int id) throws Exception {
		// Each later step looks up its views on host.top(), so settle runs first to let the tap
		// open its screen.
		host.top().findViewById(id).performClick();
		host.settle();
	}

	private AddOniaActivity addOnia() throws Exception {
		host.launch(new Intent(host.application(), MainNoOniaActivity.class));
		tap(R.id.add_onia);
		// The cast fails the test with a ClassCastException if the add_onia tap did not open
		// AddOniaActivity.
		return (AddOniaActivity) host.top();
	}

	/** Scans while two lamps advertise, picks this test's lamp in the spinner and types the name. */
	private void scanAndName(String name) throws Exception {
		addOnia();
		tap(R.id.add_onia_search_device);
		lamp.advertise();
		new Lamp("00:11:22:33:44:99", "onia 2").advertise();
		// The wait gives the scan time to find both advertising lamps before the spinner is read.
		host.waitFor(8500);
		Spinner spinner = host.top().findViewById(R.id.add_onia_device_list_spinner);
		assertEquals(2, spinner.getCount());
		// The order of the two lamps in the spinner is not fixed, so the position holding "onia"
		// is chosen. For example, with ["onia 2", "onia"], position 0 does not match and 1 is
		// selected.
		spinner.setSelection(spinner.getItemAtPosition(0).equals("onia") ? 0 : 1);
		host.settle();
		((TextView) host.top().findViewById(R.id.add_onia_name_text_field)).setText(name);
	}

	/** Turns the birthday picker's wheels as a user does, then OK. */
	private void birthday(int... yearMonthDay) throws Exception {
		tap(R.id.add_onia_birthday_btn);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		int[] wheels = { R.id.onia_year, R.id.onia_month, R.id.onia_day };
		// setValue alone does not call a NumberPicker's OnValueChangeListener, so the listener is
		// called by hand with the old and new values, as a scroll would. The wheels go year,
		// month, day, and yearMonthDay needs at least three values.
		for (int i = 0; i < 3; i++) {
			NumberPicker picker = dialog.findViewById(wheels[i]);
			int old = picker.getValue();
			picker.setValue(yearMonthDay[i]);
			shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, yearMonthDay[i]);
		}
		// ok is a button inside the dialog's own layout, not the AlertDialog's positive button.
		dialog.findViewById(R.id.ok).performClick();
	}

	@Test
	public void aLampPickedInTheScanIsRegisteredWithItsProfile() throws Exception {
		scanAndName("Desk");
		birthday(1990, 3, 7);
		tap(R.id.add_onia_woman);
		tap(R.id.add_onia_top_color_setting);
		tap(R.id.device_a_part_consulting);
		tap(R.id.role_of_device_menu1);
		ViewGroup list = host.top().findViewById(R.id.color_consulting_menu_layout);
		// The consulting options are found by their visible text, not by position, and only
		// "Feeling down" is clicked.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((CheckBox) list.getChildAt(i)).getText().toString().equals("Feeling down")) {
				list.getChildAt(i).performClick();
			}
		}
		// This ok closes the top part's settings. The one at 448 closes the bottom part's, and the
		// one at 449 saves the lamp and leads to MainActivity.
		tap(R.id.add_onia_ok);
		tap(R.id.add_onia_bottom_color_setting);
		tap(R.id.device_b_part_direct);
		tap(R.id.choose_color_13);
		tap(R.id.add_onia_ok);
		tap(R.id.add_onia_ok);

		assertEquals(MainActivity.class, host.top().getClass());
		DeviceVO vo = DeviceControllerManager.getDeviceVO(lamp.address);
		assertEquals("Desk", vo.getReadableId());
		assertEquals("1990.3.7", vo.getBirthday());
		assertEquals(DeviceVO.WOMAN, vo.getGender());
		assertEquals(DevicePartVO.SELECTED_MENU_ROLE_OF_DEVICE, vo.getTop().getSelectedMenu());
		// The yellow top is expected from the "Feeling down" choice, and the pink bottom from
		// choose_color_13.
		assertEquals(OniaColor.YELLOW.getValue(), vo.getTop().getColor());
		assertEquals(DevicePartVO.SELECTED_MENU_DIRECT, vo.getBottom().getSelectedMenu());
		assertEquals(OniaColor.PINK.getValue(), vo.getBottom().getColor());
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		scanAndName("");
		tap(R.id.add_onia_ok);
		assertEquals(AddOniaActivity.class, host.top().getClass());
		assertEquals(host.application().getString(R.string.plz_input_name), ShadowToast.getTextOfLatestToast());
		// Both getDeviceVO overloads are checked, so the refused lamp is absent whether it is
		// looked up with the application context or without it.
		assertNull(DeviceControllerManager.getDeviceVO(lamp.address, host.application()));
		assertNull(DeviceControllerManager.getDeviceVO(lamp.address));
	}

	@Test
	public void aRandomTopAndTheBiorhythmColourFromTheServerAreRegistered() throws Exception {
		// A lamp is already registered, so the add screen is reached through main_add_new_device.
		// Only this test's lamp advertises, so the spinner needs no selection.
		host.register(new Lamp("00:11:22:33:44:77", "onia"), "Desk");
		host.launch(new Intent(host.application(), MainNoOniaActivity.class));
		tap(R.id.main_add_new_device);
		tap(R.id.add_onia_search_device);
		lamp.advertise();
		host.waitFor(8500);
		((TextView) host.top().findViewById(R.id.add_onia_name_text_field)).setText("Bed");
		birthday(1990, 3, 7);
		tap(R.id.add_onia_top_color_setting);
		tap(R.id.device_a_part_random);
		tap(R.id.add_onia_ok);
		tap(R.id.add_onia_bottom_color_setting);
		tap(R.id.device_b_part_biorhythm);
		TextView text = host.top().findViewById(R.id.biorhythm_text);
		// The biorhythm text only shows the colour after the server answers, so the test waits up
		// to 8 s for it.
		assertTrue(host.waitUntil(() -> text.getText().toString().contains("Your colour: "), 8000));
		// For text ending in "Your colour: PINK.", the group captures "PINK". OniaColor.valueOf
		// then throws if the word is not a constant name.
		String name = text.getText().toString().replaceAll(".*Your colour: (\\w+)\\.", "$1");
		tap(R.id.add_onia_ok);
		tap(R.id.add_onia_ok);

		assertEquals(MainActivity.class, host.top().getClass());
		DevicePartVO bottom = DeviceControllerManager.getDeviceVO(lamp.address).getBottom();
		assertEquals(DevicePartVO.SELECTED_MENU_BIORHYTHM, bottom.getSelectedMenu());
		assertEquals(OniaColor.valueOf(name).getValue(), bottom.getColor());
		DevicePartVO top = DeviceControllerManager.getDeviceVO(lamp.address).getTop();
		assertEquals(DevicePartVO.SELECTED_MENU_RANDOM, top.getSelectedMenu());
		assertEquals(14, top.getColorQueue().size()); // the lamp's colours, not the app's markers TOP and BOTTOM
	}

	@Test
	public void aSocialTopPartIsKeptWithNoSignIn() throws Exception {
		// No scan is made here: the part settings alone are checked while the add screen stays
		// open.
		AddOniaActivity add = addOnia();
		tap(R.id.add_onia_top_color_setting);
		tap(R.id.device_a_part_social);
		tap(R.id.social_menu4);
		tap(R.id.social_menu2);
		tap(R.id.social_menu7);
		// Social menus were tapped with no sign-in, so ok keeps the same AddOniaActivity instance
		// on top.
		tap(R.id.add_onia_ok);
		assertEquals(add, host.top());
		DevicePartVO top = add.getDevice().getTop();
		assertEquals(DevicePartVO.SELECTED_MENU_SOCIAL, top.getSelectedMenu());
		// The concatenation equals "" only if all three ids are empty strings. A null would add
		// the text "null" and fail the check.
		assertEquals("", top.getFacebook() + top.getKakao() + top.getInstagram());
	}

	@Test
	public void aRecommendedBackgroundShowsBehindTheScreens() throws Exception {
		addOnia();
		tap(R.id.add_onia_choose_background);
		ShadowDialog.getLatestDialog().findViewById(R.id.recommend).performClick();
		host.settle();
		tap(R.id.choose_bg_2);
		tap(R.id.add_onia_ok);
		// A value of 0 means the current screen is checked without a tap. The other two entries
		// open the top colour settings and then the direct colour screen, and each must show a
		// bitmap in its bg view.
		for (int screen : new int[] { 0, R.id.add_onia_top_color_setting, R.id.device_a_part_direct }) {
			if (screen != 0) {
				tap(screen);
			}
			ImageView bg = host.top().findViewById(R.id.bg);
			assertNotNull(((BitmapDrawable) bg.getDrawable()).getBitmap());
		}
	}
}
