/*
 * Runs the task page. It builds a toolbar whose extra button opens GameFragment, and hands the
 * inflated layout to two presenters: TaskProgressPresenter for the per-task progress bars, and
 * TaskStatusPresenter for gold, streak and the attend button. Attending is event driven:
 * TaskStatusPresenter posts an Event with ATTEND, and onEventMainThread asks the progress
 * presenter to attend. When attend() returns true, the gold text is updated and the reward dialog
 * is requested. onStart refreshes the bars for a logged-in user and clears them otherwise, so
 * onCreateView must have built both presenters before onStart or any event.
 */
package com.garderex.peach.controller.notification.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.game.fragment.GameFragment;
import com.garderex.peach.controller.notification.manager.TaskProgressPresenter;
import com.garderex.peach.controller.notification.manager.TaskStatusPresenter;
import com.garderex.peach.controller.notification.view.TaskAttendDialog;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import junit.framework.Assert;

public class TaskFragment extends BasePage {
    static final String TAG = TaskFragment.class.getSimpleName();

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to delay the bar
     * refresh in onStart.
     */
    private Handler handler = new Handler();

    TaskProgressPresenter progressPresenter;
    private TaskStatusPresenter statusPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        return new ToolbarView.Builder(view)
                .title("任务")
                .extraIconLayout(R.layout.component_toolbar_extra_img, R.drawable.ic_games_white)
                .onClickBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePage();
                    }
                })
                .onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.t(TAG).d("go to game page");
                        openPagerWithActivity(new GameFragment(), true);
                    }
                })
                .build();
    }

    @Override
    public boolean onRegisterNormalEvent() {
        // Returning true opts this page into BasePage's normal event registration;
        // onEventMainThread below depends on receiving Event posts.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class inflates getLayoutId(), and the cast requires fragment_task's root to be
        // a LinearLayout. Progress bars are appended to the inner rootView, while the status
        // presenter binds its views from the whole layout.
        LinearLayout view = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout rootView = ButterKnife.findById(view, R.id.rootView);
        progressPresenter = new TaskProgressPresenter(getActivity(), rootView);
        statusPresenter = new TaskStatusPresenter(getActivity(), view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged in: the bars are refreshed from TaskCounter after 500 ms. Logged out: they are
        // reset to empty progress right away.
        if (User.isLogin()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressPresenter.activateStatus();
                }
            }, 500);
        } else {
            progressPresenter.clearStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onCreateView assigned the presenter;
        // release drops the presenter's Butter Knife bindings.
        if (statusPresenter != null) {
            statusPresenter.release();
        }
        ButterKnife.unbind(this);
    }

    public void onEventMainThread(Event event) {
        // These throw AssertionFailedError if an Event arrives before onCreateView has created
        // both presenters.
        Assert.assertNotNull(progressPresenter);
        Assert.assertNotNull(statusPresenter);

        switch (event.eventType) {
            case Event.ATTEND:
                // attend() returns false when TaskCounter already records an attendance today.
                // True means a 1-gold request was started, so the gold text is refreshed and the
                // dialog is requested with that same 1.
                if (progressPresenter.attend()) {
                    statusPresenter.setCurrentGold(User.current().getGold());
                    EventHelper.sendPopOutTaskAttendDialogEvent(getContext(), 1, TaskAttendDialog.ATTEND);
                } else {
                    ToastHelper.sendMsg(getContext(), "今天已完成签到任务，明天继续加油！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posted on EventBus by TaskStatusPresenter.clickAttend. eventType selects the branch in
     * onEventMainThread, and any value other than ATTEND is ignored.
     */
    public static class Event {
        public static final int ATTEND = 0x03;

        public int eventType;

        public Event(int eventType) {
            this.eventType = eventType;
        }
    }
}
