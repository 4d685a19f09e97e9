/*
 * A tap-triggered overlay for a photo viewer that stacks a top toolbar, a bottom toolbar and a
 * comment input panel, all inflated and wired by init(album). Most buttons first check
 * User.isLogin() and then either forward to the OnClickControllerBar listener or show a login
 * dialog, while the collect button talks to the album directly through a Callback. The bottom
 * toolbar and input panel swap places through animateOut followed by animateIn. The host reports
 * the visible height through setInputViewY, which sets keyboardVisible, and that flag decides what
 * the send button and changeToolbarWrapperVisibility do. init must run before
 * setOnClickControllerBar, and a listener must be set before any forwarding button is tapped.
 */
package com.garderex.peach.controller.album.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.manager.ApplicationBehavior;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.model.Album;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

/**
 * 点击图片之后出现的控制界面，包含顶部工具栏、底部工具栏、评论输入框及其内部的所有按钮
 */
public class ControllerBar extends RelativeLayout {

    /**
     * Used as the logger tag in changeToolbarWrapperVisibility.
     */
    private static final String TAG = ControllerBar.class.getSimpleName();

    private TextView titleView;
    private TextView favorCountView;
    private TextView commentCountView;
    private RelativeLayout refreshButton;
    /**
     * The comment panel starts GONE; animateIn checks its visibility to decide whether to open the
     * keyboard, and setInputViewY moves it vertically.
     */
    LinearLayout inputView;
    ImageView danmakuIcon;
    EditText commentEditText;
    OnClickControllerBar listener;
    private int screenHeight;

    /**
     * Written only by setInputViewY, so it reflects the last visible height the host reported, not
     * the keyboard itself.
     */
    boolean keyboardVisible;

    /**
     * Read by bindCollectButton for the initial collected state and for toggling.
     */
    Album album;

    public ControllerBar(Context context) {
        this(context, null);
    }

