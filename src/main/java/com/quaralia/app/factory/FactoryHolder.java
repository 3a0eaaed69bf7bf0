package com.quaralia.app.factory;

public class FactoryHolder
{

    /**
     * Both pools are built when this class first loads. Either field is null if construction
     * failed.
     */
    public static PresenterPool presenterPool = PresenterPool.getInstance();

    public static AdapterPool adapterPool = AdapterPool.getInstance();


    /**
     * An adapter of the adapter pool built with the given arguments, or null as the pool's create
     * gives it.
     */
    public static <T> T create(String key, Object... args)
    {
        return adapterPool.create(key, args);
    }
}
