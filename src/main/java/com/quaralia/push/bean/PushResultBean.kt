/*
 * Holds one push registration outcome: result flag, tokens and error text.
 */
package com.quaralia.push.bean

data class PushResultBean(val result: Int, val token: String?, val otherToken: String?, val error: String?)
