package com.torrorix.service;

import com.torrorix.core.OniaColor;
import com.torrorix.data.DeviceVO;

import java.io.InputStream;

/**
 * 기기색을 리턴하는 Service Interface
 */
public interface IConsultService {
    
    /**
     * 생년월일 정보를 기반으로 바이오색을 리턴한다.
     */
    public OniaColor getTodaysBioColor(String birthday);
    
    /**
     * 입력되어 있는 컬러들 중 오늘의 컬러를 결정하여 리턴한다.
     */
    public OniaColor getTodaysConsultingColor(DeviceVO deviceVO, InputStream input);
    
}
