package com.torrorix.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * pre-setting modes with their value and name
 *
 */
public enum OniaMode {
	/**
	 * Every constant uses the two-argument constructor, so modeType is 2 and topColor and
	 * bottomColor stay null.
	 */
	ORIGINAL("70","ORIGINAL"),
	PARTY("71","PARTY"),
	JEJU("72","JEJU"),
	SUNSET("73","SUNSET"),
	FROST("74","FROST"),
	SAKURA("75","SAKURA"),
	STAR("76","STAR"),
	LAVENDER("77","LAVENDER"),
	RGBCOLOR("78", "RGBCOLOR");
	
	private static final String TAG = OniaMode.class.getSimpleName();
	private String value;
	private String name;
	private String topColor;
	private String bottomColor;
	
	/*
	 * Type of Mode: 1 when created with top and bottom colors, 2 otherwise
	 */
	private int modeType;
	
	/**
	 * This is the only constructor that sets modeType 1.
	 */
	OniaMode(String value, String name, String topColor, String bottomColor) {
		this.modeType = 1;
		this.value =value;
		this.name = name;
		this.topColor = topColor;
		this.bottomColor = bottomColor;
	}
	
	OniaMode(String value, String name) {
		this.modeType = 2;
		this.value =value;
		this.name = name;
	}

	public String getValue() {
		return value;
	}
	
	public int getModeType() {
		return modeType;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * get Mode by given name, case insensitive
	 * @param value
	 * @return OniaMode , null if not found
	 */
	public static OniaMode getModeByName(String value){
		// Null throws. Normalisation matches OniaColor.getColorByName: spaces become underscores
		// and quotes are removed.
		value = value.trim(); // remove the head and tail space
		for (OniaMode aMode : OniaMode.values()) {
			if (aMode.getName().equalsIgnoreCase(value.replaceAll(" ", "_")
							.replaceAll("\"", "").replaceAll("'",""))) {
				return aMode;
			}
		}
		Log.e(TAG, "getMode value:[" +value+"] so result is null");
		return null;
	}
	
	/**
	 * The receiver is ignored, so any constant works as the target, for example
	 * ORIGINAL.getMode("72") returns JEJU. The code match is case sensitive, and unknown codes
	 * give null.
	 */
	public OniaMode getMode(String value){
		for (OniaMode aMode : OniaMode.values()){
			if(aMode.value.equals(value)){
				return aMode;
			}
		}
		return null;
	}
	
	public static List<String> getModeInList() {
		List<String> result = new ArrayList<String>();
		for (OniaMode i: OniaMode.values()) {
			result.add(i.getValue());
		}
		return result;
	}
}
