/*
 * Hosts the app's web front end in an embedded WebView and gives pages a JavaScript bridge,
 * registered as wccyr, through which they ask for native features. A page calls execute with an
 * action name, a plugin id and a Base64 JSON payload. The id is remembered per action in pluginHm,
 * the work is posted to the main-thread handler, and results go back through callBackPluginId,
 * which runs window.h5_native.nativeCallback(id, json) in the page. Bridge calls are honoured only
 * while mIndexUrl, refreshed on every progress event, has the same host as the start URL built by
 * loadUrl. Picture picking, QR scanning and permission prompts come back through onActivityResult
 * and onRequestPermissionsResult, which settle the pending file callbacks or answer the stored
 * plugin ids.
 */
package com.pelmelix.zy.wccyr.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Identity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pelmelix.zy.wccyr.BuildConfig;
import com.pelmelix.zy.wccyr.R;
import com.pelmelix.zy.wccyr.bean.GoodsBean;
import com.pelmelix.zy.wccyr.bean.GoodsInfo;
import com.pelmelix.zy.wccyr.service.UploadLocationService;
import com.pelmelix.zy.wccyr.utils.AMapLocationUtil;
import com.pelmelix.zy.wccyr.utils.CLog;
import com.pelmelix.zy.wccyr.utils.DialogHelper;
import com.pelmelix.zy.wccyr.utils.HyptsdkUtils;
import com.pelmelix.zy.wccyr.utils.LocationUtil;
import com.pelmelix.zy.wccyr.utils.MDPsdkUtils;
import com.pelmelix.zy.wccyr.utils.SharedUtils;
import com.pelmelix.zy.wccyr.utils.StatusBarUtil;
import com.pelmelix.zy.wccyr.utils.Utils;
import com.pelmelix.zy.wccyr.utils.VersionUpdateManager;
import com.pelmelix.zy.wccyr.view.ProgressView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "MainActivity";

    /**
     * Single-Uri file chooser callback stored by the older openFileChooser overloads.
     * onActivityResult answers this one in preference to uploadFiles and then clears both.
     */
    private ValueCallback<Uri> uploadFile;

    /**
     * Array callback stored by onShowFileChooser. On cancel it receives an empty array rather than
     * null, unlike uploadFile.
     */
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Request code shared by the gallery grid and the camera. onActivityResult tells the two apart
     * by resultCode and chooseOnlyCamera, not by this code.
     */
    private final int FILECHOOSER_RESULTCODE = 1001;

    /**
     * Request code for ScannerActivity, which is started either straight from the startQRCode
     * action or from permission result case 5 once the camera is granted.
     */
    private final int REQUEST_CODE_QRCODE = 1002;
    private WebView mWebView;

    private FrameLayout mFlWebViewParent;

    public static ArrayList<String> mLoadHistoryUrls = new ArrayList<String>();

    private ProgressView mProgressView;

    private RelativeLayout rlRetry;

    /**
     * Start URL and the reference host for isAppUrl, so bridge calls, exitApp and geolocation
     * grants all compare against its host; loadUrl must have set it before any of those checks
     * run.
     */
    private String mLoadUrl;

    private String mRefer = "";
    /**
     * Set by the choosePicType action (type 1 means camera only), read by choosePic and
     * onActivityResult, and reset to false after every file chooser result, so each camera-only
     * choice covers one pick.
     */
    private boolean chooseOnlyCamera;

    /**
     * Latest plugin id passed to execute, whatever the action; replies themselves use the per-call
     * local copy or pluginHm, and personalAuth only logs this field.
     */
    public String mPluginId;

    /**
     * URL of the page currently shown, updated on every onProgressChanged. It stays empty until
     * the first progress event, so bridge calls made before that are dropped.
     */
    public String mIndexUrl = "";

    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0l;

    private Dialog mExitDialog;

    /**
     * 是否正在请求全局位置信息
     */
    private boolean isLocation = true;

    /**
     * 插件Id
     */
    private HashMap<String, String> pluginHm = new HashMap<>();
    /**
     * 高精度定位功能
     */
    public AMapLocationUtil locationUtil;

    /**
     * 国家部委位置上传功能
     */
    private UploadLocationService uploadLocationService;

    /**
     * Main-looper handler. execute posts its work here so the view, dialog and activity calls made
     * for bridge actions happen on the main thread. A message with what equal to 2 makes the
     * WebView visible; other codes are ignored.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before initViews looks up its views by id.
        setContentView(R.layout.activity_main);
        // Asks for phone state, location, storage and camera up front; answers arrive in
        // onRequestPermissionsResult.
        requestPermission();
        StatusBarUtil.StatusBarLightMode(this);
        // initViews must run before loadUrl, which writes to rlRetry's tag and loads into
        // mWebView.
        initViews();
        loadUrl();
        // The wait dialog stays up until onPageFinished, an SSL error or a load error hides it.
        showWaitDialog();

        // 启用国家部委SDK功能
        if (BuildConfig.MINISTRY_SDK_ENABLE){
            // HyptsdkUtils is initialised only when this build flag is on; with it off, the
            // ministrySdkLocationStart and ministrySdkLocationStop actions answer with status
            // 5002.
            Log.i("国家部委SDK", "onCreate: 初始化");
            // 初始化国家部委SDK
            HyptsdkUtils.init(this);
        }else {
            Log.i("国家部委SDK", "onCreate: 未启用, 不初始化");
        }

        // 初始化高精度定位
        locationUtil = new AMapLocationUtil(false);

        // 启用位置上传功能
        if (BuildConfig.UPLOAD_LOCATION_ENABLE){
            // The upload service created here at start-up is destroyed and replaced by the
            // startUpload action.
            Log.i("启用位置上传功能", "onCreate: 初始化");
            // 初始化位置上传功能
            uploadLocationService = new UploadLocationService(this);
        }
    }

    /**
     * Builds the start URL, records it as the retry target and derives mRefer from it, then loads
     * it into the current WebView.
     */
    public void loadUrl() {
        // The _dc parameter takes the current time in milliseconds, so each call produces a
        // distinct URL and a cached copy of an earlier load is not reused.
        mLoadUrl = "https://portal.example/loginForApp.html?orgId=6125144952793639486&_dc=" + System.currentTimeMillis();
        // The retry view reloads whatever URL its tag holds; onReceivedError later replaces this
        // tag with the URL that failed.
        rlRetry.setTag(mLoadUrl);
        // A URL that fails to parse leaves mRefer at its previous value, which is an empty string
        // before any success, and the payment branch then loads without a Referer.
        try {
            URL url = new URL(mLoadUrl);
            String host = url.getHost();
            String protocol = url.getProtocol();
            mRefer = protocol + "://" + host;
        } catch (Exception ex) {
        }
        mWebView.loadUrl(mLoadUrl);
    }

    public void initViews() {
        mWebView = (WebView) findViewById(R.id.wv_main);
        mFlWebViewParent = (FrameLayout) findViewById(R.id.fl_webview_parent);
        mProgressView = (ProgressView) findViewById(R.id.pv_progress);
        rlRetry = (RelativeLayout) findViewById(R.id.rl_retry);
        rlRetry.setOnClickListener(this);
        // Registers the bridge, clients and download listener on the WebView from the layout.
        initWebViewSetting(mWebView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_retry:
                // Reloads the tag URL, which is the failed URL after an error, or the start URL if
                // no error has happened since loadUrl.
                showWaitDialog();
                mWebView.loadUrl((String) rlRetry.getTag());
                break;
        }
    }

    /**
     * 测试方法
     */
    private void test() {
        String json = "{\n    \"infos\":[\n        {\n            \"shippingNoteNumber\":\"YD202011050001\",\n            \"startCountrySubdivisionCode\":\"110105\",\n            \"endCountrySubdivisionCode\":\"110108\",\n            \"serialNumber\":\"0000\",\n            \"goodsName\":\"钢铁\",\n            \"quantity\":1,\n            \"receivedQuantity\":\"1\",\n            \"damageQuantity\":\"0\",\n            \"lostQuantity\":\"0\",\n            \"unit\":1\n        }\n    ]\n}";
        GoodsInfo goodsInfo = JSON.parseObject(json, GoodsInfo.class);
        if (goodsInfo != null){
            List<GoodsBean> list = goodsInfo.getInfos();
            if (list != null && list.size() > 0){
                MDPsdkUtils.load(this, list.get(0).getShippingNoteNumber());
            }
        }

    }


    /**
     * Entry point for every bridge call. It first gates on the host of the current page, stores
     * the plugin id under the action, decodes the Base64 payload, then posts the actual dispatch
     * to mHandler; replies are sent later through callBackPluginId, and several actions send none
     * at all.
     */
    @JavascriptInterface
    public void execute(final String action, String pluginId, String json) {
        Log.i(TAG, "桥接调用发起：" + "action=" + action + ", pluginId=" + pluginId);
        // 只接受本应用页面的调用
        if (!isAppUrl(mIndexUrl)) {
            // Dropped calls get no callback, so a page on another host, or one calling before any
            // progress event, simply waits.
            return;
        }

        // The field keeps the latest id for logging; the final local below shadows it so callbacks
        // from this call keep this call's id even after a later call overwrites the field.
        this.mPluginId = pluginId;
        // 本次调用的插件Id，异步回调也用它
        final String mPluginId = pluginId;
        // Ids are kept per action, so a second call of the same action replaces the first id;
        // location, personalAuth and startQRCode reply through this map and therefore reach the
        // newest caller. Empty ids are not stored.
        if (!TextUtils.isEmpty(pluginId)) {
            if (pluginHm == null) {
                pluginHm = new HashMap<>();
            }
            pluginHm.put(action, pluginId);
        }
        //解析出json中的参数===》解码
        if (!TextUtils.isEmpty(json)) {
            // Decoded with the platform default charset. Undecodable input throws here, outside
            // the posted try block, so the call ends with no callback.
            json = new String(Base64.decode(json, Base64.DEFAULT));
            Log.d(TAG, "要解析的json字段 ===" + json);
        }else {
            // A null or empty payload becomes an empty string, which the actions below test with
            // TextUtils.isEmpty.
            json = "";
        }

        final String finalJson = json;
        // All actions run inside one try block; a parse error or a missing field only prints a
        // stack trace, and the page gets no reply for that call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no payload, the page is told status 0 at once; otherwise the token
                    // starts identity verification, which replies when the audit finishes.
                    if ("personalAuth".equals(action)) {
                        if (!TextUtils.isEmpty(finalJson)) {
                            JSONObject json = JSONObject.parseObject(finalJson);
                            MainActivity.this.personalAuth(json.getString("token"));
                        } else {
                            callBackPluginId(mPluginId, "{'status':'0'}");
                        }
                    } else if ("showWaitDialog".equals(action)){
                        // The two dialog actions send no reply to the page.
                        showWaitDialog();
                    } else if ("hideWaitDialog".equals(action)){
                        hideWaitDialog();
                    } else if ("startMiniProgram".equals(action)) {
                        // Launching a mini program sends no reply; an empty payload does nothing.
                        if (!TextUtils.isEmpty(finalJson)) {
                            JSONObject json = JSONObject.parseObject(finalJson);
                            startMiniProgram(json);
                        }
                    } else if ("startQRCode".equals(action)) {
                        // With the camera granted, the scanner opens now; otherwise permission
                        // request 5 opens it once granted. Either way, the result is delivered in
                        // onActivityResult to the id stored under startQRCode.
                        if (checkCameraPermission()) {
                            Intent intent = new Intent().setClass(MainActivity.this, ScannerActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_QRCODE);
                        } else {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 5);
                        }
                    } else if ("exit".equals(action)) {
                        // Confirming finishes the activity and ends the process; cancelling only
                        // closes the dialog.
                        mExitDialog = DialogHelper.showDialogCenter(MainActivity.this, "确定要退出？", "确定", "取消", new DialogHelper.ButtonClick() {
                            @Override
                            public void onClick(boolean isConfirm) {
                                if (isConfirm) {
                                    finish();
                                    System.exit(0);
                                }
                            }
                        });
                    } else if ("location".equals(action)) {
                        // The build flag chooses between AMapLocationUtil's high-precision fix and
                        // the older LocationUtil lookup.
                        if (BuildConfig.AMAP_POSITION_ENABLE) {
                            // Reset before each request so that exactly one fix is delivered to
                            // the page; later fixes reaching the same listener are ignored until
                            // the next location call.
                            isLocation = true;
                            //高德地图定位
                            CLog.e(TAG, "locationCallBack mPluginId:" + pluginHm.get(action) + "是否进入了Location方法中");
                            locationUtil.setPositionCallBack(new AMapLocationUtil.PositionCallBack() {
                                @Override
                                public void getLocationRsp(String json) {
                                    CLog.e(TAG, "locationCallBack mPluginId:Location定位成功");
                                    if (isLocation) {
                                        // The id is read from pluginHm when the fix arrives, so if
                                        // another location call came in meanwhile, the reply goes
                                        // to that newer id.
                                        String mPluginId = pluginHm.get(action);
                                        CLog.e(TAG, "locationCallBack mPluginId:" + mPluginId + ",json:" + json);
                                        Log.i(TAG, "高德高精度定位：getLocationRsp: 定位结束，回调H5，json=" + json);
                                        callBackPluginId(mPluginId, json);
                                        isLocation = false;
                                    }
                                }
                            });
                            locationUtil.getLocation(MainActivity.this);

                        } else {
                            //老的gps定位
                            String locate = LocationUtil.getLocation(MainActivity.this);
                            // The older lookup is synchronous, so the reply goes straight back to
                            // this call's id.
                            CLog.e(TAG, "locationCallBack mPluginId:" + mPluginId + ",location:" + locate);
                            callBackPluginId(mPluginId, locate);

                            Log.i(TAG, "老GPS定位：获取的位置：" + locate);
                        }

                    } else if ("checkFirstTimeLogin".equals(action)) {
                        // Replies isFirstLogin '1' until setFirstTimeLogin has been committed
                        // once, then '0'.
                        boolean isFirstLogin = checkFirstTimeLogin();
                        callBackPluginId(mPluginId, isFirstLogin ? "{'status':'0','isFirstLogin':'1'}" : "{'status':'0','isFirstLogin':'0'}");
                    } else if ("setFirstTimeLogin".equals(action)) {
                        boolean updated = setFirstTimeLogin();
                        // updated reflects whether the preference write was committed.
                        callBackPluginId(mPluginId, updated ? "{'status':'0','updated':'1'}" : "{'status':'0','updated':'0'}");
                    } else if ("ministrySdkLocationStart".equals(action)){
                        // 先向公安部进行运营注册，注册完成后再开启联网货运电子运单
                        if (BuildConfig.isBdEnable){
                            // Only the first entry of the payload's infos list is used; an empty
                            // or missing list skips registration, but the location start below
                            // still runs.
                            GoodsInfo goodsInfo = JSON.parseObject(finalJson, GoodsInfo.class);
                            if (goodsInfo != null){
                                List<GoodsBean> list = goodsInfo.getInfos();
                                if (list != null && list.size() > 0){
                                    final GoodsBean goodsBean = list.get(0);
                                    String idNo = goodsBean.getDriverIdcard();
                                    Identity identity = new Identity();
                                    identity.setAppIdentity("");
                                    identity.setAppKey("");
                                    // Only the driver identity comes from the payload; the other
                                    // identity fields are set to empty strings.
                                    identity.setDriverIdentity(idNo);
                                    identity.setEnterpriseCode("");
                                    // Registration is asynchronous: on success the shipping note
                                    // is loaded and invoices are requested; on failure nothing is
                                    // done, and the page gets no reply from this part either way.
                                    MDPsdkUtils.register(MainActivity.this, identity, new OnResultListener() {
                                        @Override
                                        public void onSuccess() {
                                            // 公安部转运单加载
                                            MDPsdkUtils.load(MainActivity.this, goodsBean.getShippingNoteNumber());
                                            // 公安部发票获取
                                            MDPsdkUtils.getInvoices(MainActivity.this);
                                        }

                                        @Override
                                        public void onFailure(String code, String msg) {

                                        }
                                    });
                                }
                            }
                        }

                        // The return only leaves this Runnable; any registration started above
                        // keeps running while the page receives status 5002.
                        if (!BuildConfig.MINISTRY_SDK_ENABLE){
                            callBackPluginId(mPluginId, "{'status':'5002','msg':'[1]App未启用国家部委SDK位置上传功能'}");
                            return;
                        }
                        // Replies status 0 on success. On failure the SDK code and message become
                        // "[code]msg", so code E1 with message x gives 失败，[E1]x in status 1.
                        HyptsdkUtils.start(MainActivity.this, finalJson, new com.hdgq.locationlib.listener.OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callBackPluginId(mPluginId, "{'status':'0', 'msg':'成功'}");
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                String message = String.format("[%s]%s", code, msg);
                                callBackPluginId(mPluginId, "{'status':'1', 'msg':'失败，" + message + "'}");
                            }
                        });
                    } else if ("ministrySdkLocationStop".equals(action)){
                        if (BuildConfig.isBdEnable){
                            // The first entry is copied into a one-item Goods list for the unload
                            // call, then its image list supplies the front and back photos.
                            GoodsInfo goodsInfo = JSON.parseObject(finalJson, GoodsInfo.class);
                            if (goodsInfo != null){
                                List<GoodsBean> list = goodsInfo.getInfos();
                                if (list != null && list.size() > 0){
                                    GoodsBean goodsBean = list.get(0);
                                    List<String> urls = goodsBean.getBase64Url();
                                    List<Goods> goods = new ArrayList<>();
                                    Goods gram = new Goods();
                                    gram.setGoodsName(goodsBean.getGoodsName());
                                    gram.setQuantity(goodsBean.getQuantity());
                                    gram.setReceivedQuantity(goodsBean.getReceivedQuantity());
                                    gram.setDamageQuantity(goodsBean.getDamageQuantity());
                                    gram.setLostQuantity(goodsBean.getLostQuantity());
                                    gram.setUnit(goodsBean.getUnit());
                                    goods.add(gram);
                                    // 卸货接口
                                    MDPsdkUtils.unLoad(MainActivity.this, goodsBean.getShippingNoteNumber(), goods);

                                    // With fewer than two images, both photos stay empty strings;
                                    // with more than two, only the first two are sent.
                                    String front = "";
                                    String back = "";
                                    if (urls != null && urls.size() > 1){
                                        front = urls.get(0);
                                        back = urls.get(1);
                                    }
                                    // 上传照片（list大于1位的手动会处理为长度为2）
                                    MDPsdkUtils.unLoadImage(MainActivity.this, goodsBean.getShippingNoteNumber(), front, back);
                                }
                            }
                        }

                        if (!BuildConfig.MINISTRY_SDK_ENABLE){
                            callBackPluginId(mPluginId, "{'status':'5002','msg':'[1]App未启用国家部委SDK位置上传功能'}");
                            return;
                        }
                        // Stopping replies in the same status 0 / status 1 format as the start
                        // action.
                        HyptsdkUtils.stop(MainActivity.this, finalJson, new com.hdgq.locationlib.listener.OnResultListener() {
                            @Override
                            public void onSuccess() {
                                callBackPluginId(mPluginId, "{'status':'0', 'msg':'成功'}");
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                String message = String.format("[%s]%s", code, msg);
                                callBackPluginId(mPluginId, "{'status':'1', 'msg':'失败，" + message + "'}");
                            }
                        });
                    } else if ("startUpload".equals(action)) {
                        // Both upload actions answer only when the feature flag is off; on success
                        // they send no reply.
                        if (!BuildConfig.UPLOAD_LOCATION_ENABLE) {
                            callBackPluginId(mPluginId, "{'status':'5002','msg':'[1]App未启用位置上传功能'}");
                            return;
                        }
                        // 连续上传
                        SharedUtils.setReport(finalJson);
                        // The same payload is saved both as the report and as the head bean before
                        // a fresh service is created to read them.
                        SharedUtils.setHeadBean(finalJson);
                        if (uploadLocationService != null) {
                            // Any running service is torn down first, so repeated startUpload
                            // calls leave one service.
                            uploadLocationService.onDestroy();
                        }
                        uploadLocationService = new UploadLocationService(MainActivity.this);
                    } else if ("stopUpload".equals(action)) {
                        if (!BuildConfig.UPLOAD_LOCATION_ENABLE) {
                            callBackPluginId(mPluginId, "{'status':'5002','msg':'[1]App未启用位置上传功能'}");
                            return;
                        }
                        // Clearing the report and destroying the service stops uploads, while the
                        // reference is kept until the next startUpload replaces it.
                        SharedUtils.setReport(null);
                        if (uploadLocationService != null) {
                            uploadLocationService.onDestroy();
                        }
                    } else if ("choosePicType".equals(action)) {
                        if (!TextUtils.isEmpty(finalJson)) {
                            // getIntValue gives 0 for a missing type, which means the gallery; an
                            // empty payload leaves chooseOnlyCamera as it was.
                            JSONObject json = JSONObject.parseObject(finalJson);
                            //只要拍照功能
                            chooseOnlyCamera = json.getIntValue("type") == 1;
                        }


                        // Always replies success, since this action only records the choice used
                        // by the next file chooser.
                        callBackPluginId(mPluginId, "{'status':'0', 'msg':'成功'}");
                    } else if ("".equals(action)) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Hides the wait dialog even when the id is empty and no callback is sent, so any reply path
     * also ends the spinner.
     */
    public void callBackPluginId(String pluginId, String json) {
        hideWaitDialog();
        callBackH5(pluginId, json);
    }

    /**
     * Runs the page's callback by loading a javascript: URL. The json text is inserted unquoted as
     * a JavaScript expression, which is why the single-quoted object literals used by the callers
     * work.
     */
    protected void callBackH5(String pluginId, String json) {
        if (!TextUtils.isEmpty(pluginId)) {
            CLog.e(TAG, "locationCallBack mPluginId:" + pluginId + ",callBackH5");
            Log.d(TAG, "callBackH5 ：" + json);
            // For example, id p1 with {'status':'0'} becomes
            // window.h5_native.nativeCallback('p1',{'status':'0'}).
            String function = "window.h5_native.nativeCallback('" + pluginId + "'," + json + ")";
            mWebView.loadUrl("javascript:" + function);
        }

    }

    public boolean checkFirstTimeLogin() {
        SharedPreferences wlhy = getSharedPreferences("wlhy", Context.MODE_PRIVATE);
        // An absent key reads as "1", so a fresh install counts as a first login.
        String firstTimeLogin = wlhy.getString("firstTimeLogin", "1");
        boolean isFirstLogin = "1".equals(firstTimeLogin);
        return isFirstLogin;
    }

    public boolean setFirstTimeLogin() {
        SharedPreferences wlhy = getSharedPreferences("wlhy", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = wlhy.edit();
        edit.putString("firstTimeLogin", "0");
        // commit writes synchronously and returns whether the write reached storage.
        return edit.commit();
    }

    /**
     * Starts identity verification with the page's token; when the audit finishes, the string
     * result is sent back as the status to the id stored under personalAuth.
     */
    public void personalAuth(String token) {
        RPSDK.start(token, getApplicationContext(),
                new RPSDK.RPCompletedListener() {
                    @Override
                    public void onAuditResult(RPSDK.AUDIT auditResult, String s) {
                        Log.d(TAG, "callBackPluginId:" + mPluginId + " status:" + RPSDK.AUDIT.AUDIT_PASS);
                        callBackPluginId(pluginHm.get("personalAuth"), "{'status':'" + s + "'}");
                    }
                });
    }

    /**
     * Reads originalId, path and type from the payload and sends a launch request through the
     * WXAPI. An empty type means the release build; a non-numeric type throws, which execute's try
     * block catches.
     */
    public void startMiniProgram(JSONObject json) {
        String userName = json.getString("originalId");
        String path = json.getString("path");
        String miniprogramType = json.getString("type");
        final IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        req.miniprogramType = !TextUtils.isEmpty(miniprogramType) ? Integer.parseInt(miniprogramType) : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);

    }

    /**
     * 点击链接跳转
     *
     * @param webView
     * @param url
     * @return
     */
    private boolean overrideUrlLoading(WebView webView, String url) {
        // Returns true once it has dealt with the link, either by handing it to another app or by
        // loading it itself, and false only for an empty URL or an exception. The caller then
        // loads the URL plainly.
        try {
            Log.d(TAG, "开始调用：shouldOverrideUrlLoading==" + url);
            if (!TextUtils.isEmpty(url)) {
                String lowerUrl = url.toLowerCase();
                // Phone and messaging schemes open through ACTION_VIEW. If no app handles them,
                // the exception reaches the outer catch and the method returns false.
                if (lowerUrl.startsWith("tel:") || lowerUrl.startsWith("sms:")
                        || lowerUrl.startsWith("smsto:") || lowerUrl.startsWith("mms:")
                        || lowerUrl.startsWith("mmsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent,100);
                    return true;
                } else {
                    //支付宝登录拦截
                    if (lowerUrl.startsWith("alipays:") || lowerUrl.startsWith("alipay")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this, "未检测到支付宝客户端，请安装后重试!",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } else if (lowerUrl.contains("platformapi/startapp")) {
                        // Parsed as an intent: URI. Clearing the component and adding BROWSABLE
                        // makes it resolve like a link from a browser instead of aiming at a class
                        // named in the URL.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } else if (lowerUrl.contains("weixin://")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this, "无法跳转到微信，请检查您是否安装并启动了微信！",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } else if (lowerUrl.contains("taobao://")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this, "无法跳转到淘宝，请检查您是否安装并启动了淘宝！",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    } else if (lowerUrl.contains("openapp.jdmoble://")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this, "无法跳转到京东，请检查您是否安装并启动了京东！",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    //解决微付通微信支付链接无法跳转
                    Map<String, String> header = new HashMap<String, String>();
                    // This payment host is loaded with the Referer of the last followed origin, or
                    // with no header when mRefer is empty.
                    if (lowerUrl.contains("wx.tenpay.com")) {
                        Log.d(TAG, "调用微信支付 。。。。。");
                        if (!TextUtils.isEmpty(mRefer)) {
                            header.put("Referer", mRefer);
                            webView.loadUrl(url, header);
                        } else {
                            webView.loadUrl(url);
                        }
                        return true;
                    }

                    //处理http开头的链接
                    try {
                        URL _url = new URL(url);
                        String host = _url.getHost();
                        String protocol = _url.getProtocol();
                        mRefer = protocol + "://" + host;
                        header.put("Referer", mRefer);
                        webView.loadUrl(url, header);
                    } catch (Exception ex) {
                        webView.loadUrl(url);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Applied to the layout's WebView and to every replacement built in onCreateWindow and
     * onCloseWindow, so each view gets the same storage, bridge and clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebViewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appending ;wccyr/ and the version name lets pages tell they are running inside this app.
        webSettings.setUserAgentString(ua + ";wccyr/" + Utils.getVersionName());
        // 是否允许对文件进行访问操作
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE lets the app cache grow without a set ceiling; the chrome client also
        // raises quotas on request.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);//支持新窗口打开
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }

        // Exposes this activity under the name wccyr. Only the methods annotated
        // @JavascriptInterface, execute and exitApp, are the bridge entry points.
        webView.addJavascriptInterface(this, "wccyr");

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // remove JavaScript interface
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Routes link clicks through overrideUrlLoading and drives the progress bar, wait dialog and
     * retry view from page events.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request, Bundle extraData) {
            return super.shouldInterceptRequest(view, request, extraData);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in every case means the WebView never follows a link on its own;
            // links this activity doesn't hand off are loaded here.
            if (!overrideUrlLoading(view, url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new page start hides any retry view left by a previous error.
            rlRetry.setVisibility(View.GONE);
            mProgressView.setProgress(0);
            mProgressView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideWaitDialog();
            mProgressView.setProgress(100);
            mProgressView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
            // The dialog is hidden so it doesn't stay over a page that won't load; unlike
            // onReceivedError, no retry view is shown.
            hideWaitDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideWaitDialog();
            rlRetry.setVisibility(View.VISIBLE);
            // Retry reloads the failed URL, not the start page.
            rlRetry.setTag(failingUrl);
            mProgressView.setVisibility(View.GONE);
        }
    }


    /**
     * Handles geolocation, storage quotas, progress, file choosing and new or closed windows for
     * the page.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }


        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Location is granted only to pages on the app's host, and the false stops the choice
            // from being retained, so the question comes up again each time.
            callback.invoke(origin, isAppUrl(origin), false);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated need, so an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Same doubling for the app cache: needing 2 MB raises the quota to 4 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            CLog.e(TAG, "加载进度...." + newProgress);
            if (newProgress == 100) {
                mProgressView.setVisibility(View.GONE);
            } else {
                mProgressView.setProgress(newProgress);
            }

            // This is the only place mIndexUrl changes, so the bridge's host check follows the
            // page as it loads.
            mIndexUrl = view.getUrl();
        }

        /**
         * The openFileChooser overloads are the older file input hooks; each stores the single-Uri
         * callback and opens the picker.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            Log.i("test", "openFileChooser 1");
            uploadFile = valueCallback;
            choosePic();

        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Log.i("test", "openFileChooser 2");
            uploadFile = valueCallback;
            choosePic();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            uploadFile = valueCallback;
            choosePic();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("test", "openFileChooser 4:" + filePathCallback.toString());
            uploadFiles = filePathCallback;
            choosePic();
            return true;
        }


        /**
         * Gives a page's new-window request a freshly configured WebView that becomes mWebView.
         * The new view is appended, handed over through the transport, and then the child at index
         * 0, the previous view when it was the only child, is removed.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            Log.e(TAG, "onCreateWindow ");
            //新建wenview
            mWebView = new WebView(MainActivity.this);
            //配置
            initWebViewSetting(mWebView);
            //自动绑定页面到新的主面上
            Log.e(TAG, "onCreateWindow getChildCount :" + mFlWebViewParent.getChildCount());

            mFlWebViewParent.addView(mWebView);

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebView);
            resultMsg.sendToTarget();

            //清除原来的webview，释放引用
            mFlWebViewParent.removeViewAt(0);

            return true;
        }


        /**
         * Destroys the current view and puts a newly configured one in its place; the replacement
         * loads no page.
         */
        @Override
        public void onCloseWindow(WebView webView) {
            super.onCloseWindow(webView);
            Log.e(TAG, "onCreateWindow ");
            if (mWebView != null) {
                mWebView.removeAllViews();
                mWebView.removeAllViewsInLayout();

                mWebView.destroy();
                mFlWebViewParent.removeView(mWebView);
                Log.e(TAG, "onCloseWindow getChildCount :" + mFlWebViewParent.getChildCount());
                mWebView = new WebView(MainActivity.this);

                initWebViewSetting(mWebView);
                mFlWebViewParent.addView(mWebView);

            }
        }
    }

    /**
     * Downloads are handed to another app through ACTION_VIEW; if none can take the URL, the
     * failure is ignored.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            hideWaitDialog();
            rlRetry.setVisibility(View.GONE);
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception ex) {
            }

        }
    }

    /**
     * The camera-only path needs the camera permission; when it is missing, request 6 asks for it,
     * and its result either takes the picture or cancels so the pending file callback is still
     * answered. The gallery path asks for no permission here.
     */
    public void choosePic() {
        if (chooseOnlyCamera) {
            if (checkCameraPermission()) {
                ImagePicker.getInstance().takePicture(this, FILECHOOSER_RESULTCODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 6);
            }

        } else {
            startActivityForResult(new Intent(this, ImageGridActivity.class), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * Same host gate as execute: only a page on the app's host can end the process.
     */
    @JavascriptInterface
    public void exitApp() {
        if (!isAppUrl(mIndexUrl)) {
            return;
        }
        finish();
        System.exit(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Log.v(TAG, TAG + " # onActivityResult # requestCode=" + requestCode + " # resultCode=" + resultCode);
            // A gallery pick returns RESULT_CODE_ITEMS and a camera shot returns RESULT_OK, so the
            // two branches below don't both apply.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                Uri uri = null;
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Only the first selected image is passed to the page.
                    String path = images.get(0).path;
                    File file = new File(path);
                    uri = Uri.fromFile(file);
                    // The media scan broadcast makes the file visible to other apps' galleries.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                }

                if (chooseOnlyCamera && resultCode == RESULT_OK) {
                    File file = ImagePicker.getInstance().getTakeImageFile();
                    uri = Uri.fromFile(file);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }


                if (uri != null) {
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(uri);
                    } else if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(new Uri[]{uri});
                    }

                } else {
                    // With no image, the pending callback still gets null or an empty array, so
                    // the page's file input is released and can be used again.
                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(null);
                    } else if (uploadFiles != null) {
                        uploadFiles.onReceiveValue(new Uri[]{});
                    }
                }
                chooseOnlyCamera = false;
            } else if (requestCode == REQUEST_CODE_QRCODE) {
                if (data != null) {
                    // JSON.toJSONString turns the text into a quoted string, so abc reaches the
                    // page as "abc" inside the object literal. A null intent sends nothing.
                    String result = data.getStringExtra("result");
                    if (result != null) {
                        callBackPluginId(pluginHm.get("startQRCode"), "{'status':'0','result':" + JSON.toJSONString(result) + "}");
                    } else {
                        callBackPluginId(pluginHm.get("startQRCode"), "{'status':'1'}");
                    }
                }

            }
            // Both file callbacks are cleared after every result, whatever its request code.
            uploadFile = null;
            uploadFiles = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The current WebView, which may be a replacement from onCreateWindow, is destroyed before
        // the activity goes away.
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();

    }

    /**
     * Each missing permission gets its own request with codes 1 to 4; location is asked only when
     * both fine and coarse are missing. Only code 1 gets any handling in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);


        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                            .ACCESS_COARSE_LOCATION}, 2);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4);


        }

    }

    public boolean checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否本应用的页面（与首页同一主机）
     */
    private boolean isAppUrl(String url) {
        return !TextUtils.isEmpty(url) && Uri.parse(mLoadUrl).getHost().equals(Uri.parse(url).getHost());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 only warns on denial, code 5 continues the QR scan, and code 6 continues the
        // camera-only pick.
        switch (requestCode) {
            case 1://读取手机状态
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "权限被拒绝,app将无法正常使用", Toast.LENGTH_SHORT).show();
                }
                break;

            case 5://扫码
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent().setClass(this, ScannerActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_QRCODE);
                } else {
                    Toast.makeText(this, "权限被禁止或拒绝,app将无法正常使用", Toast.LENGTH_SHORT).show();
                }
                break;

            case 6://拍照
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.getInstance().takePicture(this, FILECHOOSER_RESULTCODE);
                } else {
                    Toast.makeText(this, "权限被禁止或拒绝,app将无法正常使用", Toast.LENGTH_SHORT).show();
                    // Feeds a cancelled result through the normal path so the waiting file
                    // callback gets its empty answer.
                    onActivityResult(FILECHOOSER_RESULTCODE, RESULT_CANCELED, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // The back key is consumed on both down and up, but only the first down event acts: it
            // steps back in the WebView history, or goes to the double-press exit when there is
            // none.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    // 调用webview自身返回功能
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        exit();
                    }
                }
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.dispatchKeyEvent(event);
    }

    // 双击  返回键
    public void exit() {
        // A press more than 1800 ms after the last hint shows the hint again; for example, presses
        // at 0 ms and 1000 ms exit, while presses at 0 ms and 2500 ms only show the hint twice.
        if ((System.currentTimeMillis() - exitTime) > 1800) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * 接口监听等方法
     */
    @Override
    protected void setListeners() {
        // Hook from BaseActivity, used here to start the app update check.
        Log.i(TAG, "setListeners: 设置监听器");
        // app检测更新
        VersionUpdateManager.checkUpdate(this);
    }
}
