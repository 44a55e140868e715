package com.alivc.live.pusher;

/** Stand-in for the live-push SDK's output resolutions. */
public enum AlivcResolutionEnum {
	RESOLUTION_180P, RESOLUTION_240P, RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P, RESOLUTION_1080P
}