    public ControllerBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates no children; nothing is usable until init is called.
     */
    public ControllerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //初始化控制条ui
    public void init(Album album) {
        // The album must be stored first because bindCollectButton reads it while wiring.
        this.album = album;
        // All three layouts are inflated without attaching, so they are added as children only
        // after every listener below is bound.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(getContext()).inflate(R.layout.component_photo_toolbar, this, false);
        LinearLayout bottomToolbar = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_photo_bottom_toolbar, this, false);
        inputView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_photo_input, this, false);
        initToolbar(toolbar);
        // Starts with the input panel GONE and the bottom toolbar VISIBLE, the state the swap
        // animations expect.
        showBottomToolbar(bottomToolbar, inputView);
        bindShareButton(bottomToolbar);
        bindDownloadButton(toolbar);
        bindFavorButton(bottomToolbar);
        bindCommentButton(bottomToolbar, inputView);
        bindCommentInput(inputView);
        bindBackClick(bottomToolbar, inputView);
        bindCollectButton(bottomToolbar);
        addView(toolbar);
        addView(bottomToolbar);
        addView(inputView);
        // Requires the context to be an Activity; setInputViewY compares reported heights against
        // this value.
        screenHeight = EnvUtils.getScreenHeight((Activity) getContext());
    }

    private void showBottomToolbar(LinearLayout bottomToolbar, LinearLayout inputView) {
        inputView.setVisibility(GONE);
        bottomToolbar.setVisibility(VISIBLE);
    }

    //从输入框返回底部控制条
    private void bindBackClick(final LinearLayout bottomToolbar, final LinearLayout inputView) {
        // Leaving the input panel notifies the listener, closes the keyboard, then fades the panel
        // out and the bottom toolbar back in.
        inputView.findViewById(R.id.rl_back).setOnClickListener((View v) -> {
            listener.onClickInputViewReturn();
            hideSoftKeyboard();
            animateOut(inputView, bottomToolbar);
        });
    }

    //绑定评论控制条
    private void bindCommentInput(final LinearLayout inputLayout) {
        commentEditText = (EditText) inputLayout.findViewById(R.id.et_comment);
        // The same button sends while keyboardVisible is true; otherwise a tap only closes the
        // keyboard.
        inputLayout.findViewById(R.id.tv_send_comment_btn).setOnClickListener((View v) -> {
            if (keyboardVisible) { //显示键盘
                listener.onClickSendCommentBtn(commentEditText);
            } else { //隐藏键盘
                hideSoftKeyboard();
            }
        });
    }

    //绑定评论按钮
    private void bindCommentButton(final LinearLayout bottomToolbar, final LinearLayout inputView) {
        RelativeLayout commentButton = (RelativeLayout) bottomToolbar.findViewById(R.id.btn_comment);
        commentCountView = (TextView) bottomToolbar.findViewById(R.id.tv_comment);
        // Logged-in users get the input panel swapped in, and animateIn then focuses the field and
        // opens the keyboard.
        commentButton.setOnClickListener((View v) -> {
            if (User.isLogin()) {
                animateOut(bottomToolbar, inputView);
            } else {
                LoginDialogHelper.showLoginRequestDialog(
                        (Activity) getContext(), "需要登录才可以进行评论");
            }
        });
    }

    //绑定收藏按钮
    private void bindCollectButton(LinearLayout bottomToolbar) {
        RelativeLayout collectButton = (RelativeLayout) bottomToolbar.findViewById(R.id.btn_collect);
        TextView collectTextView = (TextView) collectButton.getChildAt(0);
        // Selected means already collected; a logged-out user always starts unselected.
        collectTextView.setSelected(User.isLogin() && album.isCollector(User.current()));
        collectButton.setOnClickListener((View v) -> {
            if (User.isLogin()) {
                // The current selected state is passed so the album call knows which way to
                // toggle; the view is flipped only in success, so a failure leaves it unchanged.
                album.toggleCollect(collectTextView.isSelected(), new Callback() {
                    @Override
                    public void success(Object object) {
                        updateCollectState((Album) object);
                    }

                    public void updateCollectState(Album album) {
                        collectTextView.setSelected(!collectTextView.isSelected());
                        if (collectTextView.isSelected()) {
                            // The first-launch check picks a longer toast that tells the user
                            // where collected albums appear.
                            if (ApplicationBehavior.firstTimeEnterApp()) {
                                ToastHelper.sendMsg(getContext(), "收藏成功,请到我的专辑界面查看");
                            } else {
                                ToastHelper.sendMsg(getContext(), "收藏成功");
                            }
                        } else {
                            ToastHelper.sendMsg(getContext(), "取消收藏");
                        }
                    }


                    @Override
                    public void failure(int errorCode, String errorMessage) {
                        // Maps the error code to a toast; selection state is not touched.
                        CallbackHelper.showErrorToaster(getContext(), errorCode);
                    }
                });
            } else {
                LoginDialogHelper.showLoginRequestDialog(
                        (Activity) getContext(), "需要登录才可以进行收藏");
            }
        });
    }

    //动画隐藏当前布局，结束后显示另一布局
    final void animateOut(final LinearLayout animatedLayout, final LinearLayout nextLayout) {
        // Fades animatedLayout out, sets it GONE at the end, then fades nextLayout in, so the two
        // panels are never shown together.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animatedLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatedLayout.setVisibility(GONE);
                animateIn(nextLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animatedLayout.startAnimation(animation);
    }

    //动画显示
    final void animateIn(final LinearLayout layout) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the fade-in that leaves the input panel visible focuses the field and opens
                // the keyboard; showing the bottom toolbar does neither.
                if (inputView.getVisibility() == VISIBLE) {
                    commentEditText.requestFocus();
                    ServiceUtils.showIMM(commentEditText);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout.startAnimation(animation);
    }

    //绑定点赞按钮
    private void bindFavorButton(LinearLayout bottomToolbar) {
        RelativeLayout favorButton = (RelativeLayout) bottomToolbar.findViewById(R.id.btn_favor);
        favorCountView = (TextView) bottomToolbar.findViewById(R.id.tv_favor_count);
        // Needs login; the count shown is updated later through updateFavorCountView, not here.
        favorButton.setOnClickListener((View v) -> {
            if (User.isLogin()) {
                listener.onClickFavorBtn();
            } else {
                LoginDialogHelper.showLoginRequestDialog(
                        (Activity) getContext(), "需要登录才可以点赞");
            }
        });
    }

    //绑定下载按钮
    private void bindDownloadButton(Toolbar toolbar) {
        View downloadButton = toolbar.findViewById(R.id.btn_go_download);
        downloadButton.setOnClickListener((View v) -> {
            if (User.isLogin()) {
                // Casts the clicked view, so the view with id btn_go_download must be a
                // PhotoDownloadButton.
                listener.onClickDownloadBtn((PhotoDownloadButton) v);
            } else {
                LoginDialogHelper.showLoginRequestDialog((Activity) getContext(),
                        "需要登录才可以下载图片");
            }
        });
    }

    //绑定分享按钮
    private void bindShareButton(LinearLayout bottomToolbar) {
        View shareButton = bottomToolbar.findViewById(R.id.btn_share);
        shareButton.setOnClickListener((View v) -> {
            // Sharing skips the login check that the other buttons make.
            listener.onClickShareBtn();
        });
    }

    //初始化首部工具栏
    private void initToolbar(Toolbar toolbar) {
        toolbar.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        // The top back button finishes the hosting Activity.
        toolbar.findViewById(R.id.rl_back).setOnClickListener((View v) -> {
            ((Activity) getContext()).finish();
        });
        refreshButton = (RelativeLayout) toolbar.findViewById(R.id.rl_refresh);
        titleView = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        danmakuIcon = (ImageView) toolbar.findViewById(R.id.iv_danmaku);

        // The listener is notified before the icon's selected state is flipped.
        toolbar.findViewById(R.id.rl_danmaku).setOnClickListener((View v) -> {
            listener.onClickDanmakuBtn();
            danmakuIcon.setSelected(!danmakuIcon.isSelected());
        });
    }

    /**
     * refreshButton is found in initToolbar, so this must be called after init; the refresh
     * listener is bound here rather than in init.
     */
    public void setOnClickControllerBar(OnClickControllerBar listener) {
        this.listener = listener;
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickRefreshBtn();
            }
        });
    }

    public void cleanup() {
        // Replaces the bar's listener with null, so taps on the forwarding buttons after cleanup
        // have no listener to reach.
        setOnClickControllerBar(null);
        listener = null;
    }

    //封装了类中控制条的点击选项
    public interface OnClickControllerBar {
        //刷新
        void onClickRefreshBtn();
        //分享
        void onClickShareBtn();
        //下载
        void onClickDownloadBtn(PhotoDownloadButton button);
        //评论
        void onClickSendCommentBtn(EditText commentInput);
        //点赞
        void onClickFavorBtn();
        //输入
        void onClickInputViewReturn();
        //弹幕
        void onClickDanmakuBtn();
    }

    @SuppressLint("SetTextI18n")
    public void updateFavorCountView(int count, boolean isSelected) {
        // Counts above 1000 are capped; 1000 itself shows "1000", 1001 shows "1000+".
        if (count > 1000) {
            favorCountView.setText("1000+");
        } else {
            favorCountView.setText("" + count);
        }
        favorCountView.setSelected(isSelected);
        // Selected counts use the primary color and unselected ones white, matching the selected
        // flag set just before.
        if (isSelected) {
            favorCountView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            favorCountView.setTextColor(Color.WHITE);
        }
    }

    public void updateCommentCountView(int count) {
        commentCountView.setText(String.valueOf(count));
    }

    public void updatePhotoCountView(String text) {
        titleView.setText(text);
    }

    public void hideSoftKeyboard() {
        // Guards calls made before init has found the edit text.
        if (commentEditText != null) {
            ServiceUtils.hideIMM(commentEditText);
        }
    }

    //改变控制条状态（显示or隐藏）
    public void changeToolbarWrapperVisibility() {
        Logger.t(TAG).i("click photo and change toolbar visibility");
        // Tapping the photo while typing only closes the keyboard; otherwise the whole bar is
        // shown or hidden.
        if (keyboardVisible && inputView.getVisibility() == VISIBLE) {
            hideSoftKeyboard();
        } else {
            toggleVisibility();
        }
    }

    //根据可见高度设置输入框的位置
    public void setInputViewY(int height) {
        // A visible height below the screen height is treated as the keyboard being open; e.g.
        // screen 1920, height 1100, panel 120 puts the panel's top at 980.
        if (height < screenHeight) {
            int visibleInputViewY = height - inputView.getHeight();
            Logger.d("height is : " + height + "\nvisibleInputViewY is : " + visibleInputViewY);
            // Only moves the panel up, never down, while the keyboard is considered open.
            if (visibleInputViewY < inputView.getY()) {
                inputView.setY(visibleInputViewY);
            }
            keyboardVisible = true;
        } else {
            // With the keyboard closed the panel is pinned to the screen bottom, e.g. 1920 minus
            // 120 gives 1800.
            int hiddenInputViewY = screenHeight - inputView.getHeight();
            inputView.setY(hiddenInputViewY);
            keyboardVisible = false;
        }
    }

    //判断ControllerBar是否可见
    private boolean isBarVisible() {
        return getVisibility() == VISIBLE;
    }
    //切换ControllerBar可见性
    private void toggleVisibility() {
        // Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, becomes VISIBLE.
        if (isBarVisible()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

}
