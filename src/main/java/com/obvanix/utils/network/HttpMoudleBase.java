/*
 * Parses a server reply shaped as an object with code, msg and data: code must be present and
 * numeric or parse throws JSONException, msg becomes "" when absent, and data is null unless it is
 * an object.
 */
package com.obvanix.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMoudleBase {

    private int mCode;
    private String mMsg;
    private JSONObject mData;

    public static HttpMoudleBase parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        HttpMoudleBase base = new HttpMoudleBase();
        base.mCode = object.getInt("code");
        base.mMsg = object.optString("msg");
        base.mData = object.optJSONObject("data");
        return base;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public JSONObject getData() {
        return mData;
    }
}
