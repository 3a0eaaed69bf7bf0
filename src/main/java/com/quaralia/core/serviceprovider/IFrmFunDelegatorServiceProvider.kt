package com.quaralia.core.serviceprovider

import com.quaralia.core.phone.PhoneLauncher
import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * FrmFun 委托器提供者
 */
interface IFrmFunDelegatorServiceProvider : ServiceProvider {
    /**
     * 返回委托器
     */
    fun getDelegator(): PhoneLauncher
}
