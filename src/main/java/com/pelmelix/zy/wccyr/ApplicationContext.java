/*
 * Keeps the application context in a static field once the process starts and hands the
 * application to Utils.init before any activity runs.
 */
package com.pelmelix.zy.wccyr;

import android.app.Application;
import android.content.Context;

import com.pelmelix.zy.wccyr.utils.Utils;

public class ApplicationContext extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Utils.init(this);
    }
}
