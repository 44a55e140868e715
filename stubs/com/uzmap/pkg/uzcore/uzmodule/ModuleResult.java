package com.uzmap.pkg.uzcore.uzmodule;

/** Stand-in for the value a module's _sync method hands back to the script. */
public class ModuleResult {
    private final Object value;

    public ModuleResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
