/*
 * Shows a short dialog confirming a finished task together with its gold reward. showDialog stores
 * the reward and task type in static fields and shows a new instance, and onCreateView reads them
 * into the title and reward text. Once the activity is created, a timer dismisses the dialog after
 * 2 s and a sound plays. A tap dismisses it at once, and tearing down the view cancels the timer.
 */
package com.garderex.peach.controller.notification.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.view.BaseDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This is DialogFragment to show attend success.
 */
public class TaskAttendDialog extends BaseDialogFragment implements View.OnClickListener {

    private final static String TAG = TaskAttendDialog.class.getSimpleName();
    /**
     * Static, so every instance reads the values from the latest showDialog call, including after
     * recreation.
     */
    private static int taskType;
    private static int goldReward;

    // 签到的类型
    public final static int ATTEND = 0;
    public final static int SHARE = 1;
    public final static int FAVOR = 2;

    /**
     * Indexed by taskType. ATTEND, SHARE and FAVOR are the only valid indexes; any other value
     * throws ArrayIndexOutOfBoundsException in onCreateView.
     */
    public final static String[] titleStringArr = {
            "签到",
            "分享",
            "点赞"
    };

    private Timer timer;

    private MediaPlayer mediaPlayer;

    public TaskAttendDialog() {
    }

    /**
     * Both statics are set before show, because the view that reads them is created later.
     */
    public static void showDialog(AppCompatActivity activity, int reward, int taskMode) {
        taskType = taskMode;
        goldReward = reward;

        TaskAttendDialog taskAttendDialog = new TaskAttendDialog();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        taskAttendDialog.show(fragmentManager, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root view listens for taps, so any tap on the dialog body dismisses it.
        view.setOnClickListener(this);
        TextView tvRewardText = ButterKnife.findById(view, R.id.tv_gold_reward);
        // With a reward of 5, the text reads "+5" followed by the currency label.
        tvRewardText.setText(String.format("+%1$d 露币", goldReward));
        TextView tvTitle = ButterKnife.findById(view, R.id.tv_title);
        tvTitle.setText(String.format("%1$s成功", titleStringArr[taskType]));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cancelling first keeps a second call from leaving an earlier timer running.
        cancelTimer();
        timer = new Timer();
        // Auto-dismisses after 2000 ms. TimerTask.run executes on the Timer's own background
        // thread, also when the app has gone to the background and saved its state by then.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 2000);

        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.gold);
        mediaPlayer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the sound only while it is still playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the timer could still dismiss the dialog after its view is gone.
        cancelTimer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_attend;
    }


    @Override
    public void onClick(View v) {
        // The timer is cancelled before dismiss so that it does not fire on an already dismissed
        // dialog.
        cancelTimer();
        dismiss();
    }
}
