/*
 * Page for adding an account entry: the user types an account and a note, the account field is
 * checked, and a Cash record is created through FetchHelper for the current user. On success the
 * callback shows a toast, posts an UPDATE_ACCOUNT event on the default EventBus for any
 * subscriber, and closes the page. Views are bound after the base class inflates the layout and
 * unbound when the view is destroyed.
 */
package com.garderex.peach.controller.anchor.controller;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;
import com.garderex.peach.controller.live.utils.FetchHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Cash;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

public class AddAcountDetailFragment extends BasePage {
    @Bind(R.id.et_account) EditText etAccount;
    @Bind(R.id.et_note) EditText etNote;
    @Bind(R.id.til_account) TextInputLayout tilAccount;
    @Bind(R.id.til_note) TextInputLayout tilNote;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_account_detail;
    }

    @Override
    public ToolbarView configureToolbar(View rootView) {
        ToolbarView toolbarView = super.configureToolbar(rootView);

        toolbarView.setTvToolbarTitle(getString(R.string.add_account));
        return toolbarView;
    }

    public static AddAcountDetailFragment instance() {
        return new AddAcountDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);

        return  rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_submit)
    public void onClick() {
        // Both keyboards are dismissed before validation, so they are hidden even when the check
        // fails and the method returns early.
        ModifyInfoHelper.changeKeyBoard(etAccount, false);
        ModifyInfoHelper.changeKeyBoard(etNote, false);
        // Only the account field is validated; the note is sent as typed and may be empty.
        if(!ModifyInfoHelper.basicVerify(getContext(), etAccount, tilAccount)) {
            return ;
        }
        FetchHelper.createCash(getContext(), this, User.current(), etAccount.getText().toString(),
                0, etNote.getText().toString(), new AddAccountCallback(this));

    }

    /**
     * Posted after a successful add; type carries UPDATE_ACCOUNT, the only type defined here.
     */
    static public class Event {
        static public final int UPDATE_ACCOUNT = 0;
        public int type;
        public Event(int type) {
            this.type = type;
        }
    }

    static class AddAccountCallback
        implements Callback<Cash>
    {
        final AddAcountDetailFragment fragment;

        AddAccountCallback(AddAcountDetailFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void success(Cash cash)
        {
            onAddSuccess(cash);
        }

        @Override
        public void failure(int errCode, String errMsg)
        {}

        /**
         * On every success this shows the toast, posts the event and closes the page, in that
         * order. failure does nothing, so the page stays open with its input.
         */
        public void onAddSuccess(Cash cash)
        {
            ToastHelper.sendMsg(fragment.getContext(), "添加账户成功!");
            EventBus.getDefault().post(new AddAcountDetailFragment.Event(Event.UPDATE_ACCOUNT));
            fragment.closePage();
        }
    }
}
