/*
 * Configures the status bar of an Activity's window, either as a light bar with dark icons or
 * drawn under full-screen content. Vendor support is found by trying a reflection call:
 * MIUISetStatusBarLightMode first, then FlymeSetStatusBarLightMode, each returning false when its
 * hidden API is missing. The full-screen methods record which path succeeded in the static
 * systemType, and getSystemType reads it back. The light-mode method returns a code for its path
 * instead.
 */
package com.pelmelix.zy.wccyr.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelmelix.zy.wccyr.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    //小米状态栏图标样式常量
    private static final int STATUSBAR_XIAOMI = 1;
    //Flyme状态栏图标样式常量
    private static final int STATUSBAR_FLYME = 4;
    //谷歌状态栏常量
    private static final int STATUSBAR_GOOGLE = 3;
    //未知状态栏
    private static final int STATUSBAR_UNKOWN = 0;
    /**
     * Shared record of the branch the last full-screen call took, or -1 before any such call;
     * calls below Lollipop leave it unchanged.
     */
    public static int systemType = -1;

    /**
     * Returns 3 on M and above, 1 when the MIUI call succeeds on Lollipop, 2 when the Flyme call
     * succeeds there, and 0 otherwise; only the 1, 2 and 3 paths set the bar white.
     */
    public static int StatusBarLightMode(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so any flags set earlier on the
            // decor view are cleared here.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_white));
            // Called for its side effect; the return value is not used, so on M and above the
            // result stays 3 either way.
            MIUISetStatusBarLightMode(activity.getWindow(), true);
            result = STATUSBAR_GOOGLE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop without the stock light-bar flag, dark icons depend on a vendor API, and
            // the bar turns white only if one of them succeeds.
            if (MIUISetStatusBarLightMode(activity.getWindow(), true)) {
                result = STATUSBAR_XIAOMI;
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_white));
            } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                result = 2;
                activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.color_white));
            } else {
                result = STATUSBAR_UNKOWN;
            }
        } else {
            // Below Lollipop setStatusBarColor is not available, so nothing is changed.
            result = STATUSBAR_UNKOWN;
        }
        return result;
    }

    /**
     * Lets content draw under a transparent status bar with dark icons, trying MIUI, then Flyme,
     * then the stock M API, in that order even on M and above. It always returns 0, and the path
     * taken is in systemType.
     */
    public static int StatusBarFullScreenMode(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                if (MIUISetStatusBarLightMode(activity.getWindow(), true)) {
                    systemType = STATUSBAR_XIAOMI;
                    // LAYOUT_FULLSCREEN extends the layout under the status bar, and
                    // LIGHT_STATUS_BAR asks for dark icons.
                    int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(uiOpt);
                    // The window must draw system bar backgrounds, and must not be translucent,
                    // for the status bar color set next to take effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                    systemType = STATUSBAR_FLYME;
                    int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(uiOpt);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    systemType = STATUSBAR_GOOGLE;
                    int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(uiOpt);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    // On Lollipop without a vendor API, systemType is set to STATUSBAR_GOOGLE but
                    // the window is left unchanged.
                    systemType = STATUSBAR_GOOGLE;
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed; systemType may already be set when a later step
            // throws.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same sequence as the one-argument overload, but paints the status bar with bgColor instead
     * of transparent.
     */
    public static int StatusBarFullScreenMode(Activity activity, int bgColor) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                if (MIUISetStatusBarLightMode(activity.getWindow(), true)) {
                    systemType = STATUSBAR_XIAOMI;
                    int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(uiOpt);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(bgColor);
                } else if (FlymeSetStatusBarLightMode(activity.getWindow(), true)) {
                    systemType = STATUSBAR_FLYME;
                    int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(uiOpt);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(bgColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    systemType = STATUSBAR_GOOGLE;
                    int uiOpt = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(uiOpt);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(bgColor);
                } else {
                    systemType = STATUSBAR_GOOGLE;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Gives -1 until one of the full-screen methods has run on Lollipop or later.
     */
    public static int getSystemType() {
        return systemType;
    }


    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     * 可以用来判断是否为Flyme用户
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        // Reads the static bit MEIZU_FLAG_DARK_STATUS_BAR_ICON and the instance field meizuFlags
        // from the window's LayoutParams, sets or clears that bit, and applies the params again.
        // Where those fields do not exist, reflection throws and the method returns false, which
        // is what makes it usable as a detection test.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads the static constant. Worked example: with a bit of 0b100 and
                // flags of 0b001, dark gives 0b101 and light gives 0b001.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The flags were changed on the LayoutParams object, so they must be set on the
                // window again to take effect.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        // Any failure is swallowed and reported only as false.
        return result;
    }


    /**
     * 设置状态栏字体图标为深色（MIUI）
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        // Loads MIUI's LayoutParams class by name, reads its EXTRA_FLAG_STATUS_BAR_DARK_MODE
        // constant and calls the window's setExtraFlags through reflection. On windows without
        // these, a reflection exception is swallowed and false is returned.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field darkModeFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");

                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = darkModeFlagField.getInt(layoutParams);

                //反射调用小米设置状态栏字体颜色
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // Passing the flag as both arguments sets it; passing 0 first with the flag
                    // second clears it, as the inline comments state.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }

                // Reached only when the class, field and method were all found and the call did
                // not throw.
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
