package com.alct.mdp.callback;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served):  result of a platform call.
 */
public interface OnResultListener {
    void onSuccess();

    void onFailure(String code, String errorMessage);
}
