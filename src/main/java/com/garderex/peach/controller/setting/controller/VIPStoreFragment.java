/*
 * Runs the page where a user buys a VIP membership. Once the activity exists it loads the "vip"
 * wares and shows them as a tappable list. It then loads the user's membership and refreshes the
 * user object before it draws the header: level text, background and expiry date. Tapping a ware
 * checks the current level and may ask about a promote code. It then places an order and confirms
 * payment with retries. A confirmed payment sets justPurchased, so the membership refresh that
 * follows posts a marquee event once. The wares list, payRetryCount and justPurchased are shared
 * across these asynchronous callbacks.
 */
package com.garderex.peach.controller.setting.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.AuthorityUtils;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.CancelableCallback;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.utils.MarqueeStringHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.MainActivity;
import com.garderex.peach.controller.sign.view.OnClickWareListener;
import com.garderex.peach.controller.sign.view.VIPListView;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Membership;
import com.garderex.peach.model.Order;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.game.UMGameAgent;

import de.greenrobot.event.EventBus;

import junit.framework.Assert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * function of purchase vip
 */
public class VIPStoreFragment extends BasePage implements OnClickWareListener {

    static final String TAG = VIPStoreFragment.class.getSimpleName();

    /**
     * Filled in by the generated view binder in onCreateView and set back to null by
     * ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.header_for_avatar)
    LinearLayout VIPBackgroundView;
    @Bind(R.id.tv_current_level)
    TextView currentLevelView;
    @Bind(R.id.tv_expire_time)
    TextView expireTimeView;
    @Bind(R.id.tv_normal_member_holder)
    TextView normalMemberHolderView;
    @Bind(R.id.ll_content)
    LinearLayout contentLayout;
    @Bind(R.id.iv_discount)
    ImageView discountView;

    /**
     * Counts payDone retries for the current order; buyVip resets it to 0 for each new order id.
     */
    int payRetryCount;

    /**
     * Set when payment is confirmed and cleared in onMembershipRefreshed, so the marquee is posted
     * once per purchase.
     */
    boolean justPurchased;

    /**
     * Null until the ware fetch succeeds, so onClick ignores taps before then. It is indexed both
     * by list position and by membership level.
     */
    List<Ware> wares;
    private FeedbackAgent feedbackAgent;

    /**
     * Header backgrounds, indexed by the level type from AuthorityUtils (0, 1 or 2).
     */
    private static final int[] vipBackgroundDrawables = new int[]{
            R.drawable.bg_common_vip_336_123,
            R.drawable.bg_senior_vip_336_123,
            R.drawable.bg_diamond_vip_336_123
    };

    /**
     * Passed to VIPListView, one entry per ware row; onWaresFetched requires at least three wares
     * to match these three entries.
     */
    private static final int[] vipSmallBackgroundDrawables = new int[]{
            R.drawable.bg_common_vip_336_54,
            R.drawable.bg_senior_vip_336_54,
            R.drawable.bg_diamond_vip_336_54
    };

    private static final int[] vipWareNameIds = new int[]{
            R.string.fragment_become_vip_ware_1,
            R.string.fragment_become_vip_ware_2,
            R.string.fragment_become_vip_ware_3
    };

    /**
     * feedbackAgent is created in onCreateView, so this handler depends on the view having been
     * created first.
     */
    @OnClick(R.id.tv_feedback)
    void openFeedback(){
        feedbackAgent.startDefaultThreadActivity();
    }

    /**
     * position is the tapped row, compared directly with the user's level type. With level type 1,
     * tapping row 0 or 1 shows the toast and stops, while row 2 goes on to purchase. A
     * NullPointerException from the level lookup is swallowed and the purchase goes ahead.
     */
    @Override
    public void onClick(int position) {
        Logger.t(TAG).d("click wareListView item" + position);
        if(wares != null){

            try{
                int vipType = AuthorityUtils.getLevelTypeFromUserLevel();
                if(vipType >= position) {
                    ToastHelper.sendMsg(getContext(), "你已经是高级别会员了");
                    return;
                }
            }catch (NullPointerException nullE){
                nullE.printStackTrace();
            }

            // Both analytics events fire as soon as the purchase flow starts, before any dialog
            // answer or payment result, so they count attempts.
            purchaseWare(wares.get(position));
            String channelName = ManifestUtils.getMataValue(getActivity(), "leancloud");
            AVAnalytics.onEvent(getContext(),"Prepay",channelName);
            AVAnalytics.onEvent(getContext(),"PrepayVIP",channelName);
        }
    }

