package com.alivc.live.pusher;

/** Stand-in for the live-push SDK's supported frame rates. */
public enum AlivcFpsEnum {
	FPS_8, FPS_10, FPS_12, FPS_15, FPS_20, FPS_25, FPS_30
}
