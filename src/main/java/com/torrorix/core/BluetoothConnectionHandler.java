/*
 * Handler that turns numeric message codes from the Bluetooth connection side into log entries,
 * message history and calls on the response object from IResponseLinker. Code 3 records written
 * bytes as hex. Code 2 upper-cases a device reply, classifies it with CommunicationProtocolManager
 * and forwards the results. Code 4 stores the connected device name, and code 5 logs a notice.
 * Nothing in this class removes entries from the two deques.
 */
package com.torrorix.core;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayDeque;
import java.util.Deque;

public class BluetoothConnectionHandler extends Handler {

	private static final String TAG = "BluetoothConnectionHandler";

	/**
	 * Set by code 4 and used only in code 2's log line; it is null until a code 4 message arrives.
	 */
	String mConnectedDeviceName;
	Deque<String> receivedMessages = new ArrayDeque<String>();
	Deque<String> wroteMessages = new ArrayDeque<String>();

	@Override
	public void handleMessage(Message msg) {

		Log.d(TAG, msg.what + " is comming" + ", obj : " + msg.obj);
		switch (msg.what) {
		// Connection state changes are ignored.
		case 1:
			// connection state change: nothing to do
			break;
		case 3:
			// For code 3, obj must be a byte array; a different type causes a ClassCastException
			// here.
			byte[] writeBuf = (byte[]) msg.obj;
			String writeMessage = CommunicationProtocolManager.byteArrayToHex(writeBuf);
			wroteMessages.add(writeMessage);
			Log.i("DeviceController", "Sent: " + writeMessage);
			break;
		case 2:
			Log.i(TAG, "MESSAGE_READ");
			String readMessage = (String) msg.obj;
			// Upper-cased before storing and classifying, so parsing sees a single letter case.
			readMessage = readMessage.toUpperCase();
			receivedMessages.add(readMessage);

			switch (CommunicationProtocolManager.whichResponse(readMessage)) {
			case OK:
				IResponseLinker.getResponse().ok();
				break;
			// An error reply reports off before error, so the listener also treats the device as
			// off.
			case ERROR:
				IResponseLinker.getResponse().off();
				IResponseLinker.getResponse().error();
				break;
			case OFF:
				IResponseLinker.getResponse().off();
				break;
			// Auto mode counts as a successful reply first, then reports auto.
			case AUTO:
				IResponseLinker.getResponse().ok();
				IResponseLinker.getResponse().auto();
				break;
			case COLOR:
				IResponseLinker.getResponse().ok();
				// Colors and brightness are both parsed from the same reply. The first of each
				// pair goes to the top and the second to the bottom, and a null pair skips only
				// that part.
				Pair<OniaColor, OniaColor> colors = CommunicationProtocolManager.getColor(readMessage);
				Pair<OniaBrightness, OniaBrightness> brights = CommunicationProtocolManager.getBright(readMessage);
				if (colors != null) {
					Log.d(TAG, "first color is [" + colors.first.getName() + "] second color is [" + colors.second.getName()
							+ "] ");
					IResponseLinker.getResponse().topColor(colors.first);
					IResponseLinker.getResponse().bottomColor(colors.second);
				} else
					Log.d(TAG, "color is null");
				if (brights != null) {
					Log.d(TAG,
							"first bright is [" + brights.first.getHexValue() + "] second bright is ["
									+ brights.second.getHexValue() + "] ");
					IResponseLinker.getResponse().topBright(brights.first);
					IResponseLinker.getResponse().bottomBright(brights.second);
				} else
					Log.d(TAG, "color is null");

				break;
			}

			Log.i("DeviceController", mConnectedDeviceName + ":  " + readMessage);
			break;
		case 4:
			// Reads the "device_name" entry from the message's data Bundle, not from obj.
			mConnectedDeviceName = msg.getData().getString("device_name");
			Log.i(TAG, "Connected to " + mConnectedDeviceName);
			break;
		case 5:
			// The notice text comes from the "toast" Bundle entry and is only logged.
			Log.i(TAG, msg.getData().getString("toast"));
			break;
		}
	}

}
