/*
 * Adapts the HTTP client for INetworkProvider. It supplies one OkHttp interceptor that adds auth
 * and client headers to each request, encrypts the "params" form field, and maps configured
 * response status codes to 403. handleException converts any thrown error into a CodedException:
 * HTTP errors keep their status and may take a message from the JSON error body, and the rest get
 * a fixed code from 4000 to 4006. The class is open, so subclasses can replace the null hostname
 * verifier and trust manager.
 */
package com.quaralia.platform.business

import android.net.ParseException
import android.text.TextUtils
import com.quaralia.constants.CodedException
import com.quaralia.core.net.AuthManager
import com.quaralia.core.net.client.HttpClientHolder
import com.quaralia.core.util.ClientInfoBuilder
import com.quaralia.core.util.ConfigStorage
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.ServiceLocator
import com.quaralia.platform.service.providers.INetworkProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializer
import okhttp3.FormBody
import okhttp3.Interceptor
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.X509TrustManager

/**
 * 网络服务实现
 *
 */
open class NetworkServiceImpl : INetworkProvider {

    override fun provideHostnameVerifier(): HostnameVerifier? {
        return null
    }

    override fun provideTrustManager(): X509TrustManager? {
        return null
    }

    override fun provideExtraInterceptors(
        securityParam: SecurityParam?,
        isAuth: Boolean,
    ): List<Interceptor> {
        // The list holds a single interceptor, and every request on the client goes through it.
        return listOf(
            Interceptor { chain: Interceptor.Chain ->
                val request = chain.request()
                val builder = request.newBuilder()
                val strUrl = request.url().toString()
                val lowerStrUrl = strUrl.lowercase()
                // The URL is lowercased first, so "/api/AppLogin" or "/RefreshToken" also skip the
                // Authorization header.
                if (isAuth
                        && !lowerStrUrl.contains("applogin")
                        && !lowerStrUrl.contains("refreshtoken")
                ) {
                    // header() replaces any existing value with the same name rather than adding a
                    // second one.
                    builder.header("Authorization", AuthManager.getAuthorization())
                }
                builder.header("clientid", ConfigStorage.getString("oauth-client-id"))
                builder.header("User-Token", ClientInfoBuilder.buildSignedParams())
                builder.header("MobileFrame-Info", ClientInfoBuilder.buildVersionInfo())
                // Only form-encoded bodies are rebuilt; other bodies, and requests without a body,
                // go out unchanged apart from the headers.
                val body = request.body()
                if (body is FormBody) {
                    val formBody = body
                    val builderBody = FormBody.Builder()
                    // Fields are copied in their original order. Non-params fields are copied in
                    // encoded form so they are not encoded twice, while value(i) returns the
                    // decoded params text and add() encodes it again.
                    for (i in 0 until formBody.size()) {
                        if (TextUtils.equals(formBody.encodedName(i), "params")) {
                            var value = formBody.value(i)
                            // Parameter URLs take priority: they always use the fixed SM2 setting,
                            // even when securityParam is null or disabled.
                            if (HttpClientHolder.isParamUrl(lowerStrUrl)) {
                                val securityService = ServiceLocator.requireService(
                                        ISecurityProvider::class.java
                                )
                                // SM2 (type 2) with format 1: no public key is passed to the plugin
                                value = securityService.encrypt(
                                        formBody.value(i),
                                        SecurityParam(2,
                                                arrayOf<String>("")
                                        ),
                                        1
                                )
                            } else if (securityParam != null && securityParam.isSecurityEnable) {
                                // Otherwise the caller's securityParam is used with the
                                // two-argument encrypt, which applies that parameter's own type
                                // and keys.
                                value = ServiceLocator.requireService(ISecurityProvider::class.java)
                                    .encrypt(value, securityParam)
                            }
                            // Each "params" field is handled on its own, so duplicate params
                            // fields are each encrypted and kept.
                            builderBody.add("params", value)
                        } else {
                            builderBody.addEncoded(
                                    formBody.encodedName(i),
                                    formBody.encodedValue(i)
                            )
                        }
                    }
                    // Keeps the original HTTP method and swaps in the rebuilt body.
                    builder.method(request.method(), builderBody.build())
                }
                val response = chain.proceed(builder.build())
                val code = ConfigStorage.getString("ejs_error-status-code")
                // The test is a substring match on the decimal status. For example, a setting of
                // "401,502" turns a 401 or a 502 response into 403, and an empty setting changes
                // nothing.
                if (!TextUtils.isEmpty(code) && code.contains(response.code().toString())) {
                    // newBuilder copies the original headers and body; only the status code
                    // changes.
                    response.newBuilder()
                        .code(HttpURLConnection.HTTP_FORBIDDEN)
                        .build()
                } else response
            })
    }

