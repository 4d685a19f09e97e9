/*
 * Base screen for editing one text attribute. Its arguments give the toolbar title, the attribute
 * name shown in the input hint and a current value. When the view starts, the input gets focus and
 * the soft keyboard after a short delay. Pressing submit or receiving a ModifyInfoHelper.Event
 * hides the keyboard and checks the input with ModifyInfoHelper.basicVerify. On success the
 * trimmed text goes to the subclass's onClickSubmit.
 */
package com.garderex.peach.common.controller;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ServiceUtils;
import com.garderex.peach.R;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;

public abstract class ModifyInfoFragment extends BasePage {

    @Override protected int getLayoutId() {
        return R.layout.fragment_modify_a_person_info;
    }

    @SuppressWarnings("ConstantConditions") @Bind(R.id.et_person_info)
    EditText etPersonInfo;

    @SuppressWarnings("ConstantConditions") @Bind(R.id.til_person_info)
    TextInputLayout tilPersonInfo;

    private String title;
    private String attrName;
    private String currentValue;
    private Handler handler = new Handler();

    /**
     * The keys written here must match the ones onCreate reads. title feeds the toolbar, attrName
     * feeds the hint, and current is read back into currentValue.
     */
    public static Bundle getArgs(@NonNull String title, @NonNull String attrName, String current) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("attrname", attrName);
        bundle.putString("current", current);
        return bundle;
    }

    @Override public boolean onRegisterNormalEvent() {
        return true;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            attrName = getArguments().getString("attrname");
            currentValue = getArguments().getString("current");
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding has to happen before the hint is set, because etPersonInfo is null until then.
        ButterKnife.bind(this, view);
        ((TextView) ButterKnife.findById(view, R.id.tv_toolbar_title)).setText(title);
        etPersonInfo.setHint("请输入" + attrName);

        return view;
    }

    @Override public void onStart() {
        super.onStart();
        // Runs 500 ms later. onDestroyView removes it from the handler before ButterKnife nulls
        // etPersonInfo, so it cannot run against a cleared field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                etPersonInfo.requestFocus();
                ServiceUtils.showIMM(etPersonInfo);
            }
        }, 500);
    }

    @Override public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    public void onEventMainThread(ModifyInfoHelper.Event event) {
        onClick();
    }

    @OnClick(R.id.btn_submit)
    public void onClick() {
        hideKeyboard();
        // Only input accepted by basicVerify reaches submitText; rejected input sends nothing.
        if (ModifyInfoHelper.basicVerify(getActivity(), etPersonInfo, tilPersonInfo)) {
            changeLoadingView(false);
            submitText();
        }
    }

    /**
     * Surrounding whitespace is trimmed, so "  abc " reaches onClickSubmit as "abc".
     */
    private void submitText() {
        onClickSubmit(etPersonInfo.getText().toString().trim());
    }

    private void hideKeyboard() {
        ServiceUtils.hideIMM(etPersonInfo);
    }

    public abstract void onClickSubmit(String text);
}
