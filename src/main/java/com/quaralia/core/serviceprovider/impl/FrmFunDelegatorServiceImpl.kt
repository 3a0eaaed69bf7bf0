/*
 * Supplies the PhoneLauncher delegator as an IntentPhoneLauncher, creating a new instance on every
 * getDelegator call.
 */
package com.quaralia.core.serviceprovider.impl

import com.quaralia.core.phone.IntentPhoneLauncher
import com.quaralia.core.phone.PhoneLauncher
import com.quaralia.core.serviceprovider.IFrmFunDelegatorServiceProvider

class FrmFunDelegatorServiceImpl : IFrmFunDelegatorServiceProvider {
    override fun getDelegator(): PhoneLauncher {
        return IntentPhoneLauncher()
    }
}
