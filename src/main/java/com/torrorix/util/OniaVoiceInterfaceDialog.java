/*
 * Runs a voice dialog where the user says one of six colour keywords to recolour the parent
 * activity. onCreate fills parallel lists and arrays by index 0 to 5 (short keyword, full label,
 * colour name, word image, label view) and builds the speech recognizer client. Mic clicks start
 * recording, and speech recognition results reach the listener, which passes candidate texts to
 * resultVoiceList. That method highlights the matched word, calls parentActivity.changeBothColor
 * and plays an animation whose end clears the highlight. onCreate must run before the mic is used
 * because it creates client, and dismiss releases the speech library and notifies the activity.
 */
package com.torrorix.util;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorix.activity.MainActivity;
import com.torrorix.bt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.daum.mf.speech.api.SpeechRecognizeListener;
import net.daum.mf.speech.api.SpeechRecognizerClient;
import net.daum.mf.speech.api.SpeechRecognizerManager;

public class OniaVoiceInterfaceDialog extends Dialog {
	private static final String TAG = OniaVoiceInterfaceDialog.class.getName();
	/**
	 * Created in onCreate on the thread running it; listener callbacks post their view changes
	 * through it.
	 */
	Handler handler;
	/**
	 * Short keywords matched against recognition text; position i here must match fullWordList,
	 * wordMap's key, words and wordTextViews at the same i.
	 */
	private List<String> wordList;
	private List<String> fullWordList;
	/**
	 * Keyword to colour name, shown in the toast and passed on to changeBothColor.
	 */
	private Map<String, String> wordMap;
	private TextView[] wordTextViews;
	private ImageView[] words;
	/**
	 * Made visible for the match animation and hidden again when it ends.
	 */
	private ImageView focusedImage;
	private ImageButton micBtn, close;
	
	private MainActivity parentActivity;
	
	public OniaVoiceInterfaceDialog(MainActivity context) {
		// Theme 0 lets the dialog take the default dialog theme from the activity's theme.
		super(context, 0);
		this.parentActivity = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onia_voice_interface);
		
		handler = new Handler();
		
		focusedImage = (ImageView) findViewById(R.id.ani_image);
		
		wordList = new ArrayList<String>();
		wordList.add(parentActivity.getResources().getString(R.string.voice_1));
		wordList.add(parentActivity.getResources().getString(R.string.voice_2));
		wordList.add(parentActivity.getResources().getString(R.string.voice_3));
		wordList.add(parentActivity.getResources().getString(R.string.voice_4));
		wordList.add(parentActivity.getResources().getString(R.string.voice_5));
		wordList.add(parentActivity.getResources().getString(R.string.voice_6));
		
		fullWordList = new ArrayList<String>();
		fullWordList.add(parentActivity.getResources().getString(R.string.voice_1_full));
		fullWordList.add(parentActivity.getResources().getString(R.string.voice_2_full));
		fullWordList.add(parentActivity.getResources().getString(R.string.voice_3_full));
		fullWordList.add(parentActivity.getResources().getString(R.string.voice_4_full));
		fullWordList.add(parentActivity.getResources().getString(R.string.voice_5_full));
		fullWordList.add(parentActivity.getResources().getString(R.string.voice_6_full));
		
		wordMap = new HashMap<String, String>();
		wordMap.put(parentActivity.getResources().getString(R.string.voice_1), "PINK");
		wordMap.put(parentActivity.getResources().getString(R.string.voice_2), "YELLOW");
		wordMap.put(parentActivity.getResources().getString(R.string.voice_3), "MAGENTA");
		wordMap.put(parentActivity.getResources().getString(R.string.voice_4), "TURQUOISE");
		wordMap.put(parentActivity.getResources().getString(R.string.voice_5), "RED");
		wordMap.put(parentActivity.getResources().getString(R.string.voice_6), "OLIVE");
		
