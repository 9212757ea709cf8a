/*
 * Turns lamp requests (power, colour, brightness, mode, timers) into hex frames by filling
 * CommunicationProtocolManager templates and checksums. Each frame goes through addOrder, which
 * may drop it, or else queues it and asks DeviceControllerManager.connectDevice for this address.
 * connect must run first: it fetches the shared TumakuBLE instance, registers the receiver and
 * starts the link, and doneConnect later writes through that instance. mState is changed by
 * setState, by the receiver's BLE broadcasts and by getState's checks, and checkConnection polls
 * it through isConnecting.
 */
package com.torrorix.core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.torrorix.data.DeviceCommand;
import com.torrorix.util.TumakuBLE;
import com.torrorix.util.TumakuBLEApplication;
import com.torrorix.viewItem.CustomModeBanner;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * There is one controller per device address. Frames wait in the controller's own queue until
 * doneConnect writes them over the shared TumakuBLE link.
 */
public class DeviceController {
	// Connection states
	public static final int STATE_NONE                    = 0; // we're doing nothing
	public static final int STATE_LISTEN                  = 1;
	public static final int STATE_CONNECTING              = 2; // now initiating an outgoing connection
	public static final int STATE_CONNECTED               = 3; // now connected to a remote device
	public static final int STATE_FAILED                  = 4; // now remote device is disconnected
	static	final String TAG = "DeviceController";
	private static Map<Integer,DeviceCommand> orderCommand = new HashMap<Integer,DeviceCommand>();
	private static Queue<DeviceCommand> orderCmd = new LinkedList<DeviceCommand>();
	/** This lamp's frames; doneConnect drains them while the link is this lamp's. */
	private final Queue<String> paramQueue = new ConcurrentLinkedQueue<String>();
	private static Integer commandOrderId = 0;

	/**
	 * Assigned only in connect; while it is null, getState reports STATE_NONE, and doneConnect
	 * needs it set.
	 */
	private TumakuBLE mTumakuBLE;
	/**
	 * The same receiver instance is registered again on every connect call.
	 */
	private BLEDeviceBroadcastReceiver mBroadcastReceiver = new BLEDeviceBroadcastReceiver();
	/**
	 * These hold the last colours sent by setTopColor and setBottomColor; while null, the getters
	 * report red and blue. setWholeColor leaves them unchanged.
	 */
	private OniaColor topColor = null, bottomColor = null;
	private String todayDate = null;
	private OniaColor todayTopColor = null, todayBottomColor = null;
	private String macAddress = "";
	public boolean procFlag = false;
	
	/**
	 * Holds the first eight hex digits (AA plus two bytes) of the last frame offered to addOrder.
	 */
	private String		tmpOrder = "";
	
	DeviceController(String macAddress, BluetoothAdapter mAdapter) {
		this.macAddress = macAddress;
		this.mState = STATE_NONE;
	}
	
	public String getKey() {
		return this.macAddress;
	}
	
