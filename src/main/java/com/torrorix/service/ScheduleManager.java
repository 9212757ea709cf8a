/*
 * Bound service that keeps repeating timers, each sending one command string through Commands:
 * COLOR_HANDLER every three hours, KAKAO_CHECKER and INSTAGRAM_CHECKER every hour, DAILY_CHECKER
 * every twelve hours. The timers are static, so they outlive one instance and each start command
 * reuses them instead of adding more.
 */
package com.torrorix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.torrorix.core.Commands;
import com.torrorix.data.DevicePartVO;

import java.util.Timer;
import java.util.TimerTask;

public class ScheduleManager extends Service{

	protected static final String TAG = "ScheduleManager";

	private static Timer colorHandler = null ;
	private static Timer fbChecker = null;
	private static Timer kakaoChecker = null;
	private static Timer instagramChecker = null;
	private static Timer dailyChecker = null;

	private final IBinder binder = new ScheduleManagerGetterBinder();
	
	// Binder Service
	public class ScheduleManagerGetterBinder extends Binder {
		public ScheduleManager getService(){
			return ScheduleManager.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Creates and starts a timer only when none exists; the first command fires at once, with zero
	 * delay, then every period. The caller must store the returned timer.
	 */
	private Timer check(Timer checker, long period, final String cmd){
		if(checker==null){
			checker = new Timer();
			checker.schedule(new TimerTask() {
				@Override
				public void run() {
					Commands.sendCommand(ScheduleManager.this, cmd);
				}
			},0,period);
		}
		return checker;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		/**
		 * 체크할것들
		 */
		long color = DevicePartVO.TIMER._3HOUR.getPeriod();
		long kakao = DevicePartVO.TIMER._1HOUR.getPeriod();
		long instagram = DevicePartVO.TIMER._1HOUR.getPeriod();
		long daily = DevicePartVO.TIMER._12HOUR.getPeriod();
		colorHandler = check(colorHandler,color,"COLOR_HANDLER");
		kakaoChecker = check(kakaoChecker,kakao,"KAKAO_CHECKER");
		instagramChecker = check(instagramChecker,instagram,"INSTAGRAM_CHECKER");
		dailyChecker = check(dailyChecker,daily,"DAILY_CHECKER");
		
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
}
