// Stand-in for the Daum speech API library manager: holds the application Context that
// SpeechRecognizerClient uses for Android's speech recognizer, and frees the clients' recognizers
// on finalizeLibrary.
package net.daum.mf.speech.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecognizerManager {

	private static final SpeechRecognizerManager instance = new SpeechRecognizerManager();

	private Context context;
	private final List<SpeechRecognizerClient> clients = new ArrayList<SpeechRecognizerClient>();

	private SpeechRecognizerManager() {
	}

	public static SpeechRecognizerManager getInstance() {
		return instance;
	}

	/** Must come before SpeechRecognizerClient.startRecording. */
	public synchronized void initializeLibrary(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Stops and frees every client built since, and forgets the Context. */
	public void finalizeLibrary() {
		List<SpeechRecognizerClient> toFree;
		synchronized (this) {
			context = null;
			toFree = new ArrayList<SpeechRecognizerClient>(clients);
			clients.clear();
		}
		for (SpeechRecognizerClient client : toFree) {
			client.release();
		}
	}

	synchronized Context getContext() {
		return context;
	}

	synchronized void register(SpeechRecognizerClient client) {
		clients.add(client);
	}
}
