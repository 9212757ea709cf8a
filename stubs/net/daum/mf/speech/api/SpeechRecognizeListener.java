// Stand-in for the Daum speech API listener; SpeechRecognizerClient here feeds it from
// Android's own speech recognizer. Callbacks come on the main thread.
package net.daum.mf.speech.api;

import android.os.Bundle;

public interface SpeechRecognizeListener {

	/** The recognizer is listening. */
	void onReady();

	void onBeginningOfSpeech();

	void onEndOfSpeech();

	void onError(int errorCode, String errorMsg);

	/** Best guess so far. */
	void onPartialResult(String partialResult);

	/**
	 * Final guesses, best first: {@link SpeechRecognizerClient#KEY_RECOGNITION_RESULTS}
	 * (ArrayList&lt;String&gt;) and {@link SpeechRecognizerClient#KEY_CONFIDENCE_VALUES}
	 * (ArrayList&lt;Integer&gt;, 0..100 per guess, 0 when unknown).
	 */
	void onResults(Bundle results);

	/** Input level, 0 (quiet) .. 1 (loud). */
	void onAudioLevel(float audioLevel);

	/** A recording session is over (after onResults or onError). */
	void onFinished();
}