    /**
     * With a promote code on the user, the positive button clears the code on the server before
     * buying. The negative button buys without clearing it. Without a code the purchase starts
     * directly.
     */
    private void purchaseWare(final Ware ware) {
        if(User.current().hasPromoteCode()){
            new MaterialDialog.Builder(getContext())
                    .title("是否要使用优惠码")
                    .negativeText("不,谢谢")
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            changeLoadingView(true);
                            User.clearPromoteCode(User.current().getObjectId(), new Callback<Boolean>() {
                                @Override
                                public void success(Boolean cleared) {
                                    buyVip(ware);
                                }

                                @Override
                                public void failure(int error, String description) {
                                    // If clearing the code fails, no order is placed; the spinner
                                    // is hidden and the error code is shown.
                                    changeLoadingView(false);
                                    CallbackHelper.showErrorToaster(getContext(),error);
                                }
                            });
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            buyVip(ware);
                        }
                    })
                    .show();
        }else{
            buyVip(ware);
        }
    }

    /**
     * Shows the spinner, then places the order with payment type 2. The order id string returned
     * on success is handed to checkPayDone with the same payment type.
     */
    private void buyVip(final Ware ware) {
        changeLoadingView(true);

        Order.buyVip(ware, 2, getContext(), new Callback<String>() {
            @Override
            public void success(String result) {
                // junit's Assert throws AssertionFailedError if the order call succeeds with a
                // null id.
                Assert.assertNotNull(result);
                payRetryCount = 0;
                checkPayDone(result, 2, ware);
            }

            @Override
            public void failure(int error, String description) {
                changeLoadingView(false);
                ToastHelper.sendMsg(getContext(), description);
                // A failed order also opens the cancel-reason survey.
                showFeedbackDialog(getContext());
                AVAnalytics.onEvent(getContext(),"JuBaoPayNotSuccess",error);
            }
        },1.0F);
    }

    /**
     * Confirms the order with the server. On success it flags the purchase, reloads the membership
     * (which hides the spinner) and reports the ware's money to the game analytics agent.
     */
    private void checkPayDone(final String orderId, final int paymentType, final Ware ware) {
        Order.payDone(orderId, paymentType, new Callback<Boolean>() {
            @Override
            public void success(Boolean result) {
                justPurchased = true;
                fetchMembership(false);

                float money = ware.getMoney();
                UMGameAgent.pay(money,ware.getSubtype(),1,money,2);
            }

            @Override
            public void failure(int error, String description) {
                // Trace: the first call fails with the count at 0 and is retried, and so on
                // through counts 1 and 2. When the count reaches 3 the attempts stop, after four
                // payDone calls in total. The spinner stays up during retries.
                if (payRetryCount < 3) {
                    checkPayDone(orderId, paymentType, ware);
                    payRetryCount++;
                } else {
                    changeLoadingView(false);
                    Logger.t(TAG).d("paydone error retry count " + payRetryCount);
                    ToastHelper.sendMsg(getContext(), "订单支付异常，请点击下方链接联系客户人员解决");
                    AVAnalytics.onEvent(getContext(),"PayDoneRetryfail", String.valueOf(error));
                }
            }
        });
    }

    /**
     * Cannot be dismissed by back or outside touch, so the user must pick a reason. -1 means no
     * item is preselected. Choosing an item logs its text and closes the dialog.
     */
    public  void  showFeedbackDialog(final Context context){
        new MaterialDialog.Builder(context)
                .title("亲，为什么要取消支付呢？")
                .items(R.array.feedback_ites)
                .cancelable(false)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                        AVAnalytics.onEvent(context,"PayFeedback",String.valueOf(text));
                        dialog.dismiss();
                        return false;
                    }
                }).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_become_vip;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        return new ToolbarView.Builder(view)
                .title(getString(R.string.title_fragment_become_vip))
                .onClickBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closePage();
                    }
                }).build();
    }

    /**
     * The base page inflates getLayoutId's layout, and the cast requires its root to be a
     * LinearLayout. Binding must happen before any view field is used below.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        LinearLayout inflate = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, inflate);
        TextView feedback = ButterKnife.findById(inflate, R.id.tv_feedback);
        SpannableString content = new SpannableString(getString(R.string.pay_feedback));
        // The underline spans the whole feedback string, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        feedback.setText(content);
        feedbackAgent = new FeedbackAgent(getContext());
        try{
            // With a null membership the header shows the level but leaves the expiry blank until
            // the network data arrives.
            updateMembershipView(null);
        }catch (NullPointerException nullE){
            nullE.printStackTrace();
        }
        return inflate;
    }

    /**
     * After unbind the view fields are null. The asynchronous callbacks check getContext,
     * isDetachedOrRemoving or catch NullPointerException before touching views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Starts the load chain wares → membership → user refresh; the spinner shown here is hidden
     * when the membership result arrives.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        changeLoadingView(true);
        fetchWares(false);
    }

    /**
     * isRetry allows one automatic retry; a second failure only shows a toast. The spinner is
     * hidden before the retry, so the retry runs without it.
     */
    private void fetchWares(final boolean isRetry) {

        Ware.fetch("vip", new CancelableCallback<List<Ware>>(this, new CancelableCallback.CancelableCallbackListener<List<Ware>>() {
            @Override
            public void success(List<Ware> result) {
                Logger.t(TAG).i("fetch vip ware success");
                onWaresFetched(result);
            }

            @Override
            public void failure(int error, String description) {
                Logger.t(TAG).i("fetch vip ware fail");
                changeLoadingView(false);

                if(!isRetry){
                    fetchWares(true);
                }else {
                    ToastHelper.sendMsg(getContext(), getString(R.string.become_vip_fragment_try_again));
                }
            }

            // Skipped once the fragment has lost its context. Fewer than three wares throws,
            // because the drawable and name arrays have three entries.
            void onWaresFetched(List<Ware> result) {
                if (getContext() == null) {
                    return;
                }
                if(result.size() < 3){
                    throw new IllegalArgumentException("vip wares should not less than 3");
                }
                wares = result;


                List<String> vipNames = new ArrayList<>();
                List<Float> vipSubTitles = new ArrayList<>();
                List<Float> vipPrices = new ArrayList<>();
                boolean hasDiscount = false;
                for(Ware ware : result){
                    vipNames.add(ware.getName());
                    vipSubTitles.add(ware.getDisCounted());
                    vipPrices.add(ware.getMoney());
                    // hasDiscount becomes true if any ware has a discount above 0. For example,
                    // discounts 0, 0, 5 show the discount image.
                    hasDiscount = ware.getDisCounted() > 0 ? true : hasDiscount;
                }
                showWareList(vipNames, vipSubTitles, vipPrices);

                if(hasDiscount){
                    discountView.setVisibility(View.VISIBLE);
                }else {
                    discountView.setVisibility(View.GONE);
                }
                // The membership is loaded only after the wares, so postVipMarquee can index wares
                // by membership level.
                fetchMembership(false);
            }
        }), isRetry);
    }

    /**
     * Each call adds a new list view to contentLayout; it runs once per successful ware fetch.
     */
    private void showWareList(List<String> vipNames,List<Float>vipSubTitles,List<Float> vipPrices){
            final VIPListView listView = new VIPListView(getContext(),vipSmallBackgroundDrawables,vipWareNameIds,vipNames,vipSubTitles,vipPrices);

            listView.setOnClickWareListener(this);

            contentLayout.addView(listView);
    }

    /**
     * Checked on the UI thread before the header is updated from a background result.
     */
    final boolean isDetachedOrRemoving() {
        return isRemoving() || isDetached();
    }

    /**
     * The level type picks both the VIP_array label and the background. On
     * IllegalArgumentException or NullPointerException, the normal-member placeholder is shown
     * with an empty level text. The expiry stays blank when membership is null or the type is -1.
     * A NullPointerException from the expiry views reaches the callers, which catch it.
     */
    private void updateMembershipView(Membership membership) throws  NullPointerException{

        int vipType = 0;
        try{
            vipType = AuthorityUtils.getLevelTypeFromUserLevel();
            normalMemberHolderView.setVisibility(View.GONE);
            setCurrentLevelText(getResources().getStringArray(R.array.VIP_array)[vipType]);
            setVIPBackground(vipBackgroundDrawables[vipType]);
        } catch (IllegalArgumentException |NullPointerException e){
            e.printStackTrace();
            normalMemberHolderView.setVisibility(View.VISIBLE);
            setCurrentLevelText("");
        }
        if(membership == null || vipType == -1) {
            expireTimeView.setText("");
            return;
        }
        showExpireTime(membership);
    }

    private void setVIPBackground(int vipBackgroundResId) throws NullPointerException{
        VIPBackgroundView.setBackgroundResource(vipBackgroundResId);
    }

    /**
     * Network-class errors show a toast and retry once, then fall through to the failure dialog;
     * any other error opens the dialog at once. The toast uses the application context because the
     * fragment may have no context by then.
     */
    private void fetchMembership(final boolean isRetry) {
        Membership.fetch(User.current(), new Callback<Membership>() {
            @Override
            public void success(Membership membership) {
                onMembershipFetched(membership);
            }

            @Override
            public void failure(int error, String description) {
                Logger.t(TAG).i("fetch memberships fail error code is " + error + "message is " + description);
                changeLoadingView(false);
                // codes 0 and 100 are handled as network problems
                if (error != 100 && error != 0) {
                    showUpdateFailedDialog(getContext());
                } else {
                    ToastHelper.sendMsg(PeachApplication.getInstance().getApplicationContext()
                            , PeachApplication.getInstance().getApplicationContext().getString(R.string.common_network_hint_check_network_simple));
                    if (!isRetry) {
                        fetchMembership(true);
                    } else {
                        showUpdateFailedDialog(getContext());
                    }
                }
            }

            // The spinner is hidden here, before the user refresh starts, so the header updates
            // afterwards without a spinner.
            void onMembershipFetched(Membership membership) {
                Logger.t(TAG).i("fetch membership from network success");
                changeLoadingView(false);
                refreshUserInBackground(membership);
            }
        }, isRetry);
    }

    /**
     * The Update button refetches with isRetry true, so another network failure skips the
     * automatic retry and reopens this dialog.
     */
    private void showUpdateFailedDialog(Context context){
        new MaterialDialog.Builder(context)
                .title("更新用户状态失败，请再次刷新")
                .positiveText("更新")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        fetchMembership(true);
                    }
                })
                .show();
    }

    /**
     * Runs refreshUserInfo on a new plain thread.
     */
    private void refreshUserInBackground(final Membership membership) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshUserInfo(membership);
            }
        }).start();
    }

    /**
     * getContext is checked both before the fetch and inside its callback, because the fragment
     * can detach while the user object loads. View changes are posted through runOnUiThread, and a
     * fetch error opens the failure dialog.
     */
    final void refreshUserInfo(final Membership membership) {
        if (getContext() != null) {
            User.current().fetchInBackground(new GetCallback<AVObject>() {
                @Override
                public void done(AVObject avObject, AVException e) {
                    if(getContext() != null) {
                        if (e == null) {
                            getContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if(!isDetachedOrRemoving()) {
                                        try{
                                            updateMembershipView(membership);
                                            // Runs only after the header update succeeds; a
                                            // NullPointerException from a torn-down view just
                                            // hides the spinner.
                                            onMembershipRefreshed(membership);
                                        }catch (NullPointerException nullE){
                                            nullE.printStackTrace();
                                            changeLoadingView(false);
                                        }
                                    }
                                }
                            });
                        } else {
                            e.printStackTrace();
                            showUpdateFailedDialog(getContext());
                        }
                    }
                }
            });
        }
    }

    /**
     * The status-change event is sent on every refresh. The flag is cleared before posting, so a
     * later refresh does not repeat the marquee.
     */
    final void onMembershipRefreshed(Membership membership) {
        EventHelper.sendVIPStatusChangeEvent(1);
        if (justPurchased) {
            justPurchased = false;
            postVipMarquee(membership);
        }
    }

    /**
     * The membership level is used as an index into wares; -1 and out-of-range levels post
     * nothing. With three wares and level 2, the marquee names wares.get(2) with the user's
     * nickname and is posted as event type 0.
     */
    private void postVipMarquee(Membership memberships) {

        int level = memberships.getLevel();
        if(level == -1){
            return;
        }
        if (wares.size() > level && wares.get(level) != null) {
            String levelName = wares.get(level).getName();
            MainActivity.Event event = new MainActivity.Event(0);
            event.setContent(MarqueeStringHelper.formateVIPMarqueeString(getContext(), User.current().getNickname(), levelName));
            EventBus.getDefault().post(event);
        }
    }

    /**
     * A fixed prefix is placed before the formatted expiry date.
     */
    private void showExpireTime(Membership membership) {
        StringBuilder builder = new StringBuilder("有限期至").append(formatExpireDate(membership));

        expireTimeView.setText(builder);
    }

    /**
     * The deadline is expiresAt plus expiresIn days. The cast to long binds before the
     * multiplication, because 30 days is 2,592,000,000 ms, which would overflow an int.
     */
    private String formatExpireDate(Membership membership) {
        Date expireAt = membership.getExpiresAt();

        Logger.t(TAG).i("expire at " + expireAt);
        int expireInDays = membership.getExpiresIn();
        long expireInMills = (long) expireInDays * 24 * 3600 * 1000;
        long deadTime = expireAt.getTime() + expireInMills;
        Date deadDate = new Date(deadTime);
        Logger.t(TAG).i("deadDate at " + deadDate);
        return DateUtils.dateToString(deadDate, DateUtils.TIME_FORMAT_4);
    }


    private void setCurrentLevelText(String current) {
        currentLevelView.setText(current);
    }

}
