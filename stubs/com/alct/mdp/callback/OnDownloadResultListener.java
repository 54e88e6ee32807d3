package com.alct.mdp.callback;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served):  result of a call that returns data.
 */
public interface OnDownloadResultListener {
    void onSuccess(Object object);

    void onFailure(String code, String errorMessage);
}
