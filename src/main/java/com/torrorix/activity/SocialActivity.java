/*
 * Links Kakao, Instagram and Facebook accounts to a DevicePartVO received serialized under VO_TAG,
 * and returns the updated VO when OK is pressed. Each successful link writes a non-empty marker or
 * id into the matching VO field, and changeImgSettedSocial switches the three icons between their
 * on and off images from those fields. Facebook login goes through FacebookAdapter, which is built
 * with the same VO and receives every onActivityResult. Kakao state comes from the Kakao Session,
 * which is set up in onResume with callBack, and Instagram uses an authorize listener. onStart
 * must fill vo, fbAdapter and the views before onResume, because onResume touches the kakao
 * button.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.exception.KakaoException;
import com.kakao.widget.LoginButton;
import com.torrorix.bt.R;
import com.torrorix.core.Commands;
import com.torrorix.data.DevicePartVO;
import com.torrorix.util.FacebookAdapter;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

import net.londatiga.android.instagram.Instagram;
import net.londatiga.android.instagram.InstagramSession;
import net.londatiga.android.instagram.InstagramUser;

public class SocialActivity extends ResponseActivity {
	private static final String TAG = "SocialActivity";
	
	/**
	 * Callers must use this key, "DEVICE_VO", both to pass the VO in and to read it back from the
	 * result.
	 */
	public static final String VO_TAG = "DEVICE_VO";
	
	private Button ok;
	private Button cancel;
	
	/**
	 * Shared by every link handler, by the Kakao callback and by FacebookAdapter; it holds the
	 * link state that the icons show.
	 */
	private DevicePartVO vo;
	
	private ImageButton instagram;
	private ImageButton facebook;
	private ImageButton kakao;
	private LoginButton kakaoLoginBtn;
	
	private FacebookAdapter fbAdapter;
	
	private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
	private static final String CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
	private static final String REDIRECT_URI = "http://localhost";
	private Instagram mInstagram;
	private InstagramSession mInstagramSession;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);	
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		((HomeAsUp)findViewById(R.id.home_au)).setTitle(R.string.social_analysis);
	}
	
	public void onStart() {
		super.onStart();
		String deviceVOString = getIntent().getStringExtra(VO_TAG);
		// Deserialized only when still null, so links made earlier survive later onStart calls.
		if(vo == null)
			vo = (DevicePartVO)Serializer.fromString(deviceVOString);
		// Created once and given the current vo object.
		if(fbAdapter == null){
			fbAdapter = new FacebookAdapter(this, vo);
		}
		initLayout();
		// When the location string resource equals "de", the Kakao button is hidden, but it keeps
		// its space in the layout.
		if(getString(R.string.location).equals("de")){
			kakao.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Sets the result but does not finish; the OK listener calls finish right after it.
	 */
	private void save(){
		Intent intent = new Intent();
		intent.putExtra(VO_TAG, Serializer.toSerializedString(vo));
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * etc, twitter, line and sms each only show this "server is not responding" toast.
	 */
	private void _error() {
		showToast(getResources().getString(R.string.server_is_not_response));
	}

	protected void etc() {
		_error();
	}

	protected void twitter() {
		_error();
	}

	protected void facebook() {
		// An empty Facebook field means the account is not linked, so login starts; otherwise only
		// a toast is shown.
		if(vo.getFacebook().isEmpty()){
			fbAdapter.facebookLogin();
		} else {
			showAlreadyFacebook();
		}
	}
	
	/**
	 * A null id is a failure: it shows a toast, returns false and leaves vo unchanged. An empty id
	 * unlinks the account by also clearing the name, id and token. A non-empty id links it and
	 * shows a success toast. Both of those cases refresh the icons and return true.
	 */
	public boolean setFacebookId(String fbId){
		if(fbId == null) {
			// 실패
			showToast(getResources().getString(R.string.cannot_crowl_facebook_id));
			return false;
		}
		vo.setFacebook(fbId);
		if(fbId.isEmpty()){
			vo.setFacebookName("");
			vo.setFacebookId("");
			vo.setFacebookToken("");
		} else {
			// 성공, 새로운 facebook 계정이 연동되었습니다.
			showToast(getResources().getString(R.string.connected_facebook_account));
		}
		changeImgSettedSocial();
		return true;
	}

	protected void line() {
		_error();
	}
	
	// /////////////////////////////////////////////////////////
	// KAKAO
    private static final String KAKAO_TAG = "KAKAO";
    
        
    /**
     * An opened session marks Kakao as linked with a toast; a closed session clears the Kakao
     * field and turns its icon off.
     */
    SessionCallback callBack = new SessionCallback() {
        @Override
        public void onSessionOpened() {
            SocialActivity.this.onSessionOpened(true);        
        }
 
        @Override
        public void onSessionClosed(final KakaoException exception) {
        	// 카카오 세션 종료시 
			vo.setKakao("");
            changeImgSettedSocial();
        }        
     
    };

    protected void onResume() {
    	super.onResume();
    	
    	// 액티비티가 실행될 때마다 Session 을 초기화 한다. 
        if (Session.initializeSession(this, callBack)) {
            Log.d(KAKAO_TAG, "INITIALIZE SESSION");
            kakao.setImageDrawable(getResources().getDrawable(R.drawable.social_icon2_off));
        } else if (Session.getCurrentSession().isOpened()){ // Session 이 Open 된 경우 
        	Log.d(KAKAO_TAG, "ISOPENED");
        	onSessionOpened(false);
        	changeImgSettedSocial();
        } 
    }
    /**
     * 세션이 오픈된 결과값을 전달한다.
     */
    private void onSessionOpened(boolean showTost){
        // Any non-empty marker makes the icon show as linked; the command name tells the command
        // handler which check to run.
        vo.setKakao("kakao");
        Commands.sendCommand(this, "KAKAO_CHECKER");
        if(showTost)
        	showToast(getResources().getString(R.string.connected_kakaostory_account));
        changeImgSettedSocial();
    }
    
    private void onInstagramOpened(){
        vo.setInstagram("instagram");
        Commands.sendCommand(this, "INSTAGRAM_CHECKER");
        showToast(getResources().getString(R.string.connected_instargram_account));
        changeImgSettedSocial();
    }
    
    // //////////////////////////////////////////////


	protected void kakao() {
		if(vo.getKakao().isEmpty()){
			// Hands the login to the Kakao LoginButton; the VO changes only when the session later
			// reports through callBack.
			kakaoLoginBtn.performClick();
		} else {
			showAlreadyKakao();
		}
	}

	private void instagram() {
		if(vo.getInstagram().isEmpty()){
			// A new Instagram object is created on every tap while unlinked. An already active
			// session links at once; otherwise authorize is called, and errors or a cancel are
			// only logged, leaving vo unchanged.
			mInstagram = new Instagram(this, CLIENT_ID, CLIENT_SECRET, REDIRECT_URI);
			mInstagramSession = mInstagram.getSession();

			if (mInstagramSession.isActive()) {
				onInstagramOpened();
			} else {
				mInstagram.authorize(new Instagram.InstagramAuthListener() {
					@Override
					public void onSuccess(InstagramUser user) {
						onInstagramOpened();
					}

					@Override
					public void onError(String error) {
						Log.d(TAG, "instagram error: "+ error);

					}

					@Override
					public void onCancel() {
						Log.d(TAG, "instagram canceled");
					}
				});
			}	
		} else {
			showAlreadyInstagram();
		}
	}

	protected void sms() {
		_error();
	}

	/*
	 * 이미지 셑 해주기..
	 */
	private void changeImgSettedSocial() {
		// Posts to the UI thread so that session and auth callbacks can call this method whatever
		// thread they run on.
		runOnUiThread(new Runnable() {
			public void run() {
				if (vo.getKakao().isEmpty())
					kakao.setImageDrawable(getResources().getDrawable(R.drawable.social_icon2_off));
				else
					kakao.setImageDrawable(getResources().getDrawable(R.drawable.social_icon2));

				// A null Instagram field is also treated as unlinked; the Kakao and Facebook
				// fields are only checked for empty.
				if (vo.getInstagram() == null || vo.getInstagram().isEmpty())
					instagram.setImageDrawable(getResources().getDrawable(R.drawable.social_icon7_off));
				else
					instagram.setImageDrawable(getResources().getDrawable(R.drawable.social_icon7));

				if (vo.getFacebook().isEmpty())
					facebook.setImageDrawable(getResources().getDrawable(R.drawable.social_icon4_off));
				else
					facebook.setImageDrawable(getResources().getDrawable(R.drawable.social_icon4));
			}
		});

	}

	/**
	 * 画面の部品を初期化します。
	 */
	private void initLayout(){
		ok = (Button)findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				save();
				finish();
			}
		});
		cancel = (Button)findViewById(R.id.add_onia_cancel_btn);
		cancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		kakao = (ImageButton)findViewById(R.id.social_menu2);
        kakaoLoginBtn = (LoginButton) findViewById(R.id.com_kakao_login);
		instagram = (ImageButton)findViewById(R.id.social_menu7);
		facebook = (ImageButton)findViewById(R.id.social_menu4);
		// Sets the icons from the current vo before the listeners are attached, so the screen
		// opens showing the existing links.
		changeImgSettedSocial();
		kakao.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				kakao();
			}
		});
		instagram.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				instagram();
			}
		});
		facebook.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				facebook();
			}
		});
	}
	

	private void showAlreadyFacebook() {
		showToast(getResources().getString(R.string.already_connected_facebook_account));
	}
	
	private void showAlreadyKakao() {
		showToast(getResources().getString(R.string.already_connected_kakaostory_account));
	}
	
	private void showAlreadyInstagram() {
		showToast(getResources().getString(R.string.already_connected_instargram_account));
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);				
		// Forwards every result to FacebookAdapter so that a Facebook login started by
		// facebookLogin can complete.
		fbAdapter.onActivityResult(this, requestCode, resultCode, data);
	}
}
