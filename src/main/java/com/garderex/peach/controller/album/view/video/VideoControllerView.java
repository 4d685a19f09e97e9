package com.garderex.peach.controller.album.view.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.ServiceUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.AuthorityUtils;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.album.controller.BottomBarVisibilityController;
import com.garderex.peach.controller.album.controller.FavorController;
import com.garderex.peach.controller.album.controller.VideoBarEvent;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.model.Photo;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

import junit.framework.Assert;

/*
 * decoration bar on video player
 */
public class VideoControllerView extends FrameLayout implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, IMediaController {
    /*
     * photo to be displayed on the picture or video player
     */
    Photo photo;

    /*
     * anchor view to media controller view
     */
    private ViewGroup anchorView;

    /*
     * inner view of decoration bar
     */
    private View controllerView;

    /*
     * context to get other fragments or activities
     */
    private Context context;

    /*
     * whether controller view is initialized
     */
    private boolean initialized;

    /*
     * whether controller view is ready for interaction with media player
     */
    private boolean ready;

    /*
     * whether the controller view is shown
     */
    private boolean showing;

    /*
     * controller views for interaction
     */
    @Bind(R.id.pause)
    ImageButton mPauseButton;
    @Bind(R.id.rl_big_play)
    RelativeLayout mBigPlayLayout;
    @Bind(R.id.tv_favor_btn)
    TextView mFavorCountView;
    @Bind(R.id.ll_input)
    LinearLayout mInputView;
    @Bind(R.id.tv_comment_btn)
    TextView mCommentBtn;
    @Bind(R.id.mediacontroller_progress)
    ProgressBar mProgress;
    @Bind(R.id.time)
    TextView mEndTime;
    @Bind(R.id.time_current)
    TextView mCurrentTime;
    /*
     * title bar of the controller view
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /*
     * view to toggle danmaku
     */
    ImageView danmakuIcon;

    /*
     * input edittext for sending comment
     */
    EditText commentEdit;

    /*
     * whether keyboard is showing
     */
    private boolean keyboardShowing;

    /*
     * hide comment input view
     */
    private RelativeLayout commentBackView;

    // media player control interface
    MediaPlayerControl mediaPlayer;

    // controllers for decoration bar view
    private FavorController favorController;
    /**
     * Left package-visible because the comment input's back and send listeners drive its
     * out-animation.
     */
    BottomBarVisibilityController bottomBarVisibilityController;

    /**
     * Compared with the visible window height in setInputViewY to tell whether the soft keyboard
     * is open. Only the AttributeSet and maxFreeSeconds constructors set it; otherwise it stays 0.
     */
    private int screenHeight;

    // handler to control decoration auto hide and update progress
    Handler handler;

    // format builder for displaying
    StringBuilder formatBuilder;
    /**
     * Writes into formatBuilder. formatTime clears the builder before every use, so each result
     * holds one time only.
     */
    Formatter formatter;

    // interface for other component to control media player
    public interface MediaPlayerControl {
        boolean start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    // position where the current seek started
    int seekStartPosition;
    /**
     * While true, updateProgress returns 0 without touching the views, and the progress loop does
     * not reschedule itself.
     */
    boolean seeking;
    /**
     * Free preview limit in milliseconds. Only the maxFreeSeconds constructor sets it, so with the
     * other constructors it is 0.
     */
    long maxFreePosition;


    // seekbar listener to control a seek and update progress
    private SeekBar.OnSeekBarChangeListener seekBarListener = new VideoSeekBarListener(this);

    /**
     * Runs after a drag ends: redraws progress and the play state, then restarts the default
     * auto-hide timer.
     */
    final void refreshAfterSeek() {
        updateProgress();
        updatePausePlay();
        show(VideoControllerView.sDefaultTimeout);
    }

    // controller show timeout
    private static final int sDefaultTimeout = 3000;

    /*
     * handler message
     */
    private static final int FADE_OUT = 1;
    static final int SHOW_PROGRESS = 2;

