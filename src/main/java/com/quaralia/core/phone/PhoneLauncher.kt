/*
 * Contract for handing a phone number to a dialer or a messaging app.
 */
package com.quaralia.core.phone

import android.content.Context

interface PhoneLauncher {

    fun dial(context: Context, phoneNumber: String)

    fun sendSms(context: Context, phoneNumber: String, message: String?)
}
