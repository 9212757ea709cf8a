/*
 * Date picker dialog that swaps the platform layout for three NumberPickers for year, month and
 * day. Listeners keep the year, month and day fields in step with the pickers, with month stored
 * zero-based as Calendar uses it. The OK button pushes those values into the dialog, fires the
 * positive-button callback and closes the dialog. setNumberPickerTextColor recolors each picker's
 * text through reflection.
 */
package com.torrorix.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.torrorix.bt.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class OniaDayPickerDialog extends DatePickerDialog
{
	private static final String	TAG			= "OniaDayPickerDialog";

	/**
	 * month holds the zero-based Calendar month; the month picker shows it plus one.
	 */
	int							year		= 0;
	int							month		= 0;
	int							day			= 0;

	private NumberPicker		yearPicker;
	private NumberPicker		monthPicker;
	private NumberPicker		dayPicker;

	private Button				doneBtn;

	public OniaDayPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth)
	{
		super( context, 0, callBack, year, monthOfYear, dayOfMonth);

		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		setContentView( R.layout.onia_day_picker);

		yearPicker = (NumberPicker) findViewById( R.id.onia_year);
		yearPicker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener()
		{

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				year= newVal;
			}
		});
		// Years range from 1900 up to the current calendar year.
		yearPicker.setMinValue( 1900);
		yearPicker.setMaxValue( Calendar.getInstance().get( Calendar.YEAR));
		yearPicker.setValue( year);
		setNumberPickerTextColor( yearPicker, Color.BLACK);

		monthPicker = (NumberPicker) findViewById( R.id.onia_month);
		monthPicker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener()
		{

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				// The picker's months run 1 to 12, while Calendar's run 0 to 11.
				month=newVal-1;
				
				Calendar cal=Calendar.getInstance();
				// Uses the year chosen so far, so leap years are handled: for 2020 with picker
				// value 2, month becomes 1 and getActualMaximum returns 29.
				cal.set( year, month, 1);
				
				int maxDay=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				Log.i(TAG,"Current: ["+cal.toString()+"]"+" maxDay: ["+maxDay+"]");
				
				dayPicker.setMaxValue( cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				day=dayPicker.getValue(); // the picker clamps day 31 to the month's last day without telling
			}
		});
		monthPicker.setMinValue( 1);
		monthPicker.setMaxValue( 12);
		monthPicker.setValue( month+1);
		setNumberPickerTextColor( monthPicker, Color.BLACK);

		dayPicker = (NumberPicker) findViewById( R.id.onia_day);
		dayPicker.setOnValueChangedListener( new NumberPicker.OnValueChangeListener()
		{

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				day=newVal;
			}
		});
		// The day limit starts at 31 whatever the initial month is; it is narrowed only after the
		// month picker changes.
		dayPicker.setMinValue( 1);
		dayPicker.setMaxValue( 31);
		dayPicker.setValue( day);
		setNumberPickerTextColor( dayPicker, Color.BLACK);

		doneBtn = (Button) findViewById( R.id.ok);
		doneBtn.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The chosen values are pushed into the base dialog's date before BUTTON_POSITIVE
				// fires, so the listener, which the base dialog fills from its own date, gets the
				// new date.
				updateDate( year, month, day);
				OniaDayPickerDialog.this.onClick( null, BUTTON_POSITIVE);
				dismiss();
			}
		});
	}

	/**
	 * Sets the color on both the selector wheel paint, a private NumberPicker field reached
	 * through reflection, and the picker's EditText. Returns true at the first EditText child
	 * where both succeed, and false when reflection fails or there is no EditText child.
	 */
	public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
	{
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = numberPicker.getChildAt( i);
			if ( child instanceof EditText)
			{
				try
				{
					Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField( "mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible( true);
					((Paint) selectorWheelPaintField.get( numberPicker)).setColor( color);
					((EditText) child).setTextColor( color);
					numberPicker.invalidate();
					return true;
				} catch (NoSuchFieldException e)
				{
					Log.w( "setNumberPickerTextColor", e);
				} catch (IllegalAccessException e)
				{
					Log.w( "setNumberPickerTextColor", e);
				} catch (IllegalArgumentException e)
				{
					Log.w( "setNumberPickerTextColor", e);
				}
			}
		}
		return false;
	}

}
