/*
 * Connects PopOutFlowerFragment to its layout. bind looks up six views by resource id into the
 * fragment's fields and attaches four click listeners, and unbind clears those fields. Close,
 * holder and top-up clicks all reach the same onClick, which tells them apart by view id.
 */
package com.garderex.peach.controller.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PopOutFlowerFragment$$ViewBinder<T extends PopOutFlowerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the layout; the string names the
        // field or method in that message.
        view = finder.findRequiredView(source, R.id.iv_present_avatar, "field 'ivPresentAvatar'");
        target.ivPresentAvatar = finder.castView(view, R.id.iv_present_avatar, "field 'ivPresentAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_presented_flower, "field 'tvPresentedFlower'");
        target.tvPresentedFlower = finder.castView(view, R.id.tv_presented_flower, "field 'tvPresentedFlower'");
        view = finder.findRequiredView(source, R.id.et_top_up, "field 'tvTopUp'");
        target.tvTopUp = finder.castView(view, R.id.et_top_up, "field 'tvTopUp'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
        view = finder.findRequiredView(source, R.id.pb_view, "field 'progressbar'");
        target.progressbar = finder.castView(view, R.id.pb_view, "field 'progressbar'");
        // The content holder gets a handler that does nothing, so its taps are consumed rather
        // than passed on.
        view = finder.findRequiredView(source, R.id.ll_content_holder, "method 'clickNothing'");
        view.setOnClickListener(new ClickNothingListener(this, target));
        view = finder.findRequiredView(source, R.id.holder_view, "method 'onClick'");
        view.setOnClickListener(new HolderClickListener(this, target));
        view = finder.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        view.setOnClickListener(new CloseClickListener(this, target));
        view = finder.findRequiredView(source, R.id.tv_top_up_btn, "method 'onClick'");
        view.setOnClickListener(new TopUpClickListener(this, target));
    }

    @Override
    public void unbind(T target) {
        // The fields are nulled so that late callbacks find progressbar null, which
        // setLoadingVisible checks for. The click listeners stay attached to the views.
        target.ivPresentAvatar = null;
        target.tvName = null;
        target.tvPresentedFlower = null;
        target.tvTopUp = null;
        target.listView = null;
        target.progressbar = null;
    }
}
