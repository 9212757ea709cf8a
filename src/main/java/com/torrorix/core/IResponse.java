package com.torrorix.core;

import java.util.Map;
import java.util.Set;

/**
 * The response which send a message from a Torrorix device to mobile
 * 
 */
public interface IResponse {
	/**
	 * received a general response from device
	 */
	void ok();
	
	/**
	 * received a error response from device when run action from device
	 */
	void error();
	
	/**
	 * received a state change.
	 * @param state the new state
	 */
	void stateChanged(int state);
	
	/**
	 * received a top color from device
	 * @param color is a OniaColor
	 */
	void topColor(OniaColor color);
	
	/**
	 * received a bottom color from device
	 * @param color is a OniaColor
	 */
	void bottomColor(OniaColor color);
	
	/**
	 * received a top brightness from device
	 * @param bright is a OniaBrightness
	 */
	void topBright(OniaBrightness bright);
	
	/**
	 * received a bottom bar brightness from device
	 * @param bright is a OniaBrightness
	 */
	void bottomBright(OniaBrightness bright);
	
	/**
	 * bluetooth is Off
	 */
	void bluetoothOff();
	
	/**
	 * bluetooth is On
	 */
	void bluetoothOn();
	
	/**
	 * bluetooth is Disconnected
	 */
	void notConnected();
	
	/**
	 * bluetooth is Connected
	 */
	void doneConnect();
	
	/**
	 * can not connect device
	 */
	void canNotConnectedDevice();
	
	
	/**
	 * lost the connection, the user need to reconnect again.
	 */
	void lostConnection();
	
	/**
	 * received the notification the top color change from hardware device
	 * @param hex is a color hex string
	 */
	void changeTopColorInApp(String hex);
	
	/**
	 * received the notification the bottom color change from hardware device
	 * @param hex is a color hex string
	 */
	void changeBottomColorInApp(String hex);
	
	/**
	 * bluetooth search has finished
	 */
	void doneDiscovery();
	
	/**
	 * found a device when searching device
	 * @param address is Bluetooth address
	 */
	void foundDevice(String address);
	
	/**
	 * device reports auto state
	 */
	void auto();
	
	/**
	 * device is turned off
	 */
	void off();
	
	/**
	 * Can not found any device that can be connected 
	 */
	void noDeviceInRange();
	
	/**
	 * Remove the device with given BD address.
	 * @param address BD address of the device
	 */
	void removeDevice(String address);
	
	/**
	 * Brightness arrives as a plain int rather than an OniaBrightness. The name centile matches
	 * OniaBrightness.getCentileValue, which gives 0 for ONE up to 4 for FIVE. Like every method
	 * here, it reaches whichever instance was last passed to IResponseLinker.setResponse, or the
	 * shared ResponseActivity when none is set.
	 */
	void setBright(int centile);
	
	/**
	 * scan done, saved all torrorix devices found from this scan   
	 * @param foundDevices set of devices found
	 * @param mapping bd address and name mapping of devices
	 */
	void getDevices(Set<String> foundDevices, Map<String, String> mapping);

	/**
	 * scan done, saved all registered devices found from this scan   
	 * @param devices set of BD addresses
	 */
	void getRegisteredDevices(Set<String> devices);
}
