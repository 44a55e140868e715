/*
 * Prepares storage when the app starts. MMKV is initialized with the application context so both
 * modules can open the default store, and the Weex module is registered only if the Weex engine
 * class can be loaded.
 */
package com.altevan.kvstorage;

import android.content.Context;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.mmkv.MMKV;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class UzKVStorageAppDelegate extends ApplicationDelegate {
    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        MMKV.initialize(context);
        try {
            Class.forName("com.taobao.weex.WXSDKEngine");
            WXSDKEngine.registerModule("snKVStorage", WXKVStorage.class);
        } catch (ClassNotFoundException ignored) {
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
