/*
 * Opens screens that no code in the app starts and checks that each one is declared and comes up,
 * then shows the app's day picker dialog. TodayActivity is given a serialized empty DeviceVO under
 * its DEVICE_VO extra; the others get a bare intent. The picker's callback packs year, month and
 * day into one number so a single assertion checks all three values as the dialog hands them back.
 */
package com.torrorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torrorix.bt.R;
import com.torrorix.data.DeviceVO;
import com.torrorix.host.Host;
import com.torrorix.util.OniaDayPickerDialog;
import com.torrorix.util.Serializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Screens no code of the app starts; KeywordActivity is left out: its layout cannot hold it. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	@Test
	public void eachScreenOpensWhenStarted() throws Exception {
		Host host = new Host();
		Intent today = new Intent(host.application(), TodayActivity.class)
				.putExtra(TodayActivity.DEVICE_VO, Serializer.toSerializedString(new DeviceVO()));
		Class<?>[] screens = { KeywordColorActivity.class, FullscreenActivity.class, TodayActivity.class,
				ModOniaActivity.class };
		for (Class<?> screen : screens) {
			Intent intent = screen == TodayActivity.class ? today : new Intent(host.application(), screen);
			// getActivityInfo throws NameNotFoundException when the screen is not in the manifest,
			// so an undeclared screen fails here and not inside launch().
			host.application().getPackageManager().getActivityInfo(intent.getComponent(), 0); // declared, or throws
			Activity opened = host.launch(intent);
			assertEquals(screen, opened.getClass());
		}
		// A one-element array, so the lambda can store its result.
		int[] picked = new int[1];
		// Packs the date into decimal digits: 1990, 2, 7 gives 19900000 + 200 + 7 = 19900207.
		// Equality therefore shows the month reached the listener as 2, with no shift.
		new OniaDayPickerDialog(host.top(), (picker, year, month, day) -> picked[0] = year * 10000 + month * 100 + day,
				1990, 2, 7).show();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.onia_year).isShown());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(19900207, picked[0]);
	}
}
