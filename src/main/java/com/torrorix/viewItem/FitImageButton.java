/*
 * An ImageButton that matches its size to its drawable's aspect ratio when one side is
 * wrap_content and the other is fill_parent (or match_parent, the same value). Any other
 * combination falls back to the standard ImageButton measurement. The arithmetic is integer, so
 * results truncate, and it expects a drawable with positive intrinsic dimensions.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class FitImageButton extends ImageButton{
    public FitImageButton(Context context) {
        super(context);
    }

    public FitImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // keep the drawable's aspect ratio along the wrap_content side
        if(params.width ==ViewGroup.LayoutParams.WRAP_CONTENT && params.height ==ViewGroup.LayoutParams.FILL_PARENT){
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, height 150 with a 60x90 drawable gives width 150*60/90 = 100.
            int width = height * this.getDrawable().getIntrinsicWidth() / this.getDrawable().getIntrinsicHeight();
            this.setMeasuredDimension(width, height);
        }
        else if(params.width ==ViewGroup.LayoutParams.FILL_PARENT && params.height ==ViewGroup.LayoutParams.WRAP_CONTENT){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 90 with a 60x90 drawable gives height 90*90/60 = 135.
            int height = width * this.getDrawable().getIntrinsicHeight() / this.getDrawable().getIntrinsicWidth();
            this.setMeasuredDimension(width, height);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
