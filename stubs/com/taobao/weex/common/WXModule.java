package com.taobao.weex.common;

/** Stand-in for the base class of a Weex module. */
public abstract class WXModule {
}
