// Stand-in for the Instagram sign-in library: no network and no sign-in page in this build;
// authorize reports an error to the listener at once.
package net.londatiga.android.instagram;

import android.content.Context;

public class Instagram {

	/** Outcome of authorize: exactly one method is called. */
	public interface InstagramAuthListener {
		void onSuccess(InstagramUser user);

		void onError(String error);

		void onCancel();
	}

	private final InstagramSession session;

	public Instagram(Context context, String clientId, String clientSecret, String redirectUri) {
		this.session = new InstagramSession(context);
	}

	public InstagramSession getSession() {
		return session;
	}

	/** Sign-in is not available: calls listener.onError on the calling thread. */
	public void authorize(InstagramAuthListener listener) {
		if (listener != null) {
			listener.onError("Instagram sign-in is not available in this build");
		}
	}
}
