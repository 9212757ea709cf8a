/*
 * Drives the main screen as a user would, on a phone with one lamp registered as "Desk", through
 * profile settings, renaming, deletion, voice colour and help. Each step taps a view on the
 * activity that the Host keeps on top, then settles, so screens opened or finished by a tap have
 * changed before the next lookup. Results are read back from three places: the views, the "MAP"
 * and "REGISTERED" entries the app saves in the "devices.properties" preferences, and the frames
 * the simulated Lamp receives.
 */
package com.torrorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.data.DeviceVO;
import com.torrorix.host.Host;
import com.torrorix.host.Lamp;
import com.torrorix.util.Serializer;
import com.weldebex.android.hzgrapherlib.graphview.CurveGraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's profile, profile editing, voice colour and help, tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ProfileVoiceHelpTest {
	/**
	 * Simulated phone and activity stack, rebuilt before each test so no screen carries over
	 * between tests.
	 */
	private Host host;
	/**
	 * Simulated lamp; its frames list collects what the app writes to it.
	 */
	private Lamp lamp;

	/**
	 * The lamp is registered before start(), so the launcher lands on MainActivity; with no lamp
	 * left, the app shows MainNoOniaActivity instead (see the delete test).
	 */
	@Before
	public void mainWithALamp() throws Exception {
		host = Host.freshPhone();
		lamp = new Lamp("00:11:22:33:44:55", "onia");
		host.register(lamp, "Desk");
		assertEquals(MainActivity.class, host.start().getClass());
	}

	/**
	 * Settling after the click lets any activity started by the tap open, or a finished one close,
	 * before the next top() call.
	 */
	private void tap(int id) throws Exception {
		host.top().findViewById(id).performClick();
		host.settle();
	}

	/**
	 * Mode 0 is MODE_PRIVATE, as the app opens it.
	 */
	private SharedPreferences saved() {
		return host.application().getSharedPreferences("devices.properties", 0);
	}

	/**
	 * Each "MAP" entry is the lamp's address followed directly by its serialized DeviceVO, so the
	 * address prefix is cut off before deserializing. Returns null when no entry starts with this
	 * lamp's address, including when "MAP" is absent and the empty default is used.
	 */
	private DeviceVO savedLamp() {
		for (String entry : saved().getStringSet("MAP", Collections.<String>emptySet())) {
			if (entry.startsWith(lamp.address)) {
				return (DeviceVO) Serializer.fromString(entry.substring(lamp.address.length()));
			}
		}
		return null;
	}

	@Test
	public void settingsSavedChangeTheLampsRecord() throws Exception {
		tap(R.id.main_menu_profile);
		tap(R.id.add_onia_birthday_text_field);
		// The tap on the birthday field opened this picker, so it is the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May, saved as "1990.05.17".
		picker.updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(R.id.add_onia_woman);
		tap(R.id.setting_save_btn);
		assertTrue(((ViewGroup) host.top().findViewById(R.id.layoutGraphView)).getChildAt(0) instanceof CurveGraphView);
		tap(R.id.cont_cusulting_btn);
		tap(R.id.role_of_device_menu1);
		((ViewGroup) host.top().findViewById(R.id.color_consulting_menu_layout)).getChildAt(1).performClick();
		tap(R.id.add_onia_ok);
		assertEquals("GREEN", ((TextView) host.top().findViewById(R.id.todayTopColorTxt)).getText().toString());
		tap(R.id.setting_ok_btn);

		// setting_ok finishes the settings screen, and settling pops back to main with the edited
		// record saved.
		assertEquals(MainActivity.class, host.top().getClass());
		DeviceVO vo = savedLamp();
		assertEquals("1990.05.17", vo.getBirthday());
		assertEquals("2", vo.getGender());
		assertEquals("A1", vo.getColorConsultingA());
	}

	@Test
	public void anEditedNameComesBackToMain() throws Exception {
		tap(R.id.main_menu_edit_profile);
		((TextView) host.top().findViewById(R.id.add_onia_name_text_field)).setText("Bedroom");
		tap(R.id.add_onia_ok);
		assertEquals(MainActivity.class, host.top().getClass());
		assertEquals("Bedroom", savedLamp().getReadableId());
		assertEquals("Bedroom", ((TextView) host.top().findViewById(R.id.main_device_name)).getText().toString());
		// The drawer's first row belongs to the only registered lamp, so it must show the new name
		// too.
		ViewGroup drawer = host.top().findViewById(R.id.left_drawer);
		assertEquals("Bedroom", ((TextView) drawer.getChildAt(0).findViewById(R.id.main_selecte_name)).getText().toString());
	}

	@Test
	public void deletingFromTheProfileRemovesTheLamp() throws Exception {
		tap(R.id.main_menu_edit_profile);
		tap(R.id.add_onia_delete_btn);
		// The confirm dialog's click is not made through tap(), so settle() is called by hand.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		host.settle();
		assertEquals(MainNoOniaActivity.class, host.top().getClass());
		assertTrue(saved().getStringSet("REGISTERED", null).isEmpty());
	}

	@Test
	public void aRecognisedWordSendsItsColours() throws Exception {
		// Registers a recognition service with Robolectric's package manager so that a query for
		// RecognitionService.SERVICE_INTERFACE finds one; with none, speech recognition would
		// report as unavailable.
		ResolveInfo speechService = new ResolveInfo();
		speechService.serviceInfo = new ServiceInfo();
		speechService.serviceInfo.packageName = "speech";
		speechService.serviceInfo.name = "Speech";
		shadowOf(host.application().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), speechService);
		// The lamp is powered on before the voice switch, so a colour frame has a link to go out
		// on.
		tap(R.id.main_device_power_switch);
		tap(R.id.main_voice_switch);
		Dialog voice = ShadowDialog.getLatestDialog();
		// The click on the dialog's image comes before the results are fed, since they are
		// delivered to the latest recognizer created.
		voice.findViewById(R.id.imageView3).performClick();
		host.settle();

		Bundle heard = new Bundle();
		// A single recognised phrase, as a recognizer's results bundle carries it.
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("make it pink")));
		((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer())).triggerOnResults(heard);
		// 4C: both colours, PINK (0D) on top and bottom
		assertTrue(host.waitUntil(() -> lamp.frames.contains("aa4c0d0d66ee"), 8000));

		voice.findViewById(R.id.close).performClick();
		host.settle();
		assertFalse(((CompoundButton) host.top().findViewById(R.id.main_voice_switch)).isChecked());
	}

	@Test
	public void helpShowsItsPages() throws Exception {
		tap(R.id.main_menu_help);
		ViewPager pager = host.top().findViewById(R.id.onia_help_pager);
		// Six help pages; setCurrentItem(5) moves to the last one.
		assertEquals(6, pager.getAdapter().getCount());
		pager.setCurrentItem(5);
		host.settle();
		// A ViewPager keeps only the current page and its neighbours as children, so the check
		// looks for the last page's drawable among the children that exist.
		List<Integer> shown = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		assertTrue(shown.contains(R.drawable.help1_6));
	}
}
