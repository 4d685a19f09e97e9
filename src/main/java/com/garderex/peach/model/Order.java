/*
 * Models a cloud Order record and drives purchases. A flower or album purchase is a single cloud
 * function call. VIP and gold purchases go through prePay, which asks the cloud for order details
 * on the platform set in PeachApplication.payPlatform, builds that platform's payment data and
 * launches the payment, then hands over to pay. After payment, payDone confirms it: the PAYMENT
 * and JUBAO platforms call the payDone cloud function, while IPAY succeeds at once. Every outcome
 * arrives through the Callback, not as a return value.
 */
package com.garderex.peach.model;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.FunctionCallback;
import com.fanwei.jubaosdk.shell.FWPay;
import com.fanwei.jubaosdk.shell.PayOrder;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.garderex.peach.common.PeachApplication;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * 交易订单
 */
@AVClassName("Order")
public class Order extends AVObject {
    private static final String TAG = Order.class.getSimpleName();
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    /**
     * Payment platform ids; they are compared with PeachApplication.payPlatform and sent to the
     * cloud as "plat".
     */
    public static final int PAY_PLAT_IPAY = 0;
    public static final int PAY_PLAT_PAYMENT = 1;
    public static final int PAY_PLAT_JUBAO = 2;

    public Order() {
    }

    public Order(Parcel in) {
        super(in);
    }

    public String getType() {
        return getString("type");
    }

    public String getSbutype() {
        return getString("subtype");
    }

    public String getName() {
        return getString("name");
    }

    public float getMoney() {
        // money is stored as an integer in hundredths, so 1990 becomes 19.9.
        return getInt("money") / 100.0f;
    }

    public int getGold() {
        return getInt("gold");
    }

    public int getFlower() {
        return getInt("flower");
    }

    private String getContent() {
        return getString("content");
    }

    private String getResult() {
        return getString("result");
    }

    /**
     * Asserts a non-null activity and a ware of type vip, then hands over to prePay with the
     * caller's discount factor.
     */
    public static void buyVip(final Ware ware, final int month, final Activity activity, final Callback callback, float discount) {
        Assert.assertNotNull(ware);
        Assert.assertNotNull(activity);
        Assert.assertTrue(ware.getType().equals("vip"));

        prePay(ware, activity, callback, discount);
    }

    /**
     * Asserts a non-null activity and a ware of type gold, then hands over to prePay with a
     * discount factor of 1, so the ware's full price is used.
     */
    public static void buyGold(final Ware ware, final int amount, final Activity activity, final Callback callback, float discount) {
        Assert.assertNotNull(ware);
        Assert.assertNotNull(activity);
        Assert.assertTrue(ware.getType().equals("gold"));
        prePay(ware, activity, callback, 1);
    }

