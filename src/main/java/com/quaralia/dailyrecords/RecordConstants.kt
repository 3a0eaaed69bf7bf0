/*
 * Integer flags that tell apart the source or kind of a daily record, from mini-program logs to
 * page jumps, numbered 1 to 8.
 */
package com.quaralia.dailyrecords

object RecordConstants {
    //小程序日志
    const val RECORD_FLAG_MP = 1

    //前端传过来的
    const val RECORD_FLAG_H5 = 2

    //http返回的
    const val RECORD_FLAG_HTTP = 3

    //ejsapi日志
    const val RECORD_FLAG_EJS_API = 4

    //网络变化
    const val RECORD_FLAG_NET = 5

    //用户信息
    const val RECORD_FLAG_USER = 6

    //小程序页面跳转
    const val RECORD_FLAG_MP_PAGE_RECORD = 7

    //页面跳转
    const val RECORD_FLAG_H5_PAGE_RECORD = 8
}
