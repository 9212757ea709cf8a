/*
 * Serves as the base activity that receives device callbacks by registering itself with
 * IResponseLinker in onCreate and again in onStart. The most recently started subclass is the
 * receiver. Most callbacks are empty hooks for subclasses, and stateChanged routes controller
 * states to the state_* methods. bluetoothOff shows one guarded prompt at a time, and showToast
 * keeps a single shared toast that it cancels after a delay. onStart loads the background image
 * from a shared URI, and onPause sends SAVE_DEVICE.
 */
package com.torrorix.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.core.DeviceController;
import com.torrorix.core.IResponse;
import com.torrorix.core.IResponseLinker;
import com.torrorix.core.OniaBrightness;
import com.torrorix.core.OniaColor;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Set;

public class ResponseActivity extends ActionBarActivity implements IResponse {

	private static final String TAG = "ResponseActivity";
	/**
	 * Milliseconds; the delay showToast uses when none is given.
	 */
	private static final int toastLength = 1500;
	
	/**
	 * Shared by all instances: a URI string read by setBG; null leaves the background as it is.
	 */
	public static String backgroundImg = null;
	
	/**
	 * Static, so one toast and one pending removal are shared across all subclasses.
	 */
	private static Toast currentToast;
	private static Handler handler;
	private static Runnable removeToastMessage = new Runnable() {
		@Override
		public void run() {
			if (currentToast != null) currentToast.cancel();
		}
	};
	
	/**
	 * Set while the Bluetooth prompt is open; bluetoothOff and checkBluetoothOn do nothing while
	 * it is true.
	 */
	protected boolean checkBluetooth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IResponseLinker.setResponse(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registering again on start makes a returning activity the receiver once more.
		IResponseLinker.setResponse(this);
		
		setBG();
	}
	
	@Override
	public void ok() {
	}

	@Override
	public void auto() {
	}

	@Override
	public void topColor(OniaColor top) {
	}

	@Override
	public void bottomColor(OniaColor buttom) {
	}

	@Override
	public void off() {
	}

	@Override
	public void error() {
	}

	@Override
	public void canNotConnectedDevice() {
		
	}

	@Override
	public void lostConnection() {
		
	}

	@Override
	public void topBright(OniaBrightness top) {
		
	}

	@Override
	public void bottomBright(OniaBrightness buttom) {
		
	}

	@Override
	public void setBright(int progress) {
		
	}

	@Override
	public void doneDiscovery() {
	}

	@Override
	public void foundDevice(String macAddress) {
	}

	@Override
	public void doneConnect() {}

	/**
	 * Maps the DeviceController states onto the hook methods; any other value is ignored.
	 */
	@Override
	public void stateChanged(int state) {
		switch(state) {
			case DeviceController.STATE_NONE:
				state_none();
				break;
			case DeviceController.STATE_LISTEN:
				state_listen();
				break;
			case DeviceController.STATE_CONNECTING:
				state_connecting();
				break;
			case DeviceController.STATE_CONNECTED:
				state_connected();
				break;
			case DeviceController.STATE_FAILED:
				state_failed();
				break;
		}
	}


	@Override
	public void getDevices(Set<String> unregisteredDevices,
						   Map<String, String> devicesBTName) {
		
	}


	@Override
	public void getRegisteredDevices(Set<String> registerdDevies) {
		
		
	}


	@Override
	public void bluetoothOff() {
		// Keeps a second dialog from opening while one is showing; both buttons and a cancel clear the guard.
		if (checkBluetooth == false) {
			checkBluetooth = true;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.setMessage(getResources().getString(R.string.trun_on_bt))
								 .setPositiveButton(getResources().getString(R.string.yes2), 
										 new DialogInterface.OnClickListener() {
								 
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Sends BLUETOOTH_ON, then runs the subclass's bluetoothOn
										// hook.
										Commands.sendCommand(ResponseActivity.this, "BLUETOOTH_ON");
										bluetoothOn();
										dialog.dismiss();
										checkBluetooth = false;
									}
									
								 }).setNegativeButton(getResources().getString(R.string.no), 
										 new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Toast.makeText(ResponseActivity.this, getResources().getString(R.string.if_off_the_bt_you_can_check_only_color_keyword), Toast.LENGTH_SHORT).show();;
										
										checkBluetooth = false;
									}
								 }).setOnCancelListener(new DialogInterface.OnCancelListener() {

									@Override
									public void onCancel(DialogInterface dialog) {
										checkBluetooth = false; // back or a touch outside
									}
								 }).create();
			dialog.show();
		}
	}


	/**
	 * Cancels the previous toast, shows the new one as LENGTH_LONG, then cancels it after
	 * duration, so duration caps how long it shows. Removing the old pending callback keeps an
	 * earlier timer from cutting the new toast short. showToast(msg) cancels after 1500 ms.
	 */
	public void showToast(final String message, final int duration) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (currentToast != null)
					currentToast.cancel();
				
				currentToast = Toast.makeText(ResponseActivity.this, message, Toast.LENGTH_LONG);
				currentToast.show();
				
				if (handler != null) {
					handler.removeCallbacks(removeToastMessage);
					handler = null;
				}
				
				handler = new Handler();
				handler.postDelayed(removeToastMessage, duration);
			}
		});
	}
	
	public void showToast(String message) {
		showToast(message, toastLength);
	}
	
	/**
	 * Does nothing when there is no view with id bg or no URI; a URI that cannot be opened leaves
	 * the image unchanged.
	 */
	protected void setBG() {
		ImageView bg = null;
		try {
			bg = (ImageView) findViewById(R.id.bg);
		} catch(Exception e) {}
		if (backgroundImg != null && bg != null) {
			Log.d(TAG, "onStart " + backgroundImg);
			
			BitmapDrawable bitmapDrawable;
			try {
				bitmapDrawable = new BitmapDrawable(getResources(),
						getContentResolver().openInputStream(Uri.parse(backgroundImg)));
			
				Log.d(TAG, "bitmapDrawable isNull? " + (bitmapDrawable == null));
				bg.setImageDrawable(bitmapDrawable);
			} catch (FileNotFoundException e) {}
		}
	}
	
	@Override
	public void noDeviceInRange() {
		
	}
	
	@Override
	public void notConnected() {

	}

	@Override
	public void bluetoothOn() {

	}

	@Override
	public void changeBottomColorInApp(String colorName) {
		
	}

	@Override
	public void changeTopColorInApp(String colorName) {

	}

	@Override
	public void removeDevice(String deviceName) {

	}
	
	protected void checkBluetoothOn() {
		if (checkBluetooth == false) {
			// Asks for a Bluetooth check only while no prompt is open, so a repeated check cannot
			// stack dialogs.
			Commands.sendCommand(this, "CHECK_BLOOTH_ON");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// The save command is sent before the activity finishes pausing.
		Commands.sendCommand(ResponseActivity.this, "SAVE_DEVICE");
		super.onPause();
	}
	
	protected void state_connected() {}
	protected void state_failed() {}
	protected void state_connecting() {}
	protected void state_none() {}
	protected void state_listen() {}
}
