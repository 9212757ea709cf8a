/*
 * Sends form-encoded POST requests to a single server endpoint and hands the response body back
 * through a Handler.Callback. Each public request method builds name/value pairs: a "func" value
 * selects the server operation, and the other fields come from DeviceVO or the arguments. postData
 * then runs the HTTP call on a new thread. The callback runs on that background thread, with
 * Message.obj set to the body string, or to null on a non-2xx status, a missing entity or any
 * caught exception. Callers must switch to the UI thread themselves. One shared instance comes
 * from getInstance, and the endpoint is fixed once in WEB_URI when the class loads.
 */
package com.torrorix.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torrorix.data.DeviceVO;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AppCommunicator {
	/**
	 * Form field whose value chooses the server operation; the *_FUNC constants below are its
	 * possible values.
	 */
	private static final String FUNC = "func";

	private static final String TAG = "AppCommunicator";
	private static final String VOICE_FUNC = "voice";
	private static final String SNS_FUNC = "sns";
	private static final String SNS_DATA_FUNC = "sns_data";
	private static final String BIORYTHM_FUNC = "biorhythm";

	private static final String UID = "uid";
	private static final String PID = "pid";
	private static final String BIRTHDAY = "birthday";
	private static final String GENDER = "gender";
	private static final String LOCATION = "location";
	private static final String SUID = "suid";
	private static final String SUNAME = "suname";
	private static final String SPOSTINGID = "spostingid";
	private static final String SGROUP = "sgroup";
	private static final String REGIST_DATE = "regist_date";
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	private static final String VOICE_DATA = "voice";

    /**
     * Default endpoint, used when the onia.server property is absent.
     */
    public static final Uri uri =  Uri.parse("https://server.example:780/if.php");

	/**
	 * Built once from the setting onia.server, or from uri when it is not set. It stays null if
	 * parsing fails.
	 */
	public static  URI WEB_URI;

	static {
		try {
			WEB_URI = new URI(System.getProperty("onia.server", uri.toString()));
		} catch (URISyntaxException e) {
			Log.e(TAG, e.toString());
		}
	}

	public static final String INSTAGRAM_GROUP = "instagram";
	public static final String FACEBOOK_GROUP = "facebook";
	public static final String KAKAO_GROUP = "kakao";

	private static AppCommunicator theInstance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppCommunicator getInstance() {
		if (theInstance == null) {
			theInstance = new AppCommunicator();
		}
		return theInstance;
	}

	/**
	 * Package-private, so code outside com.torrorix.core has to go through getInstance.
	 */
	AppCommunicator() {

	}

	/**
	 * Sends func=biorhythm with six fields, matching the list's initial capacity. The location
	 * must be set on vo beforehand, which TodayActivity does.
	 */
	public void getBiorythmColor(DeviceVO vo, Handler.Callback callback) {
		Log.d(TAG, "sendInformation");


		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
		nameValuePairs.add(new BasicNameValuePair(FUNC, BIORYTHM_FUNC));
		if (vo == null) {
			Log.e(TAG, "vo is null");
		}
		nameValuePairs.add(new BasicNameValuePair(UID, vo.getAndroidId()));
		nameValuePairs.add(new BasicNameValuePair(PID, vo.getMacAdd()));
		nameValuePairs.add(new BasicNameValuePair(BIRTHDAY, vo.getBirthdayLikeYYYYMMDD()));
		nameValuePairs.add(new BasicNameValuePair(GENDER, vo.getGender()));
		nameValuePairs.add(new BasicNameValuePair(LOCATION, vo.getLocation()));

		Log.i(TAG + ":getBiorythmColor", nameValuePairs.toString());
		postData(nameValuePairs, callback);
	}

	@Deprecated
	public void getColorconsulting() {
	}

	
	/**
	 * Nothing is notified when this finishes: postData gets a null callback, so the server's reply
	 * is only logged.
	 */
	public void saveSocialData(DeviceVO vo, String suid, String suname, String spostingid, String sgroup,
			final String title, final String message, String regist_date) {
		Log.d(TAG, "saveSocialData");


		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);

		nameValuePairs.add(new BasicNameValuePair(FUNC, SNS_DATA_FUNC));
		nameValuePairs.add(new BasicNameValuePair(UID, vo.getAndroidId()));
		nameValuePairs.add(new BasicNameValuePair(PID, vo.getMacAdd()));
		nameValuePairs.add(new BasicNameValuePair(SGROUP, sgroup));
		nameValuePairs.add(new BasicNameValuePair(SUID, suid));
		nameValuePairs.add(new BasicNameValuePair(SUNAME, suname));
		nameValuePairs.add(new BasicNameValuePair(SPOSTINGID, spostingid));
		nameValuePairs.add(new BasicNameValuePair(TITLE, title));
		nameValuePairs.add(new BasicNameValuePair(MESSAGE, message));
		// ISO-8601 timestamp to "yyyy-MM-dd HH:mm:ss" style
		String regTime = regist_date.replaceAll("T", " ").replaceAll("Z", "");
		// A value with no 'T' or 'Z' passes through unchanged. An empty regist_date gives an empty
		// regTime, and the regist_date field is then left out of the request.
		if (!regTime.isEmpty())
			nameValuePairs.add(new BasicNameValuePair(REGIST_DATE, regTime));

		Log.i(TAG + ":saveSocialData", nameValuePairs.toString());
		postData(nameValuePairs, null);
	}

	public void getSocialDiagnosedColor(DeviceVO vo, Handler.Callback callback) {
		Log.d(TAG, "getSocialDiagnosedColor");


		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		nameValuePairs.add(new BasicNameValuePair(FUNC, SNS_FUNC));
		nameValuePairs.add(new BasicNameValuePair(UID, vo.getAndroidId()));
		nameValuePairs.add(new BasicNameValuePair(PID, vo.getMacAdd()));
		// Uses the top part's birthday when it is non-empty. Otherwise it falls back to
		// vo.getBirthday() with every '.' replaced by '-', so dot-separated parts become
		// dash-separated.
		String birthday = vo.getTop().getFacebookBirthday();
		if (birthday.equals("")) {
			birthday = vo.getBirthday().replaceAll("\\.", "-");
		}
		Log.d(TAG, "birthday : [" + birthday + "]");
		nameValuePairs.add(new BasicNameValuePair(BIRTHDAY, birthday));

		Log.i(TAG + ":getSocialDiagnosedColor", nameValuePairs.toString());
		postData(nameValuePairs, callback);
	}


	/**
	 * Sends only the func value and the raw message. No device identifiers are included, unlike
	 * the other requests.
	 */
	public void getVoiceDiagnosedColor(String message, Handler.Callback callback) {
		Log.d(TAG, "getVoiceDiagnosedColor");

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair(FUNC, VOICE_FUNC));
		nameValuePairs.add(new BasicNameValuePair(VOICE_DATA, message));
		Log.i(TAG + ":getVoiceDiagnosedColor", nameValuePairs.toString());

		postData(nameValuePairs, callback);
	}

	/**
	 * Each call starts its own thread and its own DefaultHttpClient, so concurrent requests share
	 * nothing except WEB_URI.
	 */
	private void postData(final List<NameValuePair> nameValuePairs, final Handler.Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "postData to [" + WEB_URI + "]");
				for (NameValuePair nameValuePair : nameValuePairs) {
					Log.d(TAG, "data : [" + nameValuePair.getName() + "] [" + nameValuePair.getValue() + "]");
				}
				String response = null;
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(WEB_URI);
				try {
					// The pairs are form-encoded as UTF-8, so non-ASCII titles or messages keep
					// their characters.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					response = httpClient.execute(httpPost, new ResponseHandler<String>() {
						@Override
						public String handleResponse(HttpResponse restResponse) throws ClientProtocolException,
								IOException {
							// A 2xx status returns the body, or null if there is no entity. Any
							// other status, for example 404, throws ClientProtocolException, which
							// is caught below and leaves response null.
							int status = restResponse.getStatusLine().getStatusCode();
							if (status >= 200 && status < 300) {
								HttpEntity entity = restResponse.getEntity();
								return entity != null ? EntityUtils.toString(entity) : null;
							} else {
								throw new ClientProtocolException("Unexpected response status: " + status);
							}
						}
					});
				} catch (ClientProtocolException e) {
					Log.d(TAG, "ClientProtocolException " + e.toString());
				} catch (IOException e) {
					Log.d(TAG, "IOException " + e.toString());
				} catch (Throwable e) {
					Log.d(TAG, "Throwable " + e.toString());
				}
				Log.d(TAG, "response [" + response + "]");
				// The callback runs synchronously on this worker thread, not on the caller's
				// thread.
				if (callback != null) {
					Log.d(TAG, "do callback");
					if (response == null) {
						Log.e(TAG, "response is null");
					}
					// The Message is built directly, not obtained from a Handler, so only obj
					// carries meaning.
					Message msg = new Message();
					msg.obj = response;
					Log.d("11111111", "?\uc520\u5ac4\uace0\uae59?\ub572\u6e90\ub6b0\uae59?\ub572\u6e90?");
					callback.handleMessage(msg);
				}

			}
		}).start();

	}
}
