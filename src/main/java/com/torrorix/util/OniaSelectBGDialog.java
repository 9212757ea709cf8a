/*
 * Alert dialog with two buttons, recommend and gallery, each of which calls the matching
 * IOnSelectBGListener method and then closes the dialog.
 */
package com.torrorix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torrorix.bt.R;

public class OniaSelectBGDialog extends AlertDialog
{
	
	public interface IOnSelectBGListener
	{
		public void recommend();
		public void gallery();
	}
	
	private Context		   context;
	
	private Button			recommend;
	private Button			gallery;
	private IOnSelectBGListener		selectBGListener;
	
	public OniaSelectBGDialog(Context context, IOnSelectBGListener selectBGListener)
	{
		super( context);
		this.context = context;
		this.selectBGListener = selectBGListener;
	}
	
	/**
	 * The listener must be non-null by the time a button is clicked; it is not used before that.
	 */
	public void init()
	{
		View selectView = View.inflate( context, R.layout.onia_select_bg, null);
		setView( selectView);
		
		recommend = (Button) selectView.findViewById( R.id.recommend);
		gallery = (Button) selectView.findViewById( R.id.gallery);
		
		recommend.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectBGListener.recommend();
				dismiss();
			}
		});
		
		gallery.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectBGListener.gallery();
				dismiss();
			}
		});
		
		
	}
	
	@Override
	public void show()
	{
		// init runs before super.show, so each show inflates a fresh layout and binds the buttons
		// again.
		init();
		super.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState);
		
		
	}
}
