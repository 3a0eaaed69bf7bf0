/*
 * A mutable progress record for one download, updated in place as bytes arrive.
 */
package com.quaralia.ejs.download

class DownloadProgress {
    //文件总大小
    var totalBytes: Long = 0

    //已下载大小
    var downloadedBytes: Long = 0

    //文件路径
    var filePath: String = ""
}
