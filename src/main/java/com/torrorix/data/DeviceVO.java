/*
 * Holds the settings of one device, keyed by its MAC address: owner profile, role, timer and
 * colour-consulting strings, favourite colour pairs, and a DevicePartVO for each of the top and
 * bottom sides. valedate treats a record as usable only when the MAC address is non-empty. A
 * non-empty background set through setBackground is also copied into the static
 * ResponseActivity.backgroundImg, which lives outside this object. Equality compares hashCode
 * values, which cover most string fields and both parts.
 */
package com.torrorix.data;

import android.util.Log;

import com.torrorix.core.FavoriteColorPair;
import com.torrorix.util.ResponseActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceVO {
    /**
     * Gender codes are kept as strings, and new records default to MAN.
     */
    public static final String MAN = "1";
    public static final String WOMAN = "2";
    private static final String TAG = "DeviceVO";
    /**
     * Strings start empty rather than null because hashCode dereferences most of them.
     */
    private String androidId = "";
    private String macAdd = "";
    private String readableId = "";
    private String birthday = "";
    private String gender = MAN;
    private String background = "";
    private String roleOfDevice = "";
    private String timer = "";
    private String hour = "";
    private String minute = "";
    private String location = "";

    private String colorConsultingA = "";
    private String colorConsultingB = "";
    private String colorConsultingC = "";
    private String colorConsultingD = "";
    private String timerOnoff = "";
    private String timerOption = "";
    private String timerSettingHour = "";
    private String timerSettingMin = "";


    /**
     * The getter and setter pass this list object itself; it is left out of hashCode and toString.
     */
    private List<FavoriteColorPair> favoriteColor = new ArrayList<FavoriteColorPair>();

    /**
     * Each side is built with its own constant, so an empty colour queue defaults to a different
     * colour on each side.
     */
    private DevicePartVO top = new DevicePartVO(DevicePartVO.TOP_SIDE);
    private DevicePartVO bottom = new DevicePartVO(DevicePartVO.BOTTOM_SIDE);

    public DeviceVO() {
    }

    /**
     * False for a null or empty MAC address, true otherwise.
     */
    public boolean valedate() {
        return (macAdd == null || macAdd.isEmpty()) ? false : true;
    }

    public String getMacAdd() {
        return macAdd;
    }

    public void setMacAdd(String macAdd) {
        this.macAdd = macAdd;
    }

    public String getReadableId() {
        return readableId;
    }

    public void setReadableId(String readableId) {
        this.readableId = readableId;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Splits on literal dots and zero-pads a one-digit month or day, so '1990.3.7' gives
     * '19900307'. The year is copied unchanged. Any string that does not split into exactly three
     * parts, such as an empty one or '1990-03-07', gives null.
     */
    public String getBirthdayLikeYYYYMMDD() {
        String ymd[] = birthday.split("\\.");
        Log.d(TAG, "birthday : [" + birthday + "] ymd.length [" + ymd.length + "]");
        for (String str : ymd) {
            Log.d(TAG, "str[" + str + "]");
        }
        String result = null;
        if (ymd.length == 3) {
            StringBuffer yyyymmdd = new StringBuffer();
            yyyymmdd.append(ymd[0]);
            if (ymd[1].length() == 1) {
                yyyymmdd.append("0");
            }
            yyyymmdd.append(ymd[1]);
            if (ymd[2].length() == 1) {
                yyyymmdd.append("0");
            }
            yyyymmdd.append(ymd[2]);
            result = yyyymmdd.toString();
        }


        return result;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBackground() {
        return background;
    }

    /**
     * Copies the background to the static field even when it is empty, unlike setBackground.
     */
    public void setBackgroundStaticVal() {
        Log.d(TAG, "setBackground");
        ResponseActivity.backgroundImg = background;
    }

    /**
     * A null or empty value is stored here but leaves the static image as it was.
     */
    public void setBackground(String background) {
        this.background = background;
        if (background != null && !background.isEmpty()) {
            ResponseActivity.backgroundImg = background;
        }
    }

    public String getRoleOfDevice() {
        return roleOfDevice;
    }

    public void setRoleOfDevice(String roleOfDevice) {
        this.roleOfDevice = roleOfDevice;
    }

    /**
     * Rebuilds a top part when the field is null, for example after setTop(null), so callers
     * always receive an object.
     */
    public DevicePartVO getTop() {
        if (top == null) {
            top = new DevicePartVO(DevicePartVO.TOP_SIDE);
        }
        return top;
    }

    public void setTop(DevicePartVO top) {
        this.top = top;
    }

    /**
     * Rebuilds a bottom part on null, the same way getTop does.
     */
    public DevicePartVO getBottom() {
        if (bottom == null) {
            bottom = new DevicePartVO(DevicePartVO.BOTTOM_SIDE);
        }
        return bottom;
    }

    public void setBottom(DevicePartVO bottom) {
        this.bottom = bottom;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    /**
     * Folds the fields in a fixed order from seed 17. androidId, timer, location and favoriteColor
     * are left out, so they never affect equality. Each field included, with top and bottom read
     * directly, must be non-null; a null passed to a setter makes this throw NullPointerException.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + macAdd.hashCode();
        result = 31 * result + readableId.hashCode();
        result = 31 * result + birthday.hashCode();
        result = 31 * result + gender.hashCode();
        result = 31 * result + background.hashCode();
        result = 31 * result + roleOfDevice.hashCode();
        result = 31 * result + hour.hashCode();
        result = 31 * result + minute.hashCode();
        result = 31 * result + top.hashCode();
        result = 31 * result + bottom.hashCode();

        result = 31 * result + colorConsultingA.hashCode();
        result = 31 * result + colorConsultingB.hashCode();
        result = 31 * result + colorConsultingC.hashCode();
        result = 31 * result + colorConsultingD.hashCode();
        result = 31 * result + timerOnoff.hashCode();
        result = 31 * result + timerOption.hashCode();
        result = 31 * result + timerSettingHour.hashCode();
        result = 31 * result + timerSettingMin.hashCode();
        return result;
    }

    /**
     * Equal when the other object is a DeviceVO with the same hash value.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof DeviceVO && this.hashCode() == o.hashCode());
    }

    /**
     * Lists the string fields for logging; the two parts, favourites, androidId, timer and
     * location are not printed.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" macAdd : ");
        sb.append(macAdd);
        sb.append(" readableId : ");
        sb.append(readableId);
        sb.append(" birthday : ");
        sb.append(birthday);
        sb.append(" gender : ");
        sb.append(gender);
        sb.append(" background : ");
        sb.append(background);
        sb.append(" roleOfDevice : ");
        sb.append(roleOfDevice);
        sb.append(" hour : ");
        sb.append(hour);
        sb.append(" minute : ");
        sb.append(minute);

        sb.append(" colorConsultingA : ");
        sb.append(colorConsultingA);
        sb.append(" colorConsultingB : ");
        sb.append(colorConsultingB);
        sb.append(" colorConsultingC : ");
        sb.append(colorConsultingC);
        sb.append(" colorConsultingD : ");
        sb.append(colorConsultingD);
        sb.append(" timerOnoff : ");
        sb.append(timerOnoff);
        sb.append(" timerOption : ");
        sb.append(timerOption);
        sb.append(" timerSettingHour : ");
        sb.append(timerSettingHour);
        sb.append(" timerSettingMin : ");
        sb.append(timerSettingMin);

        return sb.toString();
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<FavoriteColorPair> getFavoriteColor() {
        return favoriteColor;
    }

    public void setFavoriteColor(List<FavoriteColorPair> favoriteColor) {
        this.favoriteColor = favoriteColor;
    }

    public String getColorConsultingA() {
        return colorConsultingA;
    }

    public void setColorConsultingA(String colorConsultingA) {
        this.colorConsultingA = colorConsultingA;
    }

    public String getColorConsultingB() {
        return colorConsultingB;
    }

    public void setColorConsultingB(String colorConsultingB) {
        this.colorConsultingB = colorConsultingB;
    }

    public String getColorConsultingC() {
        return colorConsultingC;
    }

    public void setColorConsultingC(String colorConsultingC) {
        this.colorConsultingC = colorConsultingC;
    }

    public String getColorConsultingD() {
        return colorConsultingD;
    }

    public void setColorConsultingD(String colorConsultingD) {
        this.colorConsultingD = colorConsultingD;
    }

    public String getTimerOnoff() {
        return timerOnoff;
    }

    public void setTimerOnoff(String timerOnoff) {
        this.timerOnoff = timerOnoff;
    }

    public String getTimerOption() {
        return timerOption;
    }

    public void setTimerOption(String timerOption) {
        this.timerOption = timerOption;
    }

    public String getTimerSettingHour() {
        return timerSettingHour;
    }

    public void setTimerSettingHour(String timerSettingHour) {
        this.timerSettingHour = timerSettingHour;
    }

    public String getTimerSettingMin() {
        return timerSettingMin;
    }

    public void setTimerSettingMin(String timerSettingMin) {
        this.timerSettingMin = timerSettingMin;
    }
}
