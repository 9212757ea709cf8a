/*
 * Offers fourteen color buttons and returns the picked color's value as the "color" extra of a
 * RESULT_OK intent. initLayout runs on each onStart. It pairs each button id with an OniaColor
 * constant by position and collects the buttons in chooseColor. A tap calls chooseColor, which
 * moves the check mark and records the value. okbtn refuses to finish until a value has been
 * recorded.
 */
package com.torrorix.activity;

import android.content.Intent;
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

public class ChooseColorActivity extends ResponseActivity
{

	public static final String VO_TAG = "DeviceVO";
	private Button ok;
	private Button cancel;
	private String color;
	private List<ImageButton> chooseColor = new ArrayList<ImageButton>();
	/**
	 * Button i is bound to colors.get(i), so this order must line up with OniaColor.values(), and
	 * OniaColor needs at least fourteen constants or the loop throws.
	 */
	private static final List<Integer> ids = Arrays.asList(R.id.choose_color_1,R.id.choose_color_2,R.id.choose_color_3,R.id.choose_color_4,R.id.choose_color_5,R.id.choose_color_6,R.id.choose_color_7,R.id.choose_color_8,R.id.choose_color_9,R.id.choose_color_10,R.id.choose_color_11,R.id.choose_color_12,R.id.choose_color_13,R.id.choose_color_14);
	private static final List<OniaColor> colors = Arrays.asList(OniaColor.values());
    private static final String TAG = "ChooseColorActivity";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_color);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.onia_sub_actionbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xFF000000));
		((HomeAsUp)findViewById(R.id.home_au)).setTitle(R.string.choose_color);

	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
		initLayout();
	}

	private boolean validate()
	{
		return true;
	}

	private void initLayout()
	{
		ok = (Button) findViewById(R.id.add_onia_ok);
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (validate())
				{
					okbtn();
				}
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
        for (int i=0; i<ids.size();i++)
        {
            int id = ids.get(i);
            // Declared final so each listener captures its own color; it shadows the field of the
            // same name.
            final OniaColor color = colors.get(i);
            ImageButton button = (ImageButton) findViewById(id);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    chooseColor(color.getValue());
                }
            });
            chooseColor.add(button);
        }
    }

	protected void okbtn()
	{
		if (color == null)
		{
			// With no color tapped yet, a toast asks for one and the activity stays open.
			showToast(getResources().getString(R.string.plz_choose_color));
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("color", color);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	protected void chooseColor(String colorValue)
	{
		// The button index is the first element of hexToByteArray of the value, minus one; for
		// example, a first element of 3 marks the third button. The mark lands on the tapped
		// button only when that element equals the color's position plus one.
		int index= CommunicationProtocolManager.hexToByteArray(colorValue)[0] - 1;
		for (ImageButton imageButton: chooseColor)
		{
			// Every button is reset to the blank image first, so only one check mark shows.
			imageButton.setImageDrawable(getResources().getDrawable(R.drawable.null_img));
		}
		chooseColor.get(index).setImageDrawable(getResources().getDrawable(R.drawable.color_choose_checked_icon));
		color = colorValue;
	}
}
