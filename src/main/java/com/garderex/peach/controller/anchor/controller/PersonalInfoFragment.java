/*
 * Collects the user's personal details and life photos, hands them to the host activity and then
 * opens RealVerifyFragment. onCreateView binds the views and connects the photo strip to a gallery
 * pick and a preview page. For TYPE_PERSONAL it also prefills the form and the birthday and gender
 * fields from User.current(). The dialogs opened by choose overwrite those two fields, and gallery
 * picks return through onActivityResult into the photo strip. next checks the three text fields
 * and the photo list, copies everything into the activity's attrList and opens the next page.
 */
package com.garderex.peach.controller.anchor.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelix.common.utils.CameraDialogHelper;
import com.dallelix.common.utils.CameraUtils;
import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;
import com.garderex.peach.controller.live.view.FlowCreatePhotoLayout;
import com.garderex.peach.controller.setting.controller.PersonalDetailFragment;
import com.garderex.peach.model.User;

import java.util.Calendar;
import java.util.List;

import junit.framework.Assert;

public class PersonalInfoFragment extends BasePage {

    /**
     * The type is chosen through instance and read back in onCreate. Only TYPE_PERSONAL triggers
     * prefilling, so TYPE_APPLY or any other value leaves the form empty.
     */
    public final static int TYPE_PERSONAL = 0;
    public final static int TYPE_APPLY = 1;

    @Bind(R.id.til_realname)
    TextInputLayout tilRealname;
    @Bind(R.id.tv_age)
    TextView tvAge;
    @Bind(R.id.tv_gender)
    TextView tvGender;
    @Bind(R.id.til_fromPlace)
    TextInputLayout tilFromPlace;
    @Bind(R.id.til_livePlace)
    TextInputLayout tilLivePlace;
    @Bind(R.id.ll_root)
    LinearLayout rootView;
    @Bind(R.id.flowCreatePhoto)
    FlowCreatePhotoLayout flowCreatePhotoLayout;

    private int type = TYPE_PERSONAL;
    /**
     * Starts true so the long-click-to-delete toast appears only on the first successful activity
     * result; the flag lives per fragment instance.
     */
    private boolean deleteHintShown = true;

