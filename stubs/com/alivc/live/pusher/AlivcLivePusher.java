package com.alivc.live.pusher;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the live-push SDK's pusher, a camera and streaming device: it sends nothing, but it
 * keeps and logs the state that each call sets and tells its listeners of the events that its own
 * calls cause.
 */
public class AlivcLivePusher {
	private static final String TAG = "AlivcLivePusher";
	private static final int MAX_ZOOM = 10;

	private AlivcLivePushConfig config;
	private final Map<String, Object> state = new HashMap<>();
	private AlivcLivePushInfoListener infoListener;
	private AlivcLivePushNetworkListener networkListener;

	public void init(Context context, AlivcLivePushConfig config) {
		this.config = config;
		Log.i(TAG, "init " + config);
	}

	/** Everything but init and the listeners needs an initialized pusher. */
	private void check() {
		if (config == null) {
			throw new IllegalStateException("pusher not initialized");
		}
	}

	private void set(String name, Object value) {
		check();
		state.put(name, value);
		Log.i(TAG, name + " = " + value);
	}

	private void info(Consumer<AlivcLivePushInfoListener> event) {
		if (infoListener != null) {
			event.accept(infoListener);
		}
	}

	private void network(Consumer<AlivcLivePushNetworkListener> event) {
		if (networkListener != null) {
			event.accept(networkListener);
		}
	}

	/**
	 * The view is ignored, so nothing is drawn, and both preview events fire at once on the
	 * calling thread.
	 */
	public void startPreview(SurfaceView view) {
		set("previewing", true);
		info(l -> l.onPreviewStarted(this));
		info(l -> l.onFirstFramePreviewed(this));
	}

	public void stopPreview() {
		set("previewing", false);
		info(l -> l.onPreviewStoped(this));
	}

	public void startPush(String url) {
		if (url == null || url.isEmpty()) {
			throw new IllegalArgumentException("push url is empty");
		}
		set("pushUrl", url);
		set("pushing", true);
		info(l -> l.onPushStarted(this));
	}

	public void stopPush() {
		set("pushing", false);
		info(l -> l.onPushStoped(this));
	}

	public void pause() {
		set("paused", true);
		info(l -> l.onPushPauesed(this));
	}

	public void resume() {
		set("paused", false);
		info(l -> l.onPushResumed(this));
	}

	public void restartPush() {
		set("pushing", true);
		info(l -> l.onPushRestarted(this));
	}

	/**
	 * Unlike the SDK's asynchronous reconnect, both network events are delivered on the calling
	 * thread before this returns.
	 */
	public void reconnectPushAsync() {
		set("pushing", true);
		network(l -> l.onReconnectStart(this));
		network(l -> l.onReconnectSucceed(this));
	}

	public void destroy() {
		check();
		state.clear();
		config = null;
		Log.i(TAG, "destroyed");
	}

	public void setMute(boolean mute) {
		set("mute", mute);
	}

	public void switchCamera() {
		set("camera", "back".equals(state.get("camera")) ? "front" : "back");
	}

	public void setFlash(boolean flash) {
		set("flash", flash);
	}

	public void setPreviewMirror(boolean mirror) {
		set("previewMirror", mirror);
	}

	public void setPushMirror(boolean mirror) {
		set("pushMirror", mirror);
	}

	public void setBeautyOn(boolean beautyOn) {
		set("beautyOn", beautyOn);
	}

	public void setBeautyWhite(int value) {
		set("beautyWhite", value);
	}

	public void setBeautyBuffing(int value) {
		set("beautyBuffing", value);
	}

	public void setBeautyBrightness(int value) {
		set("beautyBrightness", value);
	}

	public void setBeautyRuddy(int value) {
		set("beautyRuddy", value);
	}

	public void setBeautySaturation(int value) {
		set("beautySaturation", value);
	}

	public void setAutoFocus(boolean autoFocus) {
		set("autoFocus", autoFocus);
	}

	/**
	 * The autoFocus argument is ignored.
	 */
	public void focusCameraAtAdjustedPoint(float x, float y, boolean autoFocus) {
		set("focusPoint", x + "," + y);
	}

	/** The zoom stays within 0 and the maximum. */
	public void setZoom(int zoom) {
		set("zoom", Math.max(0, Math.min(zoom, getMaxZoom())));
	}

	/**
	 * A fixed value, where the SDK reports what the device's camera allows.
	 */
	public int getMaxZoom() {
		check();
		return MAX_ZOOM;
	}

	public boolean isPushing() {
		check();
		return Boolean.TRUE.equals(state.get("pushing"));
	}

	public String getPushUrl() {
		check();
		return (String) state.get("pushUrl");
	}

	public void setLivePushInfoListener(AlivcLivePushInfoListener listener) {
		infoListener = listener;
	}

	public void setLivePushNetworkListener(AlivcLivePushNetworkListener listener) {
		networkListener = listener;
	}
}
