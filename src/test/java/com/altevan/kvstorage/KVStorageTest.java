/*
 * Drives each storage job through ExampleHost, once under the engine module name UzKVStorage and
 * once under the Weex module name snKVStorage, and checks that a value written through one is read
 * back through the other. Arguments go in as JSON text, and results are compared as the Java
 * objects the modules return: Long, Double, Boolean, org.json types from the engine module, and
 * Map or List from the Weex one. The two modules answer a missing or unreadable value differently:
 * the engine module gives -1 and the Weex module gives null. The host must be started before any
 * call, which the @Before method does.
 */
package com.altevan.kvstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import example.ExampleHost;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each storage job through UzKVStorage and the Weex module snKVStorage, started as the example starts them. */
@RunWith(RobolectricTestRunner.class)
public class KVStorageTest {
    /**
     * JUnit builds a new KVStorageTest for each test method, so each test gets its own host and
     * freshly built modules.
     */
    private final ExampleHost host = new ExampleHost();

    @Before
    public void start() {
        // Must run before any call: it registers the modules that call looks up, and a call to a
        // name that is not registered only prints a failure and returns null.
        host.start();
    }

    /**
     * ExampleHost tries the module's jsmethod_..._sync method before the plain one and unwraps a
     * ModuleResult, so the value arrives as a plain object.
     */
    private Object uz(String method, String json) throws Exception {
        return host.call("UzKVStorage", method, json);
    }

    /**
     * ExampleHost makes a new module instance for each Weex call and passes the JSON text as the
     * only argument when the method takes one.
     */
    private Object wx(String method, String json) throws Exception {
        return host.call("snKVStorage", method, json);
    }

    @Test
    public void stringsAreSharedByBothModules() throws Exception {
        assertEquals(true, uz("setString", "{\"key\":\"k\",\"value\":\"v\"}"));
        assertEquals("v", uz("getString", "{\"key\":\"k\"}"));
        // A Weex write to the key the engine module just wrote replaces the value, which the
        // engine module then reads, so both modules use one store.
        assertEquals(true, wx("setString", "{\"key\":\"k\",\"value\":\"w\"}"));
        assertEquals("w", uz("getString", "{\"key\":\"k\"}"));
    }

    @Test
    public void integersKeepValuesBeyondTheIntRange() throws Exception {
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so getInt must return a Long;
        // assertEquals on 3000000000L checks both the value and the boxed type.
        assertEquals(true, uz("setInt", "{\"key\":\"n\",\"value\":3000000000}"));
        assertEquals(3000000000L, uz("getInt", "{\"key\":\"n\"}"));
        assertEquals(true, wx("setInt", "{\"key\":\"m\",\"value\":-3000000000}"));
        assertEquals(-3000000000L, wx("getInt", "{\"key\":\"m\"}"));
    }

    @Test
    public void doubles() throws Exception {
        // 2.5 and -0.125 are exact in binary, so the boxed Doubles compare equal without a
        // tolerance.
        assertEquals(true, uz("setDouble", "{\"key\":\"d\",\"value\":2.5}"));
        assertEquals(2.5, wx("getDouble", "{\"key\":\"d\"}"));
        assertEquals(true, wx("setDouble", "{\"key\":\"d\",\"value\":-0.125}"));
        assertEquals(-0.125, uz("getDouble", "{\"key\":\"d\"}"));
    }

    @Test
    public void booleans() throws Exception {
        assertEquals(true, uz("setBool", "{\"key\":\"b\",\"value\":true}"));
        assertEquals(true, wx("getBool", "{\"key\":\"b\"}"));
        assertEquals(true, wx("setBool", "{\"key\":\"b\",\"value\":false}"));
        assertEquals(false, uz("getBool", "{\"key\":\"b\"}"));
    }

