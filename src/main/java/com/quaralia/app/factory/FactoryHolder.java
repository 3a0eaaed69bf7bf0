package com.quaralia.app.factory;

public class FactoryHolder
{

    /**
     * Both pools are built when this class first loads. Either field is null if construction
     * failed.
     */
    public static PresenterPool presenterPool = PresenterPool.getInstance();

    public static AdapterPool adapterPool = AdapterPool.getInstance();


}
