/*
 * Upload progress callback carrying bytes written so far, total length and a finished flag.
 */
package com.pelmelix.zy.wccyr.listener;

/**
 * 文件上传的上传进度回调
 */

public interface ProgressListener {
    void onProgress(long hasWrittenLen, long totalLen, boolean hasFinish);
}
