/*
 * Shows five menu areas for a DevicePartVO that arrives serialized under VO_TAG, and highlights
 * the one whose letter A to E starts the VO's extra data. Tapping a menu area opens
 * ColorConsultingActivity for a result, passing the 1-based menu number and the serialized VO.
 * When that screen returns RESULT_OK with data, the returned VO replaces the current one, the
 * highlight is redrawn and okBtn immediately hands the VO back to this activity's caller. The OK
 * button also returns the VO with RESULT_OK, while cancel finishes without setting a result.
 * initLayout must run before setSelectedMenu, because it fills the menu fields that the highlight
 * code uses.
 */
package com.torrorix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrorix.bt.R;
import com.torrorix.data.DevicePartVO;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

public class RoleOfDeviceActivity extends ActionBarActivity{
	private static final String TAG = "RoleOfDeviceActivity";
	
	/**
	 * 參數 : VO class name
	 */
	public static final String VO_TAG = "DeviceVO";
	
	private Button ok;
	private Button cancel;
	
	/**
	 * Request code for ColorConsultingActivity; onActivityResult only acts on results that carry
	 * this code.
	 */
	private static final int COLOR_CONSULTING = 0;
	/**
	 * Extra key for the menu number, 1 to 5, sent by menu(int).
	 */
	public static final String COLOR_CONSULTING_MENU = "COLOR_CONSULTING_MENU";
	public static final String COLOR_CONSULTING_VALUE = "COLOR_CONSULTING_VALUE";
	
	private ViewGroup menu1;
	private ViewGroup menu2;
	private ViewGroup menu3;
	private ViewGroup menu4;
	private ViewGroup menu5;
	
	/**
	 * Stays null until onStart reads it from the intent; after that, a VO returned by
	 * ColorConsultingActivity replaces it.
	 */
	private DevicePartVO vo = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_of_device);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);	
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		((HomeAsUp)findViewById(R.id.home_au)).setTitle(R.string.role_of_device);
	}
	
	public void onStart() {
		super.onStart();
		// Runs on every onStart, so the views and listeners are looked up again each time the
		// activity becomes visible.
		initLayout();
		// 키로부터 vo 가져오기.
		if(vo == null && getIntent().getStringExtra(VO_TAG) != null){
			vo = (DevicePartVO) Serializer.fromString(getIntent().getStringExtra(VO_TAG));
		}
		// Needs a non-null vo, because setSelectedMenu reads vo.getExtraData().
		setSelectedMenu();
	}
	
	/**
	 * No checks are made, so okBtn returns the VO on every call.
	 */
	private boolean validate(){
		return true;
	}
	
	/**
	 * Serializes the current vo under VO_TAG, sets RESULT_OK and closes the screen.
	 */
	protected void okBtn(){
		if(validate()){
			Intent intent = new Intent();
			intent.putExtra(VO_TAG, Serializer.toSerializedString(vo));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * 画面の部品を初期化します。
	 */
	private void initLayout(){
		ok = (Button)findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				okBtn();
			}
		});
		cancel = (Button)findViewById(R.id.add_onia_cancel_btn);
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		menu1 = ((ViewGroup)findViewById(R.id.role_of_device_menu1));
		menu2 = ((ViewGroup)findViewById(R.id.role_of_device_menu2));
		menu3 = ((ViewGroup)findViewById(R.id.role_of_device_menu3));
		menu4 = ((ViewGroup)findViewById(R.id.role_of_device_menu4));
		menu5 = ((ViewGroup)findViewById(R.id.role_of_device_menu5));
		
		menu1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menu(1);
			}
		});
		menu2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menu(2);
			}
		});
		menu3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menu(3);
			}
		});
		menu4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menu(4);
			}
		});
		menu5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menu(5);
			}
		});
	}
	
	/**
	 * i is the 1-based position of the tapped area, set by the listeners in initLayout; the
	 * current vo goes with it so the next screen can edit it.
	 */
	protected void menu(int i) {
		Intent intent = new Intent();
		intent.setClass(this, ColorConsultingActivity.class);
		intent.putExtra(COLOR_CONSULTING_MENU, i);
		intent.putExtra(VO_TAG, Serializer.toSerializedString(vo));
		startActivityForResult(intent, COLOR_CONSULTING);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case COLOR_CONSULTING:
			switch(resultCode){
			case Activity.RESULT_OK:
				// Only a non-null result intent replaces vo; the returned string is deserialized
				// in the same way as the launch extra.
				if(data != null){
					String voString = data.getStringExtra(VO_TAG);
					this.vo = (DevicePartVO)Serializer.fromString(voString);
					setSelectedMenu();
					// Finishes this screen at once, so one successful consult passes the new VO
					// straight back to this activity's caller.
					okBtn();
				}
			// The RESULT_OK branch has no break, so after handling it falls into this return; any
			// other result code returns without changes.
			default:
				return;
			}
		default:
			break;
		}
	}
	
	/**
	 * vo.getExtraData() 에 있는 정보에 따라서 
	 * 해당 menu의 배경색을 선택된 색으로 변경합니다. 
	 */
	private void setSelectedMenu(){
		// Clears all five backgrounds first, so no more than one area is green afterwards.
		menu1.setBackground(getResources().getDrawable(R.drawable.null_bg));
		menu2.setBackground(getResources().getDrawable(R.drawable.null_bg));
		menu3.setBackground(getResources().getDrawable(R.drawable.null_bg));
		menu4.setBackground(getResources().getDrawable(R.drawable.null_bg));
		menu5.setBackground(getResources().getDrawable(R.drawable.null_bg));
		
		Log.d(TAG, "setSelectedMenu vo.getExtraData() is [" + vo.getExtraData() + "]");
		// Empty or null extra data leaves every area unhighlighted.
		if(vo.getExtraData() == null || vo.getExtraData().isEmpty())
			return;
		// Only the first character selects the area. For example, "Cxyz" gives "C" and highlights
		// menu3, while a first letter outside A to E highlights nothing.
		String menu = vo.getExtraData().substring(0, 1);
		if(menu.equals("A")){
			menu1.setBackground(getResources().getDrawable(R.drawable.green_bg));
		} else if(menu.equals("B")){
			menu2.setBackground(getResources().getDrawable(R.drawable.green_bg));
		} else if(menu.equals("C")){
			menu3.setBackground(getResources().getDrawable(R.drawable.green_bg));
		} else if(menu.equals("D")){
			menu4.setBackground(getResources().getDrawable(R.drawable.green_bg));
		} else if(menu.equals("E")){
			menu5.setBackground(getResources().getDrawable(R.drawable.green_bg));
		} 
	}
}