	public void connect() {
		setState(STATE_CONNECTING);
		// The instance comes from the application and is shared by every controller, which is why
		// the branches below may disconnect it first.
		this.mTumakuBLE = ((TumakuBLEApplication) DeviceControllerManager.This.getApplication()).getTumakuBLEInstance(DeviceControllerManager.This);
		
		// Test addresses skip the radio and listen only for connect, disconnect and discovery
		// broadcasts; getState reports them CONNECTED anyway. The prefix test here is
		// case-sensitive, unlike the one in getState.
		if (macAddress.startsWith("TE:ST")) {
			IntentFilter intentFilter = new IntentFilter("com.yeelight.blue.DEVICE_CONNECTED2"); 
			intentFilter.addAction("com.yeelight.blue.DEVICE_DISCONNECTED2"); 
			intentFilter.addAction("com.yeelight.blue.SERVICES_DISCOVERED"); 
			DeviceControllerManager.This.registerReceiver(mBroadcastReceiver, intentFilter);
		} else {
			if (mTumakuBLE.isConnected()) {
				// The link is dropped only when it serves another lamp; for this lamp's own
				// address it stays up and connect is still called again.
				if (!mTumakuBLE.getDeviceAddress().equals(macAddress)) {
					TumakuBLE.disconnect();
				}
				Log.d("DeviceController", "connected ble");
				IntentFilter intentFilter = new IntentFilter("com.yeelight.blue.DEVICE_CONNECTED2"); 
				intentFilter.addAction("com.yeelight.blue.DEVICE_DISCONNECTED2"); 
				intentFilter.addAction("com.yeelight.blue.SERVICES_DISCOVERED"); 
				intentFilter.addAction("com.yeelight.blue.WRITE_DESCRIPTOR_SUCCESS"); 
				intentFilter.addAction("com.yeelight.blue.WRITE_SUCCESS"); 
				intentFilter.addAction("com.yeelight.blue.READ_SUCCESS");
				DeviceControllerManager.This.registerReceiver(mBroadcastReceiver, intentFilter);

				mTumakuBLE.setDeviceAddress(macAddress);
				mTumakuBLE.connect();
		
			}else {
				// The link is already down here, yet disconnect still runs; the registration and
				// connect that follow match the branch above.
				Log.d("DeviceController", "connected ble 2nd");
				TumakuBLE.disconnect();

				IntentFilter intentFilter = new IntentFilter("com.yeelight.blue.DEVICE_CONNECTED2"); 
				intentFilter.addAction("com.yeelight.blue.DEVICE_DISCONNECTED2"); 
				intentFilter.addAction("com.yeelight.blue.SERVICES_DISCOVERED"); 
				intentFilter.addAction("com.yeelight.blue.WRITE_DESCRIPTOR_SUCCESS"); 
				intentFilter.addAction("com.yeelight.blue.WRITE_SUCCESS"); 
				intentFilter.addAction("com.yeelight.blue.READ_SUCCESS");
				DeviceControllerManager.This.registerReceiver(mBroadcastReceiver, intentFilter);

				mTumakuBLE.setDeviceAddress(macAddress);
				mTumakuBLE.connect();

			}
			Log.d("DeviceController", "do connect");			
		}
	}
	
	void turnOn() {
		addOrder(CommunicationProtocolManager.POWER_ON);
	}
	
	void checkStatus() {
		addOrder(CommunicationProtocolManager.READ_COLOR);
	}
	
	private void addOrder(String paramOrder) {
		if (this.tmpOrder != paramOrder.substring(0,8)) {
			this.tmpOrder = paramOrder.substring(0,8);
			// Collects both drop reasons below; the frame is queued only if neither applies.
			boolean duplicated = false;
			
			// Drops a frame that holds a lower-case byte 7b, 7c, 7d, 7e or 80 in the three bytes
			// after AA. The checksum, which no builder can remap, is not tested. Upper-case digits
			// are not caught.
			if (paramOrder.matches("(..){1,3}(7b|7c|7d|7e|80).*")) {
				duplicated = true;
			}
			
			// Also drops a frame that a queued frame of this lamp already contains, so a command
			// repeated before the queue drains is sent once.
			for(String str:paramQueue){
			   if(str.contains(paramOrder)) {
				   duplicated = true;
			   }
			   
			}
			if (!duplicated) {
				Log.d("DeviceController","add Order [" + paramQueue.size() + "] : " + paramOrder);
				paramQueue.add(paramOrder);
				// Each queued frame triggers a connectDevice request, and a dropped frame triggers
				// none.
				DeviceControllerManager.connectDevice(macAddress);				
			}
		}
	}
	
	void turnOff() {
		addOrder(CommunicationProtocolManager.POWER_OFF);
	}
	
	private Integer getCommandOrderId() {
		return commandOrderId++;
	}
	
	public void setRgbMode() {
		String param;
		String checksum;
		
		// 78 fills the mode slot; 4C+78+01 = C5 gives AA4C7801c5EE.
		param = CommunicationProtocolManager.SET_MODE.replaceFirst("\\?\\?", "78");
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		addOrder(param);
	}
	
