/*
 * Logs a user in and out through the Facebook SDK's Session API and copies the results into a
 * DevicePartVO and the owning SocialActivity. facebookLogin opens a session and stores its access
 * token, then queries the Graph /me endpoint and stores the user's id, name and a reordered
 * birthday. facebookLogout closes the active session and clears its token. The activity must
 * forward its results through onActivityResult so the SDK can finish the login flow.
 */
package com.torrorix.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.torrorix.activity.SocialActivity;
import com.torrorix.data.DevicePartVO;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FacebookAdapter
{
	
	protected static final String		TAG				= "FacebookAdapter";
																									
	/**
	 * These read permissions are passed only by the logout path's openActiveSession call; the
	 * login path opens its session without them.
	 */
	public static List<String>			fbPermission	= new LinkedList<String>();
	
	static
	{
		fbPermission.add( "email");
		fbPermission.add( "user_birthday");
	}
	
	private SocialActivity				context;
	
	private DevicePartVO				vo;
	
	public FacebookAdapter(SocialActivity context, DevicePartVO vo)
	{
		this.context = context;
		this.vo = vo;
	}
	
	public void facebookLogin()
	{
		try
		{
			// Logs the base64 SHA digest of each signing certificate of the package
			// "com.torrorix"; if the package or the algorithm is missing, this is ignored and
			// login goes on.
			PackageInfo info = context.getPackageManager().getPackageInfo( "com.torrorix", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md = MessageDigest.getInstance( "SHA");
				md.update( signature.toByteArray());
				Log.d( TAG, Base64.encodeToString( md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e)
		{
		
		} catch (NoSuchAlgorithmException e)
		{
		
		}
		
		// The callback runs on session state changes; work starts only once the session is open.
		Session.openActiveSession( context, true, new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				if ( session.isOpened())
				{
					String token = session.getAccessToken();
					vo.setFacebookToken( token);
					// make request to the /me API
					Request.newMeRequest( session, new Request.GraphUserCallback()
					{
						
						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, Response response)
						{
							if ( user != null)
							{
								// The activity receives the user's display name, while the VO
								// receives both the id and the name.
								context.setFacebookId( user.getName());
								vo.setFacebookId( user.getId());
								vo.setFacebookName( user.getName());
								try
								{
									String birthday = user.getBirthday();
									// The first non-digit character is used as the separator, so
									// "01/31/1990" is stored as 1990-01-31 and "1990-01-31" stays
									// as it is; any other shape is not stored, and a null birthday
									// throws inside the try and is ignored.
									Pattern p = Pattern.compile( "[^0-9]");
									Matcher m = p.matcher( birthday);
									if ( m.find())
									{
										String splitor = m.group();
										String[] splitbirthday = birthday.split( splitor);
										if ( splitbirthday.length == 3)
										{
											if ( splitbirthday[0].length() == 4)
											{
												vo.setFacebookBirthday( splitbirthday[0] + "-" + splitbirthday[1] + "-" + splitbirthday[2]);
											} else if ( splitbirthday[2].length() == 4)
											{
												vo.setFacebookBirthday( splitbirthday[2] + "-" + splitbirthday[0] + "-" + splitbirthday[1]);
											}
										}
									}
								} catch (Exception e)
								{}
								
								Log.d( "FacebookAdapter", "Hello " + user.getBirthday() + "!");
							}
						}
					}).executeAsync();
				}
			}
		});
	}
	
	public void facebookLogout()
	{
		Session fSession = Session.getActiveSession();
		
		// With an active session, it is closed at once; otherwise a session is opened with UI
		// allowed, only to be closed when it opens.
		if ( fSession != null)
		{
			Log.d( TAG, "session is not null");
			fSession.closeAndClearTokenInformation();
			context.setFacebookId( "");
		} else
		{
			Log.d( TAG, "session is null");
			
			Session.openActiveSession( context, true, fbPermission, new Session.StatusCallback()
			{
				
				@Override
				public void call(Session session, SessionState state, Exception exception)
				{
					if ( session.isOpened())
					{
						Log.d( TAG, "do session close");
						
						session.closeAndClearTokenInformation();
						
						context.setFacebookId( "");
						
					}
				}
			});
		}
	}
	
	/**
	 * Forwards the result using the stored activity, not the socialActivity argument, and needs an
	 * active session to exist.
	 */
	public void onActivityResult(SocialActivity socialActivity, int requestCode, int resultCode, Intent data)
	{
		Session.getActiveSession().onActivityResult( context, requestCode, resultCode, data);
	}
	
}
