package com.torrorix.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 1. This enum has solid colors with their value and hex,
 *    and the two entries TOP/BOTTOM for the top and bottom colors.
 *     
 * 2. the Value has 1 byte, it is unique, ex. 01, 0A etc
 * 
 * 3. the Hex is "#RRGGBB", ex. #c00000, #008000 etc
 *
 */
public enum OniaColor {
	
	BLUE("01","#0070c0","BLUE"),
	YELLOW("02","#f9dc07","YELLOW"),
	RED("03","#c00000","RED"),
	GREEN("04","#008000","GREEN"),
	ORANGE("05","#ff6600","ORANGE"),
	VIOLET("06","#990099","VIOLET"),
	TURQUOISE("07","#02c6a5","TURQUOISE"),
	OLIVE("08","#99cc00","OLIVE"),
	GOLD("09","#aa7b06","GOLD"),
	CORAL("0A","#ff9999","CORAL"),  
	MAGENTA("0B","#fc14a9","MAGENTA"),
	ROYAL_BLUE("0C","#2b2b81","ROYAL_BLUE"),
	PINK("0D","#ff7dbe","PINK"),
	CLEAR("0E","#ffffff","CLEAR"),
	/**
	 * TOP and BOTTOM share #ffffff with CLEAR. getHex("#ffffff") always returns CLEAR because it
	 * is declared first.
	 */
	TOP("10","#ffffff","TOP"), // top color in APP
	BOTTOM("11","#ffffff","BOTTOM"); // bottom color in APP
	
	private static final String TAG = OniaColor.class.getSimpleName();
	private Random random = new Random(System.currentTimeMillis());
	private String value;
	private String hex;
	private String name;
	
	OniaColor(String value, String hex, String name) {
		this.value = value;
		this.hex = hex;
		this.name = name;
	}

	/**
	 * get Color by given value
	 * @param value
	 * @return OniaColor , if not found the name with OniaColor, return null;
	 */
	public static OniaColor getColor( String value ) {
		for (OniaColor aColor : OniaColor.values()) {
			// matches treats the code as a regex, but the codes are plain hex digits, so this is a
			// whole-string match. Uppercasing lets "0a" find CORAL. A null value throws
			// NullPointerException.
			if (value.toUpperCase().matches(aColor.getValue())) {
				return aColor;
			}
		}
		// search in name with switching between space and "_"
		return getColorByName(value); 
	}
	
	/**
	 * get color by his color hex 
	 * @param hex
	 * @return OniaColor, null if no color has the given hex
	 */
	public static OniaColor getColorByHex(String hex) {
		for (OniaColor aColor: OniaColor.values()) {
			if (aColor.hex.equalsIgnoreCase(hex)) {
				return aColor;
			}
		}
		return null;
	}
	
	/**
	 * getColorByName by given value, this function is case insensitive.
	 * @param value
	 * @return OniaColor , if not found the name with OniaColor, return null;
	 */
	public static OniaColor getColorByName(String value){
		value = value.trim(); // remove the head and tail space
		for (OniaColor aColor : OniaColor.values()) {
			// Spaces become underscores and quotes are stripped, so "'royal blue'" finds
			// ROYAL_BLUE.
			if (aColor.getName().equalsIgnoreCase(value.replaceAll(" ", "_")
								.replaceAll("\"", "").replaceAll("'",""))) {
				return aColor;
			}
		}
		Log.e(TAG, "getColorByName value:[" +value+"] so result is null");
		return null;
	}
	
	/**
	 * return a random Color but not this item 
	 * @return OniaColor
	 */
	public OniaColor getRandomColor() {
		
		// TOP and BOTTOM can be returned. A draw equal to this retries recursively, which happens
		// 1 time in 16 on average.
		OniaColor newColor = values()[random.nextInt(values().length)];
		if (newColor == this) {
			newColor = getRandomColor();
		}
		return newColor;
	}
	
