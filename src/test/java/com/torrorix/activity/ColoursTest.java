/*
 * Robolectric tests of the colour screens reached from MainActivity with one registered lamp.
 * colours() powers the lamp on and opens ChooseWholeColorActivity. sends() records which frames
 * the simulated Lamp receives after a tap and compares them in order. shown() reads the two colour
 * names Main displays once a screen closes. The tests cover preset colours, the free colour
 * picker, favourite pairs and the keyword screen.
 */
package com.torrorix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.CommunicationProtocolManager;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.host.Host;
import com.torrorix.host.Lamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ColoursTest {
	private Host host;
	private Lamp lamp;
	private MainActivity main;

	@Before
	public void mainWithALamp() throws Exception {
		host = Host.freshPhone();
		lamp = new Lamp("00:11:22:33:44:55", "onia");
		host.register(lamp, "Desk");
		main = (MainActivity) host.start();
	}

	/** Turns the lamp on and opens the colour screen from Main's top colour button. */
	private ChooseWholeColorActivity colours() throws Exception {
		// The expected frames are written in lower case, so POWER_ON is lowercased before it is
		// compared with lamp.frames.
		String on = CommunicationProtocolManager.POWER_ON.toLowerCase();
		main.findViewById(R.id.main_device_power_switch).performClick();
		// power on, then the stored colours
		assertTrue(host.waitUntil(() -> lamp.frames.contains(on) && lamp.frames.indexOf(on) < lamp.frames.size() - 1, 8000));
		main.findViewById(R.id.main_device_change_color_a).performClick();
		host.settle();
		return (ChooseWholeColorActivity) host.top();
	}

	private void sends(Runnable tap, String... frames) throws Exception {
		// from is the frame count before the tap. With from 3 and two expected frames, the wait
		// lasts until there are at least 5, then frames 3 onward must equal the list exactly. Any
		// extra frame that arrives before the compare fails it.
		int from = lamp.frames.size();
		tap.run();
		assertTrue(host.waitUntil(() -> lamp.frames.size() >= from + frames.length, 8000));
		assertEquals(Arrays.asList(frames), lamp.frames.subList(from, lamp.frames.size()));
	}

	private void close(View button) throws Exception {
		button.performClick();
		host.settle();
	}

	private String shown() {
		return ((TextView) main.findViewById(R.id.main_device_name_a)).getText() + " "
				+ ((TextView) main.findViewById(R.id.main_device_name_b)).getText();
	}

	private static void touch(View view, int action) {
		// The event has all coordinates at 0, so a touch lands at the view's top left corner.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	@Test
	public void presetColoursReachTheLampAndComeBackToMain() throws Exception {
		ChooseWholeColorActivity choose = colours();
		sends(() -> {
			choose.findViewById(R.id.color_select_top_item_02).performClick();
			choose.findViewById(R.id.color_select_bottom_item_04).performClick();
		}, "aa4c5502a3ee", "aa4c440494ee");
		close(choose.findViewById(R.id.btn_close));
		// Main then shows the names of the picked items: top item 02 and bottom item 04.
		assertEquals("YELLOW GREEN", shown());
	}

	@Test
	public void aPickedColourGoesOutAsRgbFrames() throws Exception {
		ChooseWholeColorActivity choose = colours();
		// Touching the tab shows the picker before the picker itself is touched.
		touch(choose.findViewById(R.id.colorPickerTab), MotionEvent.ACTION_DOWN);
		View picker = choose.findViewById(R.id.colorPicker);
		// The top handle (red) sits in the field's top left corner, where the colour is #ff0000.
		// The RGB mode frame goes first; then one channel per move, all three on release.
		sends(() -> touch(picker, MotionEvent.ACTION_DOWN), "aa4c7801c5ee", "aa617f7f5fee");
		sends(() -> touch(picker, MotionEvent.ACTION_UP), "aa617f7f5fee", "aa62010164ee", "aa63010165ee");
		close(choose.findViewById(R.id.btn_close));
		// The free colour is kept on the top part as a hex string.
		assertEquals("#ff0000", DeviceControllerManager.getDeviceVO(lamp.address).getTop().getLastColorHex());

		// With a free top colour and a preset bottom, both screens open again.
		main.findViewById(R.id.main_device_change_color_a).performClick();
		host.settle();
		close(host.top().findViewById(R.id.btn_close));
		main.findViewById(R.id.main_device_color_keyword_a).performClick();
		host.settle();
		assertEquals(ColorKeywordActivity.class, host.top().getClass());
	}

	@Test
	public void aFavouritePairIsSavedAppliedAndDeleted() throws Exception {
		ChooseWholeColorActivity choose = colours();
		choose.findViewById(R.id.color_select_top_item_02).performClick();
		choose.findViewById(R.id.color_select_bottom_item_04).performClick();
		choose.findViewById(R.id.btn_favorite).performClick();
		View popup = shadowOf(host.application()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.favorite_color_text_field)).setText("Evening");
		popup.findViewById(R.id.fbp_btn_ok).performClick();
		// The favourite was saved with the yellow and green pair. Changing the top to item 03
		// afterwards leaves Main on red while the favourite keeps its own pair.
		choose.findViewById(R.id.color_select_top_item_03).performClick();
		close(choose.findViewById(R.id.btn_close));
		assertEquals("RED GREEN", shown());

		ArrayList<View> banner = new ArrayList<>();
		// The favourites banner has no id used here, so it is found by its content description.
		// The same view is tapped again at 663.
		main.getWindow().getDecorView().findViewsWithText(banner, "Favorite colors", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		banner.get(0).performClick();
		host.settle();
		ViewGroup list = host.top().findViewById(R.id.favorite_colorpair_list);
		assertEquals("Evening", ((TextView) list.getChildAt(0).findViewById(R.id.fav_main_select_name)).getText().toString());
		// Applying the favourite sends one frame. Back then shows the favourite's pair on Main.
		sends(() -> list.getChildAt(0).performClick(), "aa4c020452ee");
		host.top().onBackPressed();
		host.settle();
		assertEquals("YELLOW GREEN", shown());

		banner.get(0).performClick();
		host.settle();
		ViewGroup again = host.top().findViewById(R.id.favorite_colorpair_list);
		again.getChildAt(0).findViewById(R.id.fav_btn_mod_button).performClick();
		// Deleting empties the list at once, before the screen is left. 670 then checks that the
		// DeviceVO lost it too.
		assertEquals(0, again.getChildCount());
		host.top().onBackPressed();
		host.settle();
		assertTrue(DeviceControllerManager.getDeviceVO(lamp.address).getFavoriteColor().isEmpty());
	}

	@Test
	public void theKeywordScreenShowsTheColourItIsGiven() throws Exception {
		main.findViewById(R.id.main_device_color_keyword_a).performClick();
		host.settle();
		TextView text = host.top().findViewById(R.id.color_keyword_color_explan);
		// The screen opens on the top part's colour, red, before any change.
		assertTrue(text.getText().toString().startsWith("RED\nEnergy\nRed is strong"));
		// Picking another colour rewrites the explanation in place, without leaving the screen.
		host.top().findViewById(R.id.choose_color_2).performClick();
		assertTrue(text.getText().toString().startsWith("YELLOW\nCheer\n"));

		// its explanation opens ColorKeywordExplanActivity, whose home button closes both
		text.performClick();
		host.settle();
		assertEquals("Cheer", ((TextView) host.top().findViewById(R.id.color_keyword_color_keyword)).getText().toString());
		host.top().findViewById(R.id.add_onia_cancel_btn).performClick();
		host.settle();
		assertEquals(MainActivity.class, host.top().getClass());
	}
}
