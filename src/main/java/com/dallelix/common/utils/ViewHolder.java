/*
 * Row holder for ListView or GridView adapters: get either inflates a new row and tags it with a
 * fresh holder, or takes the holder back from a recycled row's tag. Each holder looks up its row's
 * child views by id once and caches them, and the setters return the holder so one row can be
 * filled in a chain. The position is overwritten on each get, so it follows the row currently
 * being bound.
 */
package com.dallelix.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用的 ListView/GridView ViewHolder，与 convertView 绑定并缓存子 View
 */
public class ViewHolder {

    /**
     * 缓存已查找过的子 View，key 为 View 的 id
     */
    private final SparseArray<View> views;
    private View convertView;
    private int position;
    private final Context context;

    private ViewHolder(Context context, ViewGroup parent,
                       int layoutResId, int position) {

        this.context = context;
        this.position = position;
        this.views = new SparseArray<View>();
        this.convertView = LayoutInflater.from(context).inflate(layoutResId,
                parent, false);
        // The tag links the row to its holder; get relies on it to recover the holder from a
        // recycled convertView.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutResId, int position) {

        if (convertView == null){
            return new ViewHolder(context, parent, layoutResId, position);

        }
        // Precondition: a non-null convertView must have been created by this class, or this cast
        // fails.
        ViewHolder existingHolder = (ViewHolder) convertView.getTag();
        existingHolder.position = position;
        return existingHolder;

    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {
        /*
        * 因为Item布局View是会重用convertView的，所以先从缓存中查找，
        * 找不到再从convertView中查找并放入缓存
        * */
        View view = views.get(viewId);
        if (view == null){
            // The cache belongs to one holder and the holder stays bound to one row, so stored
            // views stay valid; an id that is not found stores null and is searched again on the
            // next call.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {

        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 设置ImageView的图片资源
     *
     * @param viewId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int resId) {

        ImageView viewer = getView(viewId);
        viewer.setImageResource(resId);
        return this;
    }


    /**
     * 设置ImageView的Bitmap
     *
     * @param viewId
     * @return
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {

        ImageView viewer = getView(viewId);
        viewer.setImageBitmap(bm);
        return this;
    }



    public int getPosition() {
        return position;
    }
}
