// Stand-in for the Kakao SDK login button: a plain View; a click starts a Kakao login, which
// in this build ends at once with onSessionClosed on the callback given to
// Session.initializeSession.
package com.kakao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.Session;

public class LoginButton extends View {

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		Session.getCurrentSession().login();
		return true;
	}
}
