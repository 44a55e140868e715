/*
 * Exposes the MMKV default store to the web view's scripts as synchronous calls. Each method reads
 * its arguments ("key", "value" or "keys") from the call context, opens MMKV.defaultMMKV() and
 * wraps the outcome in a ModuleResult. Setters drop any existing entry under the key, then encode
 * the new value and return the boolean from encode. Getters check containsKey first and return -1
 * for a missing key. Objects and arrays are stored as JSON text and parsed back on read, and MMKV
 * must be initialized before any call, which UzKVStorageAppDelegate does at application start.
 */
package com.altevan.kvstorage;

import com.tencent.mmkv.MMKV;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * extern function for language javascript
 */
public class UzKVStorage extends UZModule implements IKVStorage {
    public UzKVStorage(UZWebView webView) {
        super(webView);
    }

    @Override
    public ModuleResult jsmethod_setString_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        // Removing the old entry first leaves the key holding only the newly encoded value,
        // whatever type was stored under it before.
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        String value = moduleContext.optString("value");
        // The result is encode's success flag, so scripts receive true or false.
        return new ModuleResult(kv.encode(key, value));
    }

    @Override
    public ModuleResult jsmethod_getString_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return new ModuleResult(kv.decodeString(key));
        } else {
            // A missing key yields the number -1 rather than a string.
            return new ModuleResult(-1);
        }
    }

    @Override
    public ModuleResult jsmethod_setInt_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        // Integers are read and stored as long, so values beyond the 32-bit range survive a round
        // trip through getInt.
        long value = moduleContext.optLong("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        return new ModuleResult(kv.encode(key, value));
    }

    @Override
    public ModuleResult jsmethod_getInt_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return new ModuleResult(kv.decodeLong(key));
        } else {
            // Since -1 also marks a missing key, a stored -1 reads back the same way; only has
            // tells the two apart.
            return new ModuleResult(-1);
        }
    }

    @Override
    public ModuleResult jsmethod_setDouble_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        double value = moduleContext.optDouble("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        return new ModuleResult(kv.encode(key, value));
    }

    @Override
    public ModuleResult jsmethod_getDouble_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return new ModuleResult(kv.decodeDouble(key));
        } else {
            return new ModuleResult(-1);
        }
    }

    @Override
    public ModuleResult jsmethod_setBool_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        boolean value = moduleContext.optBoolean("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        return new ModuleResult(kv.encode(key, value));
    }

    @Override
    public ModuleResult jsmethod_getBool_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return new ModuleResult(kv.decodeBool(key));
        } else {
            return new ModuleResult(-1);
        }
    }

    @Override
    public ModuleResult jsmethod_setObject_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        JSONObject object = moduleContext.optJSONObject("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        // The object is stored as its JSON text, e.g. {"a":1} becomes the string {"a":1}, so
        // getString on this key returns that text and getObject parses it back.
        return new ModuleResult(kv.encode(key, object.toString()));
    }

    @Override
    public ModuleResult jsmethod_getObject_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            try {
                return new ModuleResult(new JSONObject(kv.decodeString(key)));
            } catch (JSONException e) {
                return new ModuleResult(-1);
            }
        } else {
            return new ModuleResult(-1);
        }
    }

    @Override
    public ModuleResult jsmethod_setArray_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        JSONArray array = moduleContext.optJSONArray("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        // Arrays share the string encoding used by setObject, so [1,2] is stored as the text
        // [1,2].
        return new ModuleResult(kv.encode(key, array.toString()));
    }

    @Override
    public ModuleResult jsmethod_getArray_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            try {
                return new ModuleResult(new JSONArray(kv.decodeString(key)));
            } catch (JSONException e) {
                return new ModuleResult(-1);
            }
        } else {
            return new ModuleResult(-1);
        }
    }

    @Override
    public ModuleResult jsmethod_has_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        return new ModuleResult(kv.containsKey(key));
    }

    @Override
    public ModuleResult jsmethod_removeKey_sync(UZModuleContext moduleContext) {
        String key = moduleContext.optString("key");
        MMKV kv = MMKV.defaultMMKV();
        kv.removeValueForKey(key);
        // Returns true whether or not the key existed.
        return new ModuleResult(true);
    }

    @Override
    public ModuleResult jsmethod_removeKeys_sync(UZModuleContext moduleContext) {
        List<String> keys = moduleContext.optArray("keys");
        MMKV kv = MMKV.defaultMMKV();
        // The script's list is copied into a String array of matching size, the form
        // removeValuesForKeys takes.
        kv.removeValuesForKeys(keys.toArray(new String[keys.size()]));
        return new ModuleResult(true);
    }

    @Override
    public ModuleResult jsmethod_clear_sync(UZModuleContext moduleContext) {
        MMKV kv = MMKV.defaultMMKV();
        // Clears every entry of the default store, then its memory cache, and always reports true.
        kv.clearAll();
        kv.clearMemoryCache();
        return new ModuleResult(true);
    }
}