    /**
     * Maps any throwable to a CodedException. A null argument matches no type check and ends in
     * the default 4000 branch.
     */
    override fun handleException(e: Throwable?): CodedException? {
        val codeException: CodedException
        // An existing CodedException is returned as is, with no wrapping.
        if (e is CodedException) {
            codeException = e
        } else if (e is HttpException) {
            var errMsg = e.message
            var errStringBody: String? = null
            if (e.response() != null && e.response()!!.errorBody() != null) {
                // string() reads the error body stream, so that body cannot be read a second time
                // after this.
                errStringBody = e.response()!!.errorBody()!!.string()
            }
            if (errStringBody != null && errStringBody.isNotEmpty()) {
                try {
                    // A parse failure is only printed, and errMsg keeps the exception's own
                    // message.
                    val bean = Gson().fromJson(
                            errStringBody,
                            ErrorResponseBean::class.java
                    )
                    if (bean.message != null) {
                        // A JSON body such as {"message":"Denied"} replaces the exception message
                        // with "Denied"; a body without that field leaves it unchanged.
                        errMsg = bean.message
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // The HTTP status, for example 404, fills both integer arguments.
            codeException = CodedException(e.code(), errMsg, e.code())
            return codeException
        } else {
            // Branches are checked from the top and the first match wins. 4001 covers all timeout,
            // connect and unknown-host errors, with a timeout text or a connection text.
            codeException =
                when {
                    e is SocketTimeoutException -> {
                        CodedException(
                                4001,
                                "网络连接超时，请检查您的网络状态，稍后重试！", e
                        )
                    }
                    e is ConnectException -> {
                        CodedException(
                                4001,
                                "网络连接异常，请检查您的网络状态，稍后重试！", e
                        )
                    }
                    e is ConnectTimeoutException -> {
                        CodedException(
                                4001,
                                "网络连接超时，请检查您的网络状态，稍后重试！", e
                        )
                    }
                    e is UnknownHostException -> {
                        CodedException(
                                4001,
                                "网络连接异常，请检查您的网络状态，稍后重试！", e
                        )
                    }
                    e is NullPointerException -> {
                        CodedException(
                                4002,
                                "空指针异常", e
                        )
                    }
                    e is SSLHandshakeException -> {
                        CodedException(
                                4003,
                                "证书验证失败", e
                        )
                    }
                    e is ClassCastException -> {
                        CodedException(
                                4004,
                                "类型转换错误", e
                        )
                    }
                    e is JsonParseException
                            || e is JSONException
                            || e is JsonSerializer<*>
                            || e is NotSerializableException
                            || e is ParseException -> {
                        CodedException(
                                4005,
                                "解析错误", e
                        )
                    }
                    // This branch and the default one pass no message text, only the code and the
                    // cause.
                    e is IllegalStateException -> {
                        CodedException(
                                4006,
                                e
                        )
                    }
                    else -> {
                        CodedException(
                                4000,
                                e
                        )
                    }
                }
        }
        return codeException
    }
}
