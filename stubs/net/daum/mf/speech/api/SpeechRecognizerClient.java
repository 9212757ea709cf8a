// Stand-in for the Daum speech API client: hands recording on to android.speech.SpeechRecognizer
// and passes its events and results to the SpeechRecognizeListener (results in the Bundle keys
// the Daum API uses). The API key is kept but not used.
package net.daum.mf.speech.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

public class SpeechRecognizerClient {

	/** Service types; WEB listens for short search-like phrases, the others for free speech. */
	public static final String SERVICE_TYPE_WEB = "WEB";
	public static final String SERVICE_TYPE_DICTATION = "DICTATION";
	public static final String SERVICE_TYPE_LOCAL = "LOCAL";
	public static final String SERVICE_TYPE_WORD = "WORD";

	/** Bundle key of the guesses in onResults: ArrayList&lt;String&gt;, best first. */
	public static final String KEY_RECOGNITION_RESULTS = "recognition_results";
	/** Bundle key of the guesses' confidences in onResults: ArrayList&lt;Integer&gt;, 0..100. */
	public static final String KEY_CONFIDENCE_VALUES = "confidence_values";

	/** Error codes 1..9 are android.speech.SpeechRecognizer.ERROR_* passed on unchanged. */
	public static final int ERROR_NETWORK_TIMEOUT = SpeechRecognizer.ERROR_NETWORK_TIMEOUT;
	public static final int ERROR_NETWORK = SpeechRecognizer.ERROR_NETWORK;
	public static final int ERROR_AUDIO = SpeechRecognizer.ERROR_AUDIO;
	public static final int ERROR_SERVER = SpeechRecognizer.ERROR_SERVER;
	public static final int ERROR_CLIENT = SpeechRecognizer.ERROR_CLIENT;
	public static final int ERROR_SPEECH_TIMEOUT = SpeechRecognizer.ERROR_SPEECH_TIMEOUT;
	public static final int ERROR_NO_MATCH = SpeechRecognizer.ERROR_NO_MATCH;
	public static final int ERROR_RECOGNIZER_BUSY = SpeechRecognizer.ERROR_RECOGNIZER_BUSY;
	public static final int ERROR_INSUFFICIENT_PERMISSIONS = SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS;
	/** The device has no speech recognition service. */
	public static final int ERROR_RECOGNIZER_UNAVAILABLE = -1;
	/** SpeechRecognizerManager.initializeLibrary was not called (or finalizeLibrary was). */
	public static final int ERROR_LIBRARY_NOT_INITIALIZED = -2;
	/** The global time-out passed before a result came. */
	public static final int ERROR_GLOBAL_TIMEOUT = -3;

	/** Collects the settings; build() needs no Context (the manager holds it). */
	public static class Builder {
		private String apiKey;
		private int globalTimeOut = 10;
		private String serviceType = SERVICE_TYPE_WEB;

		public Builder setApiKey(String apiKey) {
			this.apiKey = apiKey;
			return this;
		}

		/** @param seconds longest time one recording may take; 0 or less for no limit */
		public Builder setGlobalTimeOut(int seconds) {
			this.globalTimeOut = seconds;
			return this;
		}

		public Builder setServiceType(String serviceType) {
			this.serviceType = serviceType;
			return this;
		}

		public SpeechRecognizerClient build() {
			SpeechRecognizerClient client = new SpeechRecognizerClient(apiKey, globalTimeOut, serviceType);
			SpeechRecognizerManager.getInstance().register(client);
			return client;
		}
	}

	private final String apiKey;
	private final int globalTimeOut;
	private final String serviceType;
	private final Handler main = new Handler(Looper.getMainLooper());
	private SpeechRecognizeListener listener;
	private SpeechRecognizer recognizer;
	private boolean recording;

