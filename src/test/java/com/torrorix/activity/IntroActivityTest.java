/*
 * Robolectric tests of the launch flow through IntroActivity with no lamp saved. Every test ends
 * on MainNoOniaActivity, whether the user taps next early, lets the intro finish, or answers the
 * dialog Intro shows when Bluetooth is off.
 */
package com.torrorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
	private Host host;

	@Before
	public void noLampSaved() throws Exception {
		host = Host.freshPhone();
	}

	@Test
	public void withNoLampTheLauncherLeadsToMainNoOnia() throws Exception {
		host.start();
		assertEquals(MainNoOniaActivity.class, host.top().getClass());
	}

	@Test
	public void nextTappedBeforeTheIntroMovesOnOpensTheNextScreenOnce() throws Exception {
		List<Class<?>> opened = new ArrayList<>();
		// The Host is built with a listener that records each screen's class as it opens, so the
		// test sees every screen that was opened and not just the last.
		host = new Host(screen -> opened.add(screen.getClass()));
		host.launch(new Intent(host.application(), IntroActivity.class));
		host.top().findViewById(R.id.next_button).performClick();
		// The wait lets the intro's own timed move pass as well. A second opening would add a
		// third entry and fail the list compare.
		host.waitFor(1500);
		assertEquals(List.of(IntroActivity.class, MainNoOniaActivity.class), opened);
	}

	@Test
	public void withBluetoothOffBackOnTheDialogStillMovesOn() throws Exception {
		// The shadow adapter is turned off before launch, so Intro finds Bluetooth off at start.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		host.launch(new Intent(host.application(), IntroActivity.class));
		// cancel closes the dialog without either button, as back does.
		ShadowDialog.getLatestDialog().cancel();
		host.waitFor(1500);
		assertEquals(MainNoOniaActivity.class, host.top().getClass());
	}

	@Test
	public void withBluetoothOffYesTurnsItOn() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		host.start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(host.application().getString(R.string.turn_on_bt),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor(1500);
		// The positive button is expected to turn the shadow adapter on before the app moves on.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(MainNoOniaActivity.class, host.top().getClass());
	}
}
