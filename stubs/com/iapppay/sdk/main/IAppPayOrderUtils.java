// Stand-in for iapppay (com.iapppay.sdk.main.IAppPayOrderUtils): collects the order fields and
// turns them into the transdata string handed to IAppPay.startPay (no signing happens here).
package com.iapppay.sdk.main;

import org.json.JSONException;
import org.json.JSONObject;

public class IAppPayOrderUtils {
    private final JSONObject order = new JSONObject();

    public void setAppid(String appid) {
        set("appid", appid);
    }

    public void setWaresid(int waresid) {
        set("waresid", waresid);
    }

    public void setWaresname(String waresname) {
        set("waresname", waresname);
    }

    public void setPrice(float price) {
        set("price", (double) price);
    }

    public void setCporderid(String cporderid) {
        set("cporderid", cporderid);
    }

    public void setCpprivateinfo(String cpprivateinfo) {
        set("cpprivateinfo", cpprivateinfo);
    }

    public void setAppuserid(String appuserid) {
        set("appuserid", appuserid);
    }

    public void setNotifyurl(String notifyurl) {
        set("notifyurl", notifyurl);
    }

    /** The order as JSON; the key is not used, there is no signature. */
    public String getTransdata(String privateKey) {
        // The library's helper adds sign and signtype fields made with privateKey; this string
        // ends after the JSON.
        return "transdata=" + order.toString();
    }

    private void set(String key, Object value) {
        try {
            order.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
