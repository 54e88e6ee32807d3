package com.lzy.okgo.model;

/**
 * Stand-in for the OkGo HTTP library (not served): download progress.
 */
public class Progress {

    /** 0 到 1 */
    public float fraction;

    public long currentSize;

    public long totalSize;
}
