/*
 * Controls a TextView-backed SlowlyProgressBar during a page load. initProgress shows the view,
 * creates the bar if needed, and starts the load at 15. After that, callers pass progress values
 * to handleProgress, which drops any value that is not higher than the last one. When the value
 * hits exactly 100, a Handler hides the view and frees the bar one second later. finish frees the
 * bar at once. The Handler must be set before completion, and the Context given to initProgress
 * must be an Activity.
 */
package com.pelmelix.zy.wccyr.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 * Drives a SlowlyProgressBar and its TextView. Progress only ever rises within a load, and
 * reaching exactly 100 hides the view after one second and destroys the bar.
 */
public class SlowlyProgressBarUtils {
    /**
     * Highest progress accepted so far in this load; reset only by initProgress or
     * setCurrenetProgress.
     */
    private int currenetProgress;
    /**
     * Used only for the delayed hide; hideProgressBar calls it without a null check.
     */
    private Handler mHandler;
    private TextView progressView;
    private SlowlyProgressBar slowlyProgressBar;

    public SlowlyProgressBarUtils(int currenetProgress, SlowlyProgressBar slowlyProgressBar, TextView progressView, Handler mHandler) {
        this.currenetProgress = currenetProgress;
        this.slowlyProgressBar = slowlyProgressBar;
        this.progressView = progressView;
        this.mHandler = mHandler;
    }

    /**
     * Leaves every field null, so the setters must supply at least the TextView and Handler before
     * initProgress and completion.
     */
    public SlowlyProgressBarUtils() {

    }

    /**
     * Does nothing when no TextView is set. The Context is cast to Activity to measure the screen
     * width for the bar.
     */
    public void initProgress(final Context context) {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            if (slowlyProgressBar == null)
                slowlyProgressBar = new SlowlyProgressBar(progressView, Utils.getScreenWidth((Activity) context)).setViewHeight(3);

            // Each load starts again at 15, so any later value of 15 or less is ignored.
            currenetProgress = 0;
            // Because currenetProgress was just set to 0, the 15 is always accepted.
            handleProgress(15);
        }
    }

    public int getCurrenetProgress() {
        return currenetProgress;
    }

    public void setCurrenetProgress(int currenetProgress) {
        this.currenetProgress = currenetProgress;
    }

    public Handler getmHandler() {

        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public TextView getProgressView() {
        return progressView;
    }

    public void setProgressView(TextView progressView) {
        this.progressView = progressView;
    }

    public SlowlyProgressBar getSlowlyProgressBar() {
        return slowlyProgressBar;
    }

    public void setSlowlyProgressBar(SlowlyProgressBar slowlyProgressBar) {
        this.slowlyProgressBar = slowlyProgressBar;
    }

    /**
     * 处理进度
     */
    public void handleProgress(int progress) {
        // 只接受比当前更大的进度
        if (progress <= currenetProgress) {
            return;
        }
        // Values above 100 are stored too, but they do not count as complete and leave the view
        // showing.
        currenetProgress = progress;
        if (slowlyProgressBar != null) slowlyProgressBar.setProgress(progress);
        // Only exactly 100 completes: 99 leaves the view shown, and a later 100 hides it.
        boolean complete = progress ==100;

        // 完成时隐藏，否则显示
        slowoyProgressBar(complete);
    }

    /**
     * 缓慢的进度条
     */
    private void slowoyProgressBar(boolean complete) {
        if (progressView != null) {
            if (complete) {
                hideProgressBar();
            } else {
                showProgressBar();
            }
        }
    }

    private void showProgressBar() {
        if (progressView == null) return;
        progressView.setVisibility(View.VISIBLE);
    }

    /** 延迟隐藏进度条并销毁 */
    private void hideProgressBar() {
        if (progressView == null) return;
        // The one-second delay leaves the full bar on screen briefly before it goes.
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                progressView.setVisibility(View.GONE);
                if (slowlyProgressBar != null) {
                    slowlyProgressBar.destroy();
                    // Once the bar is destroyed, initProgress can build a new one.
                    slowlyProgressBar = null;
                }
            }
        }, 1000);
    }

    /**
     * Frees the bar right away without hiding the view; an already posted hide still runs and
     * finds the bar null.
     */
    public void finish() {
        if (slowlyProgressBar != null) {
            slowlyProgressBar.destroy();
            slowlyProgressBar = null;
        }
    }
}
