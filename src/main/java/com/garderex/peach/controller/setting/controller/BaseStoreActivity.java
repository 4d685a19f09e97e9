/*
 * Shared base for store screens that list wares and run purchases through Order. A ware click
 * passes through OnClickWare, the subclass's beforeBuy gate and an optional promote-code prompt
 * before reaching buyWare. buyWare creates the order and keeps the ware and order id in static
 * fields. On pay platform 0 the order callback completes the purchase directly; on platform 2 the
 * result arrives in onActivityResult and is confirmed with checkPayDone, which retries up to three
 * times. Success refreshes the user, logs analytics and posts gold or VIP events; failure opens a
 * feedback survey.
 */
package com.garderex.peach.controller.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.CancelableCallback;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.utils.MarqueeStringHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.BaseFragmentActivity;
import com.garderex.peach.controller.MainActivity;
import com.garderex.peach.controller.sign.view.OnClickWareListener;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Order;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.game.UMGameAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

import junit.framework.Assert;

public abstract class BaseStoreActivity extends BaseFragmentActivity {
  /**
   * Compared with getWareType to choose Order.buyVip or Order.buyGold, and which event is posted
   * after success.
   */
  protected static final int WARE_GOLD = 0;
  protected static final int WARE_VIP = 1;

  protected List<Ware> mWares;
  /**
   * Counts failed payDone confirmations; it is reset to 0 whenever buyWare's order callback
   * succeeds.
   */
  protected int payDoneRetryCount;
  /**
   * Static, so it is shared by every store activity instance; set in buyWare and read back when a
   * platform 2 result reaches onJunBaoResult.
   */
  protected static Ware targetWare;
  /**
   * Order id from the last successful buyWare callback; checkPayDone sends it, so that callback
   * must have run before a platform 2 result is confirmed.
   */
  protected static String targetOrderId;
  static final String TAG = BaseStoreActivity.class.getSimpleName();
  public abstract int getWareType();
  public abstract boolean usePromoteCode();
  public abstract int getPayPlatform();
  public abstract boolean beforeBuy(Ware ware, int position);
  public abstract void updateWareList();
  public abstract void onUpdateWareList(List<Ware> wares);
  public abstract void updateUserStatus();
  public abstract String getStoreName();
  FeedbackAgent feedbackAgent;

