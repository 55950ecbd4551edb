/*
 * Initializes the Mi game center, the Mimo ad SDK and the Umeng analytics SDK once per process,
 * before any activity starts. The Mimo result only goes to the log, so a failed init does not stop
 * the app.
 */
package com.zenmerel.war.mi;

import android.app.Application;
import android.util.Log;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public class WarApplication extends Application {
    /**
     * 初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MiAppInfo appInfo = new MiAppInfo();
        // 以下appId,appKey为小米sdk分配
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");

        // MiCommplatform must be initialized here before UtilsApp calls miLogin.
        MiCommplatform.Init(getApplicationContext(), appInfo);
        MimoSdk.init(getApplicationContext(), "YOUR_MI_APP_ID", "fake_app_key", "fake_app_token", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                Log.e("init", "onSdkInitSuccess: ");
            }

            @Override
            public void onSdkInitFailed() {
                Log.e("init", "onSdkInitFailed: ");
            }
        });
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "xiaomi", UMConfigure.DEVICE_TYPE_PHONE, null);
        // Turns off the Umeng SDK's own log output.
        UMConfigure.setLogEnabled(false);
    }

}
