/*
 * Shows the current user's avatar, username, nickname, gender and birthday, and lets each row be
 * edited. onCreateView binds the views, and initData fills them from User.current() and prepares
 * the birthday picker. onItemClick sends row taps to edit pages, a gender dialog, the date picker
 * or the photo chooser; gender and birthday are saved in the background and shown only if the
 * views are still bound. A chosen photo returns through onActivityResult, is shown at once, then
 * uploaded, and its URL is stored on the user. A PersonalDetailFragmentEvent refreshes the two
 * name views.
 */
package com.garderex.peach.controller.setting.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.dallelix.common.utils.CameraDialogHelper;
import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.event.PersonalDetailFragmentEvent;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.AVFileHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 个人资料
 */
@SuppressWarnings("deprecation")
public class PersonalDetailFragment extends BasePage {

    /**
     * These view fields are filled by the binder on each view creation and set back to null on
     * unbind, so they are null whenever the page has no views.
     */
    @Bind(R.id.tv_username)
    TextView tvUsername;
    @Bind(R.id.tv_nickname)
    TextView tvNickname;
    @Bind(R.id.tv_gender)
    TextView tvGender;
    @Bind(R.id.tv_age)
    TextView tvAge;

    @Bind(R.id.iv_avatar)
    CircleImageView avatarImageView;

