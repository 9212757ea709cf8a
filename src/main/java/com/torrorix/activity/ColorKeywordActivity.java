/*
 * Shows the keyword text for one of fourteen colours and lets the user open a detail screen for
 * it. onCreate binds the text views, then picks the starting colour from the SELECT_COLOR extra.
 * onStart wires fourteen buttons, each calling chooseColor with a two-character code and a list
 * position. chooseColor rebuilds the keyword map from the raw colorkeyword resource on every call,
 * fills the explanation view and makes it launch ColorKeywordExplanActivity for a result. When
 * that screen returns RESULT_OK with a non-empty KEYWORD_FINISH extra, this activity finishes as
 * well.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.OniaColor;
import com.torrorix.viewItem.HomeAsUp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorKeywordActivity extends ActionBarActivity {

    private static final String TAG = "ChooseColorActivity";

    /**
     * The colour code shown on creation; when it is absent the first color is shown, and a free
     * colour ("10", "11") shows none.
     */
    public static final String SELECT_COLOR = "SELECT_COLOR";

    /**
     * Result extra key; ColorKeywordExplanActivity sets it to a non-empty value when it wants this
     * screen closed too, and onActivityResult finishes on any non-empty value.
     */
    public static final String KEYWORD_FINISH = "KEYWORD_FINISH";
    
    /**
     * One parsed record of the colorkeyword resource: the three lines after the start token, then
     * the lines up to the end token joined into the explanation.
     */
    private class ColorKeyword {
        private String colorCode;

        private String colorKeyword;

        private String colorName;

        private String colorExplan;
    }

    /**
     * Lines that open and close one record; they are matched ignoring case and must stand alone on
     * their line.
     */
    private static final String startToken = "===start===";

    private static final String endToken = "===end===";

    /**
     * Keyed by the upper-cased first line of each record; replaced by a fresh map on each
     * chooseColor call.
     */
    private Map<String, ColorKeyword> colorKeywordList;

    private ImageButton chooseColor1;

    private ImageButton chooseColor2;

    private ImageButton chooseColor3;

    private ImageButton chooseColor4;

    private ImageButton chooseColor5;

    private ImageButton chooseColor6;

    private ImageButton chooseColor7;

    private ImageButton chooseColor8;

    private ImageButton chooseColor9;

    private ImageButton chooseColor10;

    private ImageButton chooseColor11;

    private ImageButton chooseColor12;

    private ImageButton chooseColor13;

    private ImageButton chooseColor14;

    private Button cancel;

    private ImageButton ok;

    /**
     * All OniaColor constants in declaration order; chooseColor takes the background from this
     * list by position, so position n must match the n-th constant.
     */
    private static final List<OniaColor> colors = Arrays.asList(OniaColor.values());

    private TextView colorExplan;

    private TextView colorKeyword;

    private TextView colorLable;

    private TextView colorName;
    
    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private static final int COLOR_KEYWORD = 0;
    /* （非 Javadoc）
     * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_keyword);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  // 没有这行，今后的设定不会生效。
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);  // 左侧的icon，和标题请在这里设定。
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));  // 这里设定底色。
        // Must run before chooseColor below, which writes to colorExplan; onStart, where the
        // buttons are bound, comes later in the lifecycle.
        bindTextViews();
        HomeAsUp subActbar = (HomeAsUp) this.findViewById(R.id.home_au);
        subActbar.setTitle(R.string.color_keyword);
        
        // With no extra the first colour is shown. Otherwise only constants with an ordinal below
        // 14 are shown, using the ordinal as the position so that the code and the background name
        // the same colour.
        String selectedColor = getIntent().getStringExtra(ColorKeywordActivity.SELECT_COLOR);
        if (selectedColor == null) {
            chooseColor("01", 0);
        } else if (OniaColor.getColor(selectedColor).ordinal() < 14) {
            chooseColor(selectedColor, OniaColor.getColor(selectedColor).ordinal());
        }
    }

    /* （非 Javadoc）
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the views are looked up and the listeners set again each time
        // the activity becomes visible.
        initLayout();
    }

    private void initLayout() {
        chooseColor1 = (ImageButton) findViewById(R.id.choose_color_1);
        chooseColor2 = (ImageButton) findViewById(R.id.choose_color_2);
        chooseColor3 = (ImageButton) findViewById(R.id.choose_color_3);
        chooseColor4 = (ImageButton) findViewById(R.id.choose_color_4);
        chooseColor5 = (ImageButton) findViewById(R.id.choose_color_5);
        chooseColor6 = (ImageButton) findViewById(R.id.choose_color_6);
        chooseColor7 = (ImageButton) findViewById(R.id.choose_color_7);
        chooseColor8 = (ImageButton) findViewById(R.id.choose_color_8);
        chooseColor9 = (ImageButton) findViewById(R.id.choose_color_9);
        chooseColor10 = (ImageButton) findViewById(R.id.choose_color_10);
        chooseColor11 = (ImageButton) findViewById(R.id.choose_color_11);
        chooseColor12 = (ImageButton) findViewById(R.id.choose_color_12);
        chooseColor13 = (ImageButton) findViewById(R.id.choose_color_13);
        chooseColor14 = (ImageButton) findViewById(R.id.choose_color_14);
        // Each button passes its code, "01" to "0E", together with its zero-based position 0 to
        // 13; a new button needs both values to refer to the same OniaColor.
        chooseColor1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("01", 0);
            }
        });

        chooseColor2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("02", 1);
            }
        });

        chooseColor3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("03", 2);
            }
        });

        chooseColor4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("04", 3);
            }
        });

        chooseColor5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("05", 4);
            }
        });

        chooseColor6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("06", 5);
            }
        });

        chooseColor7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("07", 6);
            }
        });

        chooseColor8.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("08", 7);
            }
        });

        chooseColor9.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("09", 8);
            }
        });

        chooseColor10.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("0A", 9);
            }
        });

        chooseColor11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("0B", 10);
            }
        });

        chooseColor12.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("0C", 11);
            }
        });

        chooseColor13.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("0D", 12);
            }
        });

        chooseColor14.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chooseColor("0E", 13);
            }
        });

        // The close button ends only this activity, without setting a result.
        ok = (ImageButton) findViewById(R.id.btn_close);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Parses the resource, looks up the entry for index, shows it and arms the detail link. index
     * is resolved with OniaColor.getColor and must name a colour whose name appears as a record's
     * first line, since the looked-up entry is used without a null check; position only selects
     * the background colour.
     */
    protected void chooseColor(String index, int position) {
        colorKeywordList = new HashMap<String, ColorKeyword>();
        InputStream is = getResources().openRawResource(R.raw.colorkeyword);
        BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

        try {
            // Scans the whole resource and skips text outside start/end pairs. For example, the
            // lines ===start===, BLUE, k, n, a, b, ===end=== give code BLUE, keyword k, name n and
            // explanation "a\nb\n", stored under BLUE.
            String line = br.readLine();
            while (line != null) {
                if (line.equalsIgnoreCase(ColorKeywordActivity.startToken)) {
                    ColorKeyword ck = new ColorKeyword();
                    ck.colorCode = br.readLine();
                    ck.colorKeyword = br.readLine();
                    ck.colorName = br.readLine();
                    // From the fourth line on the text is explanation; the inner loop stops at the
                    // end token or at the end of input, and a record whose end token never comes
                    // is not stored.
                    line = br.readLine();
                    StringBuffer strBuffer = new StringBuffer();
                    while (line != null) {
                        if (line.equalsIgnoreCase(ColorKeywordActivity.endToken)) {
                            ck.colorExplan = strBuffer.toString();
                            colorKeywordList.put(ck.colorCode.toUpperCase(), ck);
                            break;
                        }
                        strBuffer.append(line + "\n");
                        line = br.readLine();
                    }
                }
                // Moves past the end token (or stays at null) before looking for the next start
                // token.
                line = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // The map is keyed by each record's first line but looked up by the colour's name, so that
        // first line must hold the name, for example BLUE, in any case.
        ColorKeyword keyword = colorKeywordList.get(OniaColor.getColor(index).getName().toUpperCase());
        // Shows the first line, the keyword and the explanation, each separated by a newline; the
        // name line is not shown here.
        String keywordText = new StringBuilder(keyword.colorCode).append("\n").append(keyword.colorKeyword).append("\n").append(keyword.colorExplan).toString();
        colorExplan.setText(keywordText);
        // CLEAR gets black text and every other colour gets white, so the text stays readable on
        // the background set below.
        if (OniaColor.getColor(index).getName().equalsIgnoreCase("CLEAR")) {
            colorExplan.setTextColor(Color.BLACK);
        } else {
            colorExplan.setTextColor(Color.WHITE);
        }
        // position % 14 keeps the index inside the first fourteen constants; with the callers here
        // it is already 0 to 13.
        OniaColor color = colors.get(position % 14);
        colorExplan.setBackgroundColor(Color.parseColor(color.getHex()));
        // Copied to a final local so the click listener can read it; each call replaces the
        // previous listener.
        final String colorIndex = index;
        colorExplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ColorKeywordActivity.this, ColorKeywordExplanActivity.class);
                intent.putExtra(ColorKeywordExplanActivity.COLOR_NAME, OniaColor.getColor(colorIndex).getName());
                intent.putExtra(ColorKeywordExplanActivity.COLOR_INDEX, colorIndex);
                startActivityForResult(intent, COLOR_KEYWORD);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case COLOR_KEYWORD:
            switch (resultCode) {
            case RESULT_OK:
                // When data is present the extra must be present too; any non-empty value, as sent
                // by ColorKeywordExplanActivity.toMain, closes this screen so both return
                // together. Other result codes and null data leave it open.
                if (data != null) {
                    String finishOrder = data.getStringExtra(ColorKeywordActivity.KEYWORD_FINISH);
                    if (!finishOrder.isEmpty()) {
                        this.finish();
                    }
                }
                break;
            }
            
            break;
        }
    }
    /**
     * Binds the text views.
     */
    private void bindTextViews() {
        colorExplan = (TextView) findViewById(R.id.color_keyword_color_explan);
        colorKeyword = (TextView) findViewById(R.id.color_keyword_color_keyword);
        colorLable = (TextView) findViewById(R.id.color_label);
        colorName = (TextView) findViewById(R.id.color_keyword_color_name);
    }
}
