/*
 * Runs the main control screen for the selected device: it binds the menu buttons, the top and
 * bottom color bars, the brightness and timer dialogs and a drawer of registered devices, and
 * turns each user action into a Commands.sendCommand call that carries the device MAC and the
 * serialized DeviceVO. A MainService built once in onStart holds the selected device's DeviceVO
 * and macId, and calls back into this activity through the IMainService methods to update colors,
 * the power switch, the name and the device list. The field nowMode records the active mode
 * (today, fun, auto, color or a banner code), and modeReset must run before a new mode is entered
 * so the old one is switched off and its saved brightness restored. Most device actions first look
 * up the DeviceController for the current MAC and only show a toast when its state is
 * STATE_FAILED. Sub-screens are started for a result, and onActivityResult replaces or merges the
 * DeviceVO they return.
 */
package com.torrorix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.core.DeviceController;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.core.OniaBrightness;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DeviceVO;
import com.torrorix.service.ConsultService;
import com.torrorix.service.IMainService;
import com.torrorix.service.IRunOnMainThread;
import com.torrorix.service.MainService;
import com.torrorix.service.ScheduleManager;
import com.torrorix.util.OniaVoiceInterfaceDialog;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.CustomMainSelecteDeviceItem;
import com.torrorix.viewItem.CustomModeBanner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MainActivity extends ResponseActivity implements IMainService {

	private static final String TAG = "MainActivity";

	/**
	 * Intent extra key read in onStart for a single device MAC, used only when the
	 * REGISTERED_DEVICE array extra is absent.
	 */
	private static final String SELECTED_DEVICE = "SELECTED_DEVICE";

	/**
	 * Request codes given to startActivityForResult; onActivityResult switches on them, so each
	 * value must stay distinct.
	 */
	private static final int ONIA_SETTING_ACTIVITY = 9;
	private static final int ADD_ONIA_FROM_MAIN_ACTIVITY = 3;
	private static final int CHANGE_BOTTOM_COLOR = 2;
	private static final int ADD_ONIA_ACTIVITY = 4;
	private static final int CHANGE_COLOR = 5;
	private static final int TODAY_ACTIVITY = 6;
	private static final int FAVORITE_COLOR_ACTIVITY = 10;
	private DrawerLayout drawerLayout;
	/**
	 * Drawer container that holds one CustomMainSelecteDeviceItem per registered device;
	 * addDeviceView inserts at index 0, so the item added last is shown first.
	 */
	private ViewGroup selectableDeviceList;
	private ViewGroup voiceLayout;
	private View menuLayout;

	protected Dialog finishDialog;
	LinearLayout main_layout;
	LinearLayout seletion_layout;

	//메뉴
	private ImageButton menuFun;
	private ImageButton menuToday;
	private ImageButton menuAuto;
	private ImageButton menuTimer;
	private ImageButton menuProfile;
	private ImageButton menuHelp;

	// 기기 전원
	private ToggleButton devicePowerSwitch;
	
	// 기기 이름
	private TextView deviceName;
	
	// 상단 바
	private ImageButton selectOtherDevice;
    /**
     * Only a change to checked calls doVoice; a change to unchecked does nothing, which lets
     * voiceOffBtn reset the switch without a loop.
     */
    private Switch voiceBtn;
    private ToggleButton totalControlSwitch;
    
    // 메인 색상
    private ViewGroup aColorLayout;
    private ViewGroup bColorLayout;
    private TextView aColorName;
    private ImageButton aChangeColor;
    private TextView bColorName;
    private ImageButton bChangeColor;
    private ImageButton bColorKeyword;
    private ImageButton aColorKeyword;
    private ImageButton aBright;
    private ImageButton bBright;
    
    // 등록 기기 추가
    private ImageButton addNewDevice;
    /**
     * While this overlay is visible, onStart and onBackPressed re-select the current device
     * instead of their normal work.
     */
    private RelativeLayout addOniaProgress;

	/**
	 * Created once in onStart and kept across later starts; most methods dereference it without a
	 * null check, so they may only run after the first onStart.
	 */
	private MainService mainService;
	
	OniaVoiceInterfaceDialog voiceDialog;
	
    /**
     * Shared by the three views wired in onCreate and dispatches on the view id; returning false
     * leaves the event unconsumed so each view keeps its own touch handling.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener () {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

    		// onTouch runs for every motion event of a touch (press, move, release), not only once
    		// per tap.
    		Log.d(TAG, view.getId() + " clicked.");
        	if(view.getId() == R.id.menuButton) { 

        		Log.d(TAG, "menu btn");

        		toggleFunctionMenus(AUTO_HIDE_DELAY_MILLIS);
				
			} else if(view.getId() == R.id.deviceSearchButton) {

				Log.d(TAG, "device search btn");

            	if(drawerLayout.isDrawerOpen(selectableDeviceList)) {
            		drawerLayout.closeDrawer(selectableDeviceList);
            	} else {
            		drawerLayout.openDrawer(selectableDeviceList);
            	}

			} else if(view.getId() == R.id.colorPickerLayout) {

				aChangeColor();

			}
			return false;
		}  
	};

    /**
     * The delay argument is not used; the call goes straight to toggle.
     */
    private void toggleFunctionMenus(int delayMills) {

    	toggle();

	}
    
    /**
     * A GONE menu becomes VISIBLE and fades from alpha 0 to 1; a visible menu is hidden at once
     * with no animation.
     */
    private void toggle() {
    	//메뉴 Layout 아직 안 그려졌을 수 있으므로
    	menuLayout = findViewById(R.id.menuLayout);
    	if(menuLayout != null) {
    		if(menuLayout.getVisibility() == View.GONE) {
    			menuLayout.setVisibility(View.VISIBLE);
    			// Alpha is reset to 0 before animating so each opening fades in from fully
    			// transparent, even if a previous fade left it at 1.
    			menuLayout.setAlpha(0);
    			menuLayout.animate().alpha(1);
    		} else {
    			menuLayout.setVisibility(View.GONE);
    		}
    	}
    }
	
    /**
     * The clicked item view must be a TextView or the cast throws; only the text "NEWONIA" has an
     * effect, which is to close this activity.
     */
    private final AdapterView.OnItemClickListener drawerClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        	
        	String itemName = ((TextView)view).getText().toString();
    		Log.d(TAG, itemName);

    		if(itemName.equals("NEWONIA")) {
    			finish();
    		}
    	}

    };
    
    /**
     * Loop flag for the thread built by initCheckDeviceState; onResume sets it true and onPause
     * sets it false, so a running loop ends after its current one-minute sleep.
     */
    private boolean doCheckDeviceState = false;
    private Thread checkDeviceState = null;

	/**
	 * 3000 ms, the value handed to toggleFunctionMenus by the menu button.
	 */
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    
	@Override
	public Resources getResources() {
		return super.getResources();
	}

	/**
	 * Only the action bar, three touch views, the banners and the schedule service are set up
	 * here; the other view fields stay null until initLayout runs in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// DISPLAY_SHOW_CUSTOM shows the custom_actionbar layout in place of the title and home
		// icon.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.custom_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		findViewById(R.id.menuButton).setOnTouchListener(touchListener);
		findViewById(R.id.deviceSearchButton).setOnTouchListener(touchListener);
		findViewById(R.id.colorPickerLayout).setOnTouchListener(touchListener);

		// 각각 배너 위치 가져오기
		banner10 = (CustomModeBanner)findViewById(R.id.banner_10);
		banner11 = (CustomModeBanner)findViewById(R.id.banner_11);
		banner12 = (CustomModeBanner)findViewById(R.id.banner_12);
		banner13 = (CustomModeBanner)findViewById(R.id.banner_13);
		banner14 = (CustomModeBanner)findViewById(R.id.banner_14);
		banner15 = (CustomModeBanner)findViewById(R.id.banner_15);
		banner16 = (CustomModeBanner)findViewById(R.id.banner_16);
		// Starting a service that already runs only delivers another start request to it, so this
		// is repeated each time the activity is created.
		Intent serviceIntent = new Intent(this, ScheduleManager.class);
        startService(serviceIntent);
	}

	@Override
	protected void onDestroy() {
		
		Log.d(TAG, "onDestroy");
		
        // Sent before super.onDestroy so the activity is still a valid Context for the command.
        Commands.sendCommand(this, "DISCONNECT");
		
		super.onDestroy();
	}

	/**
	 * With the progress overlay visible, back re-selects the current device instead of asking to
	 * exit; otherwise a confirm dialog appears and only "Yes" leaves.
	 */
	@Override
	public void onBackPressed() {
		
		if(addOniaProgress.getVisibility() == View.VISIBLE) {
			
			// Set to true because selectOtherDevice negates it, leaving it false afterwards; when
			// the MAC equals mainService.macId, selectDevice is skipped and only the drawer and
			// timer button refresh.
			selectOtherDeviceToggle = true;
			selectOtherDevice(mainService.getDeviceVO().getMacAdd());
			
		} else {
		
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Confirm")
			.setMessage("Exit ONIA")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
					// MainActivity.super reaches the superclass method from inside the anonymous
					// listener; calling onBackPressed on this would just show the dialog again.
					MainActivity.super.onBackPressed();
					finish();
					
				}
	
			}).setNegativeButton("No", null).show();
		
		}
	}

	@Override
	public void onStart() {

		super.onStart();

		// Runs on every start, so all view fields are looked up again and their listeners attached
		// anew before anything below touches them.
		initLayout();
				
		// The constructor depends on the extras: a REGISTERED_DEVICE array uses the array form,
		// otherwise the SELECTED_DEVICE string form, and an intent with no extras uses the default
		// form.
		if(mainService == null) {

			Bundle extras = getIntent().getExtras();
			if(extras != null) {

				String[] value = extras.getStringArray("REGISTERED_DEVICE");

				if(value != null) {
					mainService = new MainService(this, value);
				} else {
					// When extras exist but hold neither key, selectedDevice is null and is passed
					// on as is.
					String selectedDevice = getIntent().getStringExtra(SELECTED_DEVICE);

					mainService = new MainService(this, selectedDevice);
				}

			} else {
				mainService = new MainService(this);
			}

		}
	
		if(mainService != null) {
			if(mainService.getDeviceNameStr() != null) {
				deviceName.setText(mainService.getDeviceNameStr());
			}
		}

		// Same overlay case as onBackPressed; otherwise the timer button is refreshed from the
		// saved timer flag.
		if(addOniaProgress.getVisibility() == View.VISIBLE) {

			selectOtherDeviceToggle = true;
			selectOtherDevice(mainService.getDeviceVO().getMacAdd());

		} else {

			// 타이머, 배너 관련 UI 설정
			checkTimer();
			bannerReset();
			
		}

		// 색상 설정
		if(mainService.macId != null) {
		   if(mainService.getDeviceVO() != null) {
			changeTopColorInApp(mainService.getDeviceVO().getMacAdd());
			changeBottomColorInApp(mainService.getDeviceVO().getMacAdd());
		   }
		}

		// 디바이스 파워 상태 체크
		mainService.checkStatus();

	}
	
	/**
	 * Builds, but does not start, a thread that loops while doCheckDeviceState is true, sleeping
	 * 60000 ms (one minute) per round and only logging.
	 */
	private void initCheckDeviceState() {
		checkDeviceState = new Thread(new Runnable() {
			@Override
			public void run() {
				while(doCheckDeviceState) {
					Log.d(TAG, "doCheckDeviceState ["+doCheckDeviceState+"]");
					try {
						// An interrupt only ends the current sleep; the loop goes on while the
						// flag stays true.
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Log.d(TAG, "end Thread");
			}
		});
	}
	
	@Override
	protected void onResume() {
		// When the checker thread is absent or finished, the flag is raised and the current device
		// re-selected, which at least closes the drawer and refreshes the timer button; onStart
		// has already created mainService by now.
		if(checkDeviceState == null || checkDeviceState.isAlive() == false) {
			Log.d("기기", "죽음");
			doCheckDeviceState = true;
			selectOtherDevice(mainService.getDeviceVO().getMacAdd());
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cleared first so a running checker loop stops after its sleep, then the service is told
		// the screen paused.
		doCheckDeviceState = false;
		Log.d(TAG, "onPause");
		mainService.onPause();
		super.onPause();
	}

	/**
	 * Acts only for the selected device; the color is resolved on the calling thread and the views
	 * are changed through mainService._runOnUiThread, so service callbacks from other threads can
	 * use it.
	 */
	@Override
	public void changeBottomColorInApp(final String macId) {

		// 현재 선택된 기기인 경우에만 실행
		if(macId != null && macId.equals(mainService.macId)) {

			// getColor maps the stored color code to an OniaColor; a null result or a hex that
			// Color.parseColor rejects ends in the catch below and only logs.
			final OniaColor color = OniaColor.getColor(mainService.getDeviceVO().getBottom().getColor());
			mainService._runOnUiThread(new IRunOnMainThread() {

				@Override
				public void run() {
					try {
						Log.d(TAG, "changeBottomColorInApp color is " + color.getName());
						bColorLayout.setBackgroundColor(Color.parseColor(color.getHex()));
						bColorName.setText(color.getName());

						// CLEAR gets black text and every other color white text, so the name
						// stays visible on its bar.
						if(color == OniaColor.CLEAR) {
							bColorName.setTextColor(Color.BLACK);
						} else {
							bColorName.setTextColor(Color.WHITE);
						}

					} catch(Exception e) {
						Log.e(TAG, "color is null");
					}

				}
			});

		}

	}

	/**
	 * Same steps as changeBottomColorInApp, applied to the top bar and its name.
	 */
	@Override
	public void changeTopColorInApp(final String macId) {

		// 현재 선택된 기기인 경우에만 실행
		if(macId != null && macId.equals(mainService.macId)) {
	
			final OniaColor color = OniaColor.getColor(mainService.getDeviceVO().getTop().getColor());
			mainService._runOnUiThread(new IRunOnMainThread() {
	
				@Override
				public void run() {

					try {
						Log.d(TAG, "changeTopColorInApp color is " + color.getName());

						//상단 색상 바
						aColorLayout.setBackgroundColor(Color.parseColor(color.getHex()));
						//객체에서 참조하는 색상 이름
						aColorName.setText(color.getName());
						//상단 색상 이름
						if(color == OniaColor.CLEAR) {
							aColorName.setTextColor(Color.BLACK);
						} else {
							aColorName.setTextColor(Color.WHITE);
						}
	
					} catch(Exception e) {
						Log.e(TAG, "color is null");
						e.printStackTrace();
					}
	
				}
			});
		   }
	}

	/**
	 * For the color values "10" and "11", the hex sent is replaced by the last stored hex of that
	 * half when one exists; other colors go out with their own hex.
	 */
	@Override
	public void changeRgbColor(String macId) {

		OniaColor tColor = OniaColor.getColor(mainService.getDeviceVO().getTop().getColor());
		if(tColor.getValue().equals("10") || tColor.getValue().equals("11")) {
			if(mainService.getDeviceVO().getTop().getLastColorHex() == null) {
				// With no stored hex this sets the color's current hex back onto itself, so it is
				// unchanged.
				tColor.setHex(tColor.getHex());
			} else {
				// setHex changes the object getColor returned, so any other holder of that same
				// object sees the new hex.
				tColor.setHex(mainService.getDeviceVO().getTop().getLastColorHex());
			}
		}

		OniaColor bColor = OniaColor.getColor(mainService.getDeviceVO().getBottom().getColor());
		if(bColor.getValue().equals("10") || bColor.getValue().equals("11")) {
			if(mainService.getDeviceVO().getBottom().getLastColorHex() == null) {
				bColor.setHex(bColor.getHex());
			} else {
				bColor.setHex(mainService.getDeviceVO().getBottom().getLastColorHex());
			}
		}

		// Sends the top and bottom colors together; the macId argument does not select the device,
		// the service's current DeviceVO does.
		mainService.changeWholeColor(tColor, bColor);
	}

	/**
	 * The result arrives in the ADD_ONIA_ACTIVITY branch, which selects the new MAC and adds its
	 * drawer item.
	 */
	protected void addNewDevice() {
		Intent intent = new Intent();
		intent.setClass(this, AddOniaActivity.class);
		startActivityForResult(intent, ADD_ONIA_ACTIVITY);
		
	}

	protected void oniaSetting() {

		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		// A failed link only shows the toast; every other state proceeds. The same guard comes before
		// each device action in this class.
		if(device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}
		else {
			Intent intent = new Intent(this, OniaSettingActivity.class);
			// The whole DeviceVO goes out serialized under "DeviceVO"; the ONIA_SETTING_ACTIVITY
			// branch merges back only birthday, gender and the consulting fields.
			intent.putExtra("DeviceVO", Serializer.toSerializedString(mainService.getDeviceVO()));
			startActivityForResult(intent, ONIA_SETTING_ACTIVITY);
		}
	}
	
	/**
	 * Computes and sends today's colors. An empty birthday opens the settings screen instead. The
	 * bottom color always comes from the birthday. The top color comes from the consulting fields
	 * when at least one is filled, and otherwise stays the lamp's current top color. The bottom,
	 * and a consulting top, get brightness "05".
	 */
	private void getTodayColor(String nowTime) {
		
		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if(device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}
		
		else {
		
		// getBirthday must not return null here, since equals is called on it; an empty birthday
		// sends the user to the settings screen.
		if(mainService.getDeviceVO().getBirthday().equals(""))
		{
			oniaSetting();
			
		} else {
				// Today's date is stored first so onToday can compare it with the date on a later
				// call.
				mainService.setTodayDate(nowTime);
				ConsultService cs = new ConsultService();
				mainService.setTodayBottomColor(cs.getTodaysBioColor(mainService.getDeviceVO().getBirthdayLikeYYYYMMDD()));
				// The raw consultings resource is opened on each call but read only in the
				// consulting branch below.
				InputStream is = getResources().openRawResource(R.raw.consultings);
				// The default top color is the half's current color; it is replaced only when a
				// consulting field is filled.
				mainService.setTodayTopColor(OniaColor.getColor(mainService.getDeviceVO().getTop().getColor()));

				if(!mainService.getDeviceVO().getColorConsultingA().equals("") ||
						!mainService.getDeviceVO().getColorConsultingB().equals("") ||
						!mainService.getDeviceVO().getColorConsultingC().equals("") ||
						!mainService.getDeviceVO().getColorConsultingD().equals(""))
				{
					mainService.setTodayTopColor(cs.getTodaysConsultingColor(mainService.getDeviceVO(), is));
					mainService.getDeviceVO().getTop().setBright("05");
				}

				// Written before changeWholeColor so the bottom, and a consulting top, carry
				// brightness "05" in the state the service sends.
				mainService.getDeviceVO().getBottom().setBright("05");
				mainService.changeWholeColor(mainService.getTodayTopColor(), mainService.getTodayBottomColor());
			   
				// nowMode now carries MODE_TODAY, so the next menuToday press takes the switch-off
				// path.
				nowMode = new CustomModeBanner(getContext());
				nowMode.setMode(MODE_TODAY);
				setTodayButtonActivity(true);				
			}
		}
	}

	/**
	 * Works as a toggle: when today mode is active, modeReset(false) switches it off and restores
	 * brightness; otherwise modeReset(true) clears the screen state of any other mode before
	 * onToday.
	 */
	protected void menuToday() {
		
		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if(device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}
		
		else {
		
			if(nowMode != null && nowMode.getMode().equals(MODE_TODAY)) {
				
				modeReset(false);

			} else {

				modeReset(true);
				onToday();

			}
		}
	}
	
	/**
	 * Every branch ends in getTodayColor with today's date, so the colors are recomputed even when
	 * colors for today are already stored.
	 */
	private void onToday() {
		
		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if (device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}

		else {
			// Formats with the device's default time zone, for example "2024-03-09" style
			// year-month-day with zero padding.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();

			if (dateFormat.format(cal.getTime()).equals(mainService.getTodayDate())) {
				if (mainService.getTodayTopColor() != null && mainService.getTodayBottomColor() != null) {
					nowMode = new CustomModeBanner(getContext());
					getTodayColor(dateFormat.format(cal.getTime()));
				} else {
					getTodayColor(dateFormat.format(cal.getTime()));
				}
			} else {
				getTodayColor(dateFormat.format(cal.getTime()));
			}
		}
	}

	private CustomModeBanner banner10;
	private CustomModeBanner banner11;
	private CustomModeBanner banner12;
	private CustomModeBanner banner13;
	private CustomModeBanner banner14;
	private CustomModeBanner banner15;
	private CustomModeBanner banner16;

	/**
	 * Posts to the UI thread, so service callbacks running on other threads can call it; it only
	 * swaps the today button between its on and off drawables.
	 */
	protected void setTodayButtonActivity(final boolean doActivity) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(doActivity) {
					menuToday.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_today_on));
				} else {
					menuToday.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_today_off));
				}
			}
		});
	}
	
	/**
	 * Tells the service to stop today mode, then turns the today button off.
	 */
	private void offToday() {
		mainService.offToday();
		setTodayButtonActivity(false);
	}

	/**
	 * Same toggle pattern as menuToday, for fun mode.
	 */
	protected void menuFun() {

		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if (device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}

		else {

			if(nowMode != null && nowMode.getMode().equals(MODE_FUN)) {

				modeReset(false);

			} else {

				modeReset(true);
				onFun();

			}
		}
	}
	
	/**
	 * nowMode is set to MODE_FUN before doFun so later presses and modeReset recognise the active
	 * mode.
	 */
	private void onFun(){
		nowMode = new CustomModeBanner(getContext());
		nowMode.setMode(MODE_FUN);
		doFun();
	}
	
	/**
	 * Mode codes are kept as numeric strings and compared with CustomModeBanner.getMode; modeReset
	 * and bannerClick also pass them to Integer.parseInt, so every mode string must be a whole
	 * number. Banner codes 71 to 77 go through setMode, 101 to 105 through setModeFix, and 100
	 * opens favorites.
	 */
	private static final String MODE_COLOR = "40";
	private static final String MODE_AUTO = "41";
	private static final String MODE_FUN = "42";
	private static final String MODE_TODAY = "44";
	private static final String MODE_RGB_COLOR = "60";

	protected void setFunButtonActivity(final boolean doActivity) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(doActivity) {
					menuFun.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_fun_on));
				} else {
					menuFun.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_fun_off));
				}
			}
		});
	}

	private void offFun() {
		
		doneFun();
	}

	/**
	 * Same toggle pattern as menuToday, for auto mode.
	 */
	protected void menuAuto() {

		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if(device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}

		else {
			if(nowMode != null && nowMode.getMode().equals(MODE_AUTO)) {

				modeReset(false);

			} else {

				modeReset(true);
				onAuto();

			}
		}
	}
	
	/**
	 * Unlike doFun, auto mode starts and its button turns on without checking the power switch.
	 */
	private void onAuto(){
		nowMode = new CustomModeBanner(getContext());
		nowMode.setMode(MODE_AUTO);
		mainService.doAuto();
		setAutoButtonActivity(true);
	}
	
	protected void setAutoButtonActivity(final boolean doActivity) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(doActivity) {
					menuAuto.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_auto_on));
				} else {
					menuAuto.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_auto_off));
				}
			}
		});
	}
	
	/**
	 * Also called from the color-change paths, so choosing a color directly ends auto mode on the
	 * service side as well as on the button.
	 */
	private void offAuto() {
		
		mainService.offAuto();
		setAutoButtonActivity(false);
	}

	/**
	 * After the connection guard this opens the clock-based timer dialog, showTimerNew.
	 */
	protected void menuTimer() {
		
		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if(device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}
		
		else {
		
			showTimerNew();
		}
	}
	
	protected void setTimerButtonActivity(final boolean doActivity) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(doActivity) {
					menuTimer.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_timer_on));
				} else {
					menuTimer.setImageDrawable(getResources().getDrawable(R.drawable.btn_gnb_timer_off));
				}
			}
		});
	}

	protected void menuHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	/**
	 * The DeviceVO key here is "DEVICE_VO", not "DeviceVO" as for the other screens; the result
	 * branch handles RESULT_OK, RESULT_OK_DELETE and RESULT_CANCELED.
	 */
	protected void menuProfile() {

		Intent intent = new Intent();
		intent.setClass(this, AddOniaFromMainActivity.class);
		intent.putExtra("DEVICE_VO", Serializer.toSerializedString(mainService.getDeviceVO()));
		startActivityForResult(intent, ADD_ONIA_FROM_MAIN_ACTIVITY);
	}

	protected void bBright() {
		showSelectBright(false);
	}

	/**
	 * Starts the keyword screen with the bottom color code and expects no result.
	 */
	protected void bColorKeyword() {
		Intent intent = new Intent(this, ColorKeywordActivity.class);
		intent.putExtra("SELECT_COLOR", mainService.getDeviceVO().getBottom().getColor());
		startActivity(intent);
	}

	/**
	 * Requires the connection guard and the power switch to be on; unlike aChangeColor it also
	 * stops auto mode before opening the color chooser.
	 */
	protected void bChangeColor() {

		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if(device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
			}
		
		else {
		
		if(checkPowerOffWithMessage()) {
	
			modeReset(true);
			offAuto();

			// nowMode becomes MODE_COLOR before the chooser opens, so it is set even if the user
			// cancels there.
			nowMode = new CustomModeBanner(getContext());
			nowMode.setMode(MODE_COLOR);

			Intent intent = new Intent(this, ChooseWholeColorActivity.class);
			intent.putExtra("DeviceVO", Serializer.toSerializedString(mainService.getDeviceVO()));
			startActivityForResult(intent, CHANGE_COLOR);
	
		}
		}

	}

	/**
	 * Kept as a field because the OK listener is created before the dialog exists and must dismiss
	 * it later.
	 */
	AlertDialog brightDialog;
	/**
	 * Shared between the setup code and the seek bar listener; reset to 0 on every open.
	 */
	int seekBarValue = 0;
	
	/**
	 * isTop chooses the top or bottom half; the seek bar starts at the half's current brightness,
	 * and every progress change writes the new hex value and sends the matching brightness command
	 * at once, so dragging sends one command per step and OK only closes the dialog.
	 */
	private void showSelectBright(final boolean isTop) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View brightView = View.inflate(this, R.layout.onia_bright, null);
		builder.setView(brightView);

		SeekBar seekBar = (SeekBar) brightView.findViewById(R.id.bright_seekBar);

		seekBarValue = 0;
		if(isTop) {
			seekBarValue = OniaBrightness.getBrightness(mainService.getDeviceVO().getTop().getBright()).getCentileValue();
		}
		else {
			seekBarValue = OniaBrightness.getBrightness(mainService.getDeviceVO().getBottom().getBright()).getCentileValue();
		}
		
		// Max 4 gives positions 0 to 4, each an index into OniaBrightness.values(), so that enum
		// needs at least five constants; setProgress clamps any start value into this range.
		seekBar.setMax(4);
		seekBar.setProgress(seekBarValue);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
					Log.d(TAG, "onStopTrackingTouch");
				Log.i("SEEKBAR", Integer.toString(seekBarValue));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress changes also fire when setProgress moves the bar, but that happens
				// before this listener is attached.
				seekBarValue = progress;
				int modifiedValue = seekBarValue;
				Log.i("SEEKBAR", "Modified: " + Integer.toString(modifiedValue));
				// With max 4 the progress is never 5, so this clamp only matters if the range is
				// widened.
				if(modifiedValue == 5) {
					modifiedValue = 4;
				}
					// The index is the enum position: progress 2, for example, picks values()[2]
					// and sends that constant's hex value.
					OniaBrightness brightness = OniaBrightness.values()[modifiedValue];
					if(isTop) {
						mainService.getDeviceVO().getTop().setBright(brightness.getHexValue());
						Commands.sendCommand(MainActivity.this, "SET_TOP_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
								, Serializer.toSerializedString(mainService.getDeviceVO()));
					}
					else {
						mainService.getDeviceVO().getBottom().setBright(brightness.getHexValue());
						Commands.sendCommand(MainActivity.this, "SET_BOTTOM_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
								, Serializer.toSerializedString(mainService.getDeviceVO()));
					}
			}
		});
		
		Button done = (Button)brightView.findViewById(R.id.ok);
		done.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				brightDialog.dismiss();
			}
		});

		brightDialog = builder.create();
		brightDialog.show();

	}

	protected void aBright() {
		showSelectBright(true);
	}

	protected void aColorKeyword() {

		Intent intent = new Intent(this, ColorKeywordActivity.class);
		intent.putExtra("SELECT_COLOR", mainService.getDeviceVO().getTop().getColor());
		startActivity(intent);
	}

	/**
	 * Also reached from a touch on colorPickerLayout; same steps as bChangeColor except that auto
	 * mode is not stopped here.
	 */
	protected void aChangeColor() {
		
		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if(device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
			}
		
		else {
		
		if(checkPowerOffWithMessage()){

			modeReset(true);

			nowMode = new CustomModeBanner(getContext());
			nowMode.setMode(MODE_COLOR);

			Intent intent = new Intent(this, ChooseWholeColorActivity.class);
			intent.putExtra("DeviceVO", Serializer.toSerializedString(mainService.getDeviceVO()));

			startActivityForResult(intent, CHANGE_COLOR);

		}
		}

	}

	/**
	 * timerHour and timerMin hold the picked target, timerHourNow and timerMinNow the clock at the
	 * OK press, and btweenHour and btweenMin the wait between them that is sent.
	 */
	AlertDialog timerDialog;
	int timerHour;
	int timerMin;
	int timerHourNow;
	int timerMinNow;
	int btweenHour;
	int btweenMin;
		
	/**
	 * Duration dialog: hours 0 to 24 and minutes 0 to 59, starting at 0 h 1 min, and the picked
	 * values go straight to setTimer; OK with 0:00 keeps the dialog open.
	 */
	private void showTimer() {
		
		timerHour = 0;
		timerMin = 1;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View timerView = View.inflate(this, R.layout.onia_timer, null);
		builder.setView(timerView);
		
		timerView.findViewById(R.id.bright_seekBar);
		
		final NumberPicker hourPicker = (NumberPicker) timerView.findViewById(R.id.onia_month);
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				timerHour = newVal;
			}
		});
		hourPicker.setMinValue(0);
		hourPicker.setMaxValue(24);
		// Blocking descendant focus keeps the picker's inner EditText from taking focus, so
		// tapping it does not open the keyboard.
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setNumberPickerTextColor(hourPicker, Color.BLACK);

		final NumberPicker minPicker = (NumberPicker) timerView.findViewById(R.id.onia_day);
		minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				timerMin = newVal;
			}
		});
		minPicker.setMinValue(0);
		minPicker.setMaxValue(59);
		minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		setNumberPickerTextColor(minPicker, Color.BLACK);
		// NumberPicker.setValue does not notify the change listener, so timerMin keeps the 1 set
		// at the top until the user turns the wheel.
		minPicker.setValue(1);

		Button doneBtn = (Button)timerView.findViewById(R.id.ok);
		doneBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick timerHour ["+ timerHour + "] timerMin [" + timerMin + "]");
				if(!(timerHour == 0 && timerMin == 0))
				{
					setTimer(timerHour, timerMin);
					timerDialog.dismiss();
				}
			}
		});

		Button closeBtn = (Button)timerView.findViewById(R.id.close);
		closeBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				timerDialog.dismiss();
			}
		});

		timerDialog = builder.create();
		timerDialog.show();
	}

	/**
	 * Clock-time timer dialog: it starts at the current HH:mm or at a saved timer, and on OK with
	 * the switch on it turns the chosen clock time into a wait and sends it; option1 stores "S"
	 * and uses setTimer, option2 stores "W" and uses setTimerWake, and the switch off clears the
	 * saved timer.
	 */
	private void showTimerNew() {
		
		Date today = new Date();
		SimpleDateFormat timerHourDate = new SimpleDateFormat("HH");
		SimpleDateFormat timerMinDate = new SimpleDateFormat("mm");
		// "HH" is the 24-hour clock, so timerHour starts between 0 and 23.
		timerHour = Integer.parseInt(timerHourDate.format(today));
		timerMin = Integer.parseInt(timerMinDate.format(today));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		View timerView = View.inflate(this, R.layout.onia_timer_new, null);
		final ToggleButton timerSwitch= (ToggleButton) timerView.findViewById(R.id.main_device_power_switch);
		builder.setView(timerView);
		setTimerLayout = (RelativeLayout) timerView.findViewById(R.id.relativeLayout1);
		
		timerOption1 = (RadioButton) timerView.findViewById(R.id.option1);
		timerOption2 = (RadioButton) timerView.findViewById(R.id.option2);
		ampm = (TextView) timerView.findViewById(R.id.ampm);
		
		// A saved timer is one whose TimerOnoff is neither null nor ""; its hour and minute
		// strings must parse as integers, which holds for the values written below with
		// String.valueOf.
		if(!(mainService.getDeviceVO().getTimerOnoff() == null || mainService.getDeviceVO().getTimerOnoff()
				.equals(""))) {
			timerSwitch.setChecked(true);
			timerHour = Integer.parseInt(mainService.getDeviceVO().getTimerSettingHour());
			timerMin = Integer.parseInt(mainService.getDeviceVO().getTimerSettingMin());
			if(mainService.getDeviceVO().getTimerOption().equals("S")){
				timerOption1.setChecked(true);
			} else {
				timerOption2.setChecked(true);
			}
		} 
		
		// Hours 1 to 11 show AM; 0 and 12 and above show PM, so 0 (midnight) shows PM.
		if(timerHour> 0 && timerHour < 12){
			ampm.setText("AM");
		} else {
			ampm.setText("PM");
		}
		
		// With no saved option neither radio is checked, so option1 is checked here and an
		// untouched dialog saves as "S".
		if(timerOption1.isChecked()) {
			setTimerLayout.setBackground(getResources().getDrawable(R.drawable.timer_s_bg));
		} else if (timerOption2.isChecked()) {
			setTimerLayout.setBackground(getResources().getDrawable(R.drawable.timer_w_bg));
		} else {
			timerOption1.setChecked(true);
			setTimerLayout.setBackground(getResources().getDrawable(R.drawable.timer_s_bg));
		}
	
		// One listener for both radios; it runs after the click has changed the checked state and
		// swaps the layout background to match.
		View.OnClickListener optionOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(timerOption1.isChecked()) {
					setTimerLayout.setBackground(getResources().getDrawable(R.drawable.timer_s_bg));
				} else if (timerOption2.isChecked()) {
					setTimerLayout.setBackground(getResources().getDrawable(R.drawable.timer_w_bg));
				}
				
			}
		};
		
		timerOption1.setOnClickListener(optionOnClickListener);
		timerOption2.setOnClickListener(optionOnClickListener);
		
		timerView.findViewById(R.id.bright_seekBar);
		
		final NumberPicker hourPicker = (NumberPicker) timerView.findViewById(R.id.onia_month);
		hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The AM/PM label follows the hour wheel with the same rule as when the dialog
				// opens.
				timerHour = newVal;
				
				if(timerHour> 0 && timerHour < 12){
					ampm.setText("AM");
				} else {
					ampm.setText("PM");
				}
					}
				});
			
				hourPicker.setMinValue(0);
				hourPicker.setMaxValue(24);
				hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
				setNumberPickerTextColor(hourPicker, Color.WHITE);
				
				// Set after the range so the value is not clamped against the picker's default
				// range.
				hourPicker.setValue(timerHour);
				
				final NumberPicker minPicker = (NumberPicker) timerView.findViewById(R.id.onia_day);
				minPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
				
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				timerMin = newVal;
					}
				});
					minPicker.setMinValue(0);
					minPicker.setMaxValue(59);
					minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
					setNumberPickerTextColor(minPicker, Color.WHITE);
					minPicker.setValue(timerMin);
						
						Button doneBtn = (Button)timerView.findViewById(R.id.ok);
						doneBtn.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View v) {
						Log.d(TAG, "onClick timerHour ["+ timerHour + "] timerMin [" + timerMin + "]");
						Log.d(TAG, "onClick timerHourNow ["+ timerHourNow + "] timerMinNow [" + timerMinNow + "]");
						// The clock is read at the OK press, so time spent in the dialog is not
						// counted in the wait.
						Date today = new Date();
						SimpleDateFormat timerHourDate = new SimpleDateFormat("HH");
						SimpleDateFormat timerMinDate = new SimpleDateFormat("mm");
						timerHourNow = Integer.parseInt(timerHourDate.format(today));
						timerMinNow = Integer.parseInt(timerMinDate.format(today));
						// Switch on computes the wait; switch off takes the clear-and-cancel
						// branch at the end.
						if(timerSwitch.isChecked()) {
							btweenMin = 0; // stays 0 when the minute equals the current one
							if(timerOption1.isChecked()) {
								// Target hour later than now: plain hour difference, borrowing one
								// hour when the target minute is earlier. Example: now 10:50,
								// target 13:20 gives 3 h, then 20 - 50 + 60 = 30 min and 2 h, so 2
								// h 30 min.
								if(timerHour > timerHourNow) {
									btweenHour = timerHour - timerHourNow;
									if(timerMin > timerMinNow) {
										btweenMin = timerMin - timerMinNow;
									} else if (timerMin < timerMinNow){
										btweenMin = timerMin - timerMinNow + 60;
										btweenHour = btweenHour - 1;
									}
									
								} else if (timerHour < timerHourNow) {
									// Target hour earlier than now rolls over to the next day.
									// Example: now 22:50, target 07:10 gives 7 - 22 + 24 = 9 h,
									// then 10 - 50 + 60 = 20 min and 8 h, so 8 h 20 min.
									btweenHour = (timerHour - timerHourNow) + 24;
									if(timerMin > timerMinNow) {
										btweenMin = timerMin - timerMinNow;
									} else if (timerMin < timerMinNow){
										btweenMin = timerMin - timerMinNow + 60;
										btweenHour = btweenHour - 1;
									}
								} else if (timerHour == timerHourNow) {
									// Same hour: a later minute is a wait of minutes only, for
									// example 14:10 to 14:40 is 0 h 30 min.
									btweenHour = 0;
									if(timerMin > timerMinNow) {
										btweenMin = timerMin - timerMinNow;
									} else if (timerMin < timerMinNow){
										btweenMin = timerMin - timerMinNow + 60;
										// Same hour with an earlier minute means the same time
										// tomorrow: 14:40 to 14:10 gives 30 min plus 23 h, so 23 h
										// 30 min.
										btweenHour = btweenHour + 23;
									} else if (timerMin == timerMinNow) {
										btweenMin = 0;
										// Target equal to now sends a cancel and closes the
										// dialog; both differences stay 0, so the save block below
										// is skipped and the saved timer fields keep their earlier
										// values.
										setTimerCancel(0, 0);
										timerDialog.dismiss();
									}
								}
								} else {
								//켜기 모드 Set
									if(timerHour > timerHourNow) {
										// Same arithmetic as option1; the two options differ only
										// in the command and option letter used at the end.
										btweenHour = timerHour - timerHourNow;
										if(timerMin > timerMinNow) {
											btweenMin = timerMin - timerMinNow;
										} else if (timerMin < timerMinNow){
											btweenMin = timerMin - timerMinNow + 60;
											btweenHour = btweenHour - 1;
										}
										
									} else if (timerHour < timerHourNow) {
										btweenHour = (timerHour - timerHourNow) + 24;
										if(timerMin > timerMinNow) {
											btweenMin = timerMin - timerMinNow;
										} else if (timerMin < timerMinNow){
											btweenMin = timerMin - timerMinNow + 60;
											btweenHour = btweenHour - 1;
										}
									} else if (timerHour == timerHourNow) {
										btweenHour = 0;
										if(timerMin > timerMinNow) {
											btweenMin = timerMin - timerMinNow;
										} else if (timerMin < timerMinNow){
											btweenMin = timerMin - timerMinNow + 60;
											btweenHour = btweenHour + 23;
										} else if (timerMin == timerMinNow) {
											btweenMin = 0;
													Log.d("\ufffd\uc07d\ufffd\uc631\ufffd\ub586\u5a9b\ufffd", "" + timerMinNow);
													Log.d("\ufffd\uaf6d\ufffd\ub63f\ufffd\ub586\u5a9b\ufffd", "" + timerMin);
													Log.d("\u936e\uafaa\ub486\ufffd\ub586\u5a9b\ufffd", "" + btweenMin);
											setTimerCancel(0, 0);
											timerDialog.dismiss();
										}
									}
								}
							// A zero wait only happens on the equal-time path, which has already
							// cancelled and dismissed.
							if(!(btweenHour == 0 && btweenMin == 0)) {
								if (timerOption1.isChecked()) {
									// Here the command is sent before the fields below are
									// written, so the DeviceVO it carries still holds the earlier
									// TimerOnoff, option and setting values; the "W" branch writes
									// them first and then sends.
									setTimer(btweenHour, btweenMin);
									mainService.getDeviceVO().setTimerOnoff("on");
									mainService.getDeviceVO().setTimerOption("S");
									// The target clock time is stored, not the wait, so reopening
									// the dialog shows the same target.
									mainService.getDeviceVO().setTimerSettingHour(String.valueOf(timerHour));
									mainService.getDeviceVO().setTimerSettingMin(String.valueOf(timerMin));
									mainService.saveDeviceVO();
								} else {
									mainService.getDeviceVO().setTimerOnoff("on");
									mainService.getDeviceVO().setTimerOption("W");
									mainService.getDeviceVO().setTimerSettingHour(String.valueOf(timerHour));
									mainService.getDeviceVO().setTimerSettingMin(String.valueOf(timerMin));
									mainService.saveDeviceVO();
									setTimerWake(btweenHour, btweenMin);
								}
								Log.d(TAG, Serializer.toSerializedString(mainService.getDeviceVO()));
								timerDialog.dismiss();
							}
							
		} else {
			// Switch off: all four timer fields become "" (which checkTimer reads as off), the
			// DeviceVO is saved, and a zero timer is sent.
			mainService.getDeviceVO().setTimerOnoff("");
			mainService.getDeviceVO().setTimerOption("");
			mainService.getDeviceVO().setTimerSettingHour("");
			mainService.getDeviceVO().setTimerSettingMin("");
			mainService.saveDeviceVO();
			setTimerCancel(0, 0);
			timerDialog.dismiss();
		 }
	}
});


