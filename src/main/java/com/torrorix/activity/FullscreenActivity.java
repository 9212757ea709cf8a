/*
 * Main screen holding function buttons and a device list in a side drawer inside a DrawerLayout. A
 * single touch listener serves the buttons bound in onCreate and dispatches on view id. A view
 * with the menuButton id toggles menuLayout with a fade-in, and one with the deviceSearchButton id
 * opens or closes the left drawer. Choosing a drawer item whose text equals a fixed string
 * finishes the activity. checkBluetoothOn sends a Bluetooth check command unless checkBluetooth is
 * set.
 */
package com.torrorix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.util.ResponseActivity;

public class FullscreenActivity extends ResponseActivity {
	private static final String TAG = "Main";
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	
	
	private boolean mVisible;
	private View mContentView;
	private View mControlsView;
	private final Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	    }
    };
	
	private ListView leftDrawer;
	
	private View menuLayout;
	private boolean menuVisible = false;
	
	private boolean todaySwitch = false;
	private boolean funSwitch = false;
	private boolean autoSwitch = false;
	private boolean timerSwitch = false;
	private boolean settingSwitch = false;
	
	private DrawerLayout drawerLayout;
	
	private static final boolean AUTO_HIDE = true;

	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

	private static final int UI_ANIMATION_DELAY = 300;
	private final Handler mHideHandler = new Handler();
	private final Runnable mHidePart2Runnable = new Runnable() {
		@SuppressLint("InlinedApi")
		@Override
		public void run() {
		}
	};

	/**
	 * Shows the support action bar only if the activity has one, since getSupportActionBar can
	 * return null.
	 */
	private final Runnable mShowPart2Runnable = new Runnable() {
		@Override
		public void run() {
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.show();
			}
		}
	};
	
	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};


	
	/**
	 * Shared by every button bound in onCreate. It picks the action by view id and returns false,
	 * so the touch is not consumed and the view's own handling still runs.
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent){
			Log.d(TAG, view.getId()+" clicked.");
			
			if( view.getId()==R.id.menuButton ){
				Log.d(TAG,"menu btn");
				toggleFunctionMenus(AUTO_HIDE_DELAY_MILLIS);
			}
			else if( view.getId()==R.id.deviceSearchButton ){
				Log.d(TAG,"device search btn");
				// Acts on the drawer's current state, so one button both opens and closes it.
				if(drawerLayout.isDrawerOpen(leftDrawer)){
					drawerLayout.closeDrawer(leftDrawer);
				}else{
					drawerLayout.openDrawer(leftDrawer);
				}
				
			}

			return false;
		}
	};

	private final AdapterView.OnItemClickListener drawerClickListener = 
		new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				// The cast expects each drawer row view to be a TextView; the row's displayed
				// text, not its position, decides the action.
				TextView textView = (TextView)view;
				String itemName = textView.getText().toString();
				Log.d(TAG, itemName);
				
				// Only an exact text match closes the activity; any other item is only logged.
				if( itemName.equals("\u5360\uc388\uc43b\u5360\uc388\uc72a\u5360\uc38c\uc846\u5360\uc388\uc43b\u5360\uc388\uc725?\ub71d?\ub8de?\uc095 ?\ub71d?\ub7e5?\ub3ef\u5360\uc384\uaec0\u5360\uc388\uc9d7\u5360\uc38c\uad72\u5360\uc388\uc43b\u5360\uc388\uc725?\ubd73\u5360\uc3d9\uc619\u5809\u2468\uc619\u7652??\uad72") ){
					finish();				
				}
				
			}
	};
	
	/**
	 * While true, checkBluetoothOn sends nothing; it starts false, so the check command is sent.
	 */
	protected boolean checkBluetooth = false;
 
	@Override
	protected void checkBluetoothOn() {	
		if(!checkBluetooth){
			Commands.sendCommand(this, "CHECK_BLOOTH_ON");
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_fullscreen);

		mVisible = true;

		getSupportActionBar();
		findViewById(R.id.fun_button).setOnTouchListener(touchListener);
		findViewById(R.id.auto_button).setOnTouchListener(touchListener);
		findViewById(R.id.today_button).setOnTouchListener(touchListener);
		findViewById(R.id.setting_button).setOnTouchListener(touchListener);
		findViewById(R.id.timer_button).setOnTouchListener(touchListener);
		
		leftDrawer = (ListView)findViewById(R.id.left_drawer);
		leftDrawer.setOnItemClickListener(drawerClickListener);
		
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Looks up the menu on each call. If it is GONE, it is made visible at alpha 0 and animated to
	 * 1; otherwise it is hidden at once without animation. If the view is missing, nothing
	 * happens.
	 */
	private void toggle(){

		menuLayout = findViewById(R.id.menuLayout);
		if(menuLayout!=null){
			if( menuLayout.getVisibility()==View.GONE ){
				menuLayout.setVisibility( View.VISIBLE );
				menuLayout.setAlpha(0);
				menuLayout.animate().alpha(1);
			}else{
				menuLayout.setVisibility( View.GONE );
			}
		}
	}
	
	private void hide() {
		return;
	}

	@SuppressLint("InlinedApi")
	private void show() {
		return;
	}

	private void toggleFunctionMenus(int delayMillis){
		this.toggle();
	
		return;
	}
	
}
