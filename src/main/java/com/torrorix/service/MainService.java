/*
 * Binds an activity implementing IMainService to one selected device, whose MAC is kept in macId,
 * and forwards user actions to the device layer through Commands and DeviceControllerManager. Each
 * action sets the shared InitDevice record (power, auto, fun, rgb, mode, today) to one fixed
 * combination and then pushes colors or modes to the controller for the device VO looked up by
 * macId. Selecting a device disconnects, installs a fresh InitDevice whose callback mirrors the
 * reported state onto the activity's buttons, and then connects. Fun mode is driven by a
 * ChangeColor instance, which doneFun or onPause tears down.
 */
package com.torrorix.service;

import android.os.Looper;
import android.util.Log;

import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.ChangeColor;
import com.torrorix.util.InitDevice;
import com.torrorix.util.InitDevice.DeviceAutoState;
import com.torrorix.util.InitDevice.DeviceFunState;
import com.torrorix.util.InitDevice.DeviceModeState;
import com.torrorix.util.InitDevice.DevicePowerState;
import com.torrorix.util.InitDevice.DeviceRgbState;
import com.torrorix.util.InitDevice.DeviceTodayState;
import com.torrorix.util.InitDevice.IInitDevice;
import com.torrorix.util.InitDevice.InitDeviceType;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.CustomModeBanner;

public class MainService {
	
	private static final String TAG= "MainService";

	/**
	 * MAC of the selected device; getDeviceVO and every controller lookup below key on it, so it
	 * must be set before any of them run.
	 */
	public String macId = null;
	
	private IMainService mainActivity;
	
	private String deviceNameStr = null;
	
	/**
	 * Non-null only while fun mode runs, from doFun until doneFun clears it.
	 */
	ChangeColor changeColor;
	
	/**
	 * Shared device state record; selectDevice replaces it, so code that needs a stable reference
	 * copies the field first.
	 */
	InitDevice initDevice;
	
	public MainService(IMainService mainActivity){
		
		this.mainActivity = mainActivity;
		
		initDevice = new InitDevice(InitDeviceType.INIT, null);
		
		init();
	}
	
	public MainService(IMainService mainActivity, String selectedDevice){
		
		this.mainActivity = mainActivity;
		
		initDevice = new InitDevice(InitDeviceType.INIT, null);
		
		// A null selection leaves macId null and only asks for the registered devices.
		if(selectedDevice != null){
			selectDevice(selectedDevice);
		}

		init();
	}
	
	
	public MainService(IMainService mainActivity, String[] discoveredRegisteredDevices){
		
		this.mainActivity = mainActivity;

		initDevice = new InitDevice(InitDeviceType.INIT, null);
		
		// Only the first discovered device is selected; the others are left for later selection.
		if(discoveredRegisteredDevices != null && discoveredRegisteredDevices.length > 0){
			selectDevice(discoveredRegisteredDevices[0]);
		}

		init();
	}
	
	
	/**
	 * Asks the command layer for every registered device; the reply is handled outside this class.
	 */
	private void init(){
		Log.d(TAG, "init");
		/*
		 * Registered Device를 모두 찾는다.
		 */
		Commands.sendCommand(mainActivity.getContext(), "GET_REGISTERED_DEVICES");
		
	}
	
	
	
