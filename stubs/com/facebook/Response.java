// Stand-in for the Facebook SDK Graph API response: only carries why no data came back.
package com.facebook;

public class Response {

	private final String error;

	Response(String error) {
		this.error = error;
	}

	/** Why the request gave no data; null if it succeeded (never, in this build). */
	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{error=" + error + "}";
	}
}
