/*
 * Turns shaking of the device into a timed run of color changes. Each accelerometer reading is
 * sorted into one of four levels; a shake refills the shared time budget, starts the single worker
 * thread on the first shake and sets the delay between changes. The worker spends that delay from
 * the budget, calls nextColor, then waits until a helper thread or a stronger shake wakes it. Once
 * the budget drops below zero it calls stopFun and exits.
 */
package com.torrorix.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.torrorix.core.OniaColor;

import java.util.Date;

/**
 * Registers for accelerometer events on construction. Shaking starts one ColorChangeTask that
 * calls colorChanger.nextColor() in cycles until its time budget runs out, then calls stopFun().
 */
public class ChangeColor implements SensorEventListener
{
	private static final String	TAG			= "ChangeColor";

	public interface IColorChanger
	{
		public void nextColor();
		public void stopFun();
	}
	
	class ColorChangeTask extends Thread
	{
		/**
		 * Checked only at the top of the worker loop, so a kill takes effect after the current
		 * wait ends.
		 */
		boolean		kill			= false;
		
		/**
		 * Holds the last level set by onSensorChanged, from 1 for still up to 4 for the hardest
		 * shake; a notify is sent only when the level rises.
		 */
		public int  LV_STATE = 1;
		
		public void kill()
		{
			kill = true;
		}
		
		/**
		 * Blocks on this thread object's own monitor until _notify is called; an interrupt is
		 * logged and ends the wait early.
		 */
		synchronized void _wait()
		{
			try
			{
				Log.d(TAG,"wait");
				wait();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		
		synchronized void _notify()
		{
			Log.d(TAG,"notify");
			notify();
		}
		
		private long	currentTimeMarker;
		
		@Override
		public void run()
		{
			Log.d(TAG,"start");
			while (!kill)
			{
				Log.d(TAG,"color changer");
				// Each cycle spends the current delay from the budget, then stretches the delay by
				// 1/decay, truncated to long: 150 becomes 166, then 184.
				changeColorParam.timeRemains -= changeColorParam.currentDelay;
				changeColorParam.currentDelay /= changeColorParam.decay;
				
				if ( changeColorParam.timeRemains < 0 )
				{
					Log.d(TAG,"timeRemains is less zero");
					break;
				} else
				{
					colorChanger.nextColor();
					currentTimeMarker=new Date().getTime();
					
					// wakes this task after the current delay unless a newer cycle has started
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							long marker=currentTimeMarker;
							try
							{
								Log.d(TAG,"current delay ["+changeColorParam.currentDelay+"]");
								Thread.sleep(changeColorParam.currentDelay);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							if(marker==currentTimeMarker)
								_notify();
						}
					}).start();
					_wait();
				}
				
			}
			// Runs on the worker thread, either after the budget drops below zero or after a kill.
			colorChanger.stopFun();
		}
	}
	
	public class ChangeColorParam
	{
		public double	decay			= 0.9f;

		public long		currentDelay	= 0;

		public long		timeRemains		= 3000;
	}
	
	private SensorManager	mSensorManager;
	private Sensor			mSensor;
	private final long		max_time		= 3000;

	private IColorChanger	colorChanger;
	private OniaColor		color			= OniaColor.BLUE;

	/**
	 * Per-level delays are 300 ms below lv2, 150 ms below lv3 and 75 ms at or above lv3.
	 */
	private long			baseDelay		= 150;
	private boolean			hasStarted		= false;

	private ColorChangeTask	task			= null;
	
	/**
	 * These are thresholds on the normalized squared magnitude; a reading below lv1 counts as
	 * still.
	 */
	private float lv1=2.0f;
	private float lv2=7.0f;
	private float lv3=15.0f;
	
	
	public ChangeColor(Context context, IColorChanger colorChanger)
	{
		this.colorChanger = colorChanger;
	
		mSensorManager = (SensorManager) context.getSystemService(
				Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener( this, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	private ChangeColorParam	changeColorParam	= new ChangeColorParam();
	
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		Sensor mySensor = event.sensor;
		if ( mySensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			
			// squared acceleration relative to squared gravity
			float acceleate = (x * x + y * y + z * z) / 96.17039f;
			if ( acceleate < lv1)
			{
				if(task!=null){
					task.LV_STATE=1;
					// A still reading sets the delay to the whole budget, so the task ends within
					// about two cycles unless a shake resets timeRemains.
					changeColorParam.currentDelay=max_time;
				}
			} else
			{
				// Any reading at or above lv1 refills the budget, so the task keeps cycling for as
				// long as the shaking continues.
				changeColorParam.timeRemains = max_time;
				if ( hasStarted == false)
				{
					Log.d(TAG,"");
					hasStarted = true;
					task = new ColorChangeTask();
					task.start();
				}
				if(acceleate < lv2){
					changeColorParam.currentDelay = baseDelay*2;
					// The task is woken only when the level rises, so a harder shake shows the
					// next color at once instead of after the old, longer delay.
					if(task.LV_STATE<2){
						task._notify();
					}
					task.LV_STATE=2;
				}else
				if(acceleate < lv3){
					changeColorParam.currentDelay = baseDelay;
					if(task.LV_STATE<3){
						task._notify();
					}
					task.LV_STATE=3;
				}else
				{
					changeColorParam.currentDelay = baseDelay/2;
					if(task.LV_STATE<4){
						task._notify();
					}
					task.LV_STATE=4;
				}
				
				Log.i( "GYRO",
						Float.toString( acceleate )+changeColorParam.timeRemains+" : "+changeColorParam.currentDelay);
				
			}
		}
		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	/**
	 * Replaces the stored color, which starts as BLUE, with the result of its getRandomColor and
	 * returns it.
	 */
	public OniaColor getRandomColor()
	{
		color = color.getRandomColor();
		return color;
	}
	
	/**
	 * Clears task and hasStarted so the next shake starts a new worker; it does nothing unless the
	 * task is still alive.
	 */
	public void stop()
	{
		if ( task != null && task.isAlive())
		{
			task.kill();
			task=null;
			hasStarted = false;
		}
	}
	
	public void unregisterListener()
	{
		mSensorManager.unregisterListener( this);
	}
}
