/*
 * Parcelable holder for a download's bytes received so far and its total length, written and read
 * as two longs.
 */
package com.quaralia.ejs.epth5.updater

import android.os.Parcel
import android.os.Parcelable

class Epth5DownloadBean : Parcelable {
    // 下载了的数量
    private var downloadedBytes: Long = 0
    // 文件总长度
    private var totalBytes: Long = 0

    constructor()

    /**
     * Reads in the order writeToParcel writes, downloadedBytes then totalBytes; changing one order
     * without the other swaps the values.
     */
    protected constructor(inParcel: Parcel) {
        downloadedBytes = inParcel.readLong()
        totalBytes = inParcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(downloadedBytes)
        dest.writeLong(totalBytes)
    }

    override fun describeContents(): Int {
        return 0
    }

    class BeanCreater : Parcelable.Creator<Epth5DownloadBean> {

        override fun createFromParcel(parcel: Parcel): Epth5DownloadBean {
            return Epth5DownloadBean(parcel)
        }

        override fun newArray(size: Int): Array<Epth5DownloadBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = BeanCreater()
    }
}
