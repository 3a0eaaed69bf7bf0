/*
 * Each button hands its work to AppBootDelegate. Repair fetches the download details as an Rx
 * stream and shows the load-failure toast when the fetch fails or tryDownloadFromThirdPartyBrowser
 * reports false. Subscriptions are kept in compositeDisposable and disposed in onDestroy, so a
 * late answer does not reach a finished activity. Back does nothing, so the screen is left only
 * through its buttons.
 */
package com.quaralia.appboot.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.quaralia.appboot.R
import com.quaralia.appboot.utils.AppBootDelegate
import io.reactivex.disposables.CompositeDisposable

/**
 * The rescue screen shown when the boot check names this version without a rescue page, or after
 * repeated crashes: continue, repair (download a new package), reset the app's data or exit.
 */
class AppBootActivity : AppCompatActivity() {

    private val compositeDisposable = CompositeDisposable()

    companion object {
        @JvmStatic
        fun go(context: Context) {
            // NEW_TASK lets go be called with a non-Activity context such as the Application.
            context.startActivity(Intent(context, AppBootActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_boot)
        findViewById<Button>(R.id.btn_appboot_continue).setOnClickListener {
            AppBootDelegate.launchContinue(this, "continue")
        }
        findViewById<Button>(R.id.btn_appboot_repair).setOnClickListener {
            // Each tap adds a new subscription, so taps made while one is pending run side by
            // side.
            compositeDisposable.add(AppBootDelegate.checkDownloadJson().subscribe({ bean ->
                if (!AppBootDelegate.tryDownloadFromThirdPartyBrowser(this, bean)) {
                    Toast.makeText(application, R.string.appboot_load_fail, Toast.LENGTH_SHORT).show()
                }
            }, {
                Toast.makeText(application, R.string.appboot_load_fail, Toast.LENGTH_SHORT).show()
            }))
        }
        findViewById<Button>(R.id.btn_appboot_reset).setOnClickListener { AppBootDelegate.resetApp() }
        findViewById<Button>(R.id.btn_appboot_exit).setOnClickListener { AppBootDelegate.exitApp(this) }
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}
