package com.torrorix.core;

import android.util.Log;

/**
 * brightness value for device communication, five levels 
 * 
 *
 */
public enum OniaBrightness {
	ONE("01", 0),
 	TWO("02", 1),
 	THREE("03", 2),
 	FOUR("04", 3),
 	FIVE("05", 4);
 
	private static final String TAG = OniaBrightness.class.getSimpleName();
	
	// hex Value for Communication,  01~05
	private String hexValue;
	// level index,  0~4
	private int centile;
	
	OniaBrightness(String value, int centile){
		this.hexValue = value;
		this.centile = centile;
	}
	
	public String getHexValue(){
		return hexValue;
	}
	
	/**
	 * getBrightness by given hex value
	 * @param hexValue
	 * @return OniaBrightness, if value is not found, the brightness will be FIVE
	 */
	public static OniaBrightness getBrightness(String hexValue){
		for (OniaBrightness aBrightness: OniaBrightness.values()) {
			// The match is exact and case sensitive, so "1" does not find ONE.
			if (aBrightness.hexValue.equals(hexValue)) {
				return aBrightness;
			}
		}
		// Unknown hex values fall back to FIVE. A null argument also yields FIVE, because
		// equals(null) is false.
		Log.d(TAG, "getBrightness is null so return MAX(AE)");
		return OniaBrightness.FIVE;
	}
	
	/**
	 * centile value , 0~4
	 * @return int
	 */
	public int getCentileValue () {
		return centile;
	}
}
