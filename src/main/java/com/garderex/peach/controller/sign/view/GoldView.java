/*
 * Draws one ware row 60 dp high: a background drawable, with a name label and a value label
 * inflated from layouts. Its layout params assume a LinearLayout parent. The left padding pushes
 * both labels clear of the start of the background.
 */
package com.garderex.peach.controller.sign.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.common.utils.EnvUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;

public class GoldView extends RelativeLayout{

    public GoldView(Context context, @DrawableRes int background,
                    String goldName, Object goldValue) {
        super(context, null);
        // Height is fixed at 60 dp converted to pixels; width fills the parent.
        float dp60 = EnvUtils.convertDpToPixel(60, context);
        LinearLayout.LayoutParams container = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) dp60);
        // The margins must be set on the params before setLayoutParams applies them to this view.
        setMargin(container);
        setPadding(context);
        setLayoutParams(container);
        setBackground(ContextCompat.getDrawable(context, background));
        addNameView(context, goldName);
        addValueView(context, goldValue);
    }

    private void setMargin(LinearLayout.LayoutParams container){
        int sideMargin = (int) getDimensionValue(R.dimen.spacing_xLarge);
        container.setMargins(sideMargin,
                (int) getDimensionValue(R.dimen.spacing_middle), sideMargin, 0);
    }

    //Set the margin of the background of the icon
    private void setPadding(Context context){
        // The pixel value is truncated toward zero by the int cast.
        float dp127 = EnvUtils.convertDpToPixel(127, context);
        setPadding((int) dp127, 0, 0, 0);
    }

    private float getDimensionValue(int dimenResId){
        return getResources().getDimension(dimenResId);
    }

    @Override
    public Resources getResources() {
        return PeachApplication.getInstance().getApplicationContext().getResources();
    }

    /**
     * The label is inflated with this view as its parent but not attached, so its layout
     * attributes become RelativeLayout params before addView.
     */
    private void addNameView(Context context, String name){
        TextView nameView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.component_ware_gold_name, this, false);
        nameView.setText(name);
        addView(nameView);
    }

    private void addValueView(Context context, Object value){
        TextView valueView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.component_ware_gold_value, this, false);

        // Only a Float value gets text: a yen sign followed by the number, so 6.0f shows as ¥6.0.
        // Any other value keeps the layout's own text.
        if(value instanceof Float){
            valueView.setText("\u00A5" + value);
        }
        addView(valueView);
    }

}
