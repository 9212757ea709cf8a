// Stand-in for the Kakao SDK session callback: told when the Kakao session opens or closes.
package com.kakao;

import com.kakao.exception.KakaoException;

public interface SessionCallback {

	void onSessionOpened();

	/** @param exception why it closed, or null for a plain close */
	void onSessionClosed(KakaoException exception);
}
