package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game center sign-in service: no account server is asked. Once Init has
 * run, a sign-in succeeds with a local account and a new session id; before it, it fails.
 */
public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private MiAppInfo appInfo;

    public static void Init(Context context, MiAppInfo info) {
        Log.i("MiCommplatform", "Init " + info.getAppId());
        instance.appInfo = info;
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /**
     * The answer comes before miLogin returns and no sign-in screen is shown, unlike the game
     * center, which asks the player and answers later.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = appInfo == null ? -102 : 0;
        Log.i("MiCommplatform", "miLogin " + code);
        listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo(1, UUID.randomUUID().toString()) : null);
    }
}
