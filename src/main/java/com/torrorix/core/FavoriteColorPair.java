package com.torrorix.core;

/**
 * Plain holder for one saved top/bottom color pair. Nothing is checked or derived here, so String
 * fields stay null and brightness stays 0 until their setters run.
 */
public class FavoriteColorPair {

	/**
	 * The codes, hex strings and names are stored as given. No setter checks them against
	 * OniaColor or keeps code, hex and name consistent with each other.
	 */
	private String topValue; 	// top color code
	private String topHex;		// top color hex
	private String topName;		// top color name
	private String bottomValue; // bottom color code
	private String bottomHex;   // bottom color hex
	private String bottomName;  // bottom color name
	private String colorPairName; // color pair name
	/**
	 * No range is enforced here. OniaBrightness uses 0 to 4 for its level index.
	 */
	private int topBright;		// top brightness
	private int bottomBright;	// bottom brightness
	
	/**
	 * @return the topValue
	 */
	public String getTopValue() {
		return topValue;
	}
	/**
	 * @param topValue the topValue to set
	 */
	public void setTopValue(String topValue) {
		this.topValue = topValue;
	}
	/**
	 * @return the topHex
	 */
	public String getTopHex() {
		return topHex;
	}
	/**
	 * @param topHex the topHex to set
	 */
	public void setTopHex(String topHex) {
		this.topHex = topHex;
	}
	/**
	 * @return the topName
	 */
	public String getTopName() {
		return topName;
	}
	/**
	 * @param topName the topName to set
	 */
	public void setTopName(String topName) {
		this.topName = topName;
	}
	/**
	 * @return the bottomValue
	 */
	public String getBottomValue() {
		return bottomValue;
	}
	/**
	 * @param bottomValue the bottomValue to set
	 */
	public void setBottomValue(String bottomValue) {
		this.bottomValue = bottomValue;
	}
	/**
	 * @return the bottomHex
	 */
	public String getBottomHex() {
		return bottomHex;
	}
	/**
	 * @param bottomHex the bottomHex to set
	 */
	public void setBottomHex(String bottomHex) {
		this.bottomHex = bottomHex;
	}
	/**
	 * @return the bottomName
	 */
	public String getBottomName() {
		return bottomName;
	}
	/**
	 * @param bottomName the bottomName to set
	 */
	public void setBottomName(String bottomName) {
		this.bottomName = bottomName;
	}
	/**
	 * @return the colorPairName
	 */
	public String getColorPairName() {
		return colorPairName;
	}
	/**
	 * @param colorPairName the colorPairName to set
	 */
	public void setColorPairName(String colorPairName) {
		this.colorPairName = colorPairName;
	}
	/**
	 * @return the topBright
	 */
	public int getTopBright() {
		return topBright;
	}
	/**
	 * @param topBright the topBright to set
	 */
	public void setTopBright(int topBright) {
		this.topBright = topBright;
	}
	/**
	 * @return the bottomBright
	 */
	public int getBottomBright() {
		return bottomBright;
	}
	/**
	 * @param bottomBright the bottomBright to set
	 */
	public void setBottomBright(int bottomBright) {
		this.bottomBright = bottomBright;
	}
}
