/*
 * Builds a white vertical list with one GoldView row per ware. Each row uses the name, icon and
 * value at the same index, and a tap on a row is passed on as that index to an
 * OnClickWareListener. Rows are added only in the constructor.
 */
package com.garderex.peach.controller.sign.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.LinearLayout;

import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;

import java.util.List;

public class GoldListView extends LinearLayout{

    public GoldListView(Context context, @DrawableRes int[] iconIds, List<String> wareNames, List<Object> wareValues) {
        super(context);
        LayoutParams container = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);
        setVerticalPadding();
        setLayoutParams(container);
        setBackgroundColor(getResources().getColor(R.color.white));
        // The number of rows is the smaller of wareNames and iconIds; for example, three names
        // with two icons give two rows. wareValues must have an entry for every row that is built.
        for (int index = 0; index < wareNames.size(); index++){
            if(iconIds.length > index)
                addGoldView(context, iconIds[index], wareNames.get(index), wareValues.get(index), index);
        }
    }

    private void addGoldView(Context context, @DrawableRes int iconResId, String wareName, Object wareValue, int index){
        GoldView goldView = new GoldView(context, iconResId, wareName, wareValue);
        // The click handler reads this tag back as the row's index, so it must stay an Integer.
        goldView.setTag(index);
        goldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if(null != clickListener){
                    clickListener.onClick((Integer) v.getTag());
                }
            }
        });
        addView(goldView);
    }

    private void setVerticalPadding(){
        int padding = (int) getDimensionValue(R.dimen.spacing_xLarge);
        setPadding(0, padding, 0, padding);
    }

    private float getDimensionValue(int dimenResId){
        return getResources().getDimension(dimenResId);
    }

    /**
     * Resources come from the application instance rather than the context passed in, and every
     * dimension and color in this view is read through it.
     */
    @Override
    public Resources getResources() {
        return PeachApplication.getInstance().getApplicationContext().getResources();
    }

    public interface OnClickListener{
        void onClick(int index);
    }

    OnClickWareListener clickListener;

    public void setOnClickWareListener(OnClickWareListener clickWareListener){
        this.clickListener = clickWareListener;
    }
}
