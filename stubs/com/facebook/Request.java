// Stand-in for the Facebook SDK Graph API request: no network; a request completes with no
// user and a Response saying why.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	/** Gets the /me answer: the user, or null with the reason in the Response. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	/** A request for the signed-in user's profile. */
	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Runs the request later on the main thread: the callback gets a null user. */
	public void executeAsync() {
		if (callback == null) {
			return;
		}
		final String reason = session != null && session.isOpened()
				? "Facebook Graph API is not available in this build"
				: "session is not open";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(null, new Response(reason));
			}
		});
	}
}
