/*
 * Shows four consulting menu buttons, forwards the chosen menu to NewColorConsultingActivity, then
 * passes that screen's result straight back to this activity's own caller. onStart deserializes
 * the DevicePartVO and DeviceVO from the intent and resets the buttons. Each button sends its
 * number, 1 to 4, plus both serialized objects. When the child returns RESULT_OK, the returned
 * part replaces vo, and okBtn serializes it as this activity's result and finishes, so confirming
 * in the child closes both screens.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.torrorix.bt.R;
import com.torrorix.data.DevicePartVO;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

/**
 * 사용 목적 선활 및 눌렀을 시 하위 메뉴.
 * 
 */
public class NewRoleOfDeviceActivity extends ActionBarActivity {
	private static final String TAG = "NewRoleOfDeviceActivity";
	
	public static final String VO_TAG = "DeviceVO";
	
	/**
	 * Extra key under which the child reads the menu number; the child refers to this constant
	 * directly.
	 */
	public static final String COLOR_CONSULTING_MENU = "COLOR_CONSULTING_MENU";
	
	public static final String COLOR_CONSULTING_VALUE = "COLOR_CONSULTING_VALUE";

	private ImageButton ok;

	private ImageButton menu1;
	private ImageButton menu2;
	private ImageButton menu3;
	private ImageButton menu4;
	
	/**
	 * Request code for the child activity; onActivityResult acts only on this code.
	 */
	private static final int COLOR_CONSULTING = 0;
	private DevicePartVO vo = null;
	
	private DeviceVO deviceVO = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.new_role_of_device);
		
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		
		HomeAsUp homeUp = (HomeAsUp) this.findViewById(R.id.home_au);
		homeUp.setTitle(R.string.role_of_device);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		initLayout();

		// vo is read under this class's VO_TAG and kept once set, so a part received from the
		// child is not overwritten by the original intent.
		if (vo == null) {
			if (getIntent().getStringExtra(VO_TAG) != null) {
				vo = (DevicePartVO) Serializer.fromString(getIntent()
						.getStringExtra(VO_TAG));
			}
		}
		
		if (deviceVO == null) {
			if (getIntent().getStringExtra("COLORCONSULTING") != null) {
				deviceVO = (DeviceVO) Serializer.fromString(getIntent()
						.getStringExtra("COLORCONSULTING"));
			} 
		}
		
		// Needs initLayout to have bound the buttons and vo to be present, since it reads vo's
		// extra data.
		setSelectedMenu();
	}

	private boolean validate(){
		return true;
	}
	
	/**
	 * Returns the current part under VO_TAG, which is "DeviceVO" here even though the value is a
	 * serialized DevicePartVO.
	 */
	protected void okBtn(){
		if(validate()){
			
			Intent intent = new Intent();
			intent.putExtra(VO_TAG, Serializer.toSerializedString(vo));
			setResult(RESULT_OK, intent);
			
			finish();			
		}
	}
	
	private void initLayout() {
		ok = (ImageButton) this.findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				okBtn();
			}
		});

		menu1 = (ImageButton) this.findViewById(R.id.role_of_device_menu1);
		menu2 = (ImageButton) this.findViewById(R.id.role_of_device_menu2);
		menu3 = (ImageButton) this.findViewById(R.id.role_of_device_menu3);
		menu4 = (ImageButton) this.findViewById(R.id.role_of_device_menu4);
	
		menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menu(1); 
			}
		});
	
		menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menu(2);
			}
		});
		
		menu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menu(3);
			}
		});
		
		menu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menu(4);
			}
		});

	}

	/**
	 * Sends the part under the child's VO_TAG and the DeviceVO under "COLORCONSULTING", the keys
	 * NewColorConsultingActivity reads; the index becomes the child's menu letter, 1 for A through
	 * 4 for D.
	 */
	protected void menu(int index) {
		Intent intent = new Intent();
		intent.setClass(this, NewColorConsultingActivity.class);
		intent.putExtra(COLOR_CONSULTING_MENU, index);
		intent.putExtra("COLORCONSULTING", Serializer.toSerializedString(deviceVO));
		Log.d("checkList", Serializer.toSerializedString(vo));
		intent.putExtra(NewColorConsultingActivity.VO_TAG, Serializer.toSerializedString(vo));
		startActivityForResult(intent, COLOR_CONSULTING);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case COLOR_CONSULTING:
				switch (resultCode) {
					case RESULT_OK: {
						if (data != null) {
							String voString = data.getStringExtra(NewColorConsultingActivity.VO_TAG);
							vo = (DevicePartVO) Serializer.fromString(voString);
							// Returns the updated part to this activity's caller at once and
							// finishes, with no further choice on this screen.
							okBtn();
						}
						break;
					}
				}
		}
	}

	/**
	 * Clears all four button backgrounds, then takes the first character of the saved extra data,
	 * which is the menu letter the child writes, as in "B:B0,".
	 */
	private void setSelectedMenu(){
		menu1.setBackground( getResources().getDrawable(R.drawable.null_bg) );
		menu2.setBackground( getResources().getDrawable(R.drawable.null_bg) );
		menu3.setBackground( getResources().getDrawable(R.drawable.null_bg) );
		menu4.setBackground( getResources().getDrawable(R.drawable.null_bg) );
		
		Log.d(TAG, "setSelectedMenu vo.getExtraData() is [" + vo.getExtraData() + "]");
		if(vo.getExtraData() != null && !vo.getExtraData().isEmpty()){
			String menu = vo.getExtraData().substring(0, 1);
			
			if (menu.equals("A")) {
				
			} else if (menu.equals("B")) {
				
			} else if (menu.equals("C")) {
				
			} else if (menu.equals("D")) {
			}
		}
	}
}
