/*
 * Picks a device color for today in one of two ways and hands a short code string to
 * OniaColor.getColor. The bio path parses a birth date and turns the days lived into three sine
 * cycles. Each cycle is sorted into one of four bands, and the three bands select a code from a
 * fixed 4×4×4 table. The consulting path joins the user's color entries from the four DeviceVO
 * slots into a list. It picks one entry by the day count since a fixed start date, then resolves
 * that entry against comma-separated lines read from the given stream. Both results depend on the
 * current system clock, so they change as whole days pass.
 */
package com.torrorix.service;

import android.util.Log;

import com.torrorix.core.OniaColor;
import com.torrorix.data.DeviceVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * 기기색을 리턴하는 Service
 */
public class ConsultService implements IConsultService {
    
    private static final String TAG = "ConsultService";
    
    /**
     * Expects birthday to start with eight digits in yyyyMMdd form; a shorter string makes
     * substring throw, and non-digits make parseInt throw NumberFormatException.
     */
    public OniaColor getTodaysBioColor(String birthday) {
        
        // For "19900515" this gives year 1990, month 5 and day 15; the month is lowered by one
        // below for GregorianCalendar.
        int i_year = Integer.parseInt(birthday.substring(0, 4));
        int i_month = Integer.parseInt(birthday.substring(4, 6));
        int i_day = Integer.parseInt(birthday.substring(6, 8));
        
        // GregorianCalendar의 월은 0부터 시작
        Date date = new GregorianCalendar(i_year, i_month - 1, i_day, 0, 0).getTime();
        Date now = new Date();
        GregorianCalendar cal = new GregorianCalendar();
        
        // Whole days from local midnight of the birth date to now; integer division drops any
        // partial day, so the value rises by one only once a further full 24 hours have passed.
        long leftdays = (now.getTime() - date.getTime()) / (24L * 60 * 60 * 1000);

        // The constant is 2π, so each value runs one full sine wave every 33, 28 or 23 days; with
        // leftdays 0 all three are 0, and with leftdays 7 the physical value is sin(2π·7/23) ≈
        // 0.94.
        float intellect = (float) Math.sin(6.283185307179586D * leftdays / 33);
        float emotion = (float) Math.sin(6.283185307179586D * leftdays / 28);
        float physic = (float) Math.sin(6.283185307179586D * leftdays / 23);

        int int_intellect, int_emotion, int_physic; // 컬러 계산
        // Bands for each value: below -0.51 is 1, from -0.51 up to 0 is 2, from 0 up to 0.5 is 3,
        // and 0.5 or more is 4, so every float ends up in 1 to 4.
        if (intellect < -0.51) int_intellect = 1; 
        else if (intellect < 0.00) int_intellect = 2;
        else if (intellect < 0.50) int_intellect = 3;
        else int_intellect = 4;
        if (emotion < -0.51) int_emotion = 1;
        else if (emotion < 0.00) int_emotion = 2;
        else if (emotion < 0.50) int_emotion = 3;
        else int_emotion = 4;
        if (physic < -0.51) int_physic = 1;
        else if (physic < 0.00) int_physic = 2;
        else if (physic < 0.50) int_physic = 3;
        else int_physic = 4;
        
        // Every band is 1 to 4 and each of the 64 combinations is listed below, so this empty
        // value is always replaced before the return.
        String todaysBioColor = "";
        
        // Lookup order is intellect, then emotion, then physical band; for example, leftdays 0
        // gives bands 3, 3, 3, which selects "08".
        switch (int_intellect) {
        case 1:
            switch (int_emotion) {
            case 1:
                switch (int_physic) {
                case 1: todaysBioColor = "02";break;
                case 2: todaysBioColor = "06";break;
                case 3: todaysBioColor = "09";break;
                case 4: todaysBioColor = "0B";break;
                }
                break;
            case 2:
                switch (int_physic) {
                case 1: todaysBioColor = "09";break;
                case 2: todaysBioColor = "0D";break;
                case 3: todaysBioColor = "0B";break;
                case 4: todaysBioColor = "0D";break;
                }
                break;
            case 3:
                switch (int_physic) {
                case 1: todaysBioColor = "02";break;
                case 2: todaysBioColor = "08";break;
                case 3: todaysBioColor = "01";break;
                case 4: todaysBioColor = "0D";break;
                }
                break;
            case 4:
                switch (int_physic) {
                case 1: todaysBioColor = "09";break;
                case 2: todaysBioColor = "08";break;
                case 3: todaysBioColor = "0A";break;
                case 4: todaysBioColor = "0E";break;
                }
                break;
            }
            break;
        case 2:
            switch (int_emotion) {
            case 1:
                switch (int_physic) {
                case 1: todaysBioColor = "02";break;
                case 2: todaysBioColor = "0E";break;
                case 3: todaysBioColor = "07";break;
                case 4: todaysBioColor = "04";break;
                }
                break;
            case 2:
                switch (int_physic) {
                case 1: todaysBioColor = "08";break;
                case 2: todaysBioColor = "0A";break;
                case 3: todaysBioColor = "0A";break;
                case 4: todaysBioColor = "0E";break;
                }
                break;
            case 3:
                switch (int_physic) {
                case 1: todaysBioColor = "0A";break;
                case 2: todaysBioColor = "04";break;
                case 3: todaysBioColor = "0C";break;
                case 4: todaysBioColor = "01";break;
                }
                break;
            case 4:
                switch (int_physic) {
                case 1: todaysBioColor = "09";break;
                case 2: todaysBioColor = "0C";break;
                case 3: todaysBioColor = "0B";break;
                case 4: todaysBioColor = "01";break;
                }
                break;
            }
            break;
        case 3:
            switch (int_emotion) {
            case 1:
                switch (int_physic) {
                case 1: todaysBioColor = "0D";break;
                case 2: todaysBioColor = "05";break;
                case 3: todaysBioColor = "06";break;
                case 4: todaysBioColor = "02";break;
                }
                break;
            case 2:
                switch (int_physic) {
                case 1: todaysBioColor = "04";break;
                case 2: todaysBioColor = "04";break;
                case 3: todaysBioColor = "08";break;
                case 4: todaysBioColor = "05";break;
                }
                break;
            case 3:
                switch (int_physic) {
                case 1: todaysBioColor = "03";break;
                case 2: todaysBioColor = "04";break;
                case 3: todaysBioColor = "08";break;
                case 4: todaysBioColor = "0C";break;
                }
                break;
            case 4:
                switch (int_physic) {
                case 1: todaysBioColor = "0B";break;
                case 2: todaysBioColor = "01";break;
                case 3: todaysBioColor = "09";break;
                case 4: todaysBioColor = "03";break;
                }
                break;
            }
            break;
        case 4:
            switch (int_emotion) {
            case 1:
                switch (int_physic) {
                case 1: todaysBioColor = "07";break;
                case 2: todaysBioColor = "02";break;
                case 3: todaysBioColor = "01";break;
                case 4: todaysBioColor = "07";break;
                }
                break;
            case 2:
                switch (int_physic) {
                case 1: todaysBioColor = "01";break;
                case 2: todaysBioColor = "0C";break;
                case 3: todaysBioColor = "04";break;
                case 4: todaysBioColor = "01";break;
                }
                break;
            case 3:
                switch (int_physic) {
                case 1: todaysBioColor = "0C";break;
                case 2: todaysBioColor = "09";break;
                case 3: todaysBioColor = "0E";break;
                case 4: todaysBioColor = "0B";break;
                }
                break;
            case 4:
                switch (int_physic) {
                case 1: todaysBioColor = "06";break;
                case 2: todaysBioColor = "07";break;
                case 3: todaysBioColor = "0D";break;
                case 4: todaysBioColor = "01";break;
                }
                break;
            }
            break;
        }
            
        // The two-character code from the table is passed straight to OniaColor.getColor, which
        // turns it into the returned color.
        return OniaColor.getColor(todaysBioColor);
    }
    
