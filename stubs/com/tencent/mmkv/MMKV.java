package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for MMKV, which is served only as Android native code: the default instance keeps
 * every value as text in one SharedPreferences file and holds a copy in memory until
 * clearMemoryCache.
 */
public class MMKV {
    private static MMKV defaultInstance;

    private final SharedPreferences file;
    private Map<String, String> memory;

    private MMKV(SharedPreferences file) {
        this.file = file;
    }

    /**
     * Returns nothing, whereas MMKV's initialize returns its root folder; only a default instance
     * exists, and calling again replaces it with a new one on the same file.
     */
    public static void initialize(Context context) {
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        if (defaultInstance == null) {
            throw new IllegalStateException("MMKV.initialize has not run");
        }
        return defaultInstance;
    }

    private Map<String, String> values() {
        if (memory == null) {
            memory = new HashMap<>();
            for (Map.Entry<String, ?> entry : file.getAll().entrySet()) {
                memory.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return memory;
    }

    private boolean write(String key, String value) {
        values().put(key, value);
        return file.edit().putString(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return write(key, value);
    }

    public boolean encode(String key, long value) {
        return write(key, Long.toString(value));
    }

    public boolean encode(String key, double value) {
        return write(key, Double.toString(value));
    }

    public boolean encode(String key, boolean value) {
        return write(key, Boolean.toString(value));
    }

    public String decodeString(String key) {
        return values().get(key);
    }

    /** A missing key, or text that is no number, gives 0. */
    public long decodeLong(String key) {
        try {
            return Long.parseLong(values().get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double decodeDouble(String key) {
        try {
            return Double.parseDouble(values().get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public boolean decodeBool(String key) {
        return Boolean.parseBoolean(values().get(key));
    }

    public boolean containsKey(String key) {
        return values().containsKey(key);
    }

    public void removeValueForKey(String key) {
        removeValuesForKeys(new String[] {key});
    }

    public void removeValuesForKeys(String[] keys) {
        SharedPreferences.Editor editor = file.edit();
        for (String key : keys) {
            values().remove(key);
            editor.remove(key);
        }
        editor.commit();
    }

    public void clearAll() {
        values().clear();
        file.edit().clear().commit();
    }

    public void clearMemoryCache() {
        memory = null;
    }
}
