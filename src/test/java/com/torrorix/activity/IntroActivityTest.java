package com.torrorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
	public void withBluetoothOffYesTurnsItOn() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		host.start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(host.application().getString(R.string.turn_on_bt),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor(1500);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(MainNoOniaActivity.class, host.top().getClass());
	}
}
