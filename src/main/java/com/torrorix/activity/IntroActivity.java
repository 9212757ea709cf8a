/*
 * Startup screen that decides which main screen comes next. The Bluetooth callbacks lead here:
 * bluetoothOn asks for the registered device list with GET_REGISTERED_DEVICES, and bluetoothOff
 * offers a dialog whose answers also end in that request. The reply arrives in
 * getRegisteredDevices, which stores the entries and arms readyToNext. One second later, or sooner
 * if the next button is tapped, goNext opens MainNoOniaActivity for an empty list or MainActivity
 * with the list attached, and then finishes this screen.
 */
package com.torrorix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.util.ResponseActivity;

import java.util.Set;

public class IntroActivity extends ResponseActivity {

	/**
	 * Intent extra key for the registered-device strings, sent as a String array;
	 * MainNoOniaActivity uses the same key when it forwards the list.
	 */
	public static final String registeredDevice = "REGISTERED_DEVICE";

	private final static String TAG = IntroActivity.class.getSimpleName();
	private Button mNextButton;

	/**
	 * False until the device list has arrived; goNext does nothing while it is false.
	 */
	private boolean readyToNext = false;

	/**
	 * Stays null when the reply set is empty, and goNext treats that the same as a zero-length
	 * array.
	 */
	private String[] registerdDevies = null;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		checkBluetoothOn();

		Log.i(TAG, "OnCreate");

	}

	

	@Override
	public void onStart() {
		super.onStart();
		

		initLayout();
	}

	@Override
	public void bluetoothOn() {
		Log.d(TAG, "bluetoothOn");
		requestRegisteredDevices();
	}

	protected void requestRegisteredDevices() {
		Log.d(TAG, "send RegisteredDevices");
		Commands.sendCommand(this, "GET_REGISTERED_DEVICES");
	}

	@Override
	public void bluetoothOff() {
		// While one dialog is open, further bluetoothOff calls show no second one; each button
		// and a cancel clear the flag again.
		if (!checkBluetooth) {
			checkBluetooth = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder
					.setMessage(getResources().getString(R.string.turn_on_bt))
					.setPositiveButton(
							getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Yes sends BLUETOOTH_ON and then calls bluetoothOn directly,
									// so the list request goes out right after the command.
									Commands.sendCommand(IntroActivity.this,
											"BLUETOOTH_ON");
									bluetoothOn();
									dialog.dismiss();
									checkBluetooth = false;
								}

							})
					.setNegativeButton(
							getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									requestRegisteredDevices();
									showToast(getResources()
											.getString(
													R.string.if_off_the_bt_you_can_check_only_color_keyword));
									checkBluetooth = false;
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									// Back or a touch outside: the list is still requested, as with No.
									requestRegisteredDevices();
									checkBluetooth = false;
								}
							}).create();
			dialog.show();

		}
	}

	private void initLayout() {
		mNextButton = (Button) findViewById(R.id.next_button);
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goNext();
			}
		});
	}

	protected void goNext() {
		if (readyToNext) {
			readyToNext = false; // a tap on next and the delayed call must not both start the next screen
			// Example: a reply with two entries gives a length-2 array and opens MainActivity,
			// while an empty reply leaves the field null and opens MainNoOniaActivity.
			if (registerdDevies == null || registerdDevies.length == 0) {

				Intent intentSubActivity = new Intent(this,
						MainNoOniaActivity.class);
				startActivity(intentSubActivity);
				finish();
			} else {
				Intent intentSubActivity = new Intent(this, MainActivity.class);
				if (registerdDevies != null) {
					intentSubActivity.putExtra(registeredDevice,
							registerdDevies);
				}
				startActivity(intentSubActivity);
				finish();
			}
		}

	}

	private void readyToNext() {
		readyToNext = true;
		// Handler() binds to the calling thread's Looper, so goNext runs on that thread after 1000
		// ms.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				goNext();
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void getRegisteredDevices(Set<String> registerdDevies) {
		Log.d(TAG, "getRegisteredDevices");
		if (registerdDevies.size() != 0) {
			this.registerdDevies = registerdDevies.toArray(new String[registerdDevies
					.size()]);
		}
		readyToNext();
	}

}
