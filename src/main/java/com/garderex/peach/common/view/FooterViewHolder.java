/*
 * Small progress footer built from component_progress_small that is shown only while data is
 * loading.
 */
package com.garderex.peach.common.view;

import android.content.Context;

import com.dallelix.common.view.base.BaseView;
import com.garderex.peach.R;

public class FooterViewHolder extends BaseView {
    @Override
    public int getLayoutId() {
        return R.layout.component_progress_small;
    }

    public FooterViewHolder(Context context) {
        super(context);
    }

    /**
     * The footer is visible when isLoading is true and gone otherwise.
     */
    @Override
    public void changeLoadingView(boolean isLoading) {
        if (isLoading) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
