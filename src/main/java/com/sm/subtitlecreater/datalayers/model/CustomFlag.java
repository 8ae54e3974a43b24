/*
 * Color picker flag view that shows the selected color's hex code and a swatch of that color
 * whenever the picker refreshes it.
 */
package com.sm.subtitlecreater.datalayers.model;

import android.content.Context;
import android.widget.TextView;

import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;
import com.sm.subtitlecreater.R;

public class CustomFlag extends FlagView {

    private TextView textView;
    private AlphaTileView alphaTileView;

    /**
     * The layout passed in must contain views with the ids flag_color_code and flag_color_layout;
     * otherwise these lookups return null and onRefresh cannot update them.
     */
    public CustomFlag(Context context, int layout) {
        super(context, layout);

        this.textView =  findViewById(R.id.flag_color_code);
        this.alphaTileView = findViewById(R.id.flag_color_layout);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        textView.setText("#" + colorEnvelope.getHexCode());
        alphaTileView.setPaintColor(colorEnvelope.getColor());
    }

}
