/*
 * Plays the engine's part in Robolectric. start runs the storage plug-in's application hook,
 * builds a web view whose window reports surfaces as created, and makes the two engine modules.
 * call dispatches one method by reflection: to a registered engine module with a UZModuleContext
 * that carries the JSON and prints every callback, or else to a Weex module class found through
 * WXSDKEngine. Every result, callback and failure is printed and also appended to printed, which
 * tests slice to see what one call produced. The run test feeds call with each line of the file
 * named by the calls property.
 */
package example;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.altevan.kvstorage.UzKVStorage;
import com.altevan.kvstorage.UzKVStorageAppDelegate;
import com.dorrobex.alivcLivePusher.AlivcPushModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does the host's part: starts the plug-ins as the engine and Weex would, then runs the calls
 * file named by -Dcalls, one "MODULE METHOD [JSON]" a line, printing what each call gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Every printed line in order, both results and callbacks; tests slice it by its size before
     * and after a call.
     */
    public final List<String> printed = new ArrayList<>();
    /**
     * Engine modules by name, made once in start; Weex modules are not kept here.
     */
    private final Map<String, Object> modules = new HashMap<>();
    public UZWebView webView;

    @Before
    public void start() {
        // Log output, including the pusher stub's lines, is also written to standard output.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // The storage plug-in's start hook runs before any module is made.
        new UzKVStorageAppDelegate().onApplicationCreate(context, new AppInfo());
        webView = new UZWebView(context);
        // Robolectric makes no surfaces: as the window system, tell a SurfaceView put into the
        // window that its surface exists.
        webView.getCurrentWindow().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Only callbacks already added to the holder when the view enters the window are
                // told surfaceCreated; callbacks added later get nothing from here.
                if (child instanceof SurfaceView) {
                    ShadowSurfaceView shadow = Shadow.extract(child);
                    for (SurfaceHolder.Callback callback : shadow.getFakeSurfaceHolder().getCallbacks()) {
                        callback.surfaceCreated(((SurfaceView) child).getHolder());
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        modules.put("UzKVStorage", new UzKVStorage(webView));
        modules.put("AlivcPushModule", new AlivcPushModule(webView));
    }

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] words = line.split("\\s+", 3);
                // Splitting into at most 3 parts keeps spaces inside the JSON, and a line with no
                // JSON uses "{}"; a one-word line throws ArrayIndexOutOfBoundsException and ends
                // the run.
                call(words[0], words[1], words.length > 2 ? words[2] : "{}");
            }
        }
    }

    /** Calls METHOD of MODULE, an engine module or a registered Weex one, and returns its value. */
    public Object call(String module, String method, String json) throws Exception {
        String name = module + "." + method;
        // An engine module registered under a name is used before a Weex module of the same name.
        Object target = modules.get(module);
        Class<?> weexModule = WXSDKEngine.getModule(module);
        Method found;
        Object[] args;
        if (target != null) {
            // When both forms exist, the _sync method is the one called.
            found = find(target, "jsmethod_" + method + "_sync");
            found = found != null ? found : find(target, "jsmethod_" + method);
            // One context per call; each answer it sends prints as "MODULE.METHOD callback JSON",
            // and last is ignored.
            args = new Object[] {new UZModuleContext(json, webView, (ret, last) -> print(name + " callback " + ret))};
        } else if (weexModule != null) {
            // A Weex module gets a new instance on each call, so no instance state carries over
            // between calls.
            target = weexModule.getDeclaredConstructor().newInstance();
            found = find(target, method);
            // A public method without @JSMethod counts as missing.
            found = found != null && found.isAnnotationPresent(JSMethod.class) ? found : null;
            // The JSON text is the only argument when the method takes any; a method with other
            // parameters makes invoke throw IllegalArgumentException, which leaves call uncaught.
            args = found == null || found.getParameterCount() == 0 ? new Object[0] : new Object[] {json};
        } else {
            found = null;
            args = null;
        }
        // A missing module or method prints a failure and returns null, which a caller cannot tell
        // apart from a null result.
        if (found == null) {
            print(name + " failed: no such module or method");
            return null;
        }
        Object value;
        try {
            value = found.invoke(target, args);
        } catch (InvocationTargetException e) {
            // An exception thrown by the module is printed and returned as the value instead of
            // being rethrown.
            print(name + " failed: " + e.getCause());
            return e.getCause();
        }
        value = value instanceof ModuleResult ? ((ModuleResult) value).getValue() : value;
        // A void method prints "done", since invoke gives it null.
        print(name + " -> " + (found.getReturnType() == void.class ? "done" : value));
        return value;
    }

    private static Method find(Object target, String name) {
        // Only public methods, inherited ones included, are searched; the first method with the
        // name wins, so overloads are not told apart.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    private void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
