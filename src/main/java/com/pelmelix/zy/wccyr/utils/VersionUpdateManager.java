/*
 * Checks for an app update. checkUpdate configures an UpdateAppManager to fetch
 * ApiConstant.VERSION_UPDATE_URL with a GET through OkGoUpdateHttpUtil. The response text goes to
 * parseJson, which maps the server's VersionUpdateResp into an UpdateAppBean, and hasNewApp opens
 * the update dialog. Request exceptions, dialog cancellation and the no-update case all have empty
 * callbacks, so nothing is shown unless an update dialog appears.
 */
package com.pelmelix.zy.wccyr.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelmelix.zy.wccyr.R;
import com.pelmelix.zy.wccyr.api.ApiConstant;
import com.pelmelix.zy.wccyr.bean.VersionUpdateResp;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

public class VersionUpdateManager {
    /**
     * The Activity hosts the update dialog, and its resources supply the theme color.
     */
    public static void checkUpdate(final Activity context) {
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(context)
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl(ApiConstant.VERSION_UPDATE_URL)
                .handleException(new ExceptionHandler() {
                    // Exceptions reported by the manager are dropped here, so a failed request
                    // shows the user nothing.
                    @Override
                    public void onException(Exception e) {

                    }
                })
                .setPost(false)
                .setTopPic(R.drawable.version_update_bg)

                .setThemeColor(context.getResources().getColor(R.color.color_4381e6))
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    // Cancelling the notice dialog triggers no follow-up action.
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                    }
                })
                .build()
                //获取版本更新
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // Logs the raw server text at info level before parsing.
                        Log.i("TbsReaderView", "parseJson: version\u8bf7\u6c42\u7ed3\u679c\uff1a" + json);
                        UpdateAppBean updateAppBean = new UpdateAppBean();

                        // Parsing runs before the try block, so the catch below covers only the
                        // bean-filling steps. A null result or an empty version leaves the bean
                        // without an update flag.
                        VersionUpdateResp resp = JSON.parseObject(json, VersionUpdateResp.class);
                        try {
                            if (resp != null && !TextUtils.isEmpty(resp.getVersion())) {
                                // Every field comes from the response. The title template receives
                                // the version through String.format. Only forceUpdate equal to 1
                                // makes the update mandatory; any other value leaves it optional.
                                updateAppBean
                                        .setUpdate("Yes")
                                        .setNewVersion(resp.getVersion())//getVersion()
                                        .setApkFileUrl(resp.getDownloadUrl())//getDownloadUrl
                                        .setUpdateDefDialogTitle(String.format("\u662f\u5426\u5347\u7ea7\u5230%s\u7248\u672c\uff1f", resp.getVersion()))//getVersion()
                                        .setUpdateLog(resp.getVersionDesc())//getVersionDesc()
                                        .setConstraint(resp.getForceUpdate() == 1);//getForceUpdate()
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                        // Returned even when nothing was filled in, with no update flag set.
                        return updateAppBean;
                    }

                    /**
                     * 有新版本
                     *
                     * @param updateApp     版本实体
                     * @param updateAppManager app更新管理器
                     */
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        // Shows the manager's dialog, built from the bean that parseJson filled
                        // in.
                        updateAppManager.showDialogFragment();
                    }

                    /**
                     * 请求版本结束后执行
                     */
                    @Override
                    public void onAfter() {
                    }

                    /**
                     * 请求版本前执行
                     */
                    @Override
                    public void onBefore() {
                    }

                    /**
                     * 没有新版本
                     *
                     * @param error 错误信息
                     */
                    @Override
                    public void noNewApp(String error) {
                    }


                });

    }

}