    /**
     * Sends only the object ids of the ware and the feed to the buyFlower cloud function. Success
     * receives null; on a cloud error, its code and message go to failure.
     */
    public static void buyFlower(final Ware ware, final Feed feed, final Callback callback) {
        Assert.assertNotNull(ware);
        Assert.assertNotNull(feed);
        Assert.assertTrue(ware.getType().equals("flower"));

        Map<String, Object> params = new HashMap<>();
        params.put("ware", ware.getObjectId());
        params.put("feed", feed.getObjectId());

        AVCloud.callFunctionInBackground("buyFlower", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    callback.success(null);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Follows the same pattern as buyFlower but sends only the album id to the buyAlbum cloud
     * function.
     */
    public static void buyAlbum(final Album album, final Callback callback) {
        Assert.assertNotNull(album);

        Map<String, Object> params = new HashMap<>();
        params.put("album", album.getObjectId());

        AVCloud.callFunctionInBackground("buyAlbum", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                if (e == null) {
                    callback.success(null);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Needs a logged-in user, because both pay and the JUBAO branch read User.current().
     */
    private static void prePay(final Ware ware, final Activity activity, final Callback callback, final float discount) {
        Assert.assertNotNull(ware);
        Assert.assertNotNull(activity);

        // Read once and captured, so the platform sent to the cloud, the branch taken in the
        // callback and the value passed to pay all agree.
        final int payPlatform = PeachApplication.payPlatform;

        Map<String, Object> params = new HashMap<>();
        params.put("ware", ware.getObjectId());
        params.put("plat", payPlatform);

        AVCloud.callFunctionInBackground("prePay", params, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void done(Map<String, Object> order, AVException e) {
                if (e == null) {
                    int index;
                    // Maps the ware's subtype to a product index: vip1 or vip_combined1 gives 1,
                    // the 2 and 3 variants give 2 and 3, and anything else, gold included, gives
                    // 4.
                    if( ware.getSubtype().equals("vip1") || ware.getSubtype().equals("vip_combined1") ) {
                        index = 1;
                    }
                    else if( ware.getSubtype().equals("vip2") || ware.getSubtype().equals("vip_combined2") ) {
                        index = 2;
                    }
                    else if( ware.getSubtype().equals("vip3") || ware.getSubtype().equals("vip_combined3") ) {
                        index = 3;
                    }
                    else {
                        index = 4; //金币
                    }

                    String transdata = "";
                    // IPAY branch: the order fields come from the cloud, and the price is the
                    // order's price times the discount, divided by 100; price 3000 with discount
                    // 0.8 gives 24.0.
                    if (payPlatform == Order.PAY_PLAT_IPAY) {
                        IAppPayOrderUtils utils = new IAppPayOrderUtils();
                        utils.setAppid("YOUR_IAPPPAY_APP_ID"); // 爱贝提供的应用ID
                        // 应用中商品ID
                        utils.setWaresid(index);
                        utils.setWaresname((String) order.get("waresname")); // 商品名称
                        // 商品价格，单位：元
                        if("baidu".equals("debug")) utils.setPrice(1);
                        else utils.setPrice(((int) order.get("price"))*discount/100);
                        // CP端交易号
                        utils.setCporderid((String) order.get("cporderid"));
                        // 私有信息，用以区别于cporderid
                        utils.setCpprivateinfo((String) order.get("cpprivateinfo"));
                        utils.setAppuserid((String) order.get("appuserid"));
                        utils.setNotifyurl((String) order.get("notifyurl"));// CP服务器回调地址

                        // 生成待签名字符串
                        String content = utils.getTransdata((String) order.get("privateKey"));
                        transdata = content;
                    } else if (payPlatform == Order.PAY_PLAT_PAYMENT ||payPlatform == Order.PAY_PLAT_JUBAO ) {
                        // The cloud order id doubles as the pay id. The amount is the ware's money
                        // times the discount, formatted to two decimals, so 19.9 × 0.8 gives
                        // "15.92".
                        String payId = (String) order.get("cporderid");

                        String goodsName = ware.getName();
                        String amount;
                        if("baidu".equals("debug")) amount = String.format("%1$.2f", 2f);
                        else amount = String.format("%1$.2f", ware.getMoney()*discount);
                        String playerId = User.current().getObjectId();
                        String channelId = "default";

                        PayOrder payOrder = new PayOrder()
                                .setAppId("YOUR_JUBAO_APP_ID")
                                .setAmount(amount)
                                .setGoodsName(goodsName)
                                .setPayId(payId)
                                .setPlayerId(playerId).setChannelId(channelId);
                        // FWPay.pay starts the payment here, before pay runs; pay then only
                        // reports the order id kept in transdata.
                        FWPay.pay(activity, payOrder);

                        transdata = payId;
                    }
                    // Runs after every successful prePay call, whichever branch was taken; the
                    // callback outcome then comes from pay.
                    Order.pay(ware, activity, transdata, payPlatform, callback);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Second stage after prePay. For IPAY it starts the SDK payment: result code 0 gives success
     * with transdata, and any other code gives failure with that code and its info. For JUBAO it
     * succeeds at once with the order id, because FWPay.pay already launched the payment.
     */
    static void pay(Ware ware, Activity activity, final String transdata, final int payPlat, final Callback callback) {
        Assert.assertNotNull(ware);
        Assert.assertNotNull(activity);
        Assert.assertNotNull(transdata);
        //检测是否已经登录
        Assert.assertNotNull(User.current());

        if (payPlat == Order.PAY_PLAT_IPAY) {
            IAppPay.startPay(activity, transdata, new IPayResultCallback() {
                @Override
                public void onPayResult(int resultCode, String signvalue, String resultInfo) {
                    if (resultCode == 0) {
                        // 返回码：0，支付成功
                        callback.success(transdata);
                    }
                    else {
                        callback.failure(resultCode, resultInfo);
                    }
                }
            });
        } else if (payPlat == Order.PAY_PLAT_PAYMENT) {

        } else if (payPlat == Order.PAY_PLAT_JUBAO) {
            callback.success(transdata);
        }
    }

    /**
     * For PAYMENT and JUBAO, cpOrderId is placed into a JSON string such as {"result":0,
     * "cporderid":"X"}, which is sent to the payDone cloud function. IPAY succeeds at once with no
     * cloud call.
     */
    public static void payDone(final String cpOrderId, final int payPlat, final Callback callback) {
        if (payPlat == PAY_PLAT_IPAY) {
            callback.success(null);
        } else if (payPlat == PAY_PLAT_PAYMENT || payPlat == PAY_PLAT_JUBAO) {
            Map<String, Object> params = new HashMap<>();
            params.put("transdata", "{\"result\":0, \"cporderid\":\"" + cpOrderId + "\"}");

            AVCloud.callFunctionInBackground("payDone", params, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void done(Map<String, Object> ret, AVException e) {
                    if (e == null) {
                        callback.success(null);
                    } else {
                        callback.failure(e.getCode(), e.getLocalizedMessage());
                    }
                }
            });
        }
    }
}
