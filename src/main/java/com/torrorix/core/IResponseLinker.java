package com.torrorix.core;

import com.torrorix.util.ResponseActivity;

/**
 * This class linked IResponse and interested activity
 *
 */
public class IResponseLinker {
	private static final String TAG = IResponseLinker.class.getSimpleName();
	
	/**
	 * There is one static slot, so the last setResponse call wins. Setting null falls back to the
	 * dummy.
	 */
	private static IResponse theInstance = null;
	private final static IResponse dummy = new ResponseActivity();

	/**
	 * set interested activity which implemented IResponse
	 * @param aInstance IResponse instance
	 */
	public static void setResponse(IResponse aInstance) {
		theInstance = aInstance;
	}

	/**
	 * get the dummy response if no IResponse instance is set
	 */
	public static IResponse getResponse() {
		// Callers never receive null.
		if (theInstance == null) {
			return dummy;
		} else {
			return theInstance; 
		}
	}
}
