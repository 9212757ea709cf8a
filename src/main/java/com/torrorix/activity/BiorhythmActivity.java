/*
 * Shows a device's biorhythm color and hands the chosen color value back to the caller. The
 * DeviceVO arrives serialized in the DEVICE_VO extra and is decoded by setVo. onStart first binds
 * the buttons and text view, then asks AppCommunicator for the color with a callback. On the UI
 * thread, the callback parses a JSON reply carrying "color" and "text", fills biorhythmText and
 * stores the color value. OK returns that value in the COLOR extra with RESULT_OK.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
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

public class BiorhythmActivity extends ResponseActivity
{

	public static final String COLOR = "COLOR";
	public static final String DEVICE_VO = "DEVICE_VO";
	private static final String TAG = "BiorhythmActivity";
	private DeviceVO vo = null;
	private Button ok;
	private Button cancel;
	private String color = null;
	private TextView biorhythmText;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setVo();
		setContentView(R.layout.biorhythm);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF000000));
		((HomeAsUp) findViewById(R.id.home_au)).setTitle(R.string.biorhythm);
	}

	/**
	 * Decodes the VO only while it is still null, so repeated calls from onCreate and onStart keep
	 * the first object; a missing extra leaves vo null and makes validate fail.
	 */
	private void setVo()
	{
		if (vo == null)
		{
			if (getIntent().getStringExtra(DEVICE_VO) != null)
			{
				vo = (DeviceVO) Serializer.fromString(getIntent().getStringExtra(DEVICE_VO));
			}
			else
			{
				Log.i(TAG, "getIntent().getStringExtra(TAG) is null");
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		setVo();
		// Must run before the request so biorhythmText is bound when the reply callback writes to
		// it.
		initLayout();
		final Handler.Callback biorhuthmCallback = new Handler.Callback()
		{
			@Override
			public boolean handleMessage(final Message msg)
			{
				// View updates are posted through runOnUiThread so the callback can be invoked
				// from any thread; a null msg.obj leaves text and color untouched.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String respon = (String) msg.obj;
						if (respon != null)
						{
							try
							{
								JSONObject res = new JSONObject(respon);
								String colorCode = res.getString("color");
								// The resource string is a format pattern taking the reply's text
								// first and its color name second.
								String text = String.format(
										BiorhythmActivity.this.getResources().getString(R.string.todays_ur_biorhithm_color_is_this),
										res.getString("text"),
										colorCode);
								// When the check resource reads "OK", fixed fragments of the
								// formatted text are replaced by the English words Physical,
								// Emotional and Intellectual.
								if (BiorhythmActivity.this.getResources().getString(R.string.check).equals("OK"))
								{
									text = text.replace("?\ub71d?\ub7e5\uf9d1\uc69c\ucdaf\u7bc0\ub5eb\uc0cd?\ub71d?\ub8de?\uc095\u5360\uc388\ube62", "Physical");
									text = text.replace("?\ub906?\ub8c6\ud76e?\ub57b\u5360\uc379\ucdaf?\uc27b?\uc095?\ub71d?\ub7e5?\ube62", "Emotional");
									text = text.replace("\uf9ab\ub6af\uc27b?\uc095?\ub71d?\ub7e1?\ub3bd\uf9ab\ub6af\uc27b?\uc095?\ub71d?\ub7e5?\ube62", "Intellectual");
								}
								// Stores the color's value rather than its name; OK returns
								// whatever was last stored here, so pressing it before any reply
								// returns null.
								color = OniaColor.getColorByName(colorCode).getValue();
								biorhythmText.setText(text);
								Log.d(TAG, text + " : " + colorCode);
							}
							catch (JSONException e)
							{
								// Invalid JSON or a missing "color" or "text" field is only
								// logged, and the screen stays unchanged.
								Log.e(TAG, e.toString());
							}
						}
					}
				});
				// Returning false lets the Handler also run its own handleMessage for this
				// message.
				return false;
			}
		};
		AppCommunicator.getInstance().getBiorythmColor(vo, biorhuthmCallback);
	}

	private boolean validate()
	{
		return vo != null;
	}

	private void initLayout()
	{

		ok = (Button) findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (validate())
				{
					Intent intent = new Intent();

					intent.putExtra(COLOR, BiorhythmActivity.this.color);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

		});

		cancel = (Button) findViewById(R.id.add_onia_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}

		});
		biorhythmText = (TextView) findViewById(R.id.biorhythm_text);
	}

}
