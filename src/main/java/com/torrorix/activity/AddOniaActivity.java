/*
 * Runs the screen that registers a nearby device and records its settings. searchDevice starts
 * discovery through a command. Results come back through the ResponseActivity callbacks
 * foundDevice, doneDiscovery, getDevices and noDeviceInRange, and the user picks a device from the
 * spinner. Name, birthday, gender, top and bottom colour and background are all written into the
 * one DeviceVO held in device. The colour screens exchange serialized part objects through
 * startActivityForResult, and onActivityResult merges them back and sends SAVE_DEVICE_VO. View
 * fields are looked up in onStart, so they are null until then; okBtn sends REGISTER and returns
 * the MAC address to the caller.
 */
package com.torrorix.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.AppCommunicator;
import com.torrorix.core.Commands;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DevicePartVO;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.OniaSelectBGDialog;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOniaActivity extends ResponseActivity {
    /**
     * Extra key under which okBtn hands the registered device's MAC address back to the caller
     * with RESULT_OK.
     */
    public static final String MAC_ADD = "MAC_ADD";
    /**
     * Key the edit subclass uses to read a serialized DeviceVO from its launching intent.
     */
    public static final String VO_TAG = "DEVICE_VO";
    private static final String TAG = "AddOniaActivity";
    /**
     * The one device object every editor writes into through getDevice(). The subclass clears it
     * with setDevice(null) and loads it again from its intent.
     */
    protected DeviceVO device = new DeviceVO();
	protected ImageButton brithdayBtn;
	private AlertDialog brithdayDialog;
	protected TextView brithdayTextField;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private Button doneBtn;
    /**
     * Last picked birthday. month is 0-based like Calendar (0 = January) and is shown +1 in the
     * month picker and in the birthday string.
     */
    int year = 2014;
    int month = 0;
    int day = 1;
	private RelativeLayout topColorSetting;
	private RelativeLayout bottomColorSetting;
	private RelativeLayout chooseBackground;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int TOP_COLOR_SETTING = 0;
	private static final int BOTTOM_COLOR_SETTING = 1;
	private static final int SELECT_PHOTO = 2;
	private static final int SELECT_RECOMMEND_BACKGROUNG = 3;
    protected RadioGroup genderRadioGroup;
	protected TextView deviceName;
	protected TextView nameTextField;
	protected ImageView spinnerImage;
	private Button ok;
	private Button cancel;
	private RelativeLayout searchDevice;
	private Spinner deviceItemsSpinner;
	private ViewGroup progressLayout;
	/**
	 * Parallel arrays filled by getDevices. Index i in both, and spinner position i, refer to the
	 * same device.
	 */
	private String[] deviceNameList;
	private String[] deviceMacAddList;
	/**
	 * Collects each address reported by foundDevice.
	 */
	private List<String> foundedDeviceList = new ArrayList<>(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_onia);

		// Replaces the default action bar title area with the custom sub-action-bar layout on a
		// black background.
		getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		((HomeAsUp) findViewById(R.id.home_au)).setTitle(R.string.add_product);

	}

    @Override
    public void onStart() {
    	super.onStart();
    	// Views are looked up and listeners bound here rather than in onCreate. The subclass's
    	// onStart depends on this having run first, because it writes into nameTextField,
    	// brithdayTextField and deviceName.
    	addActionListener();
		
    }
	protected void setGender(String gender) {
		getDevice().setGender(gender);
	}
	/**
	 * Shows the progress overlay before asking for discovery. getDevices hides it again.
	 * noDeviceInRange only shows a toast.
	 */
	protected void searchDevice() {
		progressLayout.setVisibility(View.VISIBLE);
		Commands.sendCommand(getApplicationContext(), "DO_DISCOVERY");
	}
	private void chooseBackground() {
		// Both choices come back through onActivityResult, under SELECT_RECOMMEND_BACKGROUNG or
		// SELECT_PHOTO.
		OniaSelectBGDialog oniaSelectBGDialog = new OniaSelectBGDialog(this, new OniaSelectBGDialog.IOnSelectBGListener() {
			
			@Override
			public void recommend() {
				
				Intent intent = new Intent(AddOniaActivity.this, SelectRecommendBackgroundActivity.class);
				startActivityForResult(intent, SELECT_RECOMMEND_BACKGROUNG);
			
			}
			
			@Override
			public void gallery() {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, SELECT_PHOTO);

			}
		});
		oniaSelectBGDialog.show();
	}
	protected void bottomColorSetting() {
		Intent intent = new Intent(this, DeviceBPartActivity.class);
		// The bottom screen receives the whole serialized device but returns only the bottom part,
		// under the same "DeviceVO" key (see BOTTOM_COLOR_SETTING in onActivityResult).
		intent.putExtra("DeviceVO",Serializer.toSerializedString(getDevice()));
		startActivityForResult(intent, BOTTOM_COLOR_SETTING);

	}

	protected void topColorSetting() {
		Intent intent = new Intent(this, DeviceAPartActivity.class);
		// The top screen receives only the top part and returns it under the same
		// "DeviceTopPartVO" key.
		intent.putExtra("DeviceTopPartVO",Serializer.toSerializedString(getDevice().getTop()));
		startActivityForResult(intent, TOP_COLOR_SETTING);
	}

    /**
     * Checks run in order: a MAC address must be set, which means a device was picked, and then
     * the name field must be non-empty. Only the first failure shows a toast. The name field is
     * copied into readableId before it is checked, so passing this also commits the typed name. It
     * returns true only when both checks pass.
     */
    boolean validate() {
    	boolean result = false;
    	if (getDevice().getMacAdd().isEmpty()) {
    		showToast(getResources().getString(R.string.plz_regist_device));
    	} else {
    		getDevice().setReadableId(nameTextField.getText().toString());
    		if (getDevice().getReadableId().isEmpty()) {
        		showToast(getResources().getString(R.string.plz_input_name));
        	} else {
        		result = true;
        	}
    	}

    	return result;
    }
    /**
     * Seeds the pickers from the stored "Y.M.D" birthday. For example, "1990.3.15" gives year
     * 1990, month 2 and day 15. Any parse failure is swallowed, and the remaining parts keep their
     * previous values. If only the year parses, the year alone is updated.
     */
    private void brithdayBtn() {
        int year = this.year;
        int month = this.month;
        int day = this.day;
        try {
        	String[] birthdayParts = getDevice().getBirthday().split("\\.");
        	// The chained assignment updates both the local value and the field, so the listeners
        	// and the done button start from the parsed date.
        	year = this.year = Integer.parseInt(birthdayParts[0]);
        	month = this.month = Integer.parseInt(birthdayParts[1]) - 1;
        	day = this.day = Integer.parseInt(birthdayParts[2]);
        } catch (Exception e) {
        	
        }
        	 
 	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
 		View pickerView = View.inflate( this, R.layout.onia_day_picker, null);
 		builder.setView(pickerView);
 	    yearPicker = (NumberPicker)pickerView.findViewById(R.id.onia_year);
 	    yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				AddOniaActivity.this.year = newVal;
				
			}
		});
 	    yearPicker.setMinValue(1900);
 	    Calendar cal = Calendar.getInstance();
        // The upper bound is the current calendar year, so no future year can be picked.
        yearPicker.setMaxValue(cal.get(Calendar.YEAR));
        yearPicker.setValue(year);
 	    // Blocking descendant focus keeps the inner text field from taking keyboard input. The
 	    // wheel listeners then stay the only way year, month and day change.
 	    yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
 	    setNumberPickerTextColor(yearPicker, Color.BLACK);

 	    monthPicker = (NumberPicker)pickerView.findViewById(R.id.onia_month);
 	    monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The picker is 1-based and the field 0-based, so picker value 2 stores month 1.
				// The day limit is then recomputed with the current year: February 2016 gives 29
				// and February 2015 gives 28.
				AddOniaActivity.this.month = newVal - 1;
				Calendar cal = Calendar.getInstance();
				cal.set(AddOniaActivity.this.year, AddOniaActivity.this.month, 1);
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				Log.i(TAG, "Current: [" + cal.toString() + "] maxDay: [" + maxDay + "]");
				dayPicker.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				AddOniaActivity.this.day = dayPicker.getValue(); // the picker clamps day 31 without telling
				
			}
		});
 	    monthPicker.setMinValue(1);
 	    monthPicker.setMaxValue(12);
 	    monthPicker.setValue(month + 1);
 	    monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
 	    setNumberPickerTextColor(monthPicker, Color.BLACK);

 	    dayPicker = (NumberPicker)pickerView.findViewById(R.id.onia_day);
 	    dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				AddOniaActivity.this.day = newVal;
				
			}
		});
 	    // Starts at 1..31. Only a month change narrows the maximum.
 	    dayPicker.setMinValue(1);
 	    dayPicker.setMaxValue(31);
 	    dayPicker.setValue(day);
 	    dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
 	    setNumberPickerTextColor(dayPicker, Color.BLACK);
 	    
 	    doneBtn = (Button) pickerView.findViewById(R.id.ok);
 	    doneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				brithdayDialog.dismiss();
				// Builds "Y.M.D" without zero padding and converts the month back to 1-based: year
				// 2014, month 0, day 1 becomes "2014.1.1". This is the same format the parse at
				// the top of this method reads.
				String birth = new StringBuilder().append(AddOniaActivity.this.year).append(".")
				.append(AddOniaActivity.this.month + 1).append(".")
				.append(AddOniaActivity.this.day).toString();
				Log.d(TAG, "DatePickerDialog : " + birth);
				 
				 getDevice().setBirthday(birth );
				 brithdayTextField.setText(getDevice().getBirthday());
			}
		});
 	    
 	    brithdayDialog = builder.create();
		brithdayDialog.show();
    }
	
    /**
     * Colours the wheel in two parts. Reflection sets the private mSelectorWheelPaint used for the
     * scrolling values, and the EditText child gets the colour for the centred value. It returns
     * true after the first EditText child is handled. It returns false if there is no such child
     * or the reflection throws; failures are logged. getDeclaredField looks only at the runtime
     * class itself, so a subclass of NumberPicker would not find the field.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText)child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } 
                catch(NoSuchFieldException e){
                    Log.w("setNumberPickerTextColor", e);
                }
                catch(IllegalAccessException e){
                    Log.w("setNumberPickerTextColor", e);
                }
                catch(IllegalArgumentException e){
                    Log.w("setNumberPickerTextColor", e);
                }
            }   
        }
        return false;
    }
    protected void okBtn() {
    	 if (validate()) {
    		 // The phone's ANDROID_ID is stored on the device before serializing, so it is part of
    		 // the REGISTER payload.
    		 device.setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    		 // REGISTER carries the MAC address and the full serialized device, including the
    		 // background, name and colour parts set so far.
    		 Commands.sendCommand(getApplicationContext(), "REGISTER", getDevice().getMacAdd(), Serializer.toSerializedString(device));
    		 Intent intent = new Intent();
    		 intent.putExtra(MAC_ADD, getDevice().getMacAdd() );
    		 setResult(RESULT_OK,intent );
    		 finish();
    		
    	 }
     }
    protected void addActionListener() {
 	   ok = (Button) findViewById(R.id.add_onia_ok);
 	   ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okBtn();
			}
		});
    	deviceName = (TextView) findViewById(R.id.device_name);
    	progressLayout = (ViewGroup) findViewById(R.id.add_onia_progress);
    	spinnerImage = (ImageView) findViewById(R.id.spinner_image);

    	deviceItemsSpinner = (Spinner) findViewById(R.id.add_onia_device_list_spinner);
    	nameTextField = (TextView) findViewById(R.id.add_onia_name_text_field);
    	searchDevice = (RelativeLayout) findViewById(R.id.add_onia_search_device);
    		searchDevice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchDevice();
				
			}
		});
    	brithdayTextField = (TextView) findViewById(R.id.add_onia_birthday_text_field);
    	brithdayBtn = (ImageButton) findViewById(R.id.add_onia_birthday_btn);
    	brithdayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				brithdayBtn();
			}
		});
    	topColorSetting = (RelativeLayout) findViewById(R.id.add_onia_top_color_setting);
    	topColorSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				topColorSetting();
			}
		});
    	bottomColorSetting = (RelativeLayout) findViewById(R.id.add_onia_bottom_color_setting);
    	bottomColorSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bottomColorSetting();
			}
		});
    	chooseBackground = (RelativeLayout) findViewById(R.id.add_onia_choose_background);
    	chooseBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseBackground();
			}
		});
    	cancel = (Button) findViewById(R.id.add_onia_cancel_btn);
    	cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
    	genderRadioGroup = (RadioGroup) findViewById(R.id.add_onia_gender_radio_group);
    	genderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the woman button maps to MAN, including -1 when the
				// selection is cleared.
				setGender(checkedId == R.id.add_onia_woman ? DeviceVO.WOMAN : DeviceVO.MAN);
			}
		});
    	
    }

	protected void cancel() {
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * position indexes the parallel arrays from getDevices. The Bluetooth name becomes the default
	 * readable id, and validate later replaces it with the name field's text.
	 */
	private void selectedItem(int position) {
		getDevice().setMacAdd(deviceMacAddList[position]);
		getDevice().setReadableId(deviceNameList[position]);
    	deviceName.setText(deviceNameList[position]);
	}
    
	@Override
	public void foundDevice(String address) {
		foundedDeviceList.add(address);
	}

	@Override
	public void doneDiscovery() {
		// Discovery has finished, so the device list is requested. The answer arrives in
		// getDevices.
		Commands.sendCommand(getApplicationContext(), "GET_DEVICES");
	}

	@Override
	public void getDevices(Set<String> unregisteredDevices,
			Map<String, String> devicesBTName) {
		// Works in two passes over the same set. The first counts addresses that have a Bluetooth
		// name so the arrays can be sized. The second fills them, so unnamed addresses leave no
		// gaps. For example, {A, B, C} with names only for A and C gives size 2 and arrays [A, C].
		Log.i(TAG, unregisteredDevices.toString());
		int size=0;
		for (String key : unregisteredDevices) {
			if (devicesBTName.get(key) != null) {
				Log.i(TAG, devicesBTName.get(key));
				size ++;
			}
		}
		String[] itemsInArray = new String[size];
		deviceMacAddList = new String[size];
		deviceNameList = new String[size];
		int i=0;
		for (String key : unregisteredDevices) {
			if (devicesBTName.get(key) != null) {
				deviceMacAddList[i] = key;
				deviceNameList[i] = devicesBTName.get(key);
				itemsInArray[i] = devicesBTName.get(deviceMacAddList[i]);
				i++;
			}
		}
		
         ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,itemsInArray);
         //set dropdown layout style
         spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         //attaching data adapter to spinner
         deviceItemsSpinner.setAdapter(spinnerAdapter);
         // Choosing an item records that device and hides the spinner again. Dismissing without a
         // choice only hides it.
         deviceItemsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedItem(position);
				deviceItemsSpinner.setVisibility(View.INVISIBLE);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				deviceItemsSpinner.setVisibility(View.INVISIBLE);
			}
		  });  
         progressLayout.setVisibility(View.INVISIBLE);
         // The spinner is shown and opened only when more than one named device is found. With
         // zero or one device it stays hidden.
         if (deviceNameList.length > 1) {
        	 deviceItemsSpinner.setVisibility(View.VISIBLE);
        	 deviceItemsSpinner.performClick();
         } else {
        	 deviceItemsSpinner.setVisibility(View.INVISIBLE);
         }
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final String RESULT_TAG = "AddOniaActivity";
		Uri imageUri;
	    switch(requestCode) { 
	    case TOP_COLOR_SETTING:
	        switch (resultCode)
	        {
	        case RESULT_OK:
	            if (data != null) {
	            	Log.d(RESULT_TAG, "TOP_COLOR_SETTING RESULT_OK");
	            	// The returned top part replaces the device's top part, and the whole device
	            	// is then saved under its MAC address.
	            	String voString = data.getStringExtra("DeviceTopPartVO");
					getDevice().setTop((DevicePartVO)Serializer.fromString(voString));
					// For the social menu with a Facebook birthday longer than 8 characters, a
					// diagnosed colour is also requested asynchronously. The save below runs at
					// once, and the callback saves a second time. If the response is null or its
					// JSON fails to parse, snsText stays null, the colour is left unchanged, and
					// the second save is still sent.
					if (getDevice().getTop().getSelectedMenu().equals("SELECTED_MENU_SOCIAL") && getDevice().getTop().getFacebookBirthday().length() > 8) {
	            		AppCommunicator.getInstance().getSocialDiagnosedColor(getDevice(), new Handler.Callback() {
							
							@Override
							public boolean handleMessage(final Message snsMsg) {
								// The result is handled on the UI thread before the device is
								// touched.
								AddOniaActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										String snsRespon = (String) snsMsg.obj;
										String snsText = null;
										String snsColor = null;
										if (snsRespon != null) {
											try {
												JSONObject res = new JSONObject(snsRespon);
												snsText = res.getString("text");
												snsColor = res.getString("color");
											} catch (JSONException e) {
											}
										}
					        			Log.d(TAG, "sns [" + snsText + "] [" + snsColor + "]");
					        				if (snsText != null) {
					        					// The colour name from the response is turned into a
					        					// value through OniaColor and becomes the top
					        					// colour.
					        					getDevice().getTop().setColor(OniaColor.getColor(snsColor).getValue());	
					        				}
											
						            		Commands.sendCommand(AddOniaActivity.this, "SAVE_DEVICE_VO", getDevice().getMacAdd(), Serializer.toSerializedString(getDevice()));
					        				
										
									}
								});
								return false;
							}
						});
	            	}
	            	
				Commands.sendCommand(this, "SAVE_DEVICE_VO", getDevice().getMacAdd(), Serializer.toSerializedString(getDevice()));
	            }
	            break;
	        default:
	            break;
	        }
	        break;
	    case BOTTOM_COLOR_SETTING:
	        switch (resultCode)
	        {
	        case RESULT_OK:
	            if (data != null) {
	            	Log.d(RESULT_TAG, "BOTTOM_COLOR_SETTING RESULT_OK");
					String voString = data.getStringExtra("DeviceVO");
					// The bottom screen returns only the part, under the "DeviceVO" key.
					getDevice().setBottom((DevicePartVO)Serializer.fromString(voString));
					Commands.sendCommand(this, "SAVE_DEVICE_VO", getDevice().getMacAdd(), Serializer.toSerializedString(getDevice()));
	            } 
	            break;
	        default:
	            break;
	        }
	        break;
	        // Both background sources return a URI in data. Its string is kept only on the local
	        // device object; no save command is sent here. It reaches the service with REGISTER in
	        // okBtn.
	        case SELECT_PHOTO:
                if(resultCode == RESULT_OK){
                    imageUri = data.getData();
                    
                    device.setBackground(imageUri.toString());

                    Log.d(RESULT_TAG, "imageUri.getPath() : " + imageUri.toString());
                }
                break;
	        case SELECT_RECOMMEND_BACKGROUNG:
                if(resultCode == RESULT_OK){
                    imageUri = data.getData();
                    
                    device.setBackground(imageUri.toString());

                    Log.d(RESULT_TAG, "imageUri.getPath() : " + imageUri.toString());
                }
                break;
	    }

	}
	/**
	 * Every read of the device in this class goes through this accessor, except okBtn's
	 * setAndroidId, the payload it serializes, and the background writes.
	 */
	public DeviceVO getDevice() {
		return device;
	}
	public void setDevice(DeviceVO device) {
		this.device = device;
	}

	@Override
	public void noDeviceInRange() {
		// Posting to the main looper makes the toast run on the UI thread, whichever thread
		// delivers this callback.
		new Handler(Looper.getMainLooper())
		.post(new Runnable() {
			
			@Override
			public void run() {
				AddOniaActivity.this.showToast(AddOniaActivity.this.getResources().getString(R.string.cannot_find_near_device));
			}
		});
		
	}
}
