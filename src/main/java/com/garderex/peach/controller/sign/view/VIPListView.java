/*
 * Builds a white vertical list of VIP products. For each index it adds a VIPView with the name and
 * prices, followed by a supplement text line, so each row and its note sit one after the other. A
 * tap on a row is passed on as its index to the registered OnClickWareListener. Only the top of
 * the list is padded.
 */
package com.garderex.peach.controller.sign.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;

import java.util.List;

public class VIPListView extends LinearLayout{

    public VIPListView(Context context, @DrawableRes int[] backgroundIds,
                       @StringRes int[] supplementTextIds, List<String> productNames,
                       List<Float> productOPrices, List<Float> productCPrices) {
        super(context, null);
        LayoutParams container = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setOrientation(VERTICAL);
        setTopPadding();
        setLayoutParams(container);
        setBackgroundColor(getResources().getColor(R.color.white));
        // The loop follows productNames. A row needs a background id at its index and a supplement
        // needs a text id, so shorter arrays drop those views. Both price lists must cover every
        // row built, and their entries must be non-null because they are unboxed.
        for(int index = 0; index < productNames.size(); index++){
            if(backgroundIds.length > index)
                addVipView(context, backgroundIds[index], productNames.get(index),
                           productOPrices.get(index), index, productCPrices.get(index));
            // The supplement is hidden when the original price is non-zero; for example, an
            // original price of 0 shows the text and 30 hides it.
            if(supplementTextIds.length > index)
                addSupplementView(context, supplementTextIds[index],
                                  (productOPrices.get(index) != 0));
        }
    }

    private void addVipView(Context context, @DrawableRes int background,
                       String productName, float originalPrice,
                       int index, float currentPrice){
        VIPView vipView = new VIPView(context, background,
                                      productName, originalPrice, currentPrice);
        // The click handler reads this tag back as the row's index.
        vipView.setTag(index);
        vipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if(null != clickListener){
                    clickListener.onClick((Integer) v.getTag());
                }
            }
        });
        addView(vipView);
    }

    /**
     * These text views record the description information of some products
     */
    private void addSupplementView(Context context, @StringRes int supplementTextId,
                                   boolean needDisplay){
        TextView supplementView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.component_ware_supplement, null, false);
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(0, 0, (int) getDimensionValue(R.dimen.spacing_xLarge), 0);
        supplementView.setText(getResources().getString(supplementTextId));
        supplementView.setLayoutParams(containerParams);
        // INVISIBLE still reserves the line's space, so the rows stay at the same spacing whether
        // or not the text shows.
        if(needDisplay){
            supplementView.setVisibility(INVISIBLE);
        }
        addView(supplementView);
    }

    private void setTopPadding(){
        setPadding(0, (int) getDimensionValue(R.dimen.spacing_xLarge), 0, 0);
    }

    private float getDimensionValue(int dimenResId){
        return getResources().getDimension(dimenResId);
    }

    @Override
    public Resources getResources() {
        return PeachApplication.getInstance().getApplicationContext().getResources();
    }

    /**
     * Shared by every row's click handler and read at tap time, so a listener set after
     * construction still receives taps.
     */
    OnClickWareListener clickListener;

    public void setOnClickWareListener(OnClickWareListener clickWareListener){
        this.clickListener = clickWareListener;
    }
}
