/*
 * Edits the bottom part of a DeviceVO with three colour modes (biorhythm, direct choice and
 * random) and returns only that bottom part, serialized under the DeviceVO key. onStart binds the
 * buttons, deserializes the whole device once, and highlights the icon matching the bottom part's
 * selected-menu string. The biorhythm and direct modes launch child screens, and their results set
 * the bottom colour and mode and then call okBtn, which finishes this screen. The random mode
 * changes the bottom part in place and waits for OK.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.torrorix.bt.R;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

public class DeviceBPartActivity extends ResponseActivity {
	private static final String TAG = "DeviceBPartActivity";
	/**
	 * Request codes that onActivityResult uses to tell which child screen answered; the two must
	 * stay distinct.
	 */
	private static final int CHOOSE_COLOR = 0;
	private static final int BIORHYTHM = 1;
	private Button ok;
	private Button cancel;

	private ImageButton biorhythm;
	private ImageButton direct;
	private ImageButton random;

	/**
	 * Holds the whole device, though only its bottom part is read or changed in this activity.
	 */
	DeviceVO vo;

	static final String VO_TAG = "DeviceVO";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_b_part);

		final ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowHomeEnabled(false);
		bar.setCustomView(R.layout.onia_sub_actionbar);
		bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		HomeAsUp au = (HomeAsUp) findViewById(R.id.home_au);
		au.setTitle(R.string.change_color);
	}

	@Override
	public void onStart() {
		super.onStart();

		initLayout();
		// Deserializing only while vo is null keeps changes across the onStart calls that follow
		// each return from a child screen.
		if (vo == null) {
			vo = (DeviceVO) Serializer.fromString(getIntent()
					.getStringExtra(VO_TAG));
		}
		setSelectedMenu();
	}

	/**
	 * Resets the three icons to their action drawables, then switches at most one to its on
	 * drawable based on the bottom part's selected menu; an unknown string highlights none.
	 */
	private void setSelectedMenu() {

		biorhythm.setImageDrawable(getResources().getDrawable(
				R.drawable.color_setting_icon5_action));
		direct.setImageDrawable(getResources().getDrawable(
				R.drawable.color_setting_icon3_action));
		random.setImageDrawable(getResources().getDrawable(
				R.drawable.color_setting_icon4_action));
		String selectedMenu = vo.getBottom().getSelectedMenu();
		
		if (selectedMenu.equals("SELECTED_MENU_BIORHYTHM")) {
			biorhythm.setImageDrawable(getResources().getDrawable(
					R.drawable.color_setting_icon5_on));
		} else if (selectedMenu.equals("SELECTED_MENU_DIRECT")) {
			direct.setImageDrawable(getResources().getDrawable(
					R.drawable.color_setting_icon3_on));
		} else if (selectedMenu.equals("SELECTED_MENU_RANDOM")) {
			random.setImageDrawable(getResources().getDrawable(
					R.drawable.color_setting_icon4_on));
		}

	}

	private boolean validate() {
		return true;
	}

	/**
	 * The whole device is sent to the biorhythm screen, whose answer is read as a colour string
	 * under the COLOR key.
	 */
	protected void biorhythm() {
		Intent intent = new Intent(this, BiorhythmActivity.class);
		intent.putExtra("DEVICE_VO",
				Serializer.toSerializedString(vo));
		startActivityForResult(intent, BIORHYTHM);
	}

	protected void direct() {

		Intent intent = new Intent(this, ChooseColorActivity.class);
		startActivityForResult(intent, CHOOSE_COLOR);

	}

	
	  /**
	   * Random mode changes only the bottom part and keeps the screen open until OK is pressed.
	   */
	  protected void random(){
  
		  showToast(getResources().getString(R.string.automatic_changed_one_day_one_time));
			  
	  vo.getBottom().setRandomColor();
	  
	  vo.getBottom().setSelectedMenu("SELECTED_MENU_RANDOM");
	  this.setSelectedMenu();
	  
	  }
	 

	/**
	 * The result under VO_TAG holds vo.getBottom(), not the whole device, even though the same key
	 * name received the whole device. validate returns true, so the error toast branch is not
	 * taken.
	 */
	protected void okBtn() {

		if (validate()) {
			Intent intent = new Intent();
			intent.putExtra(DeviceBPartActivity.VO_TAG,
					Serializer.toSerializedString(vo.getBottom()));
			setResult(RESULT_OK, intent);
			finish();
		} else {
			showToast(getResources().getString( R.string.here_is_error),2000);
		}
	}

	private void initLayout() {
		ok = (Button) findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				okBtn();
			}
		});

		cancel = (Button) findViewById(R.id.add_onia_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		biorhythm = (ImageButton) findViewById(R.id.device_b_part_biorhythm);
		biorhythm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				biorhythm();
			}
		});

		direct = (ImageButton) findViewById(R.id.device_b_part_direct);
		direct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				direct();
			}
		});

		random = (ImageButton) findViewById(R.id.device_b_part_random);
		random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				random();

			}
		});

	}

	/**
	 * Both branches need RESULT_OK and non-null data. The colour extra key differs by child: color
	 * from the picker, COLOR from biorhythm; either way the bottom part is updated and okBtn
	 * closes the screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case CHOOSE_COLOR:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {

					String color = data.getStringExtra("color");
					Log.d(TAG, "color is " + color);
					vo.getBottom().setColor(color);
					vo.getBottom().setSelectedMenu("SELECTED_MENU_DIRECT");
					setSelectedMenu();
					okBtn();
				}
				break;
			}
			break;
		case BIORHYTHM:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {

					String color = data.getStringExtra("COLOR");
					Log.d(TAG, "color is " + color);
					vo.getBottom().setColor(color);
					vo.getBottom().setSelectedMenu("SELECTED_MENU_BIORHYTHM");
					setSelectedMenu();
					okBtn();

				}
				break;
			}
			break;
		}

	}

}