    /**
     * Use this factory rather than the constructor, because onCreate reads the arguments bundle
     * without a null check.
     */
    public static PersonalInfoFragment instance(int type){
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        Bundle bun = new Bundle();
        bun.putInt("type", type);
        fragment.setArguments(bun);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bun = getArguments();
        // A bundle without the type key yields 0, which is TYPE_PERSONAL.
        type = bun.getInt("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_anchor_personal;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle("填写个人信息");
        return toolbarView;
    }

    @OnClick({R.id.rl_age, R.id.rl_gender})
    void choose(View view){
        // Both rows share this handler, and any id other than rl_gender opens the date picker.
        if(view.getId() == R.id.rl_gender){
            new MaterialDialog.Builder(getContext())
                    .title(R.string.choose_gender)
                    .items(R.array.gender)
                    .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // The label comes from R.array.gender by index, while gender stores
                            // "male" or "female", as the rest of the app reads it.
                            tvGender.setText(getResources().getStringArray(R.array.gender)[which]);
                            // Only the exact male label maps to "male"; every other selection is
                            // stored as "female".
                            gender = text.equals("男") ? "male" : "female";
                            return false;
                        }
                    })
                    .show();
        } else {//生日选择弹窗
            PersonalDetailFragment.DatePickerDialogFragment dialog = new PersonalDetailFragment.DatePickerDialogFragment();
            dialog.setCallback(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
					Calendar calendar = Calendar.getInstance();
					// The picker's month is zero-based, as Calendar expects, so it passes through
					// unchanged. set changes only the year, month and day, so the rest of the
					// Calendar keeps the current time of day.
					calendar.set(year, month, day);

					birthday = DateUtils.dateToString(calendar.getTime(),
							DateUtils.TIME_FORMAT_3);
					// The age row shows the formatted birthday string itself, not a computed age.
					tvAge.setText(birthday);
                }
            });

			dialog.show(getChildFragmentManager(), PersonalDetailFragment.DatePickerDialogFragment.class.getSimpleName());
        }
    }

    @OnClick(R.id.btn_next)
    void next(View view){
        List<String> urls = flowCreatePhotoLayout.getUrls();
        String realName = tilRealname.getEditText().getText().toString();
        String livePlace = tilLivePlace.getEditText().getText().toString();
        String fromPlace = tilFromPlace.getEditText().getText().toString();
        // validate is true when any checkEmpty call returns true. The || stops at the first such
        // field, so later fields are not checked in that pass.
        boolean validate = ModifyInfoHelper.checkEmpty(tilRealname) || ModifyInfoHelper.checkEmpty(tilFromPlace)
                || ModifyInfoHelper.checkEmpty(tilLivePlace);

        // Even when the text fields pass, at least one photo is still required before anything is
        // stored.
        if(!validate){
            if(urls.size() == 0){
                ToastHelper.sendMsg(getContext(), "至少上传一张生活照");
                return;
            }
            //收集基本资料
            ((ApplyLiveAnchorBaseActivity)getActivity()).attrList.put("真实姓名", realName);
            ((ApplyLiveAnchorBaseActivity)getActivity()).attrList.put("所在城市", livePlace);
            ((ApplyLiveAnchorBaseActivity)getActivity()).attrList.put("哪里人", fromPlace);
            ((ApplyLiveAnchorBaseActivity)getActivity()).attrList.put("liveImageUrls", urls);

      		((ApplyLiveAnchorBaseActivity)getActivity()).attrList.put("性别", gender);
      		((ApplyLiveAnchorBaseActivity)getActivity()).attrList.put("生日", birthday);

            // gender and birthday are null here only if the form was not prefilled and their
            // dialogs were never used.
            openPagerWithActivity(new RealVerifyFragment(), true);
        }
    }

    /**
     * Cancelled or failed results are ignored entirely. On success the hint toast shows once, then
     * CameraDialogHelper handles the request code and data and passes a path to the callback,
     * which hands it to flowCreatePhotoLayout.update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if(deleteHintShown){
                deleteHintShown = false;
                ToastHelper.sendMsg(getActivity(), getContext().getString(R.string.long_click_delete));
            }
            CameraDialogHelper.onActivityResult(this, requestCode, false, data, new CameraDialogHelper.Callback() {
                @Override
                public void done(String path) {
                    flowCreatePhotoLayout.update(path);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before any use of the annotated fields below, or those fields are
        // still null.
        ButterKnife.bind(this, view);
        // Photo picks come back through onActivityResult; long clicks are left empty here.
        flowCreatePhotoLayout.initView(new FlowCreatePhotoLayout.OnClickPhoto() {
            @Override
            public void onClickAdd(List<String> datas) {
                // request code 1: gallery pick
                CameraUtils.sendGalleryIntent(PersonalInfoFragment.this, CameraDialogHelper.REQUEST_TO_APPLY_ANCHOR_ALBUM);
            }

            @Override
            public void onLongClickPhoto(View view) {

            }

            @Override
            public void onClickPhoto(String url) {
                // request code 2: picture preview
                openPagerWithActivity(PictureDisplayFragment.instance(url),
                        false, 2);
            }
        });
        // assertNotNull throws when User.current() is null, which stops the view from being built.
        // getGender must also be non-null because equals is called on it: "male" shows one label
        // and every other value shows the other.
        if(type == TYPE_PERSONAL){
            Assert.assertNotNull(User.current());
            ViewHelper.setTextView(tilRealname.getEditText(), User.current().getRealname(), "");
            ViewHelper.setTextView(tilFromPlace.getEditText(), User.current().getNativePlace(), "");
            ViewHelper.setTextView(tilLivePlace.getEditText(), User.current().getLivePlace(), "");
            ViewHelper.setTextView(tvAge, User.current().getBirthday(), "");
            ViewHelper.setTextView(tvGender, User.current().getGender().equals("male") ? "男" : "女", "");
            // Keeping the raw stored values means next can submit them even if neither dialog is
            // opened.
            birthday = User.current().getBirthday();
            gender = User.current().getGender();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView so the fragment drops its view references once the
        // view is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Set by the two dialogs, and by the prefill from the current user.
     */
    String birthday;
    String gender;

    /**
     * Stores the selected item's text itself as gender, whereas the dialog in choose stores "male"
     * or "female".
     */
    static class GenderChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {

        final   PersonalInfoFragment fragment;
        GenderChoiceCallback( PersonalInfoFragment fragment){
            this.fragment=fragment;

        }

        @Override public boolean onSelection( MaterialDialog dialog,  View itemView, int which,  CharSequence text) {
            fragment.tvGender.setText(fragment.getResources().getStringArray(R.array.gender)[which]);
            fragment.gender = (String) text;
            return false;
        }
    }

    /**
     * Follows the same steps as the date callback in choose: it sets year, month and day on a
     * current Calendar, formats the result with TIME_FORMAT_3 and shows it in the age row.
     */
    static class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
        final   PersonalInfoFragment fragment;
        BirthdaySetListener( PersonalInfoFragment fragment) {
            this.fragment=fragment;
        }

        @Override public void onDateSet( DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);

            fragment. birthday = DateUtils.dateToString(calendar.getTime(),
                    DateUtils.TIME_FORMAT_3);
            fragment.tvAge.setText(fragment. birthday);
        }
    }

    /**
     * Appends the delivered file path to the photo strip, as the callback in onActivityResult
     * does.
     */
    static class PhotoPathCallback implements CameraDialogHelper.Callback {
        final   PersonalInfoFragment fragment;

        PhotoPathCallback( PersonalInfoFragment fragment) {
            this.fragment=fragment;
        }

        @Override public void done(String path) {
            fragment.flowCreatePhotoLayout.update(path);
        }
    }

    /**
     * Behaves like the listener installed in onCreateView: a gallery pick on add, a preview on tap
     * and nothing on long click.
     */
    static class PhotoClickListener implements FlowCreatePhotoLayout.OnClickPhoto {
        final   PersonalInfoFragment fragment;
        PhotoClickListener( PersonalInfoFragment fragment) {
            this.fragment=fragment;
        }

        @Override public void onClickAdd( List<String> datas) {
            // request code 1: gallery pick
            CameraUtils.sendGalleryIntent(fragment, CameraDialogHelper.REQUEST_TO_APPLY_ANCHOR_ALBUM);
        }

        @Override public void onLongClickPhoto( View view) {

        }

        @Override public void onClickPhoto(String url) {
            // request code 2: picture preview
            fragment.openPagerWithActivity(PictureDisplayFragment.instance(url),
                    false, 2);
        }
    }
}
