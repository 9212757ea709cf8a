/*
 * Builds and reads the six-byte hex frames exchanged with the lamp, each beginning AA and ending
 * EE. Templates mark parameter and checksum slots with question marks, and callers fill those
 * slots from left to right. getChecksum converts digits 2 to 7 through hexToByteArray, so every
 * parameter slot must be filled before it runs. whichResponse classifies a reply, and getColor and
 * getBright pull single-digit fields out of a colour reply.
 */
package com.torrorix.core;

import android.util.Log;
import android.util.Pair;

public class CommunicationProtocolManager {
	private static final String TAG = "CommunicationProtocolManager";
	public static final String POWER_ON       = "AA44500195EE";
	public static final String POWER_OFF      = "AA44500094EE";
	public static final String SET_AUTO_COLOR = "AA4C41018EEE";
	
	/**
	 * The first ?? takes the mode byte and the second takes the checksum of 4C, the mode and 01.
	 */
	public static final String SET_MODE       = "AA4C??01??EE"; // Checksum, param(1Byte)
	
	public static final String SET_TOP_COLOR       = "AA4C55????EE"; // Checksum, param(2Byte)
	public static final String SET_BOTTOM_COLOR    = "AA4C44????EE"; // Checksum, param(2Byte)
	
	public static final String SET_BOTH_COLOR      = "AA4C??????EE"; // Checksum, param(3Byte)
	
	/**
	 * The first four question marks take a two-byte value and the last two take the checksum, so
	 * the frame stays six bytes.
	 */
	public static final String SET_TOP_R_COLOR     = "AA61??????EE"; // Checksum, param(3Byte)
	public static final String SET_TOP_G_COLOR     = "AA62??????EE"; // Checksum, param(3Byte)
	public static final String SET_TOP_B_COLOR     = "AA63??????EE"; // Checksum, param(3Byte)
	public static final String SET_BOTTOM_R_COLOR  = "AA64??????EE"; // Checksum, param(3Byte)
	public static final String SET_BOTTOM_G_COLOR  = "AA65??????EE"; // Checksum, param(3Byte)
	public static final String SET_BOTTOM_B_COLOR  = "AA66??????EE"; // Checksum, param(3Byte)
	
	public static final String SET_DETAIL_TOP_BRIGHTNESS    = "AA4355????EE"; // Checksum, param(2Byte)
	public static final String SET_DETAIL_BOTTOM_BRIGHTNESS = "AA4352????EE"; // Checksum, param(2Byte)
	
	public static final String SET_TOP_BRIGHTNESS    = "AA4255????EE"; // Checksum, param(2Byte)
	public static final String SET_BOTTOM_BRIGHTNESS = "AA4252????EE"; // Checksum, param(2Byte)

	/**
	 * The six question marks take hour, minute and checksum, in that order.
	 */
	public static final String SET_TIMER = "AA54??????EE"; // Checksum, param(3Bytes) - off timer
	public static final String SET_TIMER_ON = "AA55??????EE"; // Checksum, param(3Bytes) - on timer
	
	public static final String READ_COLOR          = "AA445352E9EE"; // Read Device Color

	public static final String OK                  = "AA434F4BDDEE";
	public static final String ERROR               = "AA434552DAEE";
	public static final String POWER_OFF_RESPONSE  = "AA50000050EE";
	public static final String AUTO_MODE_RESPONSE  = "AA50410091EE";
	/**
	 * After AA50 come four single digits, read by getBright at offsets 4 and 6 and by getColor at
	 * offsets 5 and 7, then two hex digits that neither method reads.
	 */
	public static final String READ_COLOR_RESPONSE = "AA50[0-5][1-9A-E][0-5][1-9A-E][0-9A-F][0-9A-F]EE";
	
	public static final String BT_RESET 		   = "AA4455019AEE";
	
