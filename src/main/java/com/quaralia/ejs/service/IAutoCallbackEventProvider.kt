/*
 * Service-provider contract that takes an event name, an EJSWebView and a JSON-style map, and
 * answers with a Boolean.
 */
package com.quaralia.ejs.service

import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IAutoCallbackEventProvider : ServiceProvider {
  fun interceptAutoCallback(event: String, view: EJSWebView, json: Map<String, Any>): Boolean
}
