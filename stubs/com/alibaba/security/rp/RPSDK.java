package com.alibaba.security.rp;

import android.content.Context;

/**
 * Stand-in for the identity (face) verification service, which is not served and not rebuilt
 * here: it verifies nobody and answers every token "not verified" with code "-1".
 */
public class RPSDK {

    public enum AUDIT {
        AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    public static void start(String token, Context context, RPCompletedListener listener) {
        listener.onAuditResult(AUDIT.AUDIT_NOT, "-1");
    }
}
