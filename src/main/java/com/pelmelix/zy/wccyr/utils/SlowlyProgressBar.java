/*
 * Shows progress by setting a view's width to a share of a given screen width.
 */
package com.pelmelix.zy.wccyr.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 缓慢的进度条：按进度把进度View的宽度设为屏幕宽度的百分比
 */
public class SlowlyProgressBar {

    private View progressView;

    private int screenWidth;

    public SlowlyProgressBar(View progressView, int screenWidth) {
        this.progressView = progressView;
        this.screenWidth = screenWidth;
    }

    public SlowlyProgressBar setViewHeight(int height) {
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        if (params != null) {
            // height is in dp and is converted to pixels; the method returns this so calls can
            // chain.
            params.height = Utils.dip2px(progressView.getContext(), height);
            progressView.setLayoutParams(params);
        }
        return this;
    }

    public void setProgress(int progress) {
        if (progressView == null) {
            return;
        }
        ViewGroup.LayoutParams params = progressView.getLayoutParams();
        if (params != null) {
            // Progress above 100 is capped, so with screenWidth 1080 a progress of 45 gives 486
            // pixels and 150 gives 1080.
            params.width = screenWidth * Math.min(progress, 100) / 100;
            progressView.setLayoutParams(params);
        }
    }

    public void destroy() {
        // After this, setProgress returns without touching any view.
        progressView = null;
    }
}
