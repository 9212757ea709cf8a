/*
 * Shows one color swatch tile with a background area, a button, a check mark and an auto-resizing
 * label. setColor stores an OniaColor and paints the tile: its name goes on the label and its hex
 * value becomes the background. setChecked repaints from the stored color and then swaps the label
 * for the check mark, or back again. onMeasure makes the tile square when its layout height is
 * wrap_content.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torrorix.bt.R;
import com.torrorix.core.OniaColor;

public class CustomColorSelectItem extends RelativeLayout{
    private static final String TAG = "CustomColorSelectItem";
    public ImageButton button;
    ImageView checktedMark;
    AutoResizeTextView name;
    RelativeLayout relativeLayout;
    Shape colorCircle;
    OniaColor color;
    private int fixWidth;

    public CustomColorSelectItem(Context context) {
        super(context);
        initLayout(context);
    }

    public CustomColorSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CustomColorSelectItem(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initLayout(context);
    }


    /**
     * Calls setColor again with the stored color, so text and colors are refreshed. If no color
     * was ever set, only the visibility toggles.
     */
    public void setChecked(boolean checked){
        setColor(color);
        if(checked) {
            name.setVisibility(INVISIBLE);
            checktedMark.setVisibility(VISIBLE);
        }
        else{
            name.setVisibility(VISIBLE);
            checktedMark.setVisibility(INVISIBLE);
        }

    }

    public void setText(String Text){
        name.setText(Text);
    }




    private void initLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.onia_select_color,  this, true);
        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
        button = (ImageButton)findViewById(R.id.color_btn);
        checktedMark = (ImageView)findViewById(R.id.checked_color);
        name = (AutoResizeTextView)findViewById(R.id.color_name);
    }

    public void setColor(OniaColor _color){

        color=_color;

        if(color!=null) {
            // Underscores become spaces, so a name such as "LIGHT_BLUE" is shown as "LIGHT BLUE".
            name.setText(color.getName().replace("_", " "));
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for an unrecognised string.
            int c = Color.parseColor(color.getHex());
            // The check ignores case, so "clear" also gets black text. Every other name gets white
            // text.
            if(color.getName().equalsIgnoreCase("CLEAR")) {
                name.setTextColor(Color.BLACK);
            }
            else{
                name.setTextColor(Color.WHITE);
            }
            relativeLayout.setBackgroundColor(c);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();

        // wrap_content height: make the item square
        if(params.height ==LayoutParams.WRAP_CONTENT) {
            // Only the width spec's size is used, for both sides. For example, a 120px-wide spec
            // gives a 120x120 tile and the incoming height spec is ignored.
            int size = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
