/*
 * Shows today's biorhythm and social color results for one device and returns the updated device
 * to the caller. onCreate sets the layout and a black custom action bar. onStart first restores
 * the DeviceVO from a serialized intent extra, then wires the cancel button and starts two chained
 * requests through AppCommunicator: the social request is sent only after the biorhythm callback
 * fires. Both replies are parsed together on the UI thread, and any parsed color is written into
 * vo's bottom or top part. Cancel sends the serialized vo back as the activity result.
 */
package com.torrorix.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.AppCommunicator;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayActivity extends ResponseActivity {
	public static String TAG = "TodayActivity";
	/**
	 * The same key is used for the incoming extra and for the result extra, so a caller can read
	 * the updated device back under the name it sent.
	 */
	public static String DEVICE_VO = "DeviceVO";

	/**
	 * Kept across onStart calls, so colors written by an earlier response survive a stop and
	 * restart.
	 */
	private DeviceVO vo;
	private Button cancel;
	private TextView snsTextView;
	private TextView biorythmTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);

		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		((HomeAsUp) findViewById(R.id.home_au)).setTitle(R.string.today);

	}

	@Override
	public void onStart() {
		super.onStart();

		// setVo must run first, because initLayout dereferences vo right away when it sets the
		// location and sends the requests.
		setVo();
		initLayout();

	}

	private void setVo() {
		// The extra is only read while vo is still null, so a restart does not replace the
		// instance the responses have already changed.
		if (vo == null) {
			if (getIntent().getStringExtra(DEVICE_VO) != null)
				vo = (DeviceVO) Serializer.fromString(getIntent().getStringExtra(DEVICE_VO));
			else
				Log.i(TAG, "getIntent().getStringExtra(TAG) is null");
		}
	}

	private void initLayout() {

		cancel = (Button) findViewById(R.id.add_onia_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent data = new Intent();
				// The result carries vo as it is now, including any top or bottom color set by the
				// response handling below.
				data.putExtra(DEVICE_VO, Serializer.toSerializedString(vo));
				setResult(RESULT_OK, data);
				finish();
			}
		});

		snsTextView = (TextView) findViewById(R.id.sns_text);
		biorythmTextView = (TextView) findViewById(R.id.byorhythm_text);

		// Set before the requests because getBiorythmColor sends vo.getLocation() as the location
		// field.
		vo.setLocation(getString(R.string.location));

		// Request the biorhythm color first, then the social color, and show both together
		AppCommunicator.getInstance().getBiorythmColor(vo, new Handler.Callback() {

			@Override
			public boolean handleMessage(final Message bioMsg) {
				// Runs on the worker thread that delivered the biorhythm reply, so the two
				// requests are sequential and both Messages are in scope for the UI runnable.
				AppCommunicator.getInstance().getSocialDiagnosedColor(vo, new Handler.Callback() {
					@Override
					public boolean handleMessage(final Message snsMsg) {
						// AppCommunicator calls back on a background thread, so every view update
						// is posted to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String bioRespon = (String) bioMsg.obj;
								String snsRespon = (String) snsMsg.obj;

								String bioText = null;
								String bioColor = null;
								// A parse failure leaves the values null. If "text" parses but
								// "color" is missing, bioText is set and bioColor stays null.
								try {
									if (bioRespon != null) {
										JSONObject res = new JSONObject(bioRespon);
										bioText = res.getString("text");
										bioColor = res.getString("color");
									}

								} catch (JSONException e) {
								}
								String snsText = null;
								String snsColor = null;
								try {
									if (snsRespon != null) {
										JSONObject res = new JSONObject(snsRespon);
										snsText = res.getString("text");
										snsColor = res.getString("color");
									}
								} catch (JSONException e) {
								}

								Log.d(TAG, "bio [" + bioText + "] [" + bioColor + "] sns [" + snsText + "] ["
										+ snsColor + "]");
								// The "no response" text is shown only when both texts are null.
								// If either one is present, each side is handled on its own below.
								if (bioText == null && snsText == null) {
									snsTextView.setText(getResources().getText(R.string.not_respone));
									biorythmTextView.setText(getResources().getText(R.string.not_respone));
								} else {
									// A biorhythm reply is applied only when the bottom part's
									// selected menu is exactly this string. Otherwise the "not
									// selected" text is shown and the bottom color is left
									// unchanged, even when the reply is valid.
									if (!vo.getBottom().getSelectedMenu().equals("SELECTED_MENU_BIORHYTHM")) {
										biorythmTextView.setText(getResources().getString(R.string.is_not_selected_biorythm));
									} else {
										if (bioText == null) {
											biorythmTextView.setText(getResources().getString(
													R.string.cannot_get_the_value));
										} else {
											Log.d(TAG,
													"biorythmTextView is null ["
															+ (biorythmTextView == null) + "]");
											biorythmTextView.setText(String.format(getResources().getString(
													R.string.todays_ur_biorhithm_color_is_this), bioText, bioColor));
											// Converts the color name from the reply into its
											// value through OniaColor and stores it on the bottom
											// part, so it is included in the returned result.
											vo.getBottom().setColor(OniaColor.getColor(bioColor).getValue());
										}
									}

									// Same rule for the top part, which must have the social menu
									// selected before its color is replaced.
									if (!vo.getTop().getSelectedMenu().equals("SELECTED_MENU_SOCIAL")) {
										snsTextView.setText(getResources().getString(R.string.is_not_selected_sns));
									} else {
										if (snsText == null) {
											snsTextView.setText(getResources().getString(R.string.cannot_get_the_value));
										} else {
											snsTextView.setText(String.format(getResources().getString(
													R.string.ur_analysis_color_is_this), snsText, snsColor));
											vo.getTop().setColor(OniaColor.getColor(snsColor).getValue());
										}
									}
								}
							}

						});

						// postData ignores this return value.
						return false;
					}
				});

				return false;
			}
		});

	}

	/**
	 * Closes without calling setResult, unlike the cancel button, so the caller gets no device
	 * back.
	 */
	protected void no() {
		finish();
	}

	protected void yes() {
		finish();
	}

}
