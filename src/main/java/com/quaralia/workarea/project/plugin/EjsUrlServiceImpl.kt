package com.quaralia.workarea.project.plugin

import com.quaralia.ejs.service.IEjsUrlProvider

class EjsUrlServiceImpl : IEjsUrlProvider {
    override fun interceptPageUrl(url: String): String {
        // Swaps the fixed transparent-nav flag for the plain one everywhere in the URL.
        return url.replace("ejs_nav_istransparent_fixed", "ejs_nav_istransparent")
    }
}
