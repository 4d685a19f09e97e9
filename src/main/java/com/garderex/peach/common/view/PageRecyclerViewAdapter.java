package com.garderex.peach.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.dallelix.common.view.IRecyclerViewIntermediary;
import com.dallelix.common.view.RecyclerViewHeaderFooterAdapter;
import com.dallelix.common.view.base.BaseView;

import java.util.List;

public class PageRecyclerViewAdapter extends RecyclerViewHeaderFooterAdapter {


    public PageRecyclerViewAdapter(Context context, RecyclerView.LayoutManager layoutManager, IRecyclerViewIntermediary intermediary) {
        super(context, layoutManager, intermediary);
    }

    public void  load(boolean isLoading) {
        // mFooters must hold at least one BaseView. Only the last footer is switched.
        BaseView footer = (BaseView) mFooters.get(mFooters.size() > 0 ? mFooters.size()-1 : 0);
        footer.changeLoadingView(isLoading);
    }

    @Override
    public void append(List items) {
        this.items.addAll(items);
        notifyItemRangeInserted(mHeaders.size() + mIRecyclerViewIntermediary.getItemCount() - items.size(), items.size());
    }
}
