/*
 * Downloads a URL into a file and reports progress as a Flowable. download checks its arguments,
 * runs a streaming Retrofit GET and flatMaps the response into a Flowable.create. That Flowable's
 * source, writeToFile, copies the body in 8192-byte chunks and emits after each one. A single
 * DownloadProgress object is updated in place and emitted every time, so subscribers see the same
 * instance changing. The stream ends with onComplete or onError, or, on cancellation, with no
 * terminal event and a deleted file.
 */
package com.quaralia.ejs.download

import android.net.Uri
import com.quaralia.core.util.AppContext
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object FileDownloader {

    /**
     * 文件下载
     */
    fun download(url: String?, dir: String?, fileName: String?): Flowable<DownloadProgress> {
        // Invalid arguments come back as an error Flowable rather than a thrown exception, so they
        // reach the subscriber's onError.
        if (url.isNullOrEmpty()) return Flowable.error(Throwable("empty url"))
        if (dir.isNullOrEmpty()) return Flowable.error(Throwable("empty dir"))
        if (fileName.isNullOrEmpty()) return Flowable.error(Throwable("empty fileName"))
        // A new Retrofit instance is built for each call. Retrofit requires a base URL, but the
        // absolute url passed through @Url replaces it.
        return Retrofit.Builder()
            .baseUrl("https://f.s/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(DownloadApi::class.java)
            .download(url)
            .flatMap { response -> createObservable(response, dir, fileName) }
    }

    private fun createObservable(
        response: Response<ResponseBody>,
        dir: String,
        fileName: String
    ): Flowable<DownloadProgress> {
        // Missing parent directories are created before the target file is opened.
        val file = File(dir)
        if (!file.exists()) file.mkdirs()
        val goalFile = File(dir, fileName)
        // LATEST keeps only the newest progress emission when the subscriber falls behind.
        return Flowable.create({ emitter -> writeToFile(response, dir, fileName, goalFile, emitter)},
            BackpressureStrategy.LATEST)
    }

    private fun writeToFile(
        response: Response<ResponseBody>, dir: String,
        fileName: String,
        goalFile: File,
        emitter: FlowableEmitter<DownloadProgress>
    ) {
        val downloadProgress = DownloadProgress()
        val body = response.body()
        if (body == null) {
            emitter.onError(Throwable("empty response body"))
            return
        }
        body.contentType()
        downloadProgress.filePath = dir + fileName
        var inputStream: InputStream? = null
        var fos: OutputStream? = null
        var downloadSize: Long = 0
        var failed = false
        var cancelled = false
        try {
            val buf = ByteArray(8192)
            inputStream = body.byteStream()

            fos = AppContext.application.contentResolver.openOutputStream(Uri.fromFile(goalFile))
            // contentLength is -1 when the size is unknown, a case that the completion check at
            // the end accepts.
            downloadProgress.totalBytes = body.contentLength()
            while (true) {
                var len = 0
                if (!(inputStream.read(buf).also { len = it } != -1)) break
                // Cancellation is checked after each read, and the chunk just read is then
                // discarded without being written.
                if (emitter.isCancelled) {
                    cancelled = true
                    break
                }
                fos!!.write(buf, 0, len)
                downloadSize += len
                downloadProgress.downloadedBytes = downloadSize
                emitter.onNext(downloadProgress)
            }
            fos!!.flush()
        } catch (e: Exception) {
            // A read or write failure deletes the partial file before the error is reported.
            goalFile.delete()
            failed = true
            emitter.onError(e)
        } finally {
            inputStream?.close()
            fos?.close()
            // Only equal totalBytes and downloadedBytes, or an unknown totalBytes, avoid the
            // "download unfinished" error, e.g. 1000 of 1000 passes, 800 of 1000 does not.
            if (cancelled) {
                // A cancelled download deletes the partial file and signals nothing further to the
                // emitter.
                goalFile.delete()
            } else if (!failed) {
                if (downloadProgress.totalBytes < 0 || downloadProgress.totalBytes == downloadProgress.downloadedBytes) emitter.onComplete() else emitter.onError(Throwable("download unfinished"))
            }
        }
    }

}
