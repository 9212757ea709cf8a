/*
 * Edits an already registered device using the add screen's form and listeners. onCreate clears
 * device, and onStart loads it from the serialized DeviceVO under VO_TAG the first time it runs.
 * onStart then labels the top and bottom colour rows with their selected mode. Discovery is
 * replaced by a toast, OK returns the edited device instead of registering it, and a confirmed
 * delete returns the MAC address with RESULT_OK_DELETE.
 */
package com.torrorix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

public class AddOniaFromMainActivity extends AddOniaActivity {
	private static final String TAG = "AddOniaFromMainActivity";
	public static final String DELETE_MAC_ADD = "DELETE_MAC_ADD";
	private RelativeLayout deleteBtn;
	private AlertDialog deleteDialog;
	/**
	 * Custom result code 11, different from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
	 * can tell a delete from an edit.
	 */
	public static final int RESULT_OK_DELETE = 11;
	
	private TextView topColorChooser;
	private TextView bottomColorChooser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null device marks it as not yet loaded, and onStart loads it from the intent.
		setDevice(null);

		((HomeAsUp) findViewById(R.id.home_au)).setTitle(R.string.add_product_edit);
		topColorChooser = (TextView) findViewById(R.id.add_onia_top_color_chooser);
		bottomColorChooser = (TextView) findViewById(R.id.add_onia_bottom_color_chooser);
		deleteBtn = (RelativeLayout) findViewById(R.id.add_onia_delete_btn);
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();
			}
		});

	}
	
	
    @Override
    public void onStart() {
    	// super.onStart has to run first because it looks up nameTextField, brithdayTextField and
    	// deviceName, which are used below.
    	super.onStart();
    	String deviceVOString = getIntent().getStringExtra(VO_TAG);
		// Only the first start loads from the intent. Later starts, such as returning from a
		// colour screen, keep the edited object together with its onActivityResult changes.
		if (device == null) {
			device = (DeviceVO) Serializer.fromString(deviceVOString);
			if (device == null) {
				Log.d(TAG, "onStart device == null");
			}
			nameTextField.setText(device.getReadableId());
			brithdayTextField.setText(device.getBirthday());
			deviceName.setText(device.getReadableId());
		}
		
		StringBuffer topColorString = new StringBuffer();
		StringBuffer bottomColorString = new StringBuffer();

		topColorString.append(getResources().getString(R.string.change_top_color));
		// A known menu constant appends " >> " and its label; for example, "SELECTED_MENU_RANDOM"
		// gives the change-top-colour text + " >> " + the random label. An unknown non-empty value
		// appends " >> " with no label. A null or empty value leaves only the base text.
		if (device.getTop().getSelectedMenu() != null && !device.getTop().getSelectedMenu().isEmpty()) {
			topColorString.append(" >> ");
			if (device.getTop().getSelectedMenu().equals("SELECTED_MENU_SOCIAL")) {
				topColorString.append(getResources().getString(R.string.social_analysis));
			} else if (device.getTop().getSelectedMenu().equals("SELECTED_MENU_ROLE_OF_DEVICE")) {
				topColorString.append(getResources().getString(R.string.color_consulting));
			} else if (device.getTop().getSelectedMenu().equals("SELECTED_MENU_DIRECT")) {
				topColorString.append(getResources().getString(R.string.direct));
			} else if (device.getTop().getSelectedMenu().equals("SELECTED_MENU_RANDOM")) {
				topColorString.append(getResources().getString(R.string.random));
			}
		}

		topColorChooser.setText(topColorString.toString());

		
		bottomColorString.append(getResources().getString(R.string.change_bottom_color));
		// Same pattern as the top row, but the bottom part's modes are biorhythm, direct and
		// random.
		if (device.getBottom().getSelectedMenu() != null && !device.getBottom().getSelectedMenu().isEmpty()) {
			bottomColorString.append(" >> ");
			if (device.getBottom().getSelectedMenu().equals("SELECTED_MENU_BIORHYTHM")) {
				bottomColorString.append(getResources().getString(R.string.biorhythm));
			} else if (device.getBottom().getSelectedMenu().equals("SELECTED_MENU_DIRECT")) {
				bottomColorString.append(getResources().getString(R.string.direct));
			} else if (device.getBottom().getSelectedMenu().equals("SELECTED_MENU_RANDOM")) {
				bottomColorString.append(getResources().getString(R.string.random));
			}
		}
		
		bottomColorChooser.setText(bottomColorString.toString());
    }
    
	/**
	 * Opens a confirmation dialog. Only its OK button goes on to deleteOkBtn; cancel just
	 * dismisses it.
	 */
	protected void delete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		View deleteView = View.inflate( this, R.layout.onia_dialog_confirm, null);
 		builder.setView(deleteView);
 		TextView msg = (TextView) deleteView.findViewById(R.id.message);
 		msg.setText(getResources().getString(R.string.if_u_delete_the_light_there_is_no_way_to_recuved_light));
 		Button okBtn = (Button) deleteView.findViewById(R.id.ok);
 		Button cancelBtn = (Button) deleteView.findViewById(R.id.cancel);
 		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				deleteOkBtn();
			}
		});
 		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
 	    
 	    deleteDialog = builder.create();
		deleteDialog.show();
	}
	/**
	 * The caller gets RESULT_OK_DELETE and the MAC address under DELETE_MAC_ADD, and removes the
	 * device (MainActivity.removeDevice sends REMOVE_DEVICE).
	 */
	protected void deleteOkBtn() {
		Intent intent = new Intent();
		intent.putExtra(DELETE_MAC_ADD, device.getMacAdd());
		setResult(RESULT_OK_DELETE,intent);
		finish();
	}
	@Override
	protected void searchDevice() {
		showToast(getResources().getString(R.string.cannot_change_this_activite));
	}
	@Override
	protected void okBtn() {
		
	    if (validate()) {
			Log.d(TAG, "okBtn");
			Intent intent = new Intent();
			intent.putExtra("DEVICE_VO",Serializer.toSerializedString(device));
			Log.d(TAG, "ok btn // top color is " + device.getTop().getColor() + " and bottom color is " + device.getBottom().getColor());
			setResult(RESULT_OK,intent);
			finish();
		}
    	 
	}
	
	
}
