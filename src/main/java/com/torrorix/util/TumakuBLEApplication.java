package com.torrorix.util;

import android.app.Application;
import android.content.Context;

/** Application class that owns the single shared TumakuBLE link. */
public class TumakuBLEApplication extends Application {
	private TumakuBLE mTumakuBLE;

	/** Creates the TumakuBLE on the first call and returns the same instance afterwards. */
	public synchronized TumakuBLE getTumakuBLEInstance(Context context) {
		if (mTumakuBLE == null) {
			mTumakuBLE = new TumakuBLE(context != null ? context : this);
		}
		return mTumakuBLE;
	}
}
