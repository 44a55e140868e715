/*
 * Holds one static AlivcLivePusher that every caller shares, created lazily by getPusher on first
 * use. After setNull, the next getPusher call builds a new instance.
 */
package com.dorrobex.alivcLivePusher;

import android.content.Context;

import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;

public class PusherManager {
    //定义一个AlivcLivePusher的私有静态引用
    private static AlivcLivePusher mAlivcPusher;

    private PusherManager() {
    }

    public static AlivcLivePusher getPusher() {
        //判断alivcLivePusher是否为null, 若为null则创建 不为null则使用
        if (null == mAlivcPusher) {
            mAlivcPusher = new AlivcLivePusher();
        }
        return mAlivcPusher;
    }

    //初始化推流器
    public void init(Context context, AlivcLivePushConfig config) {
        // Acts only on a pusher that getPusher already created; this method never creates one.
        if (null != mAlivcPusher) {
            mAlivcPusher.init(context, config);
        }

    }

    public static void setNull() {
        mAlivcPusher = null;
    }
}
