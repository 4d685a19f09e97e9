/*
 * Lets a user enter a friend's invite code and redeem it, while the activity only hosts the page.
 * On submit the fragment parses the text as a base-36 number and asks User.verifyPromoteCode for
 * matching users. It rejects an empty result or the user's own code, and otherwise turns the
 * matched user's index back into text and adds it as a "vip" promote code for the current user.
 * The loading view stays up across both requests, and the success dialog appears only after the
 * second one succeeds. The invite row instead opens the promote-code detail page.
 */
package com.garderex.peach.controller.setting.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.ErrorMessage;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;
import com.garderex.peach.controller.setting.view.InviteSuccessDialogView;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.PromoteCode;
import com.garderex.peach.model.User;

import java.util.List;

public class PromoteCodeActivity extends BaseFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindFragment(new InviteCodeFragment(), false);
    }

    public static class InviteCodeFragment extends BasePage {

        @Bind(R.id.et_input)
        EditText etInput;

        InviteSuccessDialogView successDialog;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_invite_code;
        }

        @Override
        public ToolbarView configureToolbar(View toolbarView) {
            ToolbarView.Builder builder = new ToolbarView.Builder(toolbarView);
            // The toolbar's back action closes the host activity.
            return builder.title("邀请好友得优惠").onClickBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            }).build();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            ButterKnife.bind(this, view);
            // Built on each view creation around the fl_invite_dialog container from this page's
            // layout; it is shown once a code has been added.
            successDialog = new InviteSuccessDialogView(ButterKnife.findById(view, R.id.fl_invite_dialog));

            etInput.requestFocus();
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            ButterKnife.unbind(this);
        }

        @OnClick({R.id.btn_submit, R.id.rl_invite})
        public void onClick(View view) {
            if (view.getId() == R.id.btn_submit) {
                // When checkEmpty returns true for the field, nothing is parsed or sent.
                if (ModifyInfoHelper.checkEmpty(getActivity(), etInput)) {
                    return;
                }
                String code = etInput.getText().toString().trim();
                int codeInt;
                try {
                    // Radix 36 reads 0-9 and then letters in either case, so "a7" and "A7" both
                    // give 10*36+7 = 367. Other characters, or a value past Integer.MAX_VALUE,
                    // throw here and are reported as a wrong code.
                    codeInt = Integer.parseInt(code, 36);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastHelper.sendMsg(getContext(), "邀请码错误");
                    return;
                }
                // Every exit path below, including each failure, turns this loading view off
                // again.
                changeLoadingView(true);
                User.verifyPromoteCode(codeInt, new Callback() {
                    @Override
                    public void success(Object data) {
                        verifyInviteCode((List<User>) data);
                    }

                    public void verifyInviteCode(List<User> datas) {
                        // The page was left before the answer came: its views are unbound and
                        // the code is not taken.
                        if (etInput == null) {
                            changeLoadingView(false);
                            return;
                        }
                        if (datas.size() == 0) {
                            changeLoadingView(false);
                            ToastHelper.sendMsg(getContext(), "邀请码错误");
                        } else if (datas.get(0).getObjectId().equals(User.current().getObjectId())) {
                            changeLoadingView(false);
                            ToastHelper.sendMsg(getContext(), "不能使用自己的邀请码");
                        } else {
                            // The saved code is rebuilt from the matched user's index in lowercase
                            // base 36, not taken from the typed text; index 367 becomes "a7".
                            String code = Integer.toString(datas.get(0).getIndex(), 36);
                            PromoteCode queryObject = new PromoteCode(code, "vip");
                            User.addPromoteCode(User.current().getObjectId(), queryObject, new Callback() {
                                @Override
                                public void success(Object data) {
                                    changeLoadingView(false);
                                    // Loading is cleared before this check, so it goes away even
                                    // when the page has already been left.
                                    if (etInput == null) return;
                                    etInput.setText("");
                                    ServiceUtils.hideIMM(etInput);
                                    successDialog.show(true);
                                }

                                @Override
                                public void failure(int statusCode, String errorMsg) {
                                    changeLoadingView(false);
                                    if (etInput == null) return;
                                    // Status -1 carries a JSON body whose error text is shown
                                    // directly; any other status gets the shared message for that
                                    // code.
                                    if (statusCode == -1) {
                                        ErrorMessage error = JSON.parseObject(errorMsg, ErrorMessage.class);
                                        ToastHelper.sendMsg(getContext(), error.error);
                                    } else {
                                        CallbackHelper.showErrorToaster(getContext(), statusCode);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void failure(int statusCode, String errorMsg) {
                        // A failed lookup shows only the status-based message; errorMsg is not
                        // read here.
                        changeLoadingView(false);
                        CallbackHelper.showErrorToaster(getContext(), statusCode);
                    }
                });
            } else {
                // Hides the keyboard opened for the input before opening the detail page.
                ServiceUtils.hideIMM(etInput);
                openPagerWithActivity(PromoteCodeDetailFragment.instance(), true);
            }
        }
    }


}
