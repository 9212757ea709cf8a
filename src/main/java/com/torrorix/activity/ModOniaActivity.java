/*
 * Shows the mod_onia layout without a title bar, with the content behind the window dimmed to 70
 * percent.
 */
package com.torrorix.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.torrorix.bt.R;
import com.torrorix.util.ResponseActivity;

public class ModOniaActivity extends ResponseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mod_onia);
		
		
		WindowManager.LayoutParams layoutParams =	new WindowManager.LayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.7f;
		this.getWindow().setAttributes(layoutParams);
	}
	
}