    /**
     * Created once per view creation in initData. It keeps the birthday listener that writes back
     * into this fragment.
     */
    private DatePickerDialogFragment datePickerFragment;
    /**
     * Kept so that the event handler can pass the current root to refreshNameViews.
     */
    private View rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_detail;
    }

    @Override
    public ToolbarView configureToolbar(View layoutView) {
        ToolbarView toolbarView = super.configureToolbar(layoutView);
        toolbarView.setTvToolbarTitle(getString(R.string.person_info));
        return toolbarView;
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from getLayoutId through BasePage. Binding must come before initData,
        // which writes into the bound fields.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);

        initData(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, which the pending save callbacks check before they touch a view.
        ButterKnife.unbind(this);
    }

    private void initData(View rootView) {
        ViewHelper.setNoPlaceHolderImageView(getContext(), avatarImageView, User.current().getImgUrl());
        refreshNameViews(rootView);
        // Any stored gender other than "male", including none, is shown as "女".
        ViewHelper.setTextView(tvGender, "male".equals(User.current().getGender()) ? "男" : "女", "");
        ViewHelper.setTextView(tvAge, User.current().getBirthday(), "");

        // The listener turns the picked date into a birthday string, saves it on the user, and
        // shows it only after the save succeeds.
        datePickerFragment = new DatePickerDialogFragment();
        datePickerFragment.setCallback(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months count from zero, as Calendar's do, so they pass through
                // unchanged. For example, picking 5 March 1990 arrives as (1990, 2, 5) and sets
                // March. The time of day stays at the current clock time, and the format drops it
                // or keeps it.
                calendar.set(year, monthOfYear, dayOfMonth);
                final String birthday = DateUtils.dateToString(calendar.getTime(), DateUtils.TIME_FORMAT_3);

                // The new value is set on the user before the save, so it stays on User.current()
                // even when the save fails. Only the view is left unchanged.
                User.current().setBirthday(birthday);
                User.current().saveInBackground(new SaveCallback() {
                    @Override
                    public void done(AVException e) {
                        // The page was left before the answer came: its views are unbound.
                        if (tvAge == null) return;
                        if (e == null) {
                            tvAge.setText(birthday);
                            ToastHelper.sendMsg(getContext(), "修改生日成功");
                        } else {
                            CallbackHelper.showErrorToaster(getContext(), e.getCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads both names from User.current() each time, so it also works after they are changed on
     * another page.
     */
    private void refreshNameViews(View rootView) {
        ViewHelper.setTextView(tvNickname, User.current().getNickname(), "");
        ViewHelper.setTextView(tvUsername, User.current().getUsername(), "");
    }

    /**
     * Arrives on the main thread, so it may write to views. It reads rootView but not the bound
     * fields, which refreshNameViews uses directly.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PersonalDetailFragmentEvent event) {
        refreshNameViews(rootView);
    }

    @OnClick({R.id.rl_avatar,
            R.id.rl_username,
            R.id.rl_nickname,
            R.id.rl_modify_password,
            R.id.rl_email,
            R.id.rl_self_introduce,
            R.id.rl_hobby,
            R.id.rl_signature,
            R.id.rl_gender,
            R.id.rl_age,
    })
    void onItemClick(View view) {
        // Each case opens a separate page or dialog. Username, nickname and email share one edit
        // page and differ only by the constant passed to instance.
        switch (view.getId()) {
            case R.id.rl_avatar:
                // The picked or taken photo comes back through onActivityResult below.
                CameraDialogHelper.showPhotoSourceDialog(this);
                break;
            case R.id.rl_username:
                openPagerWithActivity(ModifyAPersonInfoFragment.instance(ModifyAPersonInfoFragment.USERNAME), true);

                break;
            case R.id.rl_nickname:
                openPagerWithActivity(ModifyAPersonInfoFragment.instance(ModifyAPersonInfoFragment.NICKNAME), true);
                break;
            case R.id.rl_modify_password:
                openPagerWithActivity(new ModifyPasswordFragment(), true);
                break;
            case R.id.rl_email:
                openPagerWithActivity(ModifyAPersonInfoFragment.instance(ModifyAPersonInfoFragment.EMAIL), true);
                break;
            case R.id.rl_self_introduce:
                openPagerWithActivity(new ModifyPersonalInfoFragment(), false);
                break;
            case R.id.rl_hobby:
                openPagerWithActivity(ModifyHobbyFragment.instance(getString(R.string.hobby), getString(R.string.hobby),
                        User.current().getHobby()), false);
                break;
            case R.id.rl_signature:
                openPagerWithActivity(ModifySignatureFragment.instance(getString(R.string.personal_detail_signature), "签名",
                        User.current().getSignature()), false);
                break;
            case R.id.rl_gender:
                // The preselected index follows the same rule as initData: 0 for "male", otherwise
                // 1. So the order of R.array.gender must match, with "男" first.
                new MaterialDialog.Builder(getContext())
                        .title(R.string.choose_gender)
                        .items(R.array.gender)
                        .itemsCallbackSingleChoice("male".equals(User.current().getGender()) ? 0 : 1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, final int which, CharSequence text) {
                                // Any choice whose text is not "男" is stored as "female".
                                User.current().setGender(text.equals("男") ? "male" : "female");
                                User.current().saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(AVException e) {
                                        // The page was left before the answer came: its views
                                        // are unbound.
                                        if (tvGender == null) return;
                                        if (e == null) {
                                            // which is final so that this later callback can show
                                            // the chosen entry from the same array the dialog
                                            // listed.
                                            tvGender.setText(getResources().getStringArray(R.array.gender)[which]);
                                            ToastHelper.sendMsg(getContext(), "修改性别成功");
                                        } else {
                                            CallbackHelper.showErrorToaster(getContext(), e.getCode());
                                        }
                                    }
                                });

                                return false;
                            }
                        })
                        .show();
                break;
            case R.id.rl_age:
                // The dialog fragment is reused on each tap. Its listener was set once in
                // initData.
                datePickerFragment.show(getChildFragmentManager(), DatePickerDialogFragment.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code skips the handler, and super runs in both cases.
        if (resultCode == Activity.RESULT_OK) {
            CameraDialogHelper.onActivityResult(this, requestCode, true, data, new CameraDialogHelper.Callback() {
                @Override
                public void done(String imgPath) {
                    // An empty path means the photo could not be read, and only a toast is shown.
                    if (!TextUtils.isEmpty(imgPath)) {
                        // The local image is shown before the upload, so the avatar changes even
                        // if the upload later fails.
                        ViewHelper.setNoPlaceHolderImageView(getContext(), avatarImageView, imgPath);
                        new AVFileHelper(getContext(), "图片").uploadLocalFiles(Arrays.asList(imgPath), new AVFileHelper.Callback() {
                            @Override
                            public void success(List<String> urls) {
                                // Only one path was uploaded, so its URL is the first element.
                                updateAvatarUrl(urls.get(0));
                            }

                            @Override
                            public void error(int code, String message) {
                                ToastHelper.sendMsg(getContext(), message);
                            }
                        });
                    } else {
                        ToastHelper.sendMsg(getContext(), getString(R.string.choose_photo_error));
                    }
                }
            }
            );
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the uploaded URL on the current user through the model's own callback, which reports
     * success or failure with a toast.
     */
    private void updateAvatarUrl(String url) {
        User.current().setImgUrl(url, new Callback<User>() {
            @Override
            public void success(User object) {
                ToastHelper.sendMsg(getContext(), R.string.common_upload_success);
                EventHelper.sendReLoadPageEvent(3);
            }

            @Override
            public void failure(int code, String reason) {
                ToastHelper.sendMsg(getContext(), R.string.common_upload_fail);
            }
        });
    }

    public static class DatePickerDialogFragment extends DialogFragment {

        private DatePickerDialog.OnDateSetListener dateSetListener;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens at 1992 with month index 1 and day 1, whatever birthday is stored.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateSetListener, 1992, 1, 1);
            dialog.getDatePicker().setCalendarViewShown(false);
            dialog.getDatePicker().setLayoutMode(1);
            return dialog;
        }

        /**
         * Must be called before the dialog is shown. The listener is read only when onCreateDialog
         * builds the dialog.
         */
        public void setCallback(DatePickerDialog.OnDateSetListener listener) {
            dateSetListener = listener;
        }
    }
}
