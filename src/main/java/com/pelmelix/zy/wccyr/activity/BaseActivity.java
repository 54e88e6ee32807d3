/*
 * Base for activities that need one shared loading dialog: it is created on first show, reused
 * afterwards, and dismissed when the activity is destroyed.
 */
package com.pelmelix.zy.wccyr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * 基类：等待框和监听设置
 */
public abstract class BaseActivity extends Activity {

    private ProgressDialog mWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super.onCreate, so in a subclass it fires before any code that follows its
        // own super.onCreate call, such as setContentView.
        setListeners();
    }

    /**
     * 接口监听等方法
     */
    protected abstract void setListeners();

    public void showWaitDialog() {
        if (isFinishing()) {
            return;
        }
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(this);
            mWaitDialog.setMessage("加载中...");
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideWaitDialog();
        super.onDestroy();
    }
}
