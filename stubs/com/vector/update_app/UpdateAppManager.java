/*
 * Imitates the update library's manager with a plain Dialog and a direct download, where the
 * library uses its own dialog fragment and download service.
 */
package com.vector.update_app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for the app update library (not served): asks the update URL for the newest version
 * through the app's HttpManager, compares it with the installed version name, shows the update
 * dialog, downloads the APK into the app's storage and opens the installer.
 */
public class UpdateAppManager {

    private Activity activity;
    private HttpManager httpManager;
    private String updateUrl;
    private ExceptionHandler exceptionHandler;
    private boolean post;
    private int topPic;
    private int themeColor;
    private IUpdateDialogFragmentListener dialogListener;
    private UpdateAppBean updateApp;

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    UpdateAppBean bean = callback.parseJson(result);
                    if (bean != null && bean.isUpdate() && !bean.getNewVersion().equals(getVersionName())) {
                        updateApp = bean;
                        callback.hasNewApp(bean, UpdateAppManager.this);
                    } else {
                        callback.noNewApp("没有新版本");
                    }
                } catch (Exception e) {
                    handle(e);
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        // Always sends an empty parameter map; the library fills in the app key and the installed
        // version name unless custom parameters are set.
        if (post) {
            httpManager.asyncPost(updateUrl, new HashMap<String, String>(), httpCallback);
        } else {
            httpManager.asyncGet(updateUrl, new HashMap<String, String>(), httpCallback);
        }
    }

    public void showDialogFragment() {
        if (updateApp == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView top = new ImageView(activity);
        top.setImageResource(topPic);
        layout.addView(top);
        TextView title = new TextView(activity);
        title.setText(updateApp.getUpdateDefDialogTitle());
        title.setTextColor(themeColor);
        layout.addView(title);
        TextView log = new TextView(activity);
        log.setText(updateApp.getUpdateLog());
        layout.addView(log);
        final Button update = new Button(activity);
        update.setText("升级");
        update.setBackgroundColor(themeColor);
        update.setTextColor(0xffffffff);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update.setEnabled(false);
                download(dialog, update);
            }
        });
        layout.addView(update);
        if (!updateApp.isConstraint()) {
            Button cancel = new Button(activity);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            layout.addView(cancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (dialogListener != null) {
                        dialogListener.onUpdateNotifyDialogCancel(updateApp);
                    }
                }
            });
        }
        dialog.setCancelable(!updateApp.isConstraint());
        dialog.setContentView(layout);
        dialog.show();
    }

    private void download(final Dialog dialog, final Button update) {
        String url = updateApp.getApkFileUrl();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        httpManager.download(url, activity.getFilesDir().getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
                update.setText("下载中 " + (int) (progress * 100) + "%");
            }

            @Override
            public void onBefore() {
                update.setText("下载中 0%");
            }

            @Override
            public void onResponse(File file) {
                update.setText("安装");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the installer with a plain file Uri; the library goes through its own
                // FileProvider on Android 7 and later.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onError(String msg) {
                update.setText("升级");
                update.setEnabled(true);
                Toast.makeText(activity, "下载失败：" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String getVersionName() throws Exception {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    private void handle(Exception e) {
        if (exceptionHandler != null) {
            exceptionHandler.onException(e);
        }
    }

    public static class Builder {

        private UpdateAppManager manager = new UpdateAppManager();

        public Builder setActivity(Activity activity) {
            manager.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            manager.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            manager.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            manager.exceptionHandler = handler;
            return this;
        }

        public Builder setPost(boolean post) {
            manager.post = post;
            return this;
        }

        public Builder setTopPic(int topPic) {
            manager.topPic = topPic;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            manager.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            manager.dialogListener = listener;
            return this;
        }

        /**
         * Hands back the manager without checks; the library's build throws a NullPointerException
         * when the activity, the HTTP manager or the update URL is missing.
         */
        public UpdateAppManager build() {
            return manager;
        }
    }
}
