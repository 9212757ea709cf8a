/*
 * Lets the user pick one of nine background images and returns it as an android.resource URI. The
 * ids list and the resources list are parallel: the button at position i stands for the drawable
 * at position i. Tapping a button moves the check icon to it and records its index. OK returns the
 * chosen drawable only when an index has been recorded, and cancel finishes without a result.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.torrorix.bt.R;
import com.torrorix.util.ResponseActivity;
import com.torrorix.viewItem.HomeAsUp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectRecommendBackgroundActivity extends ResponseActivity {
	/**
	 * Button ids in the same order as resources, nine of each, so one index selects both the
	 * button and its drawable.
	 */
	private static final List<Integer> ids
		= Arrays.asList(R.id.choose_bg_1, R.id.choose_bg_2, R.id.choose_bg_3, 
				R.id.choose_bg_4, R.id.choose_bg_5, R.id.choose_bg_6, 
				R.id.choose_bg_7, R.id.choose_bg_8, R.id.choose_bg_9);
	
	private static final List<Integer> resources
		= Arrays.asList(R.drawable.bg_01, R.drawable.bg_02, R.drawable.bg_03, 
				R.drawable.bg_04, R.drawable.bg_05, R.drawable.bg_06, R.drawable.bg_07, R.drawable.bg_08, 
				R.drawable.default_bg);
	
	private Button ok, cancel;
	
	private List<ImageButton> bgs = new ArrayList<ImageButton>();
	/**
	 * -1 means nothing has been chosen yet; validate() treats that value as not ready.
	 */
	private int selectedIndex = -1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_recommend_bg);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);	
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		((HomeAsUp)findViewById(R.id.home_au)).setTitle(R.string.select_recommand_bg);
	}
	
	public void onStart() {
		super.onStart();
		initLayout();
	}
	
	private boolean validate(){
		return selectedIndex != -1;
	}
	private void okbtn(){
		if(!validate()){
			showToast(getResources().getString(R.string.plz_select_background));
		} else {
			Intent intent = new Intent();
			intent.setData(Uri
					.parse("android.resource://" + getPackageName()
							+ "/" + String.valueOf(resources.get(selectedIndex))));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private void initLayout() {
		ok = (Button)findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The click handler checks validate() itself, so okbtn runs only after a
				// background has been chosen.
				if(validate())
					okbtn();
			}
		});
		cancel = (Button)findViewById(R.id.add_onia_cancel_btn);
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		
		for(int i = 0 ; i < ids.size(); i++){
			int id = ids.get(i);
			// A final copy is needed so each anonymous listener captures its own position rather
			// than the loop variable.
			final int index = i; 
			ImageButton button = (ImageButton) findViewById(id);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					choose(index);
				}
			});
			// Buttons are added in ids order, so a position in bgs matches the index that choose()
			// and resources use.
			bgs.add(button);
		}
	}

	private void choose(int index) {
		// Clears every check mark first, so only the tapped button shows the check icon.
		for(ImageButton imageButton : bgs){
			imageButton.setImageDrawable(getResources().getDrawable(R.drawable.null_img));
		}
		bgs.get(index).setImageDrawable(getResources().getDrawable(R.drawable.color_choose_checked_icon));
		selectedIndex = index;
	}
}
