/*
 * Keeps the app's lamp devices in process-wide static tables and exposes them through an Android
 * service driven by intent actions. The mapper table holds each device's settings by Bluetooth
 * address. Controllers live in a second table keyed by the device's readable id, and
 * getDeviceController bridges the two, creating a controller on first use. load rebuilds the
 * tables from a private preferences file and save writes them back, with registered and
 * unregistered address sets kept beside them. onStartCommand sends each action to a controller, a
 * BLE scan, registration or persistence, while connecting and the scan timeout run later on
 * threads and handlers.
 */
package com.torrorix.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torrorix.bt.R;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.Serializer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControllerManager extends Service {
	private static final String TAG = "DeviceControllerManager";
	private static final String ONIA_DEVICE_NAME = "onia";
	private static final String ONIA_M_DEVICE_NAME = "o8";
	private static final String PropertyFileName = "devices.properties";
	private static final String Mapper = "MAP";
	private static final String RegisteredKey = "REGISTERED";
	private static final String UnregisteredKey = "UNREGISTERED";
	/**
	 * Controllers keyed by readable id, not by address; being static, every instance of this class
	 * reads and writes the same table, including instances built only to load.
	 */
	private static Map<String,DeviceController> instanceManager = new HashMap<String,DeviceController>();
	/**
	 * Device settings keyed by the 17-character address; an entry here is what lets
	 * getDeviceController create a controller.
	 */
	private static Map<String,DeviceVO> mapper = new HashMap<String,DeviceVO>();
	/**
	 * Addresses the user has registered; load drops any that have no entry in mapper.
	 */
	private static Set<String> registeredDevices = new HashSet<String>();
	/**
	 * Addresses that are known but not registered; register and removeDevice move addresses
	 * between this set and the registered one.
	 */
	private static Set<String> unregisteredDevices = new HashSet<String>();
	/**
	 * Every named address seen in the current scan; cleared at scan start and used only to tell
	 * whether anything was in range.
	 */
	private static Set<String> discoveredDevices = new HashSet<String>();
	
	/**
	 * Registered addresses seen in the current scan; cleared when a scan starts and readable from
	 * outside the class.
	 */
	public static Set<String> registeredDiscoveredDevices = new HashSet<String>();
	
	/**
	 * Advertised name per unregistered address, sent along with the unregistered set for
	 * GET_DEVICES.
	 */
	private static Map<String,String> devicesBTName = new HashMap<String,String>();
	// length of a MAC address string such as "00:11:22:33:44:55"
	private static final int LengthOfMacAddr = 17;
	/**
	 * Set in onCreate and handed to every controller created afterwards; checkBluetoothOn treats a
	 * null adapter as Bluetooth off.
	 */
	private static transient BluetoothAdapter mBluetoothAdapter;
	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	private static boolean totalControlSwitch = false;
	private String lastMyStoryId;
	
	static {
		discoveredDevices.remove("TE:ST:00:00:00:00");
		discoveredDevices.remove("TE:ST:00:00:00:01");
		unregisteredDevices.remove("TE:ST:00:00:00:00");
		unregisteredDevices.remove("TE:ST:00:00:00:01");
	}
	public static void setTotalControlSwitch(boolean totSwitch) {
		totalControlSwitch = totSwitch;
	}
	
	public static boolean getTotalControlSwitch() {
		return totalControlSwitch;
	}
	/** 디바이스가 변경되었을때 */
	public static void changeDeviceReadableId(DeviceVO vo) {
		// Re-keys an existing controller under the new readable id. The old id is read from
		// mapper, so this must run before the new VO is stored with setDeviceVO, and mapper must
		// already hold the address. When no controller exists yet, nothing changes.
		DeviceVO  oriVO= mapper.get(vo.getMacAdd());
		DeviceController controller=instanceManager.get(oriVO.getReadableId());
		if (controller !=null) {
			 instanceManager.remove(oriVO.getReadableId());
			 instanceManager.put(vo.getReadableId(), controller);
		}
	}
	///////////////////////////////////////////////////////////////////
	// Service in onCreate() Cycle
	///////////////////////////////////////////////////////////////////
	public static DeviceControllerManager This;
	/**
	 * Publishes the running instance in This for static callers, takes the adapter from the system
	 * Bluetooth service and rebuilds the tables from preferences before the first command arrives.
	 */
	@Override
	public void onCreate() {
	Log.d(TAG, "onCreate");
		This = this;
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		Log.d(TAG, "mBtAdapter is null? " + (mBluetoothAdapter == null));
		
		load();
		Log.d(TAG, "load end");
		super.onCreate();
	}
	/**
	 * Set by load; the checker actions in onStartCommand reload only when this instance has not
	 * loaded.
	 */
	private boolean isloaded = false;

	////////////////////////////////////////////////////////////////////////
	// Day Checker
	////////////////////////////////////////////////////////////////////////
	private void dailyChecker() {
		// Only devices that already have a controller and whose bottom section uses the biorhythm
		// menu are handled. Their color comes from a server request, and the answer arrives in a
		// callback. The color is applied only after checkConnection reports back.
		for (String macAddr : mapper.keySet()) {
			final DeviceVO deviceVO = mapper.get(macAddr);
			String readableId = deviceVO.getReadableId();
			if (instanceManager.containsKey(readableId)) {
				Log.d(TAG, "dailyChecker macAddr [" + macAddr + "]");
				
				// Biorhytm
				if(deviceVO.getBottom().getSelectedMenu()
						.equals("SELECTED_MENU_BIORHYTHM")) {
					AppCommunicator.getInstance().getBiorythmColor(deviceVO, new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							String respon = (String) msg.obj;
							
							if(respon == null){
								Log.d(TAG, "Response is null");
								// Posting to the main looper lets the toast show whatever thread
								// this callback runs on.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(DeviceControllerManager.this, "Server not responding",
												Toast.LENGTH_LONG).show();
									}
								});
							} else {
								try {
									// The response is JSON whose color field holds a color name,
									// looked up with getColorByName; a missing field raises
									// JSONException, which only prints the trace.
									JSONObject resultJson = new JSONObject(respon);
									final String color = resultJson.getString("color");
									// The controller is looked up by address when the reply
									// arrives, not when the request was sent.
									final DeviceController deviceController = getDeviceController(deviceVO.getMacAdd());
									deviceController.checkConnection(new Handler.Callback(){
										@Override
										public boolean handleMessage(Message msg) {
											Log.d(TAG, "handleMessage color change ["
													+ OniaColor.getColorByName(color)
													+ "]");
											deviceController.setBottomColor(OniaColor.getColorByName(color));
											return false;
										}
										
									});
							    
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
							}
							
							return false;
						}
						
					});
					
				}
				if(!deviceVO.getTop().getSelectedMenu()
						.equals("SELECTED_MENU_ROLE_OF_DEVICE")) {
					deviceVO.getTop().getSelectedMenu()
						.equals("SELECTED_MENU_SOCIAL");
				}
				
			}
		}
	} // end of dailyChecker
	////////////////////////////////////////////////////////////////////////
	// Color Handler
	////////////////////////////////////////////////////////////////////////
	private void colorHandler() {
		// For each device with a controller, this waits for checkConnection, then sends both
		// section colors in one setWholeColor call. A section whose shouldChangeColor is true
		// sends its next color instead of its current one. The choice is made inside the callback,
		// so it sees the VO as it stands when the connection check answers.
		for (String macAddr : mapper.keySet()) {
			final DeviceVO deviceVO = mapper.get(macAddr);
			String readableId = deviceVO.getReadableId();
			Log.d(TAG, "colorHandler macaddr [" + macAddr + "]");
			if (instanceManager.containsKey(readableId)) {
				final DeviceController deviceController = instanceManager.get(readableId);
				deviceController.checkConnection(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						OniaColor topColor = OniaColor.getColor(deviceVO.getTop().getColor());
						OniaColor bottomColor = OniaColor.getColor(deviceVO.getBottom().getColor());
						if(deviceVO.getTop().shouldChangeColor()){
							topColor = OniaColor.getColor(deviceVO.getTop().getNextColor());
						}
						if(deviceVO.getBottom().shouldChangeColor()){
							bottomColor = OniaColor.getColor(deviceVO.getBottom().getNextColor());
						}
						deviceController.setWholeColor(topColor, bottomColor);
						return false;
					}});
			}
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////////
	// Setter, Getter
	/////////////////////////////////////////////////////////////////////////
	public static DeviceVO getDeviceVO(String macId) {
		// On a miss, a new unattached instance loads preferences with the running service from
		// This as context, and the lookup is repeated. The result is null when the address is in
		// neither memory nor storage. This is set only in onCreate, so this overload needs the
		// service to have been created.
		DeviceVO vo = mapper.get(macId);
		if (vo == null) {
			DeviceControllerManager dcm = new DeviceControllerManager();
			dcm.load(This); // dcm is no attached service: the running one gives the context
			
		}
		return mapper.get(macId);
	}
	/** 폰이 꺼졌다가 켜졌을때 다시 DeviceVO를 찾기위해 필요 */
	public static DeviceVO getDeviceVO(String macId, Context context) {
		// Takes the caller's context, so the fallback load does not depend on This having been
		// set.
		DeviceVO vo = mapper.get(macId);
		if (vo == null) {
			Log.d(TAG, "getDeviceVO macId is null");
			DeviceControllerManager dcm = new DeviceControllerManager();
			dcm.load(context);
		}
		Log.d(TAG, "key is [" + macId + "] mapper size is " + mapper.size() +
				" keys [" + mapper.keySet().toString() + "]");
		return mapper.get(macId);
	}
	/** DeviceVO를 Setting해준다. */
	public static void setDeviceVO(DeviceVO deviceVO) {
		// Replaces any entry for the same address. The controller table is untouched, so a changed
		// readable id needs changeDeviceReadableId first.
		mapper.put(deviceVO.getMacAdd(), deviceVO);
	}
	/**
	 * Merges stored state into the static tables rather than replacing them. Each stored entry is
	 * the 17-character address followed by the serialized VO, as save writes it;
	 * "00:11:22:33:44:55" plus the serialized text splits at index 17. Entries that fail to
	 * deserialize or fail valedate are skipped.
	 */
	@SuppressWarnings("unchecked")
	private void load(Context context) {
		this.isloaded = true;
		SharedPreferences preference = context.getSharedPreferences(
				PropertyFileName, MODE_PRIVATE);
		Set<String> serialized = preference.getStringSet(Mapper,
				new HashSet<String>());
		for (String ser : serialized) {
			String key = ser.substring(0, LengthOfMacAddr);
			String value = ser.substring(LengthOfMacAddr, ser.length());
			DeviceVO vo = null;
			try {
				vo = (DeviceVO) Serializer.fromString(value);
			} catch (Exception e) { // bypassing corrupted data
			}
			if (vo != null && vo.valedate()) {
				mapper.put(key, vo);
			}
		}
		// When the key is absent, the default is the set itself, so adding it changes nothing.
		registeredDevices.addAll(preference.getStringSet(RegisteredKey,
				registeredDevices));
		unregisteredDevices.addAll(preference.getStringSet(UnregisteredKey,
				unregisteredDevices));
		// validate set
		Set<String> keys = mapper.keySet();
		// Registered addresses without settings in mapper are dropped, and any address still
		// registered is taken out of the unregistered set, so no address stays in both. Removal
		// waits until after the loop so the set is not changed while it is iterated.
		Set<String> removedItems = new HashSet<String>();
		for (String registeredItem : registeredDevices) {
			if(!keys.contains(registeredItem)){
				removedItems.add(registeredItem);
			} else {
				if(unregisteredDevices.contains(registeredItem)){
					unregisteredDevices.remove(registeredItem);
				}
			}
		}
		registeredDevices.removeAll(removedItems);
		// setup device instances for registered devices
		for (String macAddr : registeredDevices) {
			getDeviceController(macAddr); // keeps a controller that is already there
		}
		Log.d(TAG, "mapper size is " + mapper.size());
	}
	
	/**
	 * Uses the application context of this running service.
	 */
	private void load() {
		this.load(this.getApplicationContext());
	}
	@Override
	public void onDestroy() {
		// Persists the tables before the service goes away.
		save();
		super.onDestroy();
	}
	////////////////////////////////////////////////////////////////////////////
	// storage of Device Manager
	////////////////////////////////////////////////////////////////////////////
	/** DeviceManager의 SharedPreferences를 얻는다. */
	public SharedPreferences getSharedPreferences() {
		// Uses the same file and mode as load, save and cleanUp.
		return this.getApplicationContext().getSharedPreferences(PropertyFileName,
				Context.MODE_PRIVATE);
	}
	/** DeviceManager에서 SharedPreferences에 Save한다. */
	public void save() {
		// Writes each mapper entry as its address followed by the serialized VO, the layout load
		// splits at 17 characters, plus the two address sets. commit writes synchronously, so the
		// file is updated when this returns.
		Log.d(TAG, "save");
		SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences(PropertyFileName,
				Context.MODE_PRIVATE).edit();
		Set<String> results = new HashSet<String>();
		for (String key : mapper.keySet()) {
			DeviceVO value = mapper.get(key);
			results.add(key + Serializer.toSerializedString(value));
		}
		editor.putStringSet(Mapper, results);
		editor.putStringSet(RegisteredKey, registeredDevices);
		editor.putStringSet(UnregisteredKey, unregisteredDevices);
		editor.commit();
	}
	
	/** DeviceManager를 Reset시킨다. */
	public void cleanUp() {
		// Clears the whole preferences file and closes every controller, then swaps in new empty
		// tables instead of clearing the old ones.
		SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences(PropertyFileName,
				Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		for (DeviceController controller : instanceManager.values()) controller.close();
		instanceManager = new HashMap<String, DeviceController>();
		mapper = new HashMap<String, DeviceVO>();
		registeredDevices = new HashSet<String>();
		unregisteredDevices = new HashSet<String>();
	}
	////////////////////////////////////////////////////////////////////////////////
	// Device Controller Getter
	////////////////////////////////////////////////////////////////////////////////
	public static DeviceController getDeviceController(String macId) {
		// Returns null for an address without settings. Otherwise the controller is found by the
		// VO's readable id and created on first request from the VO's address and the current
		// adapter. Two addresses whose VOs share a readable id therefore share one controller.
		if (!mapper.containsKey(macId)) {
			return null;
		} else {
			String readableId = mapper.get(macId).getReadableId();
			Log.d(TAG, "getDeviceController readableId = " + readableId);
			if (!instanceManager.containsKey(readableId)) {
				instanceManager.put(
						readableId,
						new DeviceController(mapper.get(macId).getMacAdd(),
								mBluetoothAdapter));
			}
			return instanceManager.get(readableId);
		}
	}
	////////////////////////////////////////////////////////////////////////////////
	// Device Discovery
	////////////////////////////////////////////////////////////////////////////////
	private boolean mScanning = false;
	/**
	 * True from scan start until the timeout or a manual stop clears it.
	 */
	public boolean isDiscovering() {
		return mScanning;
	}
	/**
	 * Scan length in milliseconds: each scan stops 8 seconds after it starts.
	 */
	private static final long SCAN_PERIOD = 8000;
	private void scanLeDevice(final boolean enable) {
		// Clears the previous results before scanning and schedules the stop on a handler for the
		// calling thread, which must have a looper; onStartCommand runs on the main thread, which
		// has one.
		if (enable) {
			discoveredDevices.clear();
			registeredDiscoveredDevices.clear();
			// Stops scanning after a pre-defined scan period.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					Log.i(TAG, "Time Over");
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					DeviceControllerManager.this.doneDiscovery();
				}
			}, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			// Stops at once and reports the end of discovery without waiting for the timer.
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			DeviceControllerManager.this.doneDiscovery();
		}
	}
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Log.i(TAG, "LeScanCallback callbacked");
			// Only unbonded devices are logged here; bonded ones are still processed below.
			if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				Log.d("DEVICE", device.getName() + "|" + device.getAddress());
			}

			String deviceName = device.getName();
			// A device without a name becomes the literal and is dropped by the next check, so
			// only named devices are recorded.
			if (deviceName == null) {
				deviceName = "null";
			}
			if (deviceName == null || deviceName == "null") {
				return;
			} else {
				String macAddress = device.getAddress();
				discoveredDevices.add(macAddress);
				Log.d(TAG, "mLeScanCallback[" + macAddress + "]");
				for (String s : registeredDevices) {
					Log.d(TAG, "registeredAdd [" + s + "]");
				}
				// A scan reports a device each time it advertises, so foundDevice can fire more
				// than once for one address while the sets keep a single copy.
				if (!registeredDevices.contains(macAddress)) {
					devicesBTName.put(macAddress, deviceName);
					unregisteredDevices.add(macAddress);
					IResponseLinker.getResponse().foundDevice(macAddress);
				} else {
					registeredDiscoveredDevices.add(macAddress);
				}
			}
		}
	};
	
	private void doneDiscovery() {
		// noDeviceInRange fires only when no named device was seen; doneDiscovery then fires in
		// every case.
		if (discoveredDevices.isEmpty()) {
			IResponseLinker.getResponse().noDeviceInRange();
		}
		IResponseLinker.getResponse().doneDiscovery();
	}
	public void doDiscovery() {
		Log.d(TAG, "do discovery");
		// Ignored while a BLE scan or a classic discovery on the adapter is already running.
		if (!mScanning && !mBluetoothAdapter.isDiscovering()) {
			Log.d(TAG, "discovering");
			scanLeDevice(true);
		}
	}
	////////////////////////////////////////////////////////////////////////////////
	// Register, Unregister Unit
	////////////////////////////////////////////////////////////////////////////////
	public Set<String> getUnregisterdDevies() {
		return unregisteredDevices;
	}
	
	private Set<String> getRegisterdDevies() {
		return registeredDevices;
	}
	
	public void register(String macId, DeviceVO device) {
		// The unknown-address case is only logged. Registration still goes ahead: the address
		// moves to the registered set, the VO is stored, and a new controller is put under its
		// readable id.
		if (!unregisteredDevices.contains(macId)) {
			Log.e(TAG, "Id [" + macId + "] does not exists");
		}
		unregisteredDevices.remove(macId);
		registeredDevices.add(macId);
		mapper.put(macId, device);
		instanceManager.put(device.getReadableId(), new DeviceController(macId, mBluetoothAdapter));
		Log.i(TAG, "Registered");
	}
	public class DeviceControllerGetterBinder extends Binder {
		/**
		 * Local binding hands clients this service instance directly.
		 */
		public DeviceControllerManager getService() {
			return DeviceControllerManager.this;
		}
	}
	private final IBinder binder = new DeviceControllerGetterBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	// unregister
	private void removeDevice(String macId, DeviceVO device) {
		// As in register, an unknown address is only logged. The controller is found by the given
		// VO's readable id and closed only when it is connected; in other states it is dropped
		// from the table without close.
		if (!registeredDevices.contains(macId)) {
			Log.e(TAG, "Id [" + macId + "] does not exists");
		}
		registeredDevices.remove(macId);
		registeredDiscoveredDevices.remove(macId);
		unregisteredDevices.add(macId);
		mapper.remove(macId);
		DeviceController removed = instanceManager.remove(device.getReadableId());
		if (removed != null && removed.getState() == DeviceController.STATE_CONNECTED) removed.close();
		Log.i(TAG, "Removed");
	}
	
	/**
	 * 특정 Device와 Connect하게 한다. The thread holds the class lock, and so the shared link,
	 * from the connect until the lamp's frames are written; the caller does not wait for it.
	 */
	public static void connectDevice(final String macId) {
		// The controller is fetched before the thread starts, and the class lock inside serializes
		// connects across devices. With no queued orders the thread returns at once. Otherwise,
		// when not connected, it shows a toast, starts a connect unless one is already underway,
		// and polls. countRetry is compared before it is incremented, so the 52nd failed poll,
		// about 5.2 seconds in, closes the device and gives up.
		Log.d(TAG, "connectDevice .");
		final DeviceController device = getDeviceController(macId);
		new Thread(new Runnable(){
			@Override
			public void run() {
				synchronized (DeviceControllerManager.class) {
					Log.d(TAG, "connectDevice : " + device.getState());
					if(device.getOrderSize() == 0) return;
					else if(device.getState() != DeviceController.STATE_CONNECTED ){

						new Handler(Looper.getMainLooper()) {
							public void handleMessage(Message msg) {
								// The handler acts only on the same what value it was sent, and it
								// runs on the main looper so the toast can be shown from this
								// worker thread.
								if(msg.what == 32156574) {
									Context context = DeviceControllerManager.This.getApplication();
									Toast.makeText(context, context.getString(R.string.connecting_with_bt), Toast.LENGTH_SHORT).show();
								}
							}
						}.sendEmptyMessage(32156574);
						
						int countRetry = 0;
						if(device.getState() != DeviceController.STATE_CONNECTING){
							device.connect();
						} 
						// poll every 100 ms until connected, closed or out of retries
						while(device.getState() != DeviceController.STATE_CONNECTED) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// A failed state ends the wait at once, without closing the device or
							// reporting a connect.
							if(device.getState() == DeviceController.STATE_FAILED) {
								return;
							}
							if(countRetry++ > 50) {
								device.close();
								return;
							}
						}
					}
					// send response for connection
					try {
						// Listener errors are swallowed so that device.doneConnect below still
						// runs.
						IResponseLinker.getResponse().doneConnect();
					} catch (Exception e) {
					}
					device.doneConnect();
				}
			}
		}).start();
	}
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////
	// Start Command 부분
	/////////////////////////////////////////////////////////////////////////////////////
	private void checkBluetoothOn() {
		// A missing adapter is reported the same way as a disabled one.
		Log.d(TAG, "checkBluetoothOn");
		if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			IResponseLinker.getResponse().bluetoothOff();
		} else  {
			IResponseLinker.getResponse().bluetoothOn();
		}
	}
	
	/**
	 * Dispatches on the intent action. Most actions take the address in EXTRA and, where a value
	 * is needed, a serialized DeviceVO in EXTRA1 that supplies it. Per-device actions go through
	 * getDeviceController, which returns null for an address without stored settings.
	 * START_NOT_STICKY means the system does not restart the service on its own after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onstart command intent.getAction() : " + intent.getAction());
		String action = intent.getAction();

		if (action.equals("CHECK_BLOOTH_ON")) { 
			checkBluetoothOn(); 
		} else if(action.equals("BLUETOOTH_ON")) { 
			mBluetoothAdapter.enable();
		} else if (action.equals("CONNECT_DEVICE")) {
			// If this direct connect leaves the controller connecting, connectDevice waits on that
			// attempt instead of starting another.
			getDeviceController(intent.getStringExtra("EXTRA")).connect();
			connectDevice(intent.getStringExtra("EXTRA")); // frames left queued when the link moved
		} else if (action.equals("DO_DISCOVERY")) { 
			doDiscovery();
		} else if (action.equals("TURN_ON")) { 
			String macId = intent.getStringExtra("EXTRA");
			getDeviceController(macId).turnOn();
		} else if (action.equals("TURN_OFF")) { 
			String macId = intent.getStringExtra("EXTRA");
			getDeviceController(macId).turnOff();
		} else if (action.equals("SET_TOP_COLOR")) { 
			final String macId = intent.getStringExtra("EXTRA");
			// Only the section's color is taken from the passed VO; the stored VO in mapper is not
			// updated here.
			DeviceVO deviceVO = (DeviceVO) Serializer.fromString(intent.getStringExtra("EXTRA1"));
			getDeviceController(macId).setTopColor(
					OniaColor.getColor(deviceVO.getTop().getColor()));

		}  else if (action.equals("SET_BOTTOM_COLOR")) { 
			String macId = intent.getStringExtra("EXTRA");
			DeviceVO deviceVO = (DeviceVO) Serializer.fromString(intent.getStringExtra("EXTRA1"));
			getDeviceController(macId).setBottomColor(
					OniaColor.getColor(deviceVO.getBottom().getColor()));
		} else if (action.equals("SET_TOP_BRIGHTNESS")) { 
			String macId = intent.getStringExtra("EXTRA");
			DeviceVO deviceVO = (DeviceVO) Serializer.fromString(intent.getStringExtra("EXTRA1"));
			getDeviceController(macId).setTopBrightness(deviceVO.getTop().getBright());
		} else if (action.equals("SET_BOTTOM_BRIGHTNESS")) { 
			String macId = intent.getStringExtra("EXTRA");
			DeviceVO deviceVO = (DeviceVO) Serializer.fromString(intent.getStringExtra("EXTRA1"));
			getDeviceController(macId).setBottomBrightness(deviceVO.getBottom().getBright());
		} else if (action.equals("SET_DETAIL_BRIGHTNESS")) { 
			String macId = intent.getStringExtra("EXTRA");
			DeviceVO deviceVO = (DeviceVO) Serializer.fromString(intent.getStringExtra("EXTRA1"));
			// Detail brightness comes from the top section of the passed VO.
			getDeviceController(macId).setDetailBrightness(deviceVO.getTop().getBrightDet());
		} else if (action.equals("CHECK_STATUS")) { 
			String macId = intent.getStringExtra("EXTRA");
			DeviceController controller = getDeviceController(macId);
			// Unlike the other per-device actions, this one checks for a missing controller first.
			if(controller != null) 
				getDeviceController(macId).checkStatus();
		} else if (action.equals("GET_REGISTERED_DEVICES")) {
			IResponseLinker.getResponse().getRegisteredDevices(getRegisterdDevies());
		} else if (action.equals("GET_DEVICES")) {
			// Sends the live unregistered set and name map themselves, not copies.
			IResponseLinker.getResponse().getDevices(unregisteredDevices,devicesBTName);
		} else if (action.equals("SAVE_DEVICE")) {
			save();
		} else if(action.equals("CLEAN_DEVICE")){
			Log.d(TAG, "CleanDevice");
			cleanUp();
		} else if(action.equals("SAVE_DEVICE_VO")) {
			// Does the same as SAVE_DEVICE.
			save();
		} else if(action.equals("REMOVE_DEVICE")){
			String macId = intent.getStringExtra("EXTRA");
			String deviceVOString = intent.getStringExtra("EXTRA1");
			DeviceVO deviceVO = null;
			if(deviceVOString != null) {
				deviceVO = (DeviceVO) Serializer.fromString(deviceVOString);
			} else {
				// Without EXTRA1, the stored VO supplies the readable id used to find the
				// controller.
				deviceVO = mapper.get(macId);
			}
			removeDevice(macId,deviceVO);
		} else if(action.equals("REGISTER")) {
			String macId = intent.getStringExtra("EXTRA");
			String deviceVOString = intent.getStringExtra("EXTRA1");
			register(macId, (DeviceVO) Serializer.fromString(deviceVOString));
		} else if(action.equals("SET_TIMER")) {
			String macId = intent.getStringExtra("EXTRA");
			DeviceVO deviceVO = (DeviceVO) Serializer.fromString(intent.getStringExtra("EXTRA1"));
			// Hour and minute pass as strings from the VO to the controller unchanged.
			String hour = deviceVO.getHour();
			String minute = deviceVO.getMinute();
			getDeviceController(macId).setTimer(hour, minute);
		} else if(action.equals("SET_TIMER_ON")) {
			String macId = intent.getStringExtra("EXTRA");
			DeviceVO deviceVO = (DeviceVO) Serializer.fromString(intent.getStringExtra("EXTRA1"));
			String hour = deviceVO.getHour();
			String minute = deviceVO.getMinute();
			getDeviceController(macId).setTimerOn(hour, minute);
		} else if(action.equals("SET_AUTO")) {
			String macId = intent.getStringExtra("EXTRA");
			getDeviceController(macId).setAuto();
		} else if(action.equals("DISCONNECT")) {
			// Closes the controllers of registered devices but leaves them in the tables, so a
			// later getDeviceController returns the same closed controller.
			for (String key : registeredDevices) {
				DeviceVO vo = mapper.get(key);
				if(vo != null) {
					String readableID = vo.getReadableId();
					DeviceController dc =instanceManager.get(readableID);
					if(dc != null) {
						dc.close();
					}
				}
			}
		} else if(action.equals("COLOR_HANDLER")) {
			// Loads only if this instance has not loaded yet, then refreshes colors.
			if(!isloaded) load();
			colorHandler();
		} else if(action.equals("KAKAO_CHECKER")) {
			if(!isloaded) load();
			Log.d(TAG, "KakaoChecker");
			for(String macAddr : mapper.keySet()) {
				DeviceVO deviceVO = mapper.get(macAddr);
				String readableId = deviceVO.getReadableId();
				if (instanceManager.containsKey(readableId)) {
					if(deviceVO.getTop().getSelectedMenu().equals("SELECTED_MENU_SOCIAL")) {
						String kakao = deviceVO.getTop().getKakao();
						if(!kakao.isEmpty() ) {
							// Todo kakao
						}
					}
					
				}
				
			}
		} else if(action.equals("INSTAGRAM_CHECKER")) {
			if(!isloaded) load();
			Log.d(TAG, "InstagramChecker");
			for(String macAddr : mapper.keySet()) {
				DeviceVO deviceVO = mapper.get(macAddr);
				Log.d(TAG, "macAddr: " + macAddr);
				String readableId = deviceVO.getReadableId();
				Log.d(TAG, "readableId: " + readableId);
				if (instanceManager.containsKey(readableId)) {
					Log.d(TAG, "deviceVO.getTop().getInstagram(): " + deviceVO.getTop().getInstagram());
					if(deviceVO.getTop().getSelectedMenu().equals("SELECTED_MENU_SOCIAL")) {
						if(!deviceVO.getTop().getInstagram().isEmpty()) {
							Log.d(TAG, "instagram(macAddr)");	
						}
						
					}
					
				}
				
			}
				
		} else if(action.equals("DAILY_CHECKER")) {
			// Same load guard before the daily pass over the devices.
			if(!isloaded) load();
			dailyChecker();
		}
		
		return Service.START_NOT_STICKY;
	}
}