	public void setTopRColor(OniaColor color) {
		String param;
		String checksum;
		
		// A colour without a red value sends nothing. Otherwise its value fills four slots and the
		// checksum fills the last two, so 1020 gives 61+10+20 = 91 and AA61102091EE.
		if(color.getRColor() != null) {
			param = CommunicationProtocolManager.SET_TOP_R_COLOR.replaceFirst("\\?\\?\\?\\?", color.getRColor());
			checksum = CommunicationProtocolManager.getChecksum(param);
			param = param.replaceFirst("\\?\\?", checksum);
			addOrder(param);
		}
		
	}
	
	public void setTopGColor(OniaColor color) {
		String param;
		String checksum;
		
		// Same layout as setTopRColor, with command byte 62.
		if(color.getGColor() != null) {
			param = CommunicationProtocolManager.SET_TOP_G_COLOR.replaceFirst("\\?\\?\\?\\?", color.getGColor());
			checksum = CommunicationProtocolManager.getChecksum(param);
			param = param.replaceFirst("\\?\\?", checksum);
			addOrder(param);
		}
	}
	
	public void setTopBColor(OniaColor color) {
		String param;
		String checksum;
		
		if(color.getBColor() != null) {
			param = CommunicationProtocolManager.SET_TOP_B_COLOR.replaceFirst("\\?\\?\\?\\?", color.getBColor());
			checksum = CommunicationProtocolManager.getChecksum(param);
			param = param.replaceFirst("\\?\\?", checksum);
			addOrder(param);
		}
	}
	
	public void setTopColor(OniaColor color) {
		// The colour is stored before the frame is built, so getTopColor reports it even if
		// addOrder drops the frame. Value 02 gives 4C+55+02 = A3 and AA4C5502a3EE.
		topColor = color;
		String param;
		String checksum;
		
		param = CommunicationProtocolManager.SET_TOP_COLOR.replaceFirst("\\?\\?", color.getValue());
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		addOrder(param);
	}
	
	public void setTodayTopColor(OniaColor color) {
		todayTopColor = color;
	}
	
	public OniaColor getTodayTopColor() {
		return todayTopColor;
	}
	
	public int getTopColor() {
		if (topColor == null) {
			// Default when no top colour has been sent.
			return Integer.parseInt("FF0000", 16);			
		}
		// getHex is parsed from its second character, so a leading character such as # is skipped.
		return Integer.parseInt(topColor.getHex().substring(1), 16);
	}
	
	public void setMode(CustomModeBanner mode) {
		String param;
		String checksum;
		
		param = CommunicationProtocolManager.SET_MODE.replaceFirst("\\?\\?", mode.getMode());
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		// The banner shows its on image before addOrder runs, whether or not the frame is then
		// dropped.
		mode.setImageDrawable(mode.getOnResource());
		addOrder(param);
	}
	
	public void setModeFix(CustomModeBanner mode) {
		// Only updates the banner; no frame is sent.
		mode.setImageDrawable(mode.getOnResource());
	}
	
	// AA4252????EE
	public void setBottomBrightness(String brightness) {
		String param = CommunicationProtocolManager.SET_BOTTOM_BRIGHTNESS;
		String checksum;
		
		// The remap keeps the value out of addOrder's drop filter, which would otherwise discard
		// the frame. Only these lower-case spellings are caught. For example 7c becomes 7a, and
		// 42+52+7a wraps to 0e, giving AA42527a0eEE.
		if (brightness.equals("7b") || brightness.equals("7c")) {
			brightness = "7a";
		}
		if (brightness.equals("7d") || brightness.equals("7e") || brightness.equals("80")) {
			brightness = "7f";
		}
		// A value that is not exactly two characters long is replaced by the hex value of
		// OniaBrightness.FIVE.
		if(brightness != null && brightness.length() == 2) {
			param = param.replaceFirst("\\?\\?", brightness);
		}
		else {
			param = param.replaceFirst("\\?\\?", OniaBrightness.FIVE.getHexValue());
		}
			
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		addOrder(param);
	}
	
