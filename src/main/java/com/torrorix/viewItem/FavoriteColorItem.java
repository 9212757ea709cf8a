/*
 * Shows one saved favorite color pair. It is built in code from a FavoriteColorPair: it inflates
 * the favorite layout, writes the pair's name on the label and paints two areas with the top and
 * bottom hex colors. The pair is kept in a field. The edit button's listener is attached with
 * setOnClickListenerMod.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrorix.bt.R;
import com.torrorix.core.FavoriteColorPair;

public class FavoriteColorItem extends LinearLayout{
    public enum DeviceType{
        AddDevice,
        SelectedDevice,
        SelectDevice

    }


    TextView name;


    ImageButton buttonMod;

    RelativeLayout favDeviceColora, favDeviceColorb;
    FavoriteColorPair favoriteColorPair;

    /**
     * With no (Context, AttributeSet) constructor, LayoutInflater cannot create this view from
     * XML, so it can only be built in code.
     */
    public FavoriteColorItem(Context context, FavoriteColorPair favoriteColorPair) {
        super(context);
        initLayout(context, favoriteColorPair);
    }

    /**
     * Replaces the pair's name shown at construction and forces the label visible.
     */
    public void setText(String Text){
        name.setText(Text);
        name.setVisibility(VISIBLE);
    }

    
    private void initLayout(Context context, FavoriteColorPair favoriteColorPair){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.favorite_item,  this, true);

        name = (TextView)findViewById(R.id.fav_main_select_name);

        buttonMod = (ImageButton)findViewById(R.id.fav_btn_mod_button);

        favDeviceColora = (RelativeLayout)findViewById(R.id.fav_device_color_a);
        favDeviceColorb = (RelativeLayout)findViewById(R.id.fav_device_color_b);
        this.favoriteColorPair = favoriteColorPair;
        // The pair must be non-null and both hex strings must be valid for Color.parseColor, or
        // construction throws.
        name.setText(favoriteColorPair.getColorPairName());
        favDeviceColora.setBackgroundColor(Color.parseColor(favoriteColorPair.getTopHex()));
        favDeviceColorb.setBackgroundColor(Color.parseColor(favoriteColorPair.getBottomHex()));
     }


    public void setOnClickListenerMod(OnClickListener listener){
        buttonMod.setOnClickListener(listener);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
    }

}