	public String getValue() {
		return value;
	}
	public String getHex() {
		return hex;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * The setters change the shared enum constant for the whole process, and later lookups by
	 * code, hex or name see the new values.
	 */
	public void setValue(String v) {
		this.value = v;
	}
	
	public void setHex (String h) {
		// An 8-character input loses its first two characters and gains a '#', so "ff00ff00"
		// becomes "#00ff00". Other lengths are stored unchanged, and null throws.
		if(h.length() == 8)
		{
			this.hex = "#"+h.substring(2);	
		} else
		this.hex = h;
	}
	
	public void setName(String n) {
		this.name = n;
	}


	/**
	 * return the halved R value twice, null if hex is not "#RRGGBB"
	 * @return String 2 bytes R of RGB
	 */
	public String getRColor() {
		String r1 = null;
		
		// The red byte is halved and written twice. Halved values 7b and 7c become 7a, and 7d and
		// 7e become 7f. RED (#c00000): 192/2 = 0x60, giving "6060". TURQUOISE (#02c6a5): 2/2 = 1,
		// giving "0101". A zero byte also gives "0101" rather than "0000".
		if (this.hex.length()==7) {	// the color hex is "#123456"	
		int r = Integer.parseInt(this.hex.substring(1, 3), 16);
		String tmpa = (Integer.toHexString(r/2).length()<2)?("0"+Integer.toHexString(r/2)):Integer.toHexString(r/2);
		String tmpb = (Integer.toHexString(r/2).length()<2)?("0"+Integer.toHexString(r/2)):Integer.toHexString(r/2);
		if(tmpa.equals("7b")||tmpa.equals("7c")) 
			tmpa="7a";
		if(tmpa.equals("7d")||tmpa.equals("7e")||tmpa.equals("80")) 
			tmpa="7f";
		if(tmpb.equals("7b")||tmpb.equals("7c")) 
			tmpb="7a";
		if(tmpb.equals("7d")||tmpb.equals("7e")||tmpb.equals("80")) 
			tmpb="7f";
		
		r1 = tmpa+ tmpb;
		if (r1.equals("0000") || r1.equals("0001")) {
			r1 = "0101";
		}
		} 
		
		return r1;
	}
	

	/**
	 * return the halved G value twice, null if hex is not "#RRGGBB"
	 * @return String 2 bytes G of RGB
	 */
	public String getGColor() {
		String g1 = null;
		
		if (this.hex.length()==7) {	// the color hex is "#123456"	
		// Same rules as getRColor, applied to the green byte. For GREEN (#008000): 128/2 = 0x40,
		// giving "4040".
		int g = Integer.parseInt(this.hex.substring(3, 5), 16);
		String tmpa = (Integer.toHexString(g/2).length()<2)?("0"+Integer.toHexString(g/2)):Integer.toHexString(g/2);
		String tmpb = (Integer.toHexString(g/2).length()<2)?("0"+Integer.toHexString(g/2)):Integer.toHexString(g/2);
		if(tmpa.equals("7b")||tmpa.equals("7c")) 
			tmpa="7a";
		if(tmpa.equals("7d")||tmpa.equals("7e")||tmpa.equals("80")) 
			tmpa="7f";
		if(tmpb.equals("7b")||tmpb.equals("7c")) 
			tmpb="7a";
		if(tmpb.equals("7d")||tmpb.equals("7e")||tmpb.equals("80")) 
			tmpb="7f";
		
		g1 = tmpa+ tmpb;
		
		if (g1.equals("0000") || g1.equals("0001")) {
			g1 = "0101";
		}
		
		}
		
		return g1;
	}
	
    /**
     * return the halved B value twice, null if hex is not "#RRGGBB"
     * @return String 2 bytes B of RGB
     */
	public String getBColor(){
		String b1= null;
		
		 if(this.hex.length() == 7){		// the color hex is "#123456"
		
		// Same rules as getRColor, applied to the blue byte. For BLUE (#0070c0): 192/2 = 0x60,
		// giving "6060".
		int b = Integer.parseInt(this.hex.substring(5, 7), 16);
		String tmpa = (Integer.toHexString(b/2).length()<2)?("0"+Integer.toHexString(b/2)):Integer.toHexString(b/2);
		String tmpb = (Integer.toHexString(b/2).length()<2)?("0"+Integer.toHexString(b/2)):Integer.toHexString(b/2);
		if(tmpa.equals("7b")||tmpa.equals("7c")) 
			         tmpa="7a";
		          if(tmpa.equals("7d")||tmpa.equals("7e")||tmpa.equals("80")) 
			         tmpa="7f";
		          if(tmpb.equals("7b")||tmpb.equals("7c")) 
			         tmpb="7a";
		          if(tmpb.equals("7d")||tmpb.equals("7e")||tmpb.equals("80")) 
			         tmpb="7f";
		          b1 = tmpa+tmpb;
				if (b1.equals("0000") || b1.equals("0001")) {
					b1 = "0101";
				}	
		}
		  return b1;
	}
	
	
	
	/**
	 * The list follows declaration order and includes the TOP and BOTTOM codes.
	 */
	public static List<String> getColorInList() {
		List<String> result = new ArrayList<String>();
		for (OniaColor i: OniaColor.values()) {
			result.add(i.getValue());
		}
		return result;
	}
}
