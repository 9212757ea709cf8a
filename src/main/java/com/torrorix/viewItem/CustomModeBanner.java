/*
 * An ImageView that carries a mode code, a display name and two drawables for the selected and
 * unselected states. When the view is inflated from XML, init takes the image drawable as the off
 * state, the background as the on state, and the mode code from a plain "mode" attribute. The
 * accessors only store and return values; nothing here changes which drawable is displayed.
 * onMeasure keeps the drawable's aspect ratio along whichever side is wrap_content.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * onResource 특정 모드의 나의 온이아 에서 선택된 상태일 때 보이는 리소스
 * offResource 특정 모드가 나의온이아 에서 선택되지 않은 상태일 때 보이는 리소스
 */
public class CustomModeBanner extends ImageView {
    /**
     * These defaults apply only to views built in code. An inflated view's mode is replaced by the
     * attribute value, which is null when the attribute is absent.
     */
    private String mode = "70";
    private String mode_name = "Original";
    private Drawable onResource = null;
    private Drawable offResource= null;

    public CustomModeBanner(Context context) {
        super(context);
        init(context, null);
    }

    public CustomModeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomModeBanner(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getModeName() {
        return mode_name;
    }

    public void setModeName(String mode_name) {
        this.mode_name = mode_name;
    }

    private void init(Context context, AttributeSet attrs){
        if(attrs != null){
            // This runs after the super constructor, which has already loaded src and background
            // from XML, so both drawables are available here.
            offResource = getDrawable();
            onResource = getBackground();
            // A null namespace means the attribute is written without a prefix, as in mode="...".
            mode = attrs.getAttributeValue(null, "mode");
        }
    }

    public Drawable getOnResource() {
        return onResource;
    }

    public void setOnResource(Drawable onResource) {
        this.onResource = onResource;
    }

    public Drawable getOffResource() {
        return offResource;
    }

    public void setOffResource(Drawable offResource) {
        this.offResource = offResource;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // keep the drawable's aspect ratio along the wrap_content side
        if(params.width ==ViewGroup.LayoutParams.WRAP_CONTENT && params.height ==ViewGroup.LayoutParams.FILL_PARENT){
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Integer math keeps the ratio. For example, height 300 with a 200x100 drawable gives
            // width 300*200/100 = 600. This relies on a drawable with a positive intrinsic height.
            int width = height * this.getDrawable().getIntrinsicWidth() / this.getDrawable().getIntrinsicHeight();
            this.setMeasuredDimension(width, height);
        }
        else if(params.width ==ViewGroup.LayoutParams.FILL_PARENT && params.height ==ViewGroup.LayoutParams.WRAP_CONTENT){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 400 with a 200x100 drawable gives height 400*100/200 = 200.
            int height = width * this.getDrawable().getIntrinsicHeight() / this.getDrawable().getIntrinsicWidth();
            this.setMeasuredDimension(width, height);
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
