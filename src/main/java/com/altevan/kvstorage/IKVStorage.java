/*
 * Declares the synchronous calls a script-side key-value store must offer. There is a set/get pair
 * for each value type (string, integer, double, boolean, object, array), plus key presence, single
 * and batch removal, and clearing. Each method takes the call's argument context and returns a
 * ModuleResult holding the outcome.
 */
package com.altevan.kvstorage;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public interface IKVStorage {
    ModuleResult jsmethod_setString_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_getString_sync(UZModuleContext moduleContext);

    ModuleResult jsmethod_setInt_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_getInt_sync(UZModuleContext moduleContext);

    ModuleResult jsmethod_setDouble_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_getDouble_sync(UZModuleContext moduleContext);

    ModuleResult jsmethod_setBool_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_getBool_sync(UZModuleContext moduleContext);

    ModuleResult jsmethod_setObject_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_getObject_sync(UZModuleContext moduleContext);

    ModuleResult jsmethod_setArray_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_getArray_sync(UZModuleContext moduleContext);

    ModuleResult jsmethod_has_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_removeKey_sync(UZModuleContext moduleContext);
    /**
     * Batch removal takes a list of keys in one call, where removeKey takes a single key.
     */
    ModuleResult jsmethod_removeKeys_sync(UZModuleContext moduleContext);
    ModuleResult jsmethod_clear_sync(UZModuleContext moduleContext);
}