  private void purchaseWare(final Ware ware) {
    // The prompt appears only when the subclass opts in and the current user holds a promote code;
    // otherwise the ware is bought at full price, ratio 1.0.
    if (usePromoteCode() && User.current().hasPromoteCode()) {
      new MaterialDialog.Builder(this)
          .title("是否要使用优惠码")
          .negativeText("不,谢谢")
          .positiveText("确定")
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              // Accepting clears the code on the server first, and only after that succeeds is the
              // ware bought at half price, ratio 0.5; the Boolean result is ignored. If clearing
              // fails, the loading view is hidden and an error toast shown, and nothing is bought.
              changeLoadingView(true);
              User.clearPromoteCode(User.current().getObjectId(), new Callback() {
                @Override
                public void success(Object t) {
                  onPromoteCodeCleared((Boolean) t);
                }

                public void onPromoteCodeCleared(Boolean t) {
                  buyWare(ware, 0.5F);
                }

                @Override
                public void failure(int code, String info) {
                  changeLoadingView(false);
                  CallbackHelper.showErrorToaster(BaseStoreActivity.this, code);
                }
              });
            }
          })
          .onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              buyWare(ware, 1.0F);
            }
          })
          .show();
    } else {
      buyWare(ware, 1.0F);
    }
  }

  protected void buyWare(final Ware ware, float priceRatio) {
    // Stored before the order request, so onJunBaoResult can find the ware after the external
    // payment returns.
    targetWare = ware;
    Callback callback = new Callback() {

      @Override
      public void success(Object o) {
        changeLoadingView(false);
        payDoneRetryCount = 0;
        targetOrderId = (String) o;
        // Only platform 0 treats the order callback as the final payment result; on platform 2 the
        // purchase completes through onActivityResult instead.
        if (PeachApplication.payPlatform == 0) {
          onPurchaseSucceeded(ware);
        }
      }

      @Override
      public void failure(int code, String info) {
        ToastHelper.sendMsg(BaseStoreActivity.this, info);
        changeLoadingView(false);
        if (PeachApplication.payPlatform == 0) {
          onPurchaseFailed(String.valueOf(code));
        }
      }
    };

    if (getWareType() == WARE_VIP) {
      Order.buyVip(ware, getPayPlatform(), this, callback, priceRatio);
    } else {
      Order.buyGold(ware, getPayPlatform(), this, callback, priceRatio);
    }

  }

  protected void fetchWares(String type) {
    changeLoadingView(true);
    // The listener is wrapped in a CancelableCallback bound to this activity. On success the list
    // is kept in mWares, which OnClickWare indexes, and handed to the subclass; on failure only
    // the loading view is hidden and mWares stays as it was.
    Ware.fetch(type, new CancelableCallback(this, new CancelableCallback.CancelableCallbackListener() {
      @Override
      public void success(Object o) {
        onWaresFetched((List<Ware>) o);
      }

      public void onWaresFetched(List<Ware> wares) {
        Logger.t(TAG).i("fetch vip ware success");
        changeLoadingView(false);
        mWares = wares;
        onUpdateWareList(wares);
      }

      @Override
      public void failure(int code, String info) {
        Logger.t(TAG).i("fetch vip ware fail");
        changeLoadingView(false);
      }
    }), Boolean.valueOf(true));
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TextView tvFeedback = (TextView) findViewById(R.id.tv_feedback);
    SpannableString content = new SpannableString(getString(R.string.pay_feedback));
    // The underline covers the whole text, from 0 to its length.
    content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    tvFeedback.setText(content);
    feedbackAgent = new FeedbackAgent(BaseStoreActivity.this);
    findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        feedbackAgent.startDefaultThreadActivity();
      }
    });
    // The subclass hook runs after the feedback link is wired; updateWareList waits for
    // onPostCreate, which runs after the subclass's onCreate has completed.
    updateUserStatus();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    updateWareList();
  }

  @Override
  public ToolbarView configureToolbar(View rootView) {
    return new ToolbarView.Builder(rootView)
        .title(getStoreName())
        .onClickBack(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        })
        .build();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 8031 with result code 8032 while the platform is 2 is handled here; the
    // result still reaches super afterwards in every case.
    if (requestCode == 8031 && resultCode == 8032
        && PeachApplication.payPlatform == 2) {
      onJunBaoResult(data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onJunBaoResult(Intent data) {
    String resultString = data.getStringExtra("code");
    String result = data.getStringExtra("message");
    ToastHelper.sendMsg(this, result);
    Assert.assertNotNull(targetWare);
    // A code of "0" counts as paid: the payment is reported to UMGameAgent, then confirmed with
    // the server while loading shows. Any other code shows the message again and goes through
    // onPurchaseFailed.
    if(resultString.equals("0")){
      float money = targetWare.getMoney();
      UMGameAgent.pay(money,targetWare.getSubtype(),1,money, 2);
      changeLoadingView(true);
      checkPayDone(targetWare);
    }else{
      ToastHelper.sendMsg(this, result);
      onPurchaseFailed(resultString);
    }
  }

  // The order is confirmed with the server, which credits it only once it has been paid.
  private void checkPayDone(final Ware ware) {
    Order.payDone(targetOrderId, PeachApplication.payPlatform, new Callback() {
      @Override
      public void success(Object o) {
        changeLoadingView(false);
        onPurchaseSucceeded(ware);
      }

      @Override
      public void failure(int code, String info) {
        // Each failure retries at once while the count is below 3: counts 0, 1 and 2 retry, so at
        // most four payDone calls run before the toast and the PayDoneRetryfail event.
        if (payDoneRetryCount < 3) {
          payDoneRetryCount++;
          checkPayDone(ware);
        } else {
          changeLoadingView(false);
          ToastHelper.sendMsg(BaseStoreActivity.this, "订单支付异常，请点击下方链接联系客户人员解决");
          AVAnalytics.onEvent(BaseStoreActivity.this, "PayDoneRetryfail", String.valueOf(code));
        }
      }
    });
  }

  /**
   * Refreshes the user, reports the payment, toasts and logs the "leancloud" manifest value under
   * an event named by the ware's subtype, and posts a marquee with the ware's name. It then sends
   * a gold event, or a VIP status change with 1.
   */
  private void onPurchaseSucceeded(Ware ware) {
    updateUserStatus();
    float money = ware.getMoney();
    String subType = ware.getSubtype();
    UMGameAgent.pay(money, subType, 1, money, 2);
    String leanKey = ManifestUtils.getMataValue(this, "leancloud");
    ToastHelper.sendMsg(this, leanKey);
    AVAnalytics.onEvent(this, subType, leanKey);
    sendMarquee(ware.getName());

    if(getWareType()==WARE_GOLD)
      EventHelper.sendBuyGoldEvent();
    else{
      EventHelper.sendVIPStatusChangeEvent(1);
    }

  }

  private void onPurchaseFailed(String resultString) {
    // The survey opens for every failure; the analytics event name depends on the platform, and
    // platforms other than 0 and 2 log nothing.
    showFeedbackDialog(this);
    if (PeachApplication.payPlatform == 2) {
      AVAnalytics.onEvent(this, "JuBaoPayNotSuccess", resultString);
    } else if (PeachApplication.payPlatform == 0) {
      AVAnalytics.onEvent(this, "IPayPayNotSuccess", resultString);
    }
  }

  public void showFeedbackDialog(final Context context) {
    new MaterialDialog.Builder(context)
        .title("亲，为什么要取消支付呢？")
        .items(R.array.feedback_ites)
        .cancelable(false)
        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
          @Override
          public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
            AVAnalytics.onEvent(context, "PayFeedback", String.valueOf(text));
            dialog.dismiss();
            return false;
          }
        })
        .show();
  }

  protected void showUpdateUserDialog() {
    new MaterialDialog.Builder(this)
        .title("更新用户状态失败，请再次刷新")
        .positiveText("更新")
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            // Retrying just runs the subclass's updateUserStatus again.
            updateUserStatus();
          }
        })
        .show();
  }

  protected void sendMarquee(String subType) {
    // Builds a MainActivity event of type 0 whose content is marquee text made from the current
    // user's nickname and the given name, then posts it on the default EventBus.
    MainActivity.Event event = new MainActivity.Event(0);
    event.setContent(MarqueeStringHelper.formateVIPMarqueeString(this, User.current().getNickname(), subType));
    EventBus.getDefault().post(event);
  }

  // 商品点击监听器
  class OnClickWare implements OnClickWareListener {
    @Override
    public void onClick(int position) {
      // Clicks before the ware list has loaded, or on an empty list, are ignored; beforeBuy lets
      // the subclass stop the purchase by returning false.
      if (mWares == null || mWares.size() == 0) return;
      Ware ware = mWares.get(position);
      if (beforeBuy(ware, position)) {
        purchaseWare(ware);
      }
    }
  }
}
