// Stand-in for the uni-app/Weex runtime's module base class: the host hands the page's instance
// to mWXSDKInstance and calls the activity hooks, which do nothing here.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }
}
