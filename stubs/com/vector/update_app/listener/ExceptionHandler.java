package com.vector.update_app.listener;

/**
 * Stand-in for the app update library (not served):  gets the exceptions of an update check.
 */
public interface ExceptionHandler {
    void onException(Exception e);
}
