// Stand-in for the uni-app/Weex runtime's page instance, which no registry serves: it holds the
// page's Context and hands each global event on to the page by writing it to the log under TAG.
package com.taobao.weex;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class WXSDKInstance {
    public static final String TAG = "WXSDKInstance";
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        Log.i(TAG, eventName + " " + JSON.toJSONString(params));
    }
}
