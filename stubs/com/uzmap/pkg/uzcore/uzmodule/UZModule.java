package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the engine's module base class: a module is made on a page and puts its views into
 * that page's current window.
 */
public class UZModule {
    protected final Context mContext;
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        this.mContext = webView.getContext();
    }

    /** This window is the only one, so fixedOn and fixed change nothing. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        webView.getCurrentWindow().addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        webView.getCurrentWindow().removeView(view);
    }
}
