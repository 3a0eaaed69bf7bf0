package com.quaralia.core.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContext {
    @JvmStatic
    lateinit var application: Application
        private set

    /**
     * The application as a plain Context, the name several callers read it by.
     */
    @JvmStatic
    val context: Context
        get() = application

    private var debugMode = false

    @JvmStatic
    val isDebugMode: Boolean
        get() = debugMode

    /**
     * Must run before application is read, or reading it throws
     * UninitializedPropertyAccessException.
     */
    fun init(application: Application, isDebugMode: Boolean) {
        AppContext.application = application
        debugMode = isDebugMode
    }
}
