/*
 * Shows one device tile in the main selector. On construction it inflates the device-item layout,
 * pads itself and hides its caption. setText fills in the caption and reveals it, while setType
 * picks the image from the DeviceType enum. Click listeners are not kept on the tile itself: they
 * are forwarded to the inner image button and to the separate mod button.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrorix.bt.R;

public class CustomMainSelecteDeviceItem extends LinearLayout{
    public enum DeviceType{
        AddDevice,
        SelectedDevice,
        SelectDevice

    }


    FitImageButton button;
    TextView name;


    ImageButton buttonMod;


    public CustomMainSelecteDeviceItem(Context context) {
        super(context);
        initLayout(context);
    }

    public CustomMainSelecteDeviceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CustomMainSelecteDeviceItem(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initLayout(context);
    }


    public void setText(String Text){
        name.setText(Text);
        name.setVisibility(VISIBLE);
    }

    /**
     * A null type throws a NullPointerException in the switch. For AddDevice the caption text is
     * set from a resource, but it stays invisible unless setText has already made the caption
     * visible.
     */
    public void setType(DeviceType type){
        switch(type){
            case AddDevice:
                button.setImageDrawable(getResources().getDrawable(R.drawable.main_select_add_device));
                name.setText(R.string.add_product_btn);
                break;
            case SelectedDevice:
                button.setImageDrawable(getResources().getDrawable(R.drawable.icon_onia_on));
                break;
            case SelectDevice:
                button.setImageDrawable(getResources().getDrawable(R.drawable.icon_onia_off));
                break;

        }
    }




    private void initLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_main_selecte_device_item,  this, true);
        // Padding is in raw pixels in the order left, top, right, bottom, so its on-screen size
        // varies with screen density.
        this.setPadding(5,25,5,1);
        // The view with this id must be a FitImageButton, or the cast throws ClassCastException.
        button = (FitImageButton)findViewById(R.id.main_selecte_item);

        name = (TextView)findViewById(R.id.main_selecte_name);
        name.setVisibility(INVISIBLE);

        buttonMod = (ImageButton)findViewById(R.id.btn_mod_button);

    }

    /**
     * The listener goes to the inner button only, so taps on the padding or the caption do not
     * trigger it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener){
        button.setOnClickListener(listener);
    }

    /**
     * Sets a separate listener on the mod button, independent of the main button's listener.
     */
    public void setOnClickListenerMod(OnClickListener listener){
        buttonMod.setOnClickListener(listener);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
