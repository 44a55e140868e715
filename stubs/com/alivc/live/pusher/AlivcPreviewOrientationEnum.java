package com.alivc.live.pusher;

/** Stand-in for the live-push SDK's preview orientations. */
public enum AlivcPreviewOrientationEnum {
	ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE_HOME_RIGHT, ORIENTATION_LANDSCAPE_HOME_LEFT
}
