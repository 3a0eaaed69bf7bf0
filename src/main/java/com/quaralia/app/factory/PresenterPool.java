/*
 * Presenter key-to-class registry: its constructor loads the numbered PresenterPool_N providers
 * from the presenter package, and getInstance returns the shared cached pool.
 */
package com.quaralia.app.factory;

import java.util.HashMap;

public class PresenterPool extends FactoryPool
{

    public static PresenterPool getInstance()
    {
        return (PresenterPool) getPool(PresenterPool.class);
    }

    public PresenterPool()
    {
        if (classes == null)
        {
            classes = new HashMap<>();
            loadFactories(0, "presenter", "PresenterPool");
        }
    }

}
