package com.quaralia.platform.service.providers.base

/**
 * ServiceProvider for service unity.
 */
interface ServiceProvider
