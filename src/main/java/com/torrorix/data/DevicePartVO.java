/*
 * Holds the lamp state for one side of a device: a queue of colour values whose head is the
 * current colour, a brightness string, a rotation clock, and per-side social and menu settings.
 * setColor or setRandomColor fills the queue. getColor and getColorValue read the head, refilling
 * an empty queue with the side's default, and getNextColor moves the head to the tail.
 * shouldChangeColor compares the time since lastColorChanged with currentPeriod, and a zero
 * lastColorChanged turns rotation off. Equality and hashing depend only on the queue and the
 * brightness.
 */
package com.torrorix.data;

import android.util.Log;

import com.torrorix.core.OniaBrightness;
import com.torrorix.core.OniaColor;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DevicePartVO {
    public static final String TOP_SIDE = "TOP_SIDE";
    public static final String BOTTOM_SIDE = "BOTTOM_SIDE";
    public static final String SELECTED_MENU_ROLE_OF_DEVICE = "SELECTED_MENU_ROLE_OF_DEVICE";
    public static final String SELECTED_MENU_DIRECT = "SELECTED_MENU_DIRECT";
    public static final String SELECTED_MENU_BIORHYTHM = "SELECTED_MENU_BIORHYTHM";
    public static final String SELECTED_MENU_RANDOM = "SELECTED_MENU_RANDOM";
    public static final String SELECTED_MENU_SOCIAL = "SELECTED_MENU_SOCIAL";
    /**
     * Separator that setColor uses to tell a colour list from a single colour.
     */
    public static final transient String delimeter = ",";
    private static final transient String TAG = "DeviceTopPartVO";
    private String bright = "";
    /**
     * Integer brightness kept apart from bright; it starts at 128 and is only read and written
     * through its accessors.
     */
    private int brightDet = 128;
    /**
     * Set once by the constructor and used to pick the default colour. Any value other than
     * TOP_SIDE or BOTTOM_SIDE gives no default.
     */
    private String whichSide = "";
    /**
     * The queue is rotated rather than consumed, so getNextColor never changes its size.
     */
    private Queue<String> colorQueue = new LinkedList<String>();
    private String lastColorHex = "";
    /**
     * Epoch milliseconds of the last colour-list assignment; 0 means rotation is off.
     */
    private long lastColorChanged = 0L;
    /**
     * Rotation interval in milliseconds, 10,800,000 by default.
     */
    private long currentPeriod = TIMER._3HOUR.getPeriod();
    private String facebook = "";
    private String sms = "";
    private String kakao = "";
    private String twitter = "";
    private String etc = "";
    private String line = "";
    private String instagram = "";

    private String facebookId;
    private String facebookName;

    private String faceBookToken = "";

    private String selectedMenu = "";
    private String extraData = "";
    private String facebookBirthday = "";

    public DevicePartVO(String chooseWhichSidePart) {
        whichSide = chooseWhichSidePart;
    }

    public String getFacebookBirthday() {
        return facebookBirthday;
    }

    public void setFacebookBirthday(String facebookBirthday) {
        this.facebookBirthday = facebookBirthday;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public String getFacebookToken() {
        return faceBookToken;
    }

    /**
     * Reads the current colour before the queue is cleared, since clearing would lose it. It then
     * loads every other colour in random order, reshuffling until the head differs from that
     * colour so the visible colour changes, and starts the rotation clock.
     */
    public void setRandomColor() {
        String current = getColor();
        List<String> colors = OniaColor.getColorInList();
        colors.remove(OniaColor.TOP.getValue()); // the app's markers are no lamp colours
        colors.remove(OniaColor.BOTTOM.getValue());
        Collections.shuffle(colors);

        while (colors.get(0).equals(current)) {
            Collections.shuffle(colors);
        }

        colorQueue.clear();
        colorQueue.addAll(colors);

        lastColorChanged = System.currentTimeMillis();
    }

    /**
     * Returns the head without removing it. With an empty queue, TOP_SIDE first gets RED and
     * BOTTOM_SIDE gets BLUE; any other side leaves the queue empty, and peek returns null.
     */
    public String getColor() {
        if (colorQueue.isEmpty()) {
            Log.i(TAG, "ColorQueue is empty");
            if (whichSide.equals(TOP_SIDE)) {
                colorQueue.add(OniaColor.RED.getValue());
            } else if (whichSide.equals(BOTTOM_SIDE)) {
                colorQueue.add(OniaColor.BLUE.getValue());
            }
        }
        String color = colorQueue.peek();
        Log.d(TAG, "get color : " + color + " color queue " + colorQueue.toString());
        return color;
    }

    public void setLastColorHex(String hexColor) {
        this.lastColorHex = hexColor;
    }

    public String getLastColorHex() {
        return lastColorHex;
    }

    /**
     * Fills an empty queue with the same defaults as getColor, then resolves the head through
     * OniaColor.getColor. It strips the leading '#' and parses the rest as base 16, so '#FF0000'
     * gives 16711680.
     */
    public int getColorValue() {
        if (colorQueue.isEmpty()) {
            Log.i(TAG, "ColorQueue is empty");
            if (whichSide.equals(TOP_SIDE)) {
                colorQueue.add(OniaColor.RED.getValue());
            } else if (whichSide.equals(BOTTOM_SIDE)) {
                colorQueue.add(OniaColor.BLUE.getValue());
            }
        }
        String color = colorQueue.peek();
        Log.d(TAG, "get color : " + color + " color queue " + colorQueue.toString());
        return Integer.parseInt(OniaColor.getColor(color).getHex().replaceFirst("#", ""), 16);
    }

    /**
     * True only after rotation has started and more than currentPeriod has passed; with the
     * default period it turns true 10,800,001 ms after the last change.
     */
    public boolean shouldChangeColor() {
        return lastColorChanged != 0 && (System.currentTimeMillis() - lastColorChanged > currentPeriod);
    }

    /**
     * Moves the head to the tail and returns the new head through getColor, so [A, B, C] becomes
     * [B, C, A] and returns B. A one-element queue returns that same element, and an empty queue
     * gets CLEAR, which is then returned.
     */
    public String getNextColor() {
        if (colorQueue.isEmpty()) {
            Log.i(TAG, "ColorQueue is empty");
            colorQueue.add(OniaColor.CLEAR.getValue());
        }

        Log.i(TAG, "CurrentColorQueue: [" + colorQueue.toString() + "]");
        String result = colorQueue.poll();
        Log.i(TAG, "Polled color: [" + result + "]");
        colorQueue.offer(result);
        Log.i(TAG, "After polling ColorQueue: [" + colorQueue.toString() + "]");
        return getColor();
    }

    /**
     * Every call also resets brightness to level FIVE.
     */
    public void setColor(String color) {
        Log.i(TAG, "setColor input:[" + color + "]");
        bright = OniaBrightness.FIVE.getHexValue();
        // A comma list replaces the queue with each token, matched first as a colour value and
        // then by name. Tokens that match neither are dropped, so 'RED,xyz' yields one entry. The
        // rotation clock then starts.
        if (color.contains(delimeter)) {
            Log.i(TAG, "has delimeter");
            colorQueue.clear();
            String colors[] = color.split(delimeter);
            Log.i(TAG, "colors are [" + colors + "]");
            for (String c : colors) {
                OniaColor tColor = OniaColor.getColor(c);
                if (tColor == null) {
                    tColor = OniaColor.getColorByName(c);
                }
                if (tColor != null) {
                    colorQueue.add(tColor.getValue());
                }
            }
            lastColorChanged = System.currentTimeMillis();
        } else {
            Log.i(TAG, "has no delimeter");
            colorQueue.clear();
            colorQueue.add(color);

            // 색 변경 방지
            lastColorChanged = 0L;
        }
    }

    /**
     * Null falls back to level FIVE; hashCode dereferences bright, so it must not stay null.
     */
    public String getBright() {
        if (bright == null) {
            bright = OniaBrightness.FIVE.getHexValue();
        }
        return bright;
    }

    public int getBrightDet() {
        return brightDet;
    }

    /**
     * Null is stored as an empty string so hashCode can use it.
     */
    public void setBright(String bright) {
        this.bright = bright == null ? "" : bright;
    }

    public void setBrightDet(int brightDet) {
        this.brightDet = brightDet;
    }

    /**
     * Two parts count as equal when their hash values match, so only the colour queue and the
     * brightness decide it.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof DevicePartVO && this.hashCode() == o.hashCode());
    }

    /**
     * Combines the queue's hash and the brightness string, starting from seed 13; the side, timers
     * and social fields do not count.
     */
    @Override
    public int hashCode() {
        int result = 13;
        result = 31 * result + colorQueue.hashCode();

        result = 31 * result + this.bright.hashCode();
        return result;
    }

    /**
     * Gives Object's identity string plus the queue contents and the brightness, for logging.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" color : ");
        sb.append(colorQueue.toString());
        sb.append(" bright : ");
        sb.append(bright);
        return sb.toString();
    }

    /**
     * Returns the field itself, so changes a caller makes alter this part's current colour.
     */
    public Queue<String> getColorQueue() {
        return colorQueue;
    }

    public void setColorQueue(Queue<String> colorQueue) {
        this.colorQueue = colorQueue;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getSms() {
        return sms;
    }

    public String getKakao() {
        return kakao;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getEtc() {
        return etc;
    }

    public String getLine() {
        return line;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public void setKakao(String kakao) {
        this.kakao = kakao;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setFacebookToken(String token) {
        this.faceBookToken = token;
    }

    public String getSelectedMenu() {
        return selectedMenu;
    }

    /**
     * Any menu other than SELECTED_MENU_ROLE_OF_DEVICE clears extraData, so extra data is kept
     * only under that menu. The argument must be non-null because equals is called on it.
     */
    public void setSelectedMenu(String selectedMenu) {
        this.selectedMenu = selectedMenu;
        if (!this.selectedMenu.equals(SELECTED_MENU_ROLE_OF_DEVICE)) {
            this.setExtraData("");
        }
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    /**
     * Rotation intervals in milliseconds, each written as seconds times 1000; _TEST is 4000 ms.
     */
    public static enum TIMER {

        DAY(86400 * 1000L), _12HOUR(43200 * 1000L), _6HOUR(21600 * 1000L), _3HOUR(10800 * 1000L),
        _1HOUR(3600 * 1000L), _30MINUTE(1800 * 1000L), _10MINUTE(600 * 1000L), _5MINUTE(300 * 1000L),
        _1MINUTE(60 * 1000L), _TEST(4 * 1000L);

        private long period;

        TIMER(long period) {
            this.period = period;
        }

        public long getPeriod() {
            return period;
        }
    }
}
