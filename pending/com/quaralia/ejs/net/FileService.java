package com.quaralia.ejs.net;

import f.c.f_2;
import f.c.y;

import okhttp3.ad;

/**
 * 按完整地址请求文件
 */
public interface FileService {
    /**
     * Takes a complete address instead of a path relative to a base URL.
     */
    @f_2
    f.b_2<ad> downloadFile(@y String url);
}
