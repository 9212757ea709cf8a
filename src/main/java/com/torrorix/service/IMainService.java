package com.torrorix.service;

import android.content.Context;
import android.content.res.Resources;

/**
 * MainActivity Service Interface 
 */
public interface IMainService {
    
    /**
     * 기기 전원 스위치 ON/OFF 설정
     * @param value
     */
    public void devicePowerSwitchSetChecked(boolean value);
    
    /**
     * 자동설정 버튼의 ON/OFF 설정
     * @param value
     */
    public void autoBtnSetChecked(boolean value);
    
    /**
     * 기능설정 버튼의 ON/OFF 설정
     * @param value
     */
    public void funBtnSetChecked(boolean value);
    
    /**
     * Today 버튼의 ON/OFF 설정
     * @param value
     */
    public void setTodayBtnSetChecked(boolean value);

    /**
     * 등록 단말 목록 중 선택된 디바이스 화면에 설정
     * 
     * @param checkNum 체크 된 기기 번호
     */
    public void selectRegisteredDeviceUI(String checkNum);

    public Context getContext();

    /**
     * Same signature as Activity's, so an Activity implementing this interface satisfies it
     * without extra code.
     */
    public Resources getResources();

    /**
     * 바뀌어진 색 상태에 맞게 배경을 바꿈
     */
    public void setBG();

    /**
     * 선택된 기기명을 화면에 설정한다.
     * @param deviceName
     */
    public void setDeviceName(String deviceName);

    public void showToast(final String msg);

    /**
     * Matches Activity.runOnUiThread. The action runs on the main thread, where views may be
     * changed.
     */
    public void runOnUiThread(Runnable action);

    /**
     * 전면 화면의 상단 사용자 색 설정 표시를 바꿔준다.
     * @param colorHex
     */
    public void changeTopColorInApp(String colorHex);
    
    /**
     * 전면 화면의 하단 사용자 색 설정 표시를 바꿔준다.
     * @param colorHex
     */
    public void changeBottomColorInApp(String colorHex);
    
    /**
     * RGB 색을 바꿔준다.
     * @param rgb
     */
    public void changeRgbColor(String rgb);
}
