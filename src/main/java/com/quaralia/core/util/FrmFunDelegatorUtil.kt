/*
 * The delegator service is looked up when this object first loads, while its PhoneLauncher is
 * built once, on first read of delegate, and then reused.
 */
package com.quaralia.core.util

import com.quaralia.core.phone.PhoneLauncher
import com.quaralia.core.serviceprovider.IFrmFunDelegatorServiceProvider
import com.quaralia.platform.service.ServiceLocator

object FrmFunDelegatorUtil {
    val delegator: IFrmFunDelegatorServiceProvider =
        ServiceLocator.requireService(IFrmFunDelegatorServiceProvider::class.java)

    private val delegateLazy = lazy {
        delegator.getDelegator()
    }

    val delegate: PhoneLauncher by delegateLazy
}