    /**
     * Each list entry is one key character followed by an integer, such as "R2". The key is
     * matched case-insensitively against the first field of stream lines, and the number selects
     * which matching line to use, counting from 0. The stream is read to the matching line and
     * then closed.
     */
    public OniaColor getTodaysConsultingColor(DeviceVO deviceVO, InputStream is) {
        
        // 입력되어 있는 컬러만 붙여서 배열로 만듬         
        String strColorList = "";
        
        // A slot is used only if it is non-null and non-empty. A value containing "A:" is used
        // only when it is longer than three characters, and then only from its third character on;
        // any other value is appended whole.
        if (deviceVO.getColorConsultingA() != null && !deviceVO.getColorConsultingA().equals("")) {
            if (deviceVO.getColorConsultingA().contains("A:")) {
                if (deviceVO.getColorConsultingA().length() > 3) {
                    // For example, "A:R0,G1" appends "R0,G1,".
                    strColorList += deviceVO.getColorConsultingA().substring(2) + ",";
                    Log.d("test",strColorList);
                }
            } else {
                strColorList += deviceVO.getColorConsultingA() + ",";
            }
            // A slot value that already ends with a comma would leave ",," here, so one comma is
            // dropped to avoid an empty list entry.
            if (strColorList.endsWith(",,")) strColorList = strColorList.substring(0, strColorList.length()-1);
        }
        
        if (deviceVO.getColorConsultingB() != null && !deviceVO.getColorConsultingB().equals("")) {
            if (deviceVO.getColorConsultingB().contains("B:")) {
                if (deviceVO.getColorConsultingB().length() > 3) {
                    strColorList += deviceVO.getColorConsultingB().substring(2) + ",";
                }
            } else {
                strColorList += deviceVO.getColorConsultingB() + ",";
            }
            if (strColorList.endsWith(",,")) strColorList = strColorList.substring(0, strColorList.length()-1);
        }
        
        if (deviceVO.getColorConsultingC() != null && !deviceVO.getColorConsultingC().equals("")) {
            if (deviceVO.getColorConsultingC().contains("C:")) {
                if (deviceVO.getColorConsultingC().length() > 3) {
                    strColorList += deviceVO.getColorConsultingC().substring(2) + ",";
                }
            } else {
                strColorList += deviceVO.getColorConsultingC() + ",";
            }
            if (strColorList.endsWith(",,")) strColorList = strColorList.substring(0, strColorList.length()-1);
        }
        
        if (deviceVO.getColorConsultingD() != null && !deviceVO.getColorConsultingD().equals("")) {
            if (deviceVO.getColorConsultingD().contains("D:")) {
                if (deviceVO.getColorConsultingD().length() > 3) {
                    strColorList += deviceVO.getColorConsultingD().substring(2) + ",";
                }
            } else {
                strColorList += deviceVO.getColorConsultingD() + ",";
            }
            if (strColorList.endsWith(",,")) strColorList = strColorList.substring(0, strColorList.length()-1);
        }
        // 완성된 배열에 끝에 "," 생기는것 처리
        if (strColorList.endsWith(",")) strColorList = strColorList.substring(0, strColorList.length()-1);
        
        // 2000년 12월 31일 23시59분 시작 
        Date d1 = new GregorianCalendar(2000, 11, 31, 23, 59).getTime(); // 시작
        
        // Elapsed time is measured from 23:59 on 31 December 2000 in the device's default time
        // zone.
        Date now = new Date(); // 현재
        long nowMillis = now.getTime(); // 현재의 시스템 시간인 밀리초 값을 가짐
        long elapsedMillis = nowMillis - d1.getTime(); // 빼기
        
        // Entries may hold several comma-separated colors from one slot, so the list length is the
        // total number of entries across all slots, not the number of slots.
        String[] arrColorList = strColorList.split(",");
        long check = elapsedMillis / (24L * 60 * 60 * 1000); // 날짜로 체크할 용도 밀리초 -> 초 -> 분 -> 시간 -> 일
        // The day count modulo the list length rotates through the entries one per day; with
        // entries "R0,G1,B0" and 7000 days, 7000 % 3 = 1 selects "G1".
        long checkDate = elapsedMillis / (24L * 60 * 60 * 1000) % arrColorList.length;
        // 남은 날짜(long) % 사용자가 설정해 놓은 배열의 크기(0부터 시작 주의)
        
        Log.d("111111111", ""+strColorList);
        Log.d("111111111", ""+checkDate);
        Log.d("222222222", ""+check);
        Log.d("333333333", ""+arrColorList.length);
        
        int todays = (int) checkDate;
        
        if (todays > arrColorList.length) todays = arrColorList.length;
        
        String strTodaysColorHex = "";
        // The stream is decoded as UTF-8, and closing this reader in the finally block also closes
        // the caller's stream, so the caller must not reuse it.
        BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
        try {
            int count = 0;
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                StringTokenizer st = new StringTokenizer(line, ",");
                // Every line, matching or not, must hold at least one token, or nextToken throws
                // NoSuchElementException.
                String head = st.nextToken();
                
                // colorList에 들어간 값이랑 입력 스트림의 줄과의 비교 Start
                if (head.equalsIgnoreCase(arrColorList[todays].substring(0, 1))) {
                    // Skips the second field and takes the third as the hex color, so any line
                    // whose first field matches the key must have at least three fields.
                    head = st.nextToken();
                    head = st.nextToken();
                    // Holds the third field of the latest matching line, so if the stream ends
                    // before the requested occurrence, the last matching line's color is kept.
                    strTodaysColorHex = head;
                    // 설정된 컬러목록의 색을 포함하는 줄
                    if(count==Integer.parseInt(arrColorList[todays].substring(1))){
                        break;
                    }else{
                        // Counts only lines whose key matched; for "G1", the first "G" line sets
                        // count to 1 and the second "G" line stops the loop.
                        count++;
                    }
                } else {
                    continue;
                }
                // colorList에 들어간 값이랑 입력 스트림의 줄과의 비교 End
            }
            Log.d("asdf","asdf");
        } catch (IOException e) {
            // A read error ends the loop, and whatever color was found up to that point is still
            // returned.
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path, including after a break or an exception, so the stream is
                // released once the loop ends.
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }        
        
        // If no line matched the key, the empty string is passed to OniaColor.getColor unchanged.
        return OniaColor.getColor(strTodaysColorHex);
    }
}
