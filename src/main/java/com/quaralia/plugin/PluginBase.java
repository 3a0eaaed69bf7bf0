/*
 * Keeps a name-to-action map that subclasses fill in registerActions, which the constructor calls
 * right after creating the map. findAction returns null for unknown names, and registering a name
 * twice keeps the later action.
 */
package com.quaralia.plugin;

import java.util.HashMap;

@Deprecated
public abstract class PluginBase {

    private HashMap<String, PluginAction> mActions;
    private boolean mValid = true;

    public PluginBase() {
        mActions = new HashMap<>();
        registerActions();
    }

    protected abstract void registerActions();

    public void registerAction(String name, PluginAction
            action) {
        mActions.put(name, action);
    }

    public PluginAction findAction(String name) {
        return mActions.get(name);
    }

    public boolean isValid() {
        return this.mValid;
    }

}
