/*
 * Lets the user choose how one device part's colour is set, from four modes, and returns the
 * edited DevicePartVO to the caller as a serialized string extra under VO_TAG. On each start,
 * onStart binds the buttons and deserializes the incoming value object if none is held yet.
 * setSelectedMenu then highlights the icon that matches the object's selected-menu string. The
 * social, consulting and direct modes open child screens with startActivityForResult.
 * onActivityResult merges each child's result into vo, marks the mode and calls okBtn, so a
 * successful child result closes this screen at once; the random mode only changes vo in place and
 * waits for OK.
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
import com.torrorix.data.DevicePartVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

public class DeviceAPartActivity extends ResponseActivity {
	
	private static final String TAG = "DeviceAPartActivity";
	
	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them to tell
	 * which child screen is answering, so each value must be distinct.
	 */
	private static final int CHOOSE_COLOR=0;
	private static final int SOCIAL=1;
	private static final int ROLE_OF_DEVICE=2;
	
	private Button ok;
	private Button cancel;
	
	private ImageButton social;
	private ImageButton consulting;
	private ImageButton direct;
	private ImageButton random;
	
	/**
	 * Value object being edited; it stays null until onStart deserializes it, and it is replaced
	 * as a whole when the social or role child returns its own copy.
	 */
	DevicePartVO vo;
	
	/**
	 * One key serves both to read the incoming value object from the launching intent and to
	 * return the edited one in okBtn.
	 */
	static final String VO_TAG="DeviceTopPartVO";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_a_part);
        
        final ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setDisplayShowHomeEnabled(false);
        bar.setCustomView(R.layout.onia_sub_actionbar);
        bar.setBackgroundDrawable(new ColorDrawable 
				(Color.BLACK));
        
    	HomeAsUp au=(HomeAsUp)findViewById(R.id.home_au);
    	au.setTitle(R.string.change_color);
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	
    	// initLayout runs on every start, finding the views again and attaching listeners before
    	// setSelectedMenu uses the image buttons.
    	initLayout();
    	
    	// The null check keeps edits made earlier in this instance from being overwritten by the
    	// original intent extra. This matters because returning from a child screen runs onStart
    	// again.
    	if(vo==null){
    		if(getIntent().getStringExtra(VO_TAG)!=null){
    		
		    	vo = (DevicePartVO)Serializer.fromString(getIntent().getStringExtra(VO_TAG));
    		}
    	}
    	setSelectedMenu();
    }
    
    /**
     * All four icons are first reset to their action drawables, then at most one is switched to
     * its on drawable, so only the current mode looks selected. An unknown menu string leaves none
     * highlighted, and the role-of-device value lights the consulting button.
     */
    private void setSelectedMenu(){
    	social.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon1_action));
    	consulting.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon2_action));
    	direct.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon3_action));
    	random.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon4_action));
    	String selectedMenu = vo.getSelectedMenu();
    	
    	if(selectedMenu.equals("SELECTED_MENU_SOCIAL")){
    		social.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon1_on));
    	}else if(selectedMenu.equals("SELECTED_MENU_ROLE_OF_DEVICE")){
    		consulting.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon2_on));
    	}else if(selectedMenu.equals("SELECTED_MENU_DIRECT")){
    		direct.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon3_on));
    	}else if(selectedMenu.equals("SELECTED_MENU_RANDOM")){
    		random.setImageDrawable(getResources().getDrawable(R.drawable.color_setting_icon4_on));
    	}
    	
    }
    private boolean validate(){    	
    	return true;
    }
    
    private void initLayout(){
    	ok = (Button)findViewById(R.id.add_onia_ok);
    	ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				okBtn();			
			}
		});

    	cancel = (Button)findViewById(R.id.add_onia_cancel_btn);
    	cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
    	
    	social = (ImageButton)findViewById(R.id.device_a_part_social);
    	social.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				social();
			}
		});
    	
    	consulting = (ImageButton)findViewById(R.id.device_a_part_consulting);
    	consulting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				consulting();
			}
		});
    	
    	
    	direct = (ImageButton)findViewById(R.id.device_a_part_direct);
    	direct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				direct();
			}
		});
    	
    	random = (ImageButton)findViewById(R.id.device_a_part_random);
    	random.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				random();
				
			}
		});

    }

    
    /**
     * Serializes vo back under VO_TAG and finishes with RESULT_OK; validate returns true, so this
     * path always runs.
     */
    protected void okBtn(){
    	
    	if(validate()){
	    	Intent intent = new Intent();   	
	    	intent.putExtra(VO_TAG, Serializer.toSerializedString(vo));
	    	Log.d(TAG, "okbtn color is " + vo.getColor());
	    	setResult(RESULT_OK, intent);
	    	finish();
    	}
    }
    

    
    /**
     * Random mode changes vo locally and refreshes the icons without finishing, so the user must
     * still press OK to return the change.
     */
    protected void random(){
    	showToast(getResources().getString( R.string.automatic_changed_one_day_one_time));
    	vo.setRandomColor();
    	
    	vo.setSelectedMenu("SELECTED_MENU_RANDOM");
    	this.setSelectedMenu();
    	
    }
    /**
     * Opens the colour picker without passing vo; the chosen colour comes back in the color extra
     * handled in onActivityResult.
     */
    protected void direct(){
    	
    	Intent intent = new Intent(this, ChooseColorActivity.class);
    	startActivityForResult(intent, CHOOSE_COLOR);

    }
    /**
     * The role screen receives and answers with the value under the key DeviceVO, which differs
     * from the DEVICE_VO key used by social.
     */
    protected void consulting(){
    	
        Intent intent = new Intent(this, RoleOfDeviceActivity.class);
        intent.putExtra("DeviceVO", Serializer.toSerializedString(vo));
        startActivityForResult(intent, ROLE_OF_DEVICE);
    	
    }
    protected void social(){
    	
        Intent intent = new Intent(this, SocialActivity.class);
        
        intent.putExtra("DEVICE_VO", Serializer.toSerializedString(vo));
        startActivityForResult(intent, SOCIAL);
    }

    /**
     * Each handled branch needs RESULT_OK and non-null data, then updates vo, re-highlights and
     * calls okBtn, so this activity finishes right after the child's result. Any other result code
     * leaves vo untouched and the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	switch(requestCode)
    	{
    	case SOCIAL:
    		switch (resultCode) {
    		case RESULT_OK:
    			if (data != null) {
    				String voString = data.getStringExtra("DEVICE_VO");
    				// The returned object replaces vo entirely rather than merging single fields
    				// into it.
    				vo = (DevicePartVO) Serializer.fromString(voString);
    				vo.setSelectedMenu("SELECTED_MENU_SOCIAL");
    				setSelectedMenu();
    		    	this.okBtn();
    			}
    		break;
    		}
    		break;
    		
    	case CHOOSE_COLOR:
    		switch (resultCode) {
    		case RESULT_OK:
    			if (data != null) {
    				
    		    	String color = data.getStringExtra("color");
    		    	Log.d(TAG, "color is " + color);
    				// Only the colour is replaced here; the other fields of vo keep their values.
    				vo.setColor(data.getStringExtra("color"));
    				vo.setSelectedMenu("SELECTED_MENU_DIRECT"); 
    				setSelectedMenu();
    		    	this.okBtn();
    			}
    		break;
    		}    	
    		break;
    		
    	case ROLE_OF_DEVICE:
    		switch (resultCode) {
    		case RESULT_OK:
    			if (data != null) {
    				String voString = data.getStringExtra("DeviceVO");  
    				
    		    	vo = (DevicePartVO)Serializer.fromString(voString);
    		    	vo.setSelectedMenu("SELECTED_MENU_ROLE_OF_DEVICE");
    		    	setSelectedMenu();
    		    	this.okBtn();
    				
    			}
    		break;
    		}
    		break;
    	}	
    }
    

}