Button closeBtn = (Button)timerView.findViewById(R.id.close);
closeBtn.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						timerDialog.dismiss();
					}
				});

				timerDialog = builder.create();
				timerDialog.show();
				
				}	
	
	/**
	 * Sends a turn-off timer of the given hours and minutes. The values pass through uppercase hex
	 * and back, the toast leaves out the hour part when it is 0, and the end time is now plus the
	 * wait. Example: 1 h 30 min gives hour "1" and min "1E", afterTime (30 + 60) * 60 * 1000 =
	 * 5,400,000 ms, and stored hour "01" and minute "1E".
	 */
	private void setTimer(int hourValue, int minValue) {
		
		String hour = Integer.toHexString(hourValue).toUpperCase();
		String min = Integer.toHexString(minValue).toUpperCase();

        StringBuffer toastString = new StringBuffer();
        
        if(!hour.equals("0")) // 시간이 없는 경우는 붙이지 않는다.
        {
            toastString.append(Integer.parseInt(hour, 16));
            toastString.append(getResources().getString(R.string.hour));
        }
        toastString.append(Integer.parseInt(min, 16));

        String toast = String.format(getResources().getString(R.string.turn_off_after_x_min), toastString.toString());
        showToast(toast, 3000);
        
        int h = Integer.parseInt(hour, 16);
        int m = Integer.parseInt(min, 16);
        // At most 24 h 59 min from the dialogs, about 89,940,000 ms, which fits in an int.
        int afterTime = (m + h * 60) * 60 * 1000;
		
		Log.d(TAG, "new Date().getTime() ["+new Date().getTime()+"]");
		Log.d(TAG, "afterTime ["+afterTime+"] ");

		// Padding gives two hex digits, which covers hours up to 24 and minutes up to 59.
		if(hour.length() == 1) {
			hour = "0" + hour;
		}

		if(min.length() == 1) {
			min = "0" + min;
		}
		
		// Stored as the absolute end time in epoch milliseconds, written as a decimal string.
		mainService.getDeviceVO().setTimer(""+(new Date().getTime()+afterTime));
		mainService.getDeviceVO().setHour(hour);
		mainService.getDeviceVO().setMinute(min);
		
		Commands.sendCommand(this, "SET_TIMER", mainService.getDeviceVO().getMacAdd()
                , Serializer.toSerializedString(mainService.getDeviceVO()));
		
		setTimerButtonActivity(true);
		
		// One second after the end time the timer button and banners are checked again.
		postCheckStatus(afterTime+1000);
		
	}
	
	/**
	 * Same steps as setTimer, with the turn-on toast text. The device gets SET_TIMER_ON, the
	 * turn-on timer.
	 */
	private void setTimerWake(int hourValue, int minValue) {
		
		String hour = Integer.toHexString(hourValue).toUpperCase();
		String min = Integer.toHexString(minValue).toUpperCase();

		StringBuffer toastString = new StringBuffer();
		
		if(!hour.equals("0")) // 시간이 없는 경우는 붙이지 않는다.
		{
			toastString.append(Integer.parseInt(hour, 16));
			toastString.append(getResources().getString(R.string.hour));
		}
		toastString.append(Integer.parseInt(min, 16));

		String toast = String.format(getResources().getString(R.string.turn_on_after_x_min), toastString.toString());
		showToast(toast, 3000);
		
		int h = Integer.parseInt(hour, 16);
		int m = Integer.parseInt(min, 16);
		int afterTime = (m + h * 60) * 60 * 1000;
		
		Log.d(TAG, "new Date().getTime() ["+new Date().getTime()+"]");
		Log.d(TAG, "afterTime ["+afterTime+"] ");

		if(hour.length() == 1) {
			hour = "0" + hour;
		}

		if(min.length() == 1) {
			min = "0" + min;
		}
		
		mainService.getDeviceVO().setTimer(""+(new Date().getTime()+afterTime));
		mainService.getDeviceVO().setHour(hour);
		mainService.getDeviceVO().setMinute(min);
		
		Commands.sendCommand(this, "SET_TIMER_ON", mainService.getDeviceVO().getMacAdd()
				, Serializer.toSerializedString(mainService.getDeviceVO()));
		
		setTimerButtonActivity(true);
		
		postCheckStatus(afterTime+1000);
		
	}
	
	/**
	 * Sends SET_TIMER with the wait given, which in every call here is 0 h 0 min: the end time
	 * becomes now and hour and minute become "00". It only turns the button off and leaves
	 * TimerOnoff alone, so a later checkTimer turns the button back on while that flag is still
	 * set.
	 */
	private void setTimerCancel(int hourValue, int minValue) {
		
		String hour = Integer.toHexString(hourValue).toUpperCase();
		String min = Integer.toHexString(minValue).toUpperCase();

		int h = Integer.parseInt(hour, 16);
        int m = Integer.parseInt(min, 16);
        int afterTime = (m + h * 60) * 60 * 1000;
			
			Log.d(TAG, "new Date().getTime() ["+new Date().getTime()+"]");
			Log.d(TAG, "afterTime ["+afterTime+"] ");
	
			if(hour.length() == 1) {
				hour = "0" + hour;
			}
	
			if(min.length() == 1) {
				min = "0" + min;
			}
			
			mainService.getDeviceVO().setTimer(""+(new Date().getTime()+afterTime));
			mainService.getDeviceVO().setHour(hour);
			mainService.getDeviceVO().setMinute(min);
			
			Commands.sendCommand(this, "SET_TIMER", mainService.getDeviceVO().getMacAdd()
                    , Serializer.toSerializedString(mainService.getDeviceVO()));
			
			setTimerButtonActivity(false);	
	}
	
	/**
	 * The Handler is bound to the main looper, so checkTimer and bannerReset run on the UI thread
	 * whatever thread schedules them.
	 */
	private void postCheckStatus(int delayTime) {
		
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				checkTimer();
				bannerReset();
			}
		}, delayTime);
		
	}
	
	private TextView ampm;
	private RelativeLayout setTimerLayout;
	private RadioButton timerOption1;
	private RadioButton timerOption2;
	
	/**
	 * Colors a NumberPicker's numbers: the private field mSelectorWheelPaint draws the wheel's
	 * side numbers and the EditText child shows the center value. It returns true after the first
	 * EditText child is colored, and false when there is no such child or the reflection fails
	 * (logged).
	 */
	public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
	{
	    final int count = numberPicker.getChildCount();
	    for(int i = 0; i < count; i++){
	        View child = numberPicker.getChildAt(i);
	        if(child instanceof EditText){
	            try{
	                // getDeclaredField looks only at the picker's own runtime class, so a
	                // NumberPicker subclass would not find the field and would take the
	                // logged-failure path.
	                Field selectorWheelPaintField = numberPicker.getClass()
	                        .getDeclaredField("mSelectorWheelPaint");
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

	private void doneFun() {

		Log.d(TAG, "doneFun");

		mainService.doneFun();
		funBtnChangeLayout(false);
	}

	/**
	 * The service starts fun mode only with the power switch on, but the fun button is set to on
	 * in both cases.
	 */
	private void doFun() {

		Log.d(TAG, "doFun");

		if(checkPowerOffWithMessage()) {

			mainService.doFun();

		} else {

			Log.d(TAG, "doFun false");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 100);

		}

		funBtnChangeLayout(true);
	}

	/**
	 * Reads the on-screen power switch, not the device, and shows a toast when it is off.
	 */
	private boolean checkPowerOffWithMessage() {

		boolean powerOn = false;

		if(devicePowerSwitch.isChecked()) {

			powerOn = true;

		} else {

			showToast(getResources().getString(R.string.u_shoud_turn_on_use_light_function));

		}

		return powerOn;

	}

	/**
	 * The voice dialog opens only with power on; otherwise the switch is unchecked again, which
	 * does not loop because its listener acts only on checked.
	 */
	public void doVoice() {
		
		if(checkPowerOffWithMessage()) {
			
			voiceDialog = new OniaVoiceInterfaceDialog(this);
			voiceDialog.show();		
			
		} else {

			voiceOffBtn();

		}
		
	}
	
	public void voiceOffBtn(){

		voiceBtn.setChecked(false);

	}

	
	/**
	 * Closes the drawer, flips selectOtherDeviceToggle and switches the service only when _macId
	 * differs from the current macId; the timer button is refreshed in every case. _macId must not
	 * be null, since equals is called on it.
	 */
	protected void selectOtherDevice(String _macId) {
		
		drawerLayout.closeDrawer(selectableDeviceList);

        selectOtherDeviceToggle = !selectOtherDeviceToggle;

		Log.d("신규", _macId);
		Log.d("기존", mainService.macId);

		if(!_macId.equals(mainService.macId))
		{
			mainService.selectDevice(_macId);
		}

		checkTimer();
		bannerReset();
		
	}
	private void bannerReset() {
	}
	
	/**
	 * Reads the saved TimerOnoff flag, not the stored end time: null or "" shows the button off,
	 * any other value on.
	 */
	private void checkTimer() {

		Log.d(TAG, "checkTimer");
		
		if(mainService.getDeviceVO().getTimerOnoff() == null ||
				mainService.getDeviceVO().getTimerOnoff().equals("")) {
			setTimerButtonActivity(false);
		} else {
			setTimerButtonActivity(true);
		}
	}
	
	private void initLayout() {

		// 전체 대기 전원
		devicePowerSwitch = (ToggleButton) findViewById(R.id.main_device_power_switch);
		// setChecked called from code also fires this listener when the state changes, so
		// devicePowerSwitchSetChecked sends TURN_ON or TURN_OFF as well.
		devicePowerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
				if(device.getState() == DeviceController.STATE_FAILED) {
					showToast(getResources().getString(R.string.not_connecting_bluetooth));
				}
				else {
					devicePowerSwitch(isChecked);
				}
			}
		});
		

		totalControlSwitch = (ToggleButton)findViewById(R.id.total_control_switch);
		// Passes the switch state to totalControlSwitch without the connection guard.
		totalControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				totalControlSwitch(isChecked);
			}
		} );
		
		menuFun = (ImageButton)findViewById(R.id.main_menu_fun);
		menuFun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuFun();
			}
		});

		menuToday = (ImageButton)findViewById(R.id.main_menu_today);
		menuToday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuToday();
			}
		});

		menuAuto = (ImageButton)findViewById(R.id.main_menu_auto);
		menuAuto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuAuto();
			}
		});
		
		menuTimer = (ImageButton)findViewById(R.id.main_menu_timer);
		menuTimer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuTimer();
			}
		});

		// The button held in menuProfile opens oniaSetting, while main_menu_edit_profile calls
		// menuProfile below.
		menuProfile = (ImageButton)findViewById(R.id.main_menu_profile);
		menuProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oniaSetting();
			}
		});

		findViewById(R.id.main_menu_edit_profile).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuProfile();
			}
		});

		menuHelp = (ImageButton)findViewById(R.id.main_menu_help);
		menuHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuHelp();
			}
		});

		voiceBtn = (Switch)findViewById(R.id.main_voice_switch);
		voiceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) doVoice();
			}
		});

		// 기기 이름
		deviceName = (TextView)findViewById(R.id.main_device_name);
		// On the first onStart this runs before mainService exists, so the name falls back to
		// "ONIA" and onStart sets the real name afterwards.
		if(mainService != null) {
			if(mainService.getDeviceNameStr() != null) {
				deviceName.setText(mainService.getDeviceNameStr());
			} else {
				deviceName.setText("ONIA");
			}
		} else {
			deviceName.setText("ONIA");
		}

		// 기기 색상
		aColorLayout = (ViewGroup)findViewById(R.id.main_device_color_a);
		bColorLayout = (ViewGroup)findViewById(R.id.main_device_color_b);

		// 색상 이름
		aColorName = (TextView)findViewById(R.id.main_device_name_a);
		aChangeColor = (ImageButton)findViewById(R.id.main_device_change_color_a);
		aChangeColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aChangeColor();
			}
		});

		bColorName = (TextView)findViewById(R.id.main_device_name_b);
		bChangeColor = (ImageButton)findViewById(R.id.main_device_change_color_b);
		bChangeColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bChangeColor();
			}
		});

		aBright = (ImageButton)findViewById(R.id.main_device_bright_a);
		aBright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aBright();
			}
		});

		bBright = (ImageButton)findViewById(R.id.main_device_bright_b);
		bBright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bBright();
			}
		});

		aColorKeyword = (ImageButton)findViewById(R.id.main_device_color_keyword_a);
		aColorKeyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aColorKeyword();
			}
		});

		bColorKeyword = (ImageButton)findViewById(R.id.main_device_color_keyword_b);
		bColorKeyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bColorKeyword();
			}
		});

		// 새 기기 추가
		addNewDevice = (ImageButton)findViewById(R.id.main_add_new_device);
		addNewDevice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addNewDevice();
			}
		});

		// Found here because onStart and onBackPressed read its visibility right after initLayout.
		addOniaProgress = (RelativeLayout)findViewById(R.id.add_onia_progress);
		
		selectableDeviceList = (ViewGroup)findViewById(R.id.left_drawer);
	}
	
	boolean selectOtherDeviceToggle = false;
	
	/**
	 * TURN_ON is followed 100 ms later by both stored colors, so the device shows its saved colors
	 * again; TURN_OFF has no follow-up.
	 */
	protected void devicePowerSwitch(boolean isChecked) {
		if(isChecked) {
			Commands.sendCommand(this, "TURN_ON", mainService.getDeviceVO().getMacAdd()
                    , Serializer.toSerializedString(mainService.getDeviceVO()));

			// new Handler() binds to the calling thread's looper, here the UI thread from the
			// switch listener.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mainService.changeWholeColor(
							OniaColor.getColor(mainService.getDeviceVO().getTop().getColor())
							, OniaColor.getColor(mainService.getDeviceVO().getBottom().getColor()) );

				}
			}, 100);
		} else {
			Commands.sendCommand(this, "TURN_OFF", mainService.getDeviceVO().getMacAdd()
                    , Serializer.toSerializedString(mainService.getDeviceVO()));
		}
	}

	/**
	 * Turning on starts a discovery and sets the manager flag; turning off only clears the flag.
	 */
	protected void totalControlSwitch(boolean totalControl) {
		if(totalControl){
			Commands.sendCommand(this, "DO_DISCOVERY");
			DeviceControllerManager.setTotalControlSwitch(true);
		} else {
			DeviceControllerManager.setTotalControlSwitch(false);
		}
    }

	protected void funBtnChangeLayout(boolean b) {

		setFunButtonActivity(b);
	}

	/**
	 * Puts the same color code on both halves, marks both as directly chosen and sends them
	 * together; only the auto button is turned off, offAuto is not called.
	 */
	public void changeBothColor(String color) {

		setAutoButtonActivity(false);

		mainService.getDeviceVO().getTop().setSelectedMenu("SELECTED_MENU_DIRECT");
		mainService.getDeviceVO().getBottom().setSelectedMenu("SELECTED_MENU_DIRECT");
		
		mainService.getDeviceVO().getTop().setColor(color);
		mainService.getDeviceVO().getBottom().setColor(color);
		
		mainService.changeWholeColor(OniaColor.getColor(mainService.getDeviceVO().getTop().getColor()), OniaColor.getColor(mainService.getDeviceVO().getBottom().getColor()));
	}

	/**
	 * Each result branch rebuilds a DeviceVO with Serializer.fromString from an extra and hands it
	 * to mainService.changeDeviceVO, which replaces the current one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// After replacing the DeviceVO, the top and bottom colors are sent by separate calls, then
		// auto mode is stopped.
		case CHANGE_BOTTOM_COLOR:

			switch (resultCode) {
				case Activity.RESULT_OK:

					if(data != null) {

							String color = data.getStringExtra("color");
							Log.d(TAG, "color is " + color);
	
							String voString = data.getStringExtra("DeviceVO");
							DeviceVO vo = (DeviceVO)Serializer.fromString(voString);
							mainService.changeDeviceVO(vo);
							
							mainService.getDeviceVO().getTop().setSelectedMenu("SELECTED_MENU_DIRECT");
							mainService.changeTopColor(OniaColor.getColor(mainService.getDeviceVO().getTop().getColor()));
							
							mainService.getDeviceVO().getBottom().setSelectedMenu("SELECTED_MENU_DIRECT");
							mainService.changeBottomColor(OniaColor.getColor(mainService.getDeviceVO().getBottom().getColor()));

							offAuto();
							
							Log.d(TAG, "CHANGE_BOTTOM_COLOR color is " + mainService.getDeviceVO().getBottom().getColor());
	
					}
					break;
				default:
					break;
			}
			break;
		// On RESULT_OK the returned MAC must already have a drawer item in registerdDevies, since
		// its text is set without a null check.
		case ADD_ONIA_FROM_MAIN_ACTIVITY:

			switch (resultCode) {
				case Activity.RESULT_OK: 

					Log.d(TAG, "ADD_ONIA_FROM_MAIN_ACTIVITY");

					if(data != null) {
	
						Log.d(TAG, "ADD_ONIA_FROM_MAIN_ACTIVITY has data");

						String voString = data.getStringExtra("DEVICE_VO");
						DeviceVO vo = (DeviceVO)Serializer.fromString(voString);
						mainService.changeDeviceVO(vo);
						registerdDevies.get(vo.getMacAdd()).setText(vo.getReadableId()); // the drawer item, as validate does
	
						OniaColor topColor = OniaColor.getColor(mainService.getDeviceVO().getTop().getColor());
						OniaColor bottomColor = OniaColor.getColor(mainService.getDeviceVO().getBottom().getColor());
						offAuto();
						mainService.changeWholeColor(topColor, bottomColor);
					}
					break;
				// data must be non-null for a delete result; the MAC under DELETE_MAC_ADD is
				// removed like a drawer deletion.
				case AddOniaFromMainActivity.RESULT_OK_DELETE:
					removeDevice(data.getStringExtra(AddOniaFromMainActivity.DELETE_MAC_ADD));
					break;
				// A cancel resets the DeviceVO background value and reapplies it through setBG.
				case Activity.RESULT_CANCELED:	
					mainService.getDeviceVO().setBackgroundStaticVal();
					setBG();
					break;
				default:
					break;
			}
			break;
		// selectDevice runs before addDeviceView because addDeviceView marks the item selected by
		// comparing with the current DeviceVO MAC; registerdDevies must already exist.
		case ADD_ONIA_ACTIVITY:

			switch (resultCode) {
				case Activity.RESULT_OK:
					if(data != null) {
	
						String macId = data.getStringExtra("MAC_ADD");

						mainService.selectDevice(macId);

						addDeviceView(macId);
	
					}
					break;
				default:
					break;
			}
			break;
		// The old and new colors are compared before changeDeviceVO replaces the DeviceVO, since
		// the comparison reads the old one. No command is sent here; the chooser screen is the one
		// that changed the colors.
		case CHANGE_COLOR:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if(data != null) {

						String color = data.getStringExtra("color");
						Log.d(TAG, "color is " + color);
	
						String voString = data.getStringExtra("DeviceVO");
						DeviceVO vo = (DeviceVO)Serializer.fromString(voString);

						// Both halves changed: both are marked direct and both bars redrawn. Only
						// the top changed: only the top is marked and no bar is redrawn here, and
						// likewise for the bottom.
						boolean changeTop = false;
						boolean changeBottom = false;
						
						if(!mainService.getDeviceVO().getTop().getColor().equals(vo.getTop().getColor())) {
							changeTop = true;
						}
						
						if(!mainService.getDeviceVO().getBottom().getColor().equals(vo.getBottom().getColor())) {
							changeBottom = true;
						}

						mainService.changeDeviceVO(vo);
						if(changeTop && changeBottom) {
							mainService.getDeviceVO().getTop().setSelectedMenu("SELECTED_MENU_DIRECT");
							mainService.getDeviceVO().getBottom().setSelectedMenu("SELECTED_MENU_DIRECT");

							changeTopColorInApp(mainService.getDeviceVO().getMacAdd());
							changeBottomColorInApp(mainService.getDeviceVO().getMacAdd());

						} else if(changeTop) {

							mainService.getDeviceVO().getTop().setSelectedMenu("SELECTED_MENU_DIRECT");

						} else if(changeBottom) {

							mainService.getDeviceVO().getBottom().setSelectedMenu("SELECTED_MENU_DIRECT");

						}

						Log.d(TAG, "CHANGE_TOP_COLOR color is " + mainService.getDeviceVO().getBottom().getColor());

				}
				break;
			// Any other result code, including a cancel, is handled the same way as RESULT_OK when
			// data is present.
			default:
				if(data != null) {

						String color = data.getStringExtra("color");
						Log.d(TAG, "color is " + color);
	
						String voString = data.getStringExtra("DeviceVO");
						DeviceVO vo = (DeviceVO)Serializer.fromString(voString);

						boolean changeTop = false;
						boolean changeBottom = false;
						
						if(!mainService.getDeviceVO().getTop().getColor().equals(vo.getTop().getColor())) {
							changeTop = true;
						}
						
						if(!mainService.getDeviceVO().getBottom().getColor().equals(vo.getBottom().getColor())) {
							changeBottom = true;
						}

						mainService.changeDeviceVO(vo);
						if(changeTop && changeBottom) {
							mainService.getDeviceVO().getTop().setSelectedMenu("SELECTED_MENU_DIRECT");
							mainService.getDeviceVO().getBottom().setSelectedMenu("SELECTED_MENU_DIRECT");

							changeTopColorInApp(mainService.getDeviceVO().getMacAdd());
							changeBottomColorInApp(mainService.getDeviceVO().getMacAdd());

						} else if(changeTop) {

							mainService.getDeviceVO().getTop().setSelectedMenu("SELECTED_MENU_DIRECT");

						} else if(changeBottom) {

							mainService.getDeviceVO().getBottom().setSelectedMenu("SELECTED_MENU_DIRECT");

						}

						Log.d(TAG, "CHANGE_TOP_COLOR color is " + mainService.getDeviceVO().getBottom().getColor());

				}
				break;
				}
			break;
			// Same handling as the RESULT_OK case of ADD_ONIA_FROM_MAIN_ACTIVITY, without the
			// drawer update, using the TodayActivity.DEVICE_VO key.
			case TODAY_ACTIVITY:
				switch(resultCode){
					case Activity.RESULT_OK:

					Log.d(TAG, "TODAY_ACTIVITY RESULT_OK");

					if(data != null) {

						Log.d(TAG, "ADD_ONIA_FROM_MAIN_ACTIVITY has data");

						String voString = data.getStringExtra(TodayActivity.DEVICE_VO);
						DeviceVO vo = (DeviceVO)Serializer.fromString(voString);
						mainService.changeDeviceVO(vo);

						OniaColor topColor = OniaColor.getColor(mainService.getDeviceVO().getTop().getColor());
						OniaColor bottomColor = OniaColor.getColor(mainService.getDeviceVO().getBottom().getColor());
						offAuto();
						mainService.changeWholeColor(topColor, bottomColor);

					}
					break;
					default:
						break;
				}
				break;
			// The result code is not checked: any return with data replaces the DeviceVO and
			// redraws both bars, without sending a command.
			case FAVORITE_COLOR_ACTIVITY:

				if(data != null) {
					String voString = data.getStringExtra("DeviceVO");
					DeviceVO vo = (DeviceVO)Serializer.fromString(voString);
					mainService.changeDeviceVO(vo);

					changeTopColorInApp(mainService.getDeviceVO().getMacAdd());
					changeBottomColorInApp(mainService.getDeviceVO().getMacAdd());
				}

				break;

			case ONIA_SETTING_ACTIVITY: // 생년월일 및 성별 설정

				switch(resultCode)
				{
					case Activity.RESULT_OK:
						
						if(data != null)
						{
							String voString2 = data.getStringExtra("DeviceVO");
							DeviceVO vo2 = (DeviceVO)Serializer.fromString(voString2);
	
							// 컨설팅 컬러
							String colorConsultingString = data.getStringExtra("COLORCONSULTING");
							Log.d("?\ufffd\ub71d\ufffd\ub8de\ufffd\uc095\u75ab\uaff8\ud023\u8089\u0444\ubb3e\u6028\uc02b\uc5f0\u75ab\uaff8\ud023\u8089\u0443\ub71d\u5360\ufffd?", colorConsultingString);
							DeviceVO colorConsultingVo = (DeviceVO)Serializer.fromString(colorConsultingString);
		
							// Birthday and gender are copied only when the returned birthday is
							// non-empty, so an empty one never overwrites a saved one.
							if(!vo2.getBirthday().equals(""))
							{
								mainService.getDeviceVO().setBirthday(vo2.getBirthday());
								mainService.getDeviceVO().setGender(vo2.getGender());
								mainService.saveDeviceVO();
							}
							
							// Each non-empty consulting field is trimmed before saving: a
							// two-character value becomes "", and a value ending in "," loses its
							// first two characters and the trailing comma. Example: "xx12,34," of
							// length 8 becomes substring(2, 7), "12,34".
							if(!colorConsultingVo.getColorConsultingA().equals(""))
							{
								String cutConsulting = colorConsultingVo.getColorConsultingA();
								
								if(cutConsulting.length() == 2) {
									cutConsulting = "";
								}
								if(cutConsulting.endsWith(",")) {
									cutConsulting = cutConsulting.substring(2, cutConsulting.length()-1); 
								}
								
								mainService.getDeviceVO().setColorConsultingA(cutConsulting);
								mainService.saveDeviceVO();
							}
							if(!colorConsultingVo.getColorConsultingB().equals(""))
							{
								String cutConsulting = colorConsultingVo.getColorConsultingB();
								
								if(cutConsulting.length() == 2) {
									cutConsulting = "";
								}
								if(cutConsulting.endsWith(",")) {
									cutConsulting = cutConsulting.substring(2, cutConsulting.length()-1); 
								}
								
								mainService.getDeviceVO().setColorConsultingB(cutConsulting);
								mainService.saveDeviceVO();
							}
							if(!colorConsultingVo.getColorConsultingC().equals(""))
							{
								String cutConsulting = colorConsultingVo.getColorConsultingC();
								
								if(cutConsulting.length() == 2) {
									cutConsulting = "";
								}
								if(cutConsulting.endsWith(",")) {
									cutConsulting = cutConsulting.substring(2, cutConsulting.length()-1); 
								}
								
								mainService.getDeviceVO().setColorConsultingC(cutConsulting);
								mainService.saveDeviceVO();
							}
							if(!colorConsultingVo.getColorConsultingD().equals(""))
							{
								String cutConsulting = colorConsultingVo.getColorConsultingD();
								
								if(cutConsulting.length() == 2) {
									cutConsulting = "";
								}
								if(cutConsulting.endsWith(",")) {
									cutConsulting = cutConsulting.substring(2, cutConsulting.length()-1); 
								}
								
								mainService.getDeviceVO().setColorConsultingD(cutConsulting);
								mainService.saveDeviceVO();
							}
						}
						else break;
					default:
						break;
					
				}
				break;
			default:
				break;
		}

	}

	/**
	 * ok, error and auto forward the signal to mainService unchanged.
	 */
	@Override
	public void ok() {

		Log.d(TAG, "get ok signal");

		mainService.ok();
	}

	@Override
	public void error() {

		Log.d(TAG, "get error signal");
		
		mainService.error();

	}

	@Override
	public void auto() {

		mainService.auto();

	}

	/**
	 * The service stores the new top color first, and only then is the top bar redrawn for the
	 * current MAC.
	 */
	@Override
	public void topColor(OniaColor topColor) {

		mainService.topColor(topColor);

		this.changeTopColorInApp(mainService.getDeviceVO().getMacAdd());

	}

	@Override
	public void bottomColor(OniaColor bottomColor) {

		mainService.bottomColor(bottomColor);

		this.changeBottomColorInApp(mainService.getDeviceVO().getMacAdd());
	}

	/**
	 * Only the stored hex changes; no command is sent and no view is updated.
	 */
	@Override
	public void topBright(OniaBrightness topBright) {

		mainService.getDeviceVO().getTop().setBright(topBright.getHexValue());

	}

	@Override
	public void bottomBright(OniaBrightness bottomBright) {

		mainService.getDeviceVO().getBottom().setBright(bottomBright.getHexValue());

	}

	@Override
	public void off() {

		mainService.off();
	}
    
    /**
     * Removes the drawer item from its parent and from the map, then sends REMOVE_DEVICE. macId
     * must be in registerdDevies, since the item's parent is read without a null check.
     */
    @Override
    public void removeDevice(String macId) {

		Log.d(TAG, "removeDevice macId ["+ macId+"]");

        CustomMainSelecteDeviceItem item = registerdDevies.get(macId);
        ((ViewManager) item.getParent()).removeView(item);
        
        registerdDevies.remove(macId);
        
        Commands.sendCommand(this, "REMOVE_DEVICE", macId);

		// No device left switches to MainNoOniaActivity and closes this screen.
		if(registerdDevies.size()==0){

            Intent intentSubActivity = new Intent(this, MainNoOniaActivity.class);
            startActivity(intentSubActivity);
            finish();

        } else {

        	// Selects the first key the HashMap iterator yields; HashMap order does not follow
        	// insertion, so which remaining device gets selected is not tied to the order they
        	// were added.
        	Set<String> keys = registerdDevies.keySet();
        	for(Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
        		String key = iterator.next();

                Log.d(TAG, "select macId ["+ key+"]");

        		selectOtherDevice(key);
        		break;
        	}
        }
	}
    
    /**
     * Maps each MAC to its drawer item; null until getRegisteredDevices runs, and rebuilt each
     * time it runs.
     */
    private Map<String, CustomMainSelecteDeviceItem> registerdDevies;
    
	@Override
	public void getRegisteredDevices(Set<String> macIds) {
        Log.d(TAG, "getRegisteredDevices");
        
        	// A new map replaces the old one, then a drawer item is added for each MAC in the set.
        	this.registerdDevies = new HashMap<String, CustomMainSelecteDeviceItem>();

        	for(String macid : macIds){

        		addDeviceView(macid);
        		
        	}

	}

	private void addDeviceView(final String macId) {

		CustomMainSelecteDeviceItem item = new CustomMainSelecteDeviceItem(this);

		// equalsIgnoreCase here, while selectRegisteredDeviceUI later uses exact equals, so both
		// must see the same letter case for the selected marking to stay in step.
		if(mainService.getDeviceVO().getMacAdd().equalsIgnoreCase(macId)) {			
			item.setType(CustomMainSelecteDeviceItem.DeviceType.SelectedDevice);
		} else {
			item.setType(CustomMainSelecteDeviceItem.DeviceType.SelectDevice);
		}

		DeviceVO deviceVO = DeviceControllerManager.getDeviceVO(macId);
		item.setText(deviceVO.getReadableId());
		
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOtherDevice(macId);
			}

		});

		item.setOnClickListenerMod(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goModPage(macId, v);
			}

		});
		
		// Index 0 puts the newest item at the top of the drawer.
		selectableDeviceList.addView(item, 0);
		
		// Map.put replaces any item already stored for this MAC, and the earlier view stays in the
		// drawer.
		registerdDevies.put(macId, item);
	}
	
    /**
     * Rename-or-delete popup for one device. The size is 350 by 300 dp converted to pixels, for
     * example 700 by 600 px at density 2.0; yes renames through validate, and the delete button
     * asks for confirmation before calling removeDevice.
     */
    public void goModPage(final String macId, View v) {
        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int popupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, metrics);
        int popupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, metrics);

        final PopupWindow popupWindow = new PopupWindow(v, popupWidth, popupHeight);
        
        LayoutInflater layoutInflater
		= (LayoutInflater)getBaseContext()
			.getSystemService(LAYOUT_INFLATER_SERVICE);
        
        View popup = layoutInflater.inflate(R.layout.mod_onia,  null);
        // Replaces the view passed to the constructor as the popup's content.
        popupWindow.setContentView(popup);
        
        // A focusable popup lets its EditText receive keyboard input.
        popupWindow.setFocusable(true);

        ImageButton yesBtn = (ImageButton)popup.findViewById(R.id.btn_ok);
        ImageButton noBtn = (ImageButton)popup.findViewById(R.id.btn_cancel);
        
        final EditText editText = (EditText)popup.findViewById(R.id.add_onia_name_text_field);
        
        final DeviceVO chgDeviceVO = DeviceControllerManager.getDeviceVO(macId);
        editText.setText(chgDeviceVO.getReadableId());
        
        // The same field as editText; validate reads nameTextField, so this must be assigned
        // before yes can be pressed.
        nameTextField = ((EditText) popup.findViewById(R.id.add_onia_name_text_field));
        
        yesBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(validate(macId)) {
                    Log.d("변경", "성공");
    				deviceName.setText(mainService.getDeviceVO().getReadableId());
                    // The title shows the current device's name and the current DeviceVO is passed
                    // on, even when the renamed device is another one.
                    mainService.changeDeviceVO(mainService.getDeviceVO());
    				popupWindow.dismiss();
				}
			}
        });

        noBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
                AlertDialog.Builder alt_bld = new AlertDialog.Builder(MainActivity.this);
                alt_bld.setMessage(chgDeviceVO.getReadableId()+" "+getString(R.string.mod_del_confirm_text)).setCancelable(
                        false).setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                				removeDevice(macId);
                				Log.d("삭제", "성공");
                				popupWindow.dismiss();
                            }
                        }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //Action for 'NO' Button
                            	dialog.cancel();
                            }
                        });
                //Creating dialog box
                AlertDialog alert = alt_bld.create();
                //Setting the title manually
                alert.setTitle(R.string.mod_onia_title);
                alert.show();
			}
        });

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // The popup is centered on the window; the location read above is not used for placement.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        
        // How many parents lie between the content view and the popup's window root depends on
        // whether the popup has a background and on the API level (M or later), so the window
        // container is found by that depth.
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // Dims the window behind the popup to 60 percent by updating the container's window layout
        // parameters.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.6f;
        wm.updateViewLayout(container, p);

    }

    protected EditText nameTextField;

	
	/**
	 * null until a mode is chosen; it holds either a fresh CustomModeBanner used only to carry a
	 * mode string, or the banner view the user clicked.
	 */
	CustomModeBanner nowMode = null;

	/**
	 * Start at OniaBrightness.FIVE's hex value; modeReset saves the current brightness here and
	 * restores it when a mode is switched off.
	 */
	String savedTopBright = OniaBrightness.FIVE.getHexValue();
	String savedBottomBright = OniaBrightness.FIVE.getHexValue();

    /**
     * screenOnly true clears only the active mode's screen state and leaves nowMode for the caller
     * to set; false switches the mode off on the service, restores the saved brightness and clears
     * nowMode.
     */
    private void modeReset(boolean screenOnly) {

    	// 모드가 없거나 "70" 모드이고 상단 색상이 "10"이 아니면 현재 밝기를 저장한다.
    	if ((nowMode == null || nowMode.getMode().equals("70"))
    			&& !mainService.getDeviceVO().getTop().getColor().equals("10"))
    	{
    		savedTopBright = mainService.getDeviceVO().getTop().getBright();
    		savedBottomBright = mainService.getDeviceVO().getBottom().getBright();
    	}

    	// Fun mode is really stopped, but auto and today only get their buttons turned off here.
    	if(screenOnly) {
    		
    		if(nowMode != null) {

    			if(nowMode.getMode().equals(MODE_FUN)) { 
    				offFun();
    			}
    			autoBtnSetChecked(false);
    			setTodayButtonActivity(false);

    			// The banner shows its off image; for a marker banner created in code this changes
    			// a view that is not on screen.
    			nowMode.setImageDrawable(nowMode.getOffResource());
    			
    			// Code 104 is the banner that sets a 10-minute timer, so leaving it cancels that
    			// timer.
    			if(Integer.parseInt(nowMode.getMode()) == 104) {
    				setTimerCancel(0, 0);
    			}
    		}
    		
    	} else {
    		
    		if(nowMode != null) {

    			// Banner codes 71 to 77 and 101 to 105 go to offMode, 42 to offFun, 41 to offAuto
    			// and 44 to offToday; a 104 timer is not cancelled here, bannerClick does it
    			// before calling.
    			if(Integer.parseInt(nowMode.getMode()) > 70 && Integer.parseInt(nowMode.getMode()) < 78) {

    				mainService.offMode(nowMode);
    				nowMode = new CustomModeBanner(getContext());
    				
    			} else if(nowMode.getMode().equals(MODE_FUN)) {
    				offFun();
    			} else if(nowMode.getMode().equals(MODE_AUTO)) {
    				offAuto();
    			} else if(Integer.parseInt(nowMode.getMode()) > 100 && Integer.parseInt(nowMode.getMode()) < 106) {
    				
    				mainService.offMode(nowMode);
    				nowMode = new CustomModeBanner(getContext());
    				
    			} else if(nowMode.getMode().equals(MODE_TODAY)) {
    				offToday();
    			}
    			
    			setTodayButtonActivity(false);
    			
				// Brightness is restored and sent only when the top color is not "10", matching
				// the save rule above.
				if(!mainService.getDeviceVO().getTop().getColor().equals("10"))
				{
					mainService.getDeviceVO().getTop().setBright(savedTopBright);
					mainService.getDeviceVO().getBottom().setBright(savedBottomBright);
                    Commands.sendCommand(this, "SET_TOP_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                            , Serializer.toSerializedString(mainService.getDeviceVO()));
                    Commands.sendCommand(this, "SET_BOTTOM_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                            , Serializer.toSerializedString(mainService.getDeviceVO()));
				}

    			nowMode = new CustomModeBanner(getContext());
    			
    		} else {
    			nowMode = new CustomModeBanner(getContext());
    		}
    	}
    	
    }

    /**
     * Tapping the active banner again cancels a 104 timer and switches the mode off. A new banner
     * first clears the old mode's screen state: 71 to 77 go to setMode, 101 to 105 to setModeFix
     * with a fixed color pair and brightness, and 100 opens favorites when any are saved.
     */
    public void bannerClick(View view) {
		DeviceController device = DeviceControllerManager.getDeviceController(mainService.getDeviceVO().getMacAdd());
		if (device.getState() == DeviceController.STATE_FAILED) {
			showToast(getResources().getString(R.string.not_connecting_bluetooth));
		}
    	
		else {
			CustomModeBanner clickedBanner = (CustomModeBanner)view;
			Log.d(TAG, "BANNER CLICKED : " + clickedBanner.getMode());
			
			if(nowMode != null && nowMode.getMode().equals(clickedBanner.getMode())) {
				
				// Code 104 cancels its 10-minute timer before the mode is switched off.
				if(Integer.parseInt(clickedBanner.getMode()) == 104) {
					setTimerCancel(0, 0);
				}
				modeReset(false);
				
			} else {
				if(Integer.parseInt(clickedBanner.getMode()) > 70 && Integer.parseInt(clickedBanner.getMode()) < 78) {

					modeReset(true);
					nowMode = clickedBanner;
					mainService.setMode(clickedBanner);

				} else if(Integer.parseInt(clickedBanner.getMode()) > 100 && Integer.parseInt(clickedBanner.getMode()) < 106) {

					modeReset(true);
					nowMode = clickedBanner;

					// Example for 101: top PINK at brightness "03" and bottom CLEAR at "02"; the
					// brightness values are written after the color change and sent by the two
					// explicit commands.
					mainService.setModeFix(clickedBanner);

					if(Integer.parseInt(clickedBanner.getMode()) == 101)
					{
						mainService.changeWholeColor(OniaColor.PINK , OniaColor.CLEAR);
						mainService.getDeviceVO().getTop().setBright("03");
						mainService.getDeviceVO().getBottom().setBright("02");
						
                        Commands.sendCommand(this, "SET_TOP_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
                        Commands.sendCommand(this, "SET_BOTTOM_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
					}
					else if(Integer.parseInt(clickedBanner.getMode()) == 102)
					{
						mainService.changeWholeColor(OniaColor.YELLOW , OniaColor.YELLOW);
						mainService.getDeviceVO().getTop().setBright("05");
						mainService.getDeviceVO().getBottom().setBright("05");

                        Commands.sendCommand(this, "SET_TOP_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
                        Commands.sendCommand(this, "SET_BOTTOM_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
					}
					else if(Integer.parseInt(clickedBanner.getMode()) == 103)
					{
						mainService.changeWholeColor(OniaColor.GREEN , OniaColor.GREEN);
						mainService.getDeviceVO().getTop().setBright("05");
						mainService.getDeviceVO().getBottom().setBright("05");

                        Commands.sendCommand(this, "SET_TOP_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
                        Commands.sendCommand(this, "SET_BOTTOM_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
					}
					else if(Integer.parseInt(clickedBanner.getMode()) == 104)
					{
						// setTimer(0, 10) gives a 600,000 ms turn-off timer, turns the timer
						// button on and schedules a status check at 601,000 ms.
						setTimer(0, 10);
						mainService.changeWholeColor(OniaColor.ROYAL_BLUE , OniaColor.ROYAL_BLUE);
						mainService.getDeviceVO().getTop().setBright("03");
						mainService.getDeviceVO().getBottom().setBright("03");

                        Commands.sendCommand(this, "SET_TOP_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
                        Commands.sendCommand(this, "SET_BOTTOM_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
					}
					else if(Integer.parseInt(clickedBanner.getMode()) == 105)
					{

						mainService.changeWholeColor(OniaColor.CLEAR , OniaColor.CLEAR);
						mainService.getDeviceVO().getTop().setBright("03");
						mainService.getDeviceVO().getBottom().setBright("03");

                        Commands.sendCommand(this, "SET_TOP_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
                        Commands.sendCommand(this, "SET_BOTTOM_BRIGHTNESS", mainService.getDeviceVO().getMacAdd()
                                , Serializer.toSerializedString(mainService.getDeviceVO()));
					}

					Log.d(TAG, "BANNER CLICKED \ufffd\ub71d\ufffd\ub58a\ufffd\uadaa\ufffd\uc095 : " + clickedBanner.getMode());
				} else if(Integer.parseInt(clickedBanner.getMode()) == 100) {
					modeReset(true);
					
					// With no saved favorites only the old mode's screen state is cleared, and
					// nowMode is left unchanged.
					if(mainService.getDeviceVO().getFavoriteColor().size() > 0)
					{
						Intent intent = new Intent();
						intent.setClass(this, FavoriteColorActivity.class);
						intent.putExtra("DeviceVO", Serializer.toSerializedString(mainService.getDeviceVO()));
						startActivityForResult(intent, FAVORITE_COLOR_ACTIVITY);
					}
				}

			}
		}
    }

    /**
     * Called by the service to mirror the device state; setChecked also fires the power switch
     * listener when the state changes.
     */
    @Override
	public void devicePowerSwitchSetChecked(boolean checked) {
        Log.d(TAG, "devicePowerSwitchSetChecked ["+ checked+"]");
		devicePowerSwitch.setChecked(checked);
	}
	
	@Override
	public void autoBtnSetChecked(boolean checked) {
		setAutoButtonActivity(checked);
	}
	
	/**
	 * Skipped while the service or the name view is not ready; otherwise the text is set on the UI
	 * thread.
	 */
	@Override
	public void setDeviceName(final String deviceNameStr) {
		if(mainService != null) {
			if(deviceName != null) {
				mainService._runOnUiThread(new IRunOnMainThread() {

					@Override
					public void run() {
						deviceName.setText(deviceNameStr);
						
					}
				});
			}				
		}
	}
	
	@Override
	public void setBG() {

		super.setBG();
	}
    
	/**
	 * Returns this activity, which is the Context used for the CustomModeBanner objects created in
	 * code.
	 */
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void funBtnSetChecked(boolean checked) {
		funBtnChangeLayout(checked);
	}

	@Override
	public void setTodayBtnSetChecked(boolean checked) {
		setTodayButtonActivity(checked);		
	}

	/**
	 * Marks the item whose key equals macId as selected and every other item as
	 * unselectable-to-select; nothing happens while registerdDevies is null.
	 */
	@Override
	public void selectRegisteredDeviceUI(String macId) {
		
		if(registerdDevies!=null) {
			Set<String> keys = registerdDevies.keySet();
	    	for(Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
	    		String key = iterator.next();
	    		CustomMainSelecteDeviceItem item = registerdDevies.get(key);
	    		if(key.equals(macId)) {
	    			item.setType(CustomMainSelecteDeviceItem.DeviceType.SelectedDevice);
	    		} else {
	    			item.setType(CustomMainSelecteDeviceItem.DeviceType.SelectDevice);
	    		}
	    	}
		}
		
	}

	/**
	 * Renames the device with MAC macId to the text in nameTextField: the current DeviceVO when
	 * macId is the current device, otherwise the manager's DeviceVO, and the drawer item text in
	 * both cases. With no current MAC it only shows a toast and returns false.
	 */
	boolean validate(String macId) {
        boolean valid = false;
        
        if(!mainService.getDeviceVO().getMacAdd().isEmpty()) {
        	
            // find item
        	Set<String> keys = registerdDevies.keySet();
        	for(Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
        		String key = iterator.next();
        		CustomMainSelecteDeviceItem item = registerdDevies.get(key);
        		if(key.equals(macId)) {
   
        			if(mainService.getDeviceVO().getMacAdd().equals(macId)) {
        				mainService.getDeviceVO().setReadableId(nameTextField.getText().toString());
        			} else {
                        DeviceVO chgdeviceVO = DeviceControllerManager.getDeviceVO(macId);
                        chgdeviceVO.setReadableId(nameTextField.getText().toString());
        			}
        			
        			item.setText(nameTextField.getText().toString());
        		}
        	}
        	
            // The result checks the current device's name, not the renamed one, so renaming
            // another device returns true whenever the current name is non-empty.
            if(mainService.getDeviceVO().getReadableId().isEmpty()) {
                showToast(getResources().getString(R.string.plz_input_name));
            } else {
            	valid = true;
            }
        } else {
        	showToast(getResources().getString(R.string.plz_regist_device));
        }
        
        return valid;
    }
}
