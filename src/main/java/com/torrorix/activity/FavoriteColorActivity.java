/*
 * Lists a device's saved favourite top and bottom colour pairs, applies a pair to the connected
 * device when it is tapped, and lets the user delete pairs. onStart deserializes the DeviceVO once
 * and looks up its DeviceController by MAC address. initLayout builds one FavoriteColorItem per
 * pair, but only on the first start. Tapping an item sends the colours through the controller and
 * records them on the device object. Leaving through the title bar's back action or the back key
 * returns the device, with any changes, serialized under VO_TAG.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.LinearLayout;

import com.torrorix.bt.R;
import com.torrorix.core.DeviceController;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.core.FavoriteColorPair;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.FavoriteColorItem;
import com.torrorix.viewItem.HomeAsUp;

import java.util.concurrent.Callable;

public class FavoriteColorActivity extends ResponseActivity {
	private static final String TAG = "FavoriteColorActivity";
	LinearLayout colorpairList;
	
	static final public String VO_TAG="DeviceVO";
	private DeviceVO device=null;
	
	/**
	 * Guards initLayout so that later onStart calls do not add the list items a second time.
	 */
	private boolean initFlag=false;
	
	private DeviceController dc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.favorite_color_list);


		final ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayShowHomeEnabled(false);
		bar.setCustomView(R.layout.onia_sub_actionbar);
		bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		

		HomeAsUp hau = (HomeAsUp)findViewById(R.id.home_au);
		hau.setTitle( R.string.favorite_onia_title);
		// The title bar's back action returns the device through okbtn instead of just closing, so
		// deletions and applied colours reach the caller.
		hau.setBackFunc(new Callable(){

			@Override
			public Integer call() {
				okbtn();
				return 0;
			}
			
		});

	}
	@Override
	public void onStart() {
		super.onStart();

		String voStr = getIntent().getStringExtra(VO_TAG);

		if(device==null)
			device = (DeviceVO) Serializer.fromString(voStr);

		// The controller is looked up again on every start, while the device object and the list
		// are built only once.
		dc = DeviceControllerManager.getDeviceController(device.getMacAdd());
		if(!initFlag){
			initFlag = true;
			initLayout();
		}
		
	
		
	}

		
	private void initLayout() {

		colorpairList = (LinearLayout) findViewById(R.id.favorite_colorpair_list);
		
		if(device.getFavoriteColor().size()>0){
			// Each pair and its view are captured as finals, so the two listeners below act on
			// that one entry.
			for(final FavoriteColorPair colorPair : device.getFavoriteColor() ){
				final FavoriteColorItem favItem = new FavoriteColorItem(this, colorPair);
				favItem.setOnClickListener(new View.OnClickListener(){
		
					@Override
					public void onClick(View arg0) {
						
						// "10" marks a custom colour pair given by hex values
						if(colorPair.getTopValue().equals("10")){
							// Custom pair: the red, green and blue setters each receive the same
							// OniaColor carrying the pair's hex value, and the hex is also stored
							// as the part's last colour.
							OniaColor topColor = OniaColor.TOP;
							topColor.setHex(colorPair.getTopHex());
							dc.setTopRColor(topColor);
							dc.setTopGColor(topColor);
							dc.setTopBColor(topColor);
							
							device.getTop().setColor(colorPair.getTopValue());
							device.getTop().setLastColorHex(colorPair.getTopHex());
							
							OniaColor bottomColor =OniaColor.BOTTOM;
							bottomColor.setHex(colorPair.getBottomHex());
							dc.setBottomRColor(bottomColor);
							dc.setBottomGColor(bottomColor);
							dc.setBottomBColor(bottomColor);
							device.getBottom().setColor(colorPair.getBottomValue());
							device.getBottom().setLastColorHex(colorPair.getBottomHex());
						
						}else{
							// Preset pair: both values are mapped to OniaColor constants and sent
							// together through setWholeColor; no hex is stored on the device.
							OniaColor topColor = OniaColor.getColor(colorPair.getTopValue());
							OniaColor bottomColor = OniaColor.getColor(colorPair.getBottomValue());

							dc.setWholeColor(topColor,bottomColor);
							device.getTop().setColor(colorPair.getTopValue());
							device.getBottom().setColor(colorPair.getBottomValue());
													
						}
						
					
					}
		
				});
				
				favItem.setOnClickListenerMod(new View.OnClickListener(){
		
					@Override
					public void onClick(View arg0) {
						
						// Removing the pair from both the model list and the layout keeps them in
						// step, so the returned device no longer contains it.
						device.getFavoriteColor().remove(colorPair);
						colorpairList.removeView(favItem);
						
					}
		
				});
		
				
				colorpairList.addView(favItem);
			}
		}
		


	}

	/**
	 * Returns the device with RESULT_OK; onBackPressed does the same, so either way back reports
	 * the edits.
	 */
	protected void okbtn() {

		Intent intent = new Intent();
		intent.putExtra(FavoriteColorActivity.VO_TAG,
				Serializer.toSerializedString(device));
		setResult(RESULT_OK, intent);
		finish();

	}

	protected void chooseColor(String color) {

	}
	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		intent.putExtra(FavoriteColorActivity.VO_TAG,
				Serializer.toSerializedString(device));
		setResult(RESULT_OK, intent);
		finish();
	}

}
