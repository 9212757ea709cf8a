/*
 * An activity for picking colours and brightness for a device's top and bottom sections. onStart
 * reads a serialized DeviceVO from the launching intent, and initLayout then wires 28 swatch
 * buttons (14 per section), three seek bars and a two-handle colour picker. Swatch clicks and
 * picker drags send colour commands through the device controller looked up by MAC address and
 * update the device record. Slider moves send commands through Commands.sendCommand with the whole
 * serialized device. The fields topColor, bottomColor, nowMode, rgbSeq and topChangedLast are
 * shared by the touch listener, the swatch handlers and the favorite popup, and leaving through
 * the close button or back returns the edited device as a RESULT_OK result.
 */
package com.torrorix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.chiralcode.colorpicker.MultiColorPicker;
import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.core.CommunicationProtocolManager;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.core.FavoriteColorPair;
import com.torrorix.core.OniaBrightness;
import com.torrorix.core.OniaColor;
import com.torrorix.core.OniaMode;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.CustomColorSelectItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseWholeColorActivity extends ResponseActivity{
	private static final String TAG = "ChooseWholeColorActivity";
	
	/**
	 * Extra key used both to read the incoming serialized device in onStart and to return the
	 * edited one in okbtn and onBackPressed.
	 */
	public static final String VO_TAG="DeviceVO";
	
	private ImageButton ok,keyword;
	
	/**
	 * Read by chooseColor as topBottom*14+j, so it must hold 28 items, with the top row first and
	 * the bottom row second.
	 */
	private List<CustomColorSelectItem> chooseColor = new ArrayList<CustomColorSelectItem>();
	
	/**
	 * Index i maps to colour i%14 and section i/14, so this order must match imgIds, imgIdsOn and
	 * the first 14 OniaColor values.
	 */
	private static final List<Integer> ids = 
	                Arrays.asList(   R.id.color_select_top_item_01
	                						,R.id.color_select_top_item_02
	                						,R.id.color_select_top_item_03
	                						,R.id.color_select_top_item_04
	                						,R.id.color_select_top_item_05
	                						,R.id.color_select_top_item_06
	                						,R.id.color_select_top_item_07
	                						,R.id.color_select_top_item_08
	                						,R.id.color_select_top_item_09
	                						,R.id.color_select_top_item_10
	                						,R.id.color_select_top_item_11
	                						,R.id.color_select_top_item_12
	                						,R.id.color_select_top_item_13
	                						,R.id.color_select_top_item_14
	                						,R.id.color_select_bottom_item_01
	                						,R.id.color_select_bottom_item_02
	                						,R.id.color_select_bottom_item_03
	                						,R.id.color_select_bottom_item_04
	                						,R.id.color_select_bottom_item_05
	                						,R.id.color_select_bottom_item_06
	                						,R.id.color_select_bottom_item_07
	                						,R.id.color_select_bottom_item_08
	                						,R.id.color_select_bottom_item_09
	                						,R.id.color_select_bottom_item_10
	                						,R.id.color_select_bottom_item_11
	                						,R.id.color_select_bottom_item_12
	                						,R.id.color_select_bottom_item_13
	                						,R.id.color_select_bottom_item_14
	                );
	
	/**
	 * Normal-state images, indexed like ids; used to reset a whole row before one button is
	 * highlighted.
	 */
	private static final List<Integer> imgIds = 
	                Arrays.asList(   R.drawable.c_blue
	                						,R.drawable.c_yellow
	                						,R.drawable.c_red
	                						,R.drawable.c_green
	                						,R.drawable.c_orange
	                						,R.drawable.c_violet
	                						,R.drawable.c_turquoise
	                						,R.drawable.c_olive
	                						,R.drawable.c_gold
	                						,R.drawable.c_coral
	                						,R.drawable.c_magenta
	                						,R.drawable.c_royalblue
	                						,R.drawable.c_pink
											,R.drawable.c_clear
	                						,R.drawable.c_blue
	                						,R.drawable.c_yellow
	                						,R.drawable.c_red
	                						,R.drawable.c_green
	                						,R.drawable.c_orange
	                						,R.drawable.c_violet
	                						,R.drawable.c_turquoise
	                						,R.drawable.c_olive
	                						,R.drawable.c_gold
	                						,R.drawable.c_coral
	                						,R.drawable.c_magenta
	                						,R.drawable.c_royalblue
	                						,R.drawable.c_pink
											,R.drawable.c_clear
	                );
	
	/**
	 * Highlighted images, indexed like ids; the clicked button gets imgIdsOn.get(buttonIndex).
	 */
	private static final List<Integer> imgIdsOn = 
			Arrays.asList(     R.drawable.c_blue_on
              		  		 ,R.drawable.c_yellow_on
              		  		 ,R.drawable.c_red_on
              		  		 ,R.drawable.c_green_on
              		  		 ,R.drawable.c_orange_on
              		  		 ,R.drawable.c_violet_on
              		  		 ,R.drawable.c_turquoise_on
              		  		 ,R.drawable.c_olive_on
              		  		 ,R.drawable.c_gold_on
              		  		 ,R.drawable.c_coral_on
              		  		 ,R.drawable.c_magenta_on
              		  		 ,R.drawable.c_royalblue_on
              		  		 ,R.drawable.c_pink_on
              		  		 ,R.drawable.c_clear_on
              		  		 ,R.drawable.c_blue_on
              		  		 ,R.drawable.c_yellow_on
              		  		 ,R.drawable.c_red_on
              		  		 ,R.drawable.c_green_on
              		  		 ,R.drawable.c_orange_on
              		  		 ,R.drawable.c_violet_on
              		  		 ,R.drawable.c_turquoise_on
              		  		 ,R.drawable.c_olive_on
              		  		 ,R.drawable.c_gold_on
              		  		 ,R.drawable.c_coral_on
              		  		 ,R.drawable.c_magenta_on
              		  		 ,R.drawable.c_royalblue_on
              		  		 ,R.drawable.c_pink_on
              		  		 ,R.drawable.c_clear_on
			         );

	/**
	 * OniaColor values in declaration order; initLayout uses colors.get(i%14), so button 16 gets
	 * colors.get(2) and belongs to the bottom row (16/14 = 1).
	 */
	private static final List<OniaColor> colors = 
            Arrays.asList(OniaColor.values());
	
	RelativeLayout wcDeviceColora;
	RelativeLayout wcDeviceColorb;
	/**
	 * Copies the top colour onto the bottom section when clicked.
	 */
	ImageView wcSamecolorBtn;
	
	/**
	 * Null until onStart deserializes it; onStart skips deserialization once it is set, so edits
	 * made here survive a later onStart.
	 */
	private DeviceVO device = null;
	
	private ImageView
	                        oniaColorTab = null,
	                        colorPickerTab = null;
	
	
	MultiColorPicker colorPicker = null;
	
	OniaColor topColor = null;
	OniaColor bottomColor = null;
	OniaMode nowMode = null;
	
	/**
	 * When true, picker moves send no channel and rgbSeq does not advance, but the release
	 * handling below still runs.
	 */
	boolean colorChangeDelayFlag = false;
	/**
	 * Cycles 0, 1, 2: each picker event sends only one channel (R, G or B) of a changed colour, so
	 * three events cover all channels. At 2 it sends B, becomes 3 and is reset to 0.
	 */
	int rgbSeq=0;
	/**
	 * Chooses which section gets the full three-channel send and the record update when the finger
	 * lifts.
	 */
	boolean topChangedLast = false;
	
	
	/**
	 * Only binds views and listeners; the device is not read until onStart, so the handlers here
	 * touch it only on later user input.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_whole_color);
		
		// show the custom action bar view
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
	    getSupportActionBar().setCustomView(R.layout.color_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));

		//remove app icon and project name, set bk color
		
		findViewById(R.id.oniaColorTab).setOnTouchListener(touchListener);
		findViewById(R.id.colorPickerTab).setOnTouchListener(touchListener);
		oniaColorTab = (ImageView)findViewById(R.id.oniaColorTab);
		colorPickerTab = (ImageView)findViewById(R.id.colorPickerTab);
		colorPicker = (MultiColorPicker) findViewById(R.id.colorPicker);
		
		wcDeviceColora = (RelativeLayout) findViewById(R.id.wc_device_color_a);
		wcDeviceColorb = (RelativeLayout) findViewById(R.id.wc_device_color_b);
		wcSamecolorBtn = (ImageView) findViewById(R.id.wc_samecolor_btn);
		
		// Copies the top hex onto the bottom colour object, sends all three bottom channels, then
		// updates the record, the bottom swatch and picker handle 1 so all four agree.
		wcSamecolorBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hex is written onto the OniaColor.BOTTOM object itself, not a copy.
				bottomColor = OniaColor.BOTTOM;
				bottomColor.setHex(topColor.getHex());
				DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomRColor(bottomColor);
				DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomGColor(bottomColor);
				DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomBColor(bottomColor);
				
				device.getBottom().setColor(bottomColor.getValue());
				device.getBottom().setLastColorHex(bottomColor.getHex());
				wcDeviceColorb.setBackgroundColor(Color.parseColor(bottomColor.getHex()));
				
				// Reads the colour back from the record as an int, because the picker takes int
				// colours.
				int bottomColorInt = device.getBottom().getColorValue();

				colorPicker.setColor(1,bottomColorInt);

			}
		});
		
		
		colorPicker.setOnTouchListener(touchListener);
		
	}
	
	/**
	 * Shared by both tab images and the picker. The views are told apart by id, and each branch
	 * handles one of them.
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d(TAG, ""+v.getId()+" clicked.");
			if(v.getId() == R.id.oniaColorTab)
			{
				//change ui
				oniaColorTab.setImageResource(R.drawable.tab_oniacolor_on);
				colorPickerTab.setImageResource(R.drawable.tab_picker_off);
				//show main ui panel 
				
				findViewById(R.id.oniaColorTabLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.colorPickerTabLayout).setVisibility(View.INVISIBLE);
				
			} else if(v.getId() == R.id.colorPickerTab)
			{
				//change ui
				//show main tab panel 

				
				findViewById(R.id.oniaColorTabLayout).setVisibility(View.INVISIBLE);
				findViewById(R.id.colorPickerTabLayout).setVisibility(View.VISIBLE);
				
				// With no device loaded, the picker handles and swatches get default values, and
				// the free-colour markers are used for both sections.
				if(device == null)
				{
					topColor = OniaColor.getColor("10");
					bottomColor = OniaColor.getColor("11");
					colorPicker.setColor(0,Integer.getInteger("0000FF", 16));
					colorPicker.setColor(1,Integer.getInteger("FF0000", 16));

					wcDeviceColora.setBackgroundColor(255);
					wcDeviceColorb.setBackgroundColor(16711680);
				}

				oniaColorTab.setImageResource(R.drawable.tab_oniacolor_off);
				colorPickerTab.setImageResource(R.drawable.tab_picker_on);		
					
			} else if(v.getId() == R.id.colorPicker)
			{
				// The first picker touch switches the device to RGB mode once; nowMode records
				// this, so later events skip the command.
				if( nowMode ==null || ! nowMode.getName().equals("RGBCOLOR")){
					nowMode = OniaMode.getModeByName("RGBCOLOR");			
					DeviceControllerManager.getDeviceController(device.getMacAdd()).setRgbMode();
				}
				MultiColorPicker cp = (MultiColorPicker) v;
				
				
				if (colorChangeDelayFlag) {
					// if delay flag checked, color not changed
				}
				else{
					topColor.getHex().equals(bottomColor.getHex());
					// cp.getColor returns an ARGB int. For an opaque colour, toHexString starts
					// with "ff", and replaceFirst turns it into "#", so 0xFF3366CC becomes
					// "ff3366cc" and then "#3366cc", the same form as getHex.
					if(!topColor.getHex().equals(Integer.toHexString(cp.getColor(0)).replaceFirst("ff", "#"))) {
						// if top color is not same 
						
						topColor = OniaColor.getColor("10");
						topColor.setHex(Integer.toHexString(cp.getColor(0)).replaceFirst("ff", "#"));
						// Only the channel chosen by rgbSeq is sent for this event; the other two
						// follow on later events or on release.
						if(rgbSeq==0) DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopRColor(topColor);
						else if(rgbSeq==1) DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopGColor(topColor);
						else if(rgbSeq==2) DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopBColor(topColor);
						
						topChangedLast = true;
					}
					// Same check for handle 1 (bottom). It runs after the top check, so it can
					// overwrite topChangedLast.
					if(!bottomColor.getHex().equals(Integer.toHexString(cp.getColor(1)).replaceFirst("ff", "#"))) {
						bottomColor = OniaColor.getColor("11");
						bottomColor.setHex(Integer.toHexString(cp.getColor(1)).replaceFirst("ff", "#"));
						if(rgbSeq==0) DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomRColor(bottomColor);
						else if(rgbSeq==1) DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomGColor(bottomColor);
						else if(rgbSeq==2) DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomBColor(bottomColor);
						
						topChangedLast = false;
					}
				

				    
					// Advances whether or not a colour changed, so the channel order keeps turning
					// across events.
					rgbSeq++;
					
					if(rgbSeq >2) rgbSeq = 0;
				}
				
				// On release all three channels are sent for the section changed last. Only then
				// are the device record and the swatch updated. If both sections changed in the
				// same event, the bottom wins, because its branch clears topChangedLast afterwards.
				if(event.getAction()== MotionEvent.ACTION_UP){
					if(topChangedLast) 
						DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopRColor(topColor);
					else
						DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomRColor(bottomColor);
					
					if(topChangedLast) 
						DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopGColor(topColor);
					else
						DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomGColor(bottomColor);
					
					if(topChangedLast) 
						DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopBColor(topColor);
					else
						DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomBColor(bottomColor);
					
					if(topChangedLast) {							
						device.getTop().setColor(topColor.getValue());
						device.getTop().setLastColorHex(topColor.getHex());
						wcDeviceColora.setBackgroundColor(Color.parseColor(topColor.getHex()));
					}
					else {
						device.getBottom().setColor(bottomColor.getValue());
						device.getBottom().setLastColorHex(bottomColor.getHex());
						wcDeviceColorb.setBackgroundColor(Color.parseColor(bottomColor.getHex()));
					}
					
				}
				
				
			}
			// Returning false lets the touched view still handle the event itself, so the picker
			// keeps moving its handles.
			return false;

		}
	};
	
	
	
	private ImageButton favorite;
	
	/**
	 * initLayout runs on every onStart, so listeners are re-attached and views reloaded from the
	 * record each time the activity returns to the foreground.
	 */
	public void onStart() {
		super.onStart();

		String deviceVOString = getIntent().getStringExtra(VO_TAG);
		// Serializer.fromString restores the device sent by the caller under VO_TAG.
		if(device == null) device = (DeviceVO) Serializer.fromString(deviceVOString);
		
		initLayout();
	}

	/**
	 * Must run after the device is set: the slider values, the colour lookups and the final picker
	 * and swatch setup all read from it.
	 */
	private void initLayout(){
		ok = (ImageButton)findViewById(R.id.btn_close);
		keyword = (ImageButton)findViewById(R.id.btn_keyword);
		favorite = (ImageButton)findViewById(R.id.btn_favorite);

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				okbtn();
			}
		});

		keyword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyWordbtn();
			}

		});

		favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addFavorite(v);
			}
		});

		// initialize oniaColor tab
		
		for(int i = 0; i < ids.size(); i++){
			final int buttonIndex = i;
			final int buttonId = ids.get(i);
			// The first 14 buttons reuse the first 14 colours for the top row, and the next 14
			// reuse them for the bottom row.
			final OniaColor color = colors.get(i%14);
			final int topBottom = i/14;
			final ImageButton imgBtn = (ImageButton)findViewById(buttonId);
			
			imgBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {

					
					Log.d("color", "color "+color.getName());
					// Clicks before a device is loaded do nothing.
					if(device != null){
						if(topBottom == 0){ // top color image button clicked
							topColor = color;
							device.getTop().setColor(color.getValue());
							// Updates the in-memory record first, then sends the preset colour to
							// the device for that section.
							DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopColor(color);
						} else {
							bottomColor = color;
							device.getBottom().setColor(color.getValue());
							DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomColor(color);
						}

						// Resets only the row that was clicked, so a top click leaves the bottom
						// highlight alone and the other way round.
						if(buttonIndex<14) 
						{
							for(int k =0;k<14;k++){
								ImageButton imgBtnOff =(ImageButton)findViewById(ids.get(k));
								imgBtnOff.setImageResource(imgIds.get(k));
							}
						}
						else
						{
							for(int k =14;k<28;k++){
								ImageButton imgBtnOff =(ImageButton)findViewById(ids.get(k));
								imgBtnOff.setImageResource(imgIds.get(k));
							}
						}

						imgBtn.setImageResource(imgIdsOn.get(buttonIndex));
					}
				}
			});
		}

		seekBarTop = (SeekBar)findViewById(R.id.bright_newSeekBarTop);
		seekBarBottom = (SeekBar)findViewById(R.id.bright_newSeekBarBottom);
		seekBarDet = (SeekBar)findViewById(R.id.bright_newSeekBarAnag);
		

		// Slider positions come from the stored brightness through OniaBrightness; the detail
		// level is read raw from the top section.
		int seekBarValueTop = OniaBrightness.getBrightness(getDevice().getTop().getBright()).getCentileValue();
		int seekBarValueBottom = OniaBrightness.getBrightness(getDevice().getBottom().getBright()).getCentileValue();
		int seekBarValueDet = getDevice().getTop().getBrightDet();

		// Section sliders run 0..4, one step per OniaBrightness value used; the detail slider runs
		// 0..128.
		seekBarTop.setMax(4); 
		seekBarBottom.setMax(4);
		seekBarDet.setMax(128);
		seekBarDet.setProgress(seekBarValueDet);

		// Turns the stored colour values back into OniaColor objects so the checks below can test
		// for the free-colour markers.
		topColor = OniaColor.getColor(device.getTop().getColor());
		bottomColor = OniaColor.getColor(device.getBottom().getColor());

		// Values "10" and "11" mark the free colour of top and bottom. The onia branch runs only
		// when neither section is free. If either one is free, the free section takes its last
		// stored hex, and both take the detail slider.
		if(!topColor.getValue().equals("10") && !bottomColor.getValue().equals("11")){ //onia color selected
			// On the first call no listener is attached yet, so these positions send no command.
			seekBarDet.setProgress(128);
			seekBarTop.setProgress( seekBarValueTop);
			seekBarBottom.setProgress(seekBarValueBottom);
			

		}
		else{ // free color selected

			// The free section gets the last hex stored in the record, because a free colour has
			// no fixed hex of its own.
			if(topColor.getValue().equals("10")) topColor.setHex(device.getTop().getLastColorHex());
			if(bottomColor.getValue().equals("11")) bottomColor.setHex(device.getBottom().getLastColorHex());

			seekBarDet.setProgress(seekBarValueDet);
			seekBarTop.setProgress(4);
			seekBarBottom.setProgress(4);
		}



		seekBarTop.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) { 
				Log.d(TAG, "onStopTrackingTouch");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("SEEKBAR", "Modified: " + Integer.toString(progress));
				// Slider position picks the OniaBrightness by index; a value of 5 is clamped to 4,
				// so position 3 uses values()[3].
				OniaBrightness brightness = OniaBrightness.values()[progress == 5 ? 4:progress];
				// The record is updated before sending, so the serialized copy passed to
				// sendCommand already has the new brightness.
				getDevice().getTop().setBright(brightness.getHexValue());

				Commands.sendCommand(getBaseContext(), "SET_TOP_BRIGHTNESS", getDevice().getMacAdd(), Serializer.toSerializedString(getDevice()));
			}   
		});	
		
		seekBarBottom.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d(TAG, "onStopTrackingTouch");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("SEEKBAR", "Modified: " + Integer.toString(progress));
				OniaBrightness brightness = OniaBrightness.values()[progress == 5 ? 4:progress];
				// Same as the top slider, for the bottom section and with its own command name.
				getDevice().getBottom().setBright(brightness.getHexValue());
				

				Commands.sendCommand(getApplicationContext(), "SET_BOTTOM_BRIGHTNESS", getDevice().getMacAdd(), Serializer.toSerializedString(getDevice()));
			}   
		});	

		seekBarDet.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.d(TAG, "onStopTrackingTouch");
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("SEEKBAR", "Modified: " + Integer.toString(progress));
				// The detail level is stored on the top section only, and the whole serialized
				// device is sent.
				getDevice().getTop().setBrightDet(progress);
				Commands.sendCommand(getBaseContext(), "SET_DETAIL_BRIGHTNESS", getDevice().getMacAdd(), Serializer.toSerializedString(getDevice()));
			}   
		});	
		

		// Color.parseColor throws IllegalArgumentException on text it cannot parse, so both hex
		// strings must be in a form like "#RRGGBB" by this point.
		colorPicker.setColor(0,Color.parseColor(topColor.getHex()));
		colorPicker.setColor(1,Color.parseColor(bottomColor.getHex()));
		wcDeviceColora.setBackgroundColor(Color.parseColor(topColor.getHex()));
		wcDeviceColorb.setBackgroundColor(Color.parseColor(bottomColor.getHex()));
	}


	
	SeekBar seekBarTop,seekBarBottom, seekBarDet;

	// top view color bubble
	
	protected void setNowColor() {
		int topColorInt = device.getTop().getColorValue();
		int bottomColorInt = device.getBottom().getColorValue();

		colorPicker.setColor(0,topColorInt);
		colorPicker.setColor(1,bottomColorInt);
		
		Log.d(TAG,"topColorInt : "+topColorInt);

		// toHexString gives digits with no "#" prefix, so the lookup and the stored hex here use
		// that bare form.
		if(OniaColor.getColorByHex(Integer.toHexString(topColorInt)) == null){
			OniaColor tclr = OniaColor.getColor("10");
			tclr.setHex(Integer.toHexString(topColorInt));
			topColor = tclr;
			wcDeviceColora.setBackgroundColor(topColorInt);
		}
		else{
			topColor = OniaColor.getColorByHex(Integer.toHexString(topColorInt));
		}
		if(OniaColor.getColorByHex(Integer.toHexString(bottomColorInt)) == null){
			OniaColor bclr = OniaColor.getColor("11");
			bclr.setHex(Integer.toHexString(bottomColorInt));
			bottomColor = bclr;
			wcDeviceColorb.setBackgroundColor(bottomColorInt);
		}
		else{
			bottomColor = OniaColor.getColorByHex(Integer.toHexString(bottomColorInt));
		}
	}

	/**
	 * Returns the edited device serialized under VO_TAG, so the caller gets colour, brightness and
	 * favorite changes in one result.
	 */
	protected void okbtn() {
		Intent intent = new Intent();
		intent.putExtra(VO_TAG, Serializer.toSerializedString(device));
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Leaving with back gives the same RESULT_OK result as the close button, so edits are never
	 * dropped.
	 */
	public void onBackPressed() {
	    Intent intent = new Intent();
	    intent.putExtra(VO_TAG, Serializer.toSerializedString(device));
	    setResult(RESULT_OK, intent);
	    finish();
	}
	

	
	protected void keyWordbtn() {				       
	   Intent intentkeyWordActivity = new Intent(this,ColorKeywordActivity.class);
	   startActivity(intentkeyWordActivity);
		       
	}


	/**
	 * The first byte of the hex value, minus 1, is the swatch index: "03" gives byte 3 and index
	 * 2, so item topBottom*14+2 is checked after all 14 in that row are cleared. The value's first
	 * byte must be 1..14 for the index to stay in range.
	 */
	protected void chooseColor(String colorValue,int topBottom){
		byte[] bytes = CommunicationProtocolManager.hexToByteArray(colorValue);
		int index = bytes[0]-1;
		for(int j=0; j<14; j++){
			chooseColor.get(topBottom*14+j).setChecked(false);
		}
		chooseColor.get(topBottom*14+index).setChecked(true);
	}
	
	public DeviceVO getDevice() {
		return this.device;
	}
	
	public void topBright(OniaBrightness topBright) {
		getDevice().getTop().setBright(topBright.getHexValue());
	}
	
	public void bottomBright(OniaBrightness bottomBright) {
		getDevice().getBottom().setBright(bottomBright.getHexValue());
	}
	
	/**
	 * Sets the same detail level on both sections.
	 */
	public void setBright(int level) {
		getDevice().getTop().setBrightDet(level);
		getDevice().getBottom().setBrightDet(level);
	}
	

	EditText editText;
	
	/**
	 * Shows a 300 by 300 dp popup that names and saves the current top and bottom colours with
	 * their brightness as a FavoriteColorPair on the device.
	 */
	public void addFavorite(View v) {

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Converts dp to pixels with the screen density; at density 2.0 this gives 600 px.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, dm);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, dm);
		final PopupWindow popupWindow = new PopupWindow(v,width,height);
		
		LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popup = layoutInflater.inflate(R.layout.favorite_color, null);
		popupWindow.setContentView(popup);
		popupWindow.setFocusable(true);

		Button yesBtn = (Button)popup.findViewById(R.id.fbp_btn_ok);
		Button noBtn = (Button)popup.findViewById(R.id.fbp_btn_cancel);
		editText = (EditText)popup.findViewById(R.id.favorite_color_text_field);
		
		// The default name counts existing favorites: with 2 saved, it shows "Favorite 3".
		editText.setText("Favorite "+ (getDevice().getFavoriteColor().size() + 1));
		
		yesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FavoriteColorPair fColorPair = new FavoriteColorPair();
				// An empty name is replaced with the same default before saving.
				if(editText.getText().toString().length() <1) editText.setText("Favorite "+ (getDevice().getFavoriteColor().size() + 1));
				
				fColorPair.setColorPairName(editText.getText().toString());
				fColorPair.setTopValue(topColor.getValue());
				fColorPair.setTopName(topColor.getName());
				fColorPair.setTopHex(topColor.getHex());
				
				fColorPair.setBottomValue(bottomColor.getValue());
				fColorPair.setBottomName(bottomColor.getName());
				fColorPair.setBottomHex(bottomColor.getHex());
				// A free colour stores the detail slider value, and a preset colour stores its
				// section slider position; the bottom uses the same rule with marker "11".
				fColorPair.setTopBright((topColor.getValue().equals("10")) ? seekBarDet.getProgress() : seekBarTop.getProgress()); //in case onia color;
				fColorPair.setBottomBright((bottomColor.getValue().equals("11")) ? seekBarDet.getProgress() : seekBarBottom.getProgress()); //in case onia color;
							
				
				
				// Only added to the in-memory device; it reaches the caller when the activity
				// returns its result.
				getDevice().getFavoriteColor().add(fColorPair);
				
				popupWindow.dismiss();
				
			}
		});

		noBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// dim the window behind the popup
		View container;
		// The view whose layout params are the popup's window params sits one level higher when a
		// background is set, and one more level higher on API 23 and up; these branches climb to
		// it.
		if (popupWindow.getBackground() == null) {
			if (Build.VERSION.SDK_INT >= 23)
			{
				container = (View) popupWindow.getContentView().getParent();

			} else
			{
				container = popupWindow.getContentView();

			}
		} else {
			if (Build.VERSION.SDK_INT >= 23)
			{
				container = (View) popupWindow.getContentView().getParent().getParent();

			}else{
				container = (View) popupWindow.getContentView().getParent();

			}
		}
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The cast needs container to be the popup's top-level window view, which is what the
		// branches above select.
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
		// FLAG_DIM_BEHIND joins the popup's own window flags. A dimAmount of 0.6 darkens what lies
		// behind by 60 percent.
		p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		p.dimAmount = 0.6f;
		// updateViewLayout applies the new flags and dim amount to the popup window while it is
		// showing.
		wm.updateViewLayout(container, p);

	}
}
