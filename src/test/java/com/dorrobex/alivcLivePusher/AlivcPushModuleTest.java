/*
 * Drives AlivcPushModule through ExampleHost and checks three outputs: the JSON answers sent back
 * to the script, the lines the pusher stub logs under its tag, and the views put into the web
 * view's window. The call helper keeps only the callback lines printed while one call runs, so
 * each assertion sees exactly what that call caused, including listener events. PusherManager
 * holds the pusher between calls, so start clears it before the host starts, and tests read it
 * directly to check push state and to see that destroy leads to a new pusher. The pusher stub
 * writes one log line per setting, so pusherLog follows the order of the calls.
 */
package com.dorrobex.alivcLivePusher;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.alivc.live.pusher.AlivcLivePusher;

import example.ExampleHost;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Each pusher job through AlivcPushModule as the example creates it. */
@RunWith(RobolectricTestRunner.class)
public class AlivcPushModuleTest {
    /**
     * The push target used where a URL is needed; its slashes come back escaped in getPushUrl's
     * answer.
     */
    private static final String URL = "{\"url\":\"rtmp://localhost/live/a\"}";

    private final ExampleHost host = new ExampleHost();

    @Before
    public void start() {
        // As in a new process, no pusher is left from another test.
        PusherManager.setNull();
        host.start();
    }

    /** Calls the method and returns the answers that reached the script meanwhile, as "METHOD JSON". */
    private List<String> call(String method, String json) throws Exception {
        // Marks where this call's output begins, so only lines printed during it are kept.
        int from = host.printed.size();
        host.call("AlivcPushModule", method, json);
        // A callback line prints as "AlivcPushModule.METHOD callback JSON"; dropping the module
        // prefix and the word callback leaves "METHOD JSON", for example "startPush
        // {\"status\":true}". Callbacks that arrive under another method's name, such as events
        // sent to addEventListener, are kept in the call that caused them.
        return host.printed.subList(from, host.printed.size()).stream()
                .filter(line -> line.contains(" callback "))
                .map(line -> line.substring("AlivcPushModule.".length()).replace(" callback ", " "))
                .collect(Collectors.toList());
    }

    private static String event(String type) {
        // Events are answered through the context of the addEventListener call, so they print
        // under that method's name with the event type as JSON.
        return "addEventListener {\"eventType\":\"" + type + "\"}";
    }

