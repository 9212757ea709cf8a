/*
 * Home screen shown while no device is registered, offering to add a product, open help or open
 * the colour keyword screen. Each onStart registers this activity with IResponseLinker, sets up
 * the buttons and asks for the registered device list. If the reply in getRegisteredDevices is not
 * empty, the screen hands the list to MainActivity and finishes, so it stays only while the list
 * is empty. Back asks for confirmation before closing.
 */
package com.torrorix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.core.IResponseLinker;
import com.torrorix.util.ResponseActivity;
import com.torrorix.viewItem.HomeAsUp;

import java.util.Set;

public class MainNoOniaActivity extends ResponseActivity {

	ImageButton help, addOnia, colorKeyword;

	/**
	 * Kept as a field because the dialog buttons' listeners are built before the dialog exists and
	 * reach it through this reference.
	 */
	protected Dialog finishDialog;

	private final static String TAG = MainNoOniaActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 실행되는 화면.
		setContentView(R.layout.main_no_onia);
		// 16 = DISPLAY_SHOW_CUSTOM
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.getSupportActionBar().setCustomView(R.layout.onia_actionbar);
		
		HomeAsUp hau = (HomeAsUp) this.findViewById(R.id.home_as_up);
		hau.setVisibility(View.INVISIBLE);
		hau.setTitle(this.getString(R.string.add_product));
	}

	private void checkHasDevice() {
		Log.d(TAG, "checkHasDevice");
		Commands.sendCommand(getApplicationContext(), "GET_REGISTERED_DEVICES");
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		IResponseLinker.setResponse(this);
		initLayout();
		checkHasDevice();
	}

	

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The custom layout replaces the default dialog body, so its ok and cancel buttons are
		// wired by hand instead of through setPositiveButton.
		View dialogView = View.inflate(this, R.layout.onia_dialog_confirm,
				null);
		builder.setView(dialogView);

		TextView msg = (TextView) dialogView.findViewById(R.id.message);
		msg.setText(getResources().getString(R.string.exit_ONIA));

		Button okBtn = (Button) dialogView.findViewById(R.id.ok);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish, so its window closes before the activity
				// goes away.
				finishDialog.dismiss();
				finish();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishDialog.dismiss();
			}
		});

		// finishDialog is assigned here, before show, so the listeners above always find it set by
		// the time a button can be tapped.
		finishDialog = builder.create();
		finishDialog.show();
	}

	private void initLayout() {
		addOnia = (ImageButton) findViewById(R.id.add_onia);
		addOnia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentSubActivity = new Intent(MainNoOniaActivity.this,
						AddOniaActivity.class);
				startActivity(intentSubActivity);
			}
		});
		help = (ImageButton) findViewById(R.id.main_no_onia_help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				help();
			}
		});
		colorKeyword = (ImageButton) findViewById(R.id.main_no_onia_color_keyword);
		colorKeyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colorKeyword();
			}
		});

	}

	protected void help() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);

	}

	protected void colorKeyword() {
		Intent intent = new Intent(this, ColorKeywordActivity.class);
		startActivity(intent);

	}

	@Override
	public void getRegisteredDevices(Set<String> registerdDevies) {
		Log.d(TAG, "getRegisteredDevices");
		if (registerdDevies.size() > 0) {
			Intent intentSubActivity = new Intent(MainNoOniaActivity.this,
					MainActivity.class);
			// Same key and String array form that IntroActivity uses, so MainActivity receives the
			// list the same way from either screen.
			intentSubActivity.putExtra(IntroActivity.registeredDevice,
					registerdDevies
							.toArray(new String[registerdDevies.size()]));
			startActivity(intentSubActivity);
			finish();
		}
	}

}
