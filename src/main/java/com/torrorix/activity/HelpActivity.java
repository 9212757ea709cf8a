/*
 * Shows a swipeable help sequence: a ViewPager is filled by a FragmentStatePagerAdapter whose page
 * count is the size of the static drawables list, and each page is a fragment built by
 * HelpFragmentActivity.create for its position. The close button leaves the screen through
 * onBackPressed, which only defers to the default back handling.
 */
package com.torrorix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.torrorix.bt.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends FragmentActivity {
	
    /**
     * Six help image resource ids in page order; adding an id here adds a page, because getCount
     * reads the size of this list.
     */
    public static final List<Integer> drawables = new ArrayList<Integer>();
    static {
    	drawables.add(R.drawable.help1_1);
        drawables.add(R.drawable.help1_2);
        drawables.add(R.drawable.help1_3);
        drawables.add(R.drawable.help1_4);
        drawables.add(R.drawable.help1_5);
        drawables.add(R.drawable.help1_6);
    }
	
	private ViewPager viewPager;
	private PagerAdapter pageAdapter;
	private ImageButton closeButton;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        
        viewPager = (ViewPager)findViewById(R.id.onia_help_pager);
        closeButton = (ImageButton)findViewById(R.id.close_btn);
        
        pageAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
    }
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
	@Override
    public void onStart() {
		super.onStart();
	}
	
	
	/**
	 * FragmentStatePagerAdapter removes page fragments that leave the pager's range and keeps
	 * their saved state, so a returning page is rebuilt from its position.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	        public ScreenSlidePagerAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position) {
	            return HelpFragmentActivity.create(position);
	        }

	        @Override
	        public int getCount() {
	            return drawables.size();
	        }
	   }
	
}