    private List<String> pusherLog() {
        // Only the pusher stub's tag is read, which holds one line per setting in call order.
        return ShadowLog.getLogsForTag("AlivcLivePusher").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private RelativeLayout window() {
        return host.webView.getCurrentWindow();
    }

    @Test
    public void initPusherConfiguresThePusher() throws Exception {
        String args = "{\"resolution\":\"720p\",\"fps\":30,\"initialVideoBitrate\":1000,\"beautyEnable\":true,"
                + "\"previewOrientation\":\"LANDSCAPE_HOME_LEFT\",\"waterMarkImage\":{\"path\":\"fs://logo.png\"},\"coordX\":0.5}";
        assertEquals(asList("initPusher {\"status\":true}"), call("initPusher", args));
        // The first line under the tag is the config the stub logged at init.
        String config = pusherLog().get(0);
        // "720p", 30 and LANDSCAPE_HOME_LEFT map to the enum names; the initial bitrate of 1000 is
        // kept while the target and minimum are 800 and 400.
        assertTrue(config, config.startsWith(
                "init RESOLUTION_720P FPS_30 ORIENTATION_LANDSCAPE_HOME_LEFT bitrate 1000/800/400 beautyOn=true"));
        assertTrue(config, config.endsWith("/files/fs/logo.png at 0.5,0.1 width 0.3]"));
    }

    @Test
    public void fpsRoundsUpAndAnUnknownResolutionKeepsTheDefault() throws Exception {
        call("initPusher", "{\"resolution\":\"999P\",\"fps\":13}");
        // 13 fps is raised to the next listed rate, FPS_15, and the unknown "999P" keeps the 540P
        // default; with no fps given, the default is FPS_20, as the camera test shows.
        assertEquals("init RESOLUTION_540P FPS_15 ORIENTATION_PORTRAIT bitrate 800/800/400 beautyOn=false waterMarks=[]",
                pusherLog().get(0));
    }

    @Test
    public void previewBeforeInitPusherIsRefused() throws Exception {
        // Without initPusher, startPreview answers status false and adds no view to the window.
        assertEquals(asList("startPreview {\"status\":false}"), call("startPreview", "{}"));
        assertEquals(0, window().getChildCount());
    }

    @Test
    public void previewShowsASurfaceAndStartsOnceItExists() throws Exception {
        call("initPusher", "{}");
        // rect gives x 5 and width 100; y and height, which were left out, become 0 and 600.
        assertEquals(asList("startPreview {\"status\":true}"), call("startPreview", "{\"rect\":{\"x\":5,\"w\":100}}"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) window().getChildAt(0).getLayoutParams();
        // ExampleHost calls surfaceCreated on this SurfaceView as soon as it is added to the
        // window, before the log is checked below.
        assertTrue(window().getChildAt(0) instanceof SurfaceView);
        assertEquals(asList(5, 0, 100, 600), asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertTrue(pusherLog().contains("previewing = true"));
        call("stopPreview", "{}");
        assertTrue(pusherLog().contains("previewing = false"));
    }

    @Test
    public void pushStartsOnlyWithAUrl() throws Exception {
        call("initPusher", "{}");
        // An empty url answers status false, even though the pusher stub would throw on it, and
        // pushing stays false.
        assertEquals(asList("startPush {\"status\":false}"), call("startPush", "{\"url\":\"\"}"));
        assertEquals(false, PusherManager.getPusher().isPushing());
        assertEquals(asList("startPush {\"status\":true}"), call("startPush", URL));
        assertEquals(true, PusherManager.getPusher().isPushing());
        call("stopPush", "{}");
        assertEquals(false, PusherManager.getPusher().isPushing());
    }

    @Test
    public void eventsComeBackThroughTheListenersContext() throws Exception {
        // The listener is registered before initPusher and still receives every event of the
        // pusher made afterwards.
        call("addEventListener", "{}");
        call("initPusher", "{}");
        // The stub fires its events inside its own calls, so they appear before the call's own
        // status answer.
        assertEquals(asList(event("previewStarted"), event("firstFramePreviewed"), "startPreview {\"status\":true}"),
                call("startPreview", "{}"));
        assertEquals(asList(event("pushStarted"), "startPush {\"status\":true}"), call("startPush", URL));
        // The event names keep the SDK's spelling: pushPauesed, pushStoped, previewStoped.
        assertEquals(asList(event("pushPauesed")), call("pause", "{}"));
        assertEquals(asList(event("pushResumed")), call("resume", "{}"));
        assertEquals(asList(event("pushRestarted")), call("restartPush", "{}"));
        // reconnectPush answers only with the two network events and gives no status line.
        assertEquals(asList(event("reconnectStart"), event("reconnectSucceed")), call("reconnectPush", "{}"));
        assertEquals(asList(event("pushStoped")), call("stopPush", "{}"));
        assertEquals(asList(event("previewStoped")), call("stopPreview", "{}"));
    }

    @Test
    public void cameraControlsReachThePusher() throws Exception {
        call("initPusher", "{}");
        call("setMute", "{\"isMute\":true}");
        call("switchCamera", "{}");
        call("setFlash", "{\"isFlash\":true}");
        call("setPreviewMirror", "{\"isMirror\":true}");
        call("setPushMirror", "{\"isMirror\":true}");
        call("setAutoFocus", "{\"isAutoFocus\":true}");
        call("focusCameraAtAdjustedPoint", "{\"x\":3,\"y\":4}");
        // switchCamera from an unset camera logs back, the focus point is logged as floats, and
        // each setter adds one line after the init line.
        assertEquals(asList("init RESOLUTION_540P FPS_20 ORIENTATION_PORTRAIT bitrate 800/800/400 beautyOn=false waterMarks=[]",
                "mute = true", "camera = back", "flash = true", "previewMirror = true", "pushMirror = true",
                "autoFocus = true", "focusPoint = 3.0,4.0"), pusherLog());
    }

    @Test
    public void beautyValuesLeftOutAreFifty() throws Exception {
        call("initPusher", "{}");
        call("setBeautyOn", "{\"isBeautyOn\":true}");
        call("setBeautyValues", "{\"beautyWhite\":70,\"beautyRuddy\":0}");
        // 70 and 0 are kept as given (0 does not count as missing), and the three values left out
        // become 50; subList(1, 7) skips the init line.
        assertEquals(asList("beautyOn = true", "beautyWhite = 70", "beautyBuffing = 50", "beautyBrightness = 50",
                "beautyRuddy = 0", "beautySaturation = 50"), pusherLog().subList(1, 7));
    }

    @Test
    public void zoomOverTheMaximumLeavesTheCurrentZoom() throws Exception {
        call("initPusher", "{}");
        // The stub reports a fixed maximum of 10.
        assertEquals(asList("getMaxZoom {\"maxZoom\":10}"), call("getMaxZoom", "{}"));
        call("setZoom", "{\"zoom\":4}");
        assertEquals(asList("getCurrentZoom {\"currentZoom\":4}"), call("getCurrentZoom", "{}"));
        call("setZoom", "{\"zoom\":11}");
        // The stub alone would clamp 11 to 10; the current zoom staying at 4 shows that the module
        // leaves the zoom unchanged for a value above the maximum.
        assertEquals(asList("getCurrentZoom {\"currentZoom\":4}"), call("getCurrentZoom", "{}"));
    }

    @Test
    public void statusQueriesAnswerFromThePusher() throws Exception {
        call("initPusher", "{}");
        call("startPush", URL);
        assertEquals(asList("isPushing {\"isPushing\":true}"), call("isPushing", "{}"));
        // The slashes of the url come back as \/ in the answer text.
        assertEquals(asList("getPushUrl {\"pushUrl\":\"rtmp:\\/\\/localhost\\/live\\/a\"}"), call("getPushUrl", "{}"));
    }

    @Test
    public void destroyRemovesTheViewAndTheNextCallGetsAFreshPusher() throws Exception {
        call("initPusher", "{}");
        call("startPreview", "{}");
        // A second startPreview adds no second view, so the window keeps one child.
        call("startPreview", "{}");
        assertEquals(1, window().getChildCount());
        AlivcLivePusher destroyed = PusherManager.getPusher();
        call("destroy", "{}");
        assertTrue(pusherLog().contains("destroyed"));
        assertEquals(0, window().getChildCount());
        // After destroy, isPushing sends no answer at all.
        assertEquals(asList(), call("isPushing", "{}"));
        // PusherManager then hands out a pusher other than the destroyed one.
        assertNotSame(destroyed, PusherManager.getPusher());
    }
}
