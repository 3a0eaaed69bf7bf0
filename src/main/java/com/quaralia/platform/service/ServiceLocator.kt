package com.quaralia.platform.service

import com.quaralia.platform.service.providers.base.ServiceProvider
import java.util.ServiceLoader

object ServiceLocator {
    /**
     * Keyed by class name; only implementations that were found are stored here.
     */
    private val services = HashMap<String, ServiceProvider>()

    /**
     * get a service implementation
     * @see findService
     */
    @JvmStatic
    fun <T : ServiceProvider> requireService(tClass: Class<T>): T {
        return findService(tClass) ?: throw IllegalStateException(
            "service ${tClass.name} implementation not found in project scope"
        )
    }

    /**
     * find a service implementation.
     * Note:
     *  while the service was call the first time,
     *  a service object will been cached to services.
     */
    @JvmStatic
    fun <T : ServiceProvider> findService(tClass: Class<T>): T? {

        // A cached instance is returned for every later call with the same class.
        if (services.containsKey(tClass.name)) {
            return services[tClass.name] as T
        }

        // A service with no implementation is not cached, so each call repeats the ServiceLoader
        // lookup.
        val serviceProvider = ServiceLoader.load(tClass).iterator()
        // Only the first implementation found is used; any others are ignored.
        val result = if (serviceProvider.hasNext()) serviceProvider.next() else null

        if (result != null) {
            services[tClass.name] = result
        }
        return result
    }
}

/**
 * Kotlin callers' form of [ServiceLocator.requireService].
 */
inline fun <reified T : ServiceProvider> requireService(): T = ServiceLocator.requireService(T::class.java)
