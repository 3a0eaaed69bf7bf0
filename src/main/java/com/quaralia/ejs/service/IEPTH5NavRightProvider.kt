/*
 * Service-provider contract called with a FragmentActivity, a URL and a FragmentManager; it
 * returns nothing, so any effect is a side effect.
 */
package com.quaralia.ejs.service

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IEPTH5NavRightProvider : ServiceProvider {
  fun onEPTH5NavRightClick(activity: FragmentActivity, url: String, fm: FragmentManager)
}
