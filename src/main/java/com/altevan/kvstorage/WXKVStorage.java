/*
 * Offers the same MMKV default store to Weex pages, so data written here and through UzKVStorage
 * share one store. Each method receives its arguments as a JSON string, parses it with fastjson
 * and reads "key", "value" or "keys" from the result. Setters remove the old entry, encode the new
 * value and return encode's flag. Getters return null, not -1, when the key is absent. Objects and
 * arrays are kept as JSON text and parsed back into a Map or List for the page.
 */
package com.altevan.kvstorage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

public class WXKVStorage extends WXModule {
    /**
     * uiThread = false asks Weex to run the call off the UI thread, and every method in this class
     * sets the same flag.
     */
    @JSMethod(uiThread = false)
    public boolean setString(String args) {
        // args must be a JSON object string, e.g. {"key":"k","value":"v"}, and its fields are read
        // from the parsed object.
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        // Dropping the existing entry first leaves only the new value under the key, whatever type
        // it held before.
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        String value = jsonObject.getString("value");
        return kv.encode(key, value);
    }

    @JSMethod(uiThread = false)
    public String getString(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return kv.decodeString(key);
        } else {
            // Absence returns null instead of the -1 used by UzKVStorage.
            return null;
        }
    }

    @JSMethod(uiThread = false)
    public boolean setInt(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        // The value is taken as a long, so getInt returns integers beyond the 32-bit range
        // unchanged.
        long value = jsonObject.getLong("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        return kv.encode(key, value);
    }

    @JSMethod(uiThread = false)
    public Long getInt(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return kv.decodeLong(key);
        } else {
            // The boxed Long return lets null mark a missing key, distinct from any stored number.
            return null;
        }
    }

    @JSMethod(uiThread = false)
    public boolean setDouble(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        double value = jsonObject.getDouble("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        return kv.encode(key, value);
    }

    @JSMethod(uiThread = false)
    public Double getDouble(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return kv.decodeDouble(key);
        } else {
            return null;
        }
    }

    @JSMethod(uiThread = false)
    public boolean setBool(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        boolean value = jsonObject.getBoolean("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        return kv.encode(key, value);
    }

    @JSMethod(uiThread = false)
    public Boolean getBool(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            return kv.decodeBool(key);
        } else {
            return null;
        }
    }

    @JSMethod(uiThread = false)
    public boolean setObject(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        JSONObject object = jsonObject.getJSONObject("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        // The nested object is stored as its JSON text, e.g. {"a":1}, so getString on the key
        // returns that text.
        return kv.encode(key, object.toString());
    }

    @JSMethod(uiThread = false)
    public Map getObject(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            String json = kv.decodeString(key);
            try {
                // Parses the stored text into a plain Map for the return value.
                return JSONObject.parseObject(json, Map.class);
            } catch (JSONException e) {
                // Text that is not a JSON object, such as a string written by setString, is a miss.
                return null;
            }
        } else {
            return null;
        }
    }

    @JSMethod(uiThread = false)
    public boolean setArray(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        // As with setObject, the array is kept as its JSON text.
        JSONArray array = jsonObject.getJSONArray("value");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
        return kv.encode(key, array.toString());
    }

    @JSMethod(uiThread = false)
    public List getArray(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        if (kv.containsKey(key)) {
            String json = kv.decodeString(key);
            try {
                // parseArray and then toJavaList turn the stored text, e.g. [1,"x"], into a List
                // of its elements.
                JSONArray array = JSON.parseArray(json);
                return array.toJavaList(Object.class);
            } catch (JSONException e) {
                // Text that is not a JSON array, such as an object written by setObject, is a miss.
                return null;
            }
        } else {
            return null;
        }
    }

    @JSMethod(uiThread = false)
    public boolean has(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        // Reports presence only, whichever setter wrote the key.
        return kv.containsKey(key);
    }

    @JSMethod(uiThread = false)
    public boolean removeKey(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        String key = jsonObject.getString("key");
        MMKV kv = MMKV.defaultMMKV();
        kv.removeValueForKey(key);
        // Reports true even when the key was absent.
        return true;
    }

    @JSMethod(uiThread = false)
    public boolean removeKeys(String args) {
        JSONObject jsonObject = JSON.parseObject(args);
        JSONArray jsonArray = jsonObject.getJSONArray("keys");
        // The "keys" array is converted to Strings, then copied into an array for
        // removeValuesForKeys.
        List<String> keys = jsonArray.toJavaList(String.class);
        MMKV kv = MMKV.defaultMMKV();
        kv.removeValuesForKeys(keys.toArray(new String[keys.size()]));
        return true;
    }

    @JSMethod(uiThread = false)
    public boolean clear() {
        MMKV kv = MMKV.defaultMMKV();
        // Empties the default store, which also removes values written through UzKVStorage, then
        // clears its memory cache.
        kv.clearAll();
        kv.clearMemoryCache();
        return true;
    }
}
