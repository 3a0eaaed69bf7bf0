/*
 * Supplies a do-nothing IInitActivityProvider: each InitActivity lifecycle hook, receiver
 * registration and control attach or detach call returns without effect, and every status query
 * returns false.
 */
package com.quaralia.app.providers.impl

import android.os.Bundle
import com.quaralia.app.providers.base.IInitActivityProvider
import com.quaralia.app.view.InitActivity
import com.quaralia.core.receiver.EventMessage
import com.quaralia.ui.baseactivity.control.PageHost

class InitActivityProvider : IInitActivityProvider {
    override fun onInitCreate(activity: InitActivity?, savedInstanceState: Bundle?) {
    }

    /**
     * Every flag here, property or function, is a constant false, so callers checking update,
     * login, network, permission, skip, splash or init state never see a true value.
     */
    override val isUpdateRequired: Boolean = false
    override fun isLoginRequired(): Boolean = false
    override fun isNetworkReady(): Boolean = false
    override val isPermissionGranted: Boolean = false
    override val isSkipAllowed: Boolean = false
    override val isSplashShown: Boolean = false
    override val isInitPending: Boolean = false
    override fun isInitRequired(): Boolean = false
    override val isInitReady: Boolean = false
    override fun registerInitReceiver(activity: InitActivity?, event: EventMessage?) {
    }

    override fun onInitStart(activity: InitActivity?) {
    }

    override fun onInitResume(activity: InitActivity?) {
    }

    override fun attachControl(control: PageHost?) {
    }

    override fun detachControl(control: PageHost?) {
    }

    override fun onInitPause(activity: InitActivity?) {
    }

    override fun onInitStop(activity: InitActivity?) {
    }

    override fun onInitDestroy(activity: InitActivity?) {
    }
}
