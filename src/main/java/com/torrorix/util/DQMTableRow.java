/*
 * Base class for table rows that inflate a layout into themselves and stretch the row
 * R.id.table_row inside it to the full width of the display. Subclasses call one of the two
 * initLayout overloads, one for an Activity context and one for a Dialog. Both read the default
 * display's width and fall back to MATCH_PARENT if anything in that step throws.
 */
package com.torrorix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableRow;

import com.torrorix.bt.R;

public class DQMTableRow extends TableRow
{
	private static final String	TAG	= TableRow.class.getName();

	protected TableRow			tableRow;

	public DQMTableRow(Context context)
	{
		super( context);
	}

	public DQMTableRow(Context context, AttributeSet attrs)
	{
		super( context, attrs);
	}

	/**
	 * The layout is inflated with attachToRoot true, so its views become children of this row; the
	 * layout must contain a TableRow with id table_row.
	 */
	protected void initLayout(Context context, int layoutResId)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate( layoutResId, this, true);

		tableRow = (TableRow) findViewById( R.id.table_row);

		try
		{
			// If the context is not an Activity, this cast throws ClassCastException, and the
			// catch below uses MATCH_PARENT instead of the screen width.
			Activity activity = (Activity) context;
			// 화면 크기 가져옴
			WindowManager wm = activity.getWindowManager();
			int w = 0;
			// Display.getSize only exists from API 13, so older versions read the width through
			// getWidth.
			if ( Build.VERSION.SDK_INT >= 13)
			{
				Point size = new Point();
				wm.getDefaultDisplay().getSize( size);
				w = size.x;

			} else
			{
				Display d = wm.getDefaultDisplay();
				w = d.getWidth();
			}
			// 넓이를 화면 폭에 맞게
			ViewGroup.LayoutParams lp = tableRow.getLayoutParams();
			lp.width = w;
			tableRow.setLayoutParams( lp);
		} catch (Exception e)
		{
			Log.e( TAG, e.toString());
			e.printStackTrace();
			ViewGroup.LayoutParams lp = tableRow.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			tableRow.setLayoutParams( lp);
		}
	}

	/**
	 * Works like the Context overload, but inflates with the dialog's context and takes the window
	 * manager from the dialog's window, so no Activity is needed.
	 */
	protected void initLayout(Dialog dialog, int layoutResId)
	{
		LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate( layoutResId, this, true);

		tableRow = (TableRow) findViewById( R.id.table_row);

		try
		{
			// 화면 크기 가져옴
			WindowManager wm = dialog.getWindow().getWindowManager();
			int w = 0;
			if ( Build.VERSION.SDK_INT >= 13)
			{
				Point size = new Point();
				wm.getDefaultDisplay().getSize( size);
				w = size.x;

			} else
			{
				Display d = wm.getDefaultDisplay();
				w = d.getWidth();
			}
			// 넓이를 화면 폭에 맞게
			ViewGroup.LayoutParams lp = tableRow.getLayoutParams();
			lp.width = w;
			tableRow.setLayoutParams( lp);
		} catch (Exception e)
		{
			Log.e( TAG, e.toString());
			e.printStackTrace();
			ViewGroup.LayoutParams lp = tableRow.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			tableRow.setLayoutParams( lp);
		}
	}
}
