package com.theKezi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside decode library: it decodes nothing. getNumber answers the ad level set
 * for this machine in the system property decode.number, 0 when it is unset.
 */
public class decode {
    public static void init(Context context, Activity activity, String code, String year) {
        Log.i("decode", "init " + code);
    }

    public static int getNumber() {
        return Integer.getInteger("decode.number", 0);
    }
}
