/*
 * Sends SMS messages through an HTTP gateway and reports the outcome to a Callback on the
 * activity's UI thread. sendInBackground starts a thread that calls requestSendStatus, which
 * issues a GET with the mobile number and message in the query, reads the body (gunzipping it when
 * Content-Encoding says gzip) and returns it; the gateway's "error" field then decides success or
 * failure. send is an OkHttp POST variant that runs on the calling thread and maps the HTTP status
 * instead. handleErrorStaus turns gateway error codes into toasts.
 */
package com.garderex.peach.controller.anchor.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.controller.live.utils.CustomerHttpClient;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码帮助类
 */
public class SmsVerifyer {
    private final static String TAG = SmsVerifyer.class.getSimpleName();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 后台线程发送短信，
     * 发送消息成功/失败以UI线程回调Callback接口返回
     */
    public static void sendInBackground(final Activity activity, final String mobile, final String content, final Callback callback) {
        Thread sendTask = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The gateway answers {"error":0,...} for a sent message and its error code
                    // otherwise; a non-200 status gives no answer (null).
                    String response = requestSendStatus(mobile, content);
                    // Example: {"error":-42} gives error(-42, ""), which handleErrorStaus shows as
                    // a sending-too-often toast; a null response gives -1, and a body without
                    // "error" throws JSONException.
                    final int error = response == null ? -1 : new JSONObject(response).getInt("error");
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (error == 0) {
                                callback.success("发送成功");
                            } else {
                                callback.error(error, "");
                            }
                        }
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.error(0, "发送异常");
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
        sendTask.start();
    }

    @Deprecated
    public static void send(final Activity activity, String mobile, String content, final Callback callback) {
        int code = 200;
        final OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30000, TimeUnit.MILLISECONDS);
        // When the server answers with an authentication challenge, OkHttp calls this to retry the
        // request with a Basic Authorization header.
        client.setAuthenticator(new Authenticator() {
            @Override
            public Request authenticate(Proxy proxy, Response response) throws IOException {
                String credential = Credentials.basic("api", "key-YOUR_API_KEY");
                return response.request().newBuilder()
                        .header("Authorization", credential)
                        .build();

            }

            @Override
            public Request authenticateProxy(Proxy proxy, Response response) throws IOException {
                // Returning null tells OkHttp not to retry a proxy challenge.
                return null;
            }
        });

        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("message", content);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(0, "系统异常");
                }
            });
        }

        Log.d("SmsVerify", json.toString());

        RequestBody body = RequestBody.create(JSON, json.toString());

        Request request = new Request.Builder()
                .url("http://sms-api.luosimao.com/v1/send.json")
                .post(body)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // Reading the body consumes it, so it is only logged here and the status code is read
            // separately.
            Log.d("SmsVerify", response.body().string());
            code = response.code();
        } catch (IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(0, "网络异常");
                }
            });
        }

        // code holds the HTTP status; example: a 500 response gives error(500, "").
        if (code == 200) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.success("发送成功");
                }
            });
        } else if (code == -40) {
            String message = "手机号错误";
            // The message changes to the length hint when the number is not exactly 11 characters.
            if (mobile.length() != 11) {
                message = "手机号长度应该为11位！";
            }
            final String s = message;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(0, s);
                }
            });
        } else {
            final int error = code;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(error, "");
                }
            });
        }
    }

    /**
     * Maps gateway codes to toasts: -20 reports a verification-function fault, -42 too-frequent
     * sending, and -41, -50 and every other code share the generic sending-failure message.
     */
    public static void handleErrorStaus(Context context, int errorCode) {
        switch (errorCode) {
            case -20:
                ToastHelper.sendMsg(context, "短信验证功能异常，请与客户联系");
                break;
            case -41:
                ToastHelper.sendMsg(context, "短信发送异常，请与客服确认");
                break;
            case -50:
                ToastHelper.sendMsg(context, "短信发送异常，请与客服确认");
                break;
            case -42:
                ToastHelper.sendMsg(context, "发送过于频繁，请稍后再试");
                break;
            default:
                ToastHelper.sendMsg(context, "短信发送异常，请与客服确认");
        }
    }

    /**
     * Returns the response body only for HTTP 200 and null for any other status; exceptions from
     * the request propagate to the caller.
     */
    static String requestSendStatus(String mobile, String message) throws Exception {
        String responseString = null;
        HttpClient httpClient = CustomerHttpClient.getHttpClient();
        // Both values are URL-encoded as UTF-8; String.valueOf turns a null argument into the text
        // "null".
        String urlString = "http://sms-api.luosimao.com/v1/http_get/send/json" +
                "?key=YOUR_API_KEY" +
                "&mobile=" + URLEncoder.encode(String.valueOf(mobile), "UTF-8") +
                "&message=" + URLEncoder.encode(String.valueOf(message), "UTF-8");

// 请求超时
        httpClient.getParams().setIntParameter("http.connection.timeout", 30000);
// 读取超时
        httpClient.getParams().setIntParameter("http.socket.timeout", 30000);

        HttpGet get = new HttpGet(urlString);

        // One 10 KB buffer is reused for reading the raw body and for decompressing it.
        byte buf[] = new byte[1024 * 10];
        int read;

        InputStream is = null;

        try {
            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                is = response.getEntity().getContent();
                Header headers[] = response.getHeaders("Content-Encoding");

                // The whole body is buffered first so the gzip decision can be made after reading.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                while ((read = is.read(buf)) != -1) {
                    outStream.write(buf, 0, read);
                }

                is.close();

                // Only the first Content-Encoding header is checked, and only for the exact value
                // gzip, ignoring case.
                if (headers.length > 0 && headers[0].getValue().equalsIgnoreCase("gzip")) {
                    GZIPInputStream gzipIs = new GZIPInputStream(new ByteArrayInputStream(outStream.toByteArray()));
                    StringBuffer strBuf = new StringBuffer();

                    while ((read = gzipIs.read(buf)) != -1) {
                        strBuf.append(new String(buf, 0, read, "UTF-8"));
                    }

                    gzipIs.close();
                    outStream.close();

                    responseString = strBuf.toString();

                } else {
                    // Without gzip the bytes are decoded with the platform's default charset.
                    responseString = outStream.toString();
                }

                Log.i(TAG, "sendStatus content:" + responseString);

            } else {
                Log.e(TAG, "sendStatus code:" + response.getStatusLine().getStatusCode());
            }

        } finally {
            // Covers the case where reading throws before the explicit close above is reached.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e(TAG, "sendStatus error:" + e);
                }
            }
        }

        return responseString;
    }

    public interface Callback {
        /**
         * Called when the message was sent.
         */
        void success(String reason);


        /**
         * errorCode is the gateway's error value, -1 for a non-200 status, or 0 for an exception.
         */
        void error(int errorCode, String reason);
    }
}
