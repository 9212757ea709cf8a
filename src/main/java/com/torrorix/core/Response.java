package com.torrorix.core;

/**
 * These are plain constants with no codes, unlike OniaColor and OniaMode.
 */
public enum Response {
	
	/**
	 * The response as OK
	 */
	OK,
	
	/**
	 * The response as Error
	 */
	ERROR,

	/**
	 * the state of OFF 
	 */
	OFF,
	
	/**
	 * the state of Auto
	 */
	AUTO,
	
	/**
	 * the color state
	 */
	COLOR
}
