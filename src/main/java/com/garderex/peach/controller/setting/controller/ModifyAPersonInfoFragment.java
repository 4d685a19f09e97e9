/*
 * Fragment page that edits one of three text fields of the current user, nickname, username or
 * email, chosen by an int passed as the "person_info_type" argument. onCreate reads that type,
 * onCreateView binds the TextInputLayout and sets a hint from the current value, and the submit
 * button runs validateAndSubmit. Valid, changed input is saved in the background while the loading
 * view is shown; success shows a toast, sends a reload event and a PersonalDetailFragmentEvent on
 * EventBus and goes back, while failure shows an error toast and resets the loading state. The
 * keyboard is hidden on pause and whenever the loading state is reset.
 */
package com.garderex.peach.controller.setting.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.event.PersonalDetailFragmentEvent;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ModifyAPersonInfoFragment extends BasePage {

    static final String TAG = ModifyAPersonInfoFragment.class.getSimpleName();

    /**
     * The three type codes are not contiguous; any other value makes the switches in
     * validateAndSubmit and onCreateView throw, e.g. 2 passes onCreate but fails in onCreateView.
     */
    public static final int NICKNAME = 0x01;

    public static final int USERNAME = 0x03;

    public static final int EMAIL = 0x04;

    @Bind(R.id.til_person_info)
    TextInputLayout textInputLayout;

    /**
     * Holds -1 until onCreate replaces it with the argument value; onCreate rejects a negative
     * argument.
     */
    private int infoType = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_a_person_info;
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        validateAndSubmit();
    }

    private void validateAndSubmit() {
        // Hides any earlier error first so a new submit starts with no stale message under the
        // field; a later setError shows the error area again.
        textInputLayout.setErrorEnabled(false);
        // Emptiness is checked after trimming, so input of only spaces counts as empty and gets
        // the message both as a toast and as the field error.
        if (isInputEmpty()) {
            ToastHelper.sendMsg((Context) mListener, getString
                    (R.string.modify_a_person_info_fragment_not_empty));
            textInputLayout.setError(
                    getString(R.string.modify_a_person_info_fragment_not_empty));
            return;
        } else if (infoType == EMAIL && !getInputText().contains("@"))  {
            ToastHelper.sendMsg(getContext(), "请输入正确邮箱");
            return;
        }

        String inputString = getInputText();
        String repeatErrorText = "";
        String currentValue = "";
        // This first switch picks the stored value to compare against and the error text for an
        // unchanged value; an unknown type throws before any save starts.
        switch (infoType) {
            case NICKNAME:
                currentValue = getCurrentNickname();
                repeatErrorText = getString(R.string.modify_a_person_fragment_nickname_repeat_error);
                break;
            case USERNAME:
                currentValue = getCurrentUsername();
                repeatErrorText = getString(R.string.modify_a_person_fragment_username_repeat_error);
                break;
            case EMAIL:
                currentValue = getCurrentEmail();
                repeatErrorText = getString(R.string.modify_email_repeat_error);
                break;
            default:
                throw new IllegalArgumentException("should not have another value");
        }

        // The comparison is exact and case-sensitive; for an anonymous user the nickname and
        // username compare against "", so any non-empty input counts as a change, and equal input
        // only sets the repeat error.
        if (!inputString.equals(currentValue)) {
            // The loading view goes on before the save starts; every callback path below turns it
            // off again through resetLoadingState, either directly or through finishUpdate.
            changeLoadingView(true);
            switch (infoType) {
                case NICKNAME:
                    // success casts its result to User, so the object setNickname's callback hands
                    // back must be a User or a ClassCastException follows; the username branch
                    // below follows the same rule.
                    User.current().setNickname(inputString, new Callback() {
                        @Override
                        public void success(Object obj) {
                            onNicknameUpdated((User) obj);
                        }

                        public void onNicknameUpdated(User user) {
                            Logger.t(TAG).i("update username success");
                            ToastHelper.sendMsg((Context) mListener, getString(R.string.modify_a_person_info_update_nickname_success));
                            finishUpdate();
                        }

                        @Override
                        public void failure(int code, String message) {
                            Logger.t(TAG).e("update username error");
                            CallbackHelper.showErrorToaster(getContext(), code);
                            resetLoadingState();
                        }
                    });
                    break;
                case USERNAME:
                    User.current().setUsername(inputString, new Callback() {
                        @Override
                        public void success(Object obj) {
                            onUsernameUpdated((User) obj);
                        }

                        public void onUsernameUpdated(User user) {
                            Logger.t(TAG).i("update username success");
                            ToastHelper.sendMsg((Context) mListener, getString(R.string.modify_a_person_info_update_username_success));
                            finishUpdate();
                        }

                        @Override
                        public void failure(int code, String message) {
                            Logger.t(TAG).e("update username error");
                            CallbackHelper.showErrorToaster(getContext(), code);
                            resetLoadingState();
                        }
                    });
                    break;
                case EMAIL:
                    // Unlike the other two branches, email is set on the user object first and the
                    // whole user is then saved with saveInBackground, with errors reported by
                    // AVException code.
                    User.current().setEmail(inputString);
                    User.current().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                ToastHelper.sendMsg((Context) mListener, getString(R.string.update_email_success));
                                finishUpdate();
                            } else {
                                CallbackHelper.showErrorToaster(getContext(), e.getCode());
                                resetLoadingState();
                            }
                        }
                    });
                    break;
                default:
                    throw new IllegalArgumentException("should not have another value");
            }
        } else {
            textInputLayout.setError(repeatErrorText);
        }
    }

    /**
     * Runs resetLoadingState before posting the two events and going back, so the loading view is
     * off and the keyboard hidden before the page leaves.
     */
    final void finishUpdate() {
        resetLoadingState();
        EventHelper.sendReLoadPageEvent(3);
        EventBus.getDefault().post(new PersonalDetailFragmentEvent());
        getContext().onBackPressed();
    }

    /**
     * Shared by the success and failure paths: it hides the loading view and the input's soft
     * keyboard and leaves the typed text in place for another try.
     */
    final void resetLoadingState() {
        changeLoadingView(false);
        ServiceUtils.hideIMM(getInputEditText());
    }

    private boolean isInputEmpty() {
        return TextUtils.isEmpty(getInputText());
    }

    @NonNull
    private String getInputText() {
        // Trimmed, so leading and trailing spaces never reach validation or the save; e.g. "  Bob
        // " is checked and stored as "Bob". It requires the TextInputLayout to hold an EditText.
        return getInputEditText().getText().toString().trim();
    }

    private EditText getInputEditText() {
        return textInputLayout.getEditText();
    }

    /**
     * Source-retained IntDef that lets lint flag calls to instance with any int other than the
     * three codes; it has no effect at run time.
     */
    @IntDef({NICKNAME, USERNAME, EMAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModifyPersonInfoType {}

    /**
     * Stores the type under "person_info_type", the key onCreate reads back.
     */
    public static ModifyAPersonInfoFragment instance(@ModifyPersonInfoType int infoType) {
        ModifyAPersonInfoFragment fragment = new ModifyAPersonInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("person_info_type", infoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing bundle or a negative type throws; a missing key reads as 0, which passes this
        // check but matches no code, so onCreateView's default branch throws instead.
        if (getArguments() == null || getArguments().getInt("person_info_type") < 0) {
            throw new RuntimeException("ModifyAPersonInfo should have person info type");
        } else {
            infoType = getArguments().getInt("person_info_type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View    view = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, view);
        // The hint and input type depend on infoType, so this needs onCreate to have run, and the
        // binding above must come first since every setup method uses textInputLayout.
        switch (infoType) {
            case NICKNAME:
                setupNicknameHint();
                break;
            case USERNAME:
                setupUsernameHint();
                break;
            case EMAIL:
                setupEmailHint();
                break;
            default:
                throw new IllegalArgumentException("should not have another value");
        }

        return view;
    }

    private void setupEmailHint() {
        String currentEmail = getCurrentEmail();
        // The email input type is set only in the email case; the other cases keep the layout's
        // own input type.
        getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // With no email yet, whether null or empty, the hint prompts the user to set one for
        // password recovery; otherwise it shows the current address.
        if (TextUtils.isEmpty(currentEmail)) {
            textInputLayout.setHint("设置邮箱以方便找回密码");
        } else {
            textInputLayout.setHint(currentEmail);
        }
    }

    private String getCurrentEmail() {
        return User.current().getEmail();
    }

    private void setupUsernameHint() {
        String username= getCurrentUsername();
        textInputLayout.setHint("你原来的用户名是:" + username);
    }

    private String getCurrentUsername() {
        String username = User.current().getUsername();
        // Anonymous users count as having no username, so the hint ends right after its label and
        // validateAndSubmit treats any non-empty input as new.
        return  User.current().isAnonymous() ? "" : username;
    }

    private void setupNicknameHint() {
        String nickname = getCurrentNickname();
        textInputLayout.setHint("你原来的昵称是:" + nickname);
    }

    private String getCurrentNickname() {
        String nickname = User.current().getNickname();
        // Same anonymous rule as getCurrentUsername, applied to the nickname.
        return User.current().isAnonymous() ? "" : nickname;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getToolbarTitle());
        return toolbarView;
    }

    public String getToolbarTitle() {
        String title = "";
        // Nickname and username have their own titles; every other value, EMAIL included, gets the
        // email title, so unlike the other switches this one never throws.
        switch (infoType) {
            case NICKNAME:
                title = getString(R.string.title_fragment_modify_nickname);
                break;
            case USERNAME:
                title = getString(R.string.title_fragment_modify_username);
                break;
            default:
                title = getString(R.string.title_fragment_modify_email);
                break;
        }
        return title;
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before super.onPause, reading the EditText through
        // textInputLayout; the field is still bound here because onPause runs before
        // onDestroyView.
        ServiceUtils.hideIMM(getInputEditText());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds after the base teardown and clears textInputLayout, so nothing may read the
        // input view after this.
        ButterKnife.unbind(this);
    }
}
