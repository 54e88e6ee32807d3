package com.hdgq.locationlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ministry location SDK (not served): an in-memory platform that keeps the
 * shipping notes being tracked. It checks that it was initialised and that each note is filled,
 * and answers success or a failure code. State changes are logged under the tag "LocationOpenApi".
 */
public class LocationOpenApi {

    public static final String CODE_NOT_INIT = "100001";
    public static final String CODE_INVALID_NOTE = "100002";
    public static final String CODE_NOT_STARTED = "100003";

    private static final String TAG = "LocationOpenApi";

    private static boolean initialized;

    private static Set<String> trackedNotes = new HashSet<>();

    public static void init(Context context, OnResultListener listener) {
        initialized = context != null;
        if (initialized) {
            listener.onSuccess();
        } else {
            listener.onFailure(CODE_NOT_INIT, "初始化失败");
        }
    }

    public static void start(Context context, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (check(notes, listener)) {
            for (ShippingNoteInfo note : notes) {
                trackedNotes.add(key(note));
                Log.i(TAG, "start " + key(note));
            }
            listener.onSuccess();
        }
    }

    public static void stop(Context context, ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!check(notes, listener)) {
            return;
        }
        for (ShippingNoteInfo note : notes) {
            if (!trackedNotes.contains(key(note))) {
                listener.onFailure(CODE_NOT_STARTED, "运单未开始：" + key(note));
                return;
            }
        }
        for (ShippingNoteInfo note : notes) {
            trackedNotes.remove(key(note));
            Log.i(TAG, "stop " + key(note));
        }
        listener.onSuccess();
    }

    private static boolean check(ShippingNoteInfo[] notes, OnResultListener listener) {
        if (!initialized) {
            listener.onFailure(CODE_NOT_INIT, "SDK未初始化");
            return false;
        }
        if (notes == null || notes.length == 0) {
            listener.onFailure(CODE_INVALID_NOTE, "运单为空");
            return false;
        }
        for (ShippingNoteInfo note : notes) {
            if (TextUtils.isEmpty(note.getShippingNoteNumber()) || TextUtils.isEmpty(note.getSerialNumber())
                    || TextUtils.isEmpty(note.getStartCountrySubdivisionCode())
                    || TextUtils.isEmpty(note.getEndCountrySubdivisionCode())) {
                listener.onFailure(CODE_INVALID_NOTE, "运单信息不完整");
                return false;
            }
        }
        return true;
    }

    private static String key(ShippingNoteInfo note) {
        return note.getShippingNoteNumber() + "/" + note.getSerialNumber();
    }
}
