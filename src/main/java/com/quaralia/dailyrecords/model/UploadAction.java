/*
 * Upload payload holding a path and a size; its check accepts every instance.
 */
package com.quaralia.dailyrecords.model;

public class UploadAction {
    String uploadPath;
    long fileSize;

    boolean isValid() {
        return true;
    }
}
