/*
 * Adapter key-to-class registry: its constructor loads the numbered AdapterPool_N providers from
 * the adapter package, and getInstance returns the shared cached pool.
 */
package com.quaralia.app.factory;

import java.util.HashMap;

public class AdapterPool extends FactoryPool
{
    public static AdapterPool getInstance()
    {
        return (AdapterPool) getPool(AdapterPool.class);
    }

    public AdapterPool()
    {
        if (classes == null)
        {
            classes = new HashMap<>();
            loadFactories(0, "adapter", "AdapterPool");

        }

    }
}