	// AA4255????EE
	public void setTopBrightness(String brightness) {
		String param = CommunicationProtocolManager.SET_TOP_BRIGHTNESS;
		String checksum;
		
		// Same remapping and fallback as setBottomBrightness, with 55 in place of 52.
		if (brightness.equals("7b") || brightness.equals("7c")) {
			brightness = "7a";
		}
		if (brightness.equals("7d") || brightness.equals("7e") || brightness.equals("80")) {
			brightness = "7f";
		}
				
		if(brightness != null && brightness.length() == 2) {
			param = param.replaceFirst("\\?\\?", brightness);
		}
		else {
			param = param.replaceFirst("\\?\\?", OniaBrightness.FIVE.getHexValue());
		}
			
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		addOrder(param);
	}
	
	public void setDetailBrightness(int brightness) {
		String param = CommunicationProtocolManager.SET_DETAIL_TOP_BRIGHTNESS;
		String checksum;
		
		// Same remapping as setBottomBrightness: 7b and 7c become 7a, and 7d, 7e and 80 become 7f.
		if (brightness == 0x7b || brightness == 0x7c) {
			brightness = 0x7a;
		}
		if (brightness == 0x7d || brightness == 0x7e || brightness == 0x80) {
			brightness = 0x7f;
		}
			
		// A value under 0x10 gets a leading zero so the slot holds two digits: 5 gives 05,
		// 43+55+05 = 9D and AA4355059dEE.
		param = param.replaceFirst("\\?\\?", (brightness < 0x10)?"0"+Integer.toHexString(brightness):Integer.toHexString(brightness));
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		addOrder(param);

		// The same level goes to the bottom in a second frame, queued after the top one: 43+52+05
		// = 9A gives AA4352059aEE.
		param = CommunicationProtocolManager.SET_DETAIL_BOTTOM_BRIGHTNESS;
		param = param.replaceFirst("\\?\\?", (brightness < 0x10)?"0"+Integer.toHexString(brightness):Integer.toHexString(brightness));
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		addOrder(param);
	}
	
	void setTimer(String hour, String min) {
		String param;
		String checksum;
		
		// hour and min are inserted as given, so each must already be two hex digits. For example
		// 01 and 1e give 54+01+1e = 73 and AA54011e73EE.
		param = CommunicationProtocolManager.SET_TIMER.replaceFirst("\\?\\?", hour);
		param = param.replaceFirst("\\?\\?", min);
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		Log.d("\ucee4\u5360\uc2e4\ub4f8\uc619", param);
		addOrder(param);
	}
	
	void setTimerOn(String hour, String min) {
		String param;
		String checksum;
		
		// Same layout as setTimer, with command byte 55.
		param = CommunicationProtocolManager.SET_TIMER_ON.replaceFirst("\\?\\?", hour);
		param = param.replaceFirst("\\?\\?", min);
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		Log.d("\ucee4\u5360\uc2e4\ub4f8\uc619ON", param);
		addOrder(param);
	}
	
	public void setBottomColor(OniaColor color) {
		bottomColor = color;
		String param;
		String checksum;
		
		param = CommunicationProtocolManager.SET_BOTTOM_COLOR.replaceFirst("\\?\\?", color.getValue());
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		// The app is told of the bottom change before queuing, whether or not addOrder keeps the
		// frame.
		IResponseLinker.getResponse().changeBottomColorInApp(macAddress);
		addOrder(param);
	}
	
	public void setTodayBottomColor(OniaColor color) {
		todayBottomColor = color;
	}
	
	public OniaColor getTodayBottomColor() {
		return todayBottomColor;
	}
	
	public int getBottomColor() {
		if (bottomColor == null) {
			// Default when no bottom colour has been sent.
			return Integer.parseInt("0000FF", 16);
		}
		return Integer.parseInt(bottomColor.getHex().substring(1), 16);
	}
	
	public void setBottomRColor(OniaColor color) {
		String param;
		String checksum;
		
		if(color.getRColor() != null) {
			param = CommunicationProtocolManager.SET_BOTTOM_R_COLOR.replaceFirst("\\?\\?\\?\\?", color.getRColor());
			checksum = CommunicationProtocolManager.getChecksum(param);
			param = param.replaceFirst("\\?\\?", checksum);
			addOrder(param);
		}				
	}
	
