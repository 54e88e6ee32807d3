package com.alct.mdp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Identity;
import com.alct.mdp.model.Image;
import com.alct.mdp.model.Invoice;
import com.alct.mdp.model.Location;
import com.alct.mdp.response.GetInvoicesResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ALCT (MDP) platform SDK (not served): an in-memory platform. It checks that the
 * driver is registered and the bill known, moves a bill through picked up, unloaded, signed and
 * POD, keeps its images, issues an invoice to the driver for each POD and confirms invoices
 * (once; confirming again succeeds). Each change is logged under the tag "MDP".
 */
public class MDPLocationCollectionManager {

    public static final String CODE_NOT_REGISTERED = "200001";
    public static final String CODE_UNKNOWN_BILL = "200002";
    public static final String CODE_WRONG_STATE = "200003";
    public static final String CODE_INVALID = "200004";

    private static final String TAG = "MDP";

    private static final int PICKED_UP = 1;
    private static final int UNLOADED = 2;
    private static final int SIGNED = 3;
    private static final int POD = 4;

    private static Identity driver;

    /** 运单状态 */
    private static Map<String, Integer> bills = new HashMap<>();

    /** 司机的发票，按开具顺序 */
    private static Map<String, List<Invoice>> invoices = new HashMap<>();

    private static Set<String> confirmedInvoices = new HashSet<>();

    public static void register(Context context, Identity identity, OnResultListener listener) {
        if (identity == null || TextUtils.isEmpty(identity.getDriverIdentity())) {
            listener.onFailure(CODE_INVALID, "司机身份证号为空");
            return;
        }
        driver = identity;
        Log.i(TAG, "register " + identity.getDriverIdentity());
        listener.onSuccess();
    }

    public static void pickup(Context context, String billCode, Location location, OnResultListener listener) {
        if (driver == null) {
            listener.onFailure(CODE_NOT_REGISTERED, "司机未注册");
        } else if (TextUtils.isEmpty(billCode) || location == null) {
            listener.onFailure(CODE_INVALID, "运单号或位置为空");
        } else if (bills.containsKey(billCode)) {
            listener.onFailure(CODE_WRONG_STATE, "运单已装货：" + billCode);
        } else {
            bills.put(billCode, PICKED_UP);
            Log.i(TAG, "pickup " + billCode + " at " + location.getBaiduLongitude() + "," + location.getBaiduLatitude());
            listener.onSuccess();
        }
    }

    public static void unload(Context context, String billCode, Location location, OnResultListener listener) {
        if (move(billCode, PICKED_UP, UNLOADED, listener)) {
            Log.i(TAG, "unload " + billCode);
            listener.onSuccess();
        }
    }

    public static void sign(Context context, String billCode, Location location, List<Goods> goods, OnResultListener listener) {
        if (goods == null || goods.isEmpty() || TextUtils.isEmpty(goods.get(0).getGoodsName())) {
            listener.onFailure(CODE_INVALID, "签收货物为空");
        } else if (move(billCode, UNLOADED, SIGNED, listener)) {
            Log.i(TAG, "sign " + billCode + " " + goods.get(0).getGoodsName() + " x" + goods.get(0).getReceivedQuantity());
            listener.onSuccess();
        }
    }

    public static void pod(Context context, String billCode, Location location, OnResultListener listener) {
        if (move(billCode, SIGNED, POD, listener)) {
            List<Invoice> list = invoices.get(driver.getDriverIdentity());
            if (list == null) {
                list = new ArrayList<>();
                invoices.put(driver.getDriverIdentity(), list);
            }
            Invoice invoice = new Invoice(driver.getEnterpriseCode(), "INV-" + billCode);
            list.add(invoice);
            Log.i(TAG, "pod " + billCode + ", invoice " + invoice.getDriverInvoiceCode() + " issued");
            listener.onSuccess();
        }
    }

    public static void uploadUnloadImage(Context context, String billCode, Image image, OnResultListener listener) {
        uploadImage("unload image", billCode, image, listener);
    }

    public static void uploadPODImage(Context context, String billCode, Image image, OnResultListener listener) {
        uploadImage("pod image", billCode, image, listener);
    }

    public static void getInvoices(Context context, int pageSize, int pageIndex, OnDownloadResultListener listener) {
        if (driver == null) {
            listener.onFailure(CODE_NOT_REGISTERED, "司机未注册");
            return;
        }
        List<Invoice> list = invoices.get(driver.getDriverIdentity());
        List<Invoice> page = new ArrayList<>();
        for (int i = Math.max(0, (pageIndex - 1) * pageSize); list != null && i < list.size() && i < pageIndex * pageSize; i++) {
            page.add(list.get(i));
        }
        listener.onSuccess(new GetInvoicesResponse(page));
    }

    public static void confirmInvoice(Context context, String enterpriseCode, String driverInvoiceCode, OnResultListener listener) {
        List<Invoice> list = driver == null ? null : invoices.get(driver.getDriverIdentity());
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getDriverInvoiceCode().equals(driverInvoiceCode)) {
                if (confirmedInvoices.add(driverInvoiceCode)) {
                    Log.i(TAG, "invoice " + driverInvoiceCode + " confirmed");
                }
                listener.onSuccess();
                return;
            }
        }
        listener.onFailure(CODE_INVALID, "发票不存在：" + driverInvoiceCode);
    }

    private static boolean move(String billCode, int from, int to, OnResultListener listener) {
        Integer state = bills.get(billCode);
        if (driver == null) {
            listener.onFailure(CODE_NOT_REGISTERED, "司机未注册");
        } else if (state == null) {
            listener.onFailure(CODE_UNKNOWN_BILL, "运单不存在：" + billCode);
        } else if (state != from) {
            listener.onFailure(CODE_WRONG_STATE, "运单状态不符：" + billCode);
        } else {
            bills.put(billCode, to);
            return true;
        }
        return false;
    }

    private static void uploadImage(String kind, String billCode, Image image, OnResultListener listener) {
        if (!bills.containsKey(billCode)) {
            listener.onFailure(CODE_UNKNOWN_BILL, "运单不存在：" + billCode);
        } else if (image == null || TextUtils.isEmpty(image.getFileData())) {
            listener.onFailure(CODE_INVALID, "图片为空");
        } else {
            Log.i(TAG, kind + " " + billCode + " ." + image.getFileExt());
            listener.onSuccess();
        }
    }
}