    /**
     * Holds the view weakly, so delayed FADE_OUT and SHOW_PROGRESS messages cannot keep a
     * discarded controller alive.
     */
    static class MessageHandler extends Handler {
        private final WeakReference<VideoControllerView> viewRef;
        private final Context context;

        MessageHandler(VideoControllerView view, Context context) {
            viewRef = new WeakReference<VideoControllerView>(view);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = viewRef.get();
            // Also covers ticks that arrive before setMediaPlayer.
            if (view == null || view.mediaPlayer == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    pos = view.updateProgress();
                    Logger.t("VideoControllerView").d("current progress is : " + pos);
                    // A non-VIP user is stopped once playback passes the free limit. Returning
                    // without rescheduling ends the progress loop.
                    if (pos > view.maxFreePosition && !AuthorityUtils.isVIP()) {
                        Logger.t("VideoControllerView").d("user is not VIP");
                        view.mediaPlayer.pause();

                        // update view according to media player state
                        EventBus.getDefault().post(new VideoBarEvent(VideoBarEvent.EVENT_SEEK_BACK));

                        // The context given to the constructor must be an Activity, or this cast
                        // throws.
                        showVipDialog((Activity) context);
                        return;
                    }
                    // The delay lines the next tick up with the next whole second of playback: at
                    // pos 12345 it waits 655 ms.
                    if (!view.seeking && view.mediaPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // One loop only, however many times show() started one.
                        removeMessages(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Inflation constructor. It registers no EventBus subscriber; the int constructor and
     * setAnchorView do.
     */
    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controllerView = null;
        this.context = context;
        initialized = true;
        ready = true;
        handler = new MessageHandler(VideoControllerView.this, context);

        // Throws ClassCastException unless the view is inflated with an Activity context.
        screenHeight = EnvUtils.getScreenHeight((Activity) context);
        Log.i("VideoControllerView", "VideoControllerView");

    }

    /**
     * controller view created in java code instead of xml
     *
     * @param context     context of activity
     * @param initialized whether view is initialized
     */
    public VideoControllerView(Context context, boolean initialized) {
        super(context);
        this.context = context;
        this.initialized = initialized;
        handler = new MessageHandler(VideoControllerView.this, context);
        Log.i("VideoControllerView", "VideoControllerView");
    }

    /**
     *创建自由试看时间的控制栏
     * @param context       VideoActivity上下文 必须不为null
     * @param maxFreeSeconds 允许试看的免费时长(单位：秒)
     */
    public VideoControllerView(Context context, int maxFreeSeconds) {
        this(context, true);
        screenHeight = EnvUtils.getScreenHeight((Activity) context);
        // Seconds to milliseconds, e.g. 30 becomes 30000. The product is computed in int, so
        // inputs above 2147483 overflow.
        maxFreePosition = maxFreeSeconds * 1000;
        // Subscribes onEventMainThread. release() unregisters it.
        EventBus.getDefault().register(VideoControllerView.this);
        Log.i("VideoControllerView", "VideoControllerView");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // controllerView is set only by makeControllerView, so when inflated from XML before
        // setAnchorView nothing is bound here.
        if (controllerView != null) {
            ButterKnife.bind(this, controllerView);
            initViews(controllerView);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePausePlay();
    }

    /**
     * Must be called before setAnchorView, because initViews asserts that photo is non-null.
     */
    @Override
    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    /**
     * Set the controller view's anchor, which is the view on which
     * the controller view is displayed.
     *
     * @param view anchor view to attach the controller view to
     */
    @Override
    public void setAnchorView(ViewGroup view) {
        anchorView = view;
        // release() unregistered it when the activity stopped; the player that comes back with
        // the new surface anchors it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Clears any earlier inner view, so repeated calls do not stack controllers.
        removeAllViews();

        // create inner view with decorations
        View v = makeControllerView();
        addView(v, frameParams);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Android throws IllegalStateException when this view already has a parent. The exception
        // is only printed, so the view stays in its old parent.
        try {
            anchorView.addView(this, lp);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the view that holds the widgets that control playback.
     * Derived classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the layout's own root params are ignored. The match-parent
        // params passed to addView apply instead.
        controllerView = inflate.inflate(R.layout.media_controller, null);
        // main reason to do this is to detect keyboard show or hide
        controllerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        controllerView.setOnTouchListener(this);

        // Binding has to come before initViews, which reads the bound fields.
        ButterKnife.bind(this, controllerView);

        initViews(controllerView);

        return controllerView;
    }

    /*
     * toggles the favor state of the photo, login required
     */
    @OnClick(R.id.rl_favor_btn)
    void onClickFavorBtn() {
        if (User.isLogin()) {
            favorController.toggleFavor(photo);
        } else {
            LoginDialogHelper.showLoginRequestDialog((Activity) getContext(), "需要登录才可以点赞");
        }
    }

    /*
     * used for both the two views for start playing video
     * play and pause button in the centre of video during playing
     * big play button before playing
     */
    @OnClick({R.id.rl_pause_btn, R.id.iv_big_play})
    void onClickPause() {
        togglePlayPause();
        show(sDefaultTimeout);
    }


    @OnClick(R.id.rl_comment_btn)
    void onClickCommentBtn() {
        if (User.isLogin()) {
            bottomBarVisibilityController.startViewInAnim(mInputView);
        } else {
            LoginDialogHelper.showLoginRequestDialog((Activity) getContext(), "需要登录才可以评论");
        }
    }

    private void initViews(View v) {
        // Fails when setPhoto was not called before the inner view was created.
        Assert.assertNotNull(photo);

        // 防止命中anchorView
        controllerView.setOnClickListener(new TapConsumingListener(this));

        // toolbar whose back button finishes the activity
        new ToolbarView.Builder(toolbar)
                .backgroud(R.color.black_5)
                .onClickBack(new ToolbarBackListener(this))
                .build();

        // Taps on the big play area toggle the controls, the same as taps on the controller
        // itself.
        mBigPlayLayout.setOnTouchListener(this);
        // init favor controller and update favor count and favor btn state
        favorController = new FavorController(getContext());
        updateFavorCountView(photo.getLikeCount(), favorController.isPhotoLike(photo));

        // init comment controller
        bottomBarVisibilityController = new BottomBarVisibilityController(getContext());
        // Starts hidden. hide() refuses to run while it is visible.
        mInputView.setVisibility(GONE);
        commentEdit = (EditText) mInputView.findViewById(R.id.et_comment);
        commentBackView = (RelativeLayout) mInputView.findViewById(R.id.rl_back);
        mCommentBtn.setText(String.valueOf(photo.getCommentCount()));
        commentBackView.setOnClickListener(new CommentBackListener(this));

        // send comment button in input view
        mInputView.findViewById(R.id.tv_send_comment_btn).setOnClickListener(new SendCommentListener(this));

        // danmaku toggling view
        danmakuIcon = (ImageView) controllerView.findViewById(R.id.iv_danmaku);
        controllerView.findViewById(R.id.rl_danmaku).setOnClickListener(new DanmakuToggleListener(this));

        // init progress bar and its listner
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // The bar works in per-mille of the duration (0..1000). updateProgress and the seek
            // listener both use this scale.
            mProgress.setMax(1000);
        }
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    final void hideKeyboard() {
        ServiceUtils.hideIMM(commentEdit);
    }

    /**
     * Per-mille of the duration, 0..1000, not milliseconds.
     */
    public int getCurrentProgress() {
        return mProgress.getProgress();
    }

    @SuppressLint("SetTextI18n")
    public void updateFavorCountView(int count, boolean isFavor) {
        // Only counts strictly above 1000 are capped: 1000 shows "1000" and 1001 shows "1000+".
        if (count > 1000) {
            mFavorCountView.setText("1000+");
        } else {
            mFavorCountView.setText(count + "");
        }

        mFavorCountView.setSelected(isFavor);

        if (isFavor) {
            mFavorCountView.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            mFavorCountView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void release() {
        // Unhooks the keyboard detector only while the tree observer is still alive; calling it on
        // a dead observer throws.
        if (controllerView != null) {
            ViewTreeObserver obs = controllerView.getViewTreeObserver();
            if (obs != null && obs.isAlive()) {
                obs.removeOnGlobalLayoutListener(this);
            }
        }

        // Drops pending ticks and fades so none run against a released view.
        handler.removeMessages(SHOW_PROGRESS);
        handler.removeMessages(FADE_OUT);

        EventBus.getDefault().unregister(this);

        // After this, the bound view fields are null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onGlobalLayout() {
        if (controllerView != null) {
            Rect r = new Rect();
            controllerView.getWindowVisibleDisplayFrame(r);
            setInputViewY(r.bottom - r.top);
        }
    }

    // moves the input view above the keyboard when the visible height is less than the screen height
    public void setInputViewY(int height) {
        int visibleInputViewY;
        // Example: screenHeight 1920, visible height 1100, input height 120 gives Y 980. The view
        // only ever moves up while the keyboard is open.
        if (height < screenHeight) {
            visibleInputViewY = height - mInputView.getHeight();
            Logger.d("height is : " + height + "\nvisibleInputViewY is : " + visibleInputViewY);
            if (visibleInputViewY < this.mInputView.getY()) {
                this.mInputView.setY(visibleInputViewY);
            }
            keyboardShowing = true;
        } else {
            // Keyboard closed: the input view is pinned to the bottom of the screen.
            visibleInputViewY = screenHeight - this.mInputView.getHeight();
            this.mInputView.setY(visibleInputViewY);
            keyboardShowing = false;
        }
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    private void disablePauseIfUnsupported() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mPauseButton == null
                    || mediaPlayer.canPause()) {
                return;
            }

            mPauseButton.setEnabled(false);
        } catch (IncompatibleClassChangeError ignore) {
            // We were given an old version of the interface, that doesn't have
            // the canPause/canSeekXYZ methods. This is OK, it just means we
            // assume the media can be paused and seeked, and so we don't disable
            // the buttons.
        }
    }

    /**
     * A timeout of 0 keeps the controls up until hide() runs. Any other value replaces a pending
     * fade. Every call also triggers a progress tick.
     */
    public void show(int timeout) {
        if (!showing && anchorView != null) {
            updateProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            disablePauseIfUnsupported();
            controllerView.setVisibility(VISIBLE);
            showing = true;
        }
        updatePausePlay();
        handler.sendEmptyMessage(SHOW_PROGRESS);

        Message msg = handler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Copies isPlaying from the last updatePausePlay. It starts true so hide() works before any
     * player state is known.
     */
    private boolean playingState = true;

    /**
     * Does nothing while paused, while the comment input is open, or before an anchor is set.
     */
    @Override
    public void hide() {
        // the controller stays visible while the video is not playing
        if (!playingState) {
            return;
        }
        if (mInputView != null && mInputView.getVisibility() == View.VISIBLE)
            return;

        if (anchorView == null) {
            return;
        }
        try {
            controllerView.setVisibility(GONE);
            // The progress loop goes on while the controls are hidden: it also keeps the free
            // preview limit.
        } catch (IllegalArgumentException ex) {
            Log.w("MediaController", "already removed");
        }
        showing = false;
    }

    /**
     * Examples: 3725000 ms gives "1:02:05" and 65000 ms gives "01:05". The shared builder makes
     * this single-threaded only.
     */
    String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the position in ms, or 0 when there is no player or a drag is in progress.
     */
    private int updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (mProgress != null) {
            // The bar keeps its old value while the duration is unknown (≤ 0). Example: 30000 of
            // 120000 ms gives 250. The long avoids overflow past about 35 minutes.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percent 0..100 is scaled to the bar's 0..1000.
            mProgress.setSecondaryProgress(percent * 10);
        }

        if (mEndTime != null)
            mEndTime.setText(formatTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(formatTime(position));

        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action claims the whole gesture, which is how ACTION_UP reaches
        // this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggleControllerVisibility();
        }

        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent watchEvent) {
        if (watchEvent.getAction() == MotionEvent.ACTION_UP) {
            toggleControllerVisibility();
        }

        return true;
    }

    private void toggleControllerVisibility() {
        // close the keyboard and the input view first if the keyboard is showing
        if (keyboardShowing) {
            hideKeyboard();
            if (mInputView != null && mInputView.getVisibility() == VISIBLE) {
                mInputView.setVisibility(GONE);
            }
        }

        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no player attached, every key is swallowed.
        if (mediaPlayer == null) {
            return true;
        }

        int keyCode = event.getKeyCode();
        // Repeats and key-ups are consumed but cause no action.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show(sDefaultTimeout);
                if (mPauseButton != null) {
                    mPauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePausePlay();
                show(sDefaultTimeout);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
            return true;
        }

        // Any other key shows the controls and is then passed on.
        show(sDefaultTimeout);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void updatePausePlay() {
        // Also a no-op after release(), because unbind nulls mPauseButton.
        if (controllerView == null || mPauseButton == null || mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mBigPlayLayout.setVisibility(GONE);
            playingState = true;
        } else {
            mBigPlayLayout.setVisibility(VISIBLE);
            playingState = false;
        }
        // A selected pause button means playback is paused.
        mPauseButton.setSelected(!mediaPlayer.isPlaying());

    }

    private void togglePlayPause() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePausePlay();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButton != null) {
            mPauseButton.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        // Runs after enabling, so a player that cannot pause keeps the pause button disabled.
        disablePauseIfUnsupported();
        super.setEnabled(enabled);
    }


    /**
     * The negative button has no callback; only the positive one posts an event.
     */
    static void showVipDialog(Activity activity) {
        new MaterialDialog.Builder(activity)
                .title("需要成为 VIP 才能继续观看")
                .positiveText(R.string.vip_login_fragment_become_vip)
                .negativeText(R.string.vip_login_fragment_glance)
                .onPositive(new VipDialogPositiveCallback())
                .show();
    }

    /**
     * event handler to update views status according to changes of video player status
     *
     * @param event video bar event
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(VideoBarEvent event) {
        switch (event.eventType) {
            case VideoBarEvent.EVENT_INPUT_VIEW_FOCUS: // update input view focus
                Logger.t("VideoControllerView").d("receive update input view focus event");
                // Focus and the keyboard are only requested while the comment input is open.
                if (mInputView.getVisibility() == VISIBLE) {
                    commentEdit.requestFocus();
                    ServiceUtils.showIMM(commentEdit);
                }
                break;
            case VideoBarEvent.EVENT_CLEAR_EDITTEXT: // a comment was saved: show the photo's new count
                mCommentBtn.setText(String.valueOf(photo.getCommentCount()));
                break;
            case VideoBarEvent.EVENT_UPDATE_FAVOR_COUNT: // update favor count
                Logger.t("VideoControllerView").d("receive update favor count event");
                updateFavorCountView(event.favorCount, event.isFavor);
                break;
            case VideoBarEvent.EVENT_PAUCE: // pause video
                mediaPlayer.pause();
                break;
            case VideoBarEvent.EVENT_SEEK_BACK: // reset progress position
                int newPosition = mediaPlayer.getCurrentPosition();
                if (newPosition > 2000) {
                    newPosition -= 2000;
                } else {
                    newPosition = 0;
                }

                Logger.t("VideoControllerView").d("seek to new position" + newPosition);

                // Rewinds to the start. newPosition is only logged.
                mediaPlayer.seekTo(0);
                updateProgress();
                updatePausePlay();
                break;
        }
    }
}