	private final Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			if (recording) {
				recording = false;
				if (recognizer != null) {
					recognizer.cancel();
				}
				SpeechRecognizeListener l = listener;
				if (l != null) {
					l.onError(ERROR_GLOBAL_TIMEOUT, "no result within " + globalTimeOut + " s");
					l.onFinished();
				}
			}
		}
	};

	private SpeechRecognizerClient(String apiKey, int globalTimeOut, String serviceType) {
		this.apiKey = apiKey;
		this.globalTimeOut = globalTimeOut;
		this.serviceType = serviceType;
	}

	public void setSpeechRecognizeListener(SpeechRecognizeListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts listening (on the main thread); a recording in progress is dropped first.
	 *
	 * @param flag kept from the Daum API; Android's recognizer has no such option, so it has no
	 *            effect
	 * @return false if the library is not initialized or the device has no recognizer (the
	 *         listener also gets onError then)
	 */
	public boolean startRecording(boolean flag) {
		final Context context = SpeechRecognizerManager.getInstance().getContext();
		if (context == null) {
			fail(ERROR_LIBRARY_NOT_INITIALIZED, "SpeechRecognizerManager.initializeLibrary was not called");
			return false;
		}
		if (!SpeechRecognizer.isRecognitionAvailable(context)) {
			fail(ERROR_RECOGNIZER_UNAVAILABLE, "no speech recognition service on this device");
			return false;
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (recognizer == null) {
					recognizer = SpeechRecognizer.createSpeechRecognizer(context);
					recognizer.setRecognitionListener(new Relay());
				} else if (recording) {
					recognizer.cancel();
				}
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, SERVICE_TYPE_WEB.equals(serviceType)
						? RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH
						: RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
				intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
				intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
				recording = true;
				main.removeCallbacks(timeOut);
				if (globalTimeOut > 0) {
					main.postDelayed(timeOut, globalTimeOut * 1000L);
				}
				recognizer.startListening(intent);
			}
		});
		return true;
	}

	/** Stops listening; results of what was heard still come to the listener. */
	public void stopRecording() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (recognizer != null && recording) {
					recognizer.stopListening();
				}
			}
		});
	}

	/** Drops the recording and frees the recognizer (finalizeLibrary calls this). */
	void release() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				main.removeCallbacks(timeOut);
				recording = false;
				if (recognizer != null) {
					recognizer.destroy();
					recognizer = null;
				}
			}
		});
	}

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			main.post(r);
		}
	}

	private void fail(final int code, final String message) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				SpeechRecognizeListener l = listener;
				if (l != null) {
					l.onError(code, message);
					l.onFinished();
				}
			}
		});
	}

	private static String describe(int error) {
		switch (error) {
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: return "network timeout";
		case SpeechRecognizer.ERROR_NETWORK: return "network error";
		case SpeechRecognizer.ERROR_AUDIO: return "audio recording error";
		case SpeechRecognizer.ERROR_SERVER: return "server error";
		case SpeechRecognizer.ERROR_CLIENT: return "client error";
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: return "no speech heard";
		case SpeechRecognizer.ERROR_NO_MATCH: return "no match";
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: return "recognizer busy";
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: return "no RECORD_AUDIO permission";
		default: return "speech recognizer error " + error;
		}
	}

	/** Passes Android's recognizer events on to the Daum-style listener. */
	private final class Relay implements RecognitionListener {
		@Override
		public void onReadyForSpeech(Bundle params) {
			if (listener != null) listener.onReady();
		}

		@Override
		public void onBeginningOfSpeech() {
			if (listener != null) listener.onBeginningOfSpeech();
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			// Android reports roughly -2..10 dB; spread that over 0..1
			if (listener != null) listener.onAudioLevel(Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f)));
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			if (listener != null) listener.onEndOfSpeech();
		}

		@Override
		public void onError(int error) {
			if (!recording) {
				return; // already ended (time-out or cancel)
			}
			recording = false;
			main.removeCallbacks(timeOut);
			if (listener != null) {
				listener.onError(error, describe(error));
				listener.onFinished();
			}
		}

		@Override
		public void onResults(Bundle results) {
			recording = false;
			main.removeCallbacks(timeOut);
			ArrayList<String> texts = results == null ? null
					: results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (texts == null) {
				texts = new ArrayList<String>();
			}
			float[] scores = results == null ? null : results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
			ArrayList<Integer> confidences = new ArrayList<Integer>(texts.size());
			for (int i = 0; i < texts.size(); i++) {
				float score = scores != null && i < scores.length ? scores[i] : 0f;
				confidences.add(Math.max(0, Math.round(score * 100)));
			}
			Bundle out = new Bundle();
			out.putStringArrayList(KEY_RECOGNITION_RESULTS, texts);
			out.putIntegerArrayList(KEY_CONFIDENCE_VALUES, confidences);
			if (listener != null) {
				listener.onResults(out);
				listener.onFinished();
			}
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
			ArrayList<String> texts = partialResults == null ? null
					: partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (listener != null && texts != null && !texts.isEmpty()) {
				listener.onPartialResult(texts.get(0));
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	}
}
