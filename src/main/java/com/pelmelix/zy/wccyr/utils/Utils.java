/*
 * Static helpers used across the app: regex string checks, pixel and screen measurements,
 * timestamp formatting and date comparison, plate and input validation, duration and distance
 * text, bearing angles between two points, and click debouncing. The methods that use the package
 * manager or the telephony service read mApplicationContext, so init must run first. Before init
 * they return their fallback values, because the resulting exceptions are caught. The click checks
 * keep their last timestamps in static fields shared by every caller in the process.
 */
package com.pelmelix.zy.wccyr.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Set only by init. getDeviceId, getVersionName and getSubVersion read it.
     */
    public static Context mApplicationContext;
    /**
     * Shared formatter for distanceTstr: at least one integer digit and exactly two decimals,
     * using the default locale's separators.
     */
    public static DecimalFormat df = new DecimalFormat("######0.00");
    public static final String TAG = "com.pelmelix.zy.wccyr.utils.Utils";
    public static final String LOCAL_DETAIL_TIME_PATTERN_STRING_HM = "HH:mm";
    public static final String LOCAL_DETAIL_TIME_PATTERN_STRING = "yyyy-MM-dd HH:mm:ss";
    public static final String LOCAL_DETAIL_TIME_PATTERN_STRING_YMD = "yyyy-MM-dd";
    /**
     * Time of the last click that isFastDoubleClick accepted. Both overloads share it, so a click
     * throttled by one overload also counts for the other.
     */
    private static long lastClickTime;
    /**
     * Holds the first click of a pending pair for isDoubleClick, or zero when no pair is open.
     */
    private static long lastDClickTime;

    private Utils() {

    }

    public static void init(Application app) {
        mApplicationContext = app.getApplicationContext();
    }


    /**
     * Returns true when the password has a character in U+4E00–U+9FA5, or lacks either a letter or
     * a digit. It returns false only for a mix of letters and digits without such characters. For
     * example, "abc123" gives false and "abcdef" gives true.
     */
    public static boolean checkPassword(String passwordStr) {
        if (isContainChinese(passwordStr)) {
            return true;
        }
        return !(judgeContainsStr(passwordStr) && hasDigit(passwordStr));
    }

    /**
     * 判断字符串是否包含字母，区分大小写
     */
    public static boolean judgeContainsStr(String str) {
        String regex = ".*[a-zA-Z]+.*";
        Matcher m = Pattern.compile(regex).matcher(str);
        return m.matches();
    }

    /**
     * 判断是否包含中文
     */
    public static boolean isContainChinese(String str) {
        // find succeeds on a single character anywhere in the string.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断中文汉字
     */
    public static boolean isChinese(String str) {
        // matches needs every character to be in the range, so an empty string or "a中" gives
        // false.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]+");
        return pattern.matcher(str).matches();
    }


    /**
     * 判断是否包含数字
     */
    public static boolean hasDigit(String content) {
        String regex = ".*\\d+.*";
        Matcher m = Pattern.compile(regex).matcher(content);
        return m.matches();
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }


    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimension resource. An identifier of 0 means it was not
        // found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取设备唯一号
     *
     * @return 设备唯一号
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        String deviceId = "";
        try {
            // An exception, including a null context before init, is swallowed and leaves the
            // empty string.
            TelephonyManager telephonyManager = ((TelephonyManager) mApplicationContext.getSystemService(Context.TELEPHONY_SERVICE));
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }


    /**
     * 获取当前版本名称
     */
    public static String getVersionName() {
        String versionName = "1.0.0";
        try {
            PackageManager pm = mApplicationContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mApplicationContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * 获取当前版本号从第5位开始的部分
     */
    public static String getSubVersion() {
        String subVersion = "";
        try {
            PackageManager pm = mApplicationContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mApplicationContext.getPackageName(), 0);
            String versionSystemVersion = String.valueOf(pi.versionCode);
            // Drops the first four digits of versionCode. For example, 1234567 gives "567" and a
            // four-digit code gives "". Fewer than four digits throws, and the catch returns
            // "010101".
            subVersion = versionSystemVersion.substring(4, versionSystemVersion.length());
        } catch (Exception e) {
            subVersion = "010101";
            e.printStackTrace();
        }
        return subVersion;
    }

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度(px)
     */
    public static int getScreenHeight(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 根据时间戳转成时间 yyyy-MM-dd HH:mm:ss
     */
    public static String utc2Local(long utcTime) {
        return utc2Local(utcTime, LOCAL_DETAIL_TIME_PATTERN_STRING);
    }

    /**
     * 根据时间戳转成时间 yyyy-MM-dd
     * utc2LocalYMD
     */
    public static String utc2LocalYMD(long utcTime) {
        return utc2Local(utcTime, LOCAL_DETAIL_TIME_PATTERN_STRING_YMD);
    }

    /**
     * 根据时间戳转成时间
     * utc2LocalHM
     */
    public static String utc2LocalHM(long utcTime) {
        return utc2Local(utcTime, LOCAL_DETAIL_TIME_PATTERN_STRING_HM);
    }

    /**
     * compareDate 比较时间大小
     * "2017-09-29"
     */
    public static int compareDate(String date1, String date2) {
        // Parses with yyyy-MM-dd and returns 1, -1 or 0. For example, "2017-09-30" against
        // "2017-09-29" gives 1.
        DateFormat df = new SimpleDateFormat(LOCAL_DETAIL_TIME_PATTERN_STRING_YMD);
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after a parse failure. The result is then 0, the same as for equal dates.
        return 0;
    }

    /**
     * 根据时间戳获得可读的时间，时间戳为0时返回空字符串
     */
    public static String utc2Local(long utcTime, String pattern) {
        String localTime = "";
        // Zero is treated as "no time" and gives an empty string instead of the epoch.
        if (utcTime != 0) {
            Date utcDate = utcMsTimeToDate(utcTime);
            // A new formatter is built on each call, so callers can pass any pattern.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sdf.setTimeZone(TimeZone.getDefault());
            localTime = sdf.format(utcDate);
        }
        return localTime;
    }

    public static Date utcMsTimeToDate(long utcTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(utcTime);
        return calendar.getTime();
    }



    /**
     * 功能描述 判断车牌号是否合法
     */
    public static boolean isVehicleNo(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Exactly seven characters: an ideograph, then a letter, digit, underscore or ideograph,
        // then four letters, digits or underscores, then a final letter, digit, underscore or
        // ideograph.
        String plate = "^[\u4e00-\u9fa5]{1}[a-zA-Z_0-9_\u4e00-\u9fa5]{1}[a-zA-Z_0-9]{4}[a-zA-Z_0-9_\u4e00-\u9fa5]$";
        if (number.matches(plate)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @param totalSecond 总秒数
     * @return 返回转化后得天小时，已经分钟进行计算
     */
    public static String calculateTotal(long totalSecond) {
        // For 91800 seconds: day = 1, hour = 91800 / 3600 = 25, then 25 % 24 = 1, and minute =
        // 1800 / 60 = 30.
        long day = totalSecond / (24 * 60 * 60);
        long hour = (totalSecond / (60 * 60) % 24);
        // Rounds leftover seconds to whole minutes. For example, 125 s gives round(2.08) = 2.
        long minute = Math.round((totalSecond % (60 * 60)) / 60f);
        StringBuilder dateDiffStr = new StringBuilder();
        if (day != 0) {
            dateDiffStr.append(day);
            dateDiffStr.append("\u5929");
            // When a day count is present, minutes are not printed. They only round the hour to
            // halves: 15–44 adds 0.5, so the example prints 1.5, and 45 or more adds a whole hour.
            if (minute >= 15 && minute < 45) {
                dateDiffStr.append(hour + 0.5f);
                dateDiffStr.append("\u5c0f\u65f6");
            } else if (minute >= 45) {
                dateDiffStr.append(hour + 1);
                dateDiffStr.append("\u5c0f\u65f6");
            } else {
                dateDiffStr.append(hour);
                dateDiffStr.append("\u5c0f\u65f6");
            }
        } else {
            // Under a day, hours appear only when non-zero, and minutes are always appended. For
            // example, 3725 s gives 1 hour and 2 minutes.
            if (hour != 0) {
                dateDiffStr.append(hour);
                dateDiffStr.append("\u5c0f\u65f6");
            }
            dateDiffStr.append(minute);
            dateDiffStr.append("\u5206\u949f");
        }
        return dateDiffStr.toString();
    }


    /**
     * 双击 连续两次点击的间隔在1000毫秒，
     * 如果在1000毫秒内 执行
     */
    public static boolean isDoubleClick() {
        long timestamp = System.currentTimeMillis();
        // The first call only opens a pair and returns false. The second call always closes it,
        // returning true only when 0 < gap < 1000 ms.
        if (lastDClickTime != 0) {
            long duration = timestamp - lastDClickTime;
            lastDClickTime = 0;
            if (0 < duration && duration < 1000) {
                return true;
            } else {
                return false;
            }
        } else {
            // 记录第一次点击
            lastDClickTime = timestamp;
            return false;
        }
    }

    /**
     * Discards an open first click so the next call starts a new pair.
     */
    public static void cancleDoubleClick() {
        Utils.lastDClickTime = 0;
    }

    /**
     * 给执行过快的 方法 添加 防抖动 ， 间隔1000毫秒
     * 用法Utils.isFastDoubleClick() 禁止当前按钮快速点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The reference time moves only when a click is accepted. So with acceptance at t = 0, a
        // click at 500 is blocked, and one at 1200 is accepted and becomes the new reference.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;

    }

    /**
     * 给执行过快的 方法 添加 防抖动 ， 间隔为传入的毫秒数
     * 用法Utils.isFastDoubleClick(time) 禁止当前按钮快速点击
     */
    public static boolean isFastDoubleClick(long mathDoubleClickTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Same rule as the fixed version, but with a caller-supplied window in milliseconds.
        if (0 < timeD && timeD < mathDoubleClickTime) {
            return true;
        }
        lastClickTime = time;
        return false;

    }


    public static void HideVirtualKeyboard(Activity mActivity) {
        // 隐藏虚拟按键，并且全屏
        try {
            // API 12–18 can only hide the navigation bar. API 19 and above add sticky immersive
            // fullscreen. API 11 and below are left unchanged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                View v = mActivity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                mActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static int getRotateAngleTrack(Point start, Point end) {
        double roSlope = 0.0D;
        // Angle from the vertical axis, in [0, π/2], using absolute differences. The branches
        // below restore the quadrant into [0, 2π).
        double tan = Math.atan2(Math.abs(start.x - end.x), Math.abs(start.y - end.y));
        //dx>0 准东 dx<0 准西  dy>0 准南 dy<0 准北
        if (end.x >= start.x) {
            //dx > 0
            if (end.y >= start.y) {
                // For example, (0,0) to (10,10) gives π/4, which becomes 45 + 180 = 225 degrees.
                // (0,0) to (10,-10) gives 3π/4, which becomes 315.
                roSlope = tan;
            } else {
                //dy < 0 -> 180 + 0
                roSlope = Math.PI - tan;
            }
        } else {
            //dx <0
            if (end.y >= start.y) {
                //dy > 0 -> 0 - 180
                roSlope = 2 * Math.PI - tan;
            } else {
                //dy < 0 ->180 - 0
                roSlope = Math.PI + tan;
            }
        }
        // The half-turn offset shifts the range to [180, 540). Subtracting 360 brings results into
        // (0, 360]. Identical points give 180.
        double angleReal = (roSlope * 180d / Math.PI) + 180;
        if (angleReal > 360) {
            angleReal = angleReal - 360;
        }
        return (int) (angleReal);
    }


    public static int getRotateAngle(Point start, Point dest) {
        double tan = Math.atan2(Math.abs(start.x - dest.x), Math.abs(start.y - dest.y));
        //dx>0 准东 dx<0 准西  dy>0 准南 dy<0 准北
        if (dest.x >= start.x) {
            //dx > 0
            if (dest.y >= start.y) {
                //准南
            } else {
                //准东 第一象限 即 180 + 0
                tan = Math.PI - tan; // 180 - 0
            }
        } else {
            //dx <0
            if (dest.y >= start.y) {
                //第二象限 0 - 180
                tan = 2 * Math.PI - tan; // 180 - 0
            } else {
                //正西 第三象限 360
                tan = Math.PI + tan; // 180 - 360
            }
        }
        // Uses the same quadrant mapping as getRotateAngleTrack, but subtracts 180, so results
        // fall in [-180, 180). For example, (0,0) to (10,10) gives 45 - 180 = -135. The int cast
        // truncates toward zero.
        int angle = (int) (tan * 180f / Math.PI - 180f);
        return angle;
    }

    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The bracket list is a regex character class of ASCII and full-width punctuation.
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // A match rejects the whole inserted chunk by returning "". null keeps the input
                // unchanged. So a paste that holds one listed symbol is dropped entirely.
                if (matcher.find())
                    return "";
                else
                    return null;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }

    public static String distanceTstr(int dist) {
        String res;
        if (dist > 1000) {
            // Above 1000, exact multiples print as whole thousands: 3000 gives "3". Other values
            // use df: 1500 gives "1.50". A value of exactly 1000 stays on the unit branch below.
            if ((dist % 1000) == 0) {
                res = (dist / 1000) + "\u516c\u91cc";
            } else {
                res = df.format((double) (dist) / 1000) + "\u516c\u91cc";
            }
        } else {
            res = dist + "\u7c73";
        }
        return res;
    }



}
