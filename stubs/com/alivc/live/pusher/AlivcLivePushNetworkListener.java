package com.alivc.live.pusher;

/** Stand-in for the live-push SDK's listener to network events. */
public interface AlivcLivePushNetworkListener {
	void onNetworkPoor(AlivcLivePusher pusher);

	void onNetworkRecovery(AlivcLivePusher pusher);

	void onReconnectStart(AlivcLivePusher pusher);

	void onConnectFail(AlivcLivePusher pusher);

	void onReconnectSucceed(AlivcLivePusher pusher);

	void onReconnectFail(AlivcLivePusher pusher);

	void onSendDataTimeout(AlivcLivePusher pusher);
}
