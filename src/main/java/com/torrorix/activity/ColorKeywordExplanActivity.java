/*
 * Shows the full keyword entry for one colour, opened by ColorKeywordActivity with the colour name
 * and code as extras. onCreate only sets the layout and action bar. onStart binds the views and
 * buttons, parses the raw colorkeyword resource once into a map, and fills the texts from the
 * entry named by COLOR_NAME. It then picks the icon and label tint from the colour named by
 * COLOR_INDEX. One button just closes this screen; the other returns RESULT_OK with KEYWORD_FINISH
 * so the caller closes too.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.OniaColor;
import com.torrorix.viewItem.HomeAsUp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ColorKeywordExplanActivity extends ActionBarActivity {

    private static final String TAG = "ChooseColorActivity";
    /**
     * Extra key for the colour name used to look up the keyword entry; its value string differs
     * from the constant's name, so senders must use the constant.
     */
    public static final String COLOR_NAME = "COLOR_VALUE";

    public static final String COLOR_INDEX = "COLOR_INDEX";
    /**
     * One record of the colorkeyword resource, as in ColorKeywordActivity: the three lines after
     * the start token, then the text up to the end token.
     */
    private class ColorKeyword {
        private String colorCode;

        private String colorKeyword;

        private String colorName;

        private String colorExplan;
    }

    private static final String startToken = "===start===";

    private static final String endToken = "===end===";

    /**
     * Filled on the first onStart and kept for later starts of the same instance; keyed by each
     * record's upper-cased first line.
     */
    private Map<String, ColorKeyword> colorKeywordList;

    private Button toMain;
    
    private Button back;
    
    private TextView colorExplan;
    
    private TextView colorKeyword;
    
    private TextView colorLable;
    
    private TextView colorName;
    
    private ImageView colorPan;
    
    /* （非 Javadoc）
     * @see android.support.v7.app.ActionBarActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_keyword_explan);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);  // 没有这行，今后的设定不会生效。
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);  // 左侧的icon，和标题请在这里设定。
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));  // 这里设定底色。
        
        HomeAsUp subActbar = (HomeAsUp) this.findViewById(R.id.home_au);
        subActbar.setTitle(R.string.color_keyword);
    }

    /* （非 Javadoc）
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        // Must come first, because it binds the views that the rest of this method writes to.
        addActionListener();
        String colorNameText = getIntent().getStringExtra(ColorKeywordExplanActivity.COLOR_NAME);
        String colorIndex = getIntent().getStringExtra(ColorKeywordExplanActivity.COLOR_INDEX);
        
        if (colorKeywordList == null) {
            initColorKeywordList();
        }
        
        // The name extra must match a record's first line ignoring case, because the entry is used
        // without a null check.
        ColorKeyword keyword = colorKeywordList.get(colorNameText.toUpperCase());
        colorKeyword.setText(keyword.colorKeyword);
        colorName.setText(keyword.colorName);
        colorExplan.setText(keyword.colorExplan);
        colorLable.setText(keyword.colorCode);
        // The code extra, not the name, picks the tint and the icon, so both extras must name the
        // same colour.
        OniaColor oniaColor = OniaColor.getColor(colorIndex);
        colorLable.setTextColor(Color.parseColor(oniaColor.getHex()));

        // Each of the fourteen constants listed here has its own icon; any other constant leaves
        // the image as it was.
        switch (oniaColor) {
        case BLUE:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon01));
            break;
        case YELLOW:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon02));
            break;
        case RED:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon03));
            break;
        case GREEN:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon04));
            break;
        case ORANGE:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon05));
            break;
        case VIOLET:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon06));
            break;
        case TURQUOISE:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon07));
            break;
        case OLIVE:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon08));
            break;
        case GOLD:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon09));
            break;
        case CORAL:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon10));
            break;
        case MAGENTA:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon11));
            break;
        case ROYAL_BLUE:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon12));
            break;
        case PINK:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon13));
            break;
        case CLEAR:
            colorPan.setImageDrawable(getResources().getDrawable(R.drawable.color_keyword_icon14));
            break;
        }
    }


    /**
     * Same parsing as ColorKeywordActivity.chooseColor: lines between start and end tokens become
     * records, the first three lines being code, keyword and name, and the rest joined into the
     * explanation with a newline after each line.
     */
    protected void initColorKeywordList() {
        colorKeywordList = new HashMap<String, ColorKeyword>();
        InputStream is = getResources().openRawResource(R.raw.colorkeyword);
        BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

        try {
            String line = br.readLine();
            while (line != null) {
                if (line.equalsIgnoreCase(ColorKeywordExplanActivity.startToken)) {
                    ColorKeyword ck = new ColorKeyword();
                    ck.colorCode = br.readLine();
                    ck.colorKeyword = br.readLine();
                    ck.colorName = br.readLine();
                    line = br.readLine();
                    StringBuffer strBuffer = new StringBuffer();
                    while (line != null) {
                        if (line.equalsIgnoreCase(ColorKeywordExplanActivity.endToken)) {
                            ck.colorExplan = strBuffer.toString();
                            colorKeywordList.put(ck.colorCode.toUpperCase(), ck);
                            break;
                        }
                        strBuffer.append(line + "\n");
                        line = br.readLine();
                    }
                }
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
        
    }
    
    /**
     * Looks up all the views as well as setting the button listeners, and it runs on every
     * onStart.
     */
    private void addActionListener() {
        // The add_onia_ok button only closes this screen; the add_onia_cancel_btn button returns
        // to the caller with the finish flag.
        this.back = (Button)this.findViewById(R.id.add_onia_ok);
        this.toMain = (Button)this.findViewById(R.id.add_onia_cancel_btn);
        this.colorPan = (ImageView)this.findViewById(R.id.color_keyword_color_img);
        this.colorKeyword = (TextView)this.findViewById(R.id.color_keyword_color_keyword);
        this.colorLable = (TextView)this.findViewById(R.id.color_label);
        this.colorName = (TextView)this.findViewById(R.id.color_keyword_color_name);
        this.colorExplan = (TextView)this.findViewById(R.id.color_keyword_color_explan);
        
        this.back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        
        this.toMain.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toMain();
            }
        });
    }
    /**
     * The extra's value is its own key string, which is non-empty, so ColorKeywordActivity
     * finishes as soon as this result arrives.
     */
    protected void toMain() {
        Intent intent = new Intent();
        intent.putExtra(ColorKeywordActivity.KEYWORD_FINISH, ColorKeywordActivity.KEYWORD_FINISH);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * Finishing without setResult returns RESULT_CANCELED, so the caller stays open.
     */
    protected void back() {
        finish();
    }
    
}
