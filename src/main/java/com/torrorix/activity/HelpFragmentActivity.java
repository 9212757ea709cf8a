/*
 * Builds one help page for HelpActivity's pager. create stores the page index in the fragment's
 * arguments, and onCreateView reads it back to pick the drawable from HelpActivity.drawables, so
 * pages must be made with create rather than the bare constructor.
 */
package com.torrorix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of HelpActivity's pager: shows the help drawable at its position.
 */
public class HelpFragmentActivity extends Fragment {
	private static final String ARG_PAGE = "page";

	/**
	 * Keeping the index in the arguments Bundle, not in a field, lets it come back when the
	 * framework recreates the fragment.
	 */
	public static HelpFragmentActivity create(int pageNumber) {
		HelpFragmentActivity fragment = new HelpFragmentActivity();
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView page = new ImageView(getActivity());
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.setImageResource(HelpActivity.drawables.get(getArguments().getInt(ARG_PAGE)));
		return page;
	}
}
