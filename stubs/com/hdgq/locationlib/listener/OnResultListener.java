package com.hdgq.locationlib.listener;

/**
 * Stand-in for the ministry location SDK (not served): result of an SDK call.
 */
public interface OnResultListener {
    void onSuccess();

    void onFailure(String code, String msg);
}