	/**
	 * Runs the action on a new thread when called on the main looper, otherwise inline on the
	 * calling thread, so blocking command calls never run on the UI thread.
	 */
	void _runOnSubThread(final IRunOnMainThread action){
        if(Looper.myLooper()==Looper.getMainLooper()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    action.run();
                }
            }).start();
        }else{
            action.run();
        }
    }
    /**
     * Runs the action inline when already on the main looper, otherwise posts it through the
     * activity.
     */
    public void _runOnUiThread(final IRunOnMainThread action){
        // for convenience. "action" will be excuted on UI thread.
        if(Looper.myLooper()==Looper.getMainLooper()){        // UI thread
            action.run();
        }else{
        	mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    action.run();
                }
            });
        }
    }


	public void checkStatus() {
		Log.d(TAG, "status Check called.");
	}
	
	
	/*
	 * 
	 * SELECT DEVICE METHOD
	 * 
	 */
	public void selectDevice(String macid){
		
		// macId is set synchronously, before the background work starts, so calls made right after
		// selectDevice already resolve the new device.
		macId = macid;

		Log.d(TAG, "request device macid = "+macId);
		
		
		// Reconnect in the background; the device state callback syncs the UI buttons.
		
		_runOnSubThread(new IRunOnMainThread() {
			@Override
			public void run() {
				// Drops any current connection before the new InitDevice starts waiting for state.
				Commands.sendCommand(mainActivity.getContext(), "DISCONNECT");
				
				// The new InitDevice is installed before CONNECT_DEVICE is sent, so the state
				// reported after connecting reaches this callback rather than the previous record.
				initDevice = new InitDevice(InitDeviceType.WAIT_STATE_START, new IInitDevice() {
					
					@Override
					public void initDevice() {
						
						// Reads the field when the callback fires, which is the record created
						// here unless another selection has replaced it.
						final InitDevice initDevice = MainService.this.initDevice;
						final IMainService activity = mainActivity;
						
						// With power off only the power switch is updated; the auto, fun and today
						// buttons keep whatever they showed before.
						if(initDevice.powerState == DevicePowerState.ON){
							_runOnUiThread(new IRunOnMainThread() {
								@Override
								public void run() {
									activity.devicePowerSwitchSetChecked(true);
								}
							});
							
							if(initDevice.autoState == DeviceAutoState.ON){
								 _runOnUiThread(new IRunOnMainThread() {
									 @Override
									public void run() {
										activity.autoBtnSetChecked(true);
									}
								});
							}else{
								_runOnUiThread(new IRunOnMainThread() {
									 @Override
									public void run() {
										activity.autoBtnSetChecked(false);
									}
								});
							}
							
							if(initDevice.funState == DeviceFunState.ON){
								_runOnUiThread(new IRunOnMainThread() {
									@Override
									public void run() {
										activity.funBtnSetChecked(true);
									}
								});
							}else{
								_runOnUiThread(new IRunOnMainThread() {
									@Override
									public void run() {
										activity.funBtnSetChecked(false);
									}
								});
							}
							
							// rgb ON means the last colors came from topRgbColor or
							// bottomRgbColor, so they are sent again through changeWholeColor.
							if(initDevice.rgbState == DeviceRgbState.ON){
								_runOnUiThread(new IRunOnMainThread() {
									@Override
									public void run() {
										changeWholeColor(initDevice.topColor, initDevice.bottomColor);
									}
								});
							}else{
								_runOnUiThread(new IRunOnMainThread() {
									@Override
									public void run() {
										
									}
								});
							}
							
							if(initDevice.todayState == DeviceTodayState.ON){
								_runOnUiThread(new IRunOnMainThread() {
									@Override
									public void run() {
										activity.setTodayBtnSetChecked(true);
										
									}
								});
							}else{
								_runOnUiThread(new IRunOnMainThread() {
									@Override
									public void run() {
										activity.setTodayBtnSetChecked(false);
									}
								});
							}

						}else{
							_runOnUiThread(new IRunOnMainThread() {
								@Override
								public void run() {
									activity.devicePowerSwitchSetChecked(false);
								}
							});
						}
					}
				});

				Commands.sendCommand(mainActivity.getContext(), "CONNECT_DEVICE", macId);
				// Reads the VO for the new macId, so the title and background follow the new
				// selection.
				deviceNameStr = getDeviceVO().getReadableId();
						
				mainActivity.setDeviceName(deviceNameStr);
				
				getDeviceVO().setBackgroundStaticVal();
				
				_runOnUiThread(new IRunOnMainThread() {
					@Override
					public void run() {
						mainActivity.setBG();
						mainActivity.selectRegisteredDeviceUI(macId);
						mainActivity.changeRgbColor(macId);
						mainActivity.changeTopColorInApp(macId);
						mainActivity.changeBottomColorInApp(macId);
						// The fun button is always reset after a selection, whatever the device
						// reported.
						mainActivity.funBtnSetChecked(false);
						
					}
				});
			}
		});
	}
	
	public String getDeviceNameStr() {
		return deviceNameStr;
	}
	
	
	public void error(){
		
		Log.d(TAG, "error initDevice.requestTime : "+initDevice.requestTime);
		
		_runOnSubThread(new IRunOnMainThread() {
			@Override
			public void run() {
				// Retries back off quadratically and stop after three: requestTime 0 becomes 1 and
				// sleeps 200 ms, 1 becomes 2 and sleeps 800 ms, 2 becomes 3 and sleeps 1800 ms. At
				// 3, or once the type has left WAIT_STATE_START, nothing happens.
				if(initDevice.type == InitDeviceType.WAIT_STATE_START && initDevice.requestTime < 3){
					
					initDevice.requestTime++;
					
					try {
						
						Thread.sleep((initDevice.requestTime*initDevice.requestTime)*200);
						
					} catch (InterruptedException e) {e.printStackTrace();}
				}
			}
		});
	}
	
	public void off(){
		initDevice.powerState = DevicePowerState.OFF;
		initDevice.autoState = DeviceAutoState.OFF;
		initDevice.funState = DeviceFunState.OFF;
		initDevice.rgbState = DeviceRgbState.OFF;
		initDevice.modeState = DeviceModeState.OFF;
		initDevice.todayState = DeviceTodayState.OFF;
		
		// Marking the record DONE ends the waiting state, so error() stops counting retries.
		initDevice.setType(InitDeviceType.DONE);
	}
	
	public void auto(){
		// Unlike doAuto, this changes only the flags: it takes no lock, sends nothing and leaves
		// the type unchanged.
		initDevice.powerState = DevicePowerState.ON;
		initDevice.autoState = DeviceAutoState.ON;
		initDevice.funState = DeviceFunState.OFF;
		initDevice.rgbState = DeviceRgbState.OFF;
		initDevice.modeState = DeviceModeState.OFF;
		initDevice.todayState = DeviceTodayState.OFF;
	}
	
	public void topColor(OniaColor color){
		synchronized (initDevice) {
			initDevice.topColor = color;
			if(initDevice.topColor != null){
				initDevice.powerState = DevicePowerState.ON;
				initDevice.autoState = DeviceAutoState.OFF;
				initDevice.funState = DeviceFunState.OFF;
				// A plain color choice sets rgb OFF; topRgbColor and bottomRgbColor set it ON, and
				// the selection callback relies on that flag to resend colors.
				initDevice.rgbState = DeviceRgbState.OFF;
				initDevice.modeState = DeviceModeState.OFF;
				initDevice.todayState = DeviceTodayState.OFF;
			}
			// The value is stored in the device VO, which offToday, offAuto and offMode read when
			// they restore colors.
			getDeviceVO().getTop().setColor(color.getValue());
			
		}
	}
	
	public void bottomColor(OniaColor color){
		synchronized (initDevice) {
			initDevice.bottomColor = color;
			if(initDevice.bottomColor != null){
				initDevice.powerState = DevicePowerState.ON;
				initDevice.autoState = DeviceAutoState.OFF;
				initDevice.funState = DeviceFunState.OFF;
				initDevice.rgbState = DeviceRgbState.OFF;
				initDevice.modeState = DeviceModeState.OFF;
				initDevice.todayState = DeviceTodayState.OFF;
			}
			getDeviceVO().getBottom().setColor(color.getValue());
		}
	}
	
	public void topRgbColor(OniaColor color){
		synchronized (initDevice) {
			initDevice.topColor = color;
			if(initDevice.topColor != null){
				initDevice.powerState = DevicePowerState.ON;
				initDevice.autoState = DeviceAutoState.OFF;
				initDevice.funState = DeviceFunState.OFF;
				initDevice.rgbState = DeviceRgbState.ON;
				initDevice.modeState = DeviceModeState.OFF;
				initDevice.todayState = DeviceTodayState.OFF;
			}
			
			getDeviceVO().getTop().setColor(color.getValue());
		}
	}
	public void bottomRgbColor(OniaColor color){
		synchronized (initDevice) {
			initDevice.bottomColor = color;
			if(initDevice.bottomColor != null){
				initDevice.powerState = DevicePowerState.ON;
				initDevice.autoState = DeviceAutoState.OFF;
				initDevice.funState = DeviceFunState.OFF;
				initDevice.rgbState = DeviceRgbState.ON;
				initDevice.modeState = DeviceModeState.OFF;
				initDevice.todayState = DeviceTodayState.OFF;
			}

			getDeviceVO().getBottom().setColor(color.getValue());
		}
	}
	
	/**
	 * Stores the serialized VO under its own MAC; changeDeviceVO calls this after replacing the
	 * VO.
	 */
	public void saveDeviceVO(){
		Commands.sendCommand(mainActivity.getContext(), "SAVE_DEVICE_VO", 
				getDeviceVO().getMacAdd(), Serializer.toSerializedString(getDeviceVO()));
	}
	
	/**
	 * Looked up on each call rather than cached, so every caller follows the current macId.
	 */
	public DeviceVO getDeviceVO(){
		return DeviceControllerManager.getDeviceVO(macId, mainActivity.getContext());
	}
	
	/*
	 *   Today
	 */
	
	public void offToday(){
		synchronized (initDevice) {
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.OFF;
			initDevice.funState = DeviceFunState.OFF;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.OFF;
			initDevice.todayState = DeviceTodayState.OFF;
			
			// Setting DONE here and in offMode ends the WAIT_STATE_START retries; offAuto leaves
			// the type unchanged.
			initDevice.setType(InitDeviceType.DONE);
			
			// Restores the colors stored in the device VO, the same step offAuto and offMode take.
			changeWholeColor(OniaColor.getColor(getDeviceVO().getTop().getColor())
				,OniaColor.getColor(getDeviceVO().getBottom().getColor()));
		}
	}
	
	public void offAuto(){
		synchronized (initDevice) {
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.OFF;
			initDevice.funState = DeviceFunState.OFF;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.OFF;
			initDevice.todayState = DeviceTodayState.OFF;
			
			changeWholeColor(OniaColor.getColor(getDeviceVO().getTop().getColor())
					,OniaColor.getColor(getDeviceVO().getBottom().getColor()));
		}
	}
	
	public void doAuto(){
		synchronized (initDevice) {
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.ON;
			initDevice.funState = DeviceFunState.OFF;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.OFF;
			initDevice.todayState = DeviceTodayState.OFF;
			
			mainActivity.showToast(mainActivity.getResources().getString(R.string.everyday_changed_automaticaly));
			
			_runOnUiThread(new IRunOnMainThread() {
				@Override
				public void run() {
					mainActivity.funBtnSetChecked(false);
				}
			});
			// Sends the whole serialized VO along with the SET_AUTO command, keyed by its MAC.
			Commands.sendCommand(mainActivity.getContext(), "SET_AUTO", getDeviceVO().getMacAdd(), Serializer.toSerializedString(getDeviceVO()));
		}
		
	}
	
	
	public void doFun(){
		synchronized (initDevice) {
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.OFF;
			initDevice.funState = DeviceFunState.ON;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.OFF;
			initDevice.todayState = DeviceTodayState.OFF;
			
			Log.d(TAG, "doFun");
			mainActivity.showToast(mainActivity.getResources().getString(R.string.shack_smart_phone));
			
			// Any earlier ChangeColor is replaced without being stopped here; doneFun stops only
			// the one held at that time.
			changeColor = new ChangeColor(mainActivity.getContext(), new ChangeColor.IColorChanger() {
				
				@Override
				public void nextColor() {
					
					// Each new color is derived from the one stored in the VO and written back
					// before sending, so the next call starts from it.
					OniaColor newTopColor = OniaColor.getColor(getDeviceVO().getTop().getColor()).getRandomColor(); 
					OniaColor newBottomColor = OniaColor.getColor(getDeviceVO().getBottom().getColor()).getRandomColor(); 

					// Keep the new colors in the device VO
					getDeviceVO().getTop().setColor(newTopColor.getValue());
					getDeviceVO().getBottom().setColor(newBottomColor.getValue());
					
					changeWholeColor(newTopColor, newBottomColor);
					Log.i("COLOR", "top color : ["+newTopColor.getValue()+"] bottom color : ["+newBottomColor.getValue()+"]");
				}

				@Override
				public void stopFun() {
					// Only unchecks the fun button; the listener keeps running until doneFun is
					// called.
					MainService.this.stopFun();
				}
			});
		}
	}
	
	/**
	 * Posts through the activity even when already on the UI thread.
	 */
	public void stopFun(){
		MainService.this.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainActivity.funBtnSetChecked(false);
			}
		});
	}
	
	public void doneFun(){
		synchronized (initDevice) {
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.OFF;
			initDevice.funState = DeviceFunState.OFF;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.OFF;
			initDevice.todayState = DeviceTodayState.OFF;
			
			Log.d(TAG, "doneFun");
			// With no fun session running, doneFun only resets the flags and shows no toast.
			if(changeColor != null){
				changeColor.stop();
				
				mainActivity.showToast(mainActivity.getResources().getString(R.string.colors_changed));

				changeColor.unregisterListener();
				changeColor = null;
			}
		}
	}
	
	/**
	 * Leaves the flags untouched when fun mode is not running.
	 */
	public void onPause(){
		if(changeColor != null){
			doneFun();
		}
	}	
	
	public void setMode(CustomModeBanner banner){
		synchronized (initDevice) {
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.OFF;
			initDevice.funState = DeviceFunState.OFF;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.ON;
			initDevice.todayState = DeviceTodayState.OFF;
			
			// With the total control switch on, every registered discovered device gets the
			// banner, then the selected device gets it again whether or not it was in that list.
			if(DeviceControllerManager.getTotalControlSwitch()){
				for (String rdMac : DeviceControllerManager.registeredDiscoveredDevices) {
					DeviceControllerManager.getDeviceController(rdMac).setMode(banner);
				}
			}
			DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setMode(banner);
		}
	}
	
	public void setModeFix(CustomModeBanner banner){
		synchronized (initDevice) {
			
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.OFF;
			initDevice.funState = DeviceFunState.OFF;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.ON;
			initDevice.todayState = DeviceTodayState.OFF;
			
			// Unlike setMode, only the selected device is changed, regardless of the total control
			// switch.
			DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setModeFix(banner);			
		}
	}
	
	
	public void offMode(CustomModeBanner banner){
		synchronized (initDevice) {
			initDevice.powerState = DevicePowerState.ON;
			initDevice.autoState = DeviceAutoState.OFF;
			initDevice.funState = DeviceFunState.OFF;
			initDevice.rgbState = DeviceRgbState.OFF;
			initDevice.modeState = DeviceModeState.OFF;
			initDevice.todayState = DeviceTodayState.OFF;
			
			initDevice.setType(InitDeviceType.DONE);
			
			banner.setImageDrawable(banner.getOffResource());
			
			changeWholeColor(OniaColor.getColor(getDeviceVO().getTop().getColor())
				,OniaColor.getColor(getDeviceVO().getBottom().getColor()));
			
		}
	}

	/**
	 * Does nothing unless both colors are non-null. A top value of "10" or bottom value of "11"
	 * takes the VO's last hex and is sent as separate R, G and B calls; setWholeColor runs only
	 * when neither matches. Example: top "10" with bottom "3" sends the top channels and sends no
	 * bottom color.
	 */
	public void changeWholeColor(OniaColor top, OniaColor bottom){
		
		if(top!=null && bottom!=null){

			if(top.getValue().equals("10")){
				top.setHex(getDeviceVO().getTop().getLastColorHex());
				DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setTopRColor(top);
				DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setTopGColor(top);
				DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setTopBColor(top);
			}
			if(bottom.getValue().equals("11")){
				bottom.setHex(getDeviceVO().getBottom().getLastColorHex());
				DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setBottomRColor(bottom);
				DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setBottomGColor(bottom);
				DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setBottomBColor(bottom);
			}
			
			Log.d(TAG, "changeWholeColor : "+top.getName()+" : "+top.getValue()+" : "+bottom.getName()+" : "+bottom.getValue());
			
			if(!(top.getValue().equals("10") || bottom.getValue().equals("11") )){
				DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setWholeColor(top, bottom);
			}
		}
	}
	
	public void changeTopColor(OniaColor top){
		if(top!=null){
			Log.d(TAG, "changeTopColor : "+top.getName()+" : "+top.getHex());
			DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setTopColor(top);
		}
	}
	public void changeBottomColor(OniaColor bottom){
		if(bottom!=null){
			Log.d(TAG, "changeBottomColor : "+bottom.getName()+" : "+bottom.getHex());
			DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setBottomColor(bottom);
		}
	}
	
	/*
	 * 
	 * inspector
	 * 	
	 */
	
	public void setTodayTopColor(OniaColor color){
		DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setTodayTopColor(color);
	}
	public OniaColor getTodayTopColor(){
		return DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).getTodayTopColor();
	}
	
	public void setTodayBottomColor(OniaColor color){
		DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setTodayBottomColor(color);
	}
	public OniaColor getTodayBottomColor(){
		return DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).getTodayBottomColor();

	}
	//setTodayDate
	public void setTodayDate(String todayDate){
		DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).setTodayDate(todayDate);
	}
	//getTodayDate
	public String getTodayDate(){
		
		// Returns null when no controller exists for the selected device instead of calling into
		// it.
		return (DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd())!=null) 
				? DeviceControllerManager.getDeviceController(getDeviceVO().getMacAdd()).getTodayDate() : null;
	}
	
	
	/**
	 * Resets the retry counter to 1, so the next error() sleeps 800 ms and at most two more
	 * retries follow.
	 */
	public void ok(){
		initDevice.requestTime = 1;
	}
	
	public void deleteDevice(String deleteMacAdd){
		
		
		
	}
	

	public void changeDeviceVO(DeviceVO vo){
	    DeviceVO oriVO = getDeviceVO();
		// Tells the manager about a rename before the VO is replaced, comparing against the stored
		// VO; vo and the current VO must both be non-null.
		if( !oriVO.getReadableId().equals( vo.getReadableId() )){
			DeviceControllerManager.changeDeviceReadableId(vo);
		}
		
		DeviceControllerManager.setDeviceVO(vo);
		deviceNameStr = vo.getReadableId(); // the title follows a rename, as after selectDevice
		mainActivity.setDeviceName(deviceNameStr);
		saveDeviceVO();
     }
	
}
