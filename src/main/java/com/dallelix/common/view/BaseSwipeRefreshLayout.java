/*
 * Pull-to-refresh layout around a RecyclerView that also loads the next page when the user drags
 * upward at the end of the list. Setup must supply the list, a listener and a page size, then call
 * build, which checks them and reads the touch slop; basicConfigure does all of this with a page
 * size of 12. Refresh and page loads share the loadingData flag, so only one runs at a time, and
 * finishLoadingData must be called after either one before another can start. Touch positions are
 * recorded in dispatchTouchEvent, and the next-page check runs when the finger lifts.
 */
package com.dallelix.common.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;

public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {
    private static final String tag = BaseSwipeRefreshLayout.class.getSimpleName();
    /**
     * 一页的条目数，列表条目数达到该值才允许加载下一页
     */
    private int paginationCount;

    /**
     * disableLoadAPage turns this off, and every refresh turns it back on.
     */
    private boolean paginationEnabled = true;
    /**
     * 滑动最短距离 就是系统中 touchslop
     */
    private int touchSlop;

    private RecyclerView recyclerView;

    /**
     * 下拉刷新监听器
     */
    private SwipeRefreshListener listener;

    /**
     * 是否正在加载数据，避免重复加载
     */
    private boolean loadingData;

    /**
     * Raw screen Y of the last down and up events; both are reset to 0 when loading finishes.
     */
    private float downY, upY;

    public BaseSwipeRefreshLayout(Context context) {
        super(context);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    public void finishLoadingData() {
        if (isRefreshing()) {
            Logger.t(tag).i("finish refresh load");
            setRefreshing(false);
        }
        downY = 0;
        upY = 0;
        loadingData = false;
    }

    /**
     * if you wan't to disable load a page, you need to call this method
     */
    public void disableLoadAPage() {
        paginationEnabled = false;
    }

    public void basicConfigure(RecyclerView recyclerView, SwipeRefreshListener listener) {
        setChildListView(recyclerView).setProgressCicleColor(true)
                .setSwipeRefreshLayoutListener(listener)
                .setStartPaginationCount(12)
                .build();
    }

    public void build() {
        // Call this after the setters; touchSlop is read only here and stays 0 until then.
        validateConfig();
    }

    private void validateConfig() {
        if (recyclerView == null) {
            throw new IllegalArgumentException("Please set listView first");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Please set listener first");
        }
        if (paginationCount == 0) {
            throw new IllegalArgumentException("Please set one page count");
        }
        //当下滑的距离大于系统的最小距离的时候，才会产生滑动事件
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public BaseSwipeRefreshLayout setSwipeRefreshLayoutListener(SwipeRefreshListener listener) {
        this.listener = new WeakReference<>(listener).get();
        // A pull-down gesture goes through startRefreshLoad, which ignores it while another load
        // is running.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefreshLoad();
            }
        });
        return this;
    }

    final void startRefreshLoad() {
        if (!loadingData) {
            Logger.t(tag).i("start refresh load");
            // Re-enables paging, which also undoes disableLoadAPage.
            paginationEnabled = true;
            loadingData = true;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    public BaseSwipeRefreshLayout setChildListView(RecyclerView childView) {
        this.recyclerView = childView;
        return this;
    }

    public BaseSwipeRefreshLayout setProgressCicleColor(boolean isSetColor) {
        if (isSetColor) {
            // 设置进度条的颜色变化，最多可以设置4种颜色
            setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }
        return this;
    }

    public BaseSwipeRefreshLayout setStartPaginationCount(int paginationCount) {
        this.paginationCount = paginationCount;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的位置
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 手指松开后，检测是否需要加载下一页
                upY = ev.getRawY();
                tryLoadNextPage();
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    private void tryLoadNextPage() {
        if (isListenerMissing()) {
            return;
        }
        if (canLoadNextPage()) {
            Logger.t(tag).i("start load a page");
            // The flag is set before the listener runs, so another finger lift cannot start a
            // second page load.
            loadingData = true;
            recyclerView.smoothScrollToPosition(getListViewItemCount() - 1);
            if (listener != null) {
                // The listener receives the current item count, for example 12 after one page of
                // 12.
                listener.onLoad(getListViewItemCount());
            }
        }
    }

    private boolean isListenerMissing() {
        return listener == null || recyclerView == null;
    }

    private boolean canLoadNextPage() {
        // All conditions must hold: paging is enabled, no load is running, the upward drag is at
        // least touchSlop, the last item is fully visible, and there are at least paginationCount
        // items (count > n - 1 means count >= n).
        return paginationEnabled && !loadingData && hasPulledEnough() && isLastItemVisible()
                && getListViewItemCount() > paginationCount - 1;
    }

    private boolean hasPulledEnough() {
        // Positive when the finger moved up: a down at 800 and an up at 760 give 40, which is
        // enough when touchSlop is 24.
        return downY - upY >= touchSlop;
    }

    private boolean isLastItemVisible() {
        boolean result = false;

        final int listViewItemCount = getListViewItemCount();
        if (listViewItemCount > 0) {

            // Precondition: the list uses a LinearLayoutManager or a subclass of it, or this cast
            // fails.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastItemVisiblePos = layoutManager.findLastVisibleItemPosition();
            // 最后一个条目可见，并且最后一个子View的底边不超过父容器的高度
            final int lastItemIndex = recyclerView.getChildCount() - 1;

            // The adapter's last position must be on screen, and the last attached child must end
            // at or above this layout's bottom edge.
            if (listViewItemCount - 1 >= 0 && lastItemVisiblePos >= listViewItemCount - 1) {
                final View lastItemView = recyclerView.getChildAt(lastItemIndex);
                if (lastItemView.getBottom() <= getHeight())
                    result = true;
            }
        }
        return result;
    }

    public int getListViewItemCount() {
        return recyclerView.getAdapter().getItemCount();
    }

    /**
     * Both callbacks leave loadingData set, so each should end with a call to finishLoadingData.
     */
    public interface SwipeRefreshListener {
        void onLoad(int currentCount);

        void onRefresh();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolls are refused while refreshing; otherwise the base class decides.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }


    @Override
    public boolean canScrollVertically(int direction) {
        boolean result = true;
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // Upward: true if the base class says so or this layout's first child starts above its
            // top.
            result = original || getChildAt(0) != null && getChildAt(0).getTop() < 0 ? true : false;
        } else {
            result = super.canScrollVertically(direction);
        }
        return result;
    }
}
