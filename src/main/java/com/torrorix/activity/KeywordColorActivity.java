/*
 * Picks one colour for a new colour keyword from 14 buttons and returns its value. Each button is
 * paired by position with an OniaColor. A tap calls chooseColor, which moves a check icon and
 * stores the value, and the OK button returns that value under the "color" extra as an OK result,
 * or shows a toast while nothing is chosen.
 */
package com.torrorix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.torrorix.bt.R;
import com.torrorix.core.CommunicationProtocolManager;
import com.torrorix.core.OniaColor;
import com.torrorix.util.ResponseActivity;
import com.torrorix.viewItem.HomeAsUp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeywordColorActivity extends ResponseActivity {

    public static final String VO_TAG = "DeviceVO";
    private static final String TAG = "ChooseColorActivity";
    /**
     * Button ids in display order; position i is paired with colors.get(i).
     */
    private static final List<Integer> ids = Arrays.asList(R.id.choose_color_1, R.id.choose_color_2,
            R.id.choose_color_3, R.id.choose_color_4, R.id.choose_color_5,
            R.id.choose_color_6, R.id.choose_color_7, R.id.choose_color_8,
            R.id.choose_color_9, R.id.choose_color_10, R.id.choose_color_11,
            R.id.choose_color_12, R.id.choose_color_13, R.id.choose_color_14
    );
    private static final List<OniaColor> colors = Arrays.asList(OniaColor.values());
    private List<ImageButton> chooseColor = new ArrayList<ImageButton>();
    private Button cancel;
    private Button ok;
    /**
     * Value of the picked colour; it is null until the first tap, and okbtn uses that to refuse an
     * empty choice.
     */
    private String color;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyword_color);
        // 16 = DISPLAY_SHOW_CUSTOM
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
        this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        HomeAsUp hau = (HomeAsUp) findViewById(R.id.home_au);
        hau.setTitle(R.string.new_color_keyword);
    }

    @Override
    public void onStart() {
        super.onStart();
        initLayout();
    }

    private void initLayout() {
        for (int i = 0; i < KeywordColorActivity.ids.size(); i++) {
            final int id = KeywordColorActivity.ids.get(i);
            final OniaColor color = KeywordColorActivity.colors.get(i);
            ImageButton button = (ImageButton) findViewById(id);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseColor(color.getValue());
                }
            });
            this.chooseColor.add(button);
        }
        findViewById(R.id.add_onia_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okbtn();
            }
        });
    }

    protected void okbtn() {
        if (color == null) {
            showToast(getResources().getString(R.string.plz_choose_color));
        } else {
            Intent intent = new Intent();
            // The chosen value goes back as the string from getValue, under the key "color" rather
            // than VO_TAG.
            intent.putExtra("color", color);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    protected void chooseColor(String colorValue) {
        // The icon goes to the button at the first byte of hexToByteArray(colorValue) minus one,
        // so the colour at list position i needs a first byte of i + 1 for the icon to land on the
        // tapped button. Example: first byte 1 marks the first button.
        int index = CommunicationProtocolManager.hexToByteArray(colorValue)[0] - 1;
        // Resetting every button to null_img first leaves exactly one checked icon after each tap.
        for (ImageButton imageButton : this.chooseColor) {
            imageButton.setImageDrawable(getResources().getDrawable(R.drawable.null_img));
        }
        this.chooseColor.get(index).setImageDrawable(getResources().getDrawable(R.drawable.color_choose_checked_icon));
        this.color = colorValue;
    }
}
