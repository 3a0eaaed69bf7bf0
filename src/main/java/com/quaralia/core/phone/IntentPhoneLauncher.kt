/*
 * Opens the dialer with the number prefilled, using an ACTION_DIAL tel: URI, and opens the
 * messaging app with an ACTION_SENDTO smsto: URI. The message goes in the sms_body extra, which is
 * empty when the message is null.
 */
package com.quaralia.core.phone

import android.content.Context
import android.content.Intent
import android.net.Uri

open class IntentPhoneLauncher : PhoneLauncher {

    override fun dial(context: Context, phoneNumber: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$phoneNumber")
        context.startActivity(intent)
    }

    override fun sendSms(context: Context, phoneNumber: String, message: String?) {
        val uri = Uri.parse("smsto:$phoneNumber")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        intent.putExtra("sms_body", message ?: "")
        context.startActivity(intent)
    }
}
