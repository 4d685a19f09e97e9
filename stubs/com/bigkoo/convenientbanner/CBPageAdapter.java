// Stand-in for convenientbanner (com.bigkoo.convenientbanner.CBPageAdapter): the ViewPager adapter
// of ConvenientBanner; each page gets its own holder from the creator, which makes the page view
// and binds the page's data to it.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter extends PagerAdapter {

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    private final CBViewHolderCreator creator;
    private final List<?> data;

    CBPageAdapter(CBViewHolderCreator creator, List<?> data) {
        this.creator = creator;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Returns only the real list size, so swiping stops at the first and last pages. The
        // library's banner loops by default and reports a much larger count.
        return data == null ? 0 : data.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Holder<Object> holder = (Holder<Object>) creator.createHolder();
        Context context = container.getContext();
        View view = holder.createView(context);
        holder.UpdateUI(context, position, data.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** The list is refilled in place, so every page is rebuilt on notifyDataSetChanged. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
