// Stand-in for the Facebook SDK Session: no Facebook sign-in exists in this build, so opening
// a session always ends in CLOSED_LOGIN_FAILED (reported to the callback with an exception) and
// no session is ever opened; no network is used.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

	/** Told of every state change of the session it was registered with. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	private Session() {
	}

	/** The session made by the last openActiveSession, or null if there was none. */
	public static synchronized Session getActiveSession() {
		return activeSession;
	}

	/** Same as {@link #openActiveSession(Activity, boolean, List, StatusCallback)} with no extra permissions. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		return openActiveSession(activity, allowLoginUI, null, callback);
	}

	/**
	 * Makes a new active session and tries to open it. Sign-in is not available, so the callback
	 * is told OPENING and then CLOSED_LOGIN_FAILED with an UnsupportedOperationException, on the
	 * calling thread before this returns.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		Session session = new Session();
		synchronized (Session.class) {
			activeSession = session;
		}
		if (callback != null) {
			session.callbacks.add(callback);
		}
		session.moveTo(SessionState.OPENING, null);
		session.moveTo(SessionState.CLOSED_LOGIN_FAILED,
				new UnsupportedOperationException("Facebook sign-in is not available in this build"));
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	/** The access token of an opened session; null here, since none is ever opened. */
	public String getAccessToken() {
		return null;
	}

	/** Closes the session (telling its callbacks CLOSED) and forgets any token. */
	public void closeAndClearTokenInformation() {
		if (state != SessionState.CLOSED) {
			moveTo(SessionState.CLOSED, null);
		}
	}

	/** No sign-in screen is ever started, so no result belongs to this session: returns false. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void moveTo(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