	public void setBottomGColor(OniaColor color) {
		String param;
		String checksum;
		
		if(color.getGColor() != null) {
			param = CommunicationProtocolManager.SET_BOTTOM_G_COLOR.replaceFirst("\\?\\?\\?\\?", color.getGColor());
			checksum = CommunicationProtocolManager.getChecksum(param);
			param = param.replaceFirst("\\?\\?", checksum);
			addOrder(param);
		}
	}
	
	public void setBottomBColor(OniaColor color) {
		String param;
		String checksum;
		
		if(color.getBColor() != null) {
			param = CommunicationProtocolManager.SET_BOTTOM_B_COLOR.replaceFirst("\\?\\?\\?\\?", color.getBColor());
			checksum = CommunicationProtocolManager.getChecksum(param);
			param = param.replaceFirst("\\?\\?", checksum);
			addOrder(param);
		}
	}
	
	public void setWholeColor(OniaColor top, OniaColor bot) {
		String param, checksum;
		
		// Top value, bottom value and checksum fill the three slots: 01 and 02 give 4C+01+02 = 4F
		// and AA4C01024fEE.
		param = CommunicationProtocolManager.SET_BOTH_COLOR.replaceFirst("\\?\\?", top.getValue());
		param = param.replaceFirst("\\?\\?", bot.getValue());
		checksum = CommunicationProtocolManager.getChecksum(param);
		param = param.replaceFirst("\\?\\?", checksum);
		// Both colour changes are reported to the app before queuing.
		IResponseLinker.getResponse().changeTopColorInApp(macAddress);
		IResponseLinker.getResponse().changeBottomColorInApp(macAddress);
		addOrder(param);
	}
	
	void setAuto() {
		addOrder(CommunicationProtocolManager.SET_AUTO_COLOR);
	}
	
	public void close() {
		TumakuBLE.disconnect();
		// mState is set directly rather than through setState, so mHandler gets no message for
		// this change.
		mState = STATE_NONE;
	}
	
	private synchronized void setState(int state) {
		mState = state;
		// Give the new state to the Handler
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}
	
	/**
	 * Refreshes the state on every call. Test addresses become CONNECTED, a missing BLE instance
	 * gives NONE, and a link reported down becomes FAILED even while CONNECTING. The link is
	 * shared: held by another lamp, it gives NONE, so the next frame connects this lamp again.
	 */
	public int getState() {
		Log.d(TAG, "getState mac add is " + macAddress.toUpperCase() + " state : " + mState);
		
		if (macAddress.toUpperCase().startsWith("TE:ST")) {
			setState(STATE_CONNECTED);
		} else {
			if (this.mTumakuBLE == null) {
				setState(STATE_NONE);
			} else if (!this.mTumakuBLE.isConnected()) {
				setState(STATE_FAILED);
			} else if (!macAddress.equals(this.mTumakuBLE.getDeviceAddress())) {
				setState(STATE_NONE);
			}
		}
		// When the link is up and serves this lamp, mState keeps its last value, so CONNECTING
		// becomes CONNECTED only through setState calls such as the receiver's.
		return mState;
	}
	
	/**
	 * Written by the constructor, setState and close, and read by getState.
	 */
	private int mState;
	