	/**
	 * The fixed replies are compared ignoring case, and the pattern is tested on the upper-cased
	 * input. Any other string is logged and reported as ERROR, so callers cannot tell an unknown
	 * reply from a device error.
	 */
	public static Response whichResponse(String response) {
		Response result;
		if(response.equalsIgnoreCase(OK)) {
			result = Response.OK;
		}
		else if(response.equalsIgnoreCase(ERROR)) {
			result = Response.ERROR;
		}
		else if(response.equalsIgnoreCase(POWER_OFF_RESPONSE)) {
			result = Response.OFF;
		}
		else if(response.equalsIgnoreCase(AUTO_MODE_RESPONSE)) {
			result = Response.AUTO;
		}
		else if(response.toUpperCase().matches(READ_COLOR_RESPONSE)) {
			result = Response.COLOR;
		}
		else {
			Log.d(TAG, "response message[" + response + "] is not defined");
			result = Response.ERROR;
		}
		
		return result;
	}
	
	// AA50410091EE
	public static boolean isAuto(String response) {
		// Unlike whichResponse this comparison is case-sensitive, so a lower-case reply gives
		// false.
		return response.equals(AUTO_MODE_RESPONSE);
	}
	
	// AA50********EE
	public static Pair<OniaColor, OniaColor> getColor(String response) {
		Pair<OniaColor, OniaColor> result = null;
		
		// The pattern is tested on the reply as given, so lower-case hex letters give null here
		// even though whichResponse reports COLOR.
		if(response.matches(READ_COLOR_RESPONSE)) {
			// The leading 0 turns one digit into a two-digit code: AA5032147BEE gives top 02 and
			// bottom 04.
			OniaColor top    = OniaColor.getColor("0" + response.substring(5, 6));
			OniaColor bottom = OniaColor.getColor("0" + response.substring(7, 8));
			
			result = Pair.create(top, bottom);
		}
		
		return result;
	}
	
	// AA50********EE
	public static Pair<OniaBrightness, OniaBrightness> getBright(String response) {
		Pair<OniaBrightness, OniaBrightness> result = null;
		
		if(response.matches(READ_COLOR_RESPONSE)) {
			// The same reply AA5032147BEE gives 03 for the top (offset 4) and 01 for the bottom
			// (offset 6).
			OniaBrightness top    = OniaBrightness.getBrightness("0" + response.substring(4, 5));
			OniaBrightness bottom = OniaBrightness.getBrightness("0" + response.substring(6, 7));
			
			result = Pair.create(top, bottom);
		}
		
		return result;
	}
	
	/**
	 * Adds the three bytes after AA in a byte, so the sum wraps modulo 256, and returns it as two
	 * lower-case hex digits. For example 4C+55+02 gives a3. A leftover ?? in those digits makes
	 * the hex parse throw.
	 */
	public static String getChecksum(String command) {
		String tmp = command.substring(2, 8);
		byte[] tmpb = CommunicationProtocolManager.hexToByteArray(tmp);
		byte result = 0;

		for(int i = 0; i < tmpb.length; i++) {
			// Signed overflow still keeps the low eight bits of the true sum: 4C+55 is -95 as a
			// byte, which is A1.
			result += tmpb[i];
		}
		
		if(tmp.startsWith("63")) {
			Log.i(TAG, "result OVER : " + result + ", command : " + command);
		}
		
		// A negative byte widens to ffffffxx, and the default branch keeps the last two digits. A
		// sum under 16, such as e, gets a leading zero and becomes 0e.
		String hex = Integer.toHexString((byte)(result%256));
		switch(hex.length()) {
			case 0 : hex = "00";
			case 1 : {
				hex = "0" + hex;
				break;
			}
			case 2 : { break; }
			
			default : {
				hex = hex.substring(hex.length() - 2, hex.length());
			}
		}
		
		return hex;
	} 
	
	/**
	 * Null or empty input gives null. Each digit pair becomes one byte, so ff becomes -1. An odd
	 * final digit is ignored, and a non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToByteArray(String hex) {  
		byte[] ba;
		
		if (hex == null || hex.length() == 0){  
			ba = null;
		} 
		else {
			ba = new byte[hex.length() / 2];
			for (int i = 0; i < ba.length; i++) {
				ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
		}
		
		return ba;
	}
	
	public static String byteArrayToHex(byte[] ba) {  
		if (ba == null || ba.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;
		for (int x = 0; x < ba.length; x++) {
			// Masking keeps negative bytes positive, and the prefixed 0 plus the two-character cut
			// pads each byte, so 5 gives 05 and -1 gives ff.
			hexNumber = "0" + Integer.toHexString(ba[x] & 0xff);

			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		
		return sb.toString();
	}
}
