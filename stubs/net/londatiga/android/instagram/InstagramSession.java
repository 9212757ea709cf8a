// Stand-in for the Instagram sign-in library's saved session: no Instagram sign-in exists in
// this build, so no session is ever active.
package net.londatiga.android.instagram;

import android.content.Context;

public class InstagramSession {

	public InstagramSession(Context context) {
	}

	/** Whether a signed-in user is saved; always false here. */
	public boolean isActive() {
		return false;
	}
}
