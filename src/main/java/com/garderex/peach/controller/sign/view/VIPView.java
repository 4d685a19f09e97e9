/*
 * Draws one VIP product row 54 dp high: a background drawable, a name label, and a price group at
 * the bottom right. When the original price is above zero, the current price comes first and the
 * original follows with a strike-through; otherwise only the current price appears. Layout params
 * assume a LinearLayout parent.
 */
package com.garderex.peach.controller.sign.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.common.utils.EnvUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;

public class VIPView extends RelativeLayout{

    public VIPView(Context context, @DrawableRes int background,
                   String vipName, float originalPrice, float currentPrice) {
        super(context, null);
        float VIPHeight = EnvUtils.convertDpToPixel(54, context);
        LinearLayout.LayoutParams container = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) VIPHeight);
        setMargin(container);
        setPadding(context);
        setLayoutParams(container);
        setBackground(ContextCompat.getDrawable(context, background));
        addNameView(context, vipName);
        addPriceView(context, originalPrice, currentPrice);
    }

    private void addNameView(Context context, String name){
        TextView nameView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.component_ware_name, this, false);
        nameView.setText(name);
        addView(nameView);
    }

    private void addPriceView(Context context, float original, float current){
        // Any original price above zero counts as a discount, even one below the current price.
        // Example: original 30 and current 18 show "￥18.0 " and then a struck "¥30.0"; original 0
        // and current 18 show only "¥18.0".
        boolean hasDiscount = original > 0;
        LinearLayout priceContainer = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        priceContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Pinned to the right and bottom edges, so the right and bottom padding set its distance
        // from the background's edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if(hasDiscount){
            TextView discount = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.component_ware_discount, this, false);
            discount.setText("￥" + current + " ");
            priceContainer.addView(discount);
        }
        TextView price = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.component_ware_price, this, false);
        if(hasDiscount){
            StrikethroughSpan span = new StrikethroughSpan();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("¥"+String.valueOf(original));
            // The strike-through covers the whole string, currency sign included.
            spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(spannableStringBuilder);
        } else price.setText("¥"+current);
        priceContainer.addView(price);
        addView(priceContainer, params);
    }

    private void setMargin(LinearLayout.LayoutParams container){
        int sideMargin = (int) getDimensionValue(R.dimen.spacing_xLarge);
        container.setMargins(sideMargin,
                (int) getDimensionValue(R.dimen.spacing_middle), sideMargin, 0);
    }

    private void setPadding(Context context){
        // Right and bottom padding reuse the spacing_xLarge dimension; the left padding of 61 dp
        // keeps the labels off the start of the background.
        int dp20 = (int) getDimensionValue(R.dimen.spacing_xLarge);
        float dp61 = EnvUtils.convertDpToPixel(61, context);
        setPadding((int) dp61, 0, dp20, dp20);
    }

    private float getDimensionValue(int dimenResId){
        return getResources().getDimension(dimenResId);
    }

    /**
     * Resources come from the application instance rather than the context passed in, and every
     * dimension here is read through it.
     */
    @Override
    public Resources getResources() {
        return PeachApplication.getInstance().getApplicationContext().getResources();
    }
}