	/**
	 * If not yet connected, this connects and then waits on a new thread, where the callback runs
	 * with a null message. That thread holds the shared link, as connectDevice does, so another
	 * lamp cannot take it until this lamp is up and the callback has run.
	 */
	public void checkConnection(final Handler.Callback callback) {
		// The first check runs on the caller's thread. It blocks while CONNECTING, and if the lamp
		// is already connected it runs the callback there and starts no thread.
		if (!isConnecting(callback)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (DeviceControllerManager.class) {
						connect();
						Log.d(TAG, "checkConnection in thread getState() [" + getState() + "]");
						// The callback runs only if this wait ends in CONNECTED.
						isConnecting(callback);
					}
				}				
			}).start();
		}
	}
	
	// Waits while connecting; runs the callback once connected
	private boolean isConnecting(Handler.Callback callback) {
		// Polls once a second with no time limit. The loop ends only when getState leaves
		// CONNECTING, for example when the link is reported down and the state becomes FAILED.
		while (getState() == STATE_CONNECTING) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt is only printed, and the loop keeps waiting.
				e.printStackTrace();
			}
			Log.d(TAG, "checkConnection 1 in while getState() [" + getState() + "]");
		}
		
		if (getState() == STATE_CONNECTED) {
			// The callback always receives a null Message.
			callback.handleMessage(null);
			return true;
		} else {
			// NONE, LISTEN and FAILED all give false.
			return false;
		}
	}
	
	/**
	 * Target of message 1, with the state in arg1, from setState, and of message 2, with a read
	 * value, from the receiver.
	 */
	private BluetoothConnectionHandler mHandler = new BluetoothConnectionHandler();
	
	/**
	 * Runs on connectDevice's thread, which holds the shared link: writes this lamp's queue and
	 * waits until the frames are out, so the link moves to another lamp only after them.
	 */
	public synchronized void doneConnect() {
		Log.d(TAG, "doneConnect is main [" + (Looper.myLooper() == Looper.getMainLooper()) + "]");
		
		// The queue is concurrent, so frames that addOrder adds on another thread during the drain
		// are written in the same pass.
		while(paramQueue.peek() != null) {
			String frame = paramQueue.poll();
			Log.d(TAG, "ble msg : " + frame);
			// Needs the instance assigned by connect.
			mTumakuBLE.write(frame);
		}
		// Passes 5000 to awaitWritten, but only after the whole queue has been handed to write.
		mTumakuBLE.awaitWritten(5000);
	}
	
	public int getOrderSize() {
		return paramQueue.size();
	}
	
	public void setTodayDate(String today) {
		todayDate = today;
	}
	
	public OniaColor getTodayBioColor(String today) {
		return null;
	}
	
	public String getTodayDate() {
		return todayDate;
	}
	
    /**
     * As an inner class, the receiver changes this controller's state and posts to its handler;
     * connect registers it.
     */
    private class BLEDeviceBroadcastReceiver extends BroadcastReceiver {
    	@Override 
    	public void onReceive(Context context, Intent intent) {
    		Log.d(TAG, "onReceive [" + intent.getAction() + "]")	;

    		// DEVICE_CONNECTED2 and SERVICES_DISCOVERED both mark the device connected. Write
    		// results are only logged; a read hands the reply to the handler as message 2.
    		if(intent.getAction().equals("com.yeelight.blue.DEVICE_CONNECTED2")) { 
    			Log.d(TAG, "DEVICE_CONNECTED");
				setState(STATE_CONNECTED);
				
    		} 
    		else if(intent.getAction().equals("com.yeelight.blue.DEVICE_DISCONNECTED2")) { 
    			Log.i("BLELOG", "DEVICE_DISCONNECTED message received");
    			setState(STATE_FAILED);
    		} 
    		else if(intent.getAction().equals("com.yeelight.blue.SERVICES_DISCOVERED")) { 
    			Log.d(TAG, "SERVICES_DISCOVERED");
    			setState(STATE_CONNECTED);
    		}
    		else if (intent.getAction().equals("com.yeelight.blue.WRITE_DESCRIPTOR_SUCCESS")) {
    			// Descriptor, write and read broadcasts carry the characteristic, and for
    			// descriptor writes and reads the value, as string extras.
    			String uuidStr = intent.getStringExtra("characteristic");
    			String valueStr = intent.getStringExtra("value");
    			Log.d(TAG, "WRITE_DESCRIPTOR_SUCCESS characteristic [" + uuidStr + "] value [" + valueStr + "]");
    		} 
    		else if (intent.getAction().equals("com.yeelight.blue.WRITE_SUCCESS")) {
    			String uuidStr = intent.getStringExtra("characteristic");
    			Log.d(TAG, "WRITE_SUCCESS characteristic [" + uuidStr + "]");

    		} else if (intent.getAction().equals("com.yeelight.blue.READ_SUCCESS")) {
    			String uuidStr = intent.getStringExtra("characteristic");
    			String valueStr = intent.getStringExtra("value");
    			Log.d(TAG, "READ_SUCCESS characteristic [" + uuidStr + "] value [" + valueStr + "]");
    			mHandler.obtainMessage(2, valueStr).sendToTarget();
    		} 

    	}// End onReceive
    } // End BLEDeviceBroadcastReceiver

}
