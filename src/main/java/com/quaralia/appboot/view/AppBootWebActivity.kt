package com.quaralia.appboot.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import com.quaralia.appboot.R
import com.quaralia.appboot.bean.AppBootJsMethodBean
import com.quaralia.appboot.bean.AppBootUpdateJsonBean
import com.quaralia.appboot.databinding.ActivityWebAppBootBinding
import com.quaralia.appboot.utils.AppBootDelegate
import com.quaralia.appboot.widget.LoadingDialog
import com.google.gson.Gson

class AppBootWebActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebAppBootBinding
    /**
     * Holds both the main-thread hops and the repair downloads, so none of them deliver after
     * onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Built only when a link is present; it stays null otherwise, hence the safe calls.
     */
    private var dialog: LoadingDialog? = null

    companion object {
        /**
         * Each key is matched against the text before "://" in a bridge message.
         */
        const val METHOD_CONTINUE = "runContinueApp"
        const val METHOD_EXIT = "runExitApp"
        const val METHOD_RESET = "runResetApp"
        const val METHOD_REPAIR = "runRepairApp"
        const val METHOD_OPENURL = "runOpenUrl"

        /**
         * Name under which the page reaches the bridge, for example
         * AppBootJSBridge.postMessage(...).
         */
        const val JS_BRIDGE_TAG = "AppBootJSBridge"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebAppBootBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        val linkUrl = intent.getStringExtra("linkUrl")
        // A missing link still finishes with RESULT_OK, so the caller continues with a reason such
        // as "empty link url: null"; the return skips all WebView setup.
        if (linkUrl.isNullOrEmpty()) {
            // 异常情况，做兜底
            AppBootDelegate.launchContinue(this, "empty link url: $linkUrl")
            return
        }

        dialog = LoadingDialog.Builder(this)
            .setMessage(getString(R.string.appboot_loading))
            .setCancelable(false)
            .setCancelOutside(false)
            .create()

        // JavaScript is required for the bridge; the following lines turn off file and geolocation
        // access.
        binding.wvContainer.settings.javaScriptEnabled = true
        binding.wvContainer.settings.allowFileAccessFromFileURLs = false
        binding.wvContainer.settings.allowFileAccess = false
        binding.wvContainer.settings.allowUniversalAccessFromFileURLs = false
        binding.wvContainer.settings.setGeolocationEnabled(false)
        binding.wvContainer.addJavascriptInterface(
            InnerJavascriptInterface(this),
            JS_BRIDGE_TAG
        )
        // isSameOrigin later compares targets against this same extra.
        binding.wvContainer.loadUrl(linkUrl)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * With no super call the back key does nothing.
     */
    override fun onBackPressed() {
        // 屏蔽返回键
    }

    inner class InnerJavascriptInterface(private val activity: AppBootWebActivity) {
        private val keyRegex = Regex("\\w*://")
        /**
         * Matches from the first "://" to the end of the line, so the JSON body may itself contain
         * "://" in its URLs.
         */
        private val valueRegex = Regex("://(.*)")

        /**
         * WebView calls this off the main thread, which is why dispatch runs through
         * runOnMainThread.
         */
        @JavascriptInterface
        fun postMessage(jsMethod: String) {

            fun dispatch() {
                // Messages that fail to parse, and unknown method keys, are ignored without any
                // reply to the page.
                val (jsMethodKey, jsMethodValue) = decodeMessages(jsMethod) ?: return
                when (jsMethodKey) {
                    METHOD_CONTINUE -> {
                        AppBootDelegate.launchContinue(activity, "continue")
                    }

                    METHOD_EXIT -> {
                        AppBootDelegate.exitApp(activity)
                    }

                    METHOD_RESET -> {
                        AppBootDelegate.resetApp()
                    }

                    // The loading dialog covers the fetch; a success tries an external browser,
                    // and a missing link, a missing browser or an error shows a toast.
                    METHOD_REPAIR -> {
                        // 下载数据
                        AppBootDelegate.checkDownloadJson()
                            .doOnSubscribe {
                                dialog?.show()
                            }
                            .doFinally {
                                // Runs on success, on error and on dispose, so the dialog never
                                // stays up.
                                dialog?.dismiss()
                            }.subscribe(
                                Consumer<AppBootUpdateJsonBean> { bean ->
                                    onUpdateJsonLoaded(bean)
                                },
                                Consumer<Throwable> {
                                    onUpdateFailed(it)
                                }
                            ).also {
                                compositeDisposable.add(it)
                            }
                    }

                    METHOD_OPENURL -> {
                        val url = jsMethodValue.data ?: return
                        if (url.has("url")) {
                            val target = url.get("url").asString
                            if (isSameOrigin(target, activity.intent.getStringExtra("linkUrl"))) {
                                activity.binding.wvContainer.loadUrl(target)
                            } else {
                                openExternal(target)
                            }
                        }
                    }
                }
            }

            runOnMainThread { dispatch() }
        }

        //region internal

        private fun decodeMessages(s: String): Pair<String, AppBootJsMethodBean>? {
            // Both parts must be non-empty; "://{}" has an empty key and returns null.
            val key = keyRegex.find(s)?.value?.let { it.substring(0, it.length - 3) }
            val value = valueRegex.find(s)?.value?.substring(3)
            if (key.isNullOrEmpty() || value.isNullOrEmpty()) {
                return null
            }
            return try {
                // Invalid JSON is logged and yields null, so the message is dropped.
                Pair(key, Gson().fromJson(value, AppBootJsMethodBean::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        private fun isSameOrigin(target: String, base: String?): Boolean {
            val t = Uri.parse(target)
            val b = Uri.parse(base ?: return false)
            return t.scheme != null && t.scheme.equals(b.scheme, true) &&
                t.host != null && t.host.equals(b.host, true) && t.port == b.port
        }

        private fun openExternal(target: String) {
            try {
                // Failures, such as no app handling the link, are only logged.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 在主线程执行 action
         */
        private fun runOnMainThread(action: () -> Unit) {
            // The emitted value only triggers the chain; observeOn moves action onto the main
            // thread.
            Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    action()
                }.also {
                    compositeDisposable.add(it)
                }
        }

        /**
         * 下载成功
         */
        private fun onUpdateJsonLoaded(bean: AppBootUpdateJsonBean) {
            // A null bean, an empty download URL or no matching browser all lead to the toast.
            if (!AppBootDelegate.tryDownloadFromThirdPartyBrowser(activity, bean)) {
                toast()
            }
        }

        /**
         * 下载失败
         */
        private fun onUpdateFailed(it: Throwable?) {
            // Covers errors from both the fetch and the parse step.
            toast()
        }

        private fun toast() {
            // Uses the application context, so the toast does not hold the activity.
            Toast.makeText(application, R.string.appboot_load_fail, Toast.LENGTH_SHORT).show()
        }

        //endregion
    }
}
