package com.taobao.weex.common;

/** Stand-in for the error Weex reports when a module cannot be registered. */
public class WXException extends Exception {
}
