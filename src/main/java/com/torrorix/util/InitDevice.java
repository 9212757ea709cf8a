/*
 * Holds a device's initialization stage, its on/off state for each feature, its top and bottom
 * colors and a request time. Calling setType with DONE fires the IInitDevice callback given to the
 * constructor; writing the public type field directly does not.
 */
package com.torrorix.util;

import com.torrorix.core.OniaColor;

public class InitDevice
{
	public enum InitDeviceType
	{
		INIT,
		WAIT_STATE_START,
		DONE,
		WAIT_STATE_START2,
		WAIT_STATE_START3
	}
	
	/**
	 * Fires initDevice() every time DONE is set, including repeated calls.
	 */
	public void setType(InitDeviceType type)
	{
		this.type = type;
		if ( type == InitDeviceType.DONE)
			initDevice.initDevice();
	}
	
	public enum DeviceTodayState
	{
		ON,
		OFF
	}
	
	public enum DeviceAutoState
	{
		ON,
		OFF
	}
	
	public enum DeviceModeState
	{
		ON,
		OFF
	}
	
	public enum DeviceRgbState
	{
		ON,
		OFF
	}
	
	public enum DeviceFunState
	{
		ON,
		OFF
	}
	
	public enum DevicePowerState
	{
		ON,
		OFF
	}
	
	public InitDeviceType		type;
	
	public DeviceTodayState		todayState;
	public DeviceAutoState		autoState;
	public DeviceModeState		modeState;
	public DeviceRgbState		rgbState;
	public DeviceFunState		funState;
	public DevicePowerState		powerState;
	
	public OniaColor			topColor;
	public OniaColor			bottomColor;
	
	public int					requestTime;
	
	private IInitDevice		initDevice;
	
	public interface IInitDevice
	{
		public void initDevice();
	}
	
	/**
	 * The callback must be non-null before setType(DONE) is called; the constructor never fires
	 * it, even when it is given DONE.
	 */
	public InitDevice(InitDeviceType type, IInitDevice initDevice)
	{
		this.type = type;
		topColor = null;
		bottomColor = null;
		this.requestTime = 1;
		this.initDevice = initDevice;
	}
}
