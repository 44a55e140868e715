package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the engine's module context: one script call's JSON arguments, read with
 * org.json's opt readers, and the way back for its answers.
 */
public class UZModuleContext extends JSONObject {
    private final UZWebView webView;
    private final BiConsumer<JSONObject, Boolean> answers;

    /** answers gets each success answer and whether it is the call's last. */
    public UZModuleContext(String json, UZWebView webView, BiConsumer<JSONObject, Boolean> answers)
            throws JSONException {
        super(json);
        this.webView = webView;
        this.answers = answers;
    }

    public List<String> optArray(String name) {
        List<String> list = new ArrayList<>();
        JSONArray array = optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /** A script path "scheme://rest" is the file rest in the folder scheme of the app's files. */
    public String makeRealPath(String path) {
        int end = path.indexOf("://");
        if (end < 0) {
            return path;
        }
        File folder = new File(webView.getContext().getFilesDir(), path.substring(0, end));
        return new File(folder, path.substring(end + 3)).getPath();
    }

    public void success(JSONObject ret, boolean delete) {
        answers.accept(ret, delete);
    }
}
