/*
 * Carries the message field that Gson reads from an HTTP error body in handleException.
 */
package com.quaralia.platform.business

class ErrorResponseBean {
    var message: String? = null
        private set
}
