// Stand-in for the Facebook SDK user profile type (the fields the app reads).
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	/** As Facebook gives it, e.g. "08/15/1990"; may be null. */
	String getBirthday();
}
