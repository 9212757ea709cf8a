/*
 * Sends device commands by starting the DeviceControllerManager service with the command as the
 * Intent action. The shorter sendCommand overloads fill the missing arguments with null and pass
 * everything to the five-argument form. That form puts the MAC address under EXTRA and the two
 * optional values under EXTRA1 and EXTRA2. The string constants are the action values that callers
 * pass as command.
 */
package com.torrorix.core;

import android.content.Context;
import android.content.Intent;

public class Commands {
	public final static String EXTRA = "EXTRA";
	/**
	 * Gives "EXTRA1" and "EXTRA2", so the three extra keys stay distinct.
	 */
	public final static String EXTRA1 = EXTRA + "1";
	public final static String EXTRA2 = EXTRA + "2";

	public static final String SetTimer = "SET_TIMER";
	public static final String SetTimerOn = "SET_TIMER_ON";

	public static final String TurnOn = "TURN_ON";
	public static final String TurnOff = "TURN_OFF";
	public static final String CheckStatus = "CHECK_STATUS";
	public static final String SetAuto = "SET_AUTO";
	public static final String SetTopColor = "SET_TOP_COLOR";
	public static final String SetBottomColor = "SET_BOTTOM_COLOR";
	public static final String SetTopBrightness = "SET_TOP_BRIGHTNESS";
	public static final String SetDetBrightness = "SET_DETAIL_BRIGHTNESS";
	public static final String SetBottomBrightness = "SET_BOTTOM_BRIGHTNESS";
	public final static String InstagramChecker = "INSTAGRAM_CHECKER";
	public final static String KakaoChecker = "KAKAO_CHECKER";
	public final static String ColorHandler = "COLOR_HANDLER";
	public final static String DailyChecker = "DAILY_CHECKER";
	public final static String CheckBluetoothOn = "CHECK_BLOOTH_ON";
	public final static String BluetoothOn = "BLUETOOTH_ON";
	public final static String Register = "REGISTER";
	public final static String GetDevices = "GET_DEVICES";
	public final static String SaveDevice = "SAVE_DEVICE";
	public final static String SaveDeviceVO = "SAVE_DEVICE_VO";
	public final static String GetRegisteredDevices = "GET_REGISTERED_DEVICES";
	public final static String Disconnect = "DISCONNECT";
	public final static String ConnectDevice = "CONNECT_DEVICE";
	public final static String RemoveDevice = "REMOVE_DEVICE";
	public final static String DoDiscovery = "DO_DISCOVERY";
	public final static String DoConnect = "DO_CONNECT";
	public final static String CleanDevice = "CLEAN_DEVICE";

	/**
	 * With no address or extras, all three extra keys are stored with null values.
	 */
	public static void sendCommand(Context context, String command) {
		sendCommand(context, command, null);
	}

	public static void sendCommand(Context context, String command, String macAddress) {
		sendCommand(context, command, macAddress, null);
	}

	public static void sendCommand(Context context, String command, String macAddress, String extra1) {
		sendCommand(context, command, macAddress, extra1, null);
	}

	public static void sendCommand(Context context, String command, String macAddress, String extra1, String extra2) {
		// Explicit intent aimed at the service class, so only DeviceControllerManager receives it.
		Intent intent = new Intent(context, DeviceControllerManager.class);
		// All three extras are always put, even when null, so the service sees each key present
		// with a null value rather than absent.
		intent.putExtra(EXTRA, macAddress);
		intent.putExtra(EXTRA1, extra1);
		intent.putExtra(EXTRA2, extra2);
		// The command goes in the action, so the service can branch on getAction().
		intent.setAction(command);
		// Each call delivers a separate start request; repeated calls are not merged here.
		context.startService(intent);
	}
}
