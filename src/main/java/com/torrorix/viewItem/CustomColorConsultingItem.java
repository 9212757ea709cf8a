/*
 * Shows one device tile: each constructor inflates the device-item layout into this LinearLayout
 * and binds the image button and the caption. Callers then set a caption, which also makes it
 * visible, and choose the button image with one of three string keys. Both setters rely on that
 * binding, so they are only safe to call after construction finishes.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrorix.bt.R;

public class CustomColorConsultingItem extends LinearLayout{
    /**
     * These three keys are the only values setType reacts to.
     */
    private final String AddDevice = "ADD_DEVICE";
    private final String SelectedDevice = "SELECTED_DEVICE";
    private final String SelectDevice = "SELECT_DEVICE";
    ImageButton button;
    TextView name;


    public CustomColorConsultingItem(Context context) {
        super(context);
        initLayout(context);
    }

    public CustomColorConsultingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CustomColorConsultingItem(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initLayout(context);
    }


    public void setText(String Text){
        name.setText(Text);
        name.setVisibility(VISIBLE);
    }
    /**
     * The match is exact and case-sensitive, and an unknown key leaves the current image
     * unchanged. A null type throws a NullPointerException, because equals is called on it.
     */
    public void setType(String type){
        if(type.equals(AddDevice)){
            button.setImageDrawable(getResources().getDrawable(R.drawable.main_select_add_device));
        }
        else if(type.equals(SelectedDevice)) {
            button.setImageDrawable(getResources().getDrawable(R.drawable.main_selected_device));
        }
        else if(type.equals(SelectDevice)){
            button.setImageDrawable(getResources().getDrawable(R.drawable.main_select_device));
        }
    }




    private void initLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated children to this view (the true flag) is what lets the
        // findViewById calls below find them.
        inflater.inflate(R.layout.custom_main_selecte_device_item,  this, true);

        button = (ImageButton)findViewById(R.id.main_selecte_item);

        name = (TextView)findViewById(R.id.main_selecte_name);

    }



}