		// View ids are not in name order here; the array order, not the id names, decides which
		// image belongs to which keyword.
		words = new ImageView[6];
		words[0] = (ImageView) findViewById(R.id.ImageView07);
		words[1] = (ImageView) findViewById(R.id.ImageView06);
		words[2] = (ImageView) findViewById(R.id.ImageView01);
		words[3] = (ImageView) findViewById(R.id.ImageView02);
		words[4] = (ImageView) findViewById(R.id.ImageView03);
		words[5] = (ImageView) findViewById(R.id.ImageView04);
		
		wordTextViews = new TextView[6];
		wordTextViews[0] = (TextView) findViewById(R.id.TextView02);
		wordTextViews[1] = (TextView) findViewById(R.id.TextView01);
		wordTextViews[2] = (TextView) findViewById(R.id.voiceTextView1);
		wordTextViews[3] = (TextView) findViewById(R.id.TextView03);
		wordTextViews[4] = (TextView) findViewById(R.id.TextView04);
		wordTextViews[5] = (TextView) findViewById(R.id.TextView05);
		
		// Labels show the full phrases, while matching uses the shorter wordList entries.
		for (int i = 0; i < wordTextViews.length; i++)
			wordTextViews[i].setText(fullWordList.get(i));
		
		micBtn = (ImageButton) findViewById(R.id.imageView3);
		
