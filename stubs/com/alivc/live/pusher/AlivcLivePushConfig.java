/*
 * Keeps the settings only so that toString can print them for the log checks; the SDK's config
 * drives a real encoder.
 */
package com.alivc.live.pusher;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the live-push SDK's settings of one pusher; its text lists them all. */
public class AlivcLivePushConfig {
	private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
	private int initialVideoBitrate;
	private int targetVideoBitrate;
	private int minVideoBitrate;
	private boolean beautyOn;
	private AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
	private AlivcFpsEnum fps = AlivcFpsEnum.FPS_20;
	private final List<String> waterMarks = new ArrayList<>();

	public void setResolution(AlivcResolutionEnum resolution) {
		this.resolution = resolution;
	}

	public void setInitialVideoBitrate(int initialVideoBitrate) {
		this.initialVideoBitrate = initialVideoBitrate;
	}

	public void setTargetVideoBitrate(int targetVideoBitrate) {
		this.targetVideoBitrate = targetVideoBitrate;
	}

	public void setMinVideoBitrate(int minVideoBitrate) {
		this.minVideoBitrate = minVideoBitrate;
	}

	public void setBeautyOn(boolean beautyOn) {
		this.beautyOn = beautyOn;
	}

	public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) {
		this.previewOrientation = previewOrientation;
	}

	public void setFps(AlivcFpsEnum fps) {
		this.fps = fps;
	}

	/**
	 * This only records the watermark as text; the SDK's pusher draws it into the stream, which
	 * this stub never sends.
	 */
	public void addWaterMark(String path, float x, float y, float width) {
		waterMarks.add(path + " at " + x + "," + y + " width " + width);
	}

	@Override
	public String toString() {
		return resolution + " " + fps + " " + previewOrientation + " bitrate " + initialVideoBitrate + "/"
				+ targetVideoBitrate + "/" + minVideoBitrate + " beautyOn=" + beautyOn + " waterMarks=" + waterMarks;
	}
}
