// Stand-in for the Kakao SDK Session: Kakao sign-in is not available in this build, so the
// session is never open and a login attempt closes it with a KakaoException; no network.
package com.kakao;

import android.content.Context;

import com.kakao.exception.KakaoException;

public class Session {

	private static final Session current = new Session();

	private SessionCallback callback;

	private Session() {
	}

	/**
	 * Sets up the current session for the given screen and callback.
	 *
	 * @return true if a fresh, not opened session was set up (always, here); false would mean
	 *         a session was already open
	 */
	public static synchronized boolean initializeSession(Context context, SessionCallback callback) {
		current.callback = callback;
		return !current.isOpened();
	}

	/** The one current session; never null. */
	public static Session getCurrentSession() {
		return current;
	}

	/** Never true in this build. */
	public boolean isOpened() {
		return false;
	}

	public boolean isClosed() {
		return !isOpened();
	}

	/** A login attempt (used by LoginButton's click): closes the session at once with the reason. */
	public void login() {
		SessionCallback cb;
		synchronized (Session.class) {
			cb = callback;
		}
		if (cb != null) {
			cb.onSessionClosed(new KakaoException("Kakao sign-in is not available in this build"));
		}
	}
}
