// Stand-in for the Daum speech API client: hands recording on to android.speech.SpeechRecognizer
// and passes its events and results to the SpeechRecognizeListener (results in the Bundle keys
// the Daum API uses). The API key, time-out and service type are kept but not used.
package net.daum.mf.speech.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class SpeechRecognizerClient {
	public static final String KEY_RECOGNITION_RESULTS = "recognition_results";
	public static final String KEY_CONFIDENCE_VALUES = "confidence_values";

	public static class Builder {
		public Builder setApiKey(String apiKey) {
			return this;
		}

		public Builder setGlobalTimeOut(int seconds) {
			return this;
		}

		public Builder setServiceType(String serviceType) {
			return this;
		}

		public SpeechRecognizerClient build() {
			SpeechRecognizerClient client = new SpeechRecognizerClient();
			SpeechRecognizerManager.getInstance().register(client);
			return client;
		}
	}

	private SpeechRecognizeListener listener;
	private SpeechRecognizer recognizer;

	public void setSpeechRecognizeListener(SpeechRecognizeListener listener) {
		this.listener = listener;
	}

	/** Starts listening; false, with onError, when the device has no recognizer. */
	public boolean startRecording(boolean flag) {
		Context context = SpeechRecognizerManager.getInstance().getContext();
		if (context == null || !SpeechRecognizer.isRecognitionAvailable(context)) {
			listener.onError(SpeechRecognizer.ERROR_CLIENT, "no speech recognition service");
			listener.onFinished();
			return false;
		}
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(new Relay());
		}
		recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
				.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH));
		return true;
	}

	public void stopRecording() {
		if (recognizer != null) {
			recognizer.stopListening();
		}
	}

	/** Frees the recognizer (finalizeLibrary calls this). */
	void release() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

	/** Passes Android's recognizer events on to the Daum-style listener. */
	private final class Relay implements RecognitionListener {
		@Override
		public void onReadyForSpeech(Bundle params) {
			listener.onReady();
		}

		@Override
		public void onBeginningOfSpeech() {
			listener.onBeginningOfSpeech();
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			listener.onAudioLevel(Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f)));
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			listener.onEndOfSpeech();
		}

		@Override
		public void onError(int error) {
			listener.onError(error, "speech recognizer error " + error);
			listener.onFinished();
		}

		@Override
		public void onResults(Bundle results) {
			ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (texts == null) {
				texts = new ArrayList<String>();
			}
			float[] scores = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
			ArrayList<Integer> confidences = new ArrayList<Integer>();
			for (int i = 0; i < texts.size(); i++) {
				confidences.add(scores != null && i < scores.length ? Math.round(scores[i] * 100) : 0);
			}
			Bundle out = new Bundle();
			out.putStringArrayList(KEY_RECOGNITION_RESULTS, texts);
			out.putIntegerArrayList(KEY_CONFIDENCE_VALUES, confidences);
			listener.onResults(out);
			listener.onFinished();
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
			ArrayList<String> texts = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (texts != null && !texts.isEmpty()) {
				listener.onPartialResult(texts.get(0));
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	}
}
