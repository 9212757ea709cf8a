/*
 * Lets the user pick a top and a bottom colour for one device from two rows of colour buttons, and
 * sends each pick to the device at once. The device arrives as a serialised DeviceVO in the VO_TAG
 * extra and is decoded in onStart. Each tap updates that object, sends the colour through the
 * controller that DeviceControllerManager returns for the device's getMacAdd value, and moves the
 * check mark with chooseColor. The close button serialises the edited device back under VO_TAG as
 * an OK result.
 */
package com.torrorix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.chiralcode.colorpicker.MultiColorPicker;
import com.torrorix.bt.R;
import com.torrorix.core.CommunicationProtocolManager;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.core.OniaColor;
import com.torrorix.core.OniaMode;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.CustomColorSelectItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeywordActivity extends ResponseActivity {

    public static final String VO_TAG = "DeviceVO";
    private static final String TAG = KeywordActivity.class.getSimpleName();
    /**
     * 28 item ids: positions 0 to 13 form the top row and 14 to 27 the bottom row, in the order
     * that initLayout and chooseColor index them.
     */
    private static final List<Integer> ids = Arrays.asList(R.id.color_select_top_item_01, R.id.color_select_top_item_02,
            R.id.color_select_top_item_03, R.id.color_select_top_item_04, R.id.color_select_top_item_05,
            R.id.color_select_top_item_06, R.id.color_select_top_item_07, R.id.color_select_top_item_08,
            R.id.color_select_top_item_09, R.id.color_select_top_item_10, R.id.color_select_top_item_11,
            R.id.color_select_top_item_12, R.id.color_select_top_item_13, R.id.color_select_top_item_14,
            R.id.color_select_bottom_item_01, R.id.color_select_bottom_item_02, R.id.color_select_bottom_item_03,
            R.id.color_select_bottom_item_04, R.id.color_select_bottom_item_05, R.id.color_select_bottom_item_06,
            R.id.color_select_bottom_item_07, R.id.color_select_bottom_item_08, R.id.color_select_bottom_item_09,
            R.id.color_select_bottom_item_10, R.id.color_select_bottom_item_11, R.id.color_select_bottom_item_12,
            R.id.color_select_bottom_item_13, R.id.color_select_bottom_item_14);
    private static final List<OniaColor> colors = Arrays.asList(OniaColor.values());
    /**
     * Filled by initLayout in ids order, so index topBottom * 14 + j reaches item j of a row.
     */
    private List<CustomColorSelectItem> chooseColor = new ArrayList<CustomColorSelectItem>();
    private ImageButton ok;
    private DeviceVO device = null;
    private ImageView oniaColorTab = null;
    private ImageView colorPickerTab = null;
    MultiColorPicker colorPicker = null;
    
    /**
     * The last colour picked for each row, set by the click handlers.
     */
    OniaColor topColor = null;
    OniaColor bottomColor = null;
    OniaMode nowMode = null;
    boolean colorChangeDelayFlag = false;
    int rgbSeq = 0;
    
    boolean tbFlag = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_whole_color);
        
        // 16 = DISPLAY_SHOW_CUSTOM
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setCustomView(R.layout.color_actionbar);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        
        this.oniaColorTab = (ImageView) findViewById(R.id.oniaColorTab);
        this.colorPickerTab = (ImageView) findViewById(R.id.colorPickerTab);
        this.colorPicker = (MultiColorPicker) findViewById(R.id.colorPicker);
    }

    @Override
    public void onStart() {
        super.onStart();
        String deviceVOString = getIntent().getStringExtra(VO_TAG);
        // Decoding only while device is null keeps the edits made before the activity was stopped
        // and restarted, instead of reloading the original extra.
        if (device == null)
            device = (DeviceVO) Serializer.fromString(deviceVOString);

        initLayout();
    }

    private void initLayout() {
        ok = (ImageButton) findViewById(R.id.btn_close);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okbtn();
            }
        });
        for (int i = 0; i < ids.size(); i++) {
            final int buttonId = ids.get(i);
            // Example: i = 17 gives colors.get(3) and topBottom 1, so bottom item 04 shows the
            // fourth colour; i = 3 puts the same colour on top item 04.
            final OniaColor color = colors.get((i % 14));
            final int topBottom = i / 14;
            CustomColorSelectItem buttonLayout = (CustomColorSelectItem) findViewById(buttonId);
            // An opaque colour: "#FF0000" becomes 0xFFFF0000.
            buttonLayout.setBackgroundColor(Color.parseColor(color.getHex()));
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("color", "color " + color.getName());
                    // Without a decoded device, taps change nothing and no colour is sent.
                    if (device != null) {
                        if (topBottom == 0) {
                            topColor = color;
                            device.getTop().setColor(color.getValue());
                            DeviceControllerManager.getDeviceController(device.getMacAdd()).setTopColor(color);

                        } else {
                        	bottomColor = color;
                            device.getBottom().setColor(color.getValue());
                            DeviceControllerManager.getDeviceController(device.getMacAdd()).setBottomColor(color);
                        }
                        // The check mark follows the tapped colour's value, not the button
                        // position.
                        chooseColor(color.getValue(), topBottom);
                    }
                }
            });
            chooseColor.add(buttonLayout);
        }
    }

  



	protected void okbtn() {
        Intent intent = new Intent();
        // Returns the device with every colour change made here, as a string under the same VO_TAG
        // key it arrived with.
        intent.putExtra(VO_TAG, Serializer.toSerializedString(device));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Clears the 14 items of one row, then checks the item at the first byte of
     * hexToByteArray(colorValue) minus one. Example: first byte 5 with topBottom 1 gives index 4
     * and list item 14 + 4 = 18, which is bottom item 05. That first byte must lie from 1 to 14
     * for the mark to stay inside the row.
     */
    protected void chooseColor(String colorValue, int topBottom) {
    	byte[] bytes = CommunicationProtocolManager.hexToByteArray(colorValue);
    	int index = bytes[0] - 1;
        
    	for (int j = 0; j < 14; j++) {
    		chooseColor.get((topBottom * 14 + j)).setChecked(false);
		}
    	
        chooseColor.get((topBottom * 14) + index).setChecked(true);
    }
}