    @Test
    public void objectsAreReadBackByEitherModule() throws Exception {
        assertEquals(true, uz("setObject", "{\"key\":\"o\",\"value\":{\"a\":1,\"b\":\"x\"}}"));
        // The engine module returns an org.json JSONObject, so its field is read with getString.
        assertEquals("x", ((JSONObject) uz("getObject", "{\"key\":\"o\"}")).getString("b"));
        assertEquals(true, wx("setObject", "{\"key\":\"o\",\"value\":{\"c\":[2]}}"));
        assertEquals(2, ((JSONObject) uz("getObject", "{\"key\":\"o\"}")).getJSONArray("c").getInt(0));
        // The Weex module returns the same stored object as a Map, with the JSON array [2] as a
        // List.
        assertEquals(Collections.singletonList(2), ((Map<?, ?>) wx("getObject", "{\"key\":\"o\"}")).get("c"));
    }

    @Test
    public void arraysAreReadBackByEitherModule() throws Exception {
        assertEquals(true, uz("setArray", "{\"key\":\"a\",\"value\":[1,\"two\"]}"));
        // List equality needs Integer 1, not Long 1, so the Weex module must return small whole
        // numbers in an array as Integer.
        assertEquals(Arrays.asList(1, "two"), wx("getArray", "{\"key\":\"a\"}"));
        assertEquals(true, wx("setArray", "{\"key\":\"a\",\"value\":[true]}"));
        // The engine module returns the array that Weex rewrote as a JSONArray.
        assertEquals(true, ((JSONArray) uz("getArray", "{\"key\":\"a\"}")).getBoolean(0));
    }

    @Test
    public void textOfTheWrongKindGivesMinusOne() throws Exception {
        uz("setString", "{\"key\":\"s\",\"value\":\"plain\"}");
        // Text that does not parse as a JSON object makes getObject return -1 rather than throw.
        assertEquals(-1, uz("getObject", "{\"key\":\"s\"}"));
        uz("setObject", "{\"key\":\"o\",\"value\":{\"a\":1}}");
        // A stored JSON object is not an array, so getArray also returns -1.
        assertEquals(-1, uz("getArray", "{\"key\":\"o\"}"));
    }

    @Test
    public void missingKeysGiveMinusOneOrNull() throws Exception {
        for (String getter : new String[] {"getString", "getInt", "getDouble", "getBool", "getObject", "getArray"}) {
            // Every engine getter, including getString and getBool, returns -1 for an unknown key,
            // while every Weex getter returns null; the getter name is the assertion message.
            assertEquals(getter, -1, uz(getter, "{\"key\":\"none\"}"));
            assertNull(getter, wx(getter, "{\"key\":\"none\"}"));
        }
    }

    @Test
    public void keysAreFoundAndRemoved() throws Exception {
        for (String key : new String[] {"a", "b", "c"}) {
            // The keys are written through Weex and then checked and removed through either
            // module.
            wx("setString", "{\"key\":\"" + key + "\",\"value\":\"x\"}");
        }
        assertEquals(true, uz("has", "{\"key\":\"a\"}"));
        assertEquals(true, uz("removeKey", "{\"key\":\"a\"}"));
        assertEquals(false, wx("has", "{\"key\":\"a\"}"));
        // An empty keys list still answers true and removes nothing, as the check on b that
        // follows shows.
        assertEquals(true, uz("removeKeys", "{\"keys\":[]}"));
        assertEquals(true, wx("has", "{\"key\":\"b\"}"));
        assertEquals(true, wx("removeKeys", "{\"keys\":[\"b\"]}"));
        assertEquals(false, uz("has", "{\"key\":\"b\"}"));
        assertEquals(true, uz("removeKeys", "{\"keys\":[\"c\"]}"));
        assertEquals(false, wx("has", "{\"key\":\"c\"}"));
    }

    @Test
    public void clearWipesKeysOfBothModules() throws Exception {
        uz("setString", "{\"key\":\"u\",\"value\":\"x\"}");
        wx("setInt", "{\"key\":\"w\",\"value\":1}");
        // One clear removes keys that either module wrote, since both use one store.
        assertEquals(true, uz("clear", "{}"));
        assertEquals(false, wx("has", "{\"key\":\"u\"}"));
        assertEquals(false, uz("has", "{\"key\":\"w\"}"));
        // w is written again so that the Weex clear is checked on a store that is not empty.
        wx("setInt", "{\"key\":\"w\",\"value\":1}");
        assertEquals(true, wx("clear", "{}"));
        assertEquals(false, uz("has", "{\"key\":\"w\"}"));
    }
}
