// Stand-in for the Kakao SDK error type, handed to SessionCallback.onSessionClosed.
package com.kakao.exception;

public class KakaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KakaoException(String message) {
		super(message);
	}
}
