package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the engine's web view, the page a module lives on: it gives the module its Context
 * and the current window that views are put into.
 */
public class UZWebView {
    private final Context context;
    private final RelativeLayout window;

    public UZWebView(Context context) {
        this.context = context;
        this.window = new RelativeLayout(context);
    }

    public Context getContext() {
        return context;
    }

    public RelativeLayout getCurrentWindow() {
        return window;
    }
}
