package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics: nothing is sent; what would be reported is logged.
 */
public class MobclickAgent {
    /**
     * Only logs, unlike Umeng's agent, which records the session for its reports.
     */
    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.i("Umeng", "onPageStart " + page);
    }
}
