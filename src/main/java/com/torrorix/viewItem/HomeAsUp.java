/*
 * A back button tied to the ActionBarActivity that hosts it. A click first runs an optional
 * Callable and then finishes that activity. The two setTitle overloads write into title views
 * looked up in the activity, and each overload targets a different TextView.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrorix.bt.R;

import java.util.concurrent.Callable;

public class HomeAsUp extends ImageButton {
    private ActionBarActivity con = null;
    private Callable backFunc = null;

    public HomeAsUp(Context context) {
        super(context);
        init(context);
    }

    public HomeAsUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeAsUp(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // The context must be an ActionBarActivity, or construction throws ClassCastException.
        con = (ActionBarActivity) context;
        this.setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any exception from the callback is swallowed, so the activity is
                        // finished even when the callback fails.
                        try {
                            if (HomeAsUp.this.backFunc != null) {
                                HomeAsUp.this.backFunc.call();
                            }
                        } catch (Exception e) {}
                        HomeAsUp.this.con.finish();
                    }
                }
        );
    }

    public void setBackFunc(Callable func){
        backFunc = func;
    }

    /**
     * The resource-id overload writes to actionber_title and the String overload to
     * actionber_title2. If the activity layout lacks the view, findViewById returns null and
     * setText throws.
     */
    public void setTitle(int title){
        TextView actionberTitle = (TextView) con.findViewById(R.id.actionber_title);
        actionberTitle.setText(title);
    }

    public void setTitle(String title){
        TextView actionberTitle = (TextView) con.findViewById(R.id.actionber_title2);
        actionberTitle.setText(title);
    }
}
