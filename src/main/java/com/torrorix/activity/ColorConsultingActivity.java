/*
 * Lets the user tick consulting items for one menu and turns the ticks into a color list on a
 * device part. onCreate decodes the DevicePartVO from the VO_TAG extra before building the
 * checkboxes, because getTextToColor reads the VO. onStart wires the buttons and re-ticks boxes
 * from the VO's extra data. OK writes the matched color values and ticked indices into the VO and
 * returns it, serialized, under VO_TAG.
 */
package com.torrorix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torrorix.bt.R;
import com.torrorix.core.OniaColor;
import com.torrorix.data.DevicePartVO;
import com.torrorix.util.ResponseActivity;
import com.torrorix.util.Serializer;
import com.torrorix.viewItem.HomeAsUp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ColorConsultingActivity extends ResponseActivity
{

	public static final String VO_TAG = "DeviceVO";
	public static final String SELECTED_COLORS = "SELECTED_COLORS";
	private static final String TAG = "ColorConsultingActivity";
	private DevicePartVO vo = null;
	private Button ok;
	private Button cancel;
	/**
	 * Menu letter A to E set by getTextToColor; empty for any other menu number.
	 */
	private String selectedMenu = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_consulting);

		// 16 is the value of ActionBar.DISPLAY_SHOW_CUSTOM.
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF000000));
		((HomeAsUp) findViewById(R.id.home_au)).setTitle(R.string.color_consulting);

		setVo();
		addCheckBoxes();
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.color_consulting_menu_layout);
		linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
			}
		});
	}

	private void setVo()
	{
		if (vo == null)
			if (getIntent().getStringExtra(VO_TAG) != null)
			{
				vo = (DevicePartVO) Serializer.fromString(getIntent().getStringExtra(VO_TAG));
			}

	}

	protected void addCheckBoxes()
	{
		int menu = getIntent().getIntExtra("COLOR_CONSULTING_MENU", 0);
		// A missing menu extra is only logged. getTextToColor still runs with an empty letter,
		// which no nonempty line type equals, so no checkboxes appear.
		if (menu == 0)
			Log.e(TAG, "Invalid menu selected");

		{
			textToColor = getTextToColor(menu);

		}

		LinearLayout ll = (LinearLayout) findViewById(R.id.color_consulting_menu_layout);
		ll.removeAllViews();

		// Boxes follow HashMap iteration order, not file order; the indices saved by okbtn and
		// read back by setSelectedCheckBox are these child positions.
		for (String key : textToColor.keySet())
		{
			CheckBox checkBox = new CheckBox(this);
			checkBox.setText(key);
			ll.addView(checkBox);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		addActionListener();
		setVo();
		setSelectedCheckBox();

	}

	private void setSelectedCheckBox()
	{
		String extStr = vo.getExtraData();
		Log.d(TAG, "selectedMenu is [" + selectedMenu + "] and extStr is [" + extStr + "]");
		// Null extra data, or data without a colon such as the bare letter left by getTextToColor,
		// throws here and leaves every box unticked.
		try
		{
			// extStr is [A:0,1,2,3,4]
			String[] checkedBoxList = extStr.split(":")[1].split(",");

			for (int i = 0; i < checkedBoxList.length; i++)
			{
				try
				{
					// A non-numeric entry is skipped by the inner catch; an index past the last
					// child yields a null view, which fails the instanceof test.
					int checkedIndex = Integer.parseInt(checkedBoxList[i].trim());

					LinearLayout ll = (LinearLayout) findViewById(R.id.color_consulting_menu_layout);
					View view = ll.getChildAt(checkedIndex);
					if (view instanceof CheckBox)
					{
						CheckBox checkBox = (CheckBox) view;
						checkBox.setChecked(true);

					}

				}
				catch (Exception e)
				{
				}
			}

		}
		catch (Exception e)
		{
			// do nothing
		}
	}

	private String getMenuTextWithInt(int menu)
	{
		String retStr = "";
		switch (menu)
		{
		case 1:
			retStr = "A";
			break;
		case 2:
			retStr = "B";
			break;
		case 3:
			retStr = "C";
			break;
		case 4:
			retStr = "D";
			break;
		case 5:
			retStr = "E";
			break;
		}
		return retStr;
	}

	/**
	 * Maps each checkbox label to a color name; addCheckBoxes fills it and okbtn reads it.
	 */
	Map<String, String> textToColor = new HashMap<String, String>();

	private Map<String, String> getTextToColor(int menu)
	{
		selectedMenu = getMenuTextWithInt(menu);
		// Saved ticks belong to one menu. For example, "A:0,2" opened under menu 2 is cut to "B",
		// so no stale indices are applied.
		if (vo.getExtraData() != null && ! vo.getExtraData().isEmpty() && !vo.getExtraData().startsWith(selectedMenu))
		    vo.setExtraData(selectedMenu);
		Map<String, String> textToColor = new HashMap<String, String>();
		InputStream is = getResources().openRawResource(R.raw.consultings); // 파일
		// 로딩

		BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));

		try
		{
			String line;
			line = br.readLine();
			while (line != null)
			{
						// Lines have the form "type,text,color", and only lines whose type matches
						// the letter, ignoring case, are kept. A repeated text keeps its last
						// color. A matching line with fewer than three fields throws
						// NoSuchElementException, which the IOException handler does not catch.
						StringTokenizer st = new StringTokenizer(line, ",");
						String type = st.nextToken();
						if (type.equalsIgnoreCase(selectedMenu)){
							String text = st.nextToken();
							String color = st.nextToken();
							textToColor.put(text, color);

						}
						line = br.readLine();

			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				br.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return textToColor;
	}

	private boolean validate()
	{
        return true;
	}

	private void okbtn()
	{
		if (validate())
		{
			LinearLayout ll = (LinearLayout) findViewById(R.id.color_consulting_menu_layout);
			int numOfChildren = ll.getChildCount();
			StringBuffer checkedBoxs = new StringBuffer();
			StringBuffer colorBuff = new StringBuffer();
			for (int i = 0; i < numOfChildren; i++)
			{
				View view = ll.getChildAt(i);

				if (view instanceof CheckBox)
				{
					CheckBox checkBox = (CheckBox) view;

					if (checkBox.isChecked())
					{
						String text = checkBox.getText().toString();
						if (textToColor.containsKey(text)){
							String colorValue = OniaColor.getColorByName(textToColor.get(text)).getValue();
							colorBuff.append(colorValue);
							colorBuff.append(",");
						}
						// The index is recorded even if the label has no color entry. For example,
						// with boxes 0 and 2 ticked under A, extra data becomes "A:0,2,", and
						// split later drops the empty last piece.
						checkedBoxs.append(i);
						checkedBoxs.append(",");
					}
				}

			}
			String colorList = colorBuff.toString();
			if (colorList.endsWith(","))
				colorList = colorList.substring(0, colorList.length() - 1);
			Log.d(TAG, "parsed colorConsulting is " + colorList);
			vo.setColor(colorList);
			vo.setExtraData(selectedMenu+":"+checkedBoxs.toString());
			showToast(getResources().getString(R.string.apply_color_cuz_checked_list));
			Intent intent = new Intent();

			intent.putExtra(VO_TAG, Serializer.toSerializedString(vo));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void addActionListener()
	{


        ok = (Button) findViewById(R.id.add_onia_ok);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                okbtn();
            }

        });
        cancel = (Button) findViewById(R.id.add_onia_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }

        });
    }
}
