package com.uzmap.pkg.uzcore.uzmodule;

/** Stand-in for what the engine tells a delegate about the app; no caller reads it. */
public class AppInfo {
}
