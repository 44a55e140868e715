/*
 * The pusher stub never fires onDropFrame, onAdjustBitRate or onAdjustFps; only its own calls
 * raise the other events.
 */
package com.alivc.live.pusher;

/** Stand-in for the live-push SDK's listener to preview and push events. */
public interface AlivcLivePushInfoListener {
	void onPreviewStarted(AlivcLivePusher pusher);

	void onPreviewStoped(AlivcLivePusher pusher);

	void onPushStarted(AlivcLivePusher pusher);

	void onPushPauesed(AlivcLivePusher pusher);

	void onPushResumed(AlivcLivePusher pusher);

	void onPushStoped(AlivcLivePusher pusher);

	void onPushRestarted(AlivcLivePusher pusher);

	void onFirstFramePreviewed(AlivcLivePusher pusher);

	void onDropFrame(AlivcLivePusher pusher, int before, int after);

	void onAdjustBitRate(AlivcLivePusher pusher, int before, int after);

	void onAdjustFps(AlivcLivePusher pusher, int before, int after);
}
