/*
 * Base activity for screens that host fragments: onCreate sets the content layout, finds the
 * progress bar and configures or hides the toolbar. Every activity start and finish is followed by
 * a slide transition, and fragment pages are added into R.id.content with slide or fade
 * animations. EventBus registration follows onStart and onStop through onRegisterNormalEvent, and
 * changeLoadingView toggles the progress bar from any thread.
 */
package com.garderex.peach.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseFragment;
import com.garderex.peach.common.controller.OnFragmentInteractionListener;
import com.garderex.peach.common.utils.FragmentHelper;
import com.garderex.peach.common.view.ToolbarView;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import junit.framework.Assert;

public class BaseFragmentActivity extends BaseAbstractFragmentActivity implements OnFragmentInteractionListener {

    /**
     * Package-visible so LoadingViewRunnable can reach it; null until onCreate, so
     * changeLoadingView must not run earlier.
     */
    ProgressBar progressBar;
    /**
     * Set by bindFragment only when FragmentHelper reports an empty back stack.
     */
    private Fragment currentFragment;

    @Override
    public boolean hasNestedFragment() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ToolbarView configureToolbar(View view) {

        // Default toolbar: empty title and a back button that finishes the activity; returning
        // non-null keeps the toolbar visible in onCreate.
        return new ToolbarView.Builder(view)
                .title("")
                .onClickBack(v -> {
                    BaseFragmentActivity.this.finish();
                })
                .build();
    }


    @Override
    public boolean onRegisterNormalEvent() {
        return false;
    }

    @Override
    public boolean onRegisterStickEvent() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses supply the layout through getLayoutId; it has to contain R.id.progressbar, or
        // the assert at the end of onCreate throws.
        setContentView(getLayoutId());
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        View toolbar = findViewById(R.id.toolbar);

        // The toolbar is hidden only when configureToolbar returns null; a layout without
        // R.id.toolbar skips configuration entirely.
        if (toolbar != null && configureToolbar(toolbar) == null) {
            toolbar.setVisibility(View.GONE);
        }
        Assert.assertNotNull(findViewById(R.id.progressbar));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onRegisterNormalEvent must return the same value here and in onStop so each register is
        // matched by an unregister.
        if (onRegisterNormalEvent()) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        if (onRegisterNormalEvent()) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition only takes effect right after a start or finish, so it follows
        // the super call.
        defaultExitAnim();
    }

    public void defaultStartAnim() {
        // The new screen slides in from the right while the current one holds still.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.hold);
    }

    public void defaultExitAnim() {
        overridePendingTransition(R.anim.hold, R.anim.slide_out_to_right);
    }

    /**
     * 静默切换Activity，覆盖自带的转场动画
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        // Each start overload applies the same slide right after launching.
        super.startActivity(intent);
        defaultStartAnim();
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        super.startActivity(intent, options);
        defaultStartAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        defaultStartAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        defaultStartAnim();
    }

    @Override
    public void finish() {
        super.finish();
        defaultExitAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    public void bindFragment(Fragment fragment, @IdRes int containerId, String fragmentTag, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();

        if (!TextUtils.isEmpty(fragmentTag)) tag = fragmentTag;

        // -1 picks the default container; e.g. bindFragment(f, -1, null, true) adds f into
        // R.id.content, tagged with its simple class name and on the back stack.
        int containerViewId = containerId == -1 ? R.id.content : containerId;

        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction()
                .add(containerViewId, fragment, tag);

        fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_right);

        if (addToBackStack) {
            fragmentTransaction
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        } else {
            // commitAllowingStateLoss may run after state is saved, but then the transaction is
            // not restored if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
        }


        // commit only schedules the transaction, so this check sees the back stack from before it.
        if (FragmentHelper.isFragmentStackEmpty(getSupportFragmentManager())) {
            currentFragment = fragment;
        }
    }

    public void bindFragment(Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();

        //to fragment add to container
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction().add(R.id.content, fragment, tag);

        if (addToBackStack) {
            // Plain commit throws IllegalStateException once the activity state is saved, so this
            // overload must run before that.
            fragmentTransaction.addToBackStack(tag).commit();
        } else {
            fragmentTransaction.commit();
        }

        fragmentTransaction.setCustomAnimations(
                R.anim.slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_right);

        if (FragmentHelper.isFragmentStackEmpty(getSupportFragmentManager())) {
            currentFragment = fragment;
        }
    }

    /**
     * open a Fragment page
     * @param hideLast hide the previous page or not
     */
    @Override
    public void openPage(Fragment fragment,
                         Fragment lastFragment,
                         @FragmentTranslationAnimationType int animationType, boolean hideLast) {

        String tag = fragment.getClass().getSimpleName();

        final FragmentTransaction fragmentTransaction
                = getSupportFragmentManager().beginTransaction();

        // Set before add so the animations apply to it; any value other than ANIM_SLIDE, ANIM_FADE
        // included, gives the fade pair.
        if (animationType == ANIM_SLIDE)
            fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in_from_right, R.anim.hold,
                    R.anim.hold, R.anim.slide_out_to_right);
        else
            fragmentTransaction.setCustomAnimations(
                    R.anim.fade_in, R.anim.hold,
                    R.anim.hold, R.anim.fade_out);

        // Hiding keeps the previous fragment in the manager, so popping the back stack shows it
        // again.
        if (hideLast && lastFragment != null) {
            fragmentTransaction.hide(lastFragment);
        }

        // Each opened page goes on the back stack under its class-name tag, so back pops it.
        fragmentTransaction.add(R.id.content, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    @Deprecated
    @Override
    public void closePage(BaseFragment currentFragment) {

        // Removes the given fragment directly, without touching the back stack.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(currentFragment);
        transaction.commit();

    }

    @Override
    public void replacePage(BaseFragment currentFragment) {

    }

    /**
     * Checked by lint only; SOURCE retention leaves nothing at run time.
     */
    @IntDef({ANIM_SLIDE, ANIM_FADE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FragmentTranslationAnimationType {
    }

    public static final int ANIM_SLIDE = 1;
    public static final int ANIM_FADE = 2;

    @Override
    public void changeLoadingView(final boolean show) {
        // runOnUiThread runs at once on the main thread and posts otherwise, so background callers
        // can toggle the bar.
        this.runOnUiThread(() -> {
            if (show)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);

        });

    }

    /**
     * Finishes the activity on any click, like the back lambda in configureToolbar.
     */
    static class BackClickListener implements View.OnClickListener {
        final BaseFragmentActivity activity;

        BackClickListener(final BaseFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final View view) {
            this.activity.finish();
        }
    }

    /**
     * Toggles the progress bar the same way as the lambda in changeLoadingView.
     */
    static class LoadingViewRunnable implements Runnable {
        final BaseFragmentActivity activity;
        final boolean show;

        LoadingViewRunnable(final BaseFragmentActivity activity, final boolean show) {
            this.activity = activity;
            this.show = show;
        }

        @Override
        public void run() {
            if (this.show) {
                this.activity.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.activity.progressBar.setVisibility(View.GONE);
            }
        }
    }
}
