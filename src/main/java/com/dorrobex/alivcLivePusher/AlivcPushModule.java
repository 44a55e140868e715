/*
 * Exposes a live-streaming pusher from the AlivcLivePusher library to the host's JavaScript
 * through UZModule jsmethod_ entry points. initPusher builds a push config and initialises the
 * pusher that PusherManager shares. startPreview then places a SurfaceView in the window and
 * starts the camera preview once that surface exists. The push, camera, beauty and zoom calls go
 * straight to that shared pusher. destroy releases the pusher, clears the config and removes the
 * view, so later calls get a new uninitialised pusher until initPusher runs again. Replies are
 * JSON objects with a status, a queried value, or an eventType from addEventListener.
 */
package com.dorrobex.alivcLivePusher;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AlivcPushModule extends UZModule {

	/**
	 * Stays null until initPusher runs, and again after destroy; startPreview refuses to start
	 * without it.
	 */
	private AlivcLivePushConfig mAlivcLivePushConfig;
	
	// 本地预览
	private SurfaceView mPreview;
	/**
	 * Last zoom that setZoom accepted within getMaxZoom at the time. It starts at 0, is not reset
	 * by destroy, and is what getCurrentZoom reports instead of a value read back from the pusher.
	 */
	private int currentZoom;


	public AlivcPushModule(UZWebView webView) {
		super(webView);
	}

	/**
	 * Builds a fresh config on every call, replacing any earlier one, and passes it to the shared
	 * pusher. It then replies status true; no branch here ever reports false.
	 */
	public void jsmethod_initPusher(UZModuleContext uzContext) {
		// ----------------------------------配置推流Config------------------------------------
		mAlivcLivePushConfig = new AlivcLivePushConfig();
		// Matching ignores case, so "720p" works. An unrecognised string such as "4K" matches no
		// branch and leaves the config's own resolution untouched.
		String resolution = uzContext.optString("resolution", "540P");
		if ("180P".equalsIgnoreCase(resolution)) {
			mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_180P);
		} else if ("240P".equalsIgnoreCase(resolution)) {
			mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_240P);
		} else if ("360P".equalsIgnoreCase(resolution)) {
			mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_360P);
		} else if ("480P".equalsIgnoreCase(resolution)) {
			mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_480P);
		} else if ("540P".equalsIgnoreCase(resolution)) {
			mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
		} else if ("720P".equalsIgnoreCase(resolution)) {
			mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
		} else if ("1080P".equalsIgnoreCase(resolution)) {
			mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_1080P);
		}

		// 1.初始化视频码率，默认800Kbps
		int initialVideoBitrate = uzContext.optInt("initialVideoBitrate", 800);
		// Bitrates are in Kbps and are passed to the config exactly as given.
		mAlivcLivePushConfig.setInitialVideoBitrate(initialVideoBitrate);

		// 2.目标码率，默认800Kbps
		int targetVideoBitrate = uzContext.optInt("targetVideoBitrate", 800);
		mAlivcLivePushConfig.setTargetVideoBitrate(targetVideoBitrate);

		// 3.最小码率，默认400Kbps
		int minVideoBitrate = uzContext.optInt("minVideoBitrate", 400);
		mAlivcLivePushConfig.setMinVideoBitrate(minVideoBitrate);

		// 4.设置是否开启美颜功能，默认不开启。
		boolean beautyEnable = uzContext.optBoolean("beautyEnable", false);
		mAlivcLivePushConfig.setBeautyOn(beautyEnable);

		// 5.设置推流预览画面方向，默认竖屏
		String previewOrientation = uzContext.optString("previewOrientation", "PORTRAIT");
		// The three tests are independent ifs, but the strings differ, so at most one fires. Any
		// other value sets no orientation.
		if ("PORTRAIT".equalsIgnoreCase(previewOrientation)) {
			mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
		}
		if ("LANDSCAPE_HOME_RIGHT".equalsIgnoreCase(previewOrientation)) {
			mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
		}
		if ("LANDSCAPE_HOME_LEFT".equalsIgnoreCase(previewOrientation)) {
			mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT);
		}

		// 6.设置帧率
		int fps = uzContext.optInt("fps", 20);
		// Rounds the requested rate up to the next supported step: 18 gives FPS_20, 13 gives
		// FPS_15, 0 or a negative value gives FPS_8, and anything above 25, such as 60, gives
		// FPS_30. The ranges cover every int, so exactly one branch runs.
		if (fps <= 8) {
			mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_8);
		} else if (fps > 8 && fps <= 10) {
			mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_10);
		} else if(fps > 10 && fps <= 12){
			mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_12);
		} else if(fps > 12 && fps <= 15){
			mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_15);
		} else if(fps > 15 && fps <= 20){
			mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
		} else if(fps > 20 && fps <= 25){
			mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_25);
		} else if(fps > 25){
			mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_30);
		}

		// 7.设置添加水印
		JSONObject watermarkObj = uzContext.optJSONObject("waterMarkImage");
		// A watermark is added only when a waterMarkImage object is passed. Its path is turned
		// into a real file path by makeRealPath. The default position 0.1/0.1 and width 0.3 are
		// float literals widened to double and narrowed back to float for addWaterMark.
		if (watermarkObj != null) {
			String watermarkPath = uzContext.makeRealPath(watermarkObj.optString("path"));
			Log.i("debug", "watermarkPath : " + watermarkPath);

			double coordX = uzContext.optDouble("coordX", 0.1f);
			double coordY = uzContext.optDouble("coordY", 0.1f);
			double width = uzContext.optDouble("width", 0.3f);
			mAlivcLivePushConfig.addWaterMark(watermarkPath, (float)coordX, (float)coordY, (float)width);
		}

		// 初始化推流器
		PusherManager.getPusher().init(mContext, mAlivcLivePushConfig);

		// Reached even when resolution or orientation strings went unrecognised, so true only
		// means the config was built and handed over.
		callback(uzContext, true);
	}


	/**
	 * Sends {"status": status} to the caller. If building the JSON throws, the error is printed
	 * and the caller gets no reply.
	 */
	public void callback(UZModuleContext uzContext, boolean status) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", status);
			uzContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refuses with status false until initPusher has built a config. Without a rect the view is
	 * 300x600 at 0,0. With a rect, a missing x or y becomes 0 while a missing w or h keeps 300 or
	 * 600.
	 */
	public void jsmethod_startPreview(final UZModuleContext uzContext) {
		if (mAlivcLivePushConfig == null) {
			callback(uzContext, false);
			return;
		}
		int x = 0;
		int y = 0;
		int w = 300;
		int h = 600;
		JSONObject rect = uzContext.optJSONObject("rect");
		if (rect != null) {
			x = rect.optInt("x");
			y = rect.optInt("y");
			w = rect.optInt("w", 300);
			h = rect.optInt("h", 600);
		}
		String fixedOn = uzContext.optString("fixedOn");
		boolean fixed = uzContext.optBoolean("fixed");

		// 开始预览
		if (mPreview != null) {
			// Removing the earlier preview keeps only one SurfaceView in the window when
			// startPreview is called repeatedly.
			removeViewFromCurWindow(mPreview);
		}
		mPreview = new SurfaceView(mContext);
		// The pusher can only draw once the view has a surface, so preview starts in
		// surfaceCreated instead of here. Exceptions there are only printed, because the reply has
		// already gone out.
		mPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					PusherManager.getPusher().startPreview(mPreview);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});

		RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(w, h);
		previewParams.topMargin = y;
		previewParams.leftMargin = x;
		insertViewToCurWindow(mPreview, previewParams, fixedOn, fixed);
		// True is sent as soon as the view is inserted, before surfaceCreated and so before
		// preview really starts. The previewStarted event from addEventListener marks the actual
		// start.
		callback(uzContext, true);
	}

	/**
	 * Stops the pusher's preview but leaves the SurfaceView in the window, and sends no reply.
	 */
	public void jsmethod_stopPreview(UZModuleContext uzContext) {
		PusherManager.getPusher().stopPreview();
	}


	/**
	 * Replies status true if startPush returns normally. Any exception from startPush, including
	 * one for a missing url, becomes status false.
	 */
	public void jsmethod_startPush(final UZModuleContext uzContext) {
		String pushUrl = uzContext.optString("url");

		try {
			PusherManager.getPusher().startPush(pushUrl);
			JSONObject ret = new JSONObject();
			ret.put("status", true);
			uzContext.success(ret, false);
		} catch (Exception e) {
			JSONObject ret = new JSONObject();
			// If even status false cannot be put, the error is printed and an empty object is
			// still sent, so the caller always gets a reply.
			try {
				ret.put("status", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			uzContext.success(ret, false);
		}
	}

	/**
	 * This call and the pause, resume, restart and reconnect calls below only forward to the
	 * shared pusher and send no reply.
	 */
	public void jsmethod_stopPush(UZModuleContext uzContext) {
		PusherManager.getPusher().stopPush();
	}

	public void jsmethod_pause(UZModuleContext uzContext) {
		PusherManager.getPusher().pause();
	}

	public void jsmethod_resume(UZModuleContext uzContext) {
		PusherManager.getPusher().resume();
	}

	public void jsmethod_restartPush(UZModuleContext uzContext) {
		PusherManager.getPusher().restartPush();
	}

	public void jsmethod_reconnectPush(UZModuleContext uzContext) {
		PusherManager.getPusher().reconnectPushAsync();
	}

	/**
	 * Order matters. The pusher is destroyed first, then the static reference is dropped so the
	 * next getPusher creates a new instance. Clearing the config makes startPreview answer false
	 * until initPusher runs again. Listeners set by addEventListener were on the old instance and
	 * must be registered again.
	 */
	public void jsmethod_destroy(UZModuleContext uzContext) {
		PusherManager.getPusher().destroy();
		PusherManager.setNull();
		mAlivcLivePushConfig = null;
		removeViewFromCurWindow(mPreview);
		mPreview = null;
	}

	public void jsmethod_setMute(UZModuleContext uzContext) {
		boolean isMute = uzContext.optBoolean("isMute");
		PusherManager.getPusher().setMute(isMute);
	}

	public void jsmethod_switchCamera(UZModuleContext uzContext) {
		PusherManager.getPusher().switchCamera();
	}

	public void jsmethod_setFlash(UZModuleContext uzContext) {
		boolean isFlash = uzContext.optBoolean("isFlash");
		PusherManager.getPusher().setFlash(isFlash);
	}

	public void jsmethod_setPreviewMirror(UZModuleContext uzContext) {
		boolean isMirror = uzContext.optBoolean("isMirror");
		PusherManager.getPusher().setPreviewMirror(isMirror);
	}

	public void jsmethod_setPushMirror(UZModuleContext uzContext) {
		boolean isMirror = uzContext.optBoolean("isMirror");
		PusherManager.getPusher().setPushMirror(isMirror);

	}

	public void jsmethod_setBeautyOn(UZModuleContext uzContext) {
		boolean isBeautyOn = uzContext.optBoolean("isBeautyOn");
		PusherManager.getPusher().setBeautyOn(isBeautyOn);

	}

	/**
	 * Each value defaults to 50 when absent, and all five are sent on every call. Omitting one
	 * resets it to 50 instead of keeping its earlier value.
	 */
	public void jsmethod_setBeautyValues(UZModuleContext uzContext) {
		int beautyWhite = uzContext.optInt("beautyWhite", 50);
		int beautyBuffing = uzContext.optInt("beautyBuffing", 50);
		int beautyBrightness = uzContext.optInt("beautyBrightness", 50);
		int beautyRuddy = uzContext.optInt("beautyRuddy", 50);
		int beautySaturation = uzContext.optInt("beautySaturation", 50);
		PusherManager.getPusher().setBeautyWhite(beautyWhite);
		PusherManager.getPusher().setBeautyBuffing(beautyBuffing);
		PusherManager.getPusher().setBeautyBrightness(beautyBrightness);
		PusherManager.getPusher().setBeautyRuddy(beautyRuddy);
		PusherManager.getPusher().setBeautySaturation(beautySaturation);
	}

	public void jsmethod_setAutoFocus(UZModuleContext uzContext) {
		boolean isAutoFocus = uzContext.optBoolean("isAutoFocus");
		PusherManager.getPusher().setAutoFocus(isAutoFocus);
	}

	public void jsmethod_focusCameraAtAdjustedPoint(UZModuleContext uzContext) {
		int x = uzContext.optInt("x");
		int y = uzContext.optInt("y");
		PusherManager.getPusher().focusCameraAtAdjustedPoint(x, y, false);
	}

	/**
	 * With a max of 10, zoom 4 is stored and forwarded, while 15 is forwarded but not stored, so
	 * getCurrentZoom still reports the previous value.
	 */
	public void jsmethod_setZoom(UZModuleContext uzContext) {
		int zoom = uzContext.optInt("zoom");
		if (zoom <= PusherManager.getPusher().getMaxZoom()) {
			currentZoom = zoom;
		}
		PusherManager.getPusher().setZoom(zoom);
	}

	/**
	 * If the pusher throws IllegalStateException, it is printed and no reply is sent.
	 */
	public void jsmethod_getMaxZoom(UZModuleContext uzContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("maxZoom", PusherManager.getPusher().getMaxZoom());
			uzContext.success(ret, false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the cached value, which is 0 until setZoom has stored one.
	 */
	public void jsmethod_getCurrentZoom(UZModuleContext uzContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("currentZoom", currentZoom);
			uzContext.success(ret, false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * As with getMaxZoom, an IllegalStateException from the pusher leaves the caller without a
	 * reply.
	 */
	public void jsmethod_isPushing(UZModuleContext uzContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("isPushing", PusherManager.getPusher().isPushing());
			uzContext.success(ret, false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void jsmethod_getPushUrl(UZModuleContext uzContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("pushUrl", PusherManager.getPusher().getPushUrl());
			uzContext.success(ret, false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets both listeners on the current shared pusher and sends every event as {"eventType":
	 * name} through this one context. The names are fixed strings, including "previewStoped",
	 * "pushPauesed" and "pushStoped", which the JavaScript side must match exactly. The before and
	 * after numbers of frame, bitrate and fps changes are not passed on.
	 */
	public void jsmethod_addEventListener(final UZModuleContext uzContext) {
		PusherManager.getPusher().setLivePushInfoListener(new AlivcLivePushInfoListener() {
			@Override
			public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "previewStarted");
			}

			@Override
			public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "previewStoped");
			}

			@Override
			public void onPushStarted(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "pushStarted");
			}

			@Override
			public void onPushPauesed(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "pushPauesed");
			}

			@Override
			public void onPushResumed(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "pushResumed");
			}

			@Override
			public void onPushStoped(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "pushStoped");
			}

			@Override
			public void onPushRestarted(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "pushRestarted");
			}

			@Override
			public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "firstFramePreviewed");
			}

			@Override
			public void onDropFrame(AlivcLivePusher alivcLivePusher, int before, int after) {
				callback(uzContext, "dropFrame");
			}

			@Override
			public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int before, int after) {
				callback(uzContext, "adjustBitRate");
			}

			@Override
			public void onAdjustFps(AlivcLivePusher alivcLivePusher, int before, int after) {
				callback(uzContext, "adjustFps");
			}
		});

		PusherManager.getPusher().setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
			@Override
			public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "networkPoor");
			}

			@Override
			public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "networkRecovery");
			}

			@Override
			public void onReconnectStart(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "reconnectStart");
			}

			@Override
			public void onConnectFail(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "connectFail");
			}

			@Override
			public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "reconnectSucceed");
			}

			@Override
			public void onReconnectFail(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "reconnectFail");
			}

			@Override
			public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {
				callback(uzContext, "sendDataTimeout");
			}
		});
	}

	/**
	 * Overload for events; like the status overload, a JSON failure is printed and nothing is
	 * sent.
	 */
	public void callback(UZModuleContext uzContext, String eventType) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("eventType", eventType);
			uzContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
