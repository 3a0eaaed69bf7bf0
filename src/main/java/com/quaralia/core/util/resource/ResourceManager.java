package com.quaralia.core.util.resource;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

/**
 * Resources a page holds while it is open (players, streams); a page releases them when it is
 * destroyed.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();
    private final List<Closeable> resources = new ArrayList<>();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Closeable resource) {
        resources.add(resource);
    }

    /**
     * Closes and forgets every registered resource.
     */
    public synchronized void release() {
        for (Closeable resource : resources) {
            try {
                resource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resources.clear();
    }
}