		close = (ImageButton) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		micBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking shows the active mic image, passes flag to startRecording, then flips
				// flag, so the first click passes true, the second false, the third true again.
				micBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_btn));
				client.startRecording(flag);
				flag = !flag;
			}
		});
		
		// The library is initialized before the client is built; dismiss finalizes it.
		SpeechRecognizerManager.getInstance().initializeLibrary(parentActivity);
		SpeechRecognizerClient.Builder builder = new SpeechRecognizerClient.Builder();
		builder.setApiKey("YOUR_SPEECH_API_KEY")
			   .setGlobalTimeOut(5).
			   setServiceType("WEB");
		client = builder.build();
		client.setSpeechRecognizeListener(speechRecognizeListener);
	}
	
	/**
	 * Null until onCreate runs; the mic listener and onEndOfSpeech use it.
	 */
	private SpeechRecognizerClient client;
	
	private void setWordDefault() {
		// Each label's text colour is reset to its word image's background colour, so each
		// background must be a ColorDrawable or the cast throws.
		for (int i = 0; i < words.length; i++) {
			final ColorDrawable buttonColor = (ColorDrawable) words[i].getBackground();
			final int color = buttonColor.getColor();
			wordTextViews[i].setTextColor(color);
		}
		
		words[0].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_1_off));
		words[1].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_2_off));
		words[2].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_3_off));
		words[3].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_4_off));
		words[4].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_5_off));
		words[5].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_6_off));
	}
	
	// Applies the first recognized keyword found in the results; asks to repeat if none matches.
	private void resultVoiceList(ArrayList<String> strList) {
		// Spaces are stripped from both candidate and keyword, so "a b" matches keyword "ab".
		// Candidates are checked in order, and within one, keywords in wordList order. If the
		// first candidate contains keywords 3 and 1, index 1 wins.
		for (String s : strList) {
			s = s.replace(" ", "");
			for (String word : wordList) {
				if (s.contains(word.replace(" ", ""))) {
					// indexOf returns the first equal entry, so a duplicated keyword always
					// resolves to its earlier index.
					final int wordIndex = wordList.indexOf(word);
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Clears any earlier highlight first, so only the new match shows as
							// selected.
							setWordDefault();
							wordTextViews[wordIndex].setTextColor(Color.WHITE);
							switch (wordIndex) {
							case 0:
								words[wordIndex].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_1_on));
								focusedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.talk_icon1));
								break;
							case 1:
								words[wordIndex].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_2_on));
								focusedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.talk_icon2));
								break;
							case 2:
								words[wordIndex].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_3_on));
								focusedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.talk_icon3));
								break;
							case 3:
								words[wordIndex].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_4_on));
								focusedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.talk_icon4));
								break;
							case 4:
								words[wordIndex].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_5_on));
								focusedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.talk_icon5));
								break;
							case 5:
								words[wordIndex].setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_word_6_on));
								focusedImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.talk_icon6));
								break;
							}
							
							micBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_btn_off));
							
							// The colour name fills the color_changed format string and is also
							// sent to the activity.
							String colorStr = wordMap.get(wordList.get(wordIndex));
							Resources resource = parentActivity.getResources();
							Toast.makeText(parentActivity, String.format(resource.getString(R.string.color_changed), colorStr), Toast.LENGTH_SHORT).show();
							parentActivity.changeBothColor(colorStr.toUpperCase());
							
							focusedImage.setVisibility(View.VISIBLE);
							
							Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.voice_ani);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {}
								
								@Override
								public void onAnimationRepeat(Animation animation) {}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									setWordDefault();
									focusedImage.setVisibility(View.INVISIBLE);
								}
							});
							focusedImage.startAnimation(animation);
						}
					});
					// Returning after the first match applies only one colour and skips the "say
					// again" toast below.
					return;
				}
			}
		}
		
		// Reached only when no candidate contains any keyword, including an empty result list.
		handler.post(new Runnable() {
			@Override
			public void run() {
				micBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_btn_off));
				Toast.makeText(parentActivity, parentActivity.getResources().getString(R.string.say_again), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Passed to startRecording and inverted on each mic click; starts true.
	 */
	boolean flag = true;
	private SpeechRecognizeListener speechRecognizeListener = new SpeechRecognizeListener() {
		
		@Override
		public void onResults(Bundle results) {
			Log.d(TAG, "onResults");
			// Both lists must be present in the bundle, since they are logged with toString.
			final ArrayList<String> texts = results.getStringArrayList("recognition_results");
			final ArrayList<Integer> confs = results.getIntegerArrayList("confidence_values");
			
			Log.d(TAG, texts.toString());
			Log.d(TAG, confs.toString());
			
			Runnable run = new Runnable() {
				
				@Override
				public void run() {
					resultVoiceList(texts);
				}
			};
			// On the main thread, the work is posted so it runs after this callback returns.
			// Otherwise it runs at once, and resultVoiceList still posts its view changes through
			// the dialog's handler.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Handler handler = new Handler();
				handler.post(run);
			} else {
				run.run();
			}
		}
		
		@Override
		public void onReady() {
			Log.d(TAG, "onReady");
		}
		
		@Override
		public void onPartialResult(String partialResult) {
			Log.d(TAG, "onPartialResult [" + partialResult + "]");
		}
		
		@Override
		public void onFinished() {
			Log.d(TAG, "onFinished");
		}
		
		@Override
		public void onError(final int errorCode, final String errorMsg) {
			Log.d(TAG, "onError [" + errorCode + ", " + errorMsg + "]");
			// Restores the idle mic image and reports no server response on the dialog's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					micBtn.setImageDrawable(getContext().getResources().getDrawable(R.drawable.onia_voice_btn_off));
					Toast.makeText(parentActivity, parentActivity.getResources().getString(R.string.server_is_not_response), Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void onEndOfSpeech() {
			Log.d(TAG, "onEndOfSpeech");
			// Recording stops as soon as the recognizer detects the end of speech.
			client.stopRecording();
		}
		
		@Override
		public void onBeginningOfSpeech() {
			Log.d(TAG, "onBeginningOfSpeech");
		}
		
		@Override
		public void onAudioLevel(float volume) {
			Log.d(TAG, "onAudioLevel [" + volume + "]");
		}
	};
	
	@Override
	public void dismiss() {
		// Every dismissal, from the close button or elsewhere, also finalizes the speech library
		// and switches off the activity's voice button.
		super.dismiss();
		SpeechRecognizerManager.getInstance().finalizeLibrary();
		parentActivity.voiceOffBtn();
	}
}
