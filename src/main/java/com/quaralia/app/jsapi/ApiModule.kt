/*
 * Registers JavaScript bridge modules. A factory pairs a module name with an IBridgeImpl class.
 * registerApis writes each API's enable flags into JSApiEnable's shared per-module maps, then
 * hands the class to JSBridge. applyEnableConfig is shared with JsApiRegistrar.
 */
package com.quaralia.app.jsapi

import com.quaralia.ejs.jsbridge.IBridgeImpl
import com.quaralia.ejs.jsbridge.JSApiEnable
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.workplatform.jsapi.LanguageEjsApi

class ApiModule {

    companion object ApiModuleFactory {

        @JvmStatic
        fun registerBuiltins() {
            // Both built-in modules register with an empty config list, so only JSBridge.register
            // runs for them.
            create(BigCardEjsApi.RegisterName, BigCardEjsApi::class.java).registerApis()
            create("language", LanguageEjsApi::class.java).registerApis()
        }

        fun create(moduleName: String, iBridgeImpl: Class<out IBridgeImpl>): ApiModule {
            return ApiModule().apply {
                this.moduleName = moduleName
                this.bridgeImpl = iBridgeImpl
            }
        }

        /**
         * Each of the four checks adds the API name to one JSApiEnable map; with the default
         * values no check passes, so nothing is recorded.
         */
        fun applyEnableConfig(moduleName: String, apiEnableConfig: ApiEnableConfig) {
            if (!apiEnableConfig.publicExposed) {
                // The set is fetched or created and then put back, so the first entry for a module
                // creates its map entry and repeated names collapse in the set.
                val names = JSApiEnable.PUBLIC_EXPOSED_API[moduleName] ?: mutableSetOf()
                names.add(apiEnableConfig.name)
                JSApiEnable.PUBLIC_EXPOSED_API[moduleName] = names
            }

            if (apiEnableConfig.systemLevel) {
                val names = JSApiEnable.SYSTEM_LEVEL_LIST[moduleName] ?: mutableSetOf()
                names.add(apiEnableConfig.name)
                JSApiEnable.SYSTEM_LEVEL_LIST[moduleName] = names
            }

            if (!apiEnableConfig.h5Enabled) {
                val names = JSApiEnable.EPTH5_UNABLE_LIST[moduleName] ?: mutableSetOf()
                names.add(apiEnableConfig.name)
                JSApiEnable.EPTH5_UNABLE_LIST[moduleName] = names
            }

            if (!apiEnableConfig.cardEnabled) {
                val names = JSApiEnable.CARD_UNABLE_LIST[moduleName] ?: mutableSetOf()
                names.add(apiEnableConfig.name)
                JSApiEnable.CARD_UNABLE_LIST[moduleName] = names
            }
        }
    }

    /**
     * Every field is a read-only property with a fixed default, and name "*" is what gets
     * recorded.
     */
    class ApiEnableConfig {
        val name: String = "*"
        val publicExposed: Boolean = true
        val systemLevel: Boolean = false
        val h5Enabled: Boolean = true
        val cardEnabled: Boolean = true
    }

    var moduleName: String? = null
    var bridgeImpl: Class<out IBridgeImpl>? = null

    fun registerApis(apiEnableConfigList: List<ApiEnableConfig> = emptyList()) {
        val moduleName = moduleName
        val bridgeImpl = bridgeImpl

        // A missing or empty name, or no bridge class, returns without applying configs or
        // registering anything.
        if (moduleName.isNullOrEmpty() || bridgeImpl == null) {
            return
        }

        apiEnableConfigList.forEach { config ->
            applyEnableConfig(moduleName, config)
        }

        // Enable configs are written before the module is registered with the bridge.
        JSBridge.register(moduleName, bridgeImpl)
    }
}
