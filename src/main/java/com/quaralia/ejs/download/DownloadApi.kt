/*
 * A Retrofit GET for any absolute URL. @Streaming leaves the body unbuffered so it can be read
 * incrementally.
 */
package com.quaralia.ejs.download

import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    fun download(@Url url:String): Flowable<Response<ResponseBody>>
}
