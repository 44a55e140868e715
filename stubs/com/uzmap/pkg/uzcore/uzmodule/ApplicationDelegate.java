package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

/** Stand-in for the engine's hook that a plug-in runs at application start. */
public abstract class ApplicationDelegate {
    public abstract void onApplicationCreate(Context context, AppInfo appInfo);
}
