package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Weex engine: only its registry of modules by name. */
public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<>();

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        modules.put(name, moduleClass);
        return true;
    }

    /** The module class registered under name, or null. */
    public static Class<? extends WXModule> getModule(String name) {
        return modules.get(name);
    }
}
